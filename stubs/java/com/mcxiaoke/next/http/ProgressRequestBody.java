// Stand-in for the next-http library (not served): wraps a request body and reports the bytes
// written to a ProgressListener. Fields a (the wrapped body) and b (the listener) are read by the
// app's signing interceptor.
package com.mcxiaoke.next.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    public final RequestBody a;
    public final ProgressListener b;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.a = body;
        this.b = listener;
    }

    @Override
    public MediaType contentType() {
        return a.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return a.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (b != null) {
                    b.onProgress(written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        a.writeTo(buffered);
        buffered.flush();
    }
}
