/*
 * Resolves a URL by at most one redirect step without following it. A HEAD request with one-second
 * connect and read timeouts returns the Location header on a 301 or 302, and the URL unchanged on
 * any other status. UriWebView.loadUrl starts it as a task.
 */
package com.talderex.frodo.baseproject.view;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

class UriWebView$UrlRedirectDetecter$1 implements Callable {
    final UriWebView.UrlRedirectDetecter detecter;
    final String url;

    UriWebView$UrlRedirectDetecter$1(UriWebView.UrlRedirectDetecter detecter, String url) {
        this.detecter = detecter;
        this.url = url;
    }

	@Override
	public Object call() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (new URL(url))
                .openConnection();
        connection.setRequestMethod("HEAD");
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(1000);
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        int code = connection.getResponseCode();
        // Only a single hop is read, and any other status, including other 3xx codes, falls
        // through to the original URL.
        if (code == 302 || code == 301) {
            return connection.getHeaderField("Location");
        }
        return url;
	}
}
