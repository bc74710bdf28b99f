/*
 * Lets the user add, edit or remove their collection entry for one movie: a rating, a comment,
 * tags, a place and which partners to sync to. Fragment arguments fill the fields. The tag and
 * place screens send their picks back through onActivityResult, and OAuth results arrive through
 * the same callback. SyncStatusTask loads the share toggles, with cached preferences as a
 * fallback. Sending builds a CollectionActionTask from the field values; success hands the saved
 * Collection back to the host activity and finishes it. mDialog holds the one progress or confirm
 * dialog shown at a time, and mSyncStatus is shared by the toggles, the tasks and the preferences.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.movie.Collection;
import com.talderex.model.movie.SubjectCompact;
import com.talderex.model.movie.SyncStatus;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.CollectionAddTagActivity;
import com.talderex.movie.app.CollectionPlaceActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.task.CollectionRemoveTask;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.PreferenceUtils;
import com.talderex.movie.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import natalya.log.NLog;
import natalya.os.AsyncTask;

public class CollectionActionFragment extends BaseFragment {

    /**
     * Request code for the tag editor; onActivityResult matches it to read the returned
     * space-separated "tags" extra.
     */
    public static final int REQUEST_CODE_ADD_TAG = 1001;

    /**
     * Request code for the place picker; onActivityResult matches it to read the returned "cinema"
     * extra.
     */
    public static final int REQUEST_CODE_PLACE = 1002;

    public static final int REQUEST_CODE_FRIEND = 1003;

    private static final String TAG = CollectionActionFragment.class.getName();

    /**
     * Movie passed in the "movie" argument; a non-null collection on it means the user already has
     * an entry, which switches sending from add to update and shows the delete item.
     */
    private SubjectCompact mSubjectCompact;

    /**
     * Current tags as one space-separated string, sent unchanged with the collection; null means
     * no tags are set.
     */
    private String mTags;

    /**
     * Collection status from the "st" argument, defaulting to "wish". It hides the rating, place
     * and friends rows unless it equals "watched", and it keys the cached sync status in
     * preferences.
     */
    private String mStatus;

    private MenuItem mDeleteItem;

    /**
     * The single dialog on screen at a time; every caller runs clearDialog before putting a new
     * dialog here so a showing one is never left without a reference.
     */
    private Dialog mDialog;

    /**
     * Share flags: has* says whether a partner is linked and check* whether to sync to it. The
     * three toggles write to it, and CollectionActionTask reads it when sending.
     */
    private SyncStatus mSyncStatus;

    private RatingBar mRatingBar;

    private TextView mTvRating;

    private EditText mCommentEditor;

    private View mViewRating;

    private View mViewTag;

    private View mViewPlace;

    private View mViewFriends;

    private View mViewCheckDouban;

    private View mViewCheckWeibo;

    private View mViewCheckQQ;

    private View mViewShare;

    private ImageView mCheckDouban;

    private ImageView mCheckWeibo;

    private ImageView mCheckQQ;

    private TextView mTvTags;

    /**
     * Cinema chosen as the place, kept so the picker can open with it preselected; mAtId and
     * mAtType mirror it (type 1 with its id, or type 0 with null when no place is set).
     */
    private Cinema mSelectedCinema;

    private TextView mTvPlace;

    private String mAtId;
    private int mAtType;

    private TextView mTvFriends;

    private static final int MENUITEM_COLLECTION_DO = 2001;

    private static final int MENUITEM_ACTIONMODE_REMOVE = 2002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the collection data from the fragment arguments; the later lifecycle methods use
        // mSubjectCompact without a null check, so the "movie" argument is required.
        mSubjectCompact = getArguments().getParcelable("movie");
        mStatus = getArguments().getString("st");
        if(mStatus == null)mStatus= "wish";
        // Starts from the sync flags last cached for this status, so the toggles have values
        // before SyncStatusTask answers.
        mSyncStatus = PreferenceUtils.getLastSyncStatus(getActivity(),mStatus);
        // Type 0 with a null id means no place; the view setup and place results switch it to 1
        // when a cinema is known.
        mAtType = 0;
        mAtId = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_subject_collection_action, container, false);
        mViewRating = view.findViewById(R.id.v_header);
        mRatingBar = (RatingBar) view.findViewById(R.id.rb_review_rating);
        mTvRating = (TextView) view.findViewById(R.id.tv_rating);
        mCommentEditor = (EditText) view.findViewById(R.id.et_reviewSummary);
        mCheckDouban = (ImageView) view.findViewById(R.id.cb_douban);
        mCheckWeibo = (ImageView) view.findViewById(R.id.cb_weibo);
        mCheckQQ = (ImageView) view.findViewById(R.id.cb_qq);
        mViewTag = view.findViewById(R.id.v_tag);
        mViewPlace = view.findViewById(R.id.v_place);
        mViewFriends = view.findViewById(R.id.v_friends);
        mViewCheckDouban = view.findViewById(R.id.v_cb_douban);
        mViewCheckWeibo = view.findViewById(R.id.v_cb_weibo);
        mViewCheckQQ = view.findViewById(R.id.v_cb_qq);
        mViewShare = view.findViewById(R.id.v_share);
        mTvTags = (TextView) view.findViewById(R.id.tv_tag);
        mTvPlace = (TextView) view.findViewById(R.id.tv_place);
        mTvFriends = (TextView) view.findViewById(R.id.tv_friends);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so the send and delete items from onCreateOptionsMenu appear in the action bar.
        setHasOptionsMenu(true);
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(mSubjectCompact != null && mSubjectCompact.title != null){
            getSherlockActivity().setTitle(mSubjectCompact.title);
        }
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });
        // Opens the tag editor with the movie, the existing collection and the current tags
        // string; the edited tags come back under REQUEST_CODE_ADD_TAG.
        mViewTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CollectionAddTagActivity.class);
                intent.putExtra("movie", mSubjectCompact);
                if(mSubjectCompact.collection != null){
                    intent.putExtra("collection", mSubjectCompact.collection);
                }
                if(mTags != null) {
                    intent.putExtra("tags", mTags);
                }
                startActivityForResult(intent, REQUEST_CODE_ADD_TAG);
            }
        });

        // Opens the place picker with the movie, its collection and any cinema already chosen; the
        // result comes back under REQUEST_CODE_PLACE.
        mViewPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectionPlaceActivity.class);
                intent.putExtra("movie", mSubjectCompact);
                intent.putExtra("collection", mSubjectCompact.collection);
                if(mSelectedCinema != null){
                    intent.putExtra("cinema", mSelectedCinema);
                }
                startActivityForResult(intent, REQUEST_CODE_PLACE);
            }
        });

        mViewFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Rating, place and friends apply only to watched movies, so any other status (for example
        // the default "wish") hides those rows. Their values still go out in doCollection: an
        // unchanged rating and mAtType 0.
        if (!mStatus.equals("watched")){
            mViewRating.setVisibility(View.GONE);
            mViewPlace.setVisibility(View.GONE);
            mViewFriends.setVisibility(View.GONE);
        }

        // Toggles the shuo flag, then writes it into mSyncStatus and persists it under mStatus at
        // once, so the choice is the default next time this status is edited.
        mViewCheckDouban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCheckDouban.isSelected()){
                    mCheckDouban.setSelected(false);
                }else{
                    mCheckDouban.setSelected(true);
                }
                mSyncStatus.checkShuo =mCheckDouban.isSelected();
                PreferenceUtils.setLastSyncStatus(getActivity(), mSyncStatus,mStatus);
            }
        });
        mViewCheckWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled icon means setViewShare found no linked account. The tap then starts
                // OAuth instead of toggling, and the token comes back through onActivityResult.
                if(mCheckWeibo.isEnabled()){
                    if(mCheckWeibo.isSelected()){
                        mCheckWeibo.setSelected(false);
                    }else{
                        mCheckWeibo.setSelected(true);
                    }

                    mSyncStatus.checkSina =mCheckWeibo.isSelected();
                    PreferenceUtils.setLastSyncStatus(getActivity(), mSyncStatus,mStatus);
                }else{
                    //需要先授权才能同步
                    Utils.openWeiboOAuth(getSherlockActivity());
                }


            }
        });
        mViewCheckQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NLog.d(TAG,"checkQQ view click");
                // Same rule as the sina toggle: toggle and persist only when enabled, otherwise
                // start the QQ OAuth flow.
                if(mCheckQQ.isEnabled()) {
                    if (mCheckQQ.isSelected()) {
                        mCheckQQ.setSelected(false);
                    } else {
                        mCheckQQ.setSelected(true);
                    }

                    mSyncStatus.checkTencent=mCheckQQ.isSelected();
                    PreferenceUtils.setLastSyncStatus(getActivity(), mSyncStatus,mStatus);

                }else{
                    Utils.openQQOAuth(getSherlockActivity());
                }

            }
        });

        // Each icon forwards its click to its row, so tapping the icon or the row takes the same
        // toggle or OAuth path.
        mCheckDouban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewCheckDouban.performClick();
            }
        });

        mCheckWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewCheckWeibo.performClick();
            }
        });

        mCheckQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewCheckQQ.performClick();
            }
        });


        // Preloads the place only for an existing collection stored with atType 1 and a site, so
        // editing keeps the earlier place unless the user changes it.
        if (mSubjectCompact.collection != null && mSubjectCompact.collection.atType == 1 && mSubjectCompact.collection.atSite != null) {
            mSelectedCinema = mSubjectCompact.collection.atSite;
            mTvPlace.setText(mSelectedCinema.title);
            mAtId = mSelectedCinema.id;
            mAtType = 1;
        }
        // A wish entry never shows a rating, so its stored rating is not loaded into the bar.
        if (!mStatus.equals("wish") && mSubjectCompact.collection != null && mSubjectCompact.collection.rating != null) {
            mRatingBar.setRating(mSubjectCompact.collection.rating.value);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An existing collection fills mTags and the form. A new one preselects the shuo icon, but
        // setViewShare later sets that icon from the fetched or cached checkShuo.
        if(mSubjectCompact.collection != null) {
            mTags = getTags(mSubjectCompact.collection.tags);
            setupView(mSubjectCompact.collection);
        }else{
            mCheckDouban.setSelected(true);
        }

        // Fetches the current sync status for this status; on success it is cached and applied, on
        // failure the cached copy is shown instead.
        SyncStatusTask syncTask = new SyncStatusTask(getActivity(),mStatus,getProvider());
        addTask(syncTask);
        syncTask.smartExecute();



    }

    /**
     * 处理添加Tag结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NLog.d(TAG, "requestCode:" + requestCode + ";resultCode:" + resultCode);
        // Tag and place results are handled only when Utils.afterOAuth returns false. A true
        // return means it treated the result as an OAuth reply and invoked one of these callbacks.
        if(!Utils.afterOAuth(getActivity(),requestCode,resultCode,data,new Utils.OnAuthSuccessCallback(){
            @Override
            public void onWeiboSuccess(String accessToken, String expireIn, String refreshToken, String openId) {
                // A null expiry from the sina callback becomes Long.MAX_VALUE; otherwise the
                // string is parsed as a number of type long. The refresh token and open id are
                // passed through to be saved and bound.
                SetSyncStatusTask setTask = new SetSyncStatusTask(getActivity(),getProvider(),"sina",accessToken,openId,refreshToken,expireIn!=null?Long.parseLong(expireIn):Long.MAX_VALUE);
                addTask(setTask);
                setTask.smartExecute();
            }

            @Override
            public void onWeiboAuthCanceled() {

            }

            @Override
            public void onQQSuccess(String accessToken, String openId) {
                // The tencent callback supplies no refresh token or expiry, so null and
                // Long.MAX_VALUE are passed in their place.
                SetSyncStatusTask setTask = new SetSyncStatusTask(getActivity(),getProvider(),"tencent",accessToken,openId,null,Long.MAX_VALUE);
                addTask(setTask);
                setTask.smartExecute();
            }

            @Override
            public void onQQAuthCanceled() {

            }
        })) {
            if (requestCode == REQUEST_CODE_ADD_TAG && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String tags = data.getStringExtra("tags");
                    // A null or blank result clears the tags: mTags becomes null and the label
                    // goes back to the add-tag prompt.
                    if (tags == null || tags.trim().equals("")) {
                        mTags = null;
                        buildTags(null);
                    } else {
                        // Splits on single spaces only, so "drama  scifi" gives ["drama", "",
                        // "scifi"]. buildTags then shows "drama  scifi " while mTags keeps the raw
                        // string.
                        String[] tagArray = tags.split(" ");
                        if (tagArray.length > 0) {
                            List<String> tagList = new ArrayList<String>();
                            Collections.addAll(tagList, tagArray);
                            mTags = tags;
                            buildTags(tagList);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_PLACE && resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with no intent means the place was cleared: the label is reset and
                // the type falls back to 0 with a null id.
                if (data == null) {
                    mSelectedCinema = null;
                    mTvPlace.setText(R.string.mark_place);
                    mAtId = null;
                    mAtType = 0;
                } else {
                    // An intent is present, so its "cinema" extra becomes the place. Its id and
                    // type 1 will be sent with the collection.
                    mSelectedCinema = data.getParcelableExtra("cinema");
                    NLog.d(TAG, mSelectedCinema.toString());
                    mTvPlace.setText(mSelectedCinema.title);
                    mAtId = mSelectedCinema.id;
                    mAtType = 1;
                }
            }
        }

    }

    /**
     * Maps a whole-star rating 1 to 5 to its label string; any other value, including 0 or a
     * negative, gets the rating_0 label.
     */
    private String getRatingText(int rating){
        switch (rating){
            case 1:
                return getString(R.string.rating_1);
            case 2:
                return getString(R.string.rating_2);
            case 3:
                return getString(R.string.rating_3);
            case 4:
                return getString(R.string.rating_4);
            case 5:
                return getString(R.string.rating_5);
            default:
                return getString(R.string.rating_0);
        }
    }

    /**
     * Joins tags with single spaces and no trailing space, so ["a", "b"] becomes "a b" and an
     * empty list becomes "". The result has the same format that mTags gets back from the tag
     * editor.
     */
    private String getTags(List<String> tags) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            if (i != 0) {
                s.append(" ");
            }
            s.append(tags.get(i));
        }
        return s.toString();
    }

    /**
     * Fills the form from an existing collection. The rating is skipped for wish entries, the tag
     * label changes only when tags exist, and the cursor moves to the end of any loaded comment.
     */
    private void setupView(Collection collection) {
        if (!mStatus.equals("wish") && collection.rating != null) {
            mRatingBar.setRating(collection.rating.value);
        }
        if (collection.tags.size() > 0) {
            buildTags(collection.tags);
        }
        if (collection.comment != null) {
            mCommentEditor.setText(collection.comment);
        }
        mCommentEditor.setSelection(mCommentEditor.getText().length());
    }

    /**
     * Builds the visible tag label with a space after every tag, so ["a", "b"] shows as "a b "; a
     * null or empty list shows the add-tag prompt.
     */
    private void buildTags(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder tagBuilder = new StringBuilder();
            for (String item : tags) {
                tagBuilder.append(item);
                tagBuilder.append(" ");
            }
            mTvTags.setText(tagBuilder.toString());
        } else {
            mTvTags.setText(getString(R.string.add_tag));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The send item's order equals its id, 2001, so it sorts after items added with order
        // NONE, such as delete.
        MenuItem doCollectionItem = menu.add(Menu.NONE, MENUITEM_COLLECTION_DO, MENUITEM_COLLECTION_DO, R.string.add_collection);
        doCollectionItem.setIcon(R.drawable.ic_action_send);
        doCollectionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        mDeleteItem = menu.add(Menu.NONE, MENUITEM_ACTIONMODE_REMOVE, Menu.NONE, R.string.delete);
        mDeleteItem.setIcon(R.drawable.ic_action_delete);
        mDeleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Delete needs an existing collection id, so it shows only when the movie already has a
        // collection.
        if(mSubjectCompact.collection == null) {
            mDeleteItem.setVisible(false);
        }else{
            mDeleteItem.setVisible(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENUITEM_COLLECTION_DO:
                doCollection();
                break;
            case MENUITEM_ACTIONMODE_REMOVE: {

                // Clears any old dialog first so the confirmation becomes the only one held in
                // mDialog.
                clearDialog();
                mDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.msg_remove_collection_confirm)
                        .setPositiveButton(R.string.sure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Removes by the existing collection id;
                                        // CollectionRemoveCallBack shows progress and finishes the
                                        // activity on success.
                                        CollectionRemoveTask task = new CollectionRemoveTask(
                                                getActivity(), getProvider(),
                                                mSubjectCompact.collection.id,new CollectionRemoveCallBack());
                                        task.smartExecute();
                                        addTask(task);
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                mDialog.show();
                break;
            }
            default:
                break;
        }
        // Both items are handled above, and the result of the superclass call is still returned.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Snapshots the form into a CollectionActionTask. A null comment is sent as "", privacy is
     * always "public" and the star rating is cut to an int (3.5 becomes 3). The existing
     * collection id, if any, selects update over add.
     */
    private void doCollection() {
        NLog.d(TAG,"privacy:"+mCheckDouban.isSelected());
        CollectionActionTask task = new CollectionActionTask(getActivity(),getProvider(),
                mSubjectCompact.id,mSubjectCompact.collection!=null?mSubjectCompact.collection.id:null,
                mCommentEditor.getText() == null ? "" : mCommentEditor.getText().toString(), mStatus,"public",
                (int)mRatingBar.getRating(),mTags,mSyncStatus, mAtType, mAtId);
        task.smartExecute();
        addTask(task);

    }

    /**
     * Replaces mSyncStatus and sets the toggles from it. The shuo icon follows checkShuo. A
     * partner with no link is unselected, disabled and made unclickable, which sends its row taps
     * to OAuth.
     */
    private void setViewShare(SyncStatus syncStatus){
        mSyncStatus = syncStatus;

        if(syncStatus.checkShuo){
            mCheckDouban.setSelected(true);
        }else{
            mCheckDouban.setSelected(false);
        }
        if(syncStatus.hasSina){
            if(syncStatus.checkSina){
                mCheckWeibo.setSelected(true);
            }else{
                mCheckWeibo.setSelected(false);
            }
            mCheckWeibo.setClickable(true);
        }else{
            mCheckWeibo.setSelected(false);
            mCheckWeibo.setEnabled(false);
            mCheckWeibo.setClickable(false);
        }

        if(syncStatus.hasTencent){
            if(syncStatus.checkTencent){
                mCheckQQ.setSelected(true);
            }else{
                mCheckQQ.setSelected(false);
            }
            mCheckQQ.setClickable(true);
        }else{
            mCheckQQ.setSelected(false);
            mCheckQQ.setEnabled(false);
            mCheckQQ.setClickable(false);
        }

    }

    /**
     * Sends the collection on a background thread with values copied at construction, so form
     * edits made after sending do not change the request.
     */
    private class CollectionActionTask extends BaseAsyncTask<Void, Void, Collection> {
        private OAuthDataProvider mProvider;
        private String mSubjectId;

        private String mCollectionId;
        private String mComment;
        private String mStatus;
        private String mPrivacy ;
        private int mRating ;
        private String mTags;
        private SyncStatus mSyncStatus;
        private int mAtType;
        private String mAtId;


        public CollectionActionTask(Activity activity,OAuthDataProvider provider,
                                   String subjectId,String collectionId,String comment, String status,
                                   String privacy, int rating, String tags,SyncStatus syncStatus, int atType, String atId) {
            super(activity);
            mProvider = provider;
            mSubjectId = subjectId;
            mCollectionId = collectionId;
            mComment = comment;
            mStatus = status;
            mPrivacy = privacy;
            mRating = rating;
            mTags = tags;
            mSyncStatus = syncStatus;
            mAtType = atType;
            mAtId = atId;
        }

        @Override
        protected Collection onExecute(Void... voids) throws Exception {
            // Builds the comma-separated sync target list in the fixed order shuo, sina, tencent;
            // for example checkShuo and checkTencent alone give "shuo,tencent".
            String sync = "";
            if(mSyncStatus.checkShuo){
                sync+="shuo";
            }

            if(mSyncStatus.checkSina){
                if(sync.length() == 0){
                    sync+="sina";
                }else {
                    sync += ",sina";
                }
            }
            if(mSyncStatus.checkTencent){
                if(sync.length() == 0){
                    sync+="tencent";
                }else {
                    sync += ",tencent";
                }
            }

            // With no flags set the list is empty and is sent as null rather than "".
            if(sync.trim().length() == 0) {
                sync = null;
            }
            // No collection id means the movie has no entry yet, so one is added; otherwise the
            // existing entry is updated with the same fields.
            if(mCollectionId == null) {
                return mProvider.addCollection(mSubjectId,mStatus,mComment, mPrivacy, mRating, mTags, mAtType, mAtId, sync);
            }else{
                return mProvider.updateCollection(mCollectionId,mStatus,mComment, mPrivacy, mRating, mTags, mAtType, mAtId, sync);
            }

        }

        @Override
        protected void onPostExecuteSuccess(Collection collection) {
            super.onPostExecuteSuccess(collection);
            clearDialog();
            // Returns the saved collection to the caller with RESULT_OK and closes the screen, so
            // the caller can refresh without refetching.
            Intent intent = new Intent();
            intent.putExtra("collection",collection);
            CollectionActionFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
            CollectionActionFragment.this.getActivity().finish();
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            // On failure the dialog is closed and a toast shows the error, while the activity
            // stays open so the user can retry.
            super.onPostExecuteFailure(exception);
            NLog.e(TAG,exception);
            exception.printStackTrace();
            clearDialog();
            Toast.makeText(CollectionActionFragment.this.getActivity(), ErrorUtils.getExceptionMessage(exception,CollectionActionFragment.this.getActivity()), Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the non-cancelable progress dialog before the request starts; success and
            // failure both clear it.
            clearDialog();
            showProgressDialog();
        }
    }


    /**
     * Saves a partner token returned by OAuth, then binds that partner for syncing and receives
     * the updated SyncStatus.
     */
    private class SetSyncStatusTask extends BaseAsyncTask<Void, Void, SyncStatus> {
        private OAuthDataProvider mProvider;
        private String mPartner;
        private String mAccessToken;
        private String mOpenId;
        private String mRefreshToken;
        private long mExpireIn;

        public SetSyncStatusTask(Activity activity, OAuthDataProvider provider,
                                 String partner, String accessToken, String openId, String refreshToken, long expireIn) {
            super(activity);
            mProvider = provider;
            mPartner = partner;
            mAccessToken = accessToken;
            mOpenId = openId;
            mRefreshToken = refreshToken;
            mExpireIn = expireIn;
        }

        @Override
        protected SyncStatus onExecute(Void... voids) throws Exception {
            // Any partner other than "sina" is saved with the tencent-style arguments: no refresh
            // token and a Long.MAX_VALUE expiry.
            if(mPartner.equals("sina")){
                mProvider.saveSocialToken("104",mAccessToken,mOpenId,mRefreshToken,mExpireIn);
            }else{
                mProvider.saveSocialToken("103",mAccessToken,mOpenId,null,Long.MAX_VALUE);
            }
            return mProvider.bindSyncStatus(mPartner, mAccessToken, mOpenId, mRefreshToken, mExpireIn);
        }

         @Override
         protected void onPostExecuteFailureNoneHandled(Throwable throwable) {
             super.onPostExecuteFailureNoneHandled(throwable);
             Toast.makeText(getContext(), ErrorUtils.getExceptionMessage(throwable,getContext()), Toast.LENGTH_LONG).show();
         }

         @Override
         protected void onPostExecuteSuccess(SyncStatus syncStatus) {
             super.onPostExecuteSuccess(syncStatus);
             // Updates only the partner just bound. When the link is confirmed, its icon is
             // enabled and checked and its flag is set so the next send includes it.
             if(mPartner.equals("sina")){
                 mSyncStatus.hasSina = syncStatus.hasSina;
                 if(syncStatus.hasSina){
                     mSyncStatus.checkSina = true;
                     mCheckWeibo.setClickable(true);
                     mCheckWeibo.setEnabled(true);
                     mCheckWeibo.setSelected(true);
                 }else{
                     mCheckWeibo.setSelected(false);
                     mCheckWeibo.setClickable(false);
                     mCheckWeibo.setEnabled(false);
                 }

             }else{
                 mSyncStatus.hasTencent = syncStatus.hasTencent;
                 if(syncStatus.hasTencent){
                     mSyncStatus.checkTencent = true;
                     mCheckQQ.setClickable(true);
                     mCheckQQ.setEnabled(true);
                     mCheckQQ.setSelected(true);
                 }else{
                     mCheckQQ.setSelected(false);
                     mCheckQQ.setEnabled(false);
                     mCheckQQ.setClickable(false);
                 }

             }
             // Persists the merged flags with a null status key, unlike the status-keyed caching
             // done elsewhere in this fragment.
             PreferenceUtils.setLastSyncStatus(getContext(),mSyncStatus,null);
         }

         @Override
         protected void onPostExecuted(SyncStatus syncStatus) {
             super.onPostExecuted(syncStatus);
             // Closes the progress dialog opened in onPreExecute.
             clearDialog();
         }

         @Override
         protected void onPreExecute() {
             super.onPreExecute();
             clearDialog();
             showProgressDialog();
         }
     }

    /**
     * Loads the server's sync flags for the current status and applies them to the toggles.
     */
    private class SyncStatusTask extends BaseAsyncTask<Void, Void, SyncStatus> {
        private String mStatus;
        private OAuthDataProvider mProvider;

        public SyncStatusTask(Activity activity, String status,OAuthDataProvider provider) {
            super(activity);
            mStatus = status;
            mProvider = provider;
        }

        @Override
        protected SyncStatus onExecute(Void... voids) throws Exception {
            return mProvider.getSyncStatus(mStatus);
        }

        @Override
        protected void onPostExecuteSuccess(SyncStatus syncStatus) {
            super.onPostExecuteSuccess(syncStatus);
            NLog.d(TAG,"syncStatus="+syncStatus.toString());
            // Caches the fresh status under mStatus, so the fallback on a later failure shows this
            // result.
            PreferenceUtils.setLastSyncStatus(getContext(),syncStatus,mStatus);
            setViewShare(syncStatus);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            Toast.makeText(CollectionActionFragment.this.getActivity(), ErrorUtils.getExceptionMessage(exception,CollectionActionFragment.this.getActivity()), Toast.LENGTH_LONG).show();
            //show last result
            SyncStatus syncStatus = PreferenceUtils.getLastSyncStatus(CollectionActionFragment.this.getActivity(),mStatus);
            setViewShare(syncStatus);
        }


    }

    /**
     * Stores the dialog in mDialog so clearDialog can dismiss it. It can't be cancelled by back or
     * by an outside touch, which keeps the user on the screen until the task reports back.
     */
    private void showProgressDialog(String msg) {
        mDialog = new ProgressDialog(getActivity());
        ((ProgressDialog) mDialog).setMessage(msg);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void showProgressDialog() {
        showProgressDialog(getString(R.string.submiting));
    }

    /**
     * Dismisses only a dialog that is showing, but always drops the reference, so calling it again
     * or with no dialog does nothing harmful.
     */
    private void clearDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        mDialog = null;
    }

    /**
     * Progress and result handling for collection removal, which runs through a listener rather
     * than a BaseAsyncTask subclass.
     */
    private class CollectionRemoveCallBack implements AsyncTask.AsyncTaskListener<Boolean>{

        @Override
        public void onAsyncTaskPreExecute() {
            clearDialog();
            // Opens an indeterminate, non-cancelable progress dialog and keeps it in mDialog so
            // the success and failure handlers can dismiss it.
            mDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.submiting), true, false);
            mDialog.show();
        }

        @Override
        public void onAsyncTaskSuccess(Boolean aBoolean) {
            clearDialog();
            // Uses the menu id 2002 as the result code, so the caller can tell a removal apart
            // from a save, which returns RESULT_OK.
            getActivity().setResult(MENUITEM_ACTIONMODE_REMOVE);
            getActivity().finish();
        }

        @Override
        public void onAsyncTaskFailure(Throwable throwable) {
            NLog.e(TAG,throwable);
            clearDialog();
            throwable.printStackTrace();
            // Only IOException failures get a toast; any other failure is logged and the dialog
            // closes without a message.
            if (throwable instanceof IOException) {
                Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(throwable,getActivity()),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
