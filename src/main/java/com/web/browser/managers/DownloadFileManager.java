/*
 * Downloads remote files through the given ApiService, either by asking a background service to
 * fetch them or by returning Rx observables. startDownloadService first sends a local start
 * broadcast, then starts DownloadService with the link, file name and target path as intent
 * extras. downloadToFile streams the response body into a given file and emits that file.
 * downloadAsBytes subscribes on the IO scheduler and passes the response to responseToBytes, which
 * reads the whole body into memory.
 */
package com.web.browser.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.web.browser.App;
import com.web.browser.network.ApiService;
import com.web.browser.services.DownloadService;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class DownloadFileManager {

    public static void startDownloadService(String downloadUrl, String downloadFileName, String downloadFilePath) {
        // The local broadcast goes out before the service is started, so listeners hear of the
        // download before the service has begun any work.
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("download_start_action"));
        Intent intent = new Intent(App.getInstance(), DownloadService.class);
        intent.putExtra("download_link", downloadUrl);
        intent.putExtra("download_file_name", downloadFileName);
        intent.putExtra("download_file_path", downloadFilePath);
        App.getInstance().startService(intent);
    }


    public static Observable<File> downloadToFile(String url, final File destinationFile,
                                                  ApiService apiService) {
        return apiService.downloadFile(url)
                .flatMap(response -> {
                    // Each response becomes its own observable. A body is written out only when
                    // that observable is subscribed, while a missing response or body yields a
                    // single null item instead of an error.
                    Observable<File> responseObservable;
                    if (response != null && response.body() != null) {
                        responseObservable = Observable.create(subscriber -> {
                            try {
                                // The header only feeds the log line: with "attachment;
                                // filename=a.pdf" the stripped name is a.pdf, yet the bytes still
                                // land in destinationFile.
                                String fileName = response.headers().get("Content-Disposition");
                                if (fileName == null) {
                                    fileName = destinationFile.getName();
                                } else {
                                    fileName = fileName.replace("attachment; filename=", "");
                                }
                                Logger.debug("Try to save file: " + fileName, "DOWNLOAD");
                                // The sink and the body are both closed when the block ends, even
                                // if writing fails; an IOException then reaches subscribers
                                // through onError.
                                try (BufferedSink sink = Okio.buffer(Okio.sink(destinationFile));
                                     ResponseBody body = response.body()) {
                                    while (sink.writeAll(body.source()) > 0L) ;
                                }
                                subscriber.onNext(destinationFile);
                                subscriber.onCompleted();
                            } catch (IOException e) {
                                subscriber.onError(e);
                            }
                        });
                    } else {
                        Logger.error("Error save file use path: " + destinationFile.getAbsolutePath(), "DOWNLOAD");
                        responseObservable = Observable.just(null);
                    }
                    return responseObservable;
                });
    }

    public static Observable<byte[]> downloadAsBytes(String url, ApiService apiService) {
        return apiService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .flatMap(DownloadFileManager::responseToBytes);
    }


    static Observable<byte[]> responseToBytes(Response<ResponseBody> response) {
        if (response == null || response.body() == null)
            return Observable.error(new NullPointerException("Error download file to bytes"));

        Observable<byte[]> observable;
        try {
            // bytes() reads the entire body at once, so memory use grows with the file size; an
            // IOException becomes an error item instead of being thrown.
            observable = Observable.just(response.body().bytes());
        } catch (IOException e) {
            observable = Observable.error(e);
        }
        return observable;
    }

}
