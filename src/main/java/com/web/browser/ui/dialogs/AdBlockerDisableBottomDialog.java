/*
 * Bottom sheet with a single item that flips ad blocking for all pages and shows the current state
 * through an activated icon. onCreate injects the managers, inflates the layout, marks the icon
 * activated when blocking is enabled and wires the item. A click closes the sheet, saves and
 * applies the inverted state, reloads the current tab when one is present and logs an analytics
 * event.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Preferences;
import com.web.browser.managers.TabsManager;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import javax.inject.Inject;

public class AdBlockerDisableBottomDialog extends BottomSheetDialog {
    @Inject
    Preferences preferences;
    @Inject
    AdBlocker adBlocker;
    @Inject
    TabsManager tabsManager;
    @Inject
    Analytics analytics;

    public AdBlockerDisableBottomDialog(@NonNull Context context) {
        // Uses the default bottom-sheet theme, unlike the config dialog's full style.
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().appComponent.inject(this);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.home_bottom_sheet_adblock_off,null);
        View stateIcon = v.findViewById(R.id.home_bottom_sheet_adblock_off_icon);
        // Reflects isEnabled only at creation; it is not refreshed if blocking changes elsewhere
        // while the sheet stays open.
        stateIcon.setActivated(adBlocker.isEnabled());
        v.findViewById(R.id.home_bottom_sheet_adblock_off_item).setOnClickListener(view -> {
            dismiss();
            // Set before the toggle below, so the icon shows the new state. All three lines read
            // isEnabled before setEnabled changes it.
            stateIcon.setActivated(!adBlocker.isEnabled());
            preferences.setEnableAdblock(!adBlocker.isEnabled());
            adBlocker.setEnabled(!adBlocker.isEnabled());
            if(!tabsManager.isCurrentEmpty()) tabsManager.currentTab.reload();
            // Always logs ADBLOCK_DIALOG_OFF, whichever way the toggle went.
            analytics.logEvent(AnalyticsEventKey.ADBLOCK,AnalyticsEventValue.ADBLOCK_DIALOG_OFF);
        });
        setContentView(v);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
