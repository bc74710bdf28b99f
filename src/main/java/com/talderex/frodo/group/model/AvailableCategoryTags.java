/*
 * Holds a list of tag strings that starts empty rather than null.
 */
package com.talderex.frodo.group.model;

import java.util.ArrayList;

public class AvailableCategoryTags {

    public ArrayList<String> tags = new ArrayList<>();
}
