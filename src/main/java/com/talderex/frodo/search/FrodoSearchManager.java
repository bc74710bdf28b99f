/*
 * A lazily created, shared registry that maps a type key to its search strategy. Nothing here adds
 * entries; callers fill the public map directly, and hasStrategy and getStrategy read it by exact
 * key.
 */
package com.talderex.frodo.search;

import java.util.LinkedHashMap;

/**
 * The search strategies by type, in the order they were added.
 */
public class FrodoSearchManager {

    private static FrodoSearchManager instance;

    public final LinkedHashMap<String, ISearchStrategy> strategies = new LinkedHashMap<>();

    public static synchronized FrodoSearchManager getInstance() {
        if (instance == null) {
            instance = new FrodoSearchManager();
        }
        return instance;
    }

    public final boolean hasStrategy(String type) {
        return strategies.containsKey(type);
    }

    public final ISearchStrategy getStrategy(String type) {
        // Returns null for a key that was never put.
        return strategies.get(type);
    }
}
