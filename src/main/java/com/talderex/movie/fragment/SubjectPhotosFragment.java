/*
 * Fetches a subject's photos in one background request and shows them in a grid; tapping a photo
 * opens a full-screen viewer. onCreate works out the subject id, onCreateView shows only the
 * progress bar and wires the grid, and firstLoad then calls load, which runs a PhotosTask for the
 * first 100 photos. A successful result fills the adapter and two parallel lists of image URLs and
 * alt texts, which the click handler reads later. An empty or failed result for the first window
 * swaps the progress bar for the error view, and after a failure that view offers a retry that
 * calls load again.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.Photo;
import com.talderex.model.movie.Subject;
import com.talderex.model.movie.SubjectPhotos;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PhotoItemAdapter;
import com.talderex.movie.app.PhotoActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.ErrorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class SubjectPhotosFragment extends BaseFragment {

    private static final String TAG = SubjectPhotosFragment.class.getName();
    private GridView mGridView;
    /**
     * Kept parallel to mPhotoAlts and to the grid: index i of each list belongs to the same photo,
     * so a grid position can be used directly as an index into both lists.
     */
    private List<String> mPhotoUrls;
    private List<String> mPhotoAlts;
    private PhotoItemAdapter mAdapter;
    private ErrorView mErrorView;
    private ProgressBar mProgressBar;

    private String mSubjectId;
    /**
     * Stays null until the first non-empty result arrives; PhotosTask uses the null check to tell
     * a first batch from a later one, and the click handler reads the subject title from it.
     */
    private SubjectPhotos mSubjectPhotos;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "movie" argument takes priority, whether it is a Subject or a Movie converted to
        // one; the "mid" string is read only when that yields no id, for example when the argument
        // is absent or of another type.
        Subject subject = null;
        Parcelable movie = getArguments().getParcelable("movie");
        if (movie instanceof Subject) {
            subject = (Subject) movie;
        } else if (movie instanceof Movie) {
            subject = Utils.movie2Subject((Movie) movie);
        }
        if (subject != null) {
            this.mSubjectId = subject.id;
        }
        if (this.mSubjectId == null) {
            this.mSubjectId = getArguments().getString("mid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.frg_subject_photos, container, false);
        mProgressBar = (ProgressBar) v.findViewById(R.id.pb_progressbar);
        mErrorView = (ErrorView) v.findViewById(R.id.v_error);
        mGridView = (GridView) v.findViewById(R.id.gv_moviePhotos);

        // Initial state: only the progress bar shows until PhotosTask reports success or failure.
        mErrorView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // ImageLoader pause/resume control
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(getSherlockActivity(), PhotoActivity.class);
                // The viewer receives the whole URL list plus the tapped index, so it can open on
                // that photo and page through the others.
                intent.putStringArrayListExtra("mphotos", (ArrayList<String>)mPhotoUrls);
                intent.putExtra("pos", position);
                String albumSrc = String.format("http://movie.talderex.com/subject/%1$s/photos?source=android", mSubjectId);
                // Falls back to an empty title when the response had no subject, so both share
                // strings still get formatted.
                String subjectTitle = mSubjectPhotos.subject != null ? mSubjectPhotos.subject.title : "";
                intent.putExtra("title", getString(R.string.share_photo_subject, subjectTitle));
                intent.putExtra("text", getString(R.string.share_photo_movie_text, subjectTitle, albumSrc));
                // The alt texts go under "urls" in the same order as the image list.
                intent.putStringArrayListExtra("urls", (ArrayList<String>)mPhotoAlts);

                startActivity(intent);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void firstLoad() {
        super.firstLoad();

        load();
    }

    private void load() {
        // A single window of photos: start 0 and count 100.
        PhotosTask task = new PhotosTask(getActivity(), this.getProvider(), mSubjectId, 0, 100);
        task.smartExecute();
        addTask(task);
    }


    /**
     * Runs the provider request in onExecute and updates the fragment's views in the success and
     * failure callbacks; its own mSubjectId and mStart hide the fragment's fields of the same
     * names.
     */
    private class PhotosTask extends BaseAsyncTask<Void, Void, SubjectPhotos> {

        private OAuthDataProvider mProvider;
        private String mSubjectId;
        private int mStart;
        private int mCount;

        private PhotosTask(Activity activity, OAuthDataProvider provider, String subjectId,
                int start, int count) {
            super(activity);
            mProvider = provider;
            mSubjectId = subjectId;
            mStart = start;
            mCount = count;
        }

        @Override
        protected void onPostExecuteSuccess(SubjectPhotos subjectPhotos) {
            super.onPostExecuteSuccess(subjectPhotos);
            // The activity title changes only when the response carries a non-empty subject title.
            if (subjectPhotos != null && subjectPhotos.subject != null 
                    && !TextUtils.isEmpty(subjectPhotos.subject.title)) {
                getActivity().setTitle(subjectPhotos.subject.title);
            }

            // With at least one photo, the first batch builds the adapter and the lists, and a
            // later batch is appended to them.
            if (subjectPhotos != null && subjectPhotos.photos.size() > 0) {
                if (mSubjectPhotos == null) {
                    mSubjectPhotos = subjectPhotos;
                    mAdapter = new PhotoItemAdapter(getSherlockActivity(), mSubjectPhotos.photos);

                    mPhotoUrls = new ArrayList<String>();
                    mPhotoAlts = new ArrayList<String>();
                    // Both lists are filled in photo order so they line up with the adapter's
                    // positions.
                    for (Photo item : mSubjectPhotos.photos) {
                        mPhotoUrls.add(item.image);
                        mPhotoAlts.add(item.alt);
                        NLog.d(TAG, "photo alt" + item.alt);
                    }

                    mGridView.setAdapter(mAdapter);

                    // The grid is shown only after the adapter is set, so it never appears empty.
                    hideView(mProgressBar, true, null);
                    showView(mGridView, true, null);
                } else {
                    // A later batch is appended to both URL lists and to the stored photo list,
                    // then the grid is told to redraw.
                    for (Photo item : subjectPhotos.photos) {
                        mPhotoUrls.add(item.image);
                        mPhotoAlts.add(item.alt);
                    }
                    mSubjectPhotos.photos.addAll(subjectPhotos.photos);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (mStart == 0) {
                hideView(mProgressBar, true, null);
                showView(mErrorView, true, null);
                mErrorView.setErrorText(getString(R.string.result_empty));
                mErrorView.getErrorButton().setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // Only a failure on the first window replaces the progress bar with the error view and
            // a retry; the toast and the log entry happen on every failure.
            if (mStart == 0) {
                hideView(mProgressBar, true, null);
                showView(mErrorView, true, null);
                mErrorView.setErrorText(getString(R.string.error_load));
                mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {

                    @Override
                    public void onClick() {
                        // Retry puts the progress bar back and starts a new task from start 0.
                        hideView(mErrorView, true, null);
                        showView(mProgressBar, true, null);
                        load();
                    }
                });
            }
            Toast.makeText(getSherlockActivity(),
                    ErrorUtils.getExceptionMessage(exception, getSherlockActivity()),
                    Toast.LENGTH_SHORT).show();
            NLog.e(TAG, exception);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SubjectPhotos onExecute(Void... params) throws Exception {
            return mProvider.getSubjectPhotos(mSubjectId, mStart, mCount);
        }
    }

}
