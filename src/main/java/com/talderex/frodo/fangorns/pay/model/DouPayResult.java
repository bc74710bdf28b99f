/*
 * Carries the success_message string from a JSON payment result.
 */
package com.talderex.frodo.fangorns.pay.model;

import com.google.gson.annotations.SerializedName;

public class DouPayResult {
    @SerializedName("success_message")
    public String successMessage;
}
