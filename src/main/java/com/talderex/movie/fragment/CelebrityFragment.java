/*
 * Shows one celebrity's profile. onCreate finds the celebrity id in the arguments and finishes the
 * activity if there is none. firstLoad starts a CelebrityTask, and its CelebrityCallBack either
 * fills the views from the returned CelebrityCompact or shows an error view with a retry button.
 * The loaded mCelebrityCompact also drives the options menu: onPrepareOptionsMenu adds the share
 * item only once it is non-null, and both success and failure invalidate the menu so it is
 * rebuilt.
 */
package com.talderex.movie.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.api.ApiError;
import com.talderex.model.movie.Celebrity;
import com.talderex.model.movie.CelebrityCompact;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.CelebrityWorksActivity;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.share.ShareHelper;
import com.talderex.movie.task.CelebrityTask;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.AdvancedShareActionProvider;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.SubjectInfoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import natalya.log.NLog;
import natalya.os.AsyncTask;

public class CelebrityFragment extends BaseFragment {

    private static final String TAG = CelebrityFragment.class.getName();

    /**
     * Item id of the share submenu built in onPrepareOptionsMenu.
     */
    private static final int MENUITEM_SHARE = 2003;

    /**
     * Most recent fetch task, registered through addTask; each retry replaces it with a new one.
     */
    private CelebrityTask mCelebrityTask;

    /**
     * Stays null until the first successful load; showCelebrityInfo, showSubjects and
     * getCelebrityRoles all dereference it, so they may only run after onAsyncTaskSuccess has set
     * it.
     */
    private CelebrityCompact mCelebrityCompact;

    /**
     * Optional parcelable from the arguments; only its id is read.
     */
    private Celebrity mCelebrity;

    /**
     * Taken from the celebrity parcelable if one is present, else from the "celebrity_id" string
     * argument.
     */
    private String mCelebrityId;

    private ImageView mIvAvatar;

    private TextView mTvName;

    private TextView mTvBornPlace;

    private TextView mTvBirthday;

    private TextView mTvRoles;

    private ProgressBar mPbLoading;

    private ScrollView mSvContent;

    private LinearLayout mLlSubject;

    /**
     * Entry to the full works list; it is made clickable only when the celebrity has at least one
     * work.
     */
    private FrameLayout mLlAllSubjects;

    private TextView mSummary;

    private ErrorView mErrorView;

    private String mShareUrl;

    private Bitmap mBitmap;

    /**
     * True after a successful load and false after a failure; getShareText returns null unless it
     * is true.
     */
    private Boolean isLoaded = false;

    /**
     * Shared image options: memory and disk caching, RGB_565 at 2 bytes per pixel instead of 4 for
     * ARGB_8888, and the default movie drawable for an empty URI, a failed load and the
     * placeholder shown while loading.
     */
    private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
                                                                           .cacheInMemory(true)
                                                                           .cacheOnDisc(true)
                                                                           .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                                                           .bitmapConfig(Bitmap.Config.RGB_565)
                                                                           .showImageForEmptyUri(R.drawable.ic_movie_default)
                                                                           .showImageOnFail(R.drawable.ic_movie_default)
                                                                           .showStubImage(R.drawable.ic_movie_default)
                                                                           .displayer(new BaseBitmapDisplayer())
                                                                           .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; without one, getArguments() returns null and this line
        // throws.
        mCelebrity = getArguments().getParcelable("celebrity");
        if (mCelebrity != null) {
            mCelebrityId = mCelebrity.id;
        }
        if (mCelebrityId == null) {
            mCelebrityId = getArguments().getString("celebrity_id");
        }

        // isEmpty covers both null and "". finish() only asks the activity to close, so this
        // method still returns normally.
        if (TextUtils.isEmpty(mCelebrityId)) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frg_celebrity, container, false);
        mIvAvatar = (ImageView) v.findViewById(R.id.iv_celebrity_avatar);
        mTvName = (TextView) v.findViewById(R.id.tv_celebrity_name);
        mTvBornPlace = (TextView) v.findViewById(R.id.tv_celebrity_born_place);
        mTvBirthday = (TextView) v.findViewById(R.id.tv_celebrity_birthday);
        mTvRoles = (TextView) v.findViewById(R.id.tv_celebrity_roles);
        mPbLoading = (ProgressBar) v.findViewById(R.id.pb_celebrity_progressbar);
        mSvContent = (ScrollView) v.findViewById(R.id.sv_celebrity_content);
        mLlSubject = (LinearLayout) v.findViewById(R.id.ll_celebrity_subjects);
        mLlAllSubjects = (FrameLayout) v.findViewById(R.id.ll_celebrity_all_subjects);
        mErrorView = (ErrorView) v.findViewById(R.id.v_error);
        mSummary = (TextView) v.findViewById(R.id.tv_summary);
        // Initial state: only the progress bar is visible until the callback reports success or
        // failure.
        mSvContent.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        loadCelebrityInfo();
    }

    private void loadCelebrityInfo() {
        // A new task is built on every call, so a retry never reuses a task that has already run.
        mCelebrityTask = new CelebrityTask(getActivity(), getProvider(), mCelebrityId, new CelebrityCallBack());
        addTask(mCelebrityTask);
        mCelebrityTask.smartExecute();
    }

    /**
     * Switches from progress to content and fills every field. The avatars and works of
     * mCelebrityCompact must be non-null, because both are dereferenced without a check.
     */
    private void showCelebrityInfo() {
        mPbLoading.setVisibility(View.GONE);
        mSvContent.setVisibility(View.VISIBLE);
        getSherlockActivity().setTitle(mCelebrityCompact.name);
        mTvName.setText(mCelebrityCompact.name);
        mTvBornPlace.setText(mCelebrityCompact.bornPlace);
        mTvBirthday.setText(mCelebrityCompact.birthday);
        // getCelebrityRoles may return null, and TextView then shows an empty field.
        mTvRoles.setText(getCelebrityRoles());
        if (!TextUtils.isEmpty(mCelebrityCompact.summary)) {
            mSummary.setText(mCelebrityCompact.summary);
            mSummary.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null ellipsize counts as expanded, so a click collapses the text to 4
                    // lines ending in an ellipsis; otherwise the click lifts the line limit. What
                    // the first click does depends on the ellipsize set in the layout.
                    if (mSummary.getEllipsize() == null) {
                        mSummary.setEllipsize(TextUtils.TruncateAt.END);
                        mSummary.setMaxLines(4);
                    } else {
                        mSummary.setEllipsize(null);
                        mSummary.setMaxLines(Integer.MAX_VALUE);
                    }
                }

            });
        } else {
            mSummary.setVisibility(View.GONE);
        }

        // The listener only keeps the loaded bitmap in mBitmap; the start, failure and cancel
        // callbacks do nothing.
        ImageLoader.getInstance().displayImage(mCelebrityCompact.avatars.large, mIvAvatar, DISPLAY_IMAGE_OPTIONS, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mBitmap = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        showSubjects();
    }

    /**
     * Joins the professions with " / ". The counter suppresses the separator before the first
     * entry, so ["Actor", "Director"] gives "Actor / Director". A null or empty list returns null.
     */
    private String getCelebrityRoles() {
        String rolesLabel = null;
        if (mCelebrityCompact.professions != null && mCelebrityCompact.professions.size() != 0) {
            int i = 0;
            StringBuilder stringBuilder = new StringBuilder();
            for (String string : mCelebrityCompact.professions) {
                if (i != 0) {
                    stringBuilder.append(" / ");
                }
                stringBuilder.append(string);
                i++;
            }
            rolesLabel = stringBuilder.toString();
        }
        return rolesLabel;
    }

    /**
     * Needs a non-null works list. With no works, the "all subjects" frame is left as the layout
     * set it. Otherwise one SubjectInfoView per work is appended to mLlSubject without clearing it
     * first.
     */
    private void showSubjects() {
        if (mCelebrityCompact.works.size() != 0) {
            mLlAllSubjects.setVisibility(View.VISIBLE);
            // Adds the list selector as a foreground so the frame shows a pressed state.
            mLlAllSubjects.setForeground(getResources().getDrawable(R.drawable.list_selector_holo_light));
            mLlAllSubjects.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CelebrityWorksActivity.class);
                    intent.putExtra("celebrity_id", mCelebrityId);
                    // The name goes under the "celebrity" key as a String, not as the parcelable
                    // this fragment itself reads from that key.
                    intent.putExtra("celebrity", mCelebrityCompact.name);
                    startActivity(intent);
                }

            });

            for (CelebrityCompact.Work work : mCelebrityCompact.works) {
                SubjectInfoView subject = new SubjectInfoView(getActivity());
                subject.setSubject(work.subject);
                // Copied into a final local for each work, so each row's listener opens its own
                // subject.
                final String movieId = work.subject.id;
                subject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SubjectActivity.class);
                        intent.putExtra("mid", movieId);
                        startActivity(intent);
                    }

                });
                mLlSubject.addView(subject);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while attached to an activity. Invalidating forces onPrepareOptionsMenu to
        // rebuild the menu from the current data.
        if (getSherlockActivity() != null) {
            setHasOptionsMenu(true);
            getSherlockActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared on every prepare so repeated invalidations do not stack share items;
        // while no data is loaded, it stays empty.
        menu.clear();
        if (mCelebrityCompact != null) {
            SubMenu subMenu = menu.addSubMenu(Menu.NONE, MENUITEM_SHARE, 0, R.string.share).setIcon(R.drawable.ic_action_share);
            MenuItem item = subMenu.getItem();
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // A fresh provider is made on each prepare, and ShareHelper fills its share intent
            // from the loaded CelebrityCompact.
            AdvancedShareActionProvider mShareActionProvider = new AdvancedShareActionProvider(getActivity());
            if (getActivity() != null) {
                ShareHelper.getInstance(getActivity()).updateShareIntent(getActivity(), mShareActionProvider, mCelebrityCompact);
            }
            // Attach the share action provider to the menu item.
            item.setActionProvider(mShareActionProvider);
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 创建分享内容……
        intent.setType("text/plain");
        mShareUrl = String.format("http://movie.talderex.com/celebrity/%1$s/?source=android", mCelebrityId);
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(mShareUrl));
        intent.putExtra("rec_title", getShareText(mShareUrl));
        intent.putExtra("rec_url", mShareUrl);
        return intent;
    }

    private String getShareText(String url) {
        return isLoaded ? getString(R.string.share_celebrity_text, mCelebrityCompact.name, url) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Listener handed to CelebrityTask; the task reports each load through its success or failure
     * method, and these update the views and the menu.
     */
    private class CelebrityCallBack implements AsyncTask.AsyncTaskListener<CelebrityCompact> {

        @Override
        public void onAsyncTaskPreExecute() {

        }

        @Override
        public void onAsyncTaskSuccess(CelebrityCompact result) {
            // A null result is handled as a failure: the error view and retry button are shown,
            // and the toast gives the unknown-error text.
            if (result != null) {
                NLog.d(TAG, result.toString());
                mCelebrityCompact = result;
                isLoaded = true;
                // The menu is invalidated as soon as the data is stored, so the share item appears
                // along with the content.
                getSherlockActivity().invalidateOptionsMenu();
                showCelebrityInfo();
            } else {
                // Sends a null result down the same path as a real failure.
                onAsyncTaskFailure(new IllegalStateException());
            }
        }

        @Override
        public void onAsyncTaskFailure(Throwable exception) {
            NLog.e(TAG, exception);
            // Clears the loaded flag and hides both progress and content, so only the error view
            // is left visible.
            isLoaded = false;
            mPbLoading.setVisibility(View.GONE);
            mSvContent.setVisibility(View.GONE);
            getSherlockActivity().invalidateOptionsMenu();
            mErrorView.show(true);
            mErrorView.setErrorText(getString(R.string.error_load));
            // The retry callback is set again on each failure; a click hides the error, shows
            // progress and starts a new task through loadCelebrityInfo.
            mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {

                @Override
                public void onClick() {
                    mErrorView.hide(true);
                    mSvContent.setVisibility(View.GONE);
                    mPbLoading.setVisibility(View.VISIBLE);
                    loadCelebrityInfo();
                }

            });

            if (exception instanceof ApiError) {
                ApiError error = (ApiError) exception;
                // An ApiError with code 5010 also finishes the host activity, after the error view
                // has been set up; the toast below is still shown.
                if (error.code == 5010) {
                    getActivity().finish();
                }
            }

            // ErrorUtils turns the exception into the message shown to the user.
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
        }

    }
}
