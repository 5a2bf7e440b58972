/*
 * Single-fragment activity whose content comes from BookmarksFragment.newInstance().
 */
package com.web.browser.ui.activity;

import android.support.v4.app.Fragment;

import com.web.browser.ui.fragments.BookmarksFragment;

public class BookmarksActivity extends BaseSingleFragmentActivity {

    @Override
    protected final Fragment createFragment () {
        return BookmarksFragment.newInstance();
    }

}
