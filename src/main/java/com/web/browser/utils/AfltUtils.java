/*
 * Returns a new mutable list with two fixed keys on every call, so a caller can change its copy
 * without affecting later calls.
 */
package com.web.browser.utils;

import java.util.ArrayList;
import java.util.List;

public class AfltUtils {
	public static List<String> getDefaultKeys() {
		List<String> defaultKeys = new ArrayList<>();
		defaultKeys.add("mbl");
		defaultKeys.add("aur");
		return defaultKeys;
	}
}
