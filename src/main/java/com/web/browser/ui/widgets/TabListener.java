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
     * Only onProgressChanged carries a tab index. The other page callbacks carry none, so the
     * receiver relates them to a tab itself.
     */
    void setActiveIndex(int index);

    void onProgressChanged(int tabIndex, int progress);

    void showDialog(Dialog dialog);

    void onFaviconChanged(Bitmap favicon);

    void showMessage(String message);

    void onPageInfoChanged(String url, String title, ContentType contentType);

    void onDownloadRequested(String url, String contentDisposition, String mimeType, ContentType contentType);

    void onTabUpdated();

    void onLoadStarted();

    void onLoadFinished();

    ViewGroup getContentContainer();

    ViewGroup getToolbarContainer();

    void onSettingsChanged();

    void hideKeyboard();

    int getAddressBarHeight();

    /**
     * Tab inflates its web view with this context.
     */
    Context getContext();
}
