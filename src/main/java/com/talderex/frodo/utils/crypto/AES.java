package com.talderex.frodo.utils.crypto;

/**
 * The app's decoder for the values it keeps encrypted with its signing key. No decoder is part of
 * this build: decrypt hands the value back still encrypted, and the app runs with it as it is.
 */
public class AES {

    public static String decrypt(String encrypted, String key) {
        return encrypted;
    }
}
