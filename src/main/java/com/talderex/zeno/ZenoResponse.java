/*
 * Thin wrapper over an OkHttp Response whose getters read the body's content type, a character
 * stream or the whole text.
 */
package com.talderex.zeno;

import java.io.IOException;
import java.io.Reader;

import okhttp3.Response;

public class ZenoResponse {
    Response rawResponse;

    ZenoResponse(Response rawResponse) {
        this.rawResponse = rawResponse;
    }

    public final String getContentType() {
        return String.valueOf(this.rawResponse.body().contentType());
    }

    public final Reader getReader() {
        return this.rawResponse.body().charStream();
    }

    public final String getBodyString() throws IOException {
      // An OkHttp body can be consumed only once, so this method and getReader cannot both be used
      // on the same response.
      return this.rawResponse.body().string();
    }

    public String toString() {
      return String.valueOf(this.rawResponse);
    }
}
