/*
 * Gathers device, app, session and search details into an ordered string map for a report.
 * `collectParams` fills the map from a background thread through `putParam`, which turns each
 * value into a short string. `getParams` hands back a size-capped copy. The map is synchronized,
 * so writers and readers on different threads share it. The session and search managers are
 * injected in the constructor.
 */
package com.web.browser.managers;

import android.os.Build;
import android.os.Looper;
import android.support.v4.app.NotificationManagerCompat;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.StringUtils;
import com.web.browser.utils.TimeUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class ReportManager {
    /**
     * Synchronized LinkedHashMap: keeps entries in the order they were put, and lets report values
     * be written and read from different threads.
     */
    private Map<String, String> params;

    @Inject
    protected SessionManager sessionManager;
    @Inject
    protected SearchManager searchManager;

    /**
     * Copies entries in insertion order until the next one would push the total of key plus value
     * characters past 2048. It then adds "repTrunc"="1" and stops. For example, with pairs of 2000
     * and 100 characters, the first is copied (total 2000), the second would make 2100, so it is
     * dropped. The marker is added on top of the limit.
     */
    public final Map<String, String> getParams(){
        Map<String, String> outParams = new LinkedHashMap<>();
        // Iterating a `Collections.synchronizedMap` requires holding its lock by hand; without it,
        // a concurrent `putParam` could throw ConcurrentModificationException.
        synchronized (params) {
            int size = 0;
            for (Map.Entry<String, String> item : params.entrySet()) {
                int len = item.getKey().length() + item.getValue().length();
                // stop once the total length of keys and values exceeds the limit
                if (size + len > 2048) {
                    outParams.put("repTrunc", "1");
                    break;
                }
                else {
                    size += len;
                    outParams.put(item.getKey(), item.getValue());
                }
            }
        }
        return outParams;
    }
    public final void putParam(ReportParamKey key, Object data){
        // A null value removes the key instead of storing the text "null".
        if(data == null){
            params.remove(key.value);
        }
        else{
            String value;
            if(data instanceof Boolean){
                // Booleans go out as "1" or "0" rather than "true" or "false".
                value = ((boolean)data) ? "1" : "0";
            }
            else {
                value = data.toString();
            }
            // Each value is cut to its key's `maxLength` before storing.
            value = StringUtils.truncate(value, key.maxLength, "/");
            // Removing first moves an updated key to the end of the LinkedHashMap; a plain `put`
            // would keep its old slot. So recently changed values are the first that `getParams`
            // drops.
            params.remove(key.value);
            params.put(key.value, value);
        }
    }
    public final void collectParams(){
        // Throws when called on the main thread, since the device and storage queries below are
        // meant to run in the background.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            throw new RuntimeException("Incorrect thread");
        }
        putParam(ReportParamKey.APP_NAME, App.getInstance().getString(R.string.app_name));
        putParam(ReportParamKey.APP_ID, "com.internet.webbrowser");
        putParam(ReportParamKey.APP_VERSION, "3.4.12");
        putParam(ReportParamKey.START_TIME, TimeUtils.format(sessionManager.getStartTime()));
        putParam(ReportParamKey.INSTALL_TIME, TimeUtils.format(DeviceUtils.getInstallTime()));
        putParam(ReportParamKey.GA_ID, sessionManager.getGaId());
        putParam(ReportParamKey.IS_SYS_NOTIF, NotificationManagerCompat.from(App.getInstance()).areNotificationsEnabled());
        putParam(ReportParamKey.DEVICE_BRAND, android.os.Build.BRAND);
        putParam(ReportParamKey.DEVICE_MODEL, android.os.Build.MODEL);
        putParam(ReportParamKey.DEVICE_PRODUCT, android.os.Build.PRODUCT);
        putParam(ReportParamKey.DEVICE_IND_NAME, android.os.Build.DEVICE);
        putParam(ReportParamKey.DEVICE_DISPLAY, android.os.Build.DISPLAY);
        putParam(ReportParamKey.OS_VERSION, Build.VERSION.RELEASE);
        // Index 0 is stored as total storage and index 1 as available storage.
        Long[] memStats = DeviceUtils.getStorageStats();
        putParam(ReportParamKey.MEMORY_TOTAL, memStats[0]);
        putParam(ReportParamKey.MEMORY_AVAILABLE, memStats[1]);
        // This array uses a different order: index 0 is heap usage, 1 is heap max and 2 is heap
        // available.
        memStats = DeviceUtils.getMemoryStats();
        putParam(ReportParamKey.HEAP_MAX, memStats[1]);
        putParam(ReportParamKey.HEAP_USAGE, memStats[0]);
        putParam(ReportParamKey.HEAP_AVAILABLE, memStats[2]);
        putParam(ReportParamKey.CPU_USAGE, DeviceUtils.getCpuUsage());
        putParam(ReportParamKey.CONNECTION_TYPE, DeviceUtils.getNetworkType());
        putParam(ReportParamKey.PAGES_COUNT,  sessionManager.getPagesCount());
        putParam(ReportParamKey.SESSIONS_COUNT,  sessionManager.getSessionsCount());
        putParam(ReportParamKey.LAST_SESSION_TIME, TimeUtils.format(sessionManager.getLastSessionTime()));
        putParam(ReportParamKey.SEARCH_PROVIDER, searchManager.getCurrentProvider().id);
        putParam(ReportParamKey.SEARCH_COUNT, searchManager.getSearchCount());
    }

    public ReportManager(){
        // The map must exist before injection, and injection must happen before `collectParams`,
        // which reads both injected managers.
        params = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        App.getInstance().appComponent.inject(this);
    }
}
