/*
 * Extending LinkedHashMap makes getParamString emit pairs in the order they were put; each key and
 * value is form-encoded as UTF-8 and pairs are joined with '&'.
 */
package com.talderex.ad.api.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put, written as a form or query string.
 */
public class RequestParams extends LinkedHashMap<String, String> {

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            // Null values drop the whole pair: a=1, b=null, c="x y" gives "a=1&c=x+y".
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
