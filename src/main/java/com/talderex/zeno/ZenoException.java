/*
 * Exception type for Zeno requests that sorts failures into an errorCode. For HTTP error responses
 * it also keeps the status, the raw error body and a parsed ApiError. wrap(ZenoResponse) builds
 * one from an error response, and wrap(Exception) builds one from a thrown exception.
 */
package com.talderex.zeno;

import com.talderex.zeno.model.ApiError;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ZenoException extends Exception {

    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_API = 1;
    public static final int ERROR_TIMEOUT = -1; // SocketTimeoutException
    public static final int ERROR_NETWORK = -2;
    public static final int ERROR_SERVER = -3;
    public static final int ERROR_PARSE = -4;
    /**
     * Defaults to ERROR_UNKNOWN, which the single-argument constructor keeps.
     */
    private int errorCode = 0;
    private int status;
    private ApiError apiError;
    private String errorBody;

    public ZenoException(Throwable throwable) {
        super(throwable);
    }

    public ZenoException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * Status 500 or above gives ERROR_SERVER, a JSON body below 500 gives ERROR_API, and a
     * non-JSON body below 500 stays ERROR_UNKNOWN with a null cause. For example, a 503 with a
     * JSON content type yields ERROR_SERVER plus a parsed ApiError.
     */
    static ZenoException wrap(ZenoResponse response) {
        String errorBody = null;
        ApiError apiError = null;
        int errorCode = ERROR_UNKNOWN;
        Exception exception = null;
        try {
            errorBody = response.getBodyString();
            if (response.rawResponse.code() >= 500) {
                errorCode = ERROR_SERVER;
                // getContentType turns a missing content type into the string "null", so such a
                // response is treated as non-JSON.
                if (response.getContentType().contains("json")) {
                    apiError = Utils.getGson().fromJson(errorBody, ApiError.class);
                }
            } else {
                if (response.getContentType().contains("json")) {
                    errorCode = ERROR_API;
                    apiError = Utils.getGson().fromJson(errorBody, ApiError.class);
                }
            }
        } catch (JsonParseException e) {
            // A failure while reading or parsing replaces the status-based code, and errorBody
            // still holds the body if it was read before the failure. SocketTimeoutException is
            // caught ahead of IOException because it is a subclass, and Java rejects the reverse
            // order.
            errorCode = ERROR_PARSE;
            exception = e;
        } catch (SocketTimeoutException e) {
            errorCode = ERROR_TIMEOUT;
            exception = e;
        } catch (IOException e) {
            errorCode = ERROR_NETWORK;
            exception = e;
        } catch (Exception e) {
            errorCode = ERROR_UNKNOWN;
            exception = e;
        }
        final ZenoException zenoException = new ZenoException(exception, errorCode);
        zenoException.errorBody = errorBody;
        zenoException.apiError = apiError;
        // status is always copied from the raw response, whatever errorCode was chosen.
        zenoException.status = response.rawResponse.code();
        return zenoException;
    }

    static ZenoException wrap(Exception exception) {
        int errorCode = ERROR_UNKNOWN;
        try {
            // Rethrowing lets the catch clauses choose the code by exception type: Gson's
            // JsonIOException counts as a network error and JsonSyntaxException as a parse error.
            throw exception;
        } catch (JsonSyntaxException e) {
            errorCode = ERROR_PARSE;
        } catch (JsonIOException e) {
            errorCode = ERROR_NETWORK;
        } catch (SocketTimeoutException e) {
            errorCode = ERROR_TIMEOUT;
        } catch (IOException e) {
            errorCode = ERROR_NETWORK;
        } catch (Exception e) {
            errorCode = ERROR_UNKNOWN;
        }
        return new ZenoException(exception, errorCode);
    }

    public ApiError apiError() {
        return this.apiError;
    }

    public String errorBody() {
        return this.errorBody;
    }

    public int errorCode() {
        return this.errorCode;
    }

    public int statusCode() {
        return this.status;
    }

    public String toString() {
        return "ZenoException{" + super.toString()
                + ", status=" + this.status
                + ", errorCode=" + this.errorCode
                + ", apiError=" + this.apiError +
                ", errorBody='" + this.errorBody + '\'' +
                '}';
    }
}
