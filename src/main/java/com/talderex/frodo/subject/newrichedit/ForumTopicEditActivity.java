/*
 * Lets the user write a new forum topic for a subject or edit an existing one in the shared rich
 * editor, with an episode picker header when the subject has episodes. The static starters put the
 * subject type, id and episode numbers into the intent, and parseIntent or parseBundle copy them
 * into fields. Those fields key the local draft file as type_id and seed new drafts. A draft comes
 * either from that file or, when editing, from the server through fetchDraftFromEditId; both paths
 * copy the draft's subject back into the fields before the base editor receives it. postDraft
 * hands the draft to ForumTopicUploader, which closes the activity on success, and episode picks
 * from the header or a bus event update episodeNumber and the draft together.
 */
package com.talderex.frodo.subject.newrichedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.fangorns.newrichedit.MultipleImageUploader;
import com.talderex.frodo.fangorns.newrichedit.RichEditorActivity;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.fangorns.newrichedit.model.ArticleEditable;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.TvEpisodesActivity;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.richedit.ForumTopicDraft;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.newrichedit.IRichEditorHeaderFooter;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布电影(tv、电视剧)讨论
 */

public class ForumTopicEditActivity extends RichEditorActivity implements TvHeaderUtils.TvHeader.OnEpisodeChangedListener {
    /**
     * Only read in onClickMenu to tag the tracking source as subject or all; it is neither saved
     * in onSaveInstanceState nor read in parseBundle, so after recreation it keeps its default of
     * false.
     */
    private boolean fromSubject;
    /**
     * Together with subjectId this forms the draft file key, e.g. "movie" and "123" give
     * "movie_123"; applySubjectFromDraft may overwrite both with the loaded draft's subject.
     */
    private String itemType;
    private String subjectId;
    /**
     * Selected episode, 0 when none was passed; it seeds newDraft and the header.
     */
    private int episodeNumber;
    /**
     * The episode header is built only when this is above zero.
     */
    private int totalEpisodes;

    /**
     * Stays null when buildHeader returned no header, which is why the bus handler checks it.
     */
    private TvHeaderUtils.TvHeader tvHeader;

    @Override
    public Draft copyDraft(Draft draft) {
        // The base editor must pass a ForumTopicDraft here, otherwise the cast throws; a new
        // object is returned through the copy constructor.
        ForumTopicDraft typedDraft = (ForumTopicDraft) draft;
        return new ForumTopicDraft(typedDraft);
    }

    @Override
    public void deleteDraft(Draft draft) {
        ForumTopicDraft typedDraft = (ForumTopicDraft) draft;
        // Uses the same key and "forum_topic" category as saveDraft and loadDraftFromFile, so it
        // removes the file those wrote.
        SubjectEditorUtils.deleteDraft(typedDraft, FrodoAccountManager.getInstance().getUserId(),
                itemType + "_" + subjectId, "forum_topic");
    }

    @Override
    public void onLoadComplete(Draft data, ArticleEditable articleEditable, String errorMessage) {
        ForumTopicDraft typedDraft = (ForumTopicDraft) data;
        onDraftLoaded(typedDraft, articleEditable, errorMessage);
    }

    @Override
    public boolean postDraft(int sync, Draft draft, Set imageIds) {
        ForumTopicDraft postingDraft = (ForumTopicDraft) draft;
        // A new topic posts to type/id/create_forum_topic, e.g. "tv/42/create_forum_topic"; an
        // edit posts to forum_topic/<draft id>/update. Images go to forum_topic/upload.
        ForumTopicUploader uploader = new ForumTopicUploader(
                this,
                sync,
                CONTENT_FROM_NEW == mContentSource ?
                        String.format("%1$s/%2$s/create_forum_topic", postingDraft.getSubjectType(), postingDraft.getSubjectId()) :
                        String.format("forum_topic/%1$s/update", postingDraft.id),
                "forum_topic/upload", postingDraft, imageIds,
                SubjectForumTopic.class);
        // Only a successful upload closes the editor; on failure the activity stays open with its
        // content.
        uploader.setOnUploadCompleteListener(new DraftUploader.OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(boolean success) {
                if (success) {
                    finish();
                }
            }
        });
        uploader.upload();
        // Always reports that posting started, so onClickMenu does not finish the activity itself
        // when this path runs.
        return true;
    }

    @Override
    public void saveDraft(Draft draft, boolean sync) {
        ForumTopicDraft typedDraft = (ForumTopicDraft) draft;
        SubjectEditorUtils.saveDraft(FrodoAccountManager.getInstance().getUserId(),
                itemType + "_" + subjectId, typedDraft, "forum_topic");
    }

    /**
     * Returns silently when the id or type is empty or the user may not post, so callers get no
     * feedback from here.
     */
    public static void startNewTopic(Activity context, final String mediaId, final String mediaType,
                                     final int totalEpisodes, final int episodeNumber, final boolean fromSubject) {
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(mediaType)) {
            return;
        }

        if (!PostContentHelper.canPostContent(context)) {
            return;
        }

        Intent intent = new Intent(context, ForumTopicEditActivity.class);

        // The extra keys, including the "espisode" spelling, must match parseIntent exactly or the
        // values fall back to defaults.
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        intent.putExtra("boolean", fromSubject);
        intent.putExtra("type", mediaType);
        intent.putExtra("id", mediaId);
        intent.putExtra("espisode", episodeNumber);
        intent.putExtra("total_espisode", totalEpisodes);
        context.startActivity(intent);
    }

    /**
     * Only the draft id is passed; subject type, id and episodes are filled in later from the
     * fetched draft.
     */
    public static void startEditTopic(Activity activity, String topicId) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ForumTopicEditActivity.class);
        intent.putExtra("key_draft_source", RichEditorActivity.CONTENT_FROM_EDIT);
        intent.putExtra("key_draft_id", topicId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventMainThread receive episode picks; onDestroy unregisters to
        // match.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        // The base class parses its own extras first; missing extras here default to false, null
        // and 0.
        super.parseIntent(intent);
        fromSubject = intent.getBooleanExtra("boolean", false);
        itemType = intent.getStringExtra("type");
        subjectId = intent.getStringExtra("id");
        episodeNumber = intent.getIntExtra("espisode", 0);
        totalEpisodes = intent.getIntExtra("total_espisode", 0);
    }

    @Override
    public void parseBundle(Bundle savedInstanceState) {
        // fromSubject is not restored here, unlike the other fields written by
        // onSaveInstanceState.
        super.parseBundle(savedInstanceState);
        itemType = savedInstanceState.getString("type");
        subjectId = savedInstanceState.getString("id");
        episodeNumber = savedInstanceState.getInt("espisode");
        totalEpisodes = savedInstanceState.getInt("total_espisode");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", itemType);
        outState.putString("id", subjectId);
        outState.putInt("espisode", episodeNumber);
        outState.putInt("total_espisode", totalEpisodes);
    }

    @Override
    public String getToolbarTitle() {
        // New topics get a fixed title, with a separate string for event subjects; edits show the
        // loaded draft's title, or null before it arrives.
        if (CONTENT_FROM_NEW == mContentSource) {
            if (TextUtils.equals(itemType, "event")) {
                return getResources().getString(R.string.write_event_forum_topic);
            } else {
                return getResources().getString(R.string.write_forum_topic);
            }
        } else {
            if(mDraft != null) {
                return ((ForumTopicDraft)mDraft).title;
            }
            return null;
        }
    }

    /**
     * The notice dialog runs on the UI thread, while super.onLoadComplete is called right away on
     * the caller's thread, so the draft handoff does not wait for the dialog.
     */
    protected final void onDraftLoaded(ForumTopicDraft draft, ArticleEditable fragment, String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the copyright notice is shown only once
                if (!PrefUtils.isForumCopyrightShowed(ForumTopicEditActivity.this)) {
                    int msgResId = R.string.dialog_subject_forum_topic;
                    // Movie and tv subjects get their own notice text; every other type uses the
                    // generic one.
                    if (TextUtils.equals(itemType, "movie") || TextUtils.equals(itemType, "tv")) {
                        msgResId = R.string.dialog_movie_forum_topic;
                    }
                    final AlertDialog dialog = new AlertDialog.Builder(ForumTopicEditActivity.this)
                            .setMessage(msgResId)
                            .setCancelable(false)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                    // Marked as shown as soon as the dialog opens, so the notice does not return
                    // even if the editor is closed before OK is pressed.
                    PrefUtils.markForumCopyrightShowed(ForumTopicEditActivity.this);
                }
            }
        });
        super.onLoadComplete(draft, fragment, errorMessage);
    }

    @Override
    public void fetchDraftFromEditId(String draftId) {
        // Results are dropped once the activity is finishing, so a late response does not touch a
        // closing editor.
        Listener listener = new Listener() {
            @Override
            public void onSuccess(Object result) {
                ForumTopicDraft draft = (ForumTopicDraft) result;
                if (!isFinishing()) {
                    applySubjectFromDraft(draft);
                    onDraftLoaded(draft, null, null);
                }
            }
        };
        ErrorListener error = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isFinishing()) {
                    // A failure is passed on as a null draft with a readable message, letting the
                    // base editor show the error.
                    onDraftLoaded(null, null, ErrorMessageHelper.getErrorMessage(error));
                    return false;
                }
                return true;
            }
        };
        HttpRequest.Builder builder = SubjectApi.getForumTopicDraft(draftId);
        builder.listener = listener;
        builder.errorListener = error;
        builder.submit();
    }

    /**
     * Null-safe; it overrides the intent values so the file key, header and new drafts follow the
     * loaded draft's subject, and episodeNumber changes only when the draft carries an episode.
     */
    private void applySubjectFromDraft(ForumTopicDraft draft) {
        if(draft == null || draft.subject == null) {
            return;
        }
        subjectId = draft.subject.id;
        itemType = draft.subject.type;
        totalEpisodes = draft.subject.episodesCount;

        if(draft.episode != null) {
            episodeNumber = draft.getSelectEpisode();
        }
    }

    @Override
    public IRichEditorHeaderFooter buildHeader() {
        // The header appears only for a positive episode count that is not below the selected
        // episode, e.g. 24 total with episode 3 selected; 0 total gives no header.
        if (totalEpisodes > 0 && totalEpisodes >= episodeNumber) {
            tvHeader = new TvHeaderUtils.TvHeader(this, totalEpisodes, episodeNumber);
            // Held weakly so the header does not keep the activity alive.
            tvHeader.listener = new WeakReference<>(this);
            return tvHeader;
        } else {
            return null;
        }
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public final boolean isDonateDescShown() {
        return false;
    }

    @Override
    public final void onEpisodeChanged(int selectedEpisode) {
        // The draft's episode number changes only when the draft already has an episode object;
        // otherwise only the field changes.
        episodeNumber = selectedEpisode;
        if(mDraft != null && ((ForumTopicDraft)mDraft).episode != null) {
            ((ForumTopicDraft)mDraft).episode.number = episodeNumber;
        }
    }

    @Override
    public void onClickMenu() {
        // Publishing is blocked while a shared image upload is still running; the user gets a
        // toast and the draft stays.
        if (isContentValid()) {
            // Assumes the current fragment is a RichEditorFragment; the cast throws otherwise.
            RichEditorFragment fragment = (RichEditorFragment)mCurrentFragment;
            Utils.hideSoftInput(fragment.getRichEditor());
            if (MultipleImageUploader.getInstance().hasOnGoingUploadTask()) {
                Toaster.showAltTextRes(ForumTopicEditActivity.this, com.talderex.frodo.fangorns.richedit.R.string.toast_on_going_task, ForumTopicEditActivity.this);
                return;
            }
            try {
                // A JSON failure only skips the tracking event; publishing still continues.
                JSONObject obj = new JSONObject();
                obj.put("item_type", itemType);
                obj.put("subject_id", subjectId);
                if (fromSubject) {
                    obj.put("source", "subject");
                } else {
                    obj.put("source", "all");
                }

                Tracker.trackEvent(this, "click_publish_forum_topic", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When postContent reports false, the editor closes without waiting for an upload.
            if (!postContent()) {
                finish();
            }
        }
    }

    @Override
    public Draft loadDraftFromFile() {
        // Reads the file keyed by the current type and id, then lets the stored subject overwrite
        // those fields.
        ForumTopicDraft draft = (ForumTopicDraft) SubjectEditorUtils.loadDraft(FrodoAccountManager.getInstance().getUserId(),
                itemType + "_" + subjectId, "forum_topic");
        applySubjectFromDraft(draft);
        return draft;
    }

    @Override
    public Draft loadDraftFromFailedFile() {
        // Topics keep no failed-upload draft, matching the empty failed-draft hooks in
        // ForumTopicUploader.
        return null;
    }

    @Override
    public Draft newDraft() {
        // Built from the current fields, so parseIntent or parseBundle must have run first.
        return new ForumTopicDraft(itemType, subjectId, episodeNumber);
    }

    @Override
    public String getMenuTitle() {
        return getString(com.talderex.frodo.fangorns.richedit.R.string.publish);
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        // Only events of type 5129 whose source is the forum topic edit source of
        // TvEpisodesActivity are handled; a pick of -1 becomes 0, the same as the no-episode
        // default.
        if (event.type == 5129) {
            int num = event.extras.getInt("integer");
            if (TextUtils.equals(event.extras.getString("source"),
                    TvEpisodesActivity.FORUM_TOPIC_EDIT_ACTIVITY_SOURCE)) {
                if (num == -1) {
                    num = 0;
                }
                if (tvHeader != null) {
                    tvHeader.selectEpisode(num);
                }
                episodeNumber = num;

                // Like onEpisodeChanged, the draft is updated only when it already has an episode
                // object.
                if(mDraft != null && ((ForumTopicDraft)mDraft).episode != null) {
                    ((ForumTopicDraft)mDraft).episode.number = episodeNumber;
                }
            }
        }
    }
}
