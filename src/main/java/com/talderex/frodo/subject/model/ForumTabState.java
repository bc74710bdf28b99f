package com.talderex.frodo.subject.model;

/**
 * The state a forum tab keeps: the episode it shows.
 */
public class ForumTabState {
    public int mEpisode;
}
