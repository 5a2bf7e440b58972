/*
 * Builds the network layer: two Retrofit instances, one for search and one for updates, share one
 * OkHttpClient and a Gson that has a custom SuggestionResult adapter, and each one backs one
 * Retrofit-generated interface. ApiServiceImpl then combines the resulting SuggestionService and
 * UpdateService into one ApiService. Both builders return the same Retrofit type, so the @Named
 * qualifiers "Search" and "Update" are what keep them apart. createSearchService and
 * createUpdateService must each ask for the matching name.
 */
package com.web.browser.di.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.web.browser.network.ApiService;
import com.web.browser.network.ApiServiceImpl;
import com.web.browser.network.SuggestionService;
import com.web.browser.network.UpdateService;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.network.models.SuggestionResultTypeAdapter;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule {

    @Named("Search")
    @Singleton
    public static Retrofit createSearchRetrofit(OkHttpClient client, Gson gson) {
        // Both builders register the same Gson converter and RxJava call adapter, so service
        // methods can return RxJava observables and parse JSON with the shared adapters.
        // Retrofit's build() fails without a baseUrl, so one is always set.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl("http://empty_url_its_should_be_override_in_methods.com")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Named("Update")
    @Singleton
    public static Retrofit createUpdateRetrofit(OkHttpClient client, Gson gson) {
        // Relative urls passed to UpdateService resolve against this host.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl("https://update.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Singleton
    public static Gson createGson() {
        // Registering the adapter here means every SuggestionResult parsed through either Retrofit
        // uses SuggestionResultTypeAdapter instead of Gson's reflective default.
        return new GsonBuilder()
                .registerTypeAdapter(SuggestionResult.class, new SuggestionResultTypeAdapter())
                .create();
    }

    @Singleton
    public static ApiService createApiService(SuggestionService suggestionService, UpdateService updateService) {
        return new ApiServiceImpl(suggestionService, updateService);
    }

    @Singleton
    public static SuggestionService createSearchService(@Named("Search") Retrofit retrofit) {
        return retrofit.create(SuggestionService.class);
    }

    @Singleton
    public static UpdateService createUpdateService(@Named("Update") Retrofit retrofit) {
        return retrofit.create(UpdateService.class);
    }
}
