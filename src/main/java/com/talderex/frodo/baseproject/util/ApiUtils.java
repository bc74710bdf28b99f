/*
 * Builds API URLs from a fixed https host, the /api/v2 prefix and a caller path.
 */
package com.talderex.frodo.baseproject.util;

public class ApiUtils {

    private static String apiKey;

    public static String buildApiUrl(boolean httpsEnabled, String path) {
        StringBuilder url = new StringBuilder();

        url.append("https://");

        url.append("api.app.example")
                .append("/api/v2");

        // Inserts a slash only if missing, so "me" and "/me" both yield .../api/v2/me.
        if (!path.startsWith("/")) {
            url.append("/");
        }

        url.append(path);

        return url.toString();
    }

    public static String getApiKey() {
        return apiKey;
    }
}
