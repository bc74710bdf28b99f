package com.talderex.frodo.network;

import com.talderex.frodo.utils.AppContext;
import com.talderex.zeno.ZenoException;

/**
 * A failed HttpRequest. errorCode says what failed (the ZenoException kinds: API error, timeout,
 * network, server, parse); for an error answered by the API, apiError holds its JSON (code,
 * message, localized message) with the HTTP status. errString is the message shown to the user, and
 * the error's localized message.
 */
public class FrodoError extends Exception {

    public final int errorCode;

    public final int status;

    public final String errorBody;

    public ApiError apiError;

    public String errString;

    public FrodoError(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
        this.status = 0;
        this.errorBody = null;
        this.errString = buildErrString();
    }

    public FrodoError(ZenoException e) {
        super(e.getCause() != null ? e.getCause() : e);
        this.errorCode = e.errorCode();
        this.status = e.statusCode();
        this.errorBody = e.errorBody();
        com.talderex.zeno.model.ApiError error = e.apiError();
        if (error != null) {
            this.apiError = new ApiError(e.statusCode(), error.code, error.request, error.message,
                    error.localizedMessage, error.extra);
        }
        this.errString = buildErrString();
    }

    private String buildErrString() {
        if (AppContext.getApplication() == null) {
            return getMessage();
        }
        return ErrorMessageHelper.getErrorMessage(this);
    }

    @Override
    public String getLocalizedMessage() {
        return errString;
    }

    public ApiError getApiError() {
        return apiError;
    }

    public int getStatusCode() {
        return status;
    }

    public boolean isApiError() {
        return errorCode == ZenoException.ERROR_API && apiError != null;
    }

    public boolean isServerError() {
        return errorCode == ZenoException.ERROR_SERVER;
    }

    public boolean isNetworkError() {
        return errorCode == ZenoException.ERROR_NETWORK;
    }

    public boolean isTimeoutError() {
        return errorCode == ZenoException.ERROR_TIMEOUT;
    }

    public boolean isParseError() {
        return errorCode == ZenoException.ERROR_PARSE;
    }

    @Override
    public String toString() {
        return "FrodoError{errorCode=" + errorCode + ", status=" + status + ", apiError=" + apiError
                + ", cause=" + getCause() + '}';
    }
}
