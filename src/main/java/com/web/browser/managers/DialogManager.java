/*
 * Builds the app's dialogs without showing them; callers own the returned dialog and must call
 * show on it. Each factory logs a LIFECYCLE info line, then either constructs a dedicated
 * bottom-dialog class with the caller's arguments or assembles an AlertDialog whose buttons call
 * the caller's listener, action or analytics. Every factory is static except createUpdateDialog,
 * which needs a DialogManager instance. Cancel handling differs between dialogs: the SSL dialog
 * routes a cancel to onNegative, the update dialog logs it, and the history switch dialog closes
 * without telling its listener.
 */
package com.web.browser.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.internet.webbrowser.R;
import com.web.browser.network.ApiService;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.AddressBarMenuDialogBuilder;
import com.web.browser.ui.dialogs.AddressBarMenuClickListener;
import com.web.browser.ui.dialogs.BookmarkMenuBottomDialog;
import com.web.browser.ui.dialogs.ConfirmClearHistoryBottomDialog;
import com.web.browser.ui.dialogs.ConfirmCloseAllTabsBottomDialog;
import com.web.browser.ui.dialogs.ContextMenuWebViewBottomDialog;
import com.web.browser.ui.dialogs.DialogButtonListenerThree;
import com.web.browser.ui.dialogs.DialogButtonListenerTwo;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Dialog manager class (using factory method).
 */
public class DialogManager {

    public static Dialog createClearHistoryDialog(BaseActivity baseActivity, Action0 action) {
        Logger.info("Show clear history dialog", "LIFECYCLE");

        // The action goes to the dialog class, which decides when to call it; this factory only
        // adds the log line.
        return new ConfirmClearHistoryBottomDialog(baseActivity, action);
    }

    public static Dialog createAboutDialog(Activity activity) {
        Logger.info("Show about dialog", "LIFECYCLE");

        // The version text comes from a literal passed to the version_name format, not from the
        // installed package, so it must be changed by hand. OK has a null listener, so it only
        // closes the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(String.format(activity.getString(R.string.version_name),
                        "3.4.12"))
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public final Dialog createUpdateDialog(final Activity activity,
                                           RemoteConfig cfg, final Analytics analytics, final ApiService apiService) {
        Logger.info("Show update dialog", "LIFECYCLE");

        // isMandatory turns off cancellation, so back or outside taps cannot close a mandatory
        // update, and the cancel listener can fire only for optional ones.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(!cfg.getBoolean("app/isMandatory"))
                .setTitle(String.format(activity.getString(R.string.update_application),
                        cfg.getString("app/latestVerName")))
                .setMessage(cfg.getString("app/changelog"))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        analytics.logEvent(AnalyticsEventKey.UPDATE_DIALOG,
                                AnalyticsEventValue.UPDATE_DISMISS);
                    }
                })
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Approval is logged first, then DeviceUtils opens the store from the
                        // passed activity.
                        analytics.logEvent(AnalyticsEventKey.UPDATE_DIALOG,
                                AnalyticsEventValue.UPDATE_APPROVE);
                        DeviceUtils.openPlayStore(activity);
                    }
                });
        // isMandatory is read again from cfg. Only optional updates get Not now, so a mandatory
        // dialog offers just Update. Cancel, approve and not-now are logged as three separate
        // values.
        if (!cfg.getBoolean("app/isMandatory")) {
            builder.setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    analytics.logEvent(AnalyticsEventKey.UPDATE_DIALOG,
                            AnalyticsEventValue.UPDATE_NOT_NOW);
                }
            });
        }

        return builder.create();
    }

    public static ContextMenuWebViewBottomDialog createContextMenuDialog(Context context, String imageUrl, String title, String url,
                                                                         ContentType contentType, ContextMenuWebViewBottomDialog.ContextMenuWebViewBottomListener listener) {
        Logger.info("Show tab context menu dialog", "LIFECYCLE");

        // Arguments pass straight into the dialog's constructor.
        return new ContextMenuWebViewBottomDialog(context, imageUrl, title, url, contentType, listener);
    }

    public static BookmarkMenuBottomDialog createBookmarkMenuDialog(Context context, String title, String url, BookmarkMenuBottomDialog.BookmarkMenuBottomListener listener) {
        Logger.info("Show bookmark dialog", "LIFECYCLE");

        return new BookmarkMenuBottomDialog(context, title, url, listener);
    }

    public static Dialog createConfirmCloseAllDialog(Activity activity, DialogButtonListenerTwo listener) {
        Logger.info("Show confirm close all dialog", "LIFECYCLE");

        // The listener is handed to the dialog class, which decides which of its methods to call.
        return new ConfirmCloseAllTabsBottomDialog(activity, listener);
    }

    /**
     * Labels come from the paste_and_go_dialog array. Each click is passed to onMenuItemClick
     * with the builder and the tapped item's index, which it uses to handle the chosen item among the actions.
     */
    public static AlertDialog createAddressBarMenuDialog(Context context, String copyText, Analytics analytics, Action1<String>... actions) {
        Logger.info("Show address bar menu dialog", "LIFECYCLE");

        // The builder is a plain holder whose fields are set here, before the whole builder is
        // passed to AddressBarMenuClickListener.create.
        AddressBarMenuDialogBuilder builder = new AddressBarMenuDialogBuilder();
        builder.context = context;
        builder.copyText = copyText;
        builder.analytics = analytics;
        // The order of the labels array fixes which index each item reports when tapped.
        builder.labels = context.getResources().getStringArray(R.array.paste_and_go_dialog);
        builder.actions = actions;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context);
        // With setItems, a tap closes the list and passes the tapped item's position to the click
        // listener.
        dialogBuilder.setItems(builder.labels, AddressBarMenuClickListener.create(builder));
        return dialogBuilder.create();
    }

    public static AlertDialog createClearBrowsingHistoryDialog(Context context, final Action0 action) {
        Logger.info("Show clear browsing history alert dialog", "LIFECYCLE");

        return new AlertDialog.Builder(context)
                .setTitle(R.string.clear_browsing_history)
                .setMessage(R.string.clear_browsing_history_desc)
                .setCancelable(true)
                .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // action may be null; then Clear calls nothing and skips the explicit
                        // dismiss, though an AlertDialog button still closes the dialog by
                        // default.
                        if (action != null) {
                            action.call();
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Each of the three buttons forwards its DialogInterface to the matching listener method: Keep
     * history to onPositive, Clear to onNeutral and Cancel to onNegative. No cancel listener is
     * set, so back or outside taps close the dialog without reaching the listener.
     */
    public static AlertDialog createBrowsingHistorySwitchDialog(BaseActivity context, final DialogButtonListenerThree listener) {
        Logger.info("Show browsing history switch dialog", "LIFECYCLE");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.clear_existing_history);
        builder.setMessage(R.string.if_you_proceed_your_browsing_history_wont_be_stored);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.keep_history, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositive(dialog);
            }
        });
        builder.setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onNeutral(dialogInterface);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegative(dialog);
            }
        });
        return builder.create();
    }

    public static AlertDialog createSslErrorDialog(Context context, String errorMessage,
                                                   final DialogButtonListenerTwo dialogListener) {
        Logger.info("Show SSL error dialog", "LIFECYCLE");

        // Only two outcomes reach the listener: Continue calls onPositive, while Go back and any
        // cancel both call onNegative.
        return new AlertDialog.Builder(context).setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.security_warning)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.continue_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.onPositive(dialog);
                    }
                })
                .setNegativeButton(R.string.go_back_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.onNegative(dialog);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Routing the cancel here means backing out of the warning is handled the
                        // same way as pressing Go back.
                        dialogListener.onNegative(dialog);
                    }
                })
                .create();
    }
}
