/*
 * Error body the API sends, mapped by Gson. Snake_case keys fill the annotated fields, and extra
 * holds optional follow-up fields, links and captcha data, that some errors carry.
 */
package com.talderex.zeno.model;

import com.google.gson.annotations.SerializedName;

/**
 * The error body the API answers with, e.g. {"msg": "...", "code": 1234, "request": "GET /..."}.
 * status is the HTTP status, set from the response.
 */
public class ApiError {

    public int status;

    public int code;

    public String request;

    /**
     * Filled from msg, or from message when the body uses that key instead.
     */
    @SerializedName(value = "msg", alternate = {"message"})
    public String message;

    @SerializedName("localized_message")
    public String localizedMessage;

    public Extra extra;

    public static class Extra {
        @SerializedName("solution_uri")
        public String solutionUri;

        @SerializedName("tencent_captcha_js_url")
        public String tencentCaptchaJsUrl;

        @SerializedName("captcha_info")
        public String captchaInfo;

        @SerializedName("verify_type")
        public String verifyType;

        @SerializedName("verify_uri")
        public String verifyUri;
    }

    /**
     * Leaves out extra, so logs show only the flat fields.
     */
    @Override
    public String toString() {
        return "ApiError{status=" + status + ", code=" + code + ", message='" + message
                + "', request='" + request + "', localizedMessage='" + localizedMessage + "'}";
    }
}
