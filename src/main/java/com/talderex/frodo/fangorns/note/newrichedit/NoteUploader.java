/*
 * Specializes the generic draft upload flow for notes. It supplies the toasts shown when
 * publishing starts, fails or succeeds, adds note-specific form parameters to the outgoing
 * request, and saves or removes the draft under per-user keys. The constructor takes a NoteDraft,
 * and each override casts the inherited draft field back to that type. Normal drafts are keyed by
 * a tag derived from the draft's topic. Upload-failed drafts always use the fixed tag "note".
 */
package com.talderex.frodo.fangorns.note.newrichedit;

import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.fangorns.note.NoteUtils;
import com.talderex.frodo.fangorns.note.R;
import com.talderex.frodo.fangorns.note.model.Note;
import com.talderex.frodo.fangorns.note.model.NoteDraft;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.utils.AppContext;

import java.lang.reflect.Type;
import java.util.Set;

public class NoteUploader extends DraftUploader {

    public NoteUploader(int type, String action, String draftTag, NoteDraft noteDraft, Set<String> content, Type responseType) {
        super(type, action, draftTag, noteDraft, content, responseType);
    }

    @Override
    public void showBeginNotification() {
        Toaster.showTextResWithViews(AppContext.getApplication(), R.string.ticker_publishing_note,
                10000, Utils.createLoadingView(AppContext.getApplication()), null, this);
    }

    @Override
    public void showFailedNotification(String message) {
        // A null or empty server message falls back to the generic publish-failure string.
        if (TextUtils.isEmpty(message)) {
            message = AppContext.getApplication().getString(R.string.ticker_publish_note_fail);
        }

        Toaster.showAltTwoTextInWindow(AppContext.getApplication(), message, null, null);
    }

    @Override
    public void showSuccessNotification(BaseFeedableItem draft) {
        Note note = (Note) draft;

        // censorInfo picks between the plain success toast and the censor variant; with the censor
        // variant, a non-empty info URL is also opened.
        if (note.censorInfo == null) {
            Toaster.showTextResInWindow(AppContext.getApplication(), R.string.ticker_publish_note_success, null, null);
        } else {
            Toaster.showAltTextResInWindow(AppContext.getApplication(),
                    R.string.ticker_publish_note_success_censor, null, null);
            if (!TextUtils.isEmpty(note.censorInfo.infoUrl)) {
                Utils.openUri(note.censorInfo.infoUrl);
            }
        }
    }

    @Override
    public void wrapperRequest(HttpRequest.Builder builder) {
        NoteDraft d = (NoteDraft) draft;
        // Only the two domain values "P" and "X" are forwarded; any other value, including null,
        // sends no domain parameter.
        if (TextUtils.equals(d.domain, "P") || TextUtils.equals(d.domain, "X")) {
            builder.param("domain", d.domain);
        }

        // reply_limit is always sent, as "F" when only friends may comment and otherwise as "A".
        if (d.onlyFriendComment()) {
            builder.param("reply_limit", "F");
        } else {
            builder.param("reply_limit", "A");
        }
        if (d.topic != null && !TextUtils.isEmpty(d.topic.id)) {
            builder.param("topic", d.topic.id);
        }
        // enable_donate is always sent as "1" or "0", while tags and the donate notice are added
        // only when non-empty.
        builder.param("enable_donate", d.allowDonate ? "1" : "0");
        if (!TextUtils.isEmpty(d.selectTags)) {
            builder.param("author_tags", d.selectTags);
        }
        if (!TextUtils.isEmpty(d.donateNotice)) {
            builder.param("donate_notice", d.donateNotice);
        }
    }

    @Override
    public void saveDraft() {
        // Saves under the topic-derived tag, so the current user keeps a separate draft per topic
        // name.
        NoteEditorUtils.saveDraft(FrodoAccountManager.getInstance().getUserId(), buildDraftTag((NoteDraft) draft), draft);
    }

    @Override
    public void deleteDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        // Clears both the plain "note" key and the topic-derived key; when the draft has no topic
        // name, buildDraftTag also returns "note".
        NoteEditorUtils.deleteDraft(draft, userId, "note");
        NoteEditorUtils.deleteDraft(draft, userId, buildDraftTag((NoteDraft) draft));
    }

    /**
     * A null draft, a null topic or an empty topic name gives "note"; otherwise the result is
     * "note_" followed by NoteUtils.getTopicKey of the topic name.
     */
    private static String buildDraftTag(NoteDraft d) {
        if (d != null && d.topic != null && !TextUtils.isEmpty(d.topic.name)) {
            return "note_" + NoteUtils.getTopicKey((d.topic.name));
        } else {
            return "note";
        }
    }

    @Override
    public void saveFailedDraft() {
        // Failed uploads are stored under the fixed "note" tag, so unlike saveDraft they do not
        // vary by topic.
        NoteEditorUtils.saveUploadFailedDraft(FrodoAccountManager.getInstance().getUserId(), "note", draft);
    }

    @Override
    public void deleteFailedDraft() {
        String userId = FrodoAccountManager.getInstance().getUserId();
        NoteEditorUtils.deleteUploadFailedDraft(draft, userId, "note");
    }
}
