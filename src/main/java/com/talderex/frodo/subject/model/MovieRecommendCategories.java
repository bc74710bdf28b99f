package com.talderex.frodo.subject.model;

import java.util.ArrayList;

/**
 * The groups of recommendation categories of playlists or readlists.
 */
public class MovieRecommendCategories {
    public ArrayList<SubjectRecommendTabs> categories = new ArrayList<>();
}
