package com.talderex.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * A canned request for parsing response into Bean.
 */
public class ApiGsonRequest<T> extends ApiRequest<T> {

    /**
     * Type the response JSON is parsed into
     */
    private final Type mType;

    /**
     * Creates a new request with the given method.
     * 
     * @param httpMethod the request
     *            {@link com.android.volley.Request.Method} to use
     * @param url URL to fetch the JSON at
     * @param type type the response JSON is parsed into
     * @param errorListener Error listener, or null to ignore errors
     */
    public ApiGsonRequest(int httpMethod, String url, Type type, Response.ErrorListener errorListener) {
        super(httpMethod, url, errorListener);
        // A Type rather than a Class lets generic targets such as a List of beans be parsed
        // despite erasure.
        mType = type;
    }

    /**
     * Creates a new request with the given method.
     * 
     * @param httpMethod the HTTP method to use
     * @param url URL to fetch the JSON at
     * @param type type the response JSON is parsed into
     * @param listener Listener to receive the parsed response
     * @param errorListener Error listener, or null to ignore errors
     */
    public ApiGsonRequest(int httpMethod, String url, Type type, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        this(httpMethod, url, type, errorListener);
        setReseponseListener(listener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> parsedResponse;
        try {
            // The charset comes from the response headers; a name the platform does not support
            // raises UnsupportedEncodingException, which becomes a ParseError below.
            String json = new String(response.data,
                    HttpHeaderParserCompat.parseCharset(response.headers));
            // The full body is logged only when Volley debug logging is on.
            if (VolleyLog.DEBUG) {
                VolleyLog.d("response:%s", json);
            }
            // Cache headers are attached so Volley can cache this response under the server's
            // caching rules.
            parsedResponse = Response.success(GsonHelper.getInstance().fromJson(new JsonReader(new StringReader(json)), mType),
                    HttpHeaderParserCompat.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            // Malformed JSON, or JSON that does not match mType, fails the request rather than the
            // parse thread.
            parsedResponse = Response.error(new ParseError(e));
        }

        return parsedResponse;
    }
}
