package com.talderex.frodo.network;

import android.text.TextUtils;

/**
 * Builds API urls on the API host that the application sets (setApiHost). Paths are joined under
 * "/api/v2", with or without a leading slash.
 */
public class Utils {

    private static String apiHost = "app-api.example";

    public static void setApiHost(String host) {
        apiHost = host;
    }

    public static String getApiHost() {
        return apiHost;
    }

    public static String buildApiUrl(boolean https, String path) {
        StringBuilder url = new StringBuilder();
        url.append(https ? "https://" : "http://");
        url.append(apiHost).append("/api/v2");
        if (!path.startsWith("/")) {
            url.append("/");
        }
        url.append(path);
        return url.toString();
    }

    public static String getApiUrl(boolean https, String path) {
        return buildApiUrl(https, path);
    }

    public static String makeApiUrl(boolean https, String path) {
        return buildApiUrl(https, path);
    }

    public static String buildUrl(boolean https, String path) {
        return buildApiUrl(https, path);
    }

    /**
     * True when every character is 7-bit ASCII (a header value must be).
     */
    public static boolean isAscii(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text holds %-escapes, i.e. it is already url-encoded.
     */
    public static boolean isEncoded(String text) {
        return text != null && text.matches(".*%[0-9a-fA-F]{2}.*");
    }
}
