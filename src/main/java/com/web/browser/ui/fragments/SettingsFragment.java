/*
 * Settings screen that ties the ad-block switch to the AdBlocker. After the base onCreate, it
 * finds the switch inside its category and forwards each change to the injected blocker, which
 * injectComponent fills from the app-wide component.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.AdBlocker;

import javax.inject.Inject;

public class SettingsFragment extends BaseSettingsFragment {

    @Inject
    AdBlocker adBlocker;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both lookups cast without checks, so a missing key gives a NullPointerException and a
        // different preference type gives a ClassCastException.
        PreferenceCategory prefCat = (PreferenceCategory) getPreferenceManager().getPreferenceScreen().findPreference(getResources().getString(R.string.key_adblock));
        SwitchPreference adBlockPreference = (SwitchPreference) prefCat.findPreference(getResources().getString(R.string.key_enable_adblock));

        adBlockPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newVal) {
                // newVal arrives boxed and is unboxed here; returning true lets the switch take
                // and keep the new state.
                adBlocker.setEnabled((boolean) newVal);
                return true;
            }
        });
    }

    @Override
    protected final void injectComponent() {
        App.getInstance().appComponent.inject(this);
    }
}
