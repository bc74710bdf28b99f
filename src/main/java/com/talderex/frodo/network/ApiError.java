/*
 * Error record for a failed API call, filled by copying fields from the client library's ApiError
 * of the same name. The nested Extra carries five string fields under snake_case JSON names.
 */
package com.talderex.frodo.network;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    public int status;

    /**
     * ErrorMessageHelper maps this value to message text and appends it to localized messages when
     * it is above zero.
     */
    public int code;

    public String request;

    public String message;

    public String localizedMessage;

    public Extra extra;

    public ApiError(int status, int code, String request, String message, String localizedMessage, com.talderex.zeno.model.ApiError.Extra e) {
        this.status = status;
        this.code = code;
        this.request = request;
        this.message = message;
        this.localizedMessage = localizedMessage;
        // Only the fields below are copied. When there is no source Extra, extra stays null.
        if (e != null) {
            this.extra = new Extra();
            this.extra.solutionUri = e.solutionUri;
            this.extra.captchaInfo = e.captchaInfo;
            this.extra.tencentCaptchaJsUrl = e.tencentCaptchaJsUrl;
            this.extra.verifyType = e.verifyType;
            this.extra.verifyUri = e.verifyUri;
        }
    }

    @Override
    public String toString() {
        // Leaves out extra, so the text shows none of the Extra fields.
        return "ApiError{" +
                "status=" + status +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", request='" + request + '\'' +
                ", localizedMessage='" + localizedMessage + '\'' +
                '}';
    }

    /**
     * Gson fills these by their SerializedName keys when an Extra is parsed from JSON; the
     * constructor above copies them field by field instead.
     */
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
}
