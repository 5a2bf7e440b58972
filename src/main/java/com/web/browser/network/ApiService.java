/*
 * Declares three network calls: search suggestions as a Retrofit Call, and config updates and file
 * downloads as Rx Observables.
 */
package com.web.browser.network;

import com.web.browser.network.models.SuggestionResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public interface ApiService {
    Call<SuggestionResult> fetchSuggestions(final String url);

    Observable<String> fetchUpdate(final String url);

    Observable<Response<ResponseBody>> downloadFile(String url);
}
