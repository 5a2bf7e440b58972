package com.zendalix.sdk.easing;

/**
 * This class implements "ease out" easing for an animator
 */
public class BackEaseOut extends BaseEasingMethod {
    private float overshoot = 1.70158f;
    @Override
    public final float ease(float elapsedTime, float startValue, float change, float duration) {
        float progress = elapsedTime / duration - 1;
        float bounce = (overshoot+1)*progress + overshoot;
        return change*(progress*progress * bounce + 1) + startValue;
    }
}
