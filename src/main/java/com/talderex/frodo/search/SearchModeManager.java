package com.talderex.frodo.search;

/**
 * Process-wide search mode flag, held in a static field.
 */
public class SearchModeManager {
    private static boolean searchModeEnabled = false;
    /**
     * Sets the flag to the given argument.
     */
    public static void setSearchMode(boolean update) {
        searchModeEnabled = update;
    }

    public static boolean isSearchMode() {
        return searchModeEnabled;
    }
}
