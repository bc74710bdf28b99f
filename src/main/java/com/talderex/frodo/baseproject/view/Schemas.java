/*
 * Decides whether a string's URI scheme is allowed: empty input and strings without a scheme pass,
 * and otherwise only three exact scheme names do.
 */
package com.talderex.frodo.baseproject.view;

import android.net.Uri;
import android.text.TextUtils;

public class Schemas {

    /***
     内容为空或没有 scheme 时视为支持；
     否则仅支持 http/https/exampleapp
     */
    public static boolean isSupportedScheme(String content) {
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        Uri uri = Uri.parse(content);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return true;
        }

        return TextUtils.equals(scheme, "http")
                || TextUtils.equals(scheme, "https")
                || TextUtils.equals(scheme, "exampleapp");
    }
}
