/*
 * Returns pseudo-random values from a new java.util.Random on each call.
 */
package com.web.browser.utils;

import java.util.Random;

public class RandomUtils {

    public static int randomNumber() {
        Random random = new Random();
        // nextInt(99999) gives 0 to 99998, so the result lies in 1 to 99999.
        return random.nextInt(99999) + 1;
    }

    public static byte[] randomBytes() {
        byte[] bytes = new byte[16];
        new Random().nextBytes(bytes);
        return bytes;
    }
}
