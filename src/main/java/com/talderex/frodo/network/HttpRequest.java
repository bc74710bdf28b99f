package com.talderex.frodo.network;

import com.mcxiaoke.next.http.BodyPart;
import com.mcxiaoke.next.http.HttpMethod;
import com.mcxiaoke.next.http.NextParams;
import com.mcxiaoke.next.http.ProgressListener;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.zeno.ZenoClient;
import com.talderex.zeno.ZenoException;
import com.talderex.zeno.ZenoRequest;
import com.talderex.zeno.callback.ZenoCallback;
import com.talderex.zeno.transformer.GsonTransformer;
import com.talderex.zeno.transformer.ZenoTransformer;

import java.io.File;
import java.lang.reflect.Type;

/**
 * One API request, made by a Builder and handed to FrodoApi.submit. It is sent through FrodoApi's
 * zeno client (OkHttp, with the app's interceptors), its JSON answer is parsed with Gson into the
 * response type, and the listener gets it on the main thread. A failure becomes a FrodoError for
 * the error listener; FrodoApi's default error listener then shows it unless the error listener
 * returned true.
 * <p>
 * Methods are Volley's numbers: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 7 PATCH. header() adds an
 * HTTP header; param() adds a form field to a request with a body and a query parameter to the
 * others.
 */
public class HttpRequest<T> {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int HEAD = 4;
    public static final int PATCH = 7;

    public String url;

    public final int method;

    public final Type responseType;

    public Listener<T> listener;

    public ErrorListener errorListener;

    /**
     * The owner of the request (a screen); FrodoApi.cancel(tag) cancels the owner's requests.
     */
    public Object tag;

    /**
     * Null uses the client's access token.
     */
    public String accessToken;

    final NextParams params;

    final ZenoTransformer<T> transformer;

    final ProgressListener progressListener;

    ZenoRequest<T> zenoRequest;

    HttpRequest(Builder<T> builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.responseType = builder.responseType;
        this.listener = builder.listener;
        this.errorListener = builder.errorListener;
        this.tag = builder.tag;
        this.params = builder.params;
        this.transformer = builder.transformer;
        this.progressListener = builder.progressListener;
    }

    public static String getFormContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    static HttpMethod toHttpMethod(int method) {
        switch (method) {
            case POST:
                return HttpMethod.POST;
            case PUT:
                return HttpMethod.PUT;
            case DELETE:
                return HttpMethod.DELETE;
            case HEAD:
                return HttpMethod.HEAD;
            case PATCH:
                return HttpMethod.PATCH;
            default:
                return HttpMethod.GET;
        }
    }

    /**
     * Sends the request now. Callers go through FrodoApi.submit, which holds requests until the
     * network modules are ready.
     */
    public final void enqueue() {
        final FrodoApi api = FrodoApi.getInstance();
        ZenoClient client = api.zenoClient;
        ZenoTransformer<T> t = transformer;
        if (t == null) {
            t = new GsonTransformer<>(client.gson != null ? client.gson : GsonHelper.getGson(), responseType);
        }
        // Form fields and files only travel in a body; without one they become query parameters.
        HttpMethod httpMethod = toHttpMethod(method);
        if (!HttpMethod.supportBody(httpMethod)) {
            params.queries.putAll(params.forms);
            params.forms.clear();
        }
        zenoRequest = new ZenoRequest<>(httpMethod, url, params, accessToken, client, t, null,
                progressListener, tag, client.debug);
        zenoRequest.createCaller(tag).enqueue(new ZenoCallback<T>() {
            @Override
            public void onSuccess(T response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ZenoException e) {
                FrodoError error = new FrodoError(e);
                boolean handled = errorListener != null && errorListener.onError(error);
                if (api.errorListener != null) {
                    api.errorListener.onError(handled, error);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "HttpRequest{" + toHttpMethod(method) + " " + url + '}';
    }

    public static class Builder<T> {
        String url;
        int method = GET;
        Type responseType;
        public Listener<T> listener;
        public ErrorListener errorListener;
        public Object tag;
        final NextParams params = new NextParams();
        ZenoTransformer<T> transformer;
        ProgressListener progressListener;

        public Builder() {
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> responseType(Type responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder<T> listener(Listener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> errorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> header(String key, String value) {
            params.b(key, value);
            return this;
        }

        public Builder<T> param(String key, String value) {
            params.c(key, value);
            return this;
        }

        /**
         * Adds a file part; the request is then sent as multipart form data.
         */
        public Builder<T> file(String name, File file, String mimeType, String fileName) {
            params.a(BodyPart.a(name, file, fileName, mimeType));
            return this;
        }

        public Builder<T> transformer(ZenoTransformer<T> transformer) {
            this.transformer = transformer;
            return this;
        }

        public Builder<T> progressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }
    }
}
