package com.web.browser.ui.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.web.browser.App;

public class ToastUtils {
    public static void showToast(String message) {
        // The application context means no activity is needed,
        // but this must be called on a thread with a Looper.
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToastFromResource(@StringRes int resId) {
        Toast.makeText(App.getInstance(), App.getInstance().getString(resId), Toast.LENGTH_LONG).show();
    }
}
