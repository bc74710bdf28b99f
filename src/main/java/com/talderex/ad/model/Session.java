package com.talderex.ad.model;

/**
 * The signed-in user's token that the ad API sends as a Bearer authorization.
 */
public class Session {
    public String accessToken;
}
