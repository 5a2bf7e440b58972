/*
 * Retrofit GET whose full request URL is passed in with each call through @Url.
 */
package com.web.browser.network;

import com.web.browser.network.models.SuggestionResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SuggestionService {

    @GET
    Call<SuggestionResult> getSuggestions(@Url String url);
}
