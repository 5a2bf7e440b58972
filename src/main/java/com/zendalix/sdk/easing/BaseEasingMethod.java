package com.zendalix.sdk.easing;

import android.animation.TypeEvaluator;

import java.util.ArrayList;

/**
 * This class implements methods for easing
 * This class implements TypeEvaluator interface
 */
public abstract class BaseEasingMethod implements TypeEvaluator {
    protected float period = 0.3f;
    private ArrayList<Object> values = new ArrayList<>();

    /**
     * @param fraction fraction of the animation
     * @param startValue property start value
     * @param endValue property end value
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float start = ((Number) startValue).floatValue(); //start
        float end = ((Number) endValue).floatValue(); //end
        final float result = (float) ease(fraction * period, start, end - start, period);
        for (Object value : values) {}
        return (Object) result;
    }

    public abstract Float ease(float elapsedTime, float propertyValue, float targetValue, float duration);
}
