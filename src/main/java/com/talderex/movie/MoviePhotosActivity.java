/*
 * Shows a grid of photos for a movie or a celebrity, taken either from a list passed in the intent
 * or from a fetch in PhotosAsyncTask. onCreate resolves the id and title, where a passed Movie
 * overrides the separate extras, and defaults the list type to movie photos. It then either fills
 * the grid directly or starts the task, and both paths end in update. Tapping a photo opens the
 * photo viewer with every image address, the tapped position, the list type and a web page address
 * from getUrl.
 */
package com.talderex.movie;

import com.talderex.movie.app.PhotoActivity;
import com.talderex.movie.util.ErrorUtils;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Movie;
import com.talderex.movie.adapter.MoviePhotoItemAdapter;
import com.talderex.movie.data.Photo;
import com.talderex.movie.data.SearchResult;
import com.talderex.movie.util.SystemUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MoviePhotosActivity extends BaseActivity {
	private MoviePhotoItemAdapter mAdapter;
	private ProgressBar mPb;
	private GridView mGv;
	private ActionBar mActionBar;
	/**
	 * The adapter holds this same list, and update refills it in place, so the adapter never needs
	 * a new list.
	 */
	private ArrayList<Photo> mPhotos;
	private String mId;
	private String mTitle;
	private String mPhotoListType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, ahead of any view being created.
		SystemUtils.setHardwareAcceleration(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_movie_photos);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mId = getIntent().getStringExtra("key_id");
		mTitle = getIntent().getStringExtra("title");
		// A passed Movie wins over the separate "key_id" and "title" extras.
		Movie m = getIntent().getParcelableExtra("movie");
		if (m != null) {
			mId = m.id;
			mTitle = m.title;
		}

		mPhotoListType = getIntent().getStringExtra("tk");
		if (mPhotoListType == null) {
			mPhotoListType = "movie_photos";
		}
		mPb = (ProgressBar) findViewById(R.id.pb_progressbar);
		mGv = (GridView) findViewById(R.id.gv_moviePhotos);
		mPhotos = new ArrayList<Photo>();
		mAdapter = new MoviePhotoItemAdapter(MoviePhotosActivity.this, mPhotos);
		mGv.setAdapter(mAdapter);
		ArrayList<Photo> p = (ArrayList<Photo>) getIntent().getSerializableExtra("mphotos");
		// A fetch happens only when no list was passed in. Until it finishes the spinner stays up
		// and the grid stays hidden.
		if (p == null) {
			mPb.setVisibility(View.VISIBLE);
			mGv.setVisibility(View.GONE);
			PhotosAsyncTask task = new PhotosAsyncTask(mPhotoListType);
			mTaskList.add(task);
			task.execute(mId);
		} else {
			update(p);
		}
		if (mTitle != null) {
			mActionBar.setTitle(mTitle);
		} else {
			mActionBar.setTitle(R.string.now_loading);
		}

		// Screens at most 480 pixels wide get three columns; wider screens keep the layout's
		// column count.
		if (SystemUtils.getMaxScreenWidth(this) <= 480) {
			mGv.setNumColumns(3);
		}

		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MoviePhotosActivity.this, PhotoActivity.class);
				// The addresses of the whole list plus the tapped position let the viewer page
				// through every photo.
				ArrayList<String> images = new ArrayList<String>();
				for (Photo photo : mPhotos) {
					images.add(photo.image);
				}
				intent.putStringArrayListExtra("mphotos", images);
				intent.putExtra("pos", position);
				intent.putExtra("type", mPhotoListType);
				intent.putExtra("url", getUrl(mPhotoListType));
				intent.putExtra("title", mTitle);
				startActivity(intent);
			}
		});

		// Both flags are true, so image loading pauses while the grid is dragged and while it
		// flings.
		mGv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	/**
	 * Only the exact type "movie_photos" gives the movie page address. Every other type, including
	 * celebrity photos, gives the celebrity page built from the same id.
	 */
	private String getUrl(String photoListType) {
		return photoListType.equals("movie_photos") ? String.format(
				"http://movie.talderex.com/subject/%1$s/photos", mId) : String.format(
				"http://movie.talderex.com/celebrity/%1$s/photos", mId);
	}

	@Override
	public void onClickHandler(View v) {
		super.onClickHandler(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
	}

	private class PhotosAsyncTask extends AsyncTask<String, Void, SearchResult<Photo>> {

		private String mTabKey;

		public PhotosAsyncTask(String tabKey) {
			mTabKey = tabKey;
		}

		@Override
		protected SearchResult<Photo> doInBackground(String... params) {

			if (params.length > 0) {
				try {
					// The movie type matches exactly and the celebrity type ignores case. Any
					// other type returns null, so an empty grid is shown.
					if (mTabKey.equals("movie_photos")) {
						// Movie photos are requested with arguments 1 and 4, and celebrity photos
						// with 0 and 100, both for the id passed as the first parameter; with no
						// parameter the task returns null.
						return mProvider.getPhotoList(params[0], 1, 4);
					} else if (mTabKey.equalsIgnoreCase("celebrity_photos")) {
						return mProvider.getCelebrityPhotos(0, 100, params[0], null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorUtils.handleException(e, MoviePhotosActivity.this);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(SearchResult<Photo> photoSearchResult) {
			super.onPostExecute(photoSearchResult);

			// A null result still goes through update with an empty list, so the spinner always
			// comes down and the grid is shown.
			if (photoSearchResult != null) {
				update(photoSearchResult.list);
			} else {
				update(new ArrayList<Photo>());
			}
		}
	}

	/**
	 * Hides the spinner, shows the grid and swaps in the new photos. It is reached once per
	 * screen, either from onCreate with passed photos or from the task.
	 */
	private void update(List<Photo> result) {
		mPb.setVisibility(View.GONE);
		mGv.setVisibility(View.VISIBLE);
		mPhotos.clear();
		mPhotos.addAll(result);
		mAdapter.notifyDataSetChanged();
	}
}
