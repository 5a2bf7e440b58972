package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.internet.webbrowser.R;
import com.web.browser.managers.TypefaceManager;

public class CustomEditText extends EditText {
    public CustomEditText(Context context) {
        super(context);
        applyTypeface(null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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

        // The string is read out before recycle(). The TypedArray must not be used after it is
        // recycled.
        if (typefaceAssetPath != null) {
            Typeface typeface = TypefaceManager.load(getContext(), typefaceAssetPath);
            if (typeface != null) {
                // Keeps the style of the current typeface.
                setTypeface(typeface, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
            }
        }
    }
}
