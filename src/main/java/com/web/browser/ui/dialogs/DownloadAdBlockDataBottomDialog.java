/*
 * Shows a full-width bottom sheet that offers to download ad-block data. In onCreate the dialog
 * first pulls its update manager and analytics from the app component, then inflates its layout
 * and wires two buttons. Cancel only dismisses. OK dismisses, sets two flags on the manager,
 * forces an ad-block update and logs an analytics event.
 */
package com.web.browser.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.UpdateTaskManager;
import com.web.browser.managers.UpdateTaskManagerWithAdBlock;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;

import javax.inject.Inject;

public class DownloadAdBlockDataBottomDialog extends BottomSheetDialog {
    @Inject
    UpdateTaskManager updateTaskManager;
    @Inject
    Analytics analytics;

    /**
     * Applies the Widget_BottomSheet_Full style; nothing is injected yet, so both fields stay null
     * until onCreate runs.
     */
    public DownloadAdBlockDataBottomDialog(@NonNull Context context) {
        super(context, R.style.Widget_BottomSheet_Full);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before either click listener can fire, since the OK handler reads
        // updateTaskManager and analytics.
        App.getInstance().appComponent.inject(this);

        // Inflated without a parent, so no container is used to size the root view; the window
        // layout set below decides the sheet's size.
        final View bottomSheet = LayoutInflater.from(getContext()).inflate(R.layout.download_adblock_data_bottom_sheet,
                null);

        bottomSheet.findViewById(R.id.download_adblock_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        bottomSheet.findViewById(R.id.download_adblock_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dismisses first. It then marks the manager as activated before its data is
                // ready, asks it to report errors and calls forceAdBlockUpdate. The casts assume the
                // injected UpdateTaskManager is an UpdateTaskManagerWithAdBlock; any other type
                // throws ClassCastException.
                dismiss();
                ((UpdateTaskManagerWithAdBlock) updateTaskManager).isActivatedBeforeDataReady = true;
                ((UpdateTaskManagerWithAdBlock) updateTaskManager).notifyOnError = true;
                ((UpdateTaskManagerWithAdBlock) updateTaskManager).forceAdBlockUpdate();
                analytics.logEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_FORCE_ON);
            }
        });

        setContentView(bottomSheet);

        // Set after setContentView so the window spans the full width while its height wraps the
        // sheet's content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
