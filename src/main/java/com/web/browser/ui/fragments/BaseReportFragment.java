/*
 * Abstract report screen that lets a user pick a reason, write details and send a problem report
 * by email. onCreateView binds the views, and onActivityCreated fills the reason spinner from
 * getReportReasons and wires both send buttons to sendReport. sendReport checks the details field,
 * then builds an Rx chain that collects device params on an io thread, merges them with the
 * current tab's URL from buildReportParams, formats a subject and body, and mails them through
 * GMailSender. The host activity is finished as soon as the chain is subscribed, and the result is
 * shown only through toasts and analytics.
 */
package com.web.browser.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.EmailReportBuilder;
import com.web.browser.managers.LogsHolder;
import com.web.browser.managers.Logger;
import com.web.browser.managers.ReportManager;
import com.web.browser.managers.ReportParamKey;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.managers.TabsManager;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.ui.adapters.BaseLabelArrayAdapter;
import com.web.browser.ui.adapters.SimpleOnItemSelectedListener;
import com.web.browser.ui.models.BaseAdapterLabelItem;
import com.web.browser.ui.models.ReportReasonItem;
import com.web.browser.ui.models.TabDataItem;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.GMailSender;
import com.web.browser.utils.TimeUtils;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseReportFragment extends BaseFragment {

    @BindView(R.id.report_reason)
    AppCompatSpinner reasonSpinner;
    @BindView(R.id.report_description)
    TextView description;
    @BindView(R.id.report_details)
    EditText details;
    @BindView(R.id.report_link)
    EditText link;
    @BindView(R.id.report_send_btn)
    View reportButton;
    @BindView(R.id.report_send_toolbar_btn)
    View reportBarButton;

    @Inject
    ReportManager reportManager;
    @Inject
    LogsHolder logsHolder;
    @Inject
    SessionManager sessionManager;
    @Inject
    TabsManager tabsManager;
    @Inject
    SearchManager searchManager;
    @Inject
    Analytics analytics;

    @BindView(R.id.toolbar_title)
    TextView toolBarTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; ButterKnife then binds every @BindView field, including
        // toolbar_title, so fragment_report must contain all of these views.
        View view = inflater.inflate(R.layout.fragment_report, null);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        toolBarTitle.setText(R.string.report_problem);

        // getReportReasons must return at least one item, because reasons.get(0) below seeds the
        // description before any selection event.
        List<BaseAdapterLabelItem<ReportReasonItem>> reasons = getReportReasons();
        BaseLabelArrayAdapter reportsReasonsAdapter = new BaseLabelArrayAdapter<>(
                getActivity(),
                R.layout.reason_list_item,
                reasons);

        reasonSpinner.setAdapter(reportsReasonsAdapter);

        description.setText(reasons.get(0).data.reasonText);

        reasonSpinner.setOnItemSelectedListener(new SimpleOnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                // Positions in the adapter's items match the list passed in, so the unchecked cast
                // yields the ReportReasonItem for the chosen row.
                BaseLabelArrayAdapter adapter = (BaseLabelArrayAdapter) adapterView.getAdapter();

                BaseAdapterLabelItem<ReportReasonItem> reason =
                        (BaseAdapterLabelItem<ReportReasonItem>) adapter.getItems().get(itemPosition);

                description.setText(reason.data.reasonText);
            }
        });

        // The body button and the toolbar button both run the same sendReport.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });

        reportBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
    }

    /**
     * Default reasons in spinner order are bug report, feature request and other. Each label item
     * holds a ReportReasonItem built from a tag string and a description string. Overriding this
     * method lets a subclass change the list.
     */
    protected List<BaseAdapterLabelItem<ReportReasonItem>> getReportReasons() {
        List<BaseAdapterLabelItem<ReportReasonItem>> reasons = new ArrayList<BaseAdapterLabelItem<ReportReasonItem>>();

        reasons.add(new BaseAdapterLabelItem<ReportReasonItem>(
                getString(R.string.bug_report),
                new ReportReasonItem(
                        getString(R.string.bug_report_tag),
                        getString(R.string.bug_report_description))));

        reasons.add(new BaseAdapterLabelItem<ReportReasonItem>(
                getString(R.string.feature_request),
                new ReportReasonItem(
                        getString(R.string.feature_request_tag),
                        getString(R.string.feature_request_description))));

        reasons.add(new BaseAdapterLabelItem<ReportReasonItem>(
                getString(R.string.other),
                new ReportReasonItem(
                        getString(R.string.other_tag),
                        getString(R.string.other_description))));

        return reasons;
    }

    private void sendReport() {
        // URL params are taken from the current tab at click time, before validation, on the main
        // thread.
        Map<String, String> reportParams = buildReportParams();

        boolean reportSend = true;

        // Empty details block the send: a snackbar asks for a description, nothing is sent and the
        // activity stays open.
        if (TextUtils.isEmpty(details.getText())) {
            Snackbar.make(reportButton, getString(R.string.please_add_some_description),
                    Snackbar.LENGTH_LONG).show();

            reportSend = false;
        }

        if (reportSend) {
            // The selected spinner item's reasonCode is the single value emitted. Each observeOn
            // switches threads, so the toast runs on the main thread and the later steps run on an
            // io thread.
            final Observable<Boolean> sendReportObservable = Observable.just(
                    ((ReportReasonItem) ((BaseAdapterLabelItem) reasonSpinner.getSelectedItem()).data)
                            .reasonCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String reasonCode) {
                            ToastUtils.showToastFromResource(R.string.sending_the_report);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String reasonCode) {
                            // Runs before the map step so that reportManager.getParams reads the
                            // freshly collected values.
                            reportManager.collectParams();
                        }
                    })
                    .map(new Func1<String, String[]>() {
                        @Override
                        public String[] call(String reasonCode) {
                            String reportDescription = details.getText().toString();

                            // Insertion order is kept, with manager params first and then the tab
                            // params. A key present in both keeps its first position but takes the
                            // value from reportParams.
                            Map<String, String> params = new LinkedHashMap<>();
                            params.putAll(reportManager.getParams());
                            params.putAll(reportParams);

                            EmailReportBuilder builder = new EmailReportBuilder(
                                    reasonCode,
                                    reportDescription,
                                    params,
                                    logsHolder.getLogs());

                            // The subject format receives three arguments in order: the app name,
                            // the current time as a string, and the builder's report tag.
                            String subject = String.format(App.getInstance()
                                            .getString(R.string.browser_issue_report),
                                    App.getInstance().getString(R.string.app_name),
                                    String.valueOf(TimeUtils.getCurrentTime()),
                                    builder.reportTag);

                            // Mail body: description, report params, then logs if any
                            StringBuilder body = new StringBuilder();
                            body.append("Description: ");
                            body.append(EmailReportBuilder.LINE_SEPARATOR);
                            body.append(builder.description);
                            body.append(EmailReportBuilder.LINE_SEPARATOR);
                            body.append(EmailReportBuilder.LINE_SEPARATOR);
                            EmailReportBuilder.appendParams(body, builder.params);
                            // The Logs section is left out when the holder returned no lines;
                            // otherwise the lines are joined with LINE_SEPARATOR.
                            if (!builder.logs.isEmpty()) {
                                body.append("Logs: ");
                                body.append(EmailReportBuilder.LINE_SEPARATOR);
                                body.append(TextUtils.join(EmailReportBuilder.LINE_SEPARATOR, builder.logs));
                            }

                            // Element 0 is the subject and element 1 the body; the flatMap below
                            // reads them by these indexes.
                            return new String[] { subject, body.toString() };
                        }
                    })
                    .flatMap(new Func1<String[], Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(final String[] mailParts) {
                            // fromCallable runs on the thread that delivers the mail parts, which
                            // is the io thread, so the network send stays off the main thread. Any
                            // exception thrown by sendMail becomes an onError.
                            return Observable.fromCallable(
                                    new Callable<Boolean>() {
                                        @Override
                                        public Boolean call() throws Exception {
                                            GMailSender mailSender = new GMailSender(sessionManager
                                                    .getRemoteConfig());

                                            mailSender.sendMail(mailParts[0], mailParts[1]);

                                            return true;
                                        }
                                    });
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());

            // Subscribing starts the whole chain, and its last observeOn delivers these callbacks
            // on the main thread; they use ToastUtils, Logger and analytics rather than this
            // fragment's views.
            sendReportObservable.subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean success) {
                    Logger.info("Report is sent", "SESSION");

                    ToastUtils.showToastFromResource(R.string.report_sent);

                    analytics.logEvent(AnalyticsEventKey.REPORT,
                            AnalyticsEventValue.REPORT_SENT);
                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(e, "Error sending report", "SESSION");

                    ToastUtils.showToastFromResource(R.string.error_sending_report);

                    analytics.logEvent(AnalyticsEventKey.REPORT,
                            AnalyticsEventValue.REPORT_FAILED);
                }
            });

            // Finishes right after subscribing, without waiting for the send; the toasts above
            // report the outcome.
            getActivity().finish();
        }
    }

    /**
     * Returns an ordered map that holds at most the URL entry. It stays empty when there is no
     * current tab or the tab's URL is null or empty.
     */
    protected Map<String, String> buildReportParams() {
        Map<String, String> params = new LinkedHashMap<>();

        TabDataItem currentItem = tabsManager.currentItem;

        if (currentItem != null) {
            String url = currentItem.url;

            if (!TextUtils.isEmpty(url)) {
                // Text that UrlUtils does not treat as a URL is taken as a query and turned into a
                // search URL. For example, a tab holding a plain phrase reports the search page
                // URL for that phrase.
                String searchUrl = UrlUtils.isUrl(url) ? url : searchManager.getSearchUrl(url);

                params.put(ReportParamKey.URL.value, searchUrl);
            }
        }

        return params;
    }
}
