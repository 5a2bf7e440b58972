package com.web.browser.ui.utils;

import android.content.res.Configuration;

import com.internet.webbrowser.R;
import com.web.browser.App;
import com.web.browser.utils.DeviceUtils;

public class DimensUtils {
    public static int getPixelOffset(int dimenId) {
        return App.getInstance().getResources().getDimensionPixelOffset(dimenId);
    }

    public static int getItemWidth() {
        // Landscape gives three columns; portrait gives two. Example: a
        // 1080 px screen in portrait, with micro = 4 and normal = 16, gives 540 - 8 - 32 = 500.
        return App.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE?DeviceUtils.getScreenWidth() / 3 - getPixelOffset(R.dimen.default_micro) * 2 - getPixelOffset(R.dimen.default_normal) * 2:DeviceUtils.getScreenWidth() / 2 - getPixelOffset(R.dimen.default_micro) * 2 - getPixelOffset(R.dimen.default_normal) * 2;
    }
}
