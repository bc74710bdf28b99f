package com.talderex.frodo.subject.model.elessar;

/**
 * The guide text shown over a channel's top users.
 */
public class ElessarChannelUsersGuideWord {
    public String text;
}
