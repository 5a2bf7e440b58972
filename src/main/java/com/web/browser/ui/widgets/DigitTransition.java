/*
 * A LayoutTransition for children that come and go. An added view slides in from 80 pixels to the
 * right while fading in over 225 ms, and a removed one slides right and fades out over 150 ms. No
 * transition type waits before starting.
 */
package com.web.browser.ui.widgets;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class DigitTransition extends LayoutTransition {

    public DigitTransition() {
        Animator appearing = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 80f, 0f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        setAnimator(APPEARING, appearing);

        Animator disappearing = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 80f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        setAnimator(DISAPPEARING, disappearing);

        // No start delay for any transition type
        setStartDelay(APPEARING, 0);
        setStartDelay(DISAPPEARING, 0);
        setStartDelay(CHANGE_APPEARING, 0);
        setStartDelay(CHANGE_DISAPPEARING, 0);
        // This sets 150 ms for every type; the next two lines then override disappearing and
        // appearing.
        setDuration(150);
        setDuration(DISAPPEARING, 150);
        setDuration(APPEARING, 225);
    }
}
