/*
 * Entry points that open the review and forum topic editors. The subject, URL and topic-editor
 * variants first record a write-review event through Utils.trackWriteReview and then launch
 * ReviewEditorActivity. The interest and edit-id variants and both forum methods launch without
 * tracking.
 */
package com.talderex.frodo.subject.util;

import android.app.Activity;
import android.net.Uri;

import com.talderex.frodo.subject.model.ForumSubject;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.newrichedit.ForumTopicEditActivity;
import com.talderex.frodo.subject.newrichedit.ReviewEditorActivity;

/**
 * 写文章入口
 */
public class SubjectMockUtils {

    public static void openSubjectReview(Activity activity, Subject subject, String hint, String from) {
        // A type equal to "game" in any case is reported as "game_review", and other types go as
        // they are, e.g. "book". The source is always topic_page, while from reaches only the
        // editor.
        if (subject.type.equalsIgnoreCase("game")) {
            Utils.trackWriteReview(activity, subject.type + "_review", "topic_page");
        } else {
            Utils.trackWriteReview(activity, subject.type, "topic_page");
        }
        ReviewEditorActivity.launchForSubjectTopic(activity, subject, hint, from, "review");
    }

    public static void openUrlReview(final Activity activity, String title, String url,
                                     String topicId, String hint) {
        // The type is the last path segment of topicId, so topicId must have at least one path
        // segment. That segment then follows the same game rule as openSubjectReview.
        String type = Uri.parse(topicId).getLastPathSegment();
        if (type.equalsIgnoreCase("game")) {
            Utils.trackWriteReview(activity, type + "_review", "topic_page");
        } else {
            Utils.trackWriteReview(activity, type, "topic_page");
        }
        ReviewEditorActivity.launchWithTopic(activity, topicId, title, url, "review", hint);
    }

    public static void openTopicEditor(final Activity activity, Subject subject, String text, String entrance) {
        if (subject.type.equalsIgnoreCase("game")) {
            // Here the game suffix is the editor text rather than "_review", and the caller's
            // entrance is reported as the source.
            Utils.trackWriteReview(activity, subject.type + "_" + text, entrance);
        } else {
            Utils.trackWriteReview(activity, subject.type, entrance);
        }
        ReviewEditorActivity.launchForSubject(activity, subject, text);
    }

    public static void openInterestReview(final Activity activity, Interest interest) {
        ReviewEditorActivity.launchFromInterest(activity, interest);
    }

    public static void openReviewEditor(Activity activity, String reviewId) {
        ReviewEditorActivity.launchFromEditId(activity, reviewId);
    }

    public static void openForumTopicEditor(Activity activity, ForumSubject subject, int entity, boolean tagHint) {
        // A null subject opens nothing and reports nothing.
        if (subject == null) {
            return;
        }
        ForumTopicEditActivity.startNewTopic(activity, subject.id, subject.type, subject.episodesCount, entity, tagHint);
    }

    public static void openForumTopic(Activity activity, SubjectForumTopic topic) {
        ForumTopicEditActivity.startEditTopic(activity, topic.id);
    }

}
