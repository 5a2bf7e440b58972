/*
 * Declares the app's stored settings on top of BasePreferences: the ad blocker switch, its two
 * data signatures and error counter, plus two update-behaviour flags.
 */
package com.web.browser.managers;

public interface Preferences extends BasePreferences {
    String getAdblockDataSignature();
    String getAdblockBlackDataSignature();

    boolean isEnableAdblock();
    int getErrorAdblockDataCounter();

    void setEnableAdblock(boolean value);
    void setAdblockBlackDataSignature(String value);
    void setAdblockDataSignature(String value);
    void setErrorAdblockDataCounter(int value);

    boolean isUpdateOnWifiOnly();
    boolean isNotifyOnUpdate();
}
