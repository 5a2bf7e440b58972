/*
 * Builds an OkHttpClient whose connect, read and write timeouts are 30 seconds each, with an
 * application interceptor that logs each call's method, URL and response code at DETAILS level
 * under the NETWORK tag.
 */
package com.web.browser.di.modules;

import com.web.browser.managers.Logger;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttpClient the Retrofit instances share: 30 s timeouts and a logging interceptor.
 */
public class NetworkModule {

    @Singleton
    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Logging runs only after proceed returns, so a call that fails with an
                    // IOException is not logged and the exception reaches the caller.
                    Response response = chain.proceed(request);
                    Logger.debug(request.method() + " " + request.url() + " -> " + response.code(), "NETWORK", Logger.Level.DETAILS);
                    return response;
                })
                .build();
    }
}
