/*
 * Implements ApiService by delegating suggestions to SuggestionService and updates and downloads
 * to UpdateService. Only fetchUpdate adds work: it decrypts each response body with SecureUtils
 * and turns an empty result into null.
 */
package com.web.browser.network;

import android.text.TextUtils;

import com.web.browser.managers.Logger;
import com.web.browser.network.models.SuggestionResult;
import com.web.browser.utils.SecureUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class ApiServiceImpl implements ApiService {
    private SuggestionService suggestionService;
    protected UpdateService updateService;

    public ApiServiceImpl(SuggestionService suggestionService, UpdateService updateService) {
        this.suggestionService = suggestionService;
        this.updateService = updateService;
    }

    @Override
    public final Call<SuggestionResult> fetchSuggestions(String url) {
        return this.suggestionService.getSuggestions(url);
    }

    @Override
    public final Observable<String> fetchUpdate(String url) {
        // An IOException while reading makes decryptConfig return null; the second map passes that
        // null on and also maps an empty string to null, so subscribers must accept null items.
        return updateService
                .getUpdate(url)
                .map(ApiServiceImpl::decryptConfig)
                .map(config -> TextUtils.isEmpty(config) ? null : config);
    }

    private static String decryptConfig(ResponseBody body) {
        String decryptedJson = null;
        try {
            // bytes() reads the whole body into memory before decrypting.
            decryptedJson = SecureUtils.decrypt(body.bytes());
        } catch (IOException e) {
            Logger.error(e, "Error decrypting config from server", "CONFIGS");
        }
        return decryptedJson;
    }

    @Override
    public final Observable<Response<ResponseBody>> downloadFile(String url) {
        return this.updateService.downloadFile(url);
    }
}
