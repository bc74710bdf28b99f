/*
 * Paging envelope for verified users read from a JSON response; unlike its elements, it is not
 * Parcelable.
 */
package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VerifyUserList {
    public int count;
    public int start;
    public int total;
    @SerializedName("verify_users")
    public ArrayList<VerifyUser> verifyUsers;
}
