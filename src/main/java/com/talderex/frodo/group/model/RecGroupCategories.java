/*
 * Wraps the recommended group categories in a list that starts empty, not null.
 */
package com.talderex.frodo.group.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The response of group/mixed_rec_group_categories.
 */
public class RecGroupCategories {
    public List<RecGroupCategory> categories = new ArrayList<>();
}
