/*
 * Holds mutable static settings: the SDK version, service endpoints, registration retry limits and
 * a default enabled flag.
 */
package com.zendalix.sdk;

public class Config {

	// App
	public static String sdkVersion = "1.0.6.4";


    // Api
    public static String apiUrl = "https://api.example/";
    public static String reportUrl = "https://events.example/";
    public static int maxRetryCount = 10;
    public static int retryDelayMillis = 10000;
    public static boolean defaultEnabled = true;


}
