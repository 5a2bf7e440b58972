package com.web.browser.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.web.browser.ui.activity.RequestPermissionContext;

/**
 * The tab listener, which propagates changes from the tab's web view
 */
public interface TabListener extends RequestPermissionContext {

    /**
     * Page callbacks carry no tab id: the tabs manager passes on only those of the current tab.
     */
    void onLoadProgressChanged(int progress);

    void onContentDragged(int fromY, int toY);

    void showDialog(Dialog dialog);

    void onFaviconChanged(Bitmap favicon);

    void setAddressText(String url);

    void onLinkLongPressed(String url, String title, ContentType contentType);

    void onImageLongPressed(String imageUrl, String url, String title, ContentType contentType);

    void onTabUpdated();

    void onDragReleased();

    void onDragReleasedAtTop();

    ViewGroup getContentContainer();

    ViewGroup getFullScreenVideoContainer();

    void onEnterFullScreen();

    void onExitFullScreen();

    int getAddressBarHeight();

    /**
     * Tab inflates its web view with this context.
     */
    Context getContext();
}
