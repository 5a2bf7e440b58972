package com.zendalix.sdk.easing;

import android.animation.TypeEvaluator;

/**
 * This class implements methods for easing
 * This class implements TypeEvaluator interface
 */
public abstract class BaseEasingMethod implements TypeEvaluator {
    protected float period = 0.3f;

    /**
     * @param fraction fraction of the animation
     * @param startValue property start value
     * @param endValue property end value
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float start = ((Number) startValue).floatValue(); //start
        float end = ((Number) endValue).floatValue(); //end
        return ease(fraction * period, start, end - start, period);
    }

    public abstract float ease(float elapsedTime, float startValue, float change, float duration);
}
