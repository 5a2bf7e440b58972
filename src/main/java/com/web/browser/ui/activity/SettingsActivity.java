/*
 * Single-fragment activity for settings that shows an Up button, sets its title and reports
 * RESULT_OK to the caller; Up works like Back.
 */
package com.web.browser.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.internet.webbrowser.R;
import com.web.browser.ui.fragments.SettingsFragment;

public class SettingsActivity extends BaseSingleFragmentActivity {

    @Override
    protected final Fragment createFragment () {
        return SettingsFragment.newInstance();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);
        // Set during creation, so the caller receives RESULT_OK however the screen is left.
        setResult(RESULT_OK);


    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean result;
        // Up goes through onBackPressed, so it finishes the activity the same way as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
