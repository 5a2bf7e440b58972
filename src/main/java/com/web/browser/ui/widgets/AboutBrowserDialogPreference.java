/*
 * A settings entry whose title is the "about" string and the app name joined by one space, and
 * whose click runs a caller-supplied action. Each constructor sets that title once the superclass
 * is built.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import com.internet.webbrowser.R;

import rx.functions.Action0;

public class AboutBrowserDialogPreference extends DialogPreference {
    /**
     * Set by the owner of the preference; while it is null a click does nothing.
     */
    public Action0 clickAction;

    public AboutBrowserDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTitle(context);
    }

    public AboutBrowserDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTitle(context);
    }

    public AboutBrowserDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTitle(context);
    }

    public AboutBrowserDialogPreference(Context context) {
        super(context);
        applyTitle(context);
    }

    private void applyTitle(Context c) {
        Resources r = c.getResources();
        setTitle(r.getString(R.string.about) + " " + r.getString(R.string.app_name));
    }


    /**
     * Does not call super, so the dialog handling that DialogPreference normally starts on click
     * never runs; clickAction replaces it.
     */
    @Override
    protected void onClick() {
        if (clickAction != null) {
            clickAction.call();
        }
    }
}
