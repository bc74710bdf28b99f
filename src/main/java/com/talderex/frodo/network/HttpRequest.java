package com.talderex.frodo.network;

import com.mcxiaoke.next.http.HttpMethod;
import com.mcxiaoke.next.http.NextParams;
import com.mcxiaoke.next.http.NextRequest;
import com.mcxiaoke.next.http.ProgressListener;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.zeno.ZenoBuilder;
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
     * The object the request is made for (callers set the screen here); it stands for the tag
     * when no tag is set.
     */
    public Object body;

    /**
     * The request as it will be sent (method, url with its query, parameters).
     */
    public final NextRequest request;

    /**
     * Null uses the client's access token.
     */
    public String accessToken;

    final NextParams params;

    final ZenoTransformer<T> transformer;

    final ProgressListener progressListener;

    ZenoRequest<T> zenoRequest;

    HttpRequest(Builder<T> builder) {
        ZenoBuilder<T> zenoBuilder = builder.zenoBuilder;
        this.url = zenoBuilder.url;
        this.method = builder.method;
        this.responseType = zenoBuilder.responseType;
        this.listener = builder.listener;
        this.errorListener = builder.errorListener;
        this.tag = builder.tag;
        this.body = builder.body != null ? builder.body : builder.lifecycleOwner;
        this.params = zenoBuilder.params;
        this.transformer = zenoBuilder.transformer;
        this.progressListener = zenoBuilder.progressListener;
        HttpMethod httpMethod = zenoBuilder.method;
        // Form fields and files only travel in a body; without one they become query parameters.
        if (!HttpMethod.supportBody(httpMethod)) {
            params.queries.putAll(params.forms);
            params.forms.clear();
        }
        this.request = new NextRequest(httpMethod, url, params);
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

    private Object owner() {
        return tag != null ? tag : body;
    }

    private ZenoRequest<T> createZenoRequest() {
        ZenoClient client = FrodoApi.getInstance().zenoClient;
        ZenoTransformer<T> t = transformer;
        if (t == null) {
            t = new GsonTransformer<>(client.gson != null ? client.gson : GsonHelper.getGson(), responseType);
        }
        return new ZenoRequest<>(request.method, url, params, accessToken, client, t, null,
                progressListener, owner(), client.debug);
    }

    /**
     * Sends the request now; the listeners are called on the main thread. Callers go through
     * FrodoApi.submit, which holds requests until the network modules are ready.
     */
    public final void enqueue() {
        final FrodoApi api = FrodoApi.getInstance();
        zenoRequest = createZenoRequest();
        zenoRequest.createCaller(owner()).enqueue(new ZenoCallback<T>() {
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

    /**
     * Sends the request on the calling thread (not the main thread) and returns the parsed answer;
     * the listeners are not called.
     */
    public final T executeSync() throws FrodoError {
        zenoRequest = createZenoRequest();
        try {
            return zenoRequest.client.execute(zenoRequest);
        } catch (ZenoException e) {
            throw new FrodoError(e);
        }
    }

    @Override
    public String toString() {
        return "HttpRequest{" + toHttpMethod(method) + " " + url + '}';
    }

    /**
     * Collects the request in a ZenoBuilder (url, method, headers, parameters, files, response
     * type) plus the listeners and the owner.
     */
    public static class Builder<T> {
        public final ZenoBuilder<T> zenoBuilder = new ZenoBuilder<>();
        int method = GET;
        public Listener<T> listener;
        public ErrorListener errorListener;
        public Object tag;
        public Object body;
        /** The screen whose requests these are, when neither tag nor body is set. */
        public Object lifecycleOwner;

        public Builder() {
            zenoBuilder.method = HttpMethod.GET;
        }

        public Builder<T> url(String url) {
            zenoBuilder.url(url);
            return this;
        }

        public Builder<T> method(int method) {
            this.method = method;
            zenoBuilder.method = toHttpMethod(method);
            return this;
        }

        public Builder<T> responseType(Type responseType) {
            zenoBuilder.responseType = responseType;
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

        public Builder<T> setListener(Listener<T> listener) {
            return listener(listener);
        }

        public Builder<T> setErrorListener(ErrorListener errorListener) {
            return errorListener(errorListener);
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> header(String key, String value) {
            zenoBuilder.addHeader(key, value);
            return this;
        }

        public Builder<T> param(String key, String value) {
            zenoBuilder.addField(key, value);
            return this;
        }

        /**
         * Adds a file part; the request is then sent as multipart form data.
         */
        public Builder<T> file(String name, File file, String mimeType, String fileName) {
            zenoBuilder.addFile(name, file, fileName, mimeType);
            return this;
        }

        public Builder<T> transformer(ZenoTransformer<T> transformer) {
            zenoBuilder.transformer = transformer;
            return this;
        }

        public Builder<T> progressListener(ProgressListener progressListener) {
            zenoBuilder.progressListener = progressListener;
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }

        /** Builds the request and hands it to FrodoApi. */
        public HttpRequest<T> submit() {
            HttpRequest<T> request = build();
            FrodoApi.getInstance().submit(request);
            return request;
        }
    }
}
