/*
 * Static encoding helpers: Base64 with no line breaks, RSA encryption with a PKCS#8 key given as
 * Base64 text, and a lowercase hex MD5 digest of a string.
 */
package com.talderex.frodo.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Coder {
    /**
     * BASE64 编码.
     *
     * @param data the data
     * @return the byte[]
     */
    public static byte[] encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line, with no trailing newline.
        byte[] b = Base64.encode(data, Base64.NO_WRAP);
        return b;
    }

    @SuppressLint("TrulyRandom")
    public static byte[] rsaEncrypt(byte[] rawText, String privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key string is Base64 text of PKCS#8 bytes; text that is not valid Base64 makes
        // Base64.decode throw IllegalArgumentException, and a bad key spec raises
        // InvalidKeySpecException.
        byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);

        // PKCS#1 padding limits one doFinal call to the key size in bytes minus 11, e.g. 117 bytes
        // for a 1024-bit key; longer input throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] b = cipher.doFinal(rawText);
        return b;
    }

    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            digest.update(content.getBytes());
            byte[] mds = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte md : mds) {
                String hex = Integer.toHexString(md & 0xFF);
                // Pads each byte to two hex digits: byte 0x0A gives "a", which becomes "0a", so a
                // digest is always 32 characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When MD5 is unavailable, the input itself is returned in place of a digest.
            return content;
        }
    }
}
