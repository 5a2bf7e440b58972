/*
 * Confirmation sheet for clearing browsing history, built on ConfirmationBottomDialog with fixed
 * title and description strings. Confirming runs the given action and then dismisses the sheet,
 * while cancelling only dismisses it.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.internet.webbrowser.R;

import rx.functions.Action0;

public class ConfirmClearHistoryBottomDialog extends ConfirmationBottomDialog {
    public ConfirmClearHistoryBottomDialog(@NonNull Context context,
                                           Action0 action) {
        super(context, R.string.clear_browsing_history, R.string.clear_browsing_history_desc, new DialogButtonListenerTwo() {
            @Override
            public void onPositive(DialogInterface dialog) {
                // The action runs before dismiss, so an exception from the action leaves the sheet
                // open.
                action.call();
                dialog.dismiss();
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
}
