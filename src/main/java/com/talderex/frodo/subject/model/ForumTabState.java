package com.talderex.frodo.subject.model;

/**
 * The state a forum tab keeps: the episode it shows, its sort type and its topic count.
 */
public class ForumTabState {
    public int mEpisode;
    public String mSortType;
    public int mTotalTopicsCount;
}
