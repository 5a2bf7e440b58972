/*
 * Lets callers run an Rx subscription once a named runtime permission is held.
 */
package com.web.browser.ui.activity;

import rx.Observable;
import rx.Subscriber;

public interface RequestPermissionContext {
    void requestPermission (Observable observable, Subscriber subscriber, String permission);
}
