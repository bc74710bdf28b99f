/*
 * Shows a celebrity's photos in a grid, loaded in the background, and opens a full-screen viewer
 * when a photo is tapped. onCreate reads the id and title from the intent, puts the screen into
 * its loading state and calls refresh. refresh starts a PhotosAsyncTask for the first 100 photos.
 * On success the task builds the grid adapter and a parallel list of image URLs, or appends to
 * both on later pages. An empty first page or a failed first request swaps the progress bar for
 * the error view, and on failure that view offers a retry that calls refresh again.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.CelebrityPhotos;
import com.talderex.model.movie.Photo;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.PhotoItemAdapter;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.widget.ErrorView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class CelebrityPhotosActivity extends BaseActivity {
    
    private static final String         TAG     = CelebrityPhotosActivity.class.getName();
    
    private ActionBar                   mActionBar;
    private ErrorView                   mError;
    private ProgressBar                 mPb;
    private GridView                    mGv;
    private String                      mId;
    private String                      mTitle;
    private String                      mPhotoListType;
    /**
     * Null until the first non-empty result arrives; its photos list is the same list that backs
     * mAdapter.
     */
    private CelebrityPhotos             mPhotos;
    private PhotoItemAdapter            mAdapter;
    /**
     * Image URLs in the same order as mPhotos.photos, so a grid position is also an index into
     * this list.
     */
    private List<String>                mPhotoUrls;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_movie_photos);
        
        // initialize view
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // get intent
        mId = getIntent().getStringExtra("key_id");
        mTitle = getIntent().getStringExtra("title");
        // A Movie extra takes precedence over the separate id and title extras when both are
        // present.
        Movie movie = getIntent().getParcelableExtra("movie");
        if (movie != null) {
            mId = movie.id;
            mTitle = movie.title;
        }
        // photo list type, defaults to movie photos
        mPhotoListType = getIntent().getStringExtra("tk");
        if (mPhotoListType == null) {
            mPhotoListType = "movie_photos";
        }
        
        mPb = (ProgressBar) this.findViewById(R.id.pb_progressbar);
        mGv = (GridView) this.findViewById(R.id.gv_moviePhotos);
        mError = (ErrorView) this.findViewById(R.id.v_error);
        // The grid and error view stay hidden until PhotosAsyncTask reports, so the user sees only
        // the progress bar at first.
        mPb.setVisibility(View.VISIBLE);
        mGv.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        
        if (mTitle != null) {
            mActionBar.setTitle(mTitle);
        } else {
            // When no title arrives in the intent, a placeholder is shown and replaced by the
            // celebrity's name after the first load.
            mActionBar.setTitle(R.string.now_loading);
        }
        
        // Narrow screens get fewer columns; for example a maximum width of 480 gives 3 columns and
        // 720 gives 4.
        if (SystemUtils.getMaxScreenWidth(this) <= 480) {
            mGv.setNumColumns(3);
        } else {
            mGv.setNumColumns(4);
        }
        
        // add scroll listener
        mGv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true,
                true));
        // grid view
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                Intent intent = new Intent();
                intent.setClass(CelebrityPhotosActivity.this, PhotoActivity.class);
                // mPhotoUrls is always created as an ArrayList, so this cast holds once the grid
                // has items to tap.
                intent.putStringArrayListExtra("mphotos", (ArrayList<String>) mPhotoUrls);
                intent.putExtra("pos", pos);
                // The share text is built from the celebrity's name and a page address that
                // includes mId; mPhotos is set before the grid gets an adapter, so it is available
                // by the time a click arrives.
                intent.putExtra(
                        "text",
                        getString(R.string.share_photo_celebrity_text,
                                mPhotos.celebrity.name, String.format(
                                        "http://movie.talderex.com/celebrity/%1$s/photos?source=android",
                                        mId)));
                startActivity(intent);
            }
        });
        
        refresh();
    }
    
    /**
     * Fetches one page of a celebrity's photos, starting at mStart and asking for mCount items,
     * and updates the activity's views with the result.
     */
    private class PhotosAsyncTask extends BaseAsyncTask<Void, Void, CelebrityPhotos> {
        private String              mCelebrityId;
        private int                 mStart;
        private int                 mCount;
        private OAuthDataProvider   mProvider;
        
        public PhotosAsyncTask(Activity a, OAuthDataProvider provider, String celebrityId,
                int start, int count) {
            super(a);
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
            // An empty page is an error only on the first request (start 0); an empty later page
            // leaves the screen unchanged.
            if (result.photos.size() > 0) {
                if (mPhotos == null) {
                    mPhotos = result;
                    // A title already set from the intent is kept; the celebrity's name only fills
                    // in when no title was given.
                    if (mTitle == null && result.celebrity != null) {
                        mTitle = result.celebrity.name;
                        mActionBar.setTitle(mTitle);
                    }
                    
                    // all photo urls
                    mPhotoUrls = new ArrayList<String>();
                    for (Photo photo : result.photos) {
                        mPhotoUrls.add(photo.image);
                    }
                    
                    mAdapter = new PhotoItemAdapter(CelebrityPhotosActivity.this, mPhotos.photos);
                    mGv.setAdapter(mAdapter);
                } else {
                    // Appending to mPhotos.photos extends the adapter's own list, and the URLs are
                    // appended in the same order to keep positions aligned.
                    mPhotos.photos.addAll(result.photos);
                    
                    // add photo urls
                    for (Photo photo : result.photos) {
                        mPhotoUrls.add(photo.image);
                    }
                }
                
                hideView(mPb, true, null);
                showView(mGv, true, null);
            } else if (mStart == 0) {
                mError.setErrorText(getString(R.string.result_empty));
                mError.getErrorButton().setVisibility(View.GONE);
                hideView(mPb, true, null);
                showView(mError, true, null);
            }
        }
        
        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // Only a failed first page replaces the screen with the error view; a failed later
            // page keeps the photos already shown.
            if (mStart == 0) {
                // The progress bar may already be hidden, for example after an earlier successful
                // page, so it is hidden only when still visible.
                if (mPb.getVisibility() == View.VISIBLE) {
                    hideView(mPb, true, null);
                }
                showView(mError, true, null);
                mError.setErrorText(getString(R.string.error_load));
                mError.setOnErrorButtonClick(new ErrorView.CallBack() {
                    @Override
                    public void onClick() {
                        // Retrying puts the screen back into its loading state before the new
                        // request starts.
                        hideView(mError, true, null);
                        showView(mPb, true, null);
                        refresh();
                    }
                });
            }
            // A toast with the exception's message appears for every failure, including failed
            // later pages.
            Toast.makeText(CelebrityPhotosActivity.this,
                    ErrorUtils.getExceptionMessage(exception, CelebrityPhotosActivity.this),
                    Toast.LENGTH_LONG).show();
        }
        
    }
    
    private void refresh() {
        // Always requests from offset 0, so the result is handled as a first page.
        PhotosAsyncTask task = new PhotosAsyncTask(this, getProvider(), mId, 0, 100);
        // The task is registered in the list inherited from BaseActivity before it starts.
        mTaskList.add(task);
        task.smartExecute();
    }
    
}
