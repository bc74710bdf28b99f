/*
 * Builds one request of the old client and its body. The factory methods pick the method and where
 * the parameters go: GET and DELETE put them in the URL through withQuery, while POST and PUT send
 * them as the body through setRequestParams, with an empty RequestParams when none is given.
 * setRequestParams writes a urlencoded form when there are no files and a multipart form when
 * there are. The overrides return this subtype so calls can be chained, and getResponse rewraps
 * the parent's response in this package's HttpResponse.
 */
package com.talderex.api.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One HTTP request of the old API client: the ad client's HttpRequest, whose body may also be a
 * multipart form with the files of a RequestParams (see setRequestParams).
 */
public class HttpRequest extends com.talderex.ad.api.http.HttpRequest {

    private HttpRequest(String url, String method, RequestParams params) {
        // The parent gets no parameters; any body is built afterwards by setRequestParams.
        super(url, method, null);
        if (params != null) {
            setRequestParams(params);
        }
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET", null);
    }

    public static HttpRequest get(String url, RequestParams params) {
        // The parameters travel in the query string, so the request gets no body.
        return new HttpRequest(withQuery(url, params), "GET", null);
    }

    public static HttpRequest post(String url, RequestParams params) {
        // An empty RequestParams still goes through setRequestParams, so a POST with no parameters
        // gets a form body and content type too.
        return new HttpRequest(url, "POST", params != null ? params : new RequestParams());
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST", new RequestParams());
    }

    public static HttpRequest put(String url, RequestParams params) {
        return new HttpRequest(url, "PUT", params != null ? params : new RequestParams());
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest(url, "DELETE", null);
    }

    public static HttpRequest delete(String url, RequestParams params) {
        return new HttpRequest(withQuery(url, params), "DELETE", null);
    }

    /** Sends the given parameters as the form body of this request. */
    public HttpRequest setRequestParams(RequestParams params) {
        // Null is treated as an empty parameter set.
        if (params == null) {
            params = new RequestParams();
        }
        try {
            // Without files, the body is the UTF-8 bytes of getParamString.
            if (!params.hasFiles()) {
                setBody(params.getParamString().getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
                return this;
            }
            // Multipart form: the text fields, then each file part.
            String boundary = "----ApiBoundary" + System.currentTimeMillis();
            // The whole multipart body, file contents included, is built in memory before it is
            // handed to setBody.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A text field whose value is null gets no part at all.
                if (entry.getValue() == null) {
                    continue;
                }
                // Each text part is a boundary line, a Content-Disposition naming the field, a
                // blank line, then the value.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            try {
                for (Map.Entry<String, RequestParams.FilePart> entry : params.getFileParams().entrySet()) {
                    // Every file part is sent as application/octet-stream under its FilePart file
                    // name.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + entry.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = entry.getValue().stream;
                    // Copies the stream in 8192-byte chunks until read returns -1.
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        out.write(chunk, 0, n);
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                // The closing delimiter ends the body, and the content type carries the same
                // boundary so the parts can be split.
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                setBody(out.toByteArray(), "multipart/form-data; boundary=" + boundary);
            } finally {
                // Every file stream is closed whether copying finished or failed, so a
                // RequestParams with files can only be sent once.
                for (RequestParams.FilePart part : params.getFileParams().values()) {
                    try {
                        // A failing close is ignored so the remaining streams still get closed.
                        part.stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            // IOException is rethrown unchecked, since this method declares no exceptions.
            throw new HttpRequestException(e);
        }
        return this;
    }

    @Override
    public HttpRequest followRedirects(boolean follow) {
        super.followRedirects(follow);
        return this;
    }

    @Override
    public HttpRequest acceptGzipEncoding() {
        super.acceptGzipEncoding();
        return this;
    }

    @Override
    public HttpResponse getResponse() throws IOException {
        // Keeps only the status code and content of the parent's response.
        com.talderex.ad.api.http.HttpResponse res = super.getResponse();
        return new HttpResponse(res.getResponseCode(), res.getResponseContent());
    }
}
