/*
 * Full-width bottom sheet with three ad blocking actions: cancel, toggle blocking for the current
 * page's domain, or flip blocking for all pages. onCreate first injects the managers through the
 * app component, then inflates the layout, fills the message and wires the buttons; the injection
 * must come first because the message already reads tabsManager and adBlocker. Both toggle actions
 * reload the current tab, when there is one, after changing the setting.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.UrlUtils;

import javax.inject.Inject;

public class AdBlockerConfigBottomDialog extends BottomSheetDialog {
    @Inject
    protected AdBlocker adBlocker;
    @Inject
    protected TabsManager tabsManager;
    @Inject
    protected Preferences preferences;
    @Inject
    protected Analytics analytics;

    public AdBlockerConfigBottomDialog(@NonNull Context context) {
        // Uses the Widget_BottomSheet_Full style rather than the default bottom-sheet theme.
        super(context, R.style.Widget_BottomSheet_Full);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the @Inject fields, which stay null until this call.
        App.getInstance().appComponent.inject(this);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.adblock_config_bottom_sheet, null);

        TextView message = (TextView) v.findViewById(R.id.adblock_config_message);
        // Fills the message with "off" when ad blocking is on for the current page's original URL,
        // and "on" otherwise, also when there is no current tab.
        message.setText(String.format(v.getResources().getString(R.string.would_like_to_config_adblock),
                v.getResources().getString(tabsManager.currentTab != null && adBlocker.isEnabledFor(tabsManager.currentTab.getWebView().getOriginalUrl()) ?  R.string.off : R.string.on)));

        v.findViewById(R.id.adblock_config_cancel).setOnClickListener(view -> dismiss());
        v.findViewById(R.id.adblock_config_this).setOnClickListener(view -> {
            if (tabsManager.currentTab != null) {
                // When getDomain returns null nothing is toggled or reloaded, but the dialog still
                // closes.
                String domain = UrlUtils.getDomain(tabsManager.currentTab.getWebView().getOriginalUrl());
                if (domain != null) {
                    adBlocker.toggleDomain(domain);
                    tabsManager.currentTab.reload();

                }
            }
            dismiss();
        });
        v.findViewById(R.id.adblock_config_general).setOnClickListener(view -> {
            // Logged before the toggle, so the value reflects the old state: blocking enabled
            // gives ADBLOCK_MENU_OFF, disabled gives ADBLOCK_MENU_ON.
            analytics.logEvent(AnalyticsEventKey.ADBLOCK,
                    adBlocker.isEnabled() ? AnalyticsEventValue.ADBLOCK_MENU_OFF : AnalyticsEventValue.ADBLOCK_MENU_ON);
            dismiss();
            // isEnabled is read again on each line. Preferences are written before
            // setEnabled, so they store the inverse of the pre-toggle value.
            preferences.setEnableAdblock(!adBlocker.isEnabled());
            adBlocker.setEnabled(!adBlocker.isEnabled());
            if(tabsManager.currentTab != null){
                tabsManager.currentTab.reload();
            }
        });

        setContentView(v);
        // Makes the window span the full width while being only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
