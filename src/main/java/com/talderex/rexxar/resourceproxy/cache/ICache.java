package com.talderex.rexxar.resourceproxy.cache;

import java.io.InputStream;

/**
 * A place Rexxar can answer a page resource from without the network.
 */
public interface ICache {
    /** The cached content for url, or null. */
    InputStream find(String url);

    void clear();
}
