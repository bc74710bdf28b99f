/*
 * Static request setup shared by the Zeno client: Gson configuration, bearer authorization, and
 * headers and parameters taken from a ZenoConfig. A null config leaves the request untouched.
 */
package com.talderex.zeno;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mcxiaoke.next.http.HttpMethod;
import com.mcxiaoke.next.http.NextRequest;

import java.util.HashMap;
import java.util.Map;

class ZenoHelper {
    static Gson createGson() {
        // Dates are written as yyyy-MM-dd HH:mm:ss. HTML characters are not escaped, complex map
        // keys serialize as arrays, and NaN or infinity are allowed.
        GsonBuilder builder = new GsonBuilder()
                .disableHtmlEscaping()
                .enableComplexMapKeySerialization()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeSpecialFloatingPointValues();
        return builder.create();
    }

    /**
     * Returns whether a header was added. An empty or null token adds nothing; otherwise the
     * header value is "Bearer " followed by the token.
     */
    static boolean addAuthorization(NextRequest request, String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            request.addHeader("Authorization", String.format("Bearer %s", accessToken));
            return true;
        } else {
            return false;
        }
    }

    static void applyCommonHeaders(NextRequest request, ZenoConfig config) {
        if (config != null) {
            Map<String, String> headers = config.headers;
            if (headers != null) {
                request.addHeaders(headers);
            }

            if (!TextUtils.isEmpty(config.userAgent)) {
                request.addHeader("User-Agent", config.userAgent);
            }

        }
    }

    static void applyCommonParams(NextRequest request, ZenoConfig config) {
        if (config != null) {
            Map<String, String> queryParams = config.queryParams;
            if (queryParams != null) {
                request.addQueries(queryParams);
            }

            Map<String, String> params = config.formParams;
            if (params != null) {
                request.addForms(params);
            }

            // udid, apikey, os_rom and channel go into the form body for methods that support a
            // body and into the query string otherwise. Their values come straight from config and
            // may be null.
            Map<String, String> commonParams = new HashMap<>();
            commonParams.put("udid", config.udid);
            commonParams.put("apikey", config.apiKey);
            commonParams.put("os_rom", config.osRom);
            commonParams.put("channel", config.channel);
            if (HttpMethod.supportBody(request.method())) {
                request.addForms(commonParams);
            } else {
                request.addQueries(commonParams);
            }
        }

    }
}
