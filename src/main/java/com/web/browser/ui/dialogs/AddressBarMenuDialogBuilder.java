/*
 * Holds the state for the address bar's context menu and dispatches its clicks. The caller fills
 * the public fields, and onMenuItemClick closes the dialog, logs an analytics event for the chosen
 * index, then either hands clipboard text to the matching entry in actions or copies copyText to
 * the clipboard. Empty text shows a toast instead, and any other index only closes the dialog.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.internet.webbrowser.R;
import com.web.browser.managers.Analytics;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

import rx.functions.Action1;

public class AddressBarMenuDialogBuilder {
    public String copyText;
    public Context context;
    public String[] labels;
    /**
     * Indexed by the clicked position; only indices 0 and 1 are ever read, so it needs at least
     * two entries.
     */
    public Action1<String>[] actions;
    public Analytics analytics;

    // Items: 0 - paste and go, 1 - paste, 2 - copy
    static void onMenuItemClick(AddressBarMenuDialogBuilder builder, DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0: {
                String text = DeviceUtils.getClipboardText(builder.context);
                builder.analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_MENU_PASTE_GO);
                // TextUtils.isEmpty treats both null and empty clipboard text as nothing to paste;
                // the event has already been logged even then.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToastFromResource(R.string.nothing_to_paste);
                    break;
                }
                builder.actions[which].call(text);
                break;
            }
            case 1: {
                String text = DeviceUtils.getClipboardText(builder.context);
                builder.analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_MENU_PASTE);
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToastFromResource(R.string.nothing_to_paste);
                    break;
                }
                builder.actions[which].call(text);
                break;
            }
            case 2:
                builder.analytics.logEvent(AnalyticsEventKey.ADDRESSBAR, AnalyticsEventValue.ADDR_MENU_COPY);
                // Copy uses the stored copyText, not the clipboard; null or empty text shows
                // nothing_to_copy instead.
                if (TextUtils.isEmpty(builder.copyText)) {
                    ToastUtils.showToastFromResource(R.string.nothing_to_copy);
                    break;
                }
                DeviceUtils.copyToClipboard(builder.copyText);
                break;
            default:
                break;
        }
    }
}
