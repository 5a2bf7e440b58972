/*
 * Static helpers that start external views or app activities from a URL, deep link or activity
 * name. openUrl and openDeepLink fire ACTION_VIEW intents in a new task; launch resolves an
 * activity, broadcasts its extras locally as extras-event, then starts it.
 */
package com.zendalix.sdk.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zendalix.sdk.utils.Utils;

public class ActionManager {

	public static void openUrl(Context context, String url) {
		if (!Utils.isValidUrl(url))
			url = "http://" + url;

		if (Utils.isValidUrl(url)) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(viewIntent);
		}
	}

	public static void openDeepLink(Context context, String deepLink) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(deepLink));
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(viewIntent);
	}

	public static void launch(Context context, String activityName, Bundle extras) {

		try {
			String packageName = context.getPackageName();
			Class cls = null;
			Intent i = null;
			// Matched case-insensitively: launcher uses the package's launch intent, unity a fixed
			// class, and any other name a class under the app package, e.g. Main becomes
			// <package>.Main.
			if (activityName.toLowerCase().equals("launcher")) {
				i = context.getPackageManager().getLaunchIntentForPackage(
						context.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				if (activityName.toLowerCase().equals("unity")) {
					cls = Class
							.forName("com.unity3d.player.UnityPlayerNativeActivity");
				} else {
					cls = Class.forName(packageName + "." + activityName);
				}
				i = new Intent(context, cls);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
			if (extras == null)
				extras = new Bundle();
	
			i.putExtra("reaction-data", extras);
	
			Intent intent = new Intent("extras-event");
			intent.putExtras(extras);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			
			context.startActivity(i);
		} catch (Exception e) {
			// the activity could not be started
		}
	}
}
