/*
 * Turns a ZenoRequest into an OkHttp call, and the call's response into a typed value.
 * buildRequest picks the token and passes the request and config through ZenoHelper. It then
 * copies the URL, queries, headers and a form or multipart body onto an OkHttp Request. execute
 * sends that request on the calling thread, closes the response on every path once one exists, and
 * reports each failure as a ZenoException. enqueue and cancel hand work to the task queue of the
 * Async built with this client.
 */
package com.talderex.zeno;

import android.util.Log;

import com.google.gson.Gson;
import com.mcxiaoke.next.http.BodyPart;
import com.mcxiaoke.next.http.HttpMethod;
import com.mcxiaoke.next.http.NextParams;
import com.mcxiaoke.next.http.NextRequest;
import com.mcxiaoke.next.http.ProgressRequestBody;
import com.talderex.zeno.callback.ErrorHandler;
import com.talderex.zeno.callback.ZenoCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends ZenoRequests through OkHttp. execute runs one request on the calling thread; enqueue runs
 * it on the task queue and reports to the callback on the main thread. Requests are grouped by the
 * tag they were enqueued with, so cancel(tag) drops a screen's requests.
 */
public class ZenoClient {
    /**
     * Client-wide token; buildRequest uses it only when the request's own accessToken is null.
     */
    public String accessToken;
    public Gson gson;
    /**
     * This flag, the request's debug flag or Zeno.isDebug(): any one of them turns on the log line
     * in execute.
     */
    public boolean debug;
    public ErrorHandler errorHandler;

    final ZenoConfig config;
    final OkHttpClient okHttpClient;
    /**
     * Built with this client; enqueue and cancel both go through its taskQueue, so the tags given
     * to enqueue are what cancel matches.
     */
    final Async async;

    /**
     * Each client made this way gets its own new OkHttpClient.
     */
    public ZenoClient(ZenoConfig config) {
        this(config, new OkHttpClient());
    }

    public ZenoClient(ZenoConfig config, OkHttpClient okHttpClient) {
        this.config = config;
        this.okHttpClient = okHttpClient;
        this.async = new Async(this);
    }

    public final ZenoConfig getConfig() {
        return config;
    }

    /**
     * Sends the request and transforms a successful response; a failed one becomes a
     * ZenoException carrying the API's error.
     */
    public final <T> T execute(ZenoRequest<T> request) throws ZenoException {
        Response response;
        try {
            // Failures before a response exists land here, a bad URL from buildRequest or an I/O
            // error among them; there is no response to close yet.
            response = okHttpClient.newCall(buildRequest(request)).execute();
        } catch (Exception e) {
            throw ZenoException.wrap(e);
        }
        if (debug || request.debug || Zeno.isDebug()) {
            Log.v("Zeno", "execute " + request + " -> " + response.code());
        }
        try {
            if (!response.isSuccessful()) {
                // Any status outside 200-299 is thrown as a wrapped ZenoResponse, so the
                // transformer only sees successful responses.
                throw ZenoException.wrap(new ZenoResponse(response));
            }
            return request.transformer.transform(new ZenoResponse(response));
        } catch (ZenoException e) {
            throw e;
        } catch (Exception e) {
            throw ZenoException.wrap(e);
        } finally {
            // Runs after a success, after the status error and after a transformer failure alike,
            // so the body is released on every path once a response exists.
            response.close();
        }
    }

    /**
     * Returns the id of the queued task.
     */
    public final <T> String enqueue(ZenoRequest<T> request, ZenoCallback<T> callback, Object tag) {
        // The tag given here is the key that cancel(tag) later matches.
        return async.taskQueue.add(new RequestTaskCallable(async, request),
                new ZenoTaskCallback(async, callback, request), tag);
    }

    public final void cancel(Object tag) {
        async.taskQueue.cancelAll(tag);
    }

    final Request buildRequest(ZenoRequest<?> zenoRequest) {
        NextRequest request = zenoRequest.request;
        // A per-request token wins; if it is null the client's accessToken is used, and that may
        // be null too.
        String token = zenoRequest.accessToken != null ? zenoRequest.accessToken : accessToken;
        // These calls get the NextRequest before its params are read below, so anything they put
        // on it goes out in this request.
        ZenoHelper.addAuthorization(request, token);
        ZenoHelper.applyCommonHeaders(request, config);
        ZenoHelper.applyCommonParams(request, config);

        NextParams params = request.params;
        HttpUrl.Builder urlBuilder = HttpUrl.get(request.url).newBuilder();
        // Entries with a null value are left out of the URL rather than sent empty.
        for (Map.Entry<String, String> entry : params.queries.entrySet()) {
            if (entry.getValue() != null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : params.headers.entrySet()) {
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body = null;
        // Methods without a body get a null body, so forms, parts and the progress listener play
        // no part for them.
        if (HttpMethod.supportBody(request.method)) {
            // Any file or byte part forces multipart; otherwise the forms are sent URL-encoded.
            if (!params.parts.isEmpty()) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.forms.entrySet()) {
                    if (entry.getValue() != null) {
                        // a list field ("name[]") holds its values one a line: one field each
                        for (String value : entry.getKey().endsWith("[]") ? entry.getValue().split("\n") : new String[]{entry.getValue()}) {
                            multipart.addFormDataPart(entry.getKey(), value);
                        }
                    }
                }
                for (BodyPart part : params.parts) {
                    // A null content type gives a null MediaType, so the part goes out without a
                    // Content-Type header.
                    MediaType type = part.contentType == null ? null : MediaType.parse(part.contentType);
                    // When a part has both a file and bytes, the file is sent.
                    RequestBody partBody = part.file != null ? RequestBody.create(type, part.file)
                            : RequestBody.create(type, part.bytes);
                    multipart.addFormDataPart(part.name, part.fileName, partBody);
                }
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.forms.entrySet()) {
                    if (entry.getValue() != null) {
                        // Same split as the multipart branch: "tags[]" holding "a\nb" adds
                        // tags[]=a and tags[]=b, while any other key sends its newlines inside one
                        // value.
                        for (String value : entry.getKey().endsWith("[]") ? entry.getValue().split("\n") : new String[]{entry.getValue()}) {
                            form.add(entry.getKey(), value);
                        }
                    }
                }
                body = form.build();
            }
            if (request.progressListener != null) {
                // The wrap is applied last, so it reports on the whole finished body.
                body = new ProgressRequestBody(body, request.progressListener);
            }
        }
        builder.method(request.method.name(), body);
        return builder.build();
    }
}
