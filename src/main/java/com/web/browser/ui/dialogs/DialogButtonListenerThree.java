/*
 * Callback for three-button dialogs. Each method receives the dialog so it can close it.
 */
package com.web.browser.ui.dialogs;

import android.content.DialogInterface;

public interface DialogButtonListenerThree {
    void onPositive(DialogInterface dialog);

    void onNegative(DialogInterface dialog);

    void onNeutral(DialogInterface dialog);
}
