package com.zendalix.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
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
        int orientation = -1;
        super.onCreate(bundle);
        this.activity = this;
        Bundle extras = getIntent().getExtras();
        this.container = new RelativeLayout(this);
        this.containerParams = new RelativeLayout.LayoutParams(-1, -1);
        this.container.setBackgroundColor(Color.parseColor("#80000000"));
        this.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlacementActivity.this.finish();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(13, -1);
        layoutParams.addRule(15, -1);
        layoutParams.addRule(14, -1);
        this.loader = Html.loader;
        this.loader.setContext(this);
        this.loader.webView.setLayoutParams(layoutParams);
        switch (extras.getString("orientation", "")) {
            case "0":
                orientation = 1;
                break;
            case "1":
                orientation = 0;
                break;
        }
        switch (orientation) {
            case 0:
                setRequestedOrientation(0);
                break;
            case 1:
                setRequestedOrientation(1);
                break;
        }
        this.container.addView(this.loader.webView);
        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) this.loader.webView.getLayoutParams();
        WebView webView = this.loader.webView;
        int intValue = new Integer(extras.getString("percentage")).intValue();
        if (intValue <= 100 && intValue > 0) {
            int width;
            int height;
            if (Build.VERSION.SDK_INT >= 11) {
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
            int scaledWidth = (int) Math.floor((double) ((intValue * width) / 100));
            int scaledHeight = (int) Math.floor((double) ((intValue * height) / 100));
            new StringBuilder("width = ").append(String.valueOf(scaledWidth));
            new StringBuilder("height = ").append(String.valueOf(scaledHeight));
            new StringBuilder("percentage = ").append(String.valueOf(intValue));
            String ratio = extras.getString("ratio", "");
            if (!ratio.equals("")) {
                Float ratioValue = Float.valueOf(Float.parseFloat(ratio));
                if (extras.getString("vertical", "").equals("1")) {
                    scaledWidth = (int) Math.floor((double) ((ratioValue.floatValue() * ((float) scaledHeight)) / 100.0f));
                } else {
                    scaledHeight = (int) Math.floor((double) ((ratioValue.floatValue() * ((float) scaledWidth)) / 100.0f));
                }
            }
            webViewParams.width = scaledWidth;
            webViewParams.height = scaledHeight;
            webView.setLayoutParams(webViewParams);
        }
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().getDecorView().setSystemUiVisibility(5894);
        notifyWebViewState(true);
        setContentView(this.container, this.containerParams);
    }

    private void notifyWebViewState(boolean active) {
        Intent intent = new Intent("web-view-destroy");
        intent.putExtra("status", active);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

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
                    new StringBuilder("Error parsing actions JSON = ").append(th.getMessage());
                }
            }
        }
    }

    public void onDestroy() {
        try {
            this.container.removeView(this.loader.webView);
        } catch (Exception e) {
        }
        this.loader.webView.removeAllViews();
        this.loader.webView.destroy();
        notifyWebViewState(false);
        super.onDestroy();
    }
}
