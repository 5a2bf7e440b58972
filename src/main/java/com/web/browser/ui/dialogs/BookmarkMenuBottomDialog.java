/*
 * Shows a bottom sheet menu for one bookmark, with its title and three actions: open in new tab,
 * delete and copy. The constructor only stores the title, url and callback. onCreate injects
 * dependencies through the app component, inflates the layout, binds the buttons to the listener
 * and sizes the window. Each button calls the listener when one is set and then dismisses the
 * sheet, so the callbacks never need to close it themselves.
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
import com.web.browser.App;
import com.web.browser.managers.SearchManager;
import com.web.browser.utils.DeviceUtils;

import javax.inject.Inject;

public class BookmarkMenuBottomDialog extends BottomSheetDialog {
    BookmarkMenuBottomListener listener;
    String url;
    private String title;

    @Inject
    protected SearchManager searchManager;

    public BookmarkMenuBottomDialog(@NonNull Context context,
                                    String title,
                                    String url,
                                    BookmarkMenuBottomListener listener) {
        super(context, R.style.Widget_BottomSheet_Full);
        this.listener = listener;
        this.title = title;
        this.url = url;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here rather than in the constructor, so searchManager stays null until
        // the dialog is first created.
        App.getInstance().appComponent.inject(this);

        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bookmark_menu_bottom_sheet, null);

        TextView titleView = (TextView) contentView.findViewById(R.id.bookmark_menu_title);
        // A null or empty title is shown as empty text rather than being passed on as null.
        titleView.setText(!TextUtils.isEmpty(title) ? title : "");

        contentView.findViewById(R.id.bookmark_menu_open_new_tab).setOnClickListener(v -> {
            // Open in new tab is skipped when url is null or empty, but the sheet still closes.
            // The callback takes no url, so the caller must already know which bookmark it
            // concerns.
            if (listener != null && !TextUtils.isEmpty(url)) listener.onOpenNewTab();
            dismiss();
        });

        contentView.findViewById(R.id.bookmark_menu_delete).setOnClickListener(v -> {
            if (listener != null)
                listener.onDelete();
            dismiss();
        });
        contentView.findViewById(R.id.bookmark_menu_copy).setOnClickListener(v -> {
            if (listener != null)
                listener.onCopy();
            dismiss();
        });

        setContentView(contentView);
        // On phones the sheet spans the full width, and on tablets it wraps its content. The
        // height always wraps.
        getWindow().setLayout(DeviceUtils.isTablet() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * None of the callbacks take arguments, and none is called when the listener is null.
     */
    public interface BookmarkMenuBottomListener {

        void onDelete();

        void onOpenNewTab();

        void onCopy();
    }

}
