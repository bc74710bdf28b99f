/*
 * Routes each OkHttp logging-interceptor message to the debug log under one fixed tag.
 */
package com.talderex.frodo;

import com.talderex.frodo.utils.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtils.debug("HttpLogInfo", message);
    }

}
