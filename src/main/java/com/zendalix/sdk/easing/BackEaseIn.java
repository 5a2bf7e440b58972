package com.zendalix.sdk.easing;

/**
 * This class implements "ease in" easing for an animator
 */
public class BackEaseIn extends BaseEasingMethod {
    private float overshoot = 1.70158f;
    @Override
    public final float ease(float elapsedTime, float startValue, float change, float duration) {
        float progress = elapsedTime / duration;
        float ease = (overshoot+1) * progress - overshoot;
        return change * progress * progress * ease + startValue;
    }
}
