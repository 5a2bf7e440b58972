/*
 * Two-button callback used by ConfirmationBottomDialog for its OK and cancel buttons.
 */
package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

public interface DialogButtonListenerTwo {
    void onPositive(DialogInterface dialog);

    void onNegative(DialogInterface dialog);
}
