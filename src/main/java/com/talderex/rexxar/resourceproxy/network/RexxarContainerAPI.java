package com.talderex.rexxar.resourceproxy.network;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A native api a Rexxar page can call at example://rexxar-container/api&lt;path&gt;.
 */
public interface RexxarContainerAPI {
    /** The api path, e.g. "/geo". */
    String getPath();

    Response call(Request request);
}
