/*
 * Shows a celebrity's photos in a grid. onCreate resolves the celebrity id from the arguments, and
 * firstLoad runs a PhotosAsyncTask that asks the provider for up to 100 photos starting at 0. A
 * non-empty result fills mPhotos, an adapter and lists of image URLs and alt values, which a tap
 * on a cell hands to PhotoActivity together with the tapped position. An empty first page shows a
 * final "empty" message, and a failed first page shows an error view whose retry starts the fetch
 * again.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talderex.model.movie.Celebrity;
import com.talderex.model.movie.CelebrityPhotos;
import com.talderex.model.movie.Photo;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PhotoItemAdapter;
import com.talderex.movie.app.PhotoActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.ErrorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class CelebrityPhotoFragment extends BaseFragment {

    private static final String TAG = CelebrityPhotoFragment.class.getName();

    private ProgressBar mPb;

    private GridView mGv;

    /**
     * Stays null until the first non-empty result; later results are appended to its photos list,
     * which is the same list the adapter displays.
     */
    private CelebrityPhotos mPhotos;

    private PhotoItemAdapter mAdapter;

    private ErrorView mError;

    private String mCelebrityId;

    private Celebrity mCelebrity;

    /**
     * Built in photo order from the first result, so a grid position indexes the matching image
     * URL.
     */
    private List<String> mPhotoUrls;
    private List<String> mPhotoAlts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCelebrityId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_movie_photos, container, false);
        mPb = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        mGv = (GridView) view.findViewById(R.id.gv_moviePhotos);
        mError = (ErrorView) view.findViewById(R.id.v_error);

        mPb.setVisibility(View.VISIBLE);
        mGv.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);

        // Uses 3 columns when the largest screen width is at most 480 and 4 above that; 480 gives
        // 3 and 720 gives 4.
        if (SystemUtils.getMaxScreenWidth(getActivity()) <= 480) {
            mGv.setNumColumns(3);
        } else {
            mGv.setNumColumns(4);
        }

        // Pauses image loading while the grid is scrolled or flung, as the two true flags request.
        mGv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PhotoActivity.class);
                // The casts hold because both lists are created as ArrayList. A tap is only
                // possible once the adapter is set, and by then mPhotos is non-null.
                intent.putStringArrayListExtra("mphotos", (ArrayList<String>) mPhotoUrls);
                intent.putExtra("pos", pos);
                // Share text built from the celebrity's name and the photos page URL for this id.
                intent.putExtra("text",
                        getString(R.string.share_photo_celebrity_text, mPhotos.celebrity.name,
                                String.format("http://movie.talderex.com/celebrity/%1$s/photos?source=android", mCelebrityId)));
                intent.putExtra("title", mPhotos.celebrity.name);
                // The alt values are passed under the "urls" key.
                intent.putStringArrayListExtra("urls", (ArrayList<String>) mPhotoAlts);
                startActivity(intent);
            }

        });
        return view;
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        refresh();
    }

    /**
     * Gives the parcelable's id precedence over the "celebrity_id" string. Unlike
     * CelebrityFragment, an empty id does not finish the activity.
     */
    private void getCelebrityId() {
        mCelebrity = getArguments().getParcelable("celebrity");
        if (mCelebrity != null) {
            mCelebrityId = mCelebrity.id;
        }

        if (mCelebrityId == null) {
            mCelebrityId = getArguments().getString("celebrity_id");
        }
    }

    private void refresh() {
        // Always requests the first page: start 0, count 100.
        PhotosAsyncTask task = new PhotosAsyncTask(getActivity(), getProvider(), mCelebrityId, 0, 100);
        addTask(task);
        task.smartExecute();
    }

    /**
     * onExecute makes the provider call, and BaseAsyncTask routes the outcome to the success or
     * failure hook on the instance. Its fields are the task's own copies of the request
     * parameters.
     */
    private class PhotosAsyncTask extends BaseAsyncTask<Void, Void, CelebrityPhotos> {

        private int mCount;

        private String mCelebrityId;

        private OAuthDataProvider mProvider;

        private int mStart;

        public PhotosAsyncTask(Activity activity, OAuthDataProvider provider, String celebrityId, int start, int count) {
            super(activity);
            mProvider = provider;
            mCelebrityId = celebrityId;
            mStart = start;
            mCount = count;
        }

        @Override
        protected CelebrityPhotos onExecute(Void... params) throws Exception {
            return mProvider.getCelebrityPhotos(mCelebrityId, mStart, mCount);
        }

        @Override
        protected void onPostExecuteSuccess(CelebrityPhotos result) {
            super.onPostExecuteSuccess(result);
            // result.photos must be non-null. The first non-empty result builds the lists and the
            // adapter; any later one extends mPhotos.photos and the URL list.
            if (result.photos.size() > 0) {
                if (mPhotos == null) {
                    mPhotos = result;
                    mPhotoUrls = new ArrayList<String>();
                    mPhotoAlts = new ArrayList<String>();
                    for (Photo photo : result.photos) {
                        mPhotoUrls.add(photo.image);
                        mPhotoAlts.add(photo.alt);
                    }
                    mAdapter = new PhotoItemAdapter(getActivity(), mPhotos.photos);
                    mGv.setAdapter(mAdapter);
                } else {
                    mPhotos.photos.addAll(result.photos);
                    for (Photo p : result.photos) {
                        mPhotoUrls.add(p.image);
                    }
                }
                hideView(mPb, true, null);
                showView(mGv, true, null);
            } else {
                // An empty result shows a message only on the first page, and it hides the retry
                // button, so the empty state is final.
                if (mStart == 0) {
                    mError.setErrorText(getString(R.string.result_empty));
                    mError.getErrorButton().setVisibility(View.GONE);
                    hideView(mPb, true, null);
                    showView(mError, true, null);
                }
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // The error view and its retry are only set up for the first page; the toast is shown
            // for every failure.
            if (mStart == 0) {
                // The progress bar is hidden only when it is still visible.
                if (mPb.getVisibility() == View.VISIBLE) {
                    hideView(mPb, true, null);
                }
                showView(mError, true, null);
                mError.setErrorText(getString(R.string.error_load));
                mError.setOnErrorButtonClick(new ErrorView.CallBack() {

                    @Override
                    public void onClick() {
                        // Retry swaps the error view for the progress bar and runs refresh()
                        // again.
                        hideView(mError, true, null);
                        showView(mPb, true, null);
                        refresh();
                    }
                });
            }
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_LONG).show();
        }

    }
}
