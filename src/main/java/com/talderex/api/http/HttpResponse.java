package com.talderex.api.http;

/**
 * The status and body of a finished request (as the ad client's HttpResponse). For a redirect the
 * body is the Location header.
 */
public class HttpResponse extends com.talderex.ad.api.http.HttpResponse {

    public HttpResponse(int responseCode, String responseContent) {
        super(responseCode, responseContent);
    }
}
