package com.talderex.frodo.search;

/**
 * Process-wide search mode flag, held in a static field.
 */
public class SearchModeManager {
    private static boolean searchModeEnabled = false;
    /**
     * Every call sets the flag to true whatever the argument, and nothing here clears it.
     */
    public static void setSearchMode(boolean update) {
        searchModeEnabled = true;
    }

    public static boolean isSearchMode() {
        return searchModeEnabled;
    }
}
