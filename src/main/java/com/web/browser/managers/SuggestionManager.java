/*
 * Debounces search-suggestion requests and reports the results to a listener. Each search call
 * drops the queued runnable and queues a new one. The new one is posted at once when no request is
 * in flight, or after 600 ms when one is. When it runs, the runnable cancels any in-flight
 * Retrofit call, checks the network, asks the search manager for the suggest URL and enqueues the
 * fetch. pendingSearch and searchCall are the shared state. setListener must be called before a
 * search runs, because the callbacks use listener without a null check.
 */
package com.web.browser.managers;

import android.os.Handler;
import android.text.TextUtils;

import com.web.browser.network.ApiService;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.utils.DeviceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionManager {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds this
     * manager, and queued searches run on that thread.
     */
    protected Handler handler = new Handler();

    protected Runnable pendingSearch;

    ApiService apiService;
    SearchManager searchManager;
    Call<SuggestionResult> searchCall;

    protected SearchResultListener listener;

    public SuggestionManager(ApiService apiService, SearchManager searchManager) {
        this.apiService = apiService;
        this.searchManager = searchManager;
    }

    public final void setListener(SearchResultListener listener){
        this.listener = listener;
    }

    public final void search(final String query) {
        // Cancel the previous scheduled search
        cancelPendingSearch();

        pendingSearch = () -> {
            // Marks that nothing is queued any more, so cancelPendingSearch skips removal and
            // logging for a runnable that has already run.
            pendingSearch = null;

            // Dropping the older request keeps its late response from overwriting suggestions for
            // the newer query.
            if (searchCall != null && !searchCall.isCanceled()) {
                searchCall.cancel();
                searchCall = null;
            }

            if (!DeviceUtils.isNetworkAvailable()) {
                listener.onNetworkUnavailable();
                return;
            }

            String suggestUrl = searchManager.getSuggestUrl(query);
            if (TextUtils.isEmpty(suggestUrl)) {
                Logger.error("Suggestion url is empty", "SEARCH");
                return;
            }

                searchCall = apiService.fetchSuggestions(suggestUrl);
                searchCall.enqueue(new Callback<SuggestionResult>() {
                    @Override
                    public void onResponse(Call<SuggestionResult> call, Response<SuggestionResult> response) {
                        // Retrofit returns a null body() for a non-2xx reply, so the listener may
                        // receive null here.
                        if (response != null) {
                            listener.onSuggestionsReceived(response.body());
                        }
                        searchCall = null;
                    }

                    @Override
                    public void onFailure(Call<SuggestionResult> call, Throwable t) {
                        // Calls cancelled by a newer search also end up here, and they are not
                        // reported as network failures.
                        if (!call.isCanceled()) {
                            t.printStackTrace();
                            Logger.error("Error suggestions request searchQuery: " + query);
                            listener.onNetworkUnavailable();
                        }
                        // A canceled older call must not clear the newer one stored after it.
                        if (searchCall == call) {
                            searchCall = null;
                        }
                    }
                });
            };

        // While a request is in flight, new searches wait 600 ms. Typing a then b quickly, a is
        // posted at once and b waits; a third key within those 600 ms replaces b's runnable.
        if (searchCall != null) {
            handler.postDelayed(pendingSearch, 600);
        } else {
            handler.post(pendingSearch);
        }

    }

    /**
     * Only removes the queued runnable; a request that is already enqueued keeps running and still
     * reaches the listener.
     */
    public final void cancelPendingSearch() {
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
            Logger.debug("Remove pending search requests", "SEARCH", Logger.Level.DETAILS);
        }
    }

    public interface SearchResultListener {
        void onSuggestionsReceived(SuggestionResult result);

        void onNetworkUnavailable();
    }

}
