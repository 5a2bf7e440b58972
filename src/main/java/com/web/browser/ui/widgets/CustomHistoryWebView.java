package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.DialogManager;
import com.web.browser.managers.SearchManager;
import com.web.browser.managers.SessionManager;
import com.web.browser.ui.activity.BaseActivity;
import com.web.browser.ui.dialogs.DialogButtonListenerTwo;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.CustomWebHistory;
import com.web.browser.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action0;

/**
 * Web view that keeps its own history list beside WebView's back/forward list, so each entry can
 * carry the search query that produced it.
 */
public class CustomHistoryWebView extends VideoEnabledWebView {

    CustomWebHistory history = new CustomWebHistory();

    @Inject protected Analytics analytics;
    @Inject protected SearchManager searchManager;
    @Inject protected DialogManager dialogManager;
    @Inject protected SessionManager sessionManager;

    /**
     * True from the first page start until the page finishes. Later starts within the same load
     * only rewrite the current URL.
     */
    private boolean loading;

    /**
     * Set by goBack and goForward so that the page they trigger is not recorded as a new entry.
     * Cleared when a page finishes.
     */
    private boolean navigatingHistory;

    public CustomHistoryWebView(Context context) {
        super(context);
    }

    public CustomHistoryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHistoryWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup() {
        // This runs inside the superclass constructor, before this class's field initializers. It
        // must not touch history, which is still null here.
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public final void onPageStarted(String url) {
        super.onPageStarted(url);

        // only the first start of a load adds to the history
        if (!loading) {
            loading = true;

            // record the page in the history
            recordHistory(url);
        } else {
            // A redirect within one load replaces the current entry's URL instead of adding an
            // entry.
            updateCurrentUrl(url);
        }
    }

    @Override
    public final void onPageFinished(String url) {
        super.onPageFinished(url);
        loading = false;

        // handle the different state
        handlePageFinished(url);
    }

    @Override
    public final void onReceivedError(String url) {
        super.onReceivedError(url);

        // check if it was error of loading search result
        if (history.isCurrentItemSearch()) {
            setErrorViewVisibility(true);

            if (!searchManager.isCurrentMonetized()) {
                analytics.logEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_NM_FAILED);
            } else {
                analytics.logEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_FAILED);
            }
        }
    }

    @Override
    public final void onSslError(WebView view, String message, Action0 proceedAction, Action0 cancelAction) {
        super.onSslError(view, message, proceedAction, cancelAction);

        // check if it was error of loading search result
        if (history.isCurrentItemSearch()) {
            analytics.logEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_CERT_FAILED);
        }

        // The positive button casts getContext() to BaseActivity, so this view must be hosted in a
        // BaseActivity.
        DialogManager.createSslErrorDialog(view.getContext(), message, new DialogButtonListenerTwo() {
            @Override
            public final void onPositive(DialogInterface dialog) {
                dialog.dismiss();
                proceedAction.call();
                ((BaseActivity) (getContext())).showMessage(getContext().getString(R.string.remember_not_secure), true);
            }

            @Override
            public final void onNegative(DialogInterface dialog) {
                dialog.dismiss();
                cancelAction.call();
            }
        }).show();
    }

    /**
     * Rules: the first entry is always added, and a URL equal to the current one is skipped. A
     * same-host URL inherits a query: if the current entry has query "cats" and the new URL on
     * that host yields none, the new entry also gets "cats".
     */
    protected void recordHistory(String url) {
        // record history only if user isn't navigating it
        if (!navigatingHistory) {
            if (history.getCurrentItem() == null) {
                history.addItem(new CustomWebHistoryItem(url));
            } else {
                // skip the url if it is already the current one
                if (!url.equals(history.getCurrentItem().url)) {
                    // keep the search query when the new url belongs to the current search
                    if (history.getCurrentItem().hasSearchQuery() && UrlUtils.isSameHost(url, history.getCurrentItem().url)) {
                        String newItemSearchQuery = UrlUtils.extractSearchQuery(url, history.getCurrentItem());
                        // A null or empty extraction falls back to the current entry's query.
                        newItemSearchQuery = TextUtils.isEmpty(newItemSearchQuery) ? history.getCurrentItem().searchQuery : newItemSearchQuery;
                        history.addItem(new CustomWebHistoryItem(url, newItemSearchQuery));
                    } else {
                        history.addItem(new CustomWebHistoryItem(url));
                    }
                }
            }
        }
    }

    protected void updateCurrentUrl(String url) {
        history.getCurrentItem().url = url;
    }

    protected void handlePageFinished(String url) {
        // The flag is cleared first so the next page start is recorded again. The page count is
        // incremented on every finish, including failed or stopped loads.
        navigatingHistory = false;

        // check if it was a search result that loaded
        if (history.isCurrentItemSearch()) {
            if (!searchManager.isCurrentMonetized()) {
                analytics.logEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_NM_SUCCESS);
            } else {
                analytics.logEvent(AnalyticsEventKey.SEARCH, AnalyticsEventValue.SEARCH_SUCCESS);
            }
            searchManager.incrementSearchCount();
        } else {
            analytics.logEvent(AnalyticsEventKey.CONTENT, AnalyticsEventValue.PAGE_LOADED);
        }

        // if finished without an error and not stopped, update history
        if (!lastLoadWithError && !stopped) {
            WebBackForwardList deviceHistory = copyBackForwardList();

            // first, verify if the web view history differs from ours
            if (deviceHistory.getCurrentIndex() != history.getCurrentIndex()
                    || deviceHistory.getCurrentItem() != null && history.getCurrentItem() != null
                    && !deviceHistory.getCurrentItem().getUrl().equals(history.getCurrentItem().url)) {
                // -1 means WebView's list has no current item, so there is nothing to copy.
                if (deviceHistory.getCurrentIndex() != -1) {
                    // don't update while the current item shows a search
                    if (!history.isCurrentItemSearch() && history.currentIndex != 0) {
                        // Example: the device list is [a, b, c] at index 2 and ours is [a, b] at
                        // index 1. Ours becomes [a, b, c] at index 2, with a and b keeping their
                        // search queries.
                        List<CustomWebHistoryItem> items = new ArrayList<>();
                        for (int i = 0; i < deviceHistory.getSize(); i++) {
                            WebHistoryItem item = deviceHistory.getItemAtIndex(i);

                            // copy old item or create new
                            CustomWebHistoryItem matchingItem = history.findItem(item.getUrl());
                            if (matchingItem == null) {
                                matchingItem = new CustomWebHistoryItem(item.getUrl());
                            }
                            // add item
                            items.add(matchingItem);
                        }

                        // set updated items
                        history.currentIndex = deviceHistory.getCurrentIndex();
                        history.items = items;
                    }
                }
            }
        }

        sessionManager.incrementPagesCount();
    }

    @Override
    public void loadUrl(String url) {
        // A URL is stored with no query; other text is stored with itself as the query. The item
        // is added before loading so that the page start finds it as the current entry and does
        // not add it twice.
        CustomWebHistoryItem newItem;

        // create data
        if (UrlUtils.isUrl(url)) {
            newItem = new CustomWebHistoryItem(searchManager.getSearchUrl(url));
        } else {
            newItem = new CustomWebHistoryItem(searchManager.getSearchUrl(url), url);
        }

        // add to history
        history.addItem(newItem);
        // load it
        super.loadUrl(newItem.url);
    }

    /**
     * The flag is set before super.goBack so that the page start it triggers is not recorded. Our
     * history index moves along with WebView's.
     */
    @Override
    public void goBack() {
        // set navigating history
        navigatingHistory = true;
        // go back to a page
        history.goBack();
        // load back
        super.goBack();
    }

    @Override
    public void goForward() {
        // set navigating history
        navigatingHistory = true;
        // go to next page
        history.goForward();
        // load forward
        super.goForward();
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        // The key must match the one read in restoreState.
        outState.putParcelable("custom_web_history", history);
        return super.saveState(outState);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        CustomWebHistory copy = inState.getParcelable("custom_web_history");
        // If the bundle has no saved history, the existing one is kept.
        history = copy == null ? history : copy;
        return super.restoreState(inState);
    }

    public String getCurrentSearchQuery() {
        // Returns "" when there is no current entry, and null when the entry has no query.
        return history.getCurrentItem() != null ? history.getCurrentItem().searchQuery : "";
    }
}
