package com.talderex.frodo.subject.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject tags of a user's marks, with the number of marks over all tags.
 */
public class TagsEntity {
    public List<TagEntity> tags = new ArrayList<>();

    @SerializedName("tags_count")
    public int tagsCount;
}
