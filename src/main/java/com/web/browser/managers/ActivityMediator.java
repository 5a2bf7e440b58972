/*
 * Static helpers that open the tabs, report, bookmarks and settings screens from an Activity or a
 * Fragment. Three of them start for a result with fixed request codes (222 tabs, 224 bookmarks,
 * 226 settings), which callers must match in onActivityResult; the report screen is started
 * without one.
 */
package com.web.browser.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.web.browser.ui.activity.BookmarksActivity;
import com.web.browser.ui.activity.ReportActivity;
import com.web.browser.ui.activity.SettingsActivity;
import com.web.browser.ui.activity.TabsActivity;

public class ActivityMediator {
    public static void startTabsActivity(Activity activity, boolean withDataItems) {
        Intent intent = new Intent(activity, TabsActivity.class);
        Bundle bundle = new Bundle();
        // The receiver gets an int rather than a boolean, so true arrives as 1 and false as 0.
        bundle.putInt("tab_data_items", withDataItems ? 1 : 0);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 222);
    }

    public static void startReportActivity(Activity activity, String link) {
        Intent intent = new Intent(activity, ReportActivity.class);
        // TextUtils.isEmpty is true for both null and "", so in either case no "report_link" extra
        // is added.
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra("report_link", link);
        }
        activity.startActivity(intent);
    }

    public static void startBookmarksActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, BookmarksActivity.class), 224);
    }

    public static void startBookmarksActivity(Fragment fragment) {
        // Starting from the fragment routes the result to the fragment's own onActivityResult
        // rather than only to the host activity's.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), BookmarksActivity.class), 224);
    }

    public static void startSettingsActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 226);
    }

    public static void startSettingsActivity(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), SettingsActivity.class), 226);
    }
}
