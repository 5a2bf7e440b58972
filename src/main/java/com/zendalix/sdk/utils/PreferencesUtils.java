/*
 * Helpers over SharedPreferences: access to the default file, and storing, loading or clearing a
 * named private file whose values are all kept as strings. storePreferences replaces the whole
 * file with the contents of a Bundle, and loadPreferences reads it back as a Bundle of strings.
 */
package com.zendalix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferencesUtils {

    static public SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static public SharedPreferences.Editor getDefaultEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    static public void clearPreferences(Context context, String name) {
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        // commit writes synchronously and returns only when the write is done.
        settings.edit().clear().commit();
    }

    static public void storePreferences(Context context,String name,Bundle bundle){
        SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        // Clearing first means keys missing from the bundle are removed from the file when it
        // commits.
        editor.clear();

        // Any exception while reading the bundle skips the commit and leaves the file as it was.
        try{
            for(String key : bundle.keySet()){
                // A key whose value is null is left out.
                Object value = bundle.get(key);
                if (value != null)
                    editor.putString(key, value.toString());
            }
            // make changes permanent
            editor.commit();
        }catch(Exception e){

        }
    }

    static public Bundle loadPreferences(Context context,String name){
        SharedPreferences sharedpreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        Bundle bundle = new Bundle();
        Map<String, ?> properties = sharedpreferences.getAll();

        for(Map.Entry<String ,?> entry : properties.entrySet()) {
            // Each stored value, of any type, is turned into its string form, so an int 5 comes
            // back as "5".
            bundle.putString(entry.getKey(), entry.getValue().toString());
        }

        return bundle;
    }
}
