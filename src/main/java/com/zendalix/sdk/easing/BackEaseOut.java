package com.zendalix.sdk.easing;

/**
 * This class implements "ease out" easing for an animator
 */
public class BackEaseOut extends BaseEasingMethod {
    private float overshoot = 1.70158f;
    @Override
    public final Float ease(float elapsedTime, float propertyValue, float targetValue, float duration) {
        float progress = elapsedTime / duration - 1;
        float bounce = (overshoot+1)*progress + overshoot;
        return targetValue*(progress*progress * bounce + 1) + propertyValue;
    }
}
