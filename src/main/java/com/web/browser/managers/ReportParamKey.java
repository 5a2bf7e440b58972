/*
 * Lists the parameter names used in ReportManager reports. Each constant carries the wire name and
 * a length cap that `putParam` applies to its value.
 */
package com.web.browser.managers;

public enum ReportParamKey {
    APP_NAME("app"),
    APP_ID("pkgid"),
    APP_VERSION("appVer"),
    AD_BLOCKER("adblocker"),
    AD_BLOCKER_URL("adblockerUrl"),
    START_TIME("startTime"),
    INSTALL_TIME("installTime"),
    GA_ID("gaid"),
    IS_SYS_NOTIF("isSysNotif"),
    DEVICE_BRAND("dvcBrand"),
    DEVICE_MODEL("dvcModel"),
    DEVICE_PRODUCT("dvcProduct"),
    DEVICE_IND_NAME("dvcIndName"),
    DEVICE_DISPLAY("dvcDisplay"),
    OS_VERSION("osVer"),
    MEMORY_TOTAL("memTotal"),
    MEMORY_AVAILABLE("memAval"),
    HEAP_MAX("heapMax"),
    HEAP_AVAILABLE("heapAvail"),
    HEAP_USAGE("heapUsage"),
    CPU_USAGE("cpuUsage"),
    CONNECTION_TYPE("connType"),
    PAGES_COUNT("pagesCnt"),
    SESSIONS_COUNT("sessionsCnt"),
    LAST_SESSION_TIME("lastSessionTime"),
    SEARCH_PROVIDER("srchProvider"),
    SEARCH_COUNT("srchCnt"),
    URL("url");

    /**
     * The name written into the report map for this parameter.
     */
    public String value;

    /**
     * The same 50-character limit for every constant; it is package-private and read by
     * `ReportManager.putParam` when truncating values.
     */
    int maxLength = 50;

    ReportParamKey(String paramName){
        this.value = paramName;
    }
}
