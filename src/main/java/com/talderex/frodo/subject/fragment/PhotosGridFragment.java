/*
 * Shows a channel's photos in a grid of three per row, fetched page by page from the channel
 * photos endpoint, and opens a photo viewer when a photo is tapped. onViewShown builds the list,
 * computes the cell sizes and starts the first fetch. fetchPhotos appends each page to the
 * adapter's PhotoList and keeps loadOffset, total and canLoad current. The scroll listener asks
 * for the next page once scrolling stops near the end. The adapter maps each list row to three
 * consecutive photos and cycles four row arrangements, and bus events registered in onCreate let
 * an edited photo replace its copy by uri.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.image.ChannelPhotoSocialPolicy;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosGridFragment extends BaseTabFragment {

	@BindView(R.id.recycler_view)
	public RecyclerView recyclerView;
	@BindView(R.id.loading_lottie)
	LoadingLottieView mLoadingLottie;
	@BindView(R.id.progress_bar)
	FooterView progressBar;
	@BindView(R.id.smooth_progress_bar)
	SmoothProgressBar smoothProgressBar;

	private String channelId;
	private PhotosAdapter adapter;
	/**
	 * Gate for paging: it is cleared when a request starts, set on success only while more photos
	 * remain, and set again after an error so a later scroll can retry.
	 */
	private boolean canLoad = false;
	/**
	 * Offset of the next page, advanced by the count each response reports; a fetch from 0 resets
	 * it.
	 */
	private int loadOffset = 0;
	private int lastItemIndex;
	/**
	 * Server total from the last response, handed to the photo viewer's policy on tap.
	 */
	private int total = 0;

	/**
	 * The channel id goes into the arguments bundle, so it survives the fragment being recreated;
	 * onCreate reads it back.
	 */
	public static PhotosGridFragment newInstance(String channelId) {
		PhotosGridFragment fragment = new PhotosGridFragment();
		Bundle args = new Bundle();
		args.putString("channel_id", channelId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			channelId = bundle.getString("channel_id");
		}

		LogUtils.debug("PhotosGridFragment", "onCreate channelId=" + channelId);
		// Pairs with unregister in onDestroy; while registered, onEventMainThread receives bus
		// events.
		BusProvider.getBus().register(this);
	}

	@Override
	public void onDestroy() {
		BusProvider.getBus().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_photos_grid, container, false);
	}

	@Override
	public final void onViewShown(View rootView) {
		// Views are bound here rather than in onCreateView, so the view fields stay null until
		// this runs and fetchPhotos must not be called before it.
		ButterKnife.bind(this, rootView);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		int space = UIUtils.dip2px(getActivity(), 2.0f);
		recyclerView.addItemDecoration(new SpaceDividerItemDecoration(space));
		// Three cells and two gaps fill the width left after padding: a 1080-pixel screen, no
		// padding and a 6-pixel gap give (1080 - 12) / 3 = 356 for a small cell, and 2 * 356 + 6 =
		// 718 for the big cell, which spans two small cells and the gap between them.
		int smallSize = (UIUtils.getScreenWidth((Context) getActivity()) - recyclerView.getPaddingLeft()
				- recyclerView.getPaddingRight() - space * 2) / 3;
		int bigSize = 2 * smallSize + space;
		adapter = new PhotosAdapter(getActivity(), channelId, bigSize, smallSize);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LogUtils.debug("PhotosGridFragment", "onScrollStateChanged lastItemIndex="
						+ lastItemIndex + " newState=" + newState
						+ " count=" + adapter.getItemCount()
						+ " canLoad=" + canLoad);
				// Loads only when scrolling settles, no request is running and the last visible
				// row is among the final two: with 20 rows, row 18 or later triggers the page at
				// loadOffset.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastItemIndex >= adapter.getItemCount() - 2 && canLoad) {
					fetchPhotos(loadOffset);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager())
						.findLastVisibleItemPosition();
			}
		});
		fetchPhotos(0);
	}

	@Override
	public final void onTabVisible() {
	}

	private void fetchPhotos(final int start) {
		// A start of 0 is a full reload: old photos are dropped and the full loading view shows,
		// while later pages show only the thin progress bar.
		if (start == 0) {
			adapter.clear();
			loadOffset = 0;
			mLoadingLottie.showDefaultLoading();

			smoothProgressBar.setVisibility(View.GONE);
		} else {
			smoothProgressBar.setVisibility(View.VISIBLE);
		}
		progressBar.hide();
		LogUtils.debug("PhotosGridFragment", "fetchPhotos start=" + start);
		// Cleared before sending so further scroll events cannot start a second request for the
		// same page.
		canLoad = false;
		HttpRequest request = BaseApi.getPhotos(String.format("lembas/channel/%1$s/photos",
				channelId), start, 60, new Listener<PhotoList>() {
			@Override
			public void onSuccess(PhotoList photoList) {
				LogUtils.debug("PhotosGridFragment", "fetchPhotos onSuccess start=" + start
						+ " total=" + photoList.total);
				mLoadingLottie.hideLoading();
				smoothProgressBar.setVisibility(View.GONE);

				// Pages are appended in arrival order, and loadOffset advances by the reported
				// count rather than by the list size.
				adapter.data.photos.addAll(photoList.photos);
				adapter.notifyDataSetChanged();
				adapter.data.total = photoList.total;
				total = photoList.total;
				loadOffset += photoList.count;
				// More pages exist while start plus count is below total and the page was not
				// empty: start 0, count 60, total 150 allows another load, while start 120, count
				// 30 reaches 150 and stops it. An empty page stops paging even when total is
				// higher.
				canLoad = photoList.start + photoList.count < photoList.total
						&& photoList.photos.size() != 0;
			}
		}, new ErrorListener() {
			@Override
			public boolean onError(FrodoError error) {
				LogUtils.debug("PhotosGridFragment", "fetchPhotos onSuccess start=" + start
						+ " error=" + error);
				mLoadingLottie.hideLoading();
				progressBar.hide();
				smoothProgressBar.setVisibility(View.GONE);
				// With no rows on screen, the footer shows the error with a retry that restarts
				// from 0; otherwise it stays hidden, and a later scroll retries the same offset.
				if (adapter.getItemCount() == 0) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.showText(getString(R.string.error_click_to_retry,
							ErrorMessageHelper.getErrorMessage(error)),
							new FooterView.CallBack() {
								@Override
								public void callBack(View view) {
									progressBar.showProgress();
									fetchPhotos(0);
								}
							});
				} else {
					progressBar.hide();
				}
				canLoad = true;
				return true;
			}
		});
		request.body = this;
		addRequest(request);
	}

	/**
	 * Holds one grid row of three images; the row type decides which image, if any, takes the big
	 * size.
	 */
	class PhotosItemViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.image0)
		ImageView img0;
		@BindView(R.id.image1)
		ImageView img1;
		@BindView(R.id.image2)
		ImageView img2;

		public PhotosItemViewHolder(View itemView, int viewType, int bigSize, int smallSize) {
			super(itemView);
			ButterKnife.bind(this, itemView);

			// Row types come from position % 4: type 0 makes img0 big, types 1 and 3 keep all
			// three small, and type 2 makes img2 big, matching the layouts chosen in
			// onCreateViewHolder.
			if (viewType == 0) {
				setSquareSize(img0, bigSize);
				setSquareSize(img1, smallSize);
				setSquareSize(img2, smallSize);
			} else if (viewType == 1 || viewType == 3) {
				setSquareSize(img0, smallSize);
				setSquareSize(img1, smallSize);
				setSquareSize(img2, smallSize);
			} else {
				setSquareSize(img0, smallSize);
				setSquareSize(img1, smallSize);
				setSquareSize(img2, bigSize);
			}
		}

		private void setSquareSize(ImageView img, int size) {
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.width = size;
			params.height = size;
			img.setLayoutParams(params);
		}

		void bindPhoto(final PhotoList photoList,
		               final int position,
		               final Photo photo,
		               ImageView img, final String channelId) {
			if (null != photo.image) {
				SizedImage image = photo.image;
				// Prefers the small image when its url is non-empty, else the normal one; with
				// neither, the loader is given a null url.
				String url = (image.small != null && !TextUtils.isEmpty(image.small.url))
						? image.small.url
						: (image.normal != null ? image.normal.url : null);
				ImageLoaderManager.load(url).fit().centerCrop()
						.tag("PhotosGridFragment").into(img, null);
			}

			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing while the list is empty.
					if (photoList == null || photoList.photos == null || photoList.photos.isEmpty
							()) {
						return;
					}
					try {
						// The tracking event carries the channel id and photo uri as a JSON
						// string; a JSON failure only skips the event, and the viewer still opens.
						JSONObject object = new JSONObject();
						object.put("channel_id", channelId);
						object.put("uri", photo.uri);
						Tracker.event(itemView.getContext(), "channel_consume_photo", object.toString());
					} catch (JSONException e) {
						// tracking failures are ignored
					}
					ChannelPhotoSocialPolicy policy = new ChannelPhotoSocialPolicy(channelId);
					policy.setTotalCount(total);

					// 统计前一页和后一页的10张照片用于浏览
					if (adapter.data.photos.size() > 20) {
						// With more than 20 photos the viewer gets up to 10 on each side: 60
						// photos and position 50 give start 40 and end 59, so 20 photos are passed
						// with the tapped one at index 10, while position 5 gives start 0, end 15
						// and index 5.
						int start = Math.max(0, position - 10);
						int end = Math.min(adapter.data.photos.size() - 1, position + 10);
						ArrayList<Photo> subPhotos = new ArrayList();
						subPhotos.addAll(adapter.data.photos.subList(start, end + 1));
						SociableImageActivity.launchPhotos((Activity) getContext(),
								subPhotos, policy, position - start);
					} else {
						SociableImageActivity.launchPhotos((Activity)getContext(),
								(ArrayList) adapter.data.photos, policy, position);
					}
				}
			});
		}

	}

	/**
	 * Presents the flat photo list as rows of three, inflating one of three row layouts by row
	 * type and passing the precomputed cell sizes to each holder.
	 */
	class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private Context context;
		private String channelId;
		PhotoList data;
		private int largeSize;
		private int smallSize;

		public PhotosAdapter(Context context, String channelId, int largeSize, int smallSize) {
			this.context = context;
			this.channelId = channelId;
			this.data = new PhotoList();
			this.data.photos = new ArrayList<>();
			this.largeSize = largeSize;
			this.smallSize = smallSize;
		}

		/**
		 * Empties the shared list in place, so the PhotoList object that fetchPhotos appends to
		 * stays the same.
		 */
		public final void clear() {
			this.data.photos.clear();
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			if (viewType == 0) {
				view = LayoutInflater.from(context)
						.inflate(R.layout.item_photo_grid_0, parent, false);
			} else if (viewType == 1 || viewType == 3) {
				view = LayoutInflater.from(context)
						.inflate(R.layout.item_photo_grid_1, parent, false);
			} else {
				view = LayoutInflater.from(context)
						.inflate(R.layout.item_photo_grid_2, parent, false);
			}
			return new PhotosItemViewHolder(view, viewType, largeSize, smallSize);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotosItemViewHolder vh = (PhotosItemViewHolder) holder;
			PhotoList list = this.data;
			String channelId = this.channelId;
			// Row n shows photos 3n, 3n + 1 and 3n + 2, so row 4 shows photos 12, 13 and 14.
			int index = position * 3;
			vh.bindPhoto(list, index, list.photos.get(index), vh.img0, channelId);
			index = index + 1;
			vh.bindPhoto(list, index, list.photos.get(index), vh.img1, channelId);
			index = index + 1;
			vh.bindPhoto(list, index, list.photos.get(index), vh.img2, channelId);
		}

		@Override
		public int getItemCount() {
			// Integer division leaves out a partial last row: 61 photos give 20 rows, and the 61st
			// photo is not shown until the count reaches a multiple of three.
			return data.photos.size() / 3;
		}

		@Override
		public int getItemViewType(int position) {
			return position % 4;
		}

	}

	/**
	 * Finds the first photo with the same uri, swaps in the new object and redraws; an unknown
	 * uri, or no adapter yet, leaves the list unchanged.
	 */
	private void replacePhoto(Photo photo) {
		if (adapter == null) {
			return;
		}
		int idx = -1;
		List<Photo> photos = adapter.data.photos;
		for (int i = 0; i < photos.size(); i++) {
			if (TextUtils.equals(photos.get(i).uri, photo.uri)) {
				idx = i;
				break;
			}
		}

		LogUtils.debug("PhotosGridFragment", "replace photo " + idx + " " + photo.uri);

		if (idx < 0 || idx > photos.size()) {
			return;
		}

		if (idx >= 0 && idx < adapter.data.photos.size()) {
			adapter.data.photos.set(idx, photo);
			adapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(BusProvider.BusEvent event) {
		switch (event.type) {
			// Only this event type is handled; its photo comes from the extras under album_photo,
			// and a missing one is ignored.
			case 1036:
				Photo photo = event.extras.getParcelable("album_photo");
				if (photo == null) {
					return;
				}
				LogUtils.debug("PhotosGridFragment", "onEventMainThread the photo changed "
						+ photo.uri);
				replacePhoto(photo);
				break;
		}
	}
}
