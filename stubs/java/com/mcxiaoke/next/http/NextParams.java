// Stand-in for the next-http library (not served): the query parameters, headers, form fields and
// file parts of one request. Written from the app's callers (zeno).
package com.mcxiaoke.next.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NextParams {
    public final Map<String, String> queries = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> forms = new LinkedHashMap<>();
    public final List<BodyPart> parts = new ArrayList<>();

    /** Adds a query parameter. */
    public NextParams addQuery(String key, String value) {
        queries.put(key, value);
        return this;
    }

    /** Adds a header. */
    public NextParams addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * Adds a form field. A list field ("name[]") may be added once per value: its values are kept
     * one a line, and the client sends each as a field of its own.
     */
    public NextParams addForm(String key, String value) {
        forms.put(key, key.endsWith("[]") && forms.get(key) != null && value != null ? forms.get(key) + "\n" + value : value);
        return this;
    }

    /** Adds a file part. */
    public NextParams addPart(BodyPart part) {
        parts.add(part);
        return this;
    }
}
