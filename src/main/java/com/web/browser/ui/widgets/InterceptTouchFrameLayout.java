/*
 * A FrameLayout that, while a listener is set, takes every touch away from its children and calls
 * the listener instead; with no listener it intercepts as FrameLayout normally does.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import rx.functions.Action0;

public class InterceptTouchFrameLayout extends FrameLayout {

    private Action0 interceptListener;

    public void setInterceptListener(Action0 interceptListener) {
        this.interceptListener = interceptListener;
    }

    public InterceptTouchFrameLayout(@NonNull Context context) {
        super(context);
    }

    public InterceptTouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptListener != null) {
            interceptListener.call();
            // Returning true sends the rest of the gesture to this layout's onTouchEvent, so
            // children get none of it.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
