/*
 * Shows a bottom sheet with a title, a description and cancel/OK buttons, with both texts given as
 * string resource ids. onCreate inflates the layout, sets the texts, and routes cancel to
 * onNegative and OK to onPositive, passing the dialog itself. The buttons never dismiss on their
 * own, so each listener decides when to close the sheet. With a null listener, both buttons do
 * nothing.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.internet.webbrowser.R;

public class ConfirmationBottomDialog extends BottomSheetDialog {
    DialogButtonListenerTwo listener;
    /**
     * The resource ids are kept unresolved until onCreate passes them to setText.
     */
    private int titleRes;
    private int descriptionRes;

    public ConfirmationBottomDialog(@NonNull Context context,
                                    @StringRes int titleRes,
                                    @StringRes int descriptionRes,
                                    DialogButtonListenerTwo listener) {
        super(context);
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.confirmation_bottom_dialog, null);

        TextView titleView = (TextView) contentView.findViewById(R.id.confirmation_bottom_dialog_title);
        titleView.setText(titleRes);
        TextView descriptionView = (TextView) contentView.findViewById(R.id.confirmation_bottom_dialog_description);
        descriptionView.setText(descriptionRes);
        contentView.findViewById(R.id.confirm_cancel).setOnClickListener(v -> {
            if (listener != null) {
                // Inside a lambda, this is the enclosing dialog, so the listener receives a
                // DialogInterface it can dismiss.
                listener.onNegative(this);
            }
        });
        contentView.findViewById(R.id.confirm_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositive(this);
            }
        });

        setContentView(contentView);
        // This sheet always spans the full width, unlike the menu sheets, which wrap their content
        // on tablets.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
