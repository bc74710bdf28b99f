/*
 * Displays one review and lets a signed-in user vote it useful or useless. The review arrives
 * either as a parcelable argument, which is shown at once, or only as an id, in which case a
 * progress bar shows until GetReviewTask returns. GetReviewTask runs in every onActivityCreated
 * either way and replaces mReview. Votes go through ReviewTask, which stores the server's updated
 * copy, rewrites the counts and puts the review in the activity result. The share action appears
 * only once mReview is set, because onPrepareOptionsMenu rebuilds the menu on each invalidate.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.model.Session;
import com.talderex.model.movie.ReviewCompact;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.Constants;
import com.talderex.movie.R;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.share.ShareHelper;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.widget.AdvancedShareActionProvider;
import com.talderex.movie.widget.ErrorView;

import natalya.log.NLog;
import natalya.os.AsyncTask;

public class ReviewFragment extends BaseFragment {

    private static final int MENU_ITEM_SHARE = 2002;
    private static final int MENUITEM_SHARE = 2003;
    private static final String TAG = ReviewFragment.class.getName();
    private TextView mTvTitle;
    private TextView mTvAuthor;
    private TextView mTvContent;
    private Button mBtnUseful;
    private Button mBtnUseless;
    private ProgressDialog mDialog;
    private ErrorView mError;
    private ProgressBar mProgressBar;
    private View mContent;
    private RatingBar mRating;
    private ReviewCompact mReview;
    private String mReviewId;
    /**
     * True from a vote task's onPreExecute until its success or failure callback, so taps during a
     * request start no second vote.
     */
    private boolean isTaskRun;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must hold either a "review" parcelable or a "review_id" string; when the
        // parcelable is present, mReviewId comes from it.
        mReview = getArguments().getParcelable("review");
        if (mReview == null) {
            mReviewId = getArguments().getString("review_id");
        } else {
            mReviewId = mReview.id;
        }
        isTaskRun = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        NLog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.view_review, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_review_title);
        mTvAuthor = (TextView) view.findViewById(R.id.tv_review_author);
        mTvContent = (TextView) view.findViewById(R.id.tv_review_content);
        mRating = (RatingBar) view.findViewById(R.id.rb_review_rating);
        mBtnUseful = (Button) view.findViewById(R.id.btn_useful);
        mBtnUseless = (Button) view.findViewById(R.id.btn_useless);
        mError = (ErrorView) view.findViewById(R.id.v_error);
        mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        mContent = view.findViewById(R.id.v_content);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NLog.d(TAG, "onViewCreated");
        // With a review already in hand, its content shows at once; otherwise only the progress
        // bar shows until GetReviewTask fills the view.
        mError.setVisibility(View.GONE);
        if (mReview != null) {
            mContent.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            setContent(mReview);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
        }
        mBtnUseful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Session means nobody is signed in, so the tap goes to login instead of
                // voting.
                Session s = Session.get(getActivity());
                if (s == null) {
                    startLogin();
                } else {
                    if (!isTaskRun) {
                        ReviewTask task = new ReviewTask(ReviewTask.REVIEW_USEFUL, mReviewId,
                                getProvider());
                        addTask(task);
                        task.execute();
                    }
                }
            }
        });
        mBtnUseless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session s = Session.get(getActivity());
                if (s == null) {
                    startLogin();
                } else {
                    if (!isTaskRun) {
                        ReviewTask task = new ReviewTask(ReviewTask.REVIEW_USELESS, mReviewId,
                                getProvider());
                        addTask(task);
                        task.execute();
                    }
                }
            }
        });
    }

    /**
     * Dereferences review.author and review.rating, so both must be non-null; ends by writing the
     * vote counts onto the buttons.
     */
    private void setContent(ReviewCompact review) {
        mTvTitle.setText(review.title);
        mTvAuthor.setText(review.author.name);
        mRating.setRating(review.rating.value);
        mTvContent.setText(review.content);
        setBtnInfo(review);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mReview != null) {
            getSherlockActivity().setTitle(mReview.title);
        }
        // Loads even when a review was passed in, so the shown copy is replaced by a fresh one
        // from the provider.
        load();
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the menu on resume lets onPrepareOptionsMenu add the share item if mReview
        // was set in the meantime.
        if (getSherlockActivity() != null) {
            getSherlockActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared on each prepare so repeated invalidations do not stack share items;
        // with no review yet, the menu stays empty.
        menu.clear();
        if (mReview != null) {
            SubMenu subMenu = menu.addSubMenu(Menu.NONE, MENUITEM_SHARE, Menu.NONE, R.string.share)
                    .setIcon(R.drawable.ic_action_share);
            MenuItem menuItem = subMenu.getItem();
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            AdvancedShareActionProvider mShareActionProvider = new AdvancedShareActionProvider(
                    getActivity());
            if (getActivity() != null) {
                // The share intent is built from the current mReview, so it follows the latest
                // loaded or voted copy.
                ShareHelper.getInstance(getActivity()).updateShareIntent(getActivity(),
                        mShareActionProvider, mReview);
            }
            menuItem.setActionProvider(mShareActionProvider);
            super.onPrepareOptionsMenu(menu);
        }
    }

    private void load() {
        GetReviewTask task = new GetReviewTask(getActivity(), getProvider(), mReviewId);
        addTask(task);
        task.smartExecute();
    }

    /**
     * Sends one vote for reviewId: method picks reviewUseful for REVIEW_USEFUL and reviewUseless
     * for any other value, and both return the updated review.
     */
    private class ReviewTask extends AsyncTask<Void, Void, ReviewCompact> {

        public static final int REVIEW_USEFUL = 0;
        public static final int REVIEW_USELESS = 1;

        private OAuthDataProvider provider;

        private int method;

        private String reviewId;

        private ReviewTask(int method, String reviewId, OAuthDataProvider provider) {
            this.method = method;
            this.provider = provider;
            this.reviewId = reviewId;
        }

        @Override
        protected ReviewCompact onExecute(Void... params) throws Exception {
            return method == REVIEW_USEFUL ? provider.reviewUseful(reviewId) : provider
                    .reviewUseless(reviewId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared again in both result callbacks, so a failed vote does not leave the buttons
            // inert.
            isTaskRun = true;
            clearDialog();
            mDialog = new ProgressDialog(getSherlockActivity());
            mDialog.setMessage(getString(R.string.submiting));
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected void onPostExecuteSuccess(ReviewCompact result) {
            super.onPostExecuteSuccess(result);
            isTaskRun = false;
            clearDialog();
            mReview = result;
            // The button just used is disabled and the other enabled, so after a useful vote only
            // a useless vote can follow, and the reverse.
            if (method == REVIEW_USEFUL) {
                mBtnUseful.setEnabled(false);
                mBtnUseless.setEnabled(true);
            } else {
                mBtnUseful.setEnabled(true);
                mBtnUseless.setEnabled(false);
            }
            Intent data = new Intent();
            data.putExtra("review", mReview);
            // Sets RESULT_OK with the updated review without finishing, so the result stands
            // whenever the activity later closes.
            getActivity().setResult(Activity.RESULT_OK, data);
            setBtnInfo(mReview);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            clearDialog();
            isTaskRun = false;
            Toast.makeText(getSherlockActivity(),
                    ErrorUtils.getExceptionMessage(exception, getSherlockActivity()),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Loads the full review by id. On failure it swaps the progress bar for an ErrorView whose
     * button calls load() again; on success it fills the content, sets the title and rebuilds the
     * menu so sharing appears.
     */
    private class GetReviewTask extends BaseAsyncTask<Void, Void, ReviewCompact> {

        private OAuthDataProvider mProvider;

        private String mReviewId;

        public GetReviewTask(Activity activity, OAuthDataProvider provider, final String reviewId) {
            super(activity);
            mProvider = provider;
            mReviewId = reviewId;
        }

        @Override
        protected ReviewCompact onExecute(Void... params) throws Exception {
            return mProvider.getReview(mReviewId);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            hideView(mProgressBar, false);
            showView(mError, true);
            mError.setErrorText(getString(R.string.error_load));
            mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                @Override
                public void onClick() {
                    load();
                }
            });
        }

        @Override
        protected void onPostExecuteFailureHandled(Throwable throwable) {
            super.onPostExecuteFailureHandled(throwable);
        }

        @Override
        protected void onPostExecuteFailureNoneHandled(Throwable throwable) {
            super.onPostExecuteFailureNoneHandled(throwable);
        }

        @Override
        protected void onPostExecuteSuccess(ReviewCompact result) {
            super.onPostExecuteSuccess(result);
            mReview = result;
            setContent(result);
            getActivity().setTitle(result.title);
            hideView(mProgressBar, false);
            showView(mContent, true);
            getSherlockActivity().invalidateOptionsMenu();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showView(mProgressBar);
            // A retry starts from the error state, and a reload can start with content showing, so
            // whichever of the two is visible is hidden behind the progress bar.
            if (mError.getVisibility() == View.VISIBLE) {
                hideView(mError, false);
            }
            if (mContent.getVisibility() == View.VISIBLE) {
                hideView(mContent, false);
            }
        }
    }

    /**
     * Each label is the count, a space, then the localized word: a usefulCount of 12 becomes "12 "
     * followed by the useful string.
     */
    private void setBtnInfo(ReviewCompact mReview) {
        mBtnUseful.setText(mReview.usefulCount + " " + getString(R.string.useful));
        mBtnUseless.setText(mReview.uselessCount + " " + getString(R.string.useless));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login passes RESULT_OK on to this activity's caller as well; the review is
        // not reloaded here.
        if (requestCode == Constants.KEY_REQUESTCODE_LOGIN && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }
}
