package com.talderex.api.http;

/**
 * The status and body of a finished request. For a redirect the body is the Location header.
 */
public class HttpResponse {
    private final int responseCode;
    private final String responseContent;

    public HttpResponse(int responseCode, String responseContent) {
        this.responseCode = responseCode;
        this.responseContent = responseContent;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseContent() {
        return responseContent;
    }

    @Override
    public String toString() {
        return responseCode + " " + responseContent;
    }
}
