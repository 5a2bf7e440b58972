package com.web.browser.network;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface UpdateService {

    /**
     * downloadFile takes full urls and keeps the Response for status and headers; getUpdate takes
     * the config path, resolved against the update host, and yields only the body.
     */
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url final String url);

    @GET
    Observable<ResponseBody> getUpdate(@Url String url);
}
