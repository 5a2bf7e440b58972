/*
 * Fetches the remote config on a schedule and decides when to prompt for an app update. The
 * constructor injects all dependencies through the app component before anything reads them.
 * refreshConfig runs only once the configured interval since the last success has passed and no
 * fetch is in flight. It waits one second, builds a URL carrying encrypted report params, fetches
 * on the IO scheduler with retries, and applies the result on the main thread. Applying stores the
 * config, updates session, logging, search providers and update counters, then downloads top sites
 * if their version rose. shouldUpdate rate-limits the prompt with a stored count and time.
 */
package com.web.browser.managers;

import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.web.browser.App;
import com.web.browser.db.DBStorage;
import com.web.browser.network.ApiService;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.network.models.TopSiteItem;
import com.web.browser.network.models.TopSitesConfig;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.SecureUtils;
import com.web.browser.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementation of the refresh config task and the app update task.
 */
public class UpdateTaskManagerBaseImpl implements UpdateTaskManager {

    /**
     * These fields stay null until injectDependencies runs, which is why the constructor injects
     * before it logs.
     */
    @Inject
    protected Preferences preferences;

    @Inject
    protected ApiService apiService;

    @Inject
    protected SessionManager sessionManager;

    @Inject
    protected SearchManager searchManager;
    @Inject
    protected Analytics analytics;

    @Inject
    protected ReportManager reportManager;

    @Inject
    protected DBStorage dbStorage;

    @Inject
    protected LogsHolder logsHolder;

    /**
     * Non-null and still subscribed means a fetch is in progress; both the success and error paths
     * clear it.
     */
    protected Subscription configSubscription;

    public UpdateTaskManagerBaseImpl() {
        injectDependencies();
        Logger.debug("Last update was at:" + TimeUtils.format(preferences.getLastUpdateTime()) + ", text update planned at:" + TimeUtils.format(nextUpdateTime()));
    }

    /**
     * Protected so a subclass can supply the fields another way; anything it does must fill
     * preferences and sessionManager, because the constructor reads them next.
     */
    protected void injectDependencies() {
        App.getInstance().appComponent.inject(this);
    }

    @Override
    public final void refreshConfig() {

        // Example: last success at 08:00 with a 24-hour interval means calls before 08:00 the next
        // day do nothing.
        if (TimeUtils.getCurrentTime() >= nextUpdateTime()) {

            if (configSubscription != null && !configSubscription.isUnsubscribed()) {
                Logger.info("Loading of config is already run", "CONFIGS");
                return;
            }

            Logger.info("Loading remote config", "CONFIGS");

            // The emitted 1000L is ignored. The delay moves work off the caller's thread, the URL
            // is rebuilt on every subscription, and only the network fetch runs on the IO
            // scheduler.
            Observable<String> updateConfig = Observable.just(1000L)
                    .delay(1000L, TimeUnit.MILLISECONDS)
                    .map(o -> buildConfigUrl(reportManager))
                    .doOnNext(url -> Logger.debug("Update url for RemoteConfig is " + url))
                    .flatMap(url -> apiService.fetchUpdate(url).subscribeOn(Schedulers.io()));

            // retry(3) resubscribes the whole chain, so up to four attempts each repeat the delay
            // and collect and encrypt the report params again.
            Observable<String> updateObservable = updateConfig.retry(3L)
                    .filter(o -> o != null) // Continue only if we got a value
                    .observeOn(AndroidSchedulers.mainThread());

            configSubscription = updateObservable.subscribe(new SimpleSubscriber<String>() {
                        @Override
                        public void onNext(String configString) {
                            Logger.debug("Success getting Remote config: " + configString, "CONFIGS", Logger.Level.DETAILS);

                            // Remember current top sites version if it is not stored yet
                            if (!preferences.hasTopSitesVersion()) {
                                // Seeds the baseline from the config held before this update, so a
                                // higher version in the new config is seen as a rise.
                                preferences.setTopSitesVersion(sessionManager.getRemoteConfig().getInteger("homepage/topSitesVersion"));
                            }
                            int oldTopSitesVersion = preferences.getTopSitesVersion();

                            // Storing the success time first pushes nextUpdateTime forward by one
                            // interval, measured from now.
                            preferences.setLastUpdateTime(TimeUtils.getCurrentTime());
                            preferences.setRemoteConfig(configString);

                            sessionManager.updateRemoteConfig(configString);
                            analytics.onRemoteConfigLoaded();
                            analytics.logEvent(AnalyticsEventKey.MISC, AnalyticsEventValue.REMOTE_CONFIG_LOADED);

                            if (sessionManager.getRemoteConfig().getBoolean("settings/allowReportProblem")) {
                                Logger.setLogsHolder(logsHolder);
                            } else {
                                Logger.clearLogsHolder();
                            }

                            searchManager.updateProviders(sessionManager.getRemoteConfig());
                            // Cleared once the config is applied, so a later refreshConfig is no
                            // longer treated as a fetch in progress.
                            configSubscription = null;

                            checkConfigVersion(sessionManager.getRemoteConfig());

                            // Drawn only while no positive value is stored. 1 + nextInt(99) yields
                            // 1 to 99 and is then kept across refreshes.
                            if (preferences.getRandomDevicePercent() <= 0) {
                                Random rnd = new Random();
                                int randomNumber = 1 + rnd.nextInt(99);
                                preferences.setRandomDevicePercent(randomNumber);
                            }

                            Logger.debug("Random number of device is: " + preferences.getRandomDevicePercent(), Logger.Level.DETAILS);

                            int newTopSitesVersion = sessionManager.getRemoteConfig().getInteger("homepage/topSitesVersion");

                            // The version is stored only after the sites are saved, so a failed
                            // download leaves the old version and is retried on the next
                            // successful refresh.
                            if (newTopSitesVersion > oldTopSitesVersion) {
                                String topSitesUrl = sessionManager.getRemoteConfig().getString("homepage/topSitesUrl");
                                if(!TextUtils.isEmpty(topSitesUrl)){
                                    // Bytes are decrypted, empty content is dropped, and the
                                    // parsed top sites are saved to the database, which emits the
                                    // saved list.
                                    Observable<List<TopSiteItem>> downloadObservable = DownloadFileManager.downloadAsBytes(topSitesUrl, apiService)
                                            .map(bytes -> SecureUtils.decrypt(bytes))
                                            .filter(content -> !TextUtils.isEmpty(content))
                                            .flatMap(content -> dbStorage.saveTopSites(new TopSitesConfig(content).getTopSites()));

                                    downloadObservable.subscribe(new SimpleSubscriber<List<TopSiteItem>>() {
                                        @Override
                                        public void onNext(List<TopSiteItem> topSites) {
                                            super.onNext(topSites);

                                            Logger.info("New top sites are saved, size:" + topSites.size(), "CONFIGS");

                                            preferences.setTopSitesVersion(sessionManager.getRemoteConfig().getInteger("homepage/topSitesVersion"));
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            Logger.error(e, "error in download top sites", "CONFIGS");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // HTTP failures are logged by status code and message; any other
                            // throwable is logged with its stack.
                            if (t instanceof HttpException) {
                                HttpException error = (HttpException) t;
                                Logger.error("Failure getting Remote config httpErrorCode:" + error.code() + " message:" + error.message(), "CONFIGS");
                            } else {
                                Logger.error(t, "Failure getting Remote config", "CONFIGS");
                            }
                            // lastUpdateTime is left untouched, so the next refreshConfig call
                            // tries again straight away.
                            configSubscription = null;

                            analytics.logEvent(AnalyticsEventKey.MISC, AnalyticsEventValue.REMOTE_CONFIG_FAILED);
                        }
                    });
        }
    }

    /**
     * The config is updated at the interval given by the remote config, once per day by default.
     *
     * @return time when need check and update app config
     */
    private long nextUpdateTime() {
        long lastUpdateTime = preferences.getLastUpdateTime();
        // The interval is in hours. Zero or anything over 168 falls back to 24, so a value of 6
        // gives the last success time plus 21,600,000 ms.
        int updateInterval = sessionManager.getRemoteConfig().getInteger("settings/configUpdateInterval");
        if (updateInterval == 0 || updateInterval > 24 * 7) {
            updateInterval = 24;
        }
        long updatePeriod = TimeUtils.hoursToMillis(updateInterval);
        return lastUpdateTime + updatePeriod;
    }

    /**
     * collectParams must run before getParams. If encryption throws, the params value is sent as
     * an empty string. The result is a relative path with URL-encoded query values.
     */
    static private String buildConfigUrl(ReportManager reportManager) {

        String reportParams = "";
        try {
            reportManager.collectParams();
            reportParams = SecureUtils.encrypt(reportManager.getParams());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e, "problem with encryption report params");
        }

        return new Uri.Builder()
                .appendEncodedPath("conf/internet_update.enc")
                .appendQueryParameter("pkg", App.getInstance().getPackageName())
                .appendQueryParameter("v", "3.4.12")
                .appendQueryParameter("pv", "1")
                .appendQueryParameter("params", reportParams)
                .build().toString();
    }

    protected void checkConfigVersion(RemoteConfig config) {
        // Every successful refresh that reports a code above 304012 resets the counter to 0, so
        // the next shouldUpdate call shows the prompt.
        if (config.getInteger("app/latestVerCode") > 304012) {
            preferences.setUpdateShownCount(0);
        }
    }

    @Override
    public final boolean shouldUpdate() {

        // Configs at or below 304012, including those without the key if it reads as 0, never
        // prompt.
        if (sessionManager.getRemoteConfig().getInteger("app/latestVerCode") <= 304012) {
            return false;
        }

        int updateCounter = preferences.getUpdateShownCount();
        long lastCounterTime = preferences.getLastUpdateShownTime();
        long currentTime = TimeUtils.getCurrentTime();
        boolean isNeedUpdate;

        // The prompt shows the first time, and again after 24 h when shown once. After that it
        // shows weekly, or always when mandatory.
        if (updateCounter == 0 || (updateCounter == 1 && currentTime > lastCounterTime + DateUtils.DAY_IN_MILLIS) || currentTime > lastCounterTime + DateUtils.WEEK_IN_MILLIS
                || sessionManager.getRemoteConfig().getBoolean("app/isMandatory")) {
            // Trace: count 1 and last shown 25 hours ago gives true through the 24-hour branch;
            // count 2 or 3 needs more than seven days unless the config marks the update
            // mandatory.
            isNeedUpdate = true;
        } else {
            isNeedUpdate = false;
        }

        if (isNeedUpdate) {
            preferences.setLastUpdateShownTime(currentTime);
            if (updateCounter < 3) {
                // The count stops at 3. Counts 2 and 3 follow the same weekly rule, and the cap
                // keeps the stored value from growing.
                preferences.setUpdateShownCount(++updateCounter);
            }
        }

        return isNeedUpdate;
    }
}
