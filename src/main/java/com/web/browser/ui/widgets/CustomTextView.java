package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.internet.webbrowser.R;
import com.web.browser.managers.TypefaceManager;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
        applyTypeface(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(attrs);
    }

    /**
     * Only views inflated from a layout get the custom typeface. The one-argument constructor
     * passes null attrs, and the layout preview (edit mode) is skipped.
     */
    private void applyTypeface(AttributeSet attrs) {
        if (isInEditMode() || attrs == null) {
            return;
        }
        // Get a styled attributes set from the view
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Get the typeface asset attribute defined on the View in the layout file
        String typefaceAssetPath = styledAttrs.getString(R.styleable.CustomTextView_typefaceAsset);
        // Ensure that the attributes are available for reuse by others
        styledAttrs.recycle();

        // The path was read out before recycle(). After that the TypedArray must not be used.
        if (typefaceAssetPath != null) {
            Typeface typeface = TypefaceManager.load(getContext(), typefaceAssetPath);
            if (typeface != null) {
                // Keeps the current typeface's style.
                setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
            }
        }
    }
}
