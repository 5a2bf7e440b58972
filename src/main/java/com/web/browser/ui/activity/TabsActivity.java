/*
 * Single-fragment activity hosting the tabs fragment, which is built from the launching intent's
 * extras.
 */
package com.web.browser.ui.activity;

import android.support.v4.app.Fragment;

import com.web.browser.ui.fragments.TabsFragment;

/**
 * Tabs activity.
 */
public class TabsActivity extends BaseSingleFragmentActivity {

    @Override
    protected final Fragment createFragment () {
        return TabsFragment.newInstance(getIntent().getExtras());
    }

}
