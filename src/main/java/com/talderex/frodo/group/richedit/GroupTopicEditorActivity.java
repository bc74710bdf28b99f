/*
 * Screen for writing a new group topic or editing an existing one on top of the shared rich
 * editor. The static start methods check posting permission and put the group, draft source, draft
 * id and preselected tags into the Intent; parseIntent or parseBundle restore them into the fields
 * that buildHeader turns into tag pickers. Tag choices flow through onTagSelected into both
 * selectedTags and the draft's topicTags, publishing starts in onClickMenu, and postDraft hands
 * the draft to a GroupTopicUploader and closes the screen once the upload succeeds. The activity
 * is registered on the event bus from onCreate until onDestroy.
 */
package com.talderex.frodo.group.richedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.fangorns.newrichedit.DraftUploader;
import com.talderex.frodo.fangorns.newrichedit.EditToolbar;
import com.talderex.frodo.fangorns.newrichedit.MultipleImageUploader;
import com.talderex.frodo.fangorns.newrichedit.RichEditorActivity;
import com.talderex.frodo.fangorns.newrichedit.RichEditorFragment;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.TagSelectedEntity;
import com.talderex.frodo.group.view.GroupTopicTagHeaders;
import com.talderex.frodo.group.view.GroupTopicTagUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupTopicEditorActivity extends RichEditorActivity implements
        EditToolbar.OnClickEditToolbarListener,
        GroupTopicTagUtils.GroupTopicTagHeader.OnSelectTagListener {

    Group group;
    String groupId;
    String draftId;
    /**
     * episodeTags and normalTags are the tags offered in the header; selectedTags are the chosen
     * ones, matched against those lists by findSelectedTag.
     */
    private List<GroupTopicTag> episodeTags;
    private List<GroupTopicTag> normalTags;
    private List<GroupTopicTag> selectedTags;
    GroupTopicUploader uploader;
    GroupTopicTagHeaders tagHeaders;

    /**
     * Starts a new topic knowing only the group id, so no Group extra is sent and parseIntent adds
     * no toolbar or tag lists; returns silently on an empty id or when posting is not allowed.
     */
    public static void startNewTopicInGroup(Activity context, String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (!PostContentHelper.canPostContent(context)) {
            return;
        }
        Intent intent = new Intent(context, GroupTopicEditorActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        context.startActivity(intent);
    }

    /**
     * Passes the whole Group so the editor gets its tag lists and header toolbar, plus up to two
     * preselected tags; the selected_tag extra is left out when both tags are null.
     */
    public static void startNewTopicWithTags(Activity context, Group group, GroupTopicTag episodeTag, GroupTopicTag normalTag) {
        if (group == null) return;
        if (!PostContentHelper.canPostContent(context)) {
            return;
        }
        Intent intent = new Intent(context, GroupTopicEditorActivity.class);
        intent.putExtra("group", group);
        List<GroupTopicTag> tagList = new ArrayList<>();
        if (episodeTag != null) {
            tagList.add(episodeTag);
        }
        if (normalTag != null) {
            tagList.add(normalTag);
        }
        if (tagList.size() > 0) {
            intent.putParcelableArrayListExtra("selected_tag", (ArrayList<? extends Parcelable>) tagList);
        }
        intent.putExtra("key_draft_source", CONTENT_FROM_NEW);
        context.startActivity(intent);
    }

    /**
     * Opens an existing topic for editing: topic.id travels as key_draft_id and only the group id
     * is sent, not the Group object; a topic missing its id, group or group id is ignored.
     */
    public static void startEditTopic(Activity context, GroupTopic topic) {
        if (topic == null || topic.group == null
                || TextUtils.isEmpty(topic.id) || TextUtils.isEmpty(topic.group.id)) {
            return;
        }
        if (!PostContentHelper.canPostContent(context)) {
            return;
        }
        Intent intent = new Intent(context, GroupTopicEditorActivity.class);
        intent.putExtra("key_draft_source", CONTENT_FROM_EDIT);
        intent.putExtra("key_draft_id", topic.id);
        intent.putExtra("group_id", topic.group.id);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        groupId = intent.getStringExtra("group_id");
        // A Group extra takes precedence over group_id and also supplies the tag lists; its
        // EditToolbar replaces the default toolbar in the fixed header.
        group = intent.getParcelableExtra("group");
        if (group != null) {
            groupId = group.id;
            episodeTags = group.topicTagsEpisode;
            normalTags = group.topicTagsNormal;
            hideToolBar();
            hideDivider();
            EditToolbar toolbar = new EditToolbar(this);
            toolbar.setOnClickEditToolbarListener(this);
            toolbar.setupViews(group.name, group.avatar, false, 1);
            mFixedHeaderContainer.addView(toolbar);
        }
        selectedTags = intent.getParcelableArrayListExtra("selected_tag");
        draftId = intent.getStringExtra("key_draft_id");
    }

    @Override
    public void parseBundle(Bundle savedInstanceState) {
        super.parseBundle(savedInstanceState);
        // Keys match onSaveInstanceState; an empty tag list was not saved, so its field comes back
        // null, which buildHeader and findSelectedTag treat like an empty list.
        groupId = savedInstanceState.getString("group_id");
        episodeTags = savedInstanceState.getParcelableArrayList("tags");
        normalTags = savedInstanceState.getParcelableArrayList("tags_normal");
        selectedTags = savedInstanceState.getParcelableArrayList("selected_tag");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("group_id", groupId);
        if (selectedTags != null) {
            outState.putParcelableArrayList("selected_tag", (ArrayList<? extends Parcelable>) selectedTags);
        }
        if (episodeTags != null && !episodeTags.isEmpty()) {
            outState.putParcelableArrayList("tags", (ArrayList<? extends Parcelable>) episodeTags);
        }
        if (normalTags != null && !normalTags.isEmpty()) {
            outState.putParcelableArrayList("tags_normal", (ArrayList<? extends Parcelable>) normalTags);
        }
    }

    @Override
    public String getToolbarTitle() {
        // New topics show a fixed title; edited ones show the draft's title, and null is returned
        // while no draft is present.
        if (mContentSource == RichEditorActivity.CONTENT_FROM_NEW) {
            return getResources().getString(R.string.title_post_topic);
        } else if (mDraft != null) {
            return ((GroupTopicDraft) mDraft).title;
        }
        return null;
    }

    /**
     * Loads an existing topic as a draft. On success its tags are appended to the current lists:
     * episode tags to episodeTags, the topic's chosen topicTags to selectedTags, and normal tags
     * to normalTags only when there are any; then onLoadComplete receives the draft. Results
     * arriving after the activity has started finishing are dropped.
     */
    @Override
    public void fetchDraftFromEditId(String id) {
        HttpRequest.Builder<GroupTopicDraft> builder = GroupApi.getTopicDraft(id);
        builder.listener = new Listener<GroupTopicDraft>() {
            @Override
            public void onSuccess(GroupTopicDraft groupTopicDraft) {
                if (isFinishing()) return;
                if (episodeTags == null) episodeTags = new ArrayList<>();
                if (groupTopicDraft.groupTopicTags != null) {
                    episodeTags.addAll(groupTopicDraft.groupTopicTags);
                }
                if (selectedTags == null) selectedTags = new ArrayList<>();
                if (groupTopicDraft.topicTags != null) {
                    selectedTags.addAll(groupTopicDraft.topicTags);
                }
                if (groupTopicDraft.normalTags != null && groupTopicDraft.normalTags.size() > 0) {
                    if (normalTags == null) normalTags = new ArrayList<>();
                    normalTags.addAll(groupTopicDraft.normalTags);
                }
                onLoadComplete(groupTopicDraft, null, null);
            }
        };

        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) return true;
                // On failure onLoadComplete gets no draft and a readable error message instead.
                onLoadComplete(null, null, ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Chooses the post endpoint by draft source: new topics post to group/<groupId>/post, edits to
     * group/topic/<draft id>/post, while image uploads always go to the group's upload endpoint.
     * Returns true once the upload has been started.
     */
    @Override
    public boolean postDraft(int position, Draft draft, Set deleteUris) {
        GroupTopicDraft topicDraft = (GroupTopicDraft) draft;
        String postUrl;
        if (mContentSource == CONTENT_FROM_NEW) {
            postUrl = "group/" + groupId + "/post";
        } else {
            postUrl = "group/topic/" + topicDraft.id + "/post";
        }
        String uploadUrl = "group/" + groupId + "/upload";
        uploader = new GroupTopicUploader(this, position, postUrl, uploadUrl,
                topicDraft, deleteUris, GroupTopic.class);
        uploader.setOnUploadCompleteListener(new DraftUploader.OnUploadCompleteListener() {
            @Override
            public void onUploadComplete(boolean success) {
                if (success) {
                    try {
                        JSONObject object = new JSONObject();
                        // Falls back to groupId when the screen was opened without a Group object.
                        object.put("group_id", group == null ? groupId : group.id);
                        Tracker.trackEvent(getApplicationContext(), "click_group_topic_publishing",
                                object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The editor closes only when the upload reports success; otherwise the screen
                    // stays open.
                    GroupTopicEditorActivity.this.finish();
                }
            }
        });
        uploader.draftTitle = groupId;
        uploader.draftContent = draftId;
        uploader.upload();
        return true;
    }

    /**
     * Bus callback: an event of type 1128 whose verify_id extra equals this activity's hashCode as
     * a string re-runs onClickMenu, so only the instance named in the event reacts.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 1128) {
            if (event.extras == null) {
                return;
            }
            String verifyId = event.extras.getString("verify_id");
            if (TextUtils.equals(verifyId, hashCode() + "")) {
                onClickMenu();
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        // Dismisses an upload progress dialog that is still showing so it does not outlive the
        // activity.
        if (uploader != null && uploader.progressDialog != null) {
            uploader.progressDialog.dismiss();
            uploader.progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public IRichEditorHeaderFooter buildHeader() {
        // No header at all when neither tag list has entries. Otherwise each picker starts on the
        // matching entry from selectedTags or, failing that, on its default tag.
        if ((episodeTags == null || episodeTags.size() == 0)
                && (normalTags == null || normalTags.size() == 0)) {
            return null;
        }

        TagSelectedEntity normalTagSelectedEntity = new TagSelectedEntity(normalTags);
        normalTagSelectedEntity.setDefaultTag(GroupTopicTagUtils.createNormalTag());
        GroupTopicTag selectTag = findSelectedTag(normalTags);
        normalTagSelectedEntity.setSelectTag(selectTag == null ? normalTagSelectedEntity.getDefaultTag() : selectTag);

        TagSelectedEntity episodeTagSelectedEntity = new TagSelectedEntity(episodeTags);
        episodeTagSelectedEntity.setDefaultTag(GroupTopicTagUtils.createEpisodeTag());
        GroupTopicTag selectTag1 = findSelectedTag(episodeTags);
        episodeTagSelectedEntity.setSelectTag(selectTag1 == null ? episodeTagSelectedEntity.getDefaultTag() : selectTag1);

        tagHeaders = new GroupTopicTagHeaders(this, normalTagSelectedEntity, episodeTagSelectedEntity);
        tagHeaders.onSelectTagListener = this;
        return tagHeaders;
    }

    /**
     * Returns the first entry of selectedTags that tagList contains, by GroupTopicTag equality, so
     * one shared selection list can seed both pickers.
     */
    private GroupTopicTag findSelectedTag(List<GroupTopicTag> tagList) {
        if (tagList == null || selectedTags == null) return null;
        for (GroupTopicTag tag : selectedTags) {
            if (tagList.contains(tag)) return tag;
        }
        return null;
    }

    /**
     * Applies a header selection to selectedTags and, when a draft exists, to its topicTags; a
     * null tag leaves selectedTags unchanged but clears the draft's topicTags.
     */
    @Override
    public final void onTagSelected(GroupTopicTag tag) {
        if (selectedTags == null) selectedTags = new ArrayList<>();
        if (this.tagHeaders != null) this.tagHeaders.selectTag(tag);
        updateTagList(selectedTags, tag);
        if (mDraft != null) {
            if (tag != null) {
                GroupTopicDraft draft = (GroupTopicDraft) mDraft;
                updateTagList(draft.topicTags, tag);
            } else {
                ((GroupTopicDraft) mDraft).topicTags.clear();
            }
        }
    }

    /**
     * A selected tag replaces the first entry with the same type, else it is appended; an
     * unselected tag is removed. Example: [episode A, normal B] with episode C selected gives [C,
     * B], and unselecting B then gives [C]. Entries with a null type never match.
     */
    private static void updateTagList(List<GroupTopicTag> tags, GroupTopicTag tag) {
        if (tags == null || tag == null) return;
        if (tag.isSelected) {
            boolean emplace = false;
            for (int i = 0; i < tags.size(); i++) {
                GroupTopicTag groupTopicTag = tags.get(i);
                if (groupTopicTag.type != null && groupTopicTag.type.equals(tag.type)) {
                    tags.set(i, tag);
                    emplace = true;
                    break;
                }
            }
            if (!emplace) tags.add(tag);
        } else {
            if (tags.contains(tag)) {
                tags.remove(tag);
            }
        }
    }

    @Override
    public void onClickMenu() {
        if (isContentValid()) {
            Utils.hideSoftInput(((RichEditorFragment) mCurrentFragment).getRichEditor());

            // Publishing waits while image uploads are still running; the user is told and can
            // press publish again later.
            if (MultipleImageUploader.getInstance().hasOnGoingUploadTask()) {
                Toaster.showAltTextRes(this, R.string.toast_on_going_task_group_topic, this);
                return;
            }

            // If postContent returns false the screen is closed anyway.
            if (!postContent()) {
                finish();
            }
        }
    }

    @Override
    public String getMenuTitle() {
        return getString(R.string.publish);
    }

    @Override
    public final boolean isDonateDescShown() {
        return false;
    }

    @Override
    public boolean showPollIcon() {
        return true;
    }

    @Override
    public boolean showGallery() {
        return true;
    }

    /**
     * Group topics keep no local drafts: both loaders return null, and saveDraft and deleteDraft
     * do nothing.
     */
    @Override
    public Draft loadDraftFromFile() {
        return null;
    }

    @Override
    public Draft loadDraftFromFailedFile() {
        return null;
    }

    @Override
    public void saveDraft(Draft draft, boolean upToTmpCache) {
    }

    @Override
    public void deleteDraft(Draft draft) {

    }

    /**
     * Copies through the GroupTopicDraft copy constructor so the copy has its own tag and photo
     * lists.
     */
    @Override
    public Draft copyDraft(Draft comment) {
        GroupTopicDraft topicComment = (GroupTopicDraft) comment;
        return new GroupTopicDraft(topicComment);
    }

    @Override
    public Draft newDraft() {
        return new GroupTopicDraft();
    }

    @Override
    public String getHint() {
        return null;
    }

    /**
     * Returns false to let normal back handling run, true when the exit dialog takes over. Only
     * the content fragment with a draft is handled; a new, empty draft exits directly after
     * clearing earlier delete URIs in a TaskBuilder task, while anything else asks first.
     */
    @Override
    public boolean onBack() {
        if (mCurrentFragment == null || mCurrentFragment != mContentFragment || mDraft == null) {
            return false;
        }
        if (isNewDraft() && isContentEmpty()) {
            final List<String> uris = getPrevDeleteUris();
            TaskBuilder.create(new Callable<Object>() {
                @Override
                public Object call() {
                    clearPrevDeleteUris(uris);
                    return null;
                }
            }, null, this).start();
            return false;
        } else {
            popUpExitTipsDialog();
            return true;
        }
    }

    /**
     * The toolbar's close and send actions reuse back handling and the publish path.
     */
    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onSend() {
        onClickMenu();
    }
}
