/*
 * Downloads the ad-block database when the remote config announces a new signature, checks it by
 * SHA-256 and hands it to the AdBlocker. checkConfigVersion runs after the base config check and
 * decides whether to start a download and with what delay. forceAdBlockUpdate cancels any pending
 * run and starts one at once. downloadAdBlockData builds a single Rx chain: a delayed download
 * into a temp file, retries, a hash comparison, a rename to the main file, then delivery on the
 * main thread. updateSubscription marks a run in progress and both subscriber callbacks clear it;
 * preferences keep the mismatch counter and the blacklisted signature across runs.
 */
package com.web.browser.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.RemoteConfig;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;

public class UpdateTaskManagerWithAdBlock extends UpdateTaskManagerBaseImpl {

    /**
     * Handle of the current download chain; while it is non-null and still subscribed,
     * downloadAdBlockData returns without starting another run.
     */
    public Subscription updateSubscription;

    /**
     * Passed to AdBlocker.processDownloadedFile. When true, a first load starts with no delay and
     * the "ready" toast is not shown; it is reset to false after every successful delivery.
     */
    public boolean isActivatedBeforeDataReady;

    /**
     * One-shot flag: the next failure sends the error broadcast and then clears it.
     */
    public boolean notifyOnError = false;

    /**
     * Volatile because it is set inside flatMap, which runs after the delay on RxJava's delay
     * scheduler, and cleared in the callbacks on the main thread.
     */
    public volatile boolean isDownloading = false;

    @Inject
    protected AdBlocker adBlocker;

    public UpdateTaskManagerWithAdBlock(AdBlocker adBlocker) {
        this.adBlocker = adBlocker;
    }


    @Override
    protected final void injectDependencies() {
        // Field injection through the application component fills the base-class fields and
        // adBlocker.
        App.getInstance().appComponent.inject(this);
    }

    @Override
    protected final void checkConfigVersion(RemoteConfig remoteConfig) {
        super.checkConfigVersion(remoteConfig);
        String adBlocksSignature = remoteConfig.getString("adBlock/signature");
        // A download is considered only when 304012 is greater than the config's minSupportedApp
        // and the announced signature is not the one blacklisted after repeated hash mismatches;
        // the comparison ignores case.
        if (304012 > remoteConfig.getInteger("adBlock/minSupportedApp") && !adBlocksSignature.equalsIgnoreCase(preferences.getAdblockBlackDataSignature())) {
            if (!adBlocker.isDataLoaded()) {
                Logger.warn("Load AdBlock data we don't have any data", "AD_BLOCK");
                // With no data loaded, the delay is 0 ms if isActivatedBeforeDataReady is set and
                // 30,000 ms otherwise; this first load skips the Wi-Fi-only check.
                downloadAdBlockData(isActivatedBeforeDataReady ? 0 : 30 * 1000);
            } else if (!adBlocksSignature.equalsIgnoreCase(adBlocker.getDataSignature())) {
                // Replacing data that is already loaded respects the Wi-Fi-only preference; the
                // next config check tries again.
                if (!DeviceUtils.isWifiConnected() && preferences.isUpdateOnWifiOnly()) {
                    Logger.warn("We have update for Adblock but connection is NOT WIFI, signature:" + adBlocksSignature, "AD_BLOCK");
                } else {
                    Logger.debug("Load update for AdBlock data, signature is:" + adBlocksSignature, "AD_BLOCK");
                    // 5 × 60 × 1000 = 300,000 ms, so an update starts five minutes after the
                    // config check.
                    downloadAdBlockData(5 * 60 * 1000);
                }
            }
        }
    }

    public final void forceAdBlockUpdate() {
        Logger.debug("Update AdBlocker with force mode isActivatedBeforeDataReady: " + isActivatedBeforeDataReady, "AD_BLOCK");
        // Same gate as in checkConfigVersion, but the blacklisted signature is not checked here.
        if (304012 > sessionManager.getRemoteConfig().getInteger("adBlock/minSupportedApp")) {
            // Cancelling and nulling the old chain keeps downloadAdBlockData from returning early
            // on its in-progress check.
            if (updateSubscription != null) {
                if (!updateSubscription.isUnsubscribed()) {
                    updateSubscription.unsubscribe();
                }
                updateSubscription = null;
            }
            // A zero delay also means a signature mismatch in this run never raises the stored
            // error counter.
            downloadAdBlockData(0);
        }
    }

    private void downloadAdBlockData(long delayInterval) {
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            Logger.info("Update AdBlockerData already run", "AD_BLOCK");
            return;
        }

        final String url = sessionManager.getRemoteConfig().getString("adBlock/updateUrl");
        // With no URL, nothing is subscribed, so neither callback runs and no broadcast is sent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.info("Try to download AdBlocker Data", "AD_BLOCK");

        File filesDir = FileUtils.getFilesDirectory();
        final File tmpFile = new File(filesDir, "adblock_temp.db");
        // Removes any temp file left by an earlier run before a new download writes to it.
        FileUtils.deleteIfRegularFile(tmpFile);
        // The expected signature is captured now; onNext reads it again from the config when the
        // file arrives.
        final String signature = sessionManager.getRemoteConfig().getString("adBlock/signature");

        Observable<File> fileObservable = Observable.just(url)
                .delay(delayInterval, TimeUnit.MILLISECONDS)
                .flatMap(s -> {
                    isDownloading = true;
                    return DownloadFileManager.downloadToFile(url, tmpFile, apiService);
                })
                .map(file -> {
                    // A null result becomes an error, which the retry below turns into a new
                    // attempt.
                    if (file == null) {
                        throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException("[Adblock] file url or connection problem", "signature_is_empty"));
                    }
                    return file;
                });

        // retry(3) resubscribes the whole download chain, delay included, so there are up to four
        // attempts, each waiting delayInterval. Hash errors happen after this point and are not
        // retried. A result that is not a regular file is dropped, and the chain ends without a
        // value.
        Observable<File> retryObservable = fileObservable.retry(3L)
                .filter((File f) -> FileUtils.isRegularFile(f))
                .map((File f) -> FileUtils.computeSha256(f))
                // Accept the file only if its hash matches the expected signature; after repeated mismatches the signature is blacklisted
                .map(hash -> {
                    // On a match, the blacklist and counter are cleared and the temp file replaces
                    // adblock.db.
                    if (!TextUtils.isEmpty(signature) && signature.equalsIgnoreCase(hash)) {
                        preferences.setAdblockBlackDataSignature(null);
                        preferences.setErrorAdblockDataCounter(0);
                        File mainAdblockFile = new File(filesDir, "adblock.db");
                        FileUtils.deleteIfRegularFile(mainAdblockFile);
                        // renameTo reports failure by returning false; that becomes an error, so
                        // the caller never receives a missing file.
                        if (tmpFile.renameTo(mainAdblockFile)) {
                            return mainAdblockFile;
                        } else {
                            throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException("[Adblock] Error write temp file", "problems_with_file_rename"));
                        }
                    } else {
                        int counter = preferences.getErrorAdblockDataCounter();
                        String eventLabel = TextUtils.isEmpty(hash) ? "signature_is_empty" : hash;
                        // Example: starting from 0, mismatches in delayed runs store 1, 2, 3 and
                        // 4. The fifth reads 4, which is greater than 3, so the counter resets and
                        // the signature is blacklisted, and checkConfigVersion stops downloading
                        // it.
                        if (counter > 3) {
                            preferences.setErrorAdblockDataCounter(0);
                            preferences.setAdblockBlackDataSignature(signature);
                            throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException("[Adblock] Error signature is not equals and save signature like black", eventLabel));

                        } else if (delayInterval != 0) {
                            // Only runs with a nonzero delay raise the counter; forced runs and
                            // immediate first loads leave it unchanged.
                            preferences.setErrorAdblockDataCounter(++counter);
                        }
                        throw Exceptions.propagate(new AdBlockDownloadedFileBrokenException(String.format("[Adblock] Error signature is not equals: %s, thread: %s", hash, Thread.currentThread().getName()), eventLabel));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());


        // Callbacks are delivered on the main thread because of observeOn.
        updateSubscription = retryObservable.subscribe(
                new SimpleSubscriber<File>() {
                    @Override
                    public void onNext(File adblockFile) {
                        // Clearing the handle lets the next config check or forced update start a
                        // new download.
                        isDownloading = false;
                        updateSubscription = null;
                        if (adblockFile != null) {
                            String signature = sessionManager.getRemoteConfig().getString("adBlock/signature");
                            Logger.debug("Receive new AdBlock Data from file " + adblockFile.getAbsolutePath() + ", auto enable status:" + isActivatedBeforeDataReady, "AD_BLOCK");
                            // The signature passed here is re-read from the config, not the one
                            // the hash was checked against.
                            adBlocker.processDownloadedFile(adblockFile, signature, isActivatedBeforeDataReady);
                            // The toast appears only if the user had not activated blocking before
                            // the data was ready and has update notifications enabled.
                            if (!isActivatedBeforeDataReady && preferences.isNotifyOnUpdate()) {
                                ToastUtils.showToastFromResource(R.string.adblock_database_ready);
                            }
                            isActivatedBeforeDataReady = false;
                            analytics.logEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCKUPDATE_, signature);
                            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("download_adblock_file_with_success_action"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure with the signature captured when the run started.
                        analytics.logEvent(AnalyticsEventKey.ADBLOCK, AnalyticsEventValue.ADBLOCK_UPDATE_FAILED_, signature);
                        Logger.error(e, "Error update AdBlock data", "CONFIGS");
                        if (notifyOnError) {
                            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("download_adblock_file_with_error_action"));
                            notifyOnError = false;
                        }
                        // Clearing both fields lets a later config check or forced update retry
                        // the download.
                        isDownloading = false;
                        updateSubscription = null;
                    }
                });
    }

}
