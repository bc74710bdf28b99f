/*
 * Holds process-wide on/off flags for subject features as public static fields, each starting
 * true. Each flag has one getter that returns the field's value at the moment of the call, so a
 * change is seen by the next check.
 */
package com.talderex.frodo.subject;

/**
 * The subject module's feature switches. All features are on; a build or the server config may
 * turn one off by setting its flag.
 */
public class SubjectFeatureSwitch {
    /**
     * Assigning a field directly is the only way to change a flag, since the class has no setters.
     */
    public static boolean moduleEnabled = true;
    public static boolean bookItemEnabled = true;
    public static boolean extraInfoItemEnabled = true;
    public static boolean eventOwnerEnabled = true;
    public static boolean eventContactEnabled = true;
    public static boolean douListEnabled = true;
    public static boolean verifyAuthorEnabled = true;
    public static boolean postTopicEnabled = true;
    public static boolean createForumTopicEnabled = true;

    public static boolean isModuleEnabled() {
        return moduleEnabled;
    }

    public static boolean isBookItemEnabled() {
        return bookItemEnabled;
    }

    public static boolean isExtraInfoItemEnabled() {
        return extraInfoItemEnabled;
    }

    public static boolean isEventOwnerEnabled() {
        return eventOwnerEnabled;
    }

    public static boolean isEventContactEnabled() {
        return eventContactEnabled;
    }

    public static boolean isDouListEnabled() {
        return douListEnabled;
    }

    public static boolean isVerifyAuthorEnabled() {
        return verifyAuthorEnabled;
    }

    public static boolean isPostTopicEnabled() {
        return postTopicEnabled;
    }

    /**
     * Reads createForumTopicEnabled; this is the one getter whose name doesn't follow the
     * is…Enabled pattern of its field.
     */
    public static boolean canCreateForumTopic() {
        return createForumTopicEnabled;
    }
}
