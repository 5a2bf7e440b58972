/*
 * Wraps the start of a download in an RxJava Observable whose work runs on the io scheduler and
 * whose results are delivered on the Android main thread. Images are handed to
 * DownloadFileManager's download service, with a default file name, in the downloads folder. Any
 * other content type treats url as base64 data: it decodes the data to a file there, posts a
 * completion notification and sends local start and completion broadcasts. Nothing runs until
 * subscription, and each subscription repeats the work.
 */
package com.web.browser.ui.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.DownloadFileManager;
import com.web.browser.managers.FileConverterManager;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.widgets.ContentType;
import com.web.browser.utils.FileUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ObservableUtils {
    public static Observable downloadObservable(final String url, ContentType contentType) {
        Observable observable;
        // Only ContentType.IMAGE takes the service path; every other value, null included, takes
        // the base64 branch.
        if(contentType == ContentType.IMAGE) {
            observable = Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object subscriber) {
                    DownloadFileManager.startDownloadService(url, FileUtils.buildDefaultImageName(url), FileUtils.getDownloadsDirectory().getAbsolutePath());
                }
            });
        } else {
            observable = Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object subscriber) {
                    // Image URLs get this broadcast from DownloadFileManager.startDownloadService.
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("download_start_action"));
                    // The decoded file's name and parent folder feed both the notification and the
                    // completion broadcast.
                    File downloadFile = FileConverterManager.decodeBase64ToFile(url, FileUtils.getDownloadsDirectory().getAbsolutePath());
                    NotificationUtils.showDownloadNotification(App.getInstance().getString(R.string.download_complete), downloadFile.getName(), Uri.fromFile(downloadFile));
                    Intent intent = new Intent("download_completed_action");
                    // DownloadData carries the file name and folder path, and the boolean extra
                    // marks this completion as a decoded base64 image for receivers.
                    intent.putExtra("download_data", new DownloadData(downloadFile.getName(), downloadFile.getParentFile().getAbsolutePath()));
                    intent.putExtra("download_is_base64_image", true);
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                }
            });
        }

        // subscribeOn(io) keeps the decoding and the service start off the main thread, and
        // observeOn moves delivery to subscribers onto the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
