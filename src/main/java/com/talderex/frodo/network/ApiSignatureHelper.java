/*
 * Makes the signature pair (Base64 signature, timestamp in seconds) for an OkHttp request, or for
 * a url, method and token. The Request form takes a bearer token out of the Authorization header
 * and passes it on to the string form, which does every check and the HMAC.
 */
package com.talderex.frodo.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.talderex.frodo.baseproject.util.FrodoUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;

/**
 * Signs API requests: _sig is the Base64 HMAC-SHA1, keyed with the client secret, of
 * "METHOD&encoded path[&access token]&timestamp", and _ts the timestamp in seconds. Without a
 * client secret nothing is signed (null).
 */
public class ApiSignatureHelper {

    public static Pair<String, String> sign(Request request) {
        if (request == null) {
            return null;
        }
        String auth = request.header("Authorization");
        String token = null;
        // Only a header starting with "Bearer " in exactly that case yields a token; any other
        // scheme is signed without one.
        if (!TextUtils.isEmpty(auth) && auth.startsWith("Bearer ")) {
            token = auth.substring("Bearer ".length());
        }
        return sign(request.url().toString(), request.method(), token);
    }

    public static Pair<String, String> sign(String url, String method, String accessToken) {
        // The key is the value FrodoUtils.getAesIv returns; if it is empty, no signature is made.
        String secret = FrodoUtils.getAesIv();
        if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(url) || TextUtils.isEmpty(method)) {
            return null;
        }
        String path = Uri.parse(url).getEncodedPath();
        if (path == null) {
            return null;
        }
        // The same seconds string goes into both the signed text and the returned pair, so the
        // receiver can rebuild the text.
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder text = new StringBuilder(method.toUpperCase())
                .append('&').append(Uri.encode(path));
        if (!TextUtils.isEmpty(accessToken)) {
            text.append('&').append(accessToken);
        }
        text.append('&').append(ts);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            byte[] sig = mac.doFinal(text.toString().getBytes("UTF-8"));
            return new Pair<>(Base64.encodeToString(sig, Base64.NO_WRAP), ts);
        } catch (Exception e) {
            // A failure of the MAC or the charset gives null, the same result as no secret.
            return null;
        }
    }
}
