/*
 * Animates a view's top margin from its value at construction to a target value by linear
 * interpolation, writing new LinearLayout params on every frame. The view must carry
 * LinearLayout.LayoutParams, or the casts throw ClassCastException.
 */
package com.web.browser.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class TopMarginAnimation extends Animation {

    private final View view;
    private final int originalTopMargin;
    private final int targetTopMargin;

    public TopMarginAnimation(View view, int targetTopMargin) {
        this.view = view;
        this.originalTopMargin = ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin;
        this.targetTopMargin = targetTopMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // With original 0 and target 100, interpolatedTime 0.25 gives 25; the int cast truncates
        // fractions.
        lp.topMargin = (int)(originalTopMargin * (1.0f - interpolatedTime) + targetTopMargin * interpolatedTime);
        view.setLayoutParams(lp);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
