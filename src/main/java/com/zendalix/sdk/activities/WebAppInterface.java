package com.zendalix.sdk.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.zendalix.sdk.messaging.ActionManager;
import com.zendalix.sdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class provides methods for auto binding with JavaScript running inside WebView
 * Allows JavaScript calls for closing and opening placements
 */
public class WebAppInterface {
    public Context context;
    int mode=0;
    private OnLoadListener listener;
    private boolean loaded =false;

    /**
     * A constructor to set the context of calling activity and the event listener
     * @param context the current activity context
     * @param listener event listener
     */
    public WebAppInterface(Context context, OnLoadListener listener) {
        this.context = context;
        this.listener=listener;
    }

    /**
     * A method that is bound with JavaScript running inside placement
     */
    @JavascriptInterface
    public void loaded(){
        if(listener!=null && !loaded){
            loaded = true;
            listener.onLoad();
        }
    }

    /**
     * A method that is bound with JavaScript running inside placement
     * Closes placement
     */
    @JavascriptInterface
    public void close(){
        if(mode==1){
            Handler mainHandler = new Handler(context.getMainLooper());
            Runnable dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    ((FloatingWindow)context).dismiss();
                }
            };
            mainHandler.post(dismissRunnable);
        }else{
            ((Activity)context).finish();
        }
    }

    /**
     * A method that can be bound with JavaScript running inside placement
     * Opens the URL that is passed as a parameter
     * @param url URL to open
     */
    @JavascriptInterface
    public void openURL(String url){

        if(url!=null && !url.equals("")){
            if(mode==1){
                ActionManager.openUrl((FloatingWindow)context, url);
            }else{
                ActionManager.openUrl((PlacementActivity)context, url);
            }
        }

    }

    /**
     * A method that can be bound with Javascript running inside placement
     * Performs the action with the given id, or passes it to the placement activity
     * @param action id of the action to perform
     */
    @JavascriptInterface
    public void doAction(final String action){
        if(action!=null && !action.equals("")){
            if(mode==1) {
                Handler mainHandler = new Handler(context.getMainLooper());
                Runnable actionRunnable = new Runnable() {
                    @Override
                    public void run() {
                        FloatingWindow window = (FloatingWindow)context;
                        Bundle extras = window.startIntent.getExtras();
                        if(extras!=null){
                            String actions = extras.getString("actions", "'");
                            if(!actions.equals("")){
                                try{
                                    JSONArray actionsArray = new JSONArray(actions);
                                    if(actionsArray.length() > 0){
                                        for (int i=0; i < actionsArray.length(); i++) {
                                            JSONObject currentAction = actionsArray.getJSONObject(i);
                                            if(currentAction.has("id") && currentAction.getString("id").equals(action)){
                                                String type = "";
                                                if(currentAction.has("a")){
                                                    type = currentAction.getString("a");
                                                }
                                                String value = "";
                                                if(currentAction.has("v")){
                                                    value = currentAction.getString("v");
                                                }
                                                if(type.equals("url")){
                                                    ActionManager.openUrl(window, value);
                                                    window.dismiss();
                                                }else if(type.equals("close")){
                                                    window.dismiss();
                                                }else if(type.equals("activity")){
                                                    Bundle activityParams = null;
                                                    if(currentAction.has("activity_params")){
                                                        activityParams = JsonUtils.parseKeyValuePairs(currentAction.getString("activity_params"), "k", "v");
                                                    }
                                                    ActionManager.launch(window, value, activityParams);
                                                    window.dismiss();
                                                }else if(type.equals("deepLink")){
                                                    ActionManager.openDeepLink(window, value);
                                                    window.dismiss();
                                                }
                                            }
                                        }
                                    }
                                }catch(Throwable t){
                                    // invalid actions are skipped
                                }
                            }
                        }
                    }
                };
                mainHandler.post(actionRunnable);
            }else{
                ((PlacementActivity)context).handleAction(action);
            }

        }
    }

    /**
     * An interface providing loaded event
     */
    public interface OnLoadListener {
        public void onLoad();
    }
}
