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
        final float result = ease(fraction * period, start, end - start, period);
        return result;
    }

    public abstract Float ease(float elapsedTime, float propertyValue, float targetValue, float duration);
}
