/*
 * Contract for refreshing the remote config and deciding whether an app-update prompt is due.
 */
package com.web.browser.managers;

public interface UpdateTaskManager {
    void refreshConfig();
    boolean shouldUpdate();
}
