/*
 * Static factories for the three ad-blocker bottom dialogs. Each call builds a new dialog bound to
 * the given context and returns it without showing it. Nothing is cached between calls, so the
 * caller decides when to show each dialog.
 */
package com.web.browser.managers;

import android.content.Context;

import com.web.browser.ui.dialogs.AdBlockerConfigBottomDialog;
import com.web.browser.ui.dialogs.AdBlockerDisableBottomDialog;
import com.web.browser.ui.dialogs.DownloadAdBlockDataBottomDialog;

public class DialogManagerWithAdBlock extends DialogManager {

    public static AdBlockerDisableBottomDialog createAdBlockerDisableDialog(Context context) {
        return new AdBlockerDisableBottomDialog(context);
    }

    public static DownloadAdBlockDataBottomDialog createDownloadAdBlockDataDialog(Context context) {
        return new DownloadAdBlockDataBottomDialog(context);
    }

    public static AdBlockerConfigBottomDialog createAdBlockerConfigDialog(Context context) {
        return new AdBlockerConfigBottomDialog(context);
    }
}
