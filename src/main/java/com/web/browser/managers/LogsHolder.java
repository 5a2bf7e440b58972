/*
 * Receives formatted log entries and returns the lines collected so far.
 */
package com.web.browser.managers;

import java.util.List;

public interface LogsHolder {

    void addLog(String tag, String date, String type, String category, String message);

    List<String> getLogs();
}
