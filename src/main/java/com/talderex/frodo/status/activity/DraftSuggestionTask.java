/*
 * Builds a list of draft suggestions by scanning four draft directories in turn: status, notes,
 * reviews and annotation. In each directory the files are sorted with
 * StatusEditActivity.FileComparator and only the first 10 are considered. Files not ending in
 * ".draft", or for which TimeUtils.daysBetween gives 180 or more, are skipped. Each readable draft
 * that has the needed fields becomes a StatusPostSuggestionItem marked isDraft with its draftType.
 * The combined list is sorted with SuggestionItemComparator and returned.
 */
package com.talderex.frodo.status.activity;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.upload.UploadTask;
import com.talderex.frodo.fangorns.note.model.NoteDraft;
import com.talderex.frodo.fangorns.note.newrichedit.NoteEditorUtils;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusDraftUtils;
import com.talderex.frodo.status.model.SimpleBookAnnoDraft;
import com.talderex.frodo.status.model.SimpleReviewDraft;
import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.talderex.frodo.status.upload.StatusPolicy;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.SerializableUtil;
import com.talderex.frodo.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

class DraftSuggestionTask implements Callable {
    /**
     * Used only as the owner key when loading note drafts.
     */
    private final String userId;

    final StatusEditActivity activity;

    DraftSuggestionTask(StatusEditActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public Object call() {
        // Collects items from all four sources without deduplicating between them, so a topic with
        // both a status and a note draft yields two entries.
        List<StatusPostSuggestionItem> items = new ArrayList<>();

        // load status draft
        String statusDir = StatusDraftUtils.getDraftDirPath("status");
        File draftDir = new File(statusDir);
        File[] drafts = draftDir.listFiles();
        // The same load, sort and cap pattern repeats for each of the four directories below.
        List<File> draftFiles = new ArrayList<>(Arrays.asList(drafts));
        Collections.sort(draftFiles, new StatusEditActivity.FileComparator());
        if (draftFiles.size() > 0) {
            // At most 10 files per source: with 25 files, subList(0, 10) keeps positions 0–9 of
            // the sorted order, and later files are never read even if the first ones are all
            // skipped.
            List<File> topicDraftFiles = draftFiles.subList(0, Math.min(10, draftFiles.size()));
            for (File file : topicDraftFiles) {
                // The plain status.draft file is left out; only other .draft files in this folder
                // are read.
                if (file.isFile() && file.getName().endsWith(".draft")
                        && !TextUtils.equals(file.getName(), "status.draft")) {
                    Date lastM = new Date(file.lastModified());
                    // A file for which daysBetween returns 180 or more is skipped, but it still
                    // used up one of the 10 slots.
                    if (TimeUtils.daysBetween(lastM) >= 180L) {
                        continue;
                    }
                    String path = file.getAbsolutePath();
                    // An empty path ends the whole call with null, dropping the items collected so
                    // far.
                    if (TextUtils.isEmpty(path)) {
                        return null;
                    }
                    // The file holds a serialized UploadTask whose mPolicy is cast to
                    // StatusPolicy; only policies with both a topic id and a topic name become
                    // suggestions.
                    Object savedTask = SerializableUtil.loadObject(path);
                    if (savedTask != null) {
                        StatusPolicy statusPolicy = (StatusPolicy) ((UploadTask) savedTask).mPolicy;
                        if (statusPolicy != null && !TextUtils.isEmpty(statusPolicy.mTopicId) && !TextUtils.isEmpty(statusPolicy.mTopicName)) {
                            StatusPostSuggestionItem item = new StatusPostSuggestionItem();
                            item.isDraft = true;
                            // sendType is carried over only for status drafts; the other three
                            // sources leave it unset.
                            item.sendType = statusPolicy.mSendType;
                            item.draftType = StatusPostSuggestionItem.DRAFT_TYPE_STATUS;
                            item.id = statusPolicy.mTopicId;
                            item.title = statusPolicy.mTopicName;
                            // Status and note drafts are typed gallery_topic and use the topic as
                            // id and title, whereas review and annotation drafts take these from
                            // the subject.
                            item.type = "gallery_topic";
                            item.reason = Res.getStringById(R.string.status_suggestion_topic_draft);
                            item.lastModDate = lastM;
                            items.add(item);
                        }
                    }
                }
            }
        }

        // load note draft
        String noteDraftDir = StatusDraftUtils.getDraftDirPath("notes");
        File noteDraftDirFile = new File(noteDraftDir);
        File[] noteDrafts = noteDraftDirFile.listFiles();
        List<File> noteDraftFiles = new ArrayList<>(Arrays.asList(noteDrafts));
        Collections.sort(noteDraftFiles, new StatusEditActivity.FileComparator());
        if (noteDraftFiles.size() > 0) {
            // Note drafts get the same 10-file cap, and here no file name is excluded.
            List<File> noteTopicDraftFiles = noteDraftFiles.subList(0, Math.min(10, noteDraftFiles.size()));
            for (File file : noteTopicDraftFiles) {
                if (file.isFile() && file.getName().endsWith(".draft")) {
                    Date lastM = new Date(file.lastModified());
                    if (TimeUtils.daysBetween(lastM) >= 180L) {
                        continue;
                    }
                    // The draft key is the file name with ".draft" removed, e.g. "abc.draft" gives
                    // "abc", and it is loaded for this userId.
                    Object loadedDraft = NoteEditorUtils.loadDraft(userId, file.getName().replace(".draft", ""));
                    NoteDraft draft = (NoteDraft) loadedDraft;
                    // Only note drafts that carry a topic are suggested.
                    if (draft != null && draft.topic != null) {
                        StatusPostSuggestionItem item = new StatusPostSuggestionItem();
                        item.isDraft = true;
                        item.draftType = StatusPostSuggestionItem.DRAFT_TYPE_NOTE;
                        item.id = draft.topic.id;
                        item.title = draft.topic.name;
                        item.type = "gallery_topic";
                        item.reason = Res.getStringById(R.string.status_suggestion_topic_draft);
                        item.lastModDate = lastM;
                        items.add(item);
                    }
                }
            }
        }

        // load review draft
        String reviewDraftDir = StatusDraftUtils.getDraftDirPath("reviews");
        File reviewDraftDirFile = new File(reviewDraftDir);
        File[] reviewDrafts = reviewDraftDirFile.listFiles();
        List<File> reviewDraftFiles = new ArrayList<>(Arrays.asList(reviewDrafts));
        Collections.sort(reviewDraftFiles, new StatusEditActivity.FileComparator());
        if (reviewDraftFiles.size() > 0) {
            List<File> reviewTopicDraftFiles = reviewDraftFiles.subList(0, Math.min(10, reviewDraftFiles.size()));
            for (File file : reviewTopicDraftFiles) {
                if (file.isFile() && file.getName().endsWith(".draft")) {
                    Date lastM = new Date(file.lastModified());
                    if (TimeUtils.daysBetween(lastM) >= 180L) {
                        continue;
                    }
                    // readDraft reads the file as a review draft; the item needs a subject with a
                    // non-empty coverUrl, because the subject supplies id, title, uri, type,
                    // subtitle and icon.
                    SimpleReviewDraft draft = (SimpleReviewDraft) StatusEditActivity.readDraft(file, "review");
                    if (draft != null && draft.subject != null && !TextUtils.isEmpty(draft.subject.coverUrl)) {
                        StatusPostSuggestionItem item = new StatusPostSuggestionItem();
                        item.isDraft = true;
                        item.draftType = StatusPostSuggestionItem.DRAFT_TYPE_REVIEW;
                        // The gallery topic fields are filled only when the draft has a topic with
                        // a non-empty id; otherwise they keep their defaults.
                        if (draft.topic != null && !TextUtils.isEmpty(draft.topic.id)) {
                            item.galleryTopicId = draft.topic.id;
                            item.galleryTopicName = draft.topic.name;
                        }
                        item.id = draft.subject.id;
                        item.title = draft.subject.title;
                        item.uri = draft.subject.uri;
                        item.type = draft.subject.type;
                        item.subtitle = draft.subject.abstractString;
                        item.icon = draft.subject.coverUrl;
                        item.reason = Res.getStringById(R.string.status_suggestion_review_draft);
                        item.lastModDate = lastM;
                        // These repeat the subject's id and type.
                        item.galleryTopicSubjectId = draft.subject.id;
                        item.galleryTopicSubjectType = draft.subject.type;
                        items.add(item);
                    }
                }
            }
        }

        // load annotation draft
        String annoDraftDir = StatusDraftUtils.getDraftDirPath("annotation");
        File annoDirFile = new File(annoDraftDir);
        File[] annoDrafts = annoDirFile.listFiles();
        List<File> annoDraftFiles = new ArrayList<>(Arrays.asList(annoDrafts));
        Collections.sort(annoDraftFiles, new StatusEditActivity.FileComparator());
        if (annoDraftFiles.size() > 0) {
            List<File> annoTopicDraftFiles = annoDraftFiles.subList(0, Math.min(10, annoDraftFiles.size()));
            for (File file : annoTopicDraftFiles) {
                if (file.isFile() && file.getName().endsWith(".draft")) {
                    Date lastM = new Date(file.lastModified());
                    if (TimeUtils.daysBetween(lastM) >= 180L) {
                        continue;
                    }
                    SimpleBookAnnoDraft draft = (SimpleBookAnnoDraft) StatusEditActivity.readDraft(file, "annotation");
                    // Annotation drafts need a subject with both a non-empty title and a non-empty
                    // cover URL; anything else is skipped.
                    if (draft == null || draft.subject == null || TextUtils.isEmpty(draft.subject.title) || TextUtils.isEmpty(draft.subject.coverUrl)) {
                        continue;
                    }
                    StatusPostSuggestionItem item = new StatusPostSuggestionItem();
                    item.isDraft = true;
                    item.draftType = StatusPostSuggestionItem.DRAFT_TYPE_ANNOTATION;
                    item.id = draft.subject.id;
                    item.title = draft.subject.title;
                    item.uri = draft.subject.uri;
                    item.type = draft.subject.type;
                    item.icon = draft.subject.coverUrl;
                    item.subtitle = draft.subject.abstractString;
                    item.reason = Res.getStringById(R.string.status_suggestion_annotation_draft);
                    item.lastModDate = lastM;
                    items.add(item);
                }
            }
        }
        // The four sources are merged before this single sort, so the comparator alone sets the
        // final order; the list holds at most 40 items, ten per source.
        Collections.sort(items, new StatusEditActivity.SuggestionItemComparator());
        return items;
    }
}
