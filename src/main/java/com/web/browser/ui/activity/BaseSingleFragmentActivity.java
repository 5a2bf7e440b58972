/*
 * Base for activities that host one fragment in a fixed container. onCreate finds the fragment by
 * a tag built from the activity's class name, or creates and adds it through createFragment. The
 * ShowMessage callbacks then show snackbars on that fragment's view.
 */
package com.web.browser.ui.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;

import com.internet.webbrowser.R;
import com.web.browser.managers.Analytics;
import com.web.browser.network.models.DownloadData;

/**
 * Single fragment activity.
 */
public abstract class BaseSingleFragmentActivity<T extends Fragment> extends BaseActivity {
    protected T fragment;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        // Looking up the tag first reuses the fragment that the fragment manager restores after
        // recreation, so a second copy is not added.
        fragment = (T) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, getFragmentTag())
                    .commit();
        }
    }

    protected abstract T createFragment ();

    private String getFragmentTag () {
        // For example, BookmarksActivity gives "BookmarksActivity_single_fragment_tag".
        return getClass().getSimpleName() + "_single_fragment_tag";
    }

    @Override
    public final void showMessage (String message, boolean isError) {
        // Like the download snackbar, this needs the fragment's view, which exists only while it
        // is shown.
        if (fragment.getView() != null) {
            Snackbar.make(fragment.getView(), message, Snackbar.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public final void showDownloadCompleted (DownloadData downloadData, Analytics analytics) {
        // Skipped while the fragment is not added, because the snackbar needs the fragment's view.
        if (fragment.isAdded()) {
            showDownloadSnackBar(fragment.getView(), downloadData, analytics);
        }
    }
}
