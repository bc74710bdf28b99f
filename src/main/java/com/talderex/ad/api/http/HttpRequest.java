/*
 * The constructor opens the connection and sets the method, so a malformed URL or bad method fails
 * at build time as an unchecked HttpRequestException; the factories differ only in where
 * parameters go, the query string for GET and DELETE, a form body for POST and PUT. Setters change
 * the open connection in place and return this for chaining, so they must come before getResponse,
 * which writes the body, reads status and content and then disconnects. Each object therefore
 * serves one request.
 */
package com.talderex.ad.api.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * One HTTP request of the ad API client over HttpURLConnection: built with get/post/put/delete,
 * configured through the chained setters, sent by getResponse().
 */
public class HttpRequest {

    public static boolean DEBUG = false;

    /** An IOException raised while building a request. */
    public static class HttpRequestException extends RuntimeException {
        /**
         * Wrapping the IOException lets the factories and trustAllCerts fail without checked
         * exceptions; getCause narrows the type back.
         */
        public HttpRequestException(IOException cause) {
            super(cause);
        }

        @Override
        public IOException getCause() {
            return (IOException) super.getCause();
        }
    }

    private final HttpURLConnection connection;
    private byte[] body;

    /**
     * A null body means nothing is written; any other body is stored as UTF-8 bytes with a form
     * content type.
     */
    protected HttpRequest(String url, String method, String body) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                // The form type fits because in the shown factories a body only comes from
                // RequestParams.getParamString.
                setBody(body.getBytes("UTF-8"), "application/x-www-form-urlencoded; charset=UTF-8");
            }
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /** Sends these bytes, of the given content type, as the request body. */
    protected void setBody(byte[] body, String contentType) {
        // The bytes are only held here; getResponse writes them, while the header is set at once.
        this.body = body;
        connection.setRequestProperty("Content-Type", contentType);
    }

    /**
     * This sets a JVM-wide system property, so it affects every HttpURLConnection in the process,
     * not only this request.
     */
    public static void keepAlive(boolean keepAlive) {
        System.setProperty("http.keepAlive", Boolean.toString(keepAlive));
    }

    /**
     * A "?" already in the url makes the join "&": "…/p?a=1" with b=2 gives "…/p?a=1&b=2", while
     * "…/p" gives "…/p?b=2"; null or empty params return the url unchanged.
     */
    protected static String withQuery(String url, RequestParams params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params.getParamString();
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(url, "GET", null);
    }

    public static HttpRequest get(String url, RequestParams params) {
        return new HttpRequest(withQuery(url, params), "GET", null);
    }

    public static HttpRequest post(String url, RequestParams params) {
        // Null params give an empty body rather than none, so POST and PUT always open the output
        // stream, writing zero bytes in that case.
        return new HttpRequest(url, "POST", params != null ? params.getParamString() : "");
    }

    public static HttpRequest put(String url, RequestParams params) {
        return new HttpRequest(url, "PUT", params != null ? params.getParamString() : "");
    }

    public static HttpRequest delete(String url) {
        return new HttpRequest(url, "DELETE", null);
    }

    public static HttpRequest delete(String url, RequestParams params) {
        return new HttpRequest(withQuery(url, params), "DELETE", null);
    }

    public URL getUrl() {
        return connection.getURL();
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getRequestProperties();
    }

    public HttpRequest header(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    public HttpRequest setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
        return this;
    }

    public HttpRequest setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
        return this;
    }

    /**
     * A null agent leaves whatever User-Agent the connection already has.
     */
    public HttpRequest setUserAgent(String userAgent) {
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        return this;
    }

    public HttpRequest followRedirects(boolean follow) {
        connection.setInstanceFollowRedirects(follow);
        return this;
    }

    public HttpRequest acceptCharset(String charset) {
        return header("Accept-Charset", charset);
    }

    public HttpRequest acceptGzipEncoding() {
        return header("Accept-Encoding", "gzip");
    }

    /** Accepts any certificate: only for the debug ad server. */
    public HttpRequest trustAllCerts() {
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, new SecureRandom());
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } catch (java.security.GeneralSecurityException e) {
                throw new HttpRequestException(new IOException(e));
            }
        }
        return this;
    }

    /** Accepts any host name: only for the debug ad server. */
    public HttpRequest trustAllHosts() {
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        }
        return this;
    }

    /** Sends the request and reads the whole answer. */
    public HttpResponse getResponse() throws IOException {
        if (body != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        int code = connection.getResponseCode();
        // Codes 300 to 307 except 306 count as redirects: a 302 returns HttpResponse(302, Location
        // value) without reading any body, while 306 and 308 fall through and are read as normal
        // answers.
        if (code >= 300 && code <= 307 && code != 306) {
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            return new HttpResponse(code, location);
        }
        // For 400 and above getInputStream would throw, so the error stream is read; it can be
        // null, which leaves the content "".
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        String content = "";
        try {
            if (in != null) {
                // Decompression happens only when the server marks the answer gzip, as it may
                // after acceptGzipEncoding.
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // The bytes are decoded as UTF-8 whatever charset the answer names.
                content = buffer.toString("UTF-8");
            }
        } finally {
            // The nested finally makes disconnect run even when closing the stream throws.
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
        return new HttpResponse(code, content);
    }
}
