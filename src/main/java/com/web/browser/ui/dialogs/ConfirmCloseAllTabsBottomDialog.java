/*
 * Confirmation sheet for closing all tabs with fixed strings. The caller's listener handles both
 * buttons and must dismiss the sheet itself.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.internet.webbrowser.R;

public class ConfirmCloseAllTabsBottomDialog extends ConfirmationBottomDialog {
    public ConfirmCloseAllTabsBottomDialog(@NonNull Context context,
                                           DialogButtonListenerTwo listener) {
        super(context, R.string.close_all_tabs, R.string.you_sure_close_all_tab, listener);
    }
}
