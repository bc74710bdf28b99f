/*
 * Immutable pair of a captcha token and a captcha URL, set once through the constructor and read
 * through getters; toString prints both values.
 */
package com.talderex.frodo.group.model;

public class Captcha {

    private String mCaptchaToken;
    private String mCaptchaUrl;

    public Captcha(String captchaToken, String captchaUrl) {
        this.mCaptchaToken = captchaToken;
        this.mCaptchaUrl = captchaUrl;
    }

    public String getCaptchaToken() {
        return mCaptchaToken;
    }

    public String getCaptchaUrl() {
        return mCaptchaUrl;
    }

    @Override
    public String toString() {
        return "Captcha {" +
                ", captcha_token '" + mCaptchaToken + '\'' +
                ", captcha_url '" + mCaptchaUrl + '\'' +
                '}';
    }
}
