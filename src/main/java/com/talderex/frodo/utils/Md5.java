package com.talderex.frodo.utils;

/**
 * MD5 digests as lowercase hex strings (the digest itself is Coder.md5).
 */
public class Md5 {

    public static String a(String text) {
        return Coder.md5(text);
    }
}
