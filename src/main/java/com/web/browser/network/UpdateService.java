package com.web.browser.network;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface UpdateService {

    /**
     * Both take full urls; downloadFile keeps the Response for status and headers, getUpdate
     * yields only the body.
     */
    @GET
    Observable<Response<ResponseBody>> downloadFile(@Url final String url);

    @GET
    Observable<ResponseBody> getUpdate(@Url String url);
}
