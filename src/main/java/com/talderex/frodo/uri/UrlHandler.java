package com.talderex.frodo.uri;

/**
 * A handler for web (http/https) urls. UriDispatcher keeps these in a second list, tried only when
 * no UriHandler took the uri.
 */
public abstract class UrlHandler extends UriHandler {
}
