/*
 * One configured HTTP call. The constructor builds the underlying NextRequest from method, url and
 * params and keeps the transformer, processor, token, tag and debug flag. submit hands the request
 * to the client's enqueue and stores the returned call id.
 */
package com.talderex.zeno;

import com.talderex.zeno.callback.ZenoCallback;
import com.talderex.zeno.transformer.ZenoTransformer;
import com.mcxiaoke.next.http.HttpMethod;
import com.mcxiaoke.next.http.NextParams;
import com.mcxiaoke.next.http.NextRequest;
import com.mcxiaoke.next.http.ProgressListener;
import com.mcxiaoke.next.utils.AssertUtils;

public class ZenoRequest<T> {
    public final ZenoClient client;
    public final NextRequest request;
    String callId;
    final ZenoTransformer<T> transformer;
    final ZenoProcessor<T> processor;
    final String accessToken;
    final Object tag;
    final boolean debug;

    public ZenoRequest(HttpMethod method, String url, NextParams params,
                       String accessToken, ZenoClient client,
                       ZenoTransformer<T> transformer, ZenoProcessor<T> processor,
                       ProgressListener progressListener, Object tag, boolean debug) {
        // A null client or transformer is rejected before the NextRequest is built.
        AssertUtils.notNull(client, "http client can not be null");
        AssertUtils.notNull(transformer, "http transformer can not be null");
        this.request = new NextRequest(method, url, params);
        this.request.setProgressListener(progressListener);
        this.request.setDebug(debug);
        this.client = client;
        this.transformer = transformer;
        this.processor = processor;
        this.accessToken = accessToken;
        this.tag = tag;
        this.debug = debug;
    }

    public final ZenoCaller<T> createCaller(Object tag) {
      return new ZenoCaller<T>(this, tag);
    }

    final ZenoRequest<T> submit(ZenoCallback<T> callback, Object tag) {
      // callId stays null until submit is called.
      this.callId = this.client.enqueue(this, callback, tag);

      return this;
    }

    @Override
    public String toString() {
        // The token itself is left out: it appears as *** when set and as null otherwise.
        return request.toString()
                + " accessToken=" + (accessToken == null ? "null" : "***");
    }
}
