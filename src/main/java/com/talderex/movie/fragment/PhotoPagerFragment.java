/*
 * Shows one photo full screen and zoomable, loaded from a URL through Universal Image Loader. A
 * tap toggles the action bar, and a long press opens an action mode whose download item saves the
 * disk-cached file in the background. The URL comes from saved state or else the "photo" argument,
 * and the "title", "text" and "url" arguments build the Picture used for sharing. The share item
 * appears only after loading succeeds: onLoadingComplete sets isComplete and invalidates the menu,
 * and onPrepareOptionsMenu then rebuilds it. The instance is retained across configuration
 * changes, so fields outlive each view.
 */
package com.talderex.movie.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.model.movie.Picture;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.share.ShareHelper;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.AdvancedShareActionProvider;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;

import natalya.codec.DigestUtils;
import natalya.log.NLog;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片展示页的内容Fragment
 */
public class PhotoPagerFragment extends BaseFragment {

	private static final String TAG = PhotoPagerFragment.class.getName();
	private View mView;
	private String mPhotoUrl;
	private Picture mPicture;

	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private ProgressBar mProgressBar;

	private ActionMode mActionMode;

	/**
	 * True only after the image has loaded, and reset to false on failure; onPrepareOptionsMenu
	 * adds the share item only while this is true.
	 */
	private boolean isComplete;

	/**
	 * At most one save runs at a time, because a new download request cancels an unfinished
	 * previous task first.
	 */
	private SaveImageTask mSaveTask;

	/**
	 * Fragment需要创建新实例时，用此方法。
	 */
	public static PhotoPagerFragment newInstance(Bundle args) {
		PhotoPagerFragment fragment = new PhotoPagerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A URL from saved state takes precedence; otherwise the arguments must exist and hold it,
		// so the fragment has to be created through newInstance with a non-null bundle.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("photo")) {
			mPhotoUrl = savedInstanceState.getString("photo");
		} else {
			mPhotoUrl = getArguments().getString("photo");
		}

		String movieName = getArguments().getString("title");
		String photoName = getArguments().getString("text");
		String webpageUrl = getArguments().getString("url");
		mPicture = new Picture(movieName, photoName, webpageUrl, mPhotoUrl);

		isComplete = false;
		// Because the instance is retained, onCreate is not repeated on rotation, and mPicture,
		// mSaveTask and isComplete survive while onCreateView rebuilds the views.
		setRetainInstance(true);
	}

	@Override
	protected void setBackground(View view) {
		view.setBackgroundColor(getResources().getColor(R.color.black));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.item_photo_pager, container, false);
		mImageView = (ImageView) mView.findViewById(R.id.iv_movieImage);
		mProgressBar = (ProgressBar) mView.findViewById(android.R.id.progress);
		// The attacher handles pinch zoom, taps and long presses on the ImageView; onDestroyView
		// cleans it up, and each new view gets a fresh one.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setZoomable(true);
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The mode is kept in mActionMode so that a later tap can close it instead of
				// toggling the action bar.
				mActionMode = getSherlockActivity().startActionMode(
						new ActionMode.Callback() {
							@Override
							public boolean onCreateActionMode(ActionMode mode,
									Menu menu) {
								menu.add(0, 1, 0, R.string.download)
										.setIcon(R.drawable.ic_action_download)
										.setShowAsAction(
												MenuItem.SHOW_AS_ACTION_IF_ROOM
														| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
								return true;
							}

							@Override
							public boolean onPrepareActionMode(ActionMode mode,
									Menu menu) {
								// Returning false tells the action mode that the menu was not
								// changed.
								return false;
							}

							@Override
							public boolean onActionItemClicked(
									ActionMode mode, MenuItem item) {
								// Cancelling an unfinished earlier save before starting a new one
								// avoids two toasts and two saves of the same file.
								if (mSaveTask != null
										&& !mSaveTask.getStatus().equals(
												AsyncTask.Status.FINISHED)) {
									mSaveTask.cancel(true);
								}
								mSaveTask = new SaveImageTask(mPhotoUrl);
								mSaveTask.execute();

								// Finishing the mode triggers onDestroyActionMode, which clears
								// mActionMode.
								mode.finish();
								return true;
							}

							@Override
							public void onDestroyActionMode(ActionMode mode) {
								mActionMode = null;
							}
						});
				return true;
			}
		});
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// A tap first closes an open action mode; only when none is open does it show or
				// hide the action bar.
				if (mActionMode != null) {
					mActionMode.finish();
				} else if(getSherlockActivity() != null) {
					if (getSherlockActivity().getSupportActionBar()
							.isShowing()) {
						getSherlockActivity().getSupportActionBar().hide();
					} else {
						getSherlockActivity().getSupportActionBar().show();
					}
				}
			}
		});
		mProgressBar.setVisibility(View.VISIBLE);
		if (mPhotoUrl != null) {
			// Disk caching is required here, because SaveImageTask reads the file from the disk
			// cache and fails without it; ARGB_8888 keeps full colour quality for zooming.
			DisplayImageOptions DisplayOptions = new DisplayImageOptions.Builder()
					.displayer(new PhotoDisplayer())
					.showImageForEmptyUri(R.drawable.ic_movie_default)
					.showImageOnFail(R.drawable.ic_movie_default)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc(true)
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
			ImageLoader.getInstance().displayImage(mPhotoUrl, mImageView,
					DisplayOptions, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mProgressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							mProgressBar.setVisibility(View.GONE);
							// A failure keeps the share item hidden. The menu refresh is guarded
							// so that any exception there, for example with no attached activity,
							// is logged instead of thrown.
							isComplete = false;
							if (failReason != null)
								NLog.e(TAG, failReason.toString());

							try {
								getSherlockActivity().invalidateOptionsMenu();
							} catch (Exception e) {
								NLog.e(TAG, e);
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							mProgressBar.setVisibility(View.GONE);
							isComplete = true;
							if (getSherlockActivity() != null)
								getSherlockActivity().invalidateOptionsMenu();
							// The attacher recomputes its zoom matrix for the size of the newly
							// loaded drawable.
							mAttacher.update();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							mProgressBar.setVisibility(View.GONE);
						}
					});
		} else {
			// With no URL, the default image and a short toast replace loading.
			mProgressBar.setVisibility(View.GONE);
			mImageView.setImageResource(R.drawable.ic_movie_default);
			Toast.makeText(getSherlockActivity(), R.string.photo_not_found,
					Toast.LENGTH_SHORT).show();
		}
		return mView;
	}

	/**
	 * Sets the bitmap on mImageView at once, then fades the wrapped view's alpha from 0.4 to 1
	 * over 300 ms, setting the bitmap again on the ImageAware when the animation starts. The
	 * bitmap is returned unchanged.
	 */
	private class PhotoDisplayer implements BitmapDisplayer {

		@Override
		public Bitmap display(final Bitmap bitmap, final ImageAware imageView, LoadedFrom loadedFrom) {
			if (bitmap != null && imageView != null) {
				mImageView.setImageBitmap(bitmap);
				ObjectAnimator oa = ObjectAnimator.ofFloat(imageView.getWrappedView(), "alpha", new float[]{
				        0.4f, 1f
				});
				oa.setDuration(300);
				oa.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						imageView.setImageBitmap(bitmap);
					}
				});
				oa.start();
			}
			return bitmap;
		}

	}

	private class SaveImageTask extends AsyncTask<Void, Void, String> {

		private String imageUrl;

		private SaveImageTask(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		protected String doInBackground(Void... params) {
			String path = null;
			// The saved file name is the MD5 hex of the URL, so saving the same URL twice yields
			// the same name.
			String name = DigestUtils.md5Hex(imageUrl);
			// The cached file exists only if the loader wrote this URL to the disk cache; when it
			// is absent, path stays null and the failure message is produced.
			File f = ImageLoader.getInstance().getDiscCache().get(imageUrl);

			if (f != null) {
				try {
					// Any exception while saving is swallowed, so path stays null and the user
					// sees the failed message.
					path = Utils.saveFileToMedia(getActivity(), f,
							"DoubanMovie", name, "", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// getString needs an attached fragment, so when detached the raw path or null is
			// returned instead; onPostExecute shows a toast only while attached.
			if (getActivity() != null) {
				if (path == null) {
					path = PhotoPagerFragment.this.getString(R.string.failed);
				} else {
					path = PhotoPagerFragment.this.getString(
							R.string.downloaded, path);
				}
			}
			return path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() != null)
				Toast.makeText(getActivity(), R.string.downloading,
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (getActivity() != null)
				Toast.makeText(getSherlockActivity(), result, Toast.LENGTH_LONG)
						.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getSherlockActivity() != null)
			getSherlockActivity().invalidateOptionsMenu();
	}

	@Override
	public void onSaveInstanceState(Bundle outInstanceState) {
		// The URL is saved only when it is non-null; otherwise onCreate falls back to the
		// arguments.
		if (mPhotoUrl != null) {
			outInstanceState.putString("photo", this.mPhotoUrl);
		}
		super.onSaveInstanceState(outInstanceState);
	}

	/**
	 * Menu item id for the share submenu added in onPrepareOptionsMenu.
	 */
	private static final int MENUITEM_SHARE = 2003;

	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared on every prepare, so the share item is rebuilt rather than
		// duplicated and disappears whenever isComplete is false.
		menu.clear();
		boolean isShow = isComplete;
		if (mPicture != null & isShow) {
			SubMenu subMenu = menu.addSubMenu(0, MENUITEM_SHARE, 0,
					R.string.share).setIcon(
					R.drawable.ic_action_share);
			com.actionbarsherlock.view.MenuItem item = subMenu.getItem();
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// A new share provider is made on each prepare, and ShareHelper fills its intent from
			// mPicture when an activity is available.
			AdvancedShareActionProvider mShareActionProvider = new AdvancedShareActionProvider(
					getActivity());
			if (getActivity() != null)
				ShareHelper.getInstance(getActivity()).updateShareIntent(
						getActivity(), mShareActionProvider, mPicture);
			item.setActionProvider(mShareActionProvider);
			super.onPrepareOptionsMenu(menu);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroyView() {
		// The attacher is tied to this view's ImageView, so it is released here; onCreateView
		// creates a new one for the next view.
		mAttacher.cleanup();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clears the bitmap and cancels any pending display for the ImageView, so a late load does
		// not draw into a destroyed fragment.
		if (mImageView != null) {
			mImageView.setImageBitmap(null);
		}
		ImageLoader.getInstance().cancelDisplayTask(mImageView);
		super.onDestroy();
	}
}
