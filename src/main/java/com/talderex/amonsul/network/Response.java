package com.talderex.amonsul.network;

/**
 * An answer of the statistics server: its status and body.
 */
public class Response {
    public int status;
    public String body;

    public Response(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
