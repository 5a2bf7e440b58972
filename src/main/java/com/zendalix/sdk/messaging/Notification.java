/*
 * Builds and posts a system notification from a Bundle of string extras, then broadcasts a local
 * notification-event with state 0. show reads title, body, icon, colour, sound, vibration, images,
 * tap target and buttons from the extras, loading images through loadBitmap, and wraps each tap
 * target in createPendingIntent, which points NotificationActivity at the link, activity or deep
 * link. Every notification uses the same fixed id, so a new one replaces the one shown before.
 * Images are downloaded inside show, on the calling thread.
 */
package com.zendalix.sdk.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.zendalix.sdk.activities.NotificationActivity;
import com.zendalix.sdk.utils.JsonUtils;
import com.zendalix.sdk.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notification {

	private Context context;
	public static final int notificationId = 836102552;

	/**
	 * Set first because createPendingIntent and loadBitmap read this.context.
	 */
	public final void show(final Context context, final Bundle extras) {
		this.context = context;
		String title = extras.getString("title", "");
		String body = extras.getString("body", "");

		String imageUrl = extras.getString("image_url");
		String bigIconUrl = extras.getString("big_icon_url");
		String iconColor = extras.getString("icon_color");

		String vibrate = extras.getString("vibrate");
		String sound = extras.getString("sound");

		// Build notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		title = Utils.replaceProperties(context, title);
		body = Utils.replaceProperties(context, body);

		builder.setContentTitle(title);
		builder.setContentText(body);

		int iconId = 0;

		// Set icon
		String icon = extras.getString("icon");
		// Icon fallback order is the named drawable, then ic_launcher, then the app icon;
		// getIdentifier returns 0 when a name is not found.
		if (icon != null && !icon.equals("")) {
			iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
		}
		if (iconId == 0)
			iconId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
		if (iconId == 0)
			iconId = context.getApplicationInfo().icon;
		builder.setSmallIcon(iconId);

		// Set icon color
		if (iconColor != null && !iconColor.equals("")) {
			try {
				// Adds full alpha to an RRGGBB hex string: FF0000 parses to 16711680, minus
				// 16777216 gives -65536, which is 0xFFFF0000. Text that is not hex, or too large
				// for an int, leaves the colour unset.
				builder.setColor(Integer.parseInt(iconColor, 16) - 16777216);
			} catch (NumberFormatException ex) {
			}
		}

		// Set large icon
		if (bigIconUrl != null && !bigIconUrl.equals("")) {
			// When the large icon and the big picture share a URL, the large icon is cleared
			// instead of being loaded a second time.
			if (bigIconUrl.equals(imageUrl))
				builder.setLargeIcon(null);
			else {
				Bitmap bmp = loadBitmap(bigIconUrl);
				if (bmp != null)
					builder.setLargeIcon(bmp);
			}
		}

		// Set vibrate
		int defaults = 0;
		// Only the exact string 1 turns vibration on.
		if (vibrate != null && vibrate.equals("1"))
			defaults = defaults | NotificationCompat.DEFAULT_VIBRATE;

		// Set sound
		if (sound != null) {
			if (sound.equals("default")) {
				defaults = defaults | NotificationCompat.DEFAULT_SOUND;
			} else {
				if (Utils.isValidUrl(sound)) {
					builder.setSound(Uri.parse(sound));
				} else {
					int id = context.getResources()
							.getIdentifier(sound, "raw", context.getPackageName());
					Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
					builder.setSound(soundUri);
				}
			}
		}
		builder.setDefaults(defaults);

		// Extended notification
		boolean isExtended = false;
		// The big picture style applies only if the image loads; otherwise a non-empty body gets
		// the big text style instead.
		if (imageUrl != null && !imageUrl.equals("")) {
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.setBigContentTitle(title);
			bigPictureStyle.setSummaryText(body);
			Bitmap bmp = loadBitmap(imageUrl);
			// Manually set a big image
			if (bmp != null) {
				bigPictureStyle.bigPicture(bmp);
				builder.setStyle(bigPictureStyle);
				isExtended = true;
			}
		}
		
		// Extended Notification
		if (!isExtended && !body.equals("")) {
			// The text fits in extended style no question asked
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(body);
			builder.setStyle(bigTextStyle);
		}

		String id = extras.getString("id");
		String variant_id = extras.getString("variant_id", "");
		String lang = extras.getString("lang", "");
		String link = extras.getString("url");
		String activity = extras.getString("activity");
		String deepLink = extras.getString("deepLink");
		Bundle activityParams = null;

		// parse activity params, keeping what was read before an error
		try {
			String activityParamsJSON = extras.getString("activity_params");
			if (activityParamsJSON != null) {

				JSONArray activityParamsJSONArray = new JSONArray(activityParamsJSON);

				// An empty array leaves activityParams null, so no activityData extra is added.
				if (activityParamsJSONArray.length() > 0) {
					activityParams = new Bundle();
					for (int i = 0; i < activityParamsJSONArray.length(); i++) {
						JSONObject itemJSON = activityParamsJSONArray
								.getJSONObject(i);
						// Items need both k and v; others are skipped, e.g.
						// [{"k":"level","v":"3"}] yields level=3.
						if (itemJSON.has("k") && itemJSON.has("v"))
							activityParams.putString(itemJSON.getString("k"),
									itemJSON.getString("v"));
					}
				}
			}
		} catch (Throwable t) {
		}

		// the intent run when the notification is tapped
		PendingIntent resultIntent = createPendingIntent("0", link, activity, deepLink, id, variant_id, lang, activityParams);

		builder.setContentIntent(resultIntent);

		// Add buttons
		String buttonsJSONString = extras.getString("buttons");
		if (buttonsJSONString != null) {

			try {
				// A parse error stops the loop; buttons added before it stay on the builder.
				JSONArray jsonArray = new JSONArray(buttonsJSONString);

				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject buttonJSON = jsonArray.getJSONObject(i);

						// Only entries with a label become buttons; url, activity, deepLink, icon
						// and activity_params are each optional.
						if (buttonJSON.has("label")) {

							String label = null;
							if (buttonJSON.has("label"))
								label = buttonJSON.getString("label");
							String buttonLink = null;
							if (buttonJSON.has("url"))
								buttonLink = buttonJSON.getString("url");
							String buttonActivity = null;
							if (buttonJSON.has("activity"))
								buttonActivity = buttonJSON.getString("activity");
							String buttonDeepLink = null;
							if (buttonJSON.has("deepLink"))
								buttonDeepLink = buttonJSON.getString("deepLink");
							String buttonIcon = "";
							if (buttonJSON.has("icon"))
								buttonIcon = buttonJSON.getString("icon");

							Bundle buttonActivityParams = null;

							if (buttonJSON.has("activity_params"))
								buttonActivityParams = JsonUtils.parseKeyValuePairs(buttonJSON.getString("activity_params"), "k", "v");

							int buttonIconId = 0;

							// A missing or unknown icon gives id 0, which is passed to addAction
							// as is.
							if (buttonIcon != null && !buttonIcon.equals("")) {
								buttonIconId = context.getResources().getIdentifier(buttonIcon, "drawable", context.getPackageName());
							}

							// add notification action
							PendingIntent buttonIntent = createPendingIntent("0", buttonLink, buttonActivity, buttonDeepLink, id, variant_id, lang, buttonActivityParams);

							// addAction params (icon, caption, pendingintent)
							builder.addAction(buttonIconId, label, buttonIntent);
						}
					}
				}

			} catch (Throwable t) {
				// invalid buttons are skipped
			}
		}

		// Show notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Build the native notification
		android.app.Notification notification;
		// getNotification is the pre-Jelly Bean counterpart of build.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			notification = builder.getNotification();
		else
			notification = builder.build();

		notificationManager.notify(notificationId, notification);

		// Send delivered event
		Intent intent = new Intent("notification-event");
		intent.putExtra("state", "0");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Static, so request codes keep counting across Notification instances for the life of the
	 * process.
	 */
	private static int requestCode;

	/**
	 * Both calls in show pass type 0; null link, activity or deep link values are still put as
	 * extras.
	 */
	private PendingIntent createPendingIntent(String type, String link, String activity, String deepLink, String id, String variant_id, String lang, Bundle activityParams) {

		Intent notificationIntent = new Intent(context, NotificationActivity.class);
		notificationIntent.putExtra("type", type);
		notificationIntent.putExtra("activity", activity);
		notificationIntent.putExtra("url", link);
		notificationIntent.putExtra("deepLink", deepLink);
		notificationIntent.putExtra("id", id);
		notificationIntent.putExtra("variant_id", variant_id);
		notificationIntent.putExtra("lang", lang);

		if (activityParams != null) {
			notificationIntent.putExtra("activityData", activityParams);
		}

		// A time-based action makes this intent differ from earlier ones, so FLAG_UPDATE_CURRENT
		// does not rewrite a pending intent already attached to another notification.
		notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
		// Each intent gets its own request code, so the content and button intents stay apart.
		return PendingIntent.getActivity(context, requestCode++,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * URLs are downloaded; any other string is a drawable name, except default_icon in any letter
	 * case, which maps to the app icon; an unknown name gives resource id 0.
	 */
	private Bitmap loadBitmap(String url) {
		if (Utils.isValidUrl(url))
			return getBitmapFromURL(url);
		else {

			int iconId = context.getResources().getIdentifier(url, "drawable", context.getPackageName());

			if (url.toLowerCase().equals("default_icon")) {

				iconId = context.getApplicationInfo().icon;
				return BitmapFactory.decodeResource(context.getResources(), iconId);

			} else {

				return BitmapFactory.decodeResource(context.getResources(), iconId);
			}
		}
	}

	private Bitmap getBitmapFromURL(String src) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(src);
			// try-with-resources closes the stream; a failed open or read returns null, and data
			// that cannot be decoded yields a null bitmap.
			try (InputStream stream = (InputStream) url.getContent()) {
				bitmap = BitmapFactory.decodeStream(stream);
			}
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}
}
