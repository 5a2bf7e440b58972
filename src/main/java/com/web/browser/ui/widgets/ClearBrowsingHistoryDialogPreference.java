package com.web.browser.ui.widgets;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

import rx.functions.Action0;

/**
 * A preference row that runs clearAction when tapped instead of opening a dialog. The action is
 * supplied from outside; when it is null, tapping does nothing.
 */
public class ClearBrowsingHistoryDialogPreference extends DialogPreference {
    public Action0 clearAction;

    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearBrowsingHistoryDialogPreference(Context context) {
        super(context);
    }

    /**
     * Overrides the default click handling without calling super, so the dialog that
     * DialogPreference would normally open is not shown.
     */
    @Override
    protected void onClick() {
        if (clearAction != null) {
            clearAction.call();
        }
    }
}
