/*
 * Shows a subject's photos in a grid, fetching them in pages of 100 from the subject's URI path.
 * The first page is requested in onActivityCreated. Later pages start at loadedCount and are
 * requested when scrolling stops at the last cell while hasMore is set. Each page is added both to
 * the adapter and to photoList, which the click handler uses to open the viewer, so grid positions
 * match photoList indexes.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.widget.PicassoPauseScrollListener;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.image.LegacySubjectPhotoSocialPolicy;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

public class GamePhotosFragment extends BaseFragment {

    @BindView(R.id.grid_view)
    GridView mGridView;
    @BindView(R.id.smooth_progress_bar)
    SmoothProgressBar mSmoothProgressBar;

    private PhotosAdapter adapter;
    private LegacySubject subject;
    /**
     * Holds every page loaded so far. It is null until the first page arrives, and is reset to
     * null when loading restarts from zero.
     */
    private PhotoList photoList;
    private PicassoPauseScrollListener scrollListener;

    /**
     * False while a request is pending and true again after an error, so scrolling does not start
     * a second load while one is in flight.
     */
    private boolean hasMore = false;
    /**
     * Offset for the next page: the sum of the counts of all pages loaded since the last reset.
     */
    private int loadedCount = 0;
    private int lastVisibleIndex;
    private int photoSize;

    public static GamePhotosFragment newInstance(LegacySubject subject) {
        GamePhotosFragment fragment = new GamePhotosFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a subject, the activity is finished and the size computation is skipped.
        subject = getArguments().getParcelable("com.talderex.frodo.SUBJECT");
        if (subject == null) {
            getActivity().finish();
            return;
        }
        computeItemSize();
    }

    // Three photos per row, with 4dp spacing
    private void computeItemSize() {
        int w = UIUtils.getScreenWidth((Context) getActivity());
        // Four 4dp gaps are subtracted before dividing. On a 1080px-wide screen where 4dp is 12px,
        // (1080 - 48) / 3 = 344px per side. Integer division drops any remainder.
        photoSize = (w - UIUtils.dpToPx(getActivity(), 4f) * 4) / 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new PhotosAdapter(getActivity(), "BaseFragment");
        mGridView.setAdapter(adapter);
        scrollListener = new PicassoPauseScrollListener("BaseFragment");
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has settled and the last visible cell is the adapter's
                // last item. hasMore keeps it from firing while a page is pending or after the
                // final page.
                if (scrollState == SCROLL_STATE_IDLE &&
                        lastVisibleIndex >= adapter.getCount() - 1) {
                    if (hasMore) {
                        Tracker.trackEvent(view.getContext(), "hot_load_more", "main");
                        loadPhotos(loadedCount);
                    }
                }
                // Every state change, including one that triggers a load, is still forwarded to
                // the pause listener.
                scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackUtils.trackEvent(getActivity(), "click_check_movie_photo",
                        new Pair<String, String>("item_type", subject.type));
                LegacySubjectPhotoSocialPolicy factory = new LegacySubjectPhotoSocialPolicy(subject);
                factory.setTotalCount(photoList.total);
                // For long lists only pass a window of photos around the clicked one
                if (photoList.photos.size() > 20) {
                    // With 50 photos and position 30, start is 20 and end is 40, so the viewer
                    // gets 21 photos, opened at index 10 with offset 20. At position 5, it gets
                    // photos 0 to 15, opened at index 5.
                    int start = Math.max(0, position - 10);
                    int end = Math.min(photoList.photos.size() - 1, position + 10);
                    ArrayList<Photo> photos = new ArrayList<>();
                    // subList's end is exclusive, hence end + 1 to include the last photo.
                    photos.addAll(photoList.photos.subList(start, end + 1));
                    SociableImageActivity.launchPhotosAtIndex(getActivity(), photos, factory, position - start, start);
                } else {
                    SociableImageActivity.launchPhotos(getActivity(), photoList.photos, factory, position);
                }
            }
        });
        loadPhotos(0);
    }

    private void loadPhotos(final int start) {
        // A load from zero empties the grid and drops the accumulated list and offset before
        // requesting.
        if (start == 0) {
            adapter.clear();
            photoList = null;
            loadedCount = 0;
        }
        hasMore = false;
        Uri uri = Uri.parse(subject.uri);
        String path = uri.getPath();
        HttpRequest.Builder builder = SubjectApi.getPhotos(path, start, 100);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object result) {
                PhotoList photos = (PhotoList) result;
                mSmoothProgressBar.setVisibility(View.GONE);
                adapter.addAll(photos.photos);
                loadedCount += photos.count;

                if (photoList == null) {
                    photoList = new PhotoList();
                }
                // total is replaced by the latest page's value, while count and photos grow with
                // each page.
                photoList.total = photos.total;
                photoList.count += photos.count;
                photoList.photos.addAll(photos.photos);
                // Broadcast the total photo count
                Bundle args = new Bundle();
                args.putInt("game_photo_count", photoList.total);
                BusProvider.getBus().post(new BusProvider.BusEvent(5121, args));
                // More pages exist while this page ends before the total and was not empty. For
                // example, start 0, count 100 and total 250 give true; start 200 with count 50
                // reaches 250, which is not below 250, so paging stops. The empty-page check also
                // stops paging if the reported total is never reached.
                hasMore = photos.start + photos.count < photos.total &&
                        photos.photos.size() != 0;
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                mSmoothProgressBar.setVisibility(View.GONE);
                // Re-enabled so that the next idle scroll at the grid's end retries from the same
                // offset, since loadedCount was not advanced.
                hasMore = true;
                return false;
            }
        };
        builder.body = this;
        builder.submit();
    }

    class PhotosAdapter extends BaseArrayAdapter {

        Object sourceName;

        public PhotosAdapter(Context context, Object source) {
            super(context);
            sourceName = source;
        }

        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            Photo p = (Photo) item;
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_subject_photo, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Square params are set on every bind, so recycled cells pick up a new photoSize after
            // a screen size change.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(photoSize,
                    photoSize);
            holder.imageView.setLayoutParams(params);
            if (p.image != null) {
                ImageLoaderManager.load(p.image.small.url).into(holder.imageView, null);
            }
            return convertView;
        }
    }

    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        computeItemSize();
        if (adapter != null) {
            // Redrawing the rows applies the recomputed size through createItemView. Before
            // onActivityCreated there is no adapter to refresh.
            adapter.notifyDataSetChanged();
        }
    }

    static class ViewHolder {

        @BindView(R.id.photo_layout)
        FrameLayout photoLayout;
        @BindView(R.id.photo)
        ImageView imageView;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
