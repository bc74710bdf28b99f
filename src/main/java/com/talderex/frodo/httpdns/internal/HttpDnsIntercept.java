package com.talderex.frodo.httpdns.internal;

/**
 * Lets the app keep a host from being resolved by http dns.
 */
public interface HttpDnsIntercept {
    /** True to skip http dns for this host. */
    boolean intercept(String host);
}
