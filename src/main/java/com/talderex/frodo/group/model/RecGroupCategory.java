package com.talderex.frodo.group.model;

import com.talderex.frodo.fangorns.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * One recommended-group card of group/mixed_rec_group_categories: a category name, its cover
 * image and the groups it recommends.
 */
public class RecGroupCategory {
    public String name;
    public String image;
    public List<Group> groups = new ArrayList<>();
}
