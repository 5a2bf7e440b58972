/*
 * Saves k/v string pairs from the prefs JSON extra into the default shared preferences. Entries
 * missing k or v are skipped; any parse error aborts before apply, so nothing is saved, while an
 * empty array still calls apply.
 */
package com.zendalix.sdk.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zendalix.sdk.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pref {

	public static void save(Context context, Bundle extras) {

		SharedPreferences.Editor prefsEditor = PreferencesUtils
				.getDefaultEditor(context);

		String prefsJSONString = extras.getString("prefs", "");
		if (prefsJSONString != null && !prefsJSONString.equals("")) {
			try {
				JSONArray jsonArray = new JSONArray(prefsJSONString);

				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemJSON = jsonArray.getJSONObject(i);

						if (itemJSON.has("k") && itemJSON.has("v"))
							prefsEditor.putString(itemJSON.getString("k"),
									itemJSON.getString("v"));
					}
				}

				prefsEditor.apply();
			} catch (Throwable t) {
				// invalid prefs are not saved
			}
		}

	}
}
