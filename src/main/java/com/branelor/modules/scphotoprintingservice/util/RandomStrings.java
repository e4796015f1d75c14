/*
 * Returns the first len characters of one or more joined random UUID strings, so hyphens can
 * appear.
 */
package com.branelor.modules.scphotoprintingservice.util;

import java.util.UUID;

public class RandomStrings {

    public static String randomString(int len) {
        String result = UUID.randomUUID().toString();

        while (result.length()<len)
            result = result + UUID.randomUUID().toString();

        return result.substring(0, len);
    }

}
