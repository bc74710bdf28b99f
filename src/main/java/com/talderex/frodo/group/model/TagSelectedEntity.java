/*
 * Holds a list of topic tags along with a default tag and a selected tag. These are plain stored
 * references, and nothing here ties them to each other or to the list.
 */
package com.talderex.frodo.group.model;

import com.talderex.frodo.fangorns.model.GroupTopicTag;

import java.util.List;

public class TagSelectedEntity {

    /**
     * Two tag type values exposed as constants.
     */
    public final static String TYPE_TAG_EPISODE = "episode";
    public final static String TYPE_TAG_NORMAL = "normal";

    private List<GroupTopicTag> mTags;
    private GroupTopicTag mDefaultTag;
    private GroupTopicTag mSelectedTag;

    public TagSelectedEntity(List<GroupTopicTag> tags) {
        mTags = tags;
    }

    /**
     * The selected tag stays null until this is called. Nothing checks that the tag is in the
     * list.
     */
    public void setSelectTag(GroupTopicTag tag) {
        mSelectedTag = tag;
    }

    public GroupTopicTag getDefaultTag() {
        return mDefaultTag;
    }

    public void setDefaultTag(GroupTopicTag tag) {
        mDefaultTag = tag;
    }

    public List<GroupTopicTag> getTags() {
        return mTags;
    }

    public GroupTopicTag getSelectedTag() {
        return mSelectedTag;
    }

}
