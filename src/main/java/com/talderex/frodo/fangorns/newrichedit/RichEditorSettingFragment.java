/*
 * Shows a SubjectContentSettingView where the user picks tags and post options for a rich-editor
 * entry, and exposes those choices to the host through simple getters. Title, content, type and
 * already-selected tags arrive as arguments from newInstance, or from the saved state after
 * recreation. Once the activity exists, the full tag list is either fetched from the server with
 * BaseApi.parseGlobalTags or reused from saved state, and then handed to the view with the
 * selection. The host must implement PermissionContentPresenter, which onAttach casts and
 * onCreateView passes to the view.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.PermissionSettingView;
import com.talderex.frodo.baseproject.view.SubjectContentSettingView;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.fangorns.model.Tags;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.ArrayList;
import java.util.List;

public class RichEditorSettingFragment extends BaseFragment {

    /**
     * Assigned only in onCreateView, so it is null before the view exists; every getter below
     * checks for that.
     */
    SubjectContentSettingView mSettings;
    private String mTitle;
    private String mContent;
    private String mType;
    private ArrayList<Tag> mSelectTags;
    /**
     * Full tag list from the server, null until the first fetch succeeds; it is saved with the
     * instance state so a recreated fragment shows it without fetching again.
     */
    private ArrayList<Tag> mAllTags;
    PermissionSettingView.PermissionContentPresenter mViewPresenter;

    /**
     * Selected tags are stored only when the list is non-empty, so an empty list comes back as
     * null from getParcelableArrayList in onCreate.
     */
    public static RichEditorSettingFragment newInstance(String title, String content, String type, ArrayList<Tag> selectTags) {
        RichEditorSettingFragment fragment = new RichEditorSettingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("type", type);
        if (selectTags != null && selectTags.size() > 0) {
            args.putParcelableArrayList("select_tags", selectTags);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the newInstance arguments; on recreation they
        // come from onSaveInstanceState, which also carries the fetched tag list.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            mTitle = args.getString("title");
            mContent = args.getString("content");
            mType = args.getString("type");
            mSelectTags = args.getParcelableArrayList("select_tags");
        } else {
            mTitle = savedInstanceState.getString("title");
            mContent = savedInstanceState.getString("content");
            mType = savedInstanceState.getString("type");
            mSelectTags = savedInstanceState.getParcelableArrayList("select_tags");
            mAllTags = savedInstanceState.getParcelableArrayList("all_tags");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", mContent);
        outState.putString("type", mType);
        outState.putString("title", mTitle);
        outState.putParcelableArrayList("select_tags", mSelectTags);
        outState.putParcelableArrayList("all_tags", mAllTags);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PermissionContentPresenter.
        mViewPresenter = (PermissionSettingView.PermissionContentPresenter) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment root view must be; the
        // presenter from onAttach is handed on here.
        mSettings = (SubjectContentSettingView) inflater.inflate(R.layout.view_subject_content_setting, container, false);
        mSettings.setPresenter(mViewPresenter);
        return mSettings;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no type, tag selection is shown with no tags; with a type, the server is asked only
        // when no full list was restored.
        String type = mType;
        if (type != null) {
            if (mAllTags == null) {
                fetchAllTags(mTitle, mContent, type);
            } else {
                mSettings.showTagSelection(type, mSelectTags, mAllTags);
            }
        } else {
            mSettings.showTagSelection(type, null, null);
        }
    }

    private void fetchAllTags(String title, String content, final String type) {
        // The footer is shown before the request is sent; both callbacks then call
        // showTagSelection.
        mSettings.showFooter();
        HttpRequest.Builder builder = BaseApi.parseGlobalTags(title, content, type,
                new Listener<Tags>() {
                    @Override
                    public void onSuccess(Tags tags) {
                        // The response can arrive after the fragment is detached, when the view
                        // and activity may be gone, so it is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // The list is cleared before filling, so a repeated fetch replaces the old
                        // tags instead of appending to them.
                        if (mAllTags == null) {
                            mAllTags = new ArrayList<>();
                        }
                        mAllTags.clear();
                        mAllTags.addAll(tags.tags);
                        mSettings.showTagSelection(type, mSelectTags, mAllTags);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (!isAdded()) {
                            return true;
                        }
                        // On failure selection is still shown, but without selected or suggested
                        // tags.
                        mSettings.showTagSelection(type, null, null);
                        return false;
                    }
                });
        // The request is tagged with the host activity.
        builder.tag = getActivity();
        FrodoApi.getInstance().submit(builder.build());
    }

    /**
     * Before onCreateView these getters report defaults: false for the flags and null for tags and
     * notice text.
     */
    public boolean isOriginal() {
        if (mSettings != null) {
            return mSettings.isOriginChecked();
        }

        return false;
    }

    public boolean allowDonate() {
        if (mSettings != null) {
            return mSettings.isDonateEnabled();
        }

        return false;
    }

    public boolean isPrivate() {
        if (mSettings != null) {
            return mSettings.isPrivate();
        }

        return false;
    }

    public boolean lockComment() {
        if (mSettings != null) {
            return mSettings.isCommentLocked();
        }

        return false;
    }

    public List<Tag> getSelectTags() {
        if (mSettings != null) {
            return mSettings.getSelectTags();
        }

        return null;
    }

    public String getSelectTagsString() {
        if (mSettings != null) {
            return mSettings.getSelectTagsString();
        }

        return null;
    }

    public String getDonateNotice() {
        if (mSettings != null) {
            return mSettings.getDonateNoticeString();
        }

        return null;
    }
}
