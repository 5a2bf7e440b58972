/*
 * Collects POST parameters by key; a repeated key replaces its earlier value.
 */
package com.zendalix.sdk.http;

import java.util.HashMap;

public class HttpParams {
	HashMap<String, String> map = new HashMap<String, String>();

	public final void put (String key, String value){
		this.map.put(key, value);
	}
}
