/*
 * Gson model for the Frodo-Extra header JSON. It maps solution_uri to solutionUri and matches
 * message by its field name; toString renders both fields.
 */
package com.talderex.frodo.baseproject.network;

import com.google.gson.annotations.SerializedName;

public class FrodoExtra {
    @SerializedName("solution_uri")
    public String solutionUri;
    public String message;


    @Override
    public String toString() {
        return "FrodoExtra{" +
                "solutionUri='" + solutionUri + '\'' +
                "message='" + message + '\'' +
                '}';
    }
}
