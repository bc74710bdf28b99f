// Stand-in for the next-http library (com.mcxiaoke.next:http, not served by any registry): HTTP
// methods. Written from the app's callers (zeno).
package com.mcxiaoke.next.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD, PATCH;

    /** Whether requests of this method carry a body (form fields, files). */
    public static boolean supportBody(HttpMethod method) {
        return method == POST || method == PUT || method == PATCH || method == DELETE;
    }
}
