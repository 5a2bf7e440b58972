/*
 * Base fragment that logs its creation and destruction under the LIFECYCLE tag, using the concrete
 * subclass name. It also wires an optional toolbar back arrow to the host activity's back
 * handling.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.internet.webbrowser.R;
import com.web.browser.managers.Logger;

public class BaseFragment extends Fragment {

    protected View toolbarBackArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSimpleName gives the runtime subclass, e.g. a subclass named HistoryFragment logs
        // "Create fragment: HistoryFragment".
        Logger.debug("Create fragment: " + getClass().getSimpleName(), "LIFECYCLE");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays null when the layout has no toolbar_back_arrow view; then no click handling is
        // added.
        toolbarBackArrow = view.findViewById(R.id.toolbar_back_arrow);
        if (toolbarBackArrow != null) {
            toolbarBackArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug("Destroy fragment: " + getClass().getSimpleName(), "LIFECYCLE");
    }
}
