package com.talderex.frodo.baseproject.util;

import com.talderex.frodo.utils.Md5;

/**
 * MD5 digests (lower-case hex) of device values sent with feed requests.
 */
public class Md5Util {

    public static String md5(String text) {
        return Md5.md5(text);
    }
}
