/*
 * Shows the shared web view as a centred, sized panel over a half-transparent black backdrop, and
 * runs the actions the panel requests. onCreate sets the orientation from the extras and sizes the
 * web view as a percentage of the real screen, with an optional aspect ratio. It then goes full
 * screen and broadcasts web-view-destroy with status true. onDestroy detaches and destroys the web
 * view and broadcasts status false. handleAction looks up an action id in the actions JSON of the
 * launch intent, then opens a URL, another activity or a deep link, or just closes.
 */
package com.zendalix.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zendalix.sdk.http.WebViewLoader;
import com.zendalix.sdk.messaging.ActionManager;
import com.zendalix.sdk.messaging.Html;
import com.zendalix.sdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacementActivity extends Activity {
    Activity activity;
    RelativeLayout container;
    RelativeLayout.LayoutParams containerParams;
    WebViewLoader loader;

    protected void onCreate(Bundle bundle) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        super.onCreate(bundle);
        this.activity = this;
        Bundle extras = getIntent().getExtras();
        this.container = new RelativeLayout(this);
        this.containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The colour is half-transparent black. A tap on the backdrop outside the web view
        // finishes the activity.
        this.container.setBackgroundColor(Color.parseColor("#80000000"));
        this.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlacementActivity.this.finish();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.loader = Html.loader;
        this.loader.setContext(this);
        this.loader.webView.setLayoutParams(layoutParams);
        // Extras must be present. orientation 0 locks portrait and 1 locks landscape; any other
        // value leaves the orientation to the system.
        switch (extras.getString("orientation", "")) {
            case "0":
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case "1":
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
        this.container.addView(this.loader.webView);
        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) this.loader.webView.getLayoutParams();
        // percentage is required and must parse as an integer. Values outside 1 to 100 leave the
        // web view filling the container.
        int percentage = Integer.parseInt(extras.getString("percentage"));
        if (percentage <= 100 && percentage > 0) {
            int width;
            int height;
            // getRealSize includes the system bar areas. When it is unavailable, the width stays
            // zero and DisplayMetrics supplies the size instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                Point point = new Point();
                try {
                    getWindowManager().getDefaultDisplay().getRealSize(point);
                    width = point.x;
                    height = point.y;
                } catch (NoSuchMethodError e) {
                    width = 0;
                    height = 10;
                }
            } else {
                width = 0;
                height = 0;
            }
            if (width == 0) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                height = displayMetrics.heightPixels;
            }
            // Example for 1080x1920 at 80 percent: 864 by 1536. ratio is a percentage of the other
            // side. With ratio 56.25, the height becomes floor(56.25 × 864 / 100) = 486; with
            // vertical set to 1, the width becomes floor(56.25 × 1536 / 100) = 864 instead.
            int scaledWidth = (percentage * width) / 100;
            int scaledHeight = (percentage * height) / 100;
            String ratio = extras.getString("ratio", "");
            if (!ratio.equals("")) {
                float ratioValue = Float.parseFloat(ratio);
                if (extras.getString("vertical", "").equals("1")) {
                    scaledWidth = (int) Math.floor(ratioValue * scaledHeight / 100.0f);
                } else {
                    scaledHeight = (int) Math.floor(ratioValue * scaledWidth / 100.0f);
                }
            }
            webViewParams.width = scaledWidth;
            webViewParams.height = scaledHeight;
            this.loader.webView.setLayoutParams(webViewParams);
        }
        // requestWindowFeature must run before setContentView, which comes last here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars with sticky immersive mode, so the panel returns to
        // full screen after a swipe reveals the bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        notifyWebViewState(true);
        setContentView(this.container, this.containerParams);
    }

    /**
     * Sends web-view-destroy as a local broadcast: status true when the panel is shown, false once
     * its web view has been destroyed.
     */
    private void notifyWebViewState(boolean active) {
        Intent intent = new Intent("web-view-destroy");
        intent.putExtra("status", active);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * Each array entry with a matching id is acted on. Its a field names the action and its v
     * field holds the value; both are empty if absent. url, activity and deepLink pass v to
     * ActionManager and then finish, close just finishes, and other actions do nothing. When
     * activity_params is present, it is turned into key-value pairs from its k and v fields.
     */
    public final void handleAction(String actionId) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String actions = extras.getString("actions", "'");
            if (!actions.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(actions);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject.has("id") && jsonObject.getString("id").equals(actionId)) {
                                String action;
                                String value;
                                if (jsonObject.has("a")) {
                                    action = jsonObject.getString("a");
                                } else {
                                    action = "";
                                }
                                if (jsonObject.has("v")) {
                                    value = jsonObject.getString("v");
                                } else {
                                    value = "";
                                }
                                if (action.equals("url")) {
                                    ActionManager.openUrl(this, value);
                                    finish();
                                } else if (action.equals("close")) {
                                    finish();
                                } else if (action.equals("activity")) {
                                    ActionManager.launch(this, value,
                                            jsonObject.has("activity_params")
                                            ? JsonUtils.parseKeyValuePairs(jsonObject.getString("activity_params"), "k", "v") : null);
                                    finish();
                                } else if (action.equals("deepLink")) {
                                    ActionManager.openDeepLink(this, value);
                                    finish();
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    // invalid actions are skipped
                }
            }
        }
    }

    public void onDestroy() {
        try {
            // A failed removal is ignored, so the web view is still torn down and the false status
            // is still sent.
            this.container.removeView(this.loader.webView);
        } catch (Exception e) {
        }
        this.loader.webView.removeAllViews();
        this.loader.webView.destroy();
        notifyWebViewState(false);
        super.onDestroy();
    }
}
