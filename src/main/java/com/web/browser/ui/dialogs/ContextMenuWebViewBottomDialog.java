/*
 * Shows a long-press menu as a bottom sheet for a link, an image or a linked image. The
 * constructor stores the link url, image url, fallback text, content type and callback. onCreate
 * picks a title, wires six actions to the listener and hides those that don't apply. Link actions
 * (open, open in new tab, copy) appear only when url is non-empty, and image actions (copy image,
 * save image) only for IMAGE or IMAGE_BASE64. Every action calls the listener when one is set and
 * then dismisses the sheet.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.UrlUtils;

public class ContextMenuWebViewBottomDialog extends BottomSheetDialog {
    String imageUrl;
    String url;
    ContextMenuWebViewBottomListener listener;
    ContentType contentType;
    private String fallbackText;

    public ContextMenuWebViewBottomDialog(@NonNull Context context,
                                          String imageUrl,
                                          String fallbackText,
                                          String url,
                                          ContentType contentType,
                                          ContextMenuWebViewBottomListener listener) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.url = url;
        this.imageUrl = imageUrl;
        this.fallbackText = fallbackText;
        this.listener = listener;
        this.contentType = contentType;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.context_menu_webview_bottom_sheet, null);

        TextView titleView = (TextView) contentView.findViewById(R.id.context_menu_webview_title);
        // Title choice: url if it is non-empty and valid, else imageUrl, else fallbackText. For
        // example, url "abc" (invalid) with an empty imageUrl shows fallbackText.
        titleView.setText(!TextUtils.isEmpty(url) && UrlUtils.isValidUrl(url) ? url : TextUtils.isEmpty(imageUrl) ? fallbackText : imageUrl);

        final View shareLinkView = contentView.findViewById(R.id.context_menu_webview_share);
        shareLinkView.setOnClickListener(v -> {
            // Shares url, or imageUrl when url is empty.
            if (listener != null) listener.onShare(TextUtils.isEmpty(url) ? imageUrl : url);
            dismiss();
        });
        // Share is hidden only for IMAGE_BASE64 and stays visible for every other type, including
        // a null type.
        shareLinkView.setVisibility(contentType == ContentType.IMAGE_BASE64 ? View.GONE : View.VISIBLE);

        contentView.findViewById(R.id.context_menu_webview_open).setOnClickListener(v -> {
            if (listener != null) listener.onOpen(url);
            dismiss();
        });
        // Open and open in new tab pass url unchanged. Because both are hidden when url is empty,
        // their handlers only run with a non-empty url.
        contentView.findViewById(R.id.context_menu_webview_open).setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

        contentView.findViewById(R.id.context_menu_webview_open_new_tab).setOnClickListener(v -> {
            if (listener != null) listener.onOpenNewTab(url);
            dismiss();
        });
        contentView.findViewById(R.id.context_menu_webview_open_new_tab).setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

        contentView.findViewById(R.id.context_menu_webview_copy).setOnClickListener(v -> {
            if (listener != null)
                listener.onCopy(TextUtils.isEmpty(url) ? imageUrl : url);
            dismiss();
        });
        // Visibility depends only on url, not on the content type. For example, a linked image of
        // type IMAGE with both strings set shows both copy and copy image.
        contentView.findViewById(R.id.context_menu_webview_copy).setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);

        contentView.findViewById(R.id.context_menu_webview_copy_image).setOnClickListener(v -> {
            if (listener != null)
                listener.onCopy(!TextUtils.isEmpty(imageUrl) ? imageUrl : url);
            dismiss();
        });
        contentView.findViewById(R.id.context_menu_webview_copy_image).setVisibility(isImageType(contentType) ? View.VISIBLE : View.GONE);

        contentView.findViewById(R.id.context_menu_webview_save_image).setOnClickListener(v -> {
            if (listener != null)
                listener.onSaveImage(!TextUtils.isEmpty(imageUrl) ? imageUrl : url, contentType);
            dismiss();
        });
        contentView.findViewById(R.id.context_menu_webview_save_image).setVisibility(isImageType(contentType) ? View.VISIBLE : View.GONE);

        setContentView(contentView);
        // On phones the sheet spans the full width, and on tablets it wraps its content.
        getWindow().setLayout(DeviceUtils.isTablet() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null type returns false, so both image actions are hidden.
     */
    private static boolean isImageType(ContentType type) {
        return type == ContentType.IMAGE || type == ContentType.IMAGE_BASE64;
    }

    /**
     * Each callback receives the single string chosen by its button, which may be imageUrl rather
     * than the link url.
     */
    public interface ContextMenuWebViewBottomListener {

        void onShare(String url);

        void onSaveImage(String url, ContentType contentType);

        void onOpen(String url);

        void onOpenNewTab(String url);

        void onCopy(String url);
    }

}
