package com.zendalix.sdk.easing;

/**
 * This class implements "ease in" easing for an animator
 */
public class BackEaseIn extends BaseEasingMethod {
    private float overshoot = 1.70158f;
    @Override
    public final Float ease(float elapsedTime, float propertyValue, float targetValue, float duration) {
        float progress = elapsedTime / duration;
        float ease = (overshoot+1) * progress - overshoot;
        return targetValue * progress * progress * ease + propertyValue;
    }
}
