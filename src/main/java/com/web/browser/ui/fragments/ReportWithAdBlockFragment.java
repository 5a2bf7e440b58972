/*
 * A report form built on BaseReportFragment that supplies four fixed report reasons, an optional
 * pre-filled link and an ad-blocker flag among the sent parameters. Picking a reason fills the
 * description with that reason's text. The link row is visible only while the ad-block reason is
 * selected and a non-empty "report_link" argument was given. Injection in onCreate must happen
 * before buildReportParams queries adBlocker.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import butterknife.BindView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.AdBlocker;
import com.web.browser.managers.ReportParamKey;
import com.web.browser.ui.adapters.BaseLabelArrayAdapter;
import com.web.browser.ui.adapters.SimpleOnItemSelectedListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.ReportReasonItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReportWithAdBlockFragment extends BaseReportFragment {

    @Inject
    protected AdBlocker adBlocker;

    @BindView(R.id.report_link_container)
    View linkContainer;
    @BindView(R.id.report_link_check)
    CheckBox checkBoxLink;
    private String reportLink;

    public static ReportWithAdBlockFragment newInstance() {
        return new ReportWithAdBlockFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reasonSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This assumes the spinner's adapter is a BaseLabelArrayAdapter whose items carry
                // ReportReasonItem data, like the list from getReportReasons.
                BaseAdapterLabelItem item = (BaseAdapterLabelItem) ((BaseLabelArrayAdapter) parent.getAdapter()).getItems().get(position);
                description.setText(((ReportReasonItem) item.data).reasonText);
                // The ad-block reason is recognised by comparing its label text case-insensitively
                // with the adblock_problem string, not by its position, so reordering the list
                // keeps the check working.
                if (getString(R.string.adblock_problem).equalsIgnoreCase(item.label.toString()) &&
                        !TextUtils.isEmpty(reportLink)) {
                    linkContainer.setVisibility(View.VISIBLE);
                } else {
                    linkContainer.setVisibility(View.GONE);
                }
            }
        });

        // When a link is passed in, it fills the link field and the checkbox starts checked.
        // Without the argument, reportLink stays null and the selection listener keeps the link
        // row hidden.
        if (getArguments() != null && getArguments().containsKey("report_link")) {
            reportLink = getArguments().getString("report_link");
            link.setText(reportLink);
            checkBoxLink.setChecked(true);
        }

    }

    @Override
    protected final List<BaseAdapterLabelItem<ReportReasonItem>> getReportReasons() {
        List<BaseAdapterLabelItem<ReportReasonItem>> list = new ArrayList<>();
        list.add(new BaseAdapterLabelItem<>(getString(R.string.bug_report), new ReportReasonItem(getString(R.string.bug_report_tag), getString(R.string.bug_report_description))));
        list.add(new BaseAdapterLabelItem<>(getString(R.string.feature_request), new ReportReasonItem(getString(R.string.feature_request_tag), getString(R.string.feature_request_description))));
        list.add(new BaseAdapterLabelItem<>(getString(R.string.adblock_problem), new ReportReasonItem(getString(R.string.adblock_problem_tag), getString(R.string.adblock_problem_description))));
        list.add(new BaseAdapterLabelItem<>(getString(R.string.other), new ReportReasonItem(getString(R.string.other_tag), getString(R.string.other_description))));
        return list;
    }

    @Override
    protected final Map<String, String> buildReportParams() {
        // Adds the ad blocker flag only when the base params contain a non-empty URL: "1" if that
        // URL has ad blocking on, otherwise "0". With no URL, the key is absent.
        Map<String, String> map = super.buildReportParams();
        String url = map.get(ReportParamKey.URL.value);
        if (!TextUtils.isEmpty(url)) {
            String adBlockerState = adBlocker.isEnabledFor(url) ? "1" : "0";
            map.put(ReportParamKey.AD_BLOCKER_URL.value, adBlockerState);
        }
        return map;
    }
}
