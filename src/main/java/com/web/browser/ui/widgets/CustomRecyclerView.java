/*
 * A RecyclerView that reports touches landing on empty space. When a finger goes down where
 * findChildViewUnder finds no item, the registered OutsideTouchListener is called, and the event
 * is then dispatched as usual.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomRecyclerView extends RecyclerView{

    /**
     * Null until setOnOutsideTouchListener is called, and no outside touch is reported while it is
     * null.
     */
    private OutsideTouchListener outsideTouchListener;

    public void setOnOutsideTouchListener(OutsideTouchListener outsideTouchListener) {
        this.outsideTouchListener = outsideTouchListener;
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener fires only for a down with no child under it. The
        // event is dispatched normally either way, so scrolling still works.
        if (event.getAction() != MotionEvent.ACTION_DOWN
               || findChildViewUnder(event.getX(), event.getY()) != null
                || outsideTouchListener == null) {
            return super.dispatchTouchEvent(event);
        }
        // Runs before the normal dispatch, so the listener acts before any child or scroll
        // handling sees this down event.
        outsideTouchListener.onOutsideTouch();
        return super.dispatchTouchEvent(event);
    }

    public interface OutsideTouchListener {
        void onOutsideTouch();
    }

}
