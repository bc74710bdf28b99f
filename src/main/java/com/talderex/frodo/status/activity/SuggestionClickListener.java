/*
 * Routes a tap on a post suggestion to the matching editor. onClick first closes the hosting
 * activity and logs the tap with its position and reason, then picks a destination from the item's
 * type. Gallery topics open a status, media or review editor depending on content type. Subject
 * types (movie, book, tv, music, drama, game) open a review or annotation editor. Drafts are
 * resumed by their draft type instead, and any other item type only closes the screen and logs.
 */
package com.talderex.frodo.status.activity;

import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorActivity;
import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

class SuggestionClickListener implements View.OnClickListener {
    final StatusEditActivity.ViewHolder holder;
    final int position;
    final StatusPostSuggestionItem item;

    SuggestionClickListener(StatusEditActivity.ViewHolder holder, int position, StatusPostSuggestionItem item) {
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // finish only schedules the close, so holder.activity can still serve as the context for
        // the tracking call and the launches below.
        holder.activity.finish();
        try {
            JSONObject json = new JSONObject();
            json.put("pos", position);
            // Drafts are always logged with reason "draft", whatever item.reason holds. A JSON
            // failure is printed, and navigation still goes ahead.
            if (item.isDraft) {
                json.put("reason", "draft");
            } else {
                json.put("reason", item.reason);
            }
            Tracker.trackEvent(holder.activity, "post_suggestion_clicked", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(item.type, "gallery_topic")) {
            // A topic draft reopens the editor for its draft type, and a draft of any other type
            // opens nothing. The return keeps every draft out of the non-draft branch.
            if (item.isDraft) {
                if (TextUtils.equals(item.draftType, StatusPostSuggestionItem.DRAFT_TYPE_NOTE)) {
                    NoteEditorActivity.launchFromTopic(holder.activity,
                        null, item.id, item.title,
                        "douban://talderex.com/note/post?event_source=frontpage_publisher");
                } else if (TextUtils.equals(item.draftType, StatusPostSuggestionItem.DRAFT_TYPE_STATUS)) {
                    // Content type 6 resumes in the media-topic editor. Every other status draft
                    // goes to the plain topic editor with the item's own sendType.
                    if (item.contentType == 6) {
                        StatusEditActivity.startMediaTopic(holder.activity,
                            2, item.title,
                            "douban://talderex.com/status/create_status?event_source=frontpage_publisher", item.id, true);
                    } else {
                        StatusEditActivity.startWithTopic(holder.activity, item.sendType,
                            item.title, "douban://talderex.com/status/create_status?event_source=frontpage_publisher",
                            item.id);
                    }
                }
                return;
            }
            // Content type 2 opens the review poster only when a subject id is present. For
            // example, subject type "movie" and id "123" give a subject URI ending in /movie/123.
            // Without an id it falls through to the final else.
            if (item.contentType == 2
                && !TextUtils.isEmpty(item.galleryTopicSubjectId)) {
                String subjectUri = "douban://talderex.com/" + item.galleryTopicSubjectType + "/"
                    + item.galleryTopicSubjectId;
                String uri = String.format(
                    "douban://talderex.com/review/post?topic=%1$s&id=%2$s&uri=%3$s&event_source=%4$s",
                    item.title, item.id, subjectUri, "frontpage_publisher");
                Utils.openUriWithFallback(holder.activity, uri);
            } else if (item.contentType == 3) {
                StatusEditActivity.startWithTopic(holder.activity,
                    1,
                    item.title, "douban://talderex.com/status/create_status?event_source=frontpage_publisher",
                    item.id);
            } else if (item.contentType == 4) {
                StatusEditActivity.startWithTopic(holder.activity,
                    3, item.title,
                    "douban://talderex.com/status/create_status?event_source=frontpage_publisher", item.id);

            } else if (item.contentType == 6) {
                StatusEditActivity.startMediaTopic(holder.activity,
                    2, item.title,
                    "douban://talderex.com/status/create_status?event_source=frontpage_publisher", item.id, true);
            } else {
                StatusEditActivity.startWithTopic(holder.activity,
                    2,
                    item.title, "douban://talderex.com/status/create_status?event_source=frontpage_publisher",
                    item.id);
            }
        } else if (TextUtils.equals(item.type, "movie")
            || TextUtils.equals(item.type, "book") || TextUtils.equals(item.type, "tv")
            || TextUtils.equals(item.type, "music") || TextUtils.equals(item.type, "drama")
            || TextUtils.equals(item.type, "game")) {
            // Subject-type drafts resume as a review or an annotation. A review draft tied to a
            // gallery topic returns to the topic review poster; otherwise it goes to the plain
            // review creator.
            if (item.isDraft) {
                if (TextUtils.equals(item.draftType, StatusPostSuggestionItem.DRAFT_TYPE_REVIEW)) {
                    if (!TextUtils.isEmpty(item.galleryTopicId)) {
                        String uri = String.format(
                            "douban://talderex.com/review/post?topic=%1$s&id=%2$s&uri=%3$s&event_source=%4$s",
                            item.galleryTopicName, item.galleryTopicId, item.uri,
                            "frontpage_publisher");
                        Utils.openUriWithFallback(holder.activity, uri);
                    } else {
                        String uri = "douban://talderex.com/create_review?subject_uri=" + item.uri
                            + "&rtype=review&event_source=frontpage_publisher";
                        Utils.openUriWithFallback(holder.activity, uri);
                    }
                } else if (TextUtils.equals(item.draftType, StatusPostSuggestionItem.DRAFT_TYPE_ANNOTATION)) {
                    // Annotation URIs use item.id, while review URIs use item.uri.
                    String uri = "douban://talderex.com/create_annotation?book_id=" + item.id
                        + "&event_source=frontpage_publisher";
                    Utils.openUriWithFallback(holder.activity, uri);
                }
            } else {
                // Without a draft, postType picks the editor. A postType other than review or
                // annotation does nothing beyond the finish and tracking above.
                if (TextUtils.equals(item.postType, "review")) {
                    String uri = "douban://talderex.com/create_review?subject_uri=" + item.uri
                        + "&rtype=review&event_source=frontpage_publisher";
                    Utils.openUriWithFallback(holder.activity, uri);
                } else if (TextUtils.equals(item.postType, StatusPostSuggestionItem.DRAFT_TYPE_ANNOTATION)) {
                    String uri = "douban://talderex.com/create_annotation?book_id=" + item.id
                        + "&event_source=frontpage_publisher";
                    Utils.openUriWithFallback(holder.activity, uri);
                }
            }
        }
    }
}
