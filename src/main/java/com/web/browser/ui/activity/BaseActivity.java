/*
 * Base activity for the app's screens: it logs lifecycle steps, keeps the download receiver
 * registered between onStart and onStop, tracks at most one shown dialog per dialog class and
 * dismisses any still open in onDestroy. It also holds back an Rx subscription until a runtime
 * permission is granted: requestPermission stores the observable and subscriber, and
 * onRequestPermissionsResult subscribes them when the grant arrives under the same request code.
 * Subclasses hook dependency injection into onCreate through inject().
 */
package com.web.browser.ui.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.managers.Analytics;
import com.web.browser.managers.Logger;
import com.web.browser.network.SimpleSubscriber;
import com.web.browser.network.models.DownloadData;
import com.web.browser.ui.utils.ToastUtils;
import com.web.browser.utils.AnalyticsEventKey;
import com.web.browser.utils.AnalyticsEventValue;
import com.web.browser.utils.DeviceUtils;
import com.web.browser.utils.DownloadBroadcastReceiver;
import com.web.browser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

public class BaseActivity extends AppCompatActivity implements RequestPermissionContext,
        ShowMessage {

    /**
     * Listens for download broadcasts only between onStart and onStop, since it is registered and
     * unregistered with the local broadcast manager in those two callbacks.
     */
    private DownloadBroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver();
    /**
     * Open dialogs keyed by their runtime class, so showDialog refuses a second dialog of the same
     * class. It is created in onCreate, so showDialog must not run before that.
     */
    HashMap<Class, Dialog> dialogKeeper;
    /**
     * Work held back by requestPermission until the permission result arrives; cleared when it
     * runs at once or in onDestroy.
     */
    private rx.Observable permissionObservable;
    private Subscriber permissionSubscriber;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the rest of any subclass onCreate that calls super first, so fields injected
        // here, such as ReportActivity's fragment, are set before createFragment uses them.
        inject();
        Logger.debug("Create activity:" + getClass().getSimpleName(), "LIFECYCLE");
        dialogKeeper = new HashMap<>(5);
    }

    protected void inject () {
    }

    @Override
    protected void onResume () {
        super.onResume();
        Logger.debug("Resume activity:" + getClass().getSimpleName(), "LIFECYCLE");
    }

    @Override
    protected void onStart () {
        super.onStart();
        downloadReceiver.register(LocalBroadcastManager.getInstance(this), this);
    }

    @Override
    protected void onStop () {
        super.onStop();
        downloadReceiver.unregister(LocalBroadcastManager.getInstance(this));
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        permissionObservable = null;
        permissionSubscriber = null;
        Logger.debug("DialogKeeper size:" + dialogKeeper.size(), "LIFECYCLE", Logger.Level.DETAILS);
        // Iterate over a copy, since entries are removed from the keeper while dismissing
        rx.Observable<Class> clear = rx.Observable.from(new ArrayList<>(dialogKeeper.entrySet())).map(entry -> {
            // The entry is removed before dismiss, so the keeper ends empty whenever the dismiss
            // listener runs.
            dialogKeeper.remove(entry.getKey());
            entry.getValue().dismiss();
            return entry.getKey();
        });
        clear.subscribe(new SimpleSubscriber<Class>() {
            @Override
            public void onNext (Class dialogClass) {
                Logger.debug("Dismiss dialog:" + dialogClass.getSimpleName(), "LIFECYCLE", Logger.Level.DETAILS);
            }
        });

        Logger.debug("Destroy activity:" + getClass().getSimpleName(), "LIFECYCLE");
    }

    /**
     * Shows the dialog only if no dialog of its class is tracked. For example, showing a second
     * instance of one dialog class while the first is open dismisses the new one and leaves the
     * first. The dismiss listener drops the entry so that class can be shown again.
     */
    public final void showDialog (Dialog dialog) {
        if (dialogKeeper.get(dialog.getClass()) == null) {
            dialogKeeper.put(dialog.getClass(), dialog);
            dialog.show();
            dialog.setOnDismissListener(dismissed -> {
                if (dismissed != null) {
                    dialogKeeper.remove(dismissed.getClass());
                }
            });
        } else {
            dialog.dismiss();
        }
    }

    @Override
    public void showDownloadCompleted (DownloadData downloadData, Analytics analytics) {
        Logger.info("Show download completed file: " + downloadData.fileName + " Toast", "DOWNLOAD");
        ToastUtils.showToast(String.format(getString(R.string.file_is_downloaded_format), downloadData.fileName));
    }

    @Override
    public void showMessage (String message, boolean isError) {

    }

    /**
     * Static so it can be called with any view. The string resource is a format with one
     * placeholder for the file name, and setDuration(10000) replaces LENGTH_LONG with 10000 ms.
     */
    protected static void showDownloadSnackBar (View coordinatorLayout, DownloadData downloadData, Analytics analytics) {
        String message = App.getInstance().getString(R.string.file_is_downloaded_format);
        Logger.info("Show download completed file: " + downloadData.fileName + " Snack Bar", "DOWNLOAD");
        Snackbar snackbar = Snackbar.make(coordinatorLayout, String.format(message, downloadData.fileName), Snackbar.LENGTH_LONG);
        snackbar.setDuration(10000).setAction(R.string.open, v -> {
            // The Open action logs whether an image or another file was opened. It then opens the
            // file itself when the device can handle it, and otherwise the downloads screen.
            boolean isImageFile = FileUtils.isImageFile(downloadData.fileName);
            analytics.logEvent(AnalyticsEventKey.CONTENT, isImageFile ? AnalyticsEventValue.IMAGE_DWNLD_OPEN : AnalyticsEventValue.FILE_DWNLD_OPEN);
            if (DeviceUtils.canOpenFile(downloadData.fileName, downloadData.directory)) {
                Logger.debug("Open intent for file:" + downloadData.fileName, "DOWNLOAD");
                Uri uri = Uri.fromFile(new File(downloadData.directory, downloadData.fileName));
                DeviceUtils.openFile(downloadData.fileName, uri);
            } else {
                DeviceUtils.openDownloads();
            }
        }).show();
    }

    @Override
    public final void requestPermission (rx.Observable observable, Subscriber subscriber, String permission) {
        // When the permission is already held, the observable is subscribed at once and any stored
        // work is cleared.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionObservable = observable;
            permissionSubscriber = subscriber;
            // When a rationale is due, only a toast is shown and no system request is made, so the
            // stored work waits.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ToastUtils.showToastFromResource(R.string.allow_permission_to_download
                );
            } else {
                Logger.info("Show request permissions: " + permission + " dialog", "LIFECYCLE");
                // This request code must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{permission},
                        223);
            }
        } else {
            observable.subscribe(subscriber);
            permissionSubscriber = null;
            permissionObservable = null;
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 223: {
                // Only the first result is checked, since requestPermission asks for one
                // permission at a time. An empty array, as when the request is cancelled, counts
                // as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionObservable != null) {
                        permissionObservable.subscribe(permissionSubscriber);
                    }
                } else {
                    Logger.warn("Permission denied for:" + TextUtils.join(", ", permissions));
                }
                break;
            }
        }
    }
}
