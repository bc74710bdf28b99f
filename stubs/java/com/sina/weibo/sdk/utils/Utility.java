// Stand-in for the Weibo SDK 4.x API (not served; the served 11.x SDK lacks it): small helpers.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
