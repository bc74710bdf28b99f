package com.talderex.frodo.utils;

import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5 {

    /** The MD5 of the text's UTF-8 bytes, or "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
