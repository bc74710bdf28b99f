package com.talderex.rexxar.resourceproxy.network;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the requests Rexxar makes for page files.
 */
public interface INetwork {
    Response handle(Request request) throws IOException;
}
