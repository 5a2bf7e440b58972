package com.web.browser.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Logger;
import com.web.browser.network.ApiService;
import com.web.browser.network.ProgressResponseBody;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.utils.NotificationUtils;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.FileUtils;
import com.web.browser.utils.RandomUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action3;
import rx.schedulers.Schedulers;

/**
 * Service for downloading files in background.
 */
public class DownloadService extends Service {

    @Inject
    ApiService apiService;

    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must run before apiService is used anywhere in this service.
        App.getInstance().appComponent.inject(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This service is start-only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the intent can be null. Such starts, and starts without
        // extras, do nothing.
        if (intent != null) {
            Bundle args = intent.getExtras();
            if (args != null) {
                final String downloadLink = args.getString("download_link");
                final String fileName = args.getString("download_file_name");
                final String fileLocation = args.getString("download_file_path");
                String cookieHeader = args.getString("download_header");

                // create download notification id
                final int notificationId = RandomUtils.randomNumber();
                // folder for storing download files
                File dir = new File(fileLocation);
                // An existing folder is reused; otherwise it is created. If neither works, no
                // download starts and an error broadcast is sent instead.
                if (FileUtils.isExistingDirectory(dir) || dir.mkdirs()) {
                    final DownloadData downloadData = new DownloadData(fileName, fileLocation);
                    // notify about downloading to subscribers
                    final Intent downloadProgressIntent = new Intent("download_progress_action");
                    // This first broadcast carries DownloadData built from the name and folder
                    // only, before any bytes arrive.
                    downloadProgressIntent.putExtra("download_data", downloadData);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(downloadProgressIntent);
                    // show downloading notification
                    Notification notification = new NotificationCompat.Builder(this)
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setContentTitle(downloadData.fileName)
                            .setContentText(String.format(getString(R.string.downloading_format), downloadData.fileName))
                            .setAutoCancel(true)
                            .build();
                    notificationManager.notify(notificationId, notification);
                    // create observable with downloading operation
                    Observable<DownloadData> downloadingObservable = Observable.just(notificationId)
                            // download data in IO scheduler
                            .subscribeOn(Schedulers.io())
                            .map(id -> downloadFile(id, downloadLink, fileName, fileLocation, cookieHeader))
                            // skip failed downloads
                            .filter(data -> data != null)
                            // deliver results on the main thread
                            .observeOn(AndroidSchedulers.mainThread());
                    // Failed downloads return null and are filtered out before this subscriber, so
                    // it only ever sees completed files.
                    downloadingObservable.subscribe(new SimpleSubscriber<DownloadData>() {
                        @Override
                        public void onNext(DownloadData downloadData) {
                            // send download data to all who can be interested in it
                            final Intent downloadCompletedIntent = new Intent("download_completed_action");
                            downloadCompletedIntent.putExtra("download_data", downloadData);
                            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(downloadCompletedIntent);

                            // Show 100% of downloading and make it clickable
                            NotificationUtils.showNotification(
                                    notificationManager,
                                    notificationId,
                                    getString(R.string.download_complete),
                                    downloadData.fileName,
                                    Uri.fromFile(new File(downloadData.filePath, downloadData.fileName)));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.error(throwable, "Error download file :(", "DOWNLOAD");
                        }
                    });
                } else {
                    Logger.error("External storage doesn't available", "DOWNLOAD");
                    String errorMessage = String.format(getString(R.string.file_is_not_downloaded_format), fileName);
                    // data model is empty because it's failed download
                    DownloadData downloadData = new DownloadData();
                    // notify about failed download
                    final Intent downloadErrorIntent = new Intent("download_error_action");
                    downloadErrorIntent.putExtra("download_error_message", errorMessage);
                    downloadErrorIntent.putExtra("download_data", downloadData);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(downloadErrorIntent);
                    // remove notification
                    notificationManager.cancel(notificationId);
                }
            }
        }
        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which the check above handles.
        return START_STICKY;
    }

    /**
     * Fetch the file with the specified file name.
     *
     * @param notificationId    id of notification in download manager
     * @param downloadLink      link to download file
     * @param requestedFileName name of the file which is downloaded
     * @param filePath          folder where the file is stored
     * @param cookieHeader      cookie header form original page
     * @return {@link DownloadData} when it is successfully downloaded otherwise null
     */
    final DownloadData downloadFile(int notificationId, String downloadLink, String requestedFileName, final String filePath, String cookieHeader) {
        // create request for OkHttp
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(downloadLink);

        // if we don't have cookie header then try to get cookie from cookie manager
        if (TextUtils.isEmpty(cookieHeader)) {
            // When the caller passes no cookie header, the cookies the WebView stored for the link
            // are used, so downloads behind a login keep the session.
            cookieHeader = CookieManager.getInstance().getCookie(downloadLink);
        }
        // put cookie to request header
        if (!TextUtils.isEmpty(cookieHeader)) {
            requestBuilder.addHeader("Cookie", cookieHeader);
        }
        Request request = requestBuilder.build();

        // Progress broadcasts use the requested name, even if Content-Disposition later changes
        // the saved name.
        final String originalFileName = requestedFileName;

        // create OkHttpClient with response interceptor which measure downloading progress
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor((Interceptor.Chain chain) -> {
                    // try to get response from server
                    final Response response = chain.proceed(chain.request());
                    // create new response and replace body with body which measure progress of downloading
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), new Action3<Long, Long, Boolean>() {
                        // Starts at 0, so a first reading of 0% sends nothing.
                        private int lastPercent;

                        @Override
                        public final void call(Long sum, Long total, Boolean finished) {
                            // remember the previous percent value
                            int previousPercent = lastPercent;

                            // calculate percent of stored/total size
                            if (total > 0) {
                                // Computed in long arithmetic, so 512 of 2048 bytes gives 25. The
                                // result is clamped to 0..100 below.
                                lastPercent = (int) ((100 * sum) / total);

                                // check lower and upper bounds
                                if (lastPercent < 0) {
                                    lastPercent = 0;
                                } else if (lastPercent > 100) {
                                    lastPercent = 100;
                                }

                                // update views if percent doesn't equal to the previous percent
                                if (lastPercent != previousPercent) {
                                    // send download data to all who can be interested in it
                                    final Intent downloadProgressIntent = new Intent("download_progress_action");
                                    DownloadData downloadData = new DownloadData(originalFileName, filePath, lastPercent);
                                    downloadProgressIntent.putExtra("download_data", downloadData);
                                    LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(downloadProgressIntent);
                                    // update the downloading notification
                                    Notification notification = new NotificationCompat.Builder(DownloadService.this)
                                            .setSmallIcon(android.R.drawable.stat_sys_download)
                                            .setContentTitle(downloadData.fileName)
                                            .setProgress(100, downloadData.progress, downloadData.progress < 0)
                                            .setContentText(String.format(getString(R.string.downloading_format), downloadData.progress < 0 ? "..." : downloadData.progress + "%"))
                                            .setAutoCancel(true)
                                            .build();
                                    notificationManager.notify(notificationId, notification);

                                    // log only every 10 percent
                                    if (lastPercent % 10 == 0) {
                                        Logger.debug("Download file:" + originalFileName + " " + lastPercent + "per is downloaded", "DOWNLOAD");
                                    }
                                }
                            }
                        }
                    })).build();
                }).build();

        // try to take file name from response header
        String fileName = requestedFileName;
        try {
            final Response downloadResponse = client.newCall(request).execute();
            if (downloadResponse != null) {
                if (downloadResponse.headers() != null) {
                    // Content-Disposition: attachment; filename="fname.ext"
                    String contentDisposition = downloadResponse.headers().get("Content-Disposition");
                    if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.contains("filename=")) {
                        // 9 is the length of "filename=". For attachment; filename="a%20b.pdf";
                        // size=3 the steps below give a%20b.pdf and then a b.pdf.
                        fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + 9);
                        fileName = fileName.replace("\"", "");
                        // cut off everything after ';'
                        if (fileName.contains(";")) {
                            fileName = fileName.substring(0, fileName.indexOf(";"));
                        }
                        // in some case encoded name of the file in response header so we need to decode it
                        try {
                            fileName = URLDecoder.decode(fileName, "UTF-8");
                        } catch (IllegalArgumentException notEncoded) {
                            // a '%' that starts no escape: the name is kept as sent
                        }
                        // keep only the last path segment of the name
                        fileName = new File(fileName).getName();
                        // Stripping directories keeps the file inside filePath. Names that end up
                        // empty, "." or ".." fall back to the requested name.
                        if (TextUtils.isEmpty(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                            fileName = requestedFileName;
                        }
                    }
                }

                // check response code for detecting problems
                if (downloadResponse.isSuccessful()) {

                    // save file
                    // An existing file with the same name in filePath is overwritten.
                    try (ResponseBody responseBody = downloadResponse.body();
                         BufferedSink sink = Okio.buffer(Okio.sink(new File(filePath, fileName)))) {
                        sink.writeAll(responseBody.source());
                    }

                    // create file and add it into download storage
                    File downloadedFile = new File(filePath, fileName);
                    // Registration in downloads and the media scan happen only after the sink is
                    // closed, so both see the complete file.
                    DeviceUtils.addToDownloads(downloadedFile);
                    DeviceUtils.scanMediaFile(downloadedFile);

                    Logger.debug("File is downloaded to:" + downloadedFile.getAbsolutePath(), "DOWNLOAD");
                    // Reports 100% under the final name, which may differ from the requested one.
                    return new DownloadData(fileName, filePath, 100);
                } else {
                    // we should cancel our notification in download manager
                    notificationManager.cancel(notificationId);
                    downloadResponse.close();

                    // report about error
                    Logger.error("Bad download request, " + "HTTP error code: " + downloadResponse.code() + " details:" + (downloadResponse.message() != null ? downloadResponse.message() : ""), "DOWNLOAD");
                }
            }
        } catch (IOException e) {
            Logger.error(e, "Error download file :(", "DOWNLOAD");
            // we should cancel our notification in download manager
            notificationManager.cancel(notificationId);
            // Network or write errors cancel the notification and return null, the same outcome as
            // an unsuccessful HTTP status.
            return null;
        }
        return null;
    }
}
