/*
 * Adapts the generic rich editor to notes: it supplies NoteDraft instances, local draft storage
 * under note-specific keys, server fetch and upload endpoints, and note privacy and comment
 * settings. An optional topic (id, name, tags) arrives through the launch intent. The topic
 * prefills new drafts and selects which draft file is saved, loaded or deleted, so the key built
 * from the draft on save must match the key built from topicName on load. Settings chosen in the
 * settings fragment are copied into the current draft by updateData before it is cloned, saved or
 * posted.
 */
package com.talderex.frodo.fangorns.note.newrichedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.newrichedit.RichEditorActivity;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFileUtils;
import com.talderex.frodo.fangorns.newrichedit.RichEditorSettingFragment;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.newrichedit.model.RichEditorContent;
import com.talderex.frodo.fangorns.note.NoteUtils;
import com.talderex.frodo.fangorns.note.R;
import com.talderex.frodo.fangorns.note.model.Note;
import com.talderex.frodo.fangorns.note.model.NoteDraft;
import com.talderex.frodo.fangorns.note.model.NoteResponseDraft;
import com.talderex.frodo.fangorns.note.model.SimpleTopic;
import com.talderex.frodo.fangorns.topic.TopicArticleRuleFragment;
import com.talderex.frodo.fangorns.topic.TopicUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.Tracker;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteEditorActivity extends RichEditorActivity {

    /**
     * Topic fields come from the launch intent. topicId and topicName are also restored from the
     * saved-instance bundle, but topicTags is not.
     */
    private String topicName;
    private String topicId;
    private ArrayList<Tag> topicTags;
    /**
     * Read from the page URI's "event_source" query parameter and used only to tag the save_draft
     * tracking event.
     */
    private String eventSource;

    /**
     * Returns a NoteDraft copy made by the copy constructor, so the copy can change independently
     * of the live draft's tags list.
     */
    @Override
    public Draft copyDraft(Draft draft) {
        NoteDraft d = (NoteDraft) draft;
        return cloneDraft(d);
    }

    /**
     * With no draft id, posting goes to "note/post" and uploads to "note/upload". With id "42",
     * they go to "note/42/post" and "note/42/upload". The upload runs through NoteUploader, and
     * this method always returns false.
     */
    @Override
    public boolean postDraft(int type, Draft draft, Set prevDeleteUris) {
        NoteDraft noteDraft = (NoteDraft) draft;
        NoteUploader uploader = new NoteUploader(type,
                TextUtils.isEmpty(noteDraft.id) ? "note/post" : "note/" + noteDraft.id + "/post",
                TextUtils.isEmpty(noteDraft.id) ? "note/upload" : "note/" + noteDraft.id + "/upload",
                noteDraft, prevDeleteUris, Note.class);
        uploader.upload();
        return false;
    }

    @Override
    public void deleteDraft(Draft draft) {
        deleteNoteDraft((NoteDraft) draft);
    }

    /**
     * Fires a save_draft tracking event only when no file named key + ".draft" exists yet in the
     * draft directory, that is, on the first save for that key. The draft itself is written on
     * every call.
     */
    @Override
    public void saveDraft(Draft draft, boolean auto) {
        NoteDraft d = (NoteDraft) draft;
        String uid = FrodoAccountManager.getInstance().getUserId();
        File dir = RichEditorFileUtils.ensureDirs(NoteEditorUtils.getDraftDir("drafts", uid));
        if (dir != null) {
            String path = dir.getPath() + File.separator + draftKey(d) + ".draft";
            File file = new File(path);
            if (!file.exists()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // "frontpage_publisher" is reported as source "frontpage",
                    // "gallery_topic_publisher" is passed through unchanged, and any other value
                    // adds no source.
                    if (TextUtils.equals(eventSource, "frontpage_publisher")) {
                        jsonObject.put("source", "frontpage");
                    } else if (TextUtils.equals(eventSource, "gallery_topic_publisher")) {
                        jsonObject.put("source", "gallery_topic_publisher");
                    }
                    if (d.topic != null && !TextUtils.isEmpty(d.topic.id)) {
                        jsonObject.put("gallery_id", d.topic.id);
                    }
                    jsonObject.put("item_type", "note");
                    Tracker.trackEvent(AppContext.getApplication(), "save_draft",
                            jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The key comes from the draft's own topic name, as in "note_" plus the converted name, or
        // plain "note" when there is no topic.
        NoteEditorUtils.saveDraft(uid, draftKey(d), d);
    }

    /**
     * Each launcher returns without starting the editor when PostContentHelper refuses posting for
     * this activity.
     */
    public static void launchNew(Activity activity, String uri) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, NoteEditorActivity.class);
        intent.putExtra("page_uri", uri);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        activity.startActivity(intent);
    }

    /**
     * Starts a new note bound to a topic. parseIntent later reads the tags, id and name back under
     * these same extra keys.
     */
    public static void launchFromTopic(Activity activity, ArrayList<Tag> tags,
                                       String topicId, String topicName, String uri) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, NoteEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("page_uri", uri);
        intent.putParcelableArrayListExtra("topic_tags", tags);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_name", topicName);
        activity.startActivity(intent);
    }

    /**
     * Opens an existing note for editing. The draft is then fetched by id through
     * fetchDraftFromEditId.
     */
    public static void launchEdit(Activity activity, String draftId) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, NoteEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_EDIT);
        intent.putExtra("key_draft_id", draftId);
        activity.startActivity(intent);
    }

    /**
     * The superclass parse runs first because it sets mPageUri, which the event source is read
     * from.
     */
    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        topicId = intent.getStringExtra("topic_id");
        topicName = intent.getStringExtra("topic_name");
        topicTags = intent.getParcelableArrayListExtra("topic_tags");
        if (!TextUtils.isEmpty(mPageUri))
            eventSource = Uri.parse(mPageUri).getQueryParameter("event_source");
    }

    /**
     * Restores only topicId and topicName, which onSaveInstanceState stores. The event source is
     * recomputed from the restored page URI.
     */
    @Override
    public void parseBundle(Bundle savedInstanceState) {
        super.parseBundle(savedInstanceState);
        topicId = savedInstanceState.getString("topic_id");
        topicName = savedInstanceState.getString("topic_name");
        if (!TextUtils.isEmpty(mPageUri))
            eventSource = Uri.parse(mPageUri).getQueryParameter("event_source");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("topic_id", topicId);
        outState.putString("topic_name", topicName);
    }

    /**
     * The topic rule dialog is shown only for topic-bound editing, and only when TopicUtils
     * reports that the rule should be shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean ruleShown = TopicUtils.isRuleShown(this);
        if (ruleShown && !TextUtils.isEmpty(topicName)) {
            TopicArticleRuleFragment.showArticleRule(this, topicName);
        }
    }

    /**
     * A draft with a server id shows its own title. Otherwise the title is "write" for a new draft
     * or "edit" for other sources.
     */
    @Override
    public String getToolbarTitle() {
        if (mDraft != null && ((NoteDraft) mDraft).id != null) {
            return ((NoteDraft) mDraft).title;
        } else {
            if (isNewDraft()) {
                return getString(R.string.write_note);
            } else {
                return getString(R.string.edit_note);
            }
        }
    }

    /**
     * Returns true when back is handled here, by a dialog, and false to let the default back
     * behaviour proceed. The checks apply only while the content fragment is showing and a draft
     * exists.
     */
    @Override
    public boolean onBack() {
        if (mCurrentFragment != null && mCurrentFragment == mContentFragment) {
            if (mDraft != null) {
                // When editing a server note, confirming discards the local draft and closes the
                // editor. Declining keeps the user in the editor.
                if (mContentSource == CONTENT_FROM_EDIT) {
                    new AlertDialog.Builder(this)
                            .setMessage(com.talderex.frodo.fangorns.richedit.R.string.check_if_cancel_edit_editor)
                            .setPositiveButton(com.talderex.frodo.fangorns.richedit.R.string.yes, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    stopAutoSave();
                                    // Pulls the latest editor state into mDraft before cloning, so
                                    // the background task works on a snapshot that later changes
                                    // to mDraft cannot affect.
                                    updateData();
                                    final NoteDraft draft = cloneDraft((NoteDraft) mDraft);
                                    final List<String> prevDeletes = getPrevDeleteUris();
                                    TaskBuilder.create(new Callable<Object>() {
                                        @Override
                                        public Object call() {
                                            clearPrevDeleteUris(prevDeletes);
                                            deleteNoteDraft(draft);
                                            return null;
                                        }
                                    }, null, NoteEditorActivity.this).start();
                                    // Finishes right away, without waiting for the background
                                    // cleanup.
                                    NoteEditorActivity.this.finish();
                                }
                            })
                            .setNegativeButton(com.talderex.frodo.fangorns.richedit.R.string.no, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                    return true;
                } else {
                    // An empty new note is deleted quietly and back proceeds. A non-empty one
                    // prompts for saving, and back is consumed.
                    if (isContentEmpty()) {
                        stopAutoSave();
                        updateData();
                        final NoteDraft draft = cloneDraft((NoteDraft) mDraft);
                        final List<String> prevDeletes = getPrevDeleteUris();
                        TaskBuilder.create(new Callable<Object>() {
                            @Override
                            public Object call() {
                                clearPrevDeleteUris(prevDeletes);
                                deleteNoteDraft(draft);
                                return null;
                            }
                        }, null, NoteEditorActivity.this).start();
                        return false;
                    } else {
                        popUpSaveDraftDialog();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shares the NoteDraft copy constructor between copyDraft and the back-press cleanup.
     */
    protected static NoteDraft cloneDraft(NoteDraft draft) {
        return new NoteDraft(draft);
    }

    @Override
    public final boolean isDonateDescShown() {
        return true;
    }

    /**
     * Deletes from the regular "drafts" directory only, never the upload-failed one.
     */
    public final void deleteNoteDraft(NoteDraft draft) {
        NoteEditorUtils.deleteDraft(draft, FrodoAccountManager.getInstance().getUserId(), draftKey(draft));
    }

    /**
     * Must yield the same key as draftKeyForTopic for a draft created by newDraft, which copies
     * topicName into topic.name. Otherwise a saved draft would not be found on reload.
     */
    private static String draftKey(NoteDraft draft) {
        if (draft != null && draft.topic != null && !TextUtils.isEmpty(draft.topic.name)) {
            return "note_" + NoteUtils.toDraftKeyPart(draft.topic.name);
        } else {
            return "note";
        }
    }

    private static String draftKeyForTopic(String topicName) {
        if (!TextUtils.isEmpty(topicName)) {
            return "note_" + NoteUtils.toDraftKeyPart(topicName);
        } else {
            return "note";
        }
    }

    /**
     * Listeners do nothing once the activity is finishing. On error, onLoadComplete receives null
     * draft and editable plus the error text.
     */
    @Override
    public void fetchDraftFromEditId(String id) {
        Listener<NoteResponseDraft> listener = new Listener<NoteResponseDraft>() {
            @Override
            public void onSuccess(NoteResponseDraft draftResp) {
                if (!isFinishing()) {
                    onLoadComplete(draftResp.draft, draftResp.editable, null);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                onLoadComplete(null, null, ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };

        // For id "42", the path is "/note/42/draft".
        String url = Utils.buildUrl(true, String.format("/note/%1$s/draft", id));
        HttpRequest.Builder<NoteResponseDraft> builder = new HttpRequest.Builder<NoteResponseDraft>()
                .url(url)
                .method(0)
                .responseType(NoteResponseDraft.class);
        builder.listener = listener;
        builder.errorListener = errorListener;
        addRequest(builder.build());
    }

    @Override
    public String getDonateString() {
        String contentType = getString(R.string.note);
        return getString(R.string.content_donate_enable, contentType);
    }

    @Override
    public String getPrivacyString() {
        String contentType = getString(R.string.note);
        return getString(R.string.create_content_private, contentType);
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public boolean canShowPrivacySetting() {
        return true;
    }

    /**
     * A note counts as private when its domain is "X", the value updateData writes when the
     * settings fragment marks it private.
     */
    @Override
    public boolean isPrivate() {
        return mDraft != null && TextUtils.equals(((NoteDraft) mDraft).domain, "X");
    }

    @Override
    public boolean lockComment() {
        return mDraft != null && ((NoteDraft) mDraft).onlyFriendComment();
    }

    /**
     * Without a topic, the generic check applies. With a topic, a title still equal to topicName
     * counts as empty, because newDraft prefills the title with it. Example: topic "Cats" with
     * title "Cats" and no body or introduction is empty.
     */
    @Override
    public boolean isContentEmpty() {
        if (TextUtils.isEmpty(topicName)) {
            return super.isContentEmpty();
        }
        // Without a rich editor yet, the note is treated as empty.
        if (mContentFragment.getRichEditor() == null) {
            return true;
        }
        return mContentFragment.isEditorContentEmpty() && TextUtils.isEmpty(mContentFragment.getIntroduction()) &&
                (TextUtils.isEmpty(mContentFragment.getTitle()) || TextUtils.equals(mContentFragment.getTitle(),
                        topicName));
    }

    @Override
    public void updateData() {
        super.updateData();
        // Settings are copied only while the settings fragment is attached; otherwise the draft
        // keeps its previous domain, tags string and reply limit. Private maps to "X" or "P", and
        // the comment lock to "F" or "A".
        if (mSettingsFragment != null && mSettingsFragment.isAdded()) {
            ((NoteDraft) mDraft).domain = mSettingsFragment.isPrivate() ? "X" : "P";
            ((NoteDraft) mDraft).selectTags = mSettingsFragment.getSelectTagsString();
            ((NoteDraft) mDraft).replyLimit = mSettingsFragment.lockComment() ? "F" : "A";
        }
    }

    /**
     * Refreshes mDraft from the content fragment, serializes its data to JSON for the fragment,
     * and hands over the draft's own tags list. The fragment therefore works on the same list
     * object.
     */
    @Override
    public RichEditorSettingFragment createSettingFragment() {
        mDraft = (NoteDraft) mContentFragment.updateDraft();
        String richEditorContent = GsonHelper.getGson().toJson(((NoteDraft) mDraft).data, RichEditorContent.class);
        ArrayList<Tag> selectTags = (ArrayList<Tag>) ((NoteDraft) mDraft).tags;
        // Topic tags are appended to the draft's tags on each call, and the list is created first
        // when the draft has none.
        if (topicTags != null && topicTags.size() > 0) {
            if (selectTags == null) {
                ((NoteDraft) mDraft).tags = new ArrayList<>();
                selectTags = (ArrayList<Tag>) ((NoteDraft) mDraft).tags;
            }
            selectTags.addAll(topicTags);
        }
        return RichEditorSettingFragment.newInstance(((NoteDraft) mDraft).title, richEditorContent, "note", selectTags);
    }

    /**
     * Reads the upload-failed draft under the topic key, or under "note" when there is no topic.
     */
    @Override
    public Draft loadDraftFromFailedFile() {
        String uid = FrodoAccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(topicName)) {
            return (NoteDraft) NoteEditorUtils.loadUploadFailedDraft(uid, draftKeyForTopic(topicName));
        }
        return (NoteDraft) NoteEditorUtils.loadUploadFailedDraft(uid, "note");
    }

    /**
     * Without a topic, an old-format file named "richeditdata_note_" plus the user id is tried
     * first. loadOldDraft deletes that file after reading it, so later calls fall through to the
     * regular "note" key.
     */
    @Override
    public Draft loadDraftFromFile() {
        String uid = FrodoAccountManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(topicName)) {
            return (NoteDraft) NoteEditorUtils.loadDraft(uid, draftKeyForTopic(topicName));
        }
        NoteDraft draft = (NoteDraft) NoteEditorUtils.loadOldDraft(uid,
                "richeditdata_note_" + (uid != null ? uid : ""), "note");
        if (draft != null) {
            return draft;
        }
        return (NoteDraft) NoteEditorUtils.loadDraft(uid, "note");
    }

    /**
     * A topic-bound draft starts with the topic name as its title and a SimpleTopic holding the
     * intent's id and name.
     */
    @Override
    public Draft newDraft() {
        NoteDraft draft = new NoteDraft();
        if (topicName != null) {
            draft.title = topicName;
            draft.topic = new SimpleTopic();
            draft.topic.id = topicId;
            draft.topic.name = topicName;
        }
        return draft;
    }

    @Override
    public IRichEditorHeaderFooter buildHeader() {
        return null;
    }
}
