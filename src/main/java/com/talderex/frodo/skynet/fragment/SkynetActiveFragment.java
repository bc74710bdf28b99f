/*
 * Builds the event screen from the SkynetEventTab in the arguments. onViewCreated sets the
 * backgrounds, creates the gallery, slider and day-line adapters, and asks SkynetActiveStore to
 * load the selected playlist. Each successful load replaces the slider's videos, scrolls to the
 * anchor video, shows its photos in the gallery and marks its day. The static onScrollDragging and
 * onScrollIdle take the fragment as an argument: the first dims the gallery, the second restores
 * it for the visible video and queues an auto-advance.
 */
package com.talderex.frodo.skynet.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.skynet.model.SkynetActiveStore;
import com.talderex.frodo.skynet.model.SkynetEventTab;
import com.talderex.frodo.skynet.model.SkynetEventVideo;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.subject.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The event tab of the skynet screen: the event's playlists as a day line, the videos of the
 * selected playlist (and its loaded neighbours) in a horizontal slider, and a gallery of the
 * current video's photos above it.
 */
public class SkynetActiveFragment extends BaseFragment {

    @BindView(R.id.skynet_content_view)
    ViewGroup mContentContainer;
    @BindView(R.id.top_image)
    ImageView mTopImage;
    @BindView(R.id.bottom_image)
    ImageView mBottomImage;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;
    @BindView(R.id.pager_cover)
    View mPagerCover;
    @BindView(R.id.top_gradient)
    GradientView mTopGradientView;
    @BindView(R.id.bottom_middle_gradient)
    GradientView mBottomMiddleGradient;
    @BindView(R.id.bottom_gradient)
    GradientView mBottomGradient;
    @BindView(R.id.recommend_info)
    AutoLinkTextView recommendInfo;
    @BindView(R.id.day_line)
    RecyclerView mDayLineList;
    @BindView(R.id.ic_mute)
    ImageView mIcMute;
    @BindView(R.id.recycler_view)
    RecyclerView mMovieListRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.btn_play_layout)
    LinearLayout mBtnPlayLayout;
    @BindView(R.id.btn_play)
    CardView mBtnPlay;
    @BindView(R.id.ic_play)
    ImageView mIcPlay;
    @BindView(R.id.btn_text)
    TextView mBtnText;
    /**
     * The duration of both cover fades.
     */
    int mAnimDuration;

    SkynetEventTab eventTab;
    /**
     * Holds the playlists and the loading state; loadPage asks it for videos and first checks that
     * it is idle.
     */
    SkynetActiveStore orderController;
    SkynetActiveSliderAdapter sliderAdapter;
    LinearLayoutManager layoutManager;
    GalleryAdapter galleryAdapter;
    DayLineAdapter dayLineAdapter;
    FrodoVideoView trailerPlayer;
    /**
     * Runs the auto-advance on the main thread; onDestroyView removes any pending post.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The system's scaled distance, in pixels, that a touch must move to count as a drag; read
     * once in onViewCreated.
     */
    int touchSlop;
    boolean movedFar;
    boolean isMuted = true;
    /**
     * The 1-based number of the last loaded playlist; for example, order 0 gives page 1.
     */
    int currentPage;
    final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when the fragment is detached or there are fewer than two photos.
            if (isAdded() && galleryAdapter != null && galleryAdapter.getCount() > 1) {
                // Moves forward one photo and wraps with modulo: with 3 photos the pages go 0, 1,
                // 2, 0. Each post runs once; onScrollIdle posts it again.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % galleryAdapter.getCount(), true);
            }
        }
    };

    public static SkynetActiveFragment newInstance(SkynetEventTab eventTab) {
        SkynetActiveFragment fragment = new SkynetActiveFragment();
        Bundle args = new Bundle();
        // The tab travels in the arguments bundle, so it is still there when the system recreates
        // the fragment.
        args.putParcelable("event_tab", eventTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, eventTab stays null and onViewCreated shows the empty view.
        if (getArguments() != null) {
            eventTab = getArguments().getParcelable("event_tab");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skynet_active, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Returns before orderController is created, so any later loadPage call returns at once.
        if (eventTab == null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(eventTab.topBgImage)) {
            ImageLoaderManager.load(eventTab.topBgImage).into(mTopImage, null);
        }
        if (!TextUtils.isEmpty(eventTab.bottomBgImage)) {
            ImageLoaderManager.load(eventTab.bottomBgImage).into(mBottomImage, null);
        }
        if (!TextUtils.isEmpty(eventTab.bgColor)) {
            try {
                // The colour may come with or without '#': "ff0000" becomes "#ff0000". An
                // unparseable value throws IllegalArgumentException, and the container keeps its
                // layout background.
                mContentContainer.setBackgroundColor(Color.parseColor(eventTab.bgColor.startsWith("#")
                        ? eventTab.bgColor : "#" + eventTab.bgColor));
            } catch (IllegalArgumentException e) {
                // keeps the default background
            }
        }
        galleryAdapter = new GalleryAdapter(this);
        mViewPager.setAdapter(galleryAdapter);
        mViewPager.addOnPageChangeListener(new SkynetActivePageChangeListener(this));
        mIcMute.setOnClickListener(new SkynetActiveMuteClickListener(this));
        mMovieListRecyclerView.setOnTouchListener(new SkynetActiveTouchListener(this));

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMovieListRecyclerView.setLayoutManager(layoutManager);
        sliderAdapter = new SkynetActiveSliderAdapter(getContext(), eventTab.textColor, eventTab.cardBgColor);
        mMovieListRecyclerView.setAdapter(sliderAdapter);
        // A null list becomes empty, so the scroll listener, day line and store each get a list,
        // with size 0.
        List<SkynetPlayList> playLists = eventTab.playlists == null ? new ArrayList<SkynetPlayList>() : eventTab.playlists;
        mMovieListRecyclerView.addOnScrollListener(new SkynetActiveScrollListener(this, playLists.size()));

        dayLineAdapter = new DayLineAdapter(playLists);
        mDayLineList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDayLineList.setAdapter(dayLineAdapter);

        // Clamps the selected index into range: with 5 playlists, 7 becomes 4 and -2 becomes 0;
        // with no playlists, min gives -1 and max lifts it to 0.
        int order = Math.max(0, Math.min(eventTab.selectedIndex, playLists.size() - 1));
        orderController = new SkynetActiveStore(playLists, order);
        // With no playlists nothing is loaded, and the slider stays empty.
        if (!playLists.isEmpty()) {
            loadPage(SkynetActiveStore.DIRECTION_NONE, order);
        }
    }

    /**
     * Loads the videos of the playlist at order (NONE) or of its left/right neighbour.
     */
    final void loadPage(@SkynetActiveStore.Direction final int direction, int order) {
        // Only one load runs at a time: a request made while another is running is dropped, not
        // queued.
        if (orderController == null || orderController.isLoadingData()) {
            return;
        }
        orderController.fetchPlayListVideos(direction, order, new SkynetActiveStore.SkynetEventVideosListener() {
            @Override
            public void onSuccess(SkynetActiveStore.SkynetSliderData data, int loadedOrder) {
                // The response may arrive after the fragment has been detached; it is then
                // ignored.
                if (!isAdded()) {
                    return;
                }
                currentPage = loadedOrder + 1;
                // The slider shows only the returned videos, so the old ones are cleared first.
                sliderAdapter.clear();
                sliderAdapter.addAll(data.videos);
                // anchorPos is the video to start on; an out-of-range value such as -1 leaves the
                // scroll position and the gallery unchanged.
                if (data.anchorPos >= 0 && data.anchorPos < data.videos.size()) {
                    layoutManager.scrollToPositionWithOffset(data.anchorPos, 0);
                    galleryAdapter.setItem(data.videos.get(data.anchorPos));
                }
                dayLineAdapter.setSelected(loadedOrder);
                mEmptyView.setVisibility(data.videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(FrodoError error) {
                // An error shows the empty view only when nothing has been loaded yet; videos
                // already shown stay visible.
                if (isAdded() && sliderAdapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, this);
    }

    final int getCurrentPosition() {
        // Returns 0 before the layout manager exists, and RecyclerView.NO_POSITION (-1) when no
        // item is visible.
        return layoutManager == null ? 0 : layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Dragging the slider dims the gallery.
     */
    static void onScrollDragging(SkynetActiveFragment fragment) {
        // Fades the cover over the gallery from transparent to 60% opacity.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.mPagerCover, "alpha", 0f, 0.6f);
        animator.setDuration(fragment.mAnimDuration);
        animator.addListener(new SkynetActiveDarkAnimatorListener(fragment));
        animator.start();
    }

    /**
     * When the slider settles the gallery shows the current video again.
     */
    static void onScrollIdle(SkynetActiveFragment fragment) {
        int pos = fragment.getCurrentPosition();
        // Guards against -1 and stale positions before reading the adapter; an item that is not a
        // video leaves the gallery as it is.
        if (pos >= 0 && pos < fragment.sliderAdapter.getItemCount()) {
            Object item = fragment.sliderAdapter.getItem(pos);
            if (item instanceof SkynetEventVideo) {
                fragment.galleryAdapter.setItem((SkynetEventVideo) item);
            }
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.mPagerCover, "alpha", 0.6f, 0f);
        animator.setDuration(fragment.mAnimDuration);
        animator.addListener(new SkynetActiveLightAnimatorListener(fragment));
        animator.start();
        // Queues one gallery advance 3 seconds after the slider settles.
        fragment.handler.postDelayed(fragment.autoScrollRunnable, 3000);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending advance so it cannot run against the destroyed view pager.
        handler.removeCallbacks(autoScrollRunnable);
        super.onDestroyView();
    }

    /**
     * The photos of the current video.
     */
    static class GalleryAdapter extends PagerAdapter {
        final SkynetActiveFragment fragment;
        SkynetEventVideo currentItem;
        FrodoVideoView player;
        boolean autoPlay;
        final List<String> photos = new ArrayList<>();

        GalleryAdapter(SkynetActiveFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the photo list with the video's photos; a null item or a null photo list
         * empties the gallery.
         */
        final void setItem(SkynetEventVideo item) {
            currentItem = item;
            photos.clear();
            if (item != null && item.photos != null) {
                photos.addAll(item.photos);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager drop and re-create every page on
            // notifyDataSetChanged, which setItem relies on when it swaps the photos.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderManager.load(photos.get(position)).into(imageView, null);
            imageView.setOnClickListener(new GalleryTrailerPosterClickListener(this));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The event's playlists, one per day; the selected one is highlighted.
     */
    class DayLineAdapter extends RecyclerView.Adapter<DayLineItemViewHolder> {
        /**
         * The same list the store receives, so a row's position equals its playlist order.
         */
        final List<SkynetPlayList> playLists;
        /**
         * Stays -1 until the first load succeeds, so no day is highlighted at the start.
         */
        int selected = -1;

        DayLineAdapter(List<SkynetPlayList> playLists) {
            this.playLists = playLists;
        }

        final void setSelected(int selected) {
            this.selected = selected;
            // Rebinds every row so that both the old and the new selection redraw.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DayLineItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DayLineItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skynet_day_line, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DayLineItemViewHolder holder, final int position) {
            SkynetPlayList playList = playLists.get(position);
            boolean isSelected = position == selected;
            // Each row holds a selected and a default layout, and exactly one of them is visible.
            holder.itemLayoutSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.itemLayoutDefault.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            holder.name.setText(playList.title);
            holder.nameSelected.setText(playList.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position is used as the playlist order; the tap is dropped while
                    // another load is running.
                    loadPage(SkynetActiveStore.DIRECTION_NONE, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return playLists.size();
        }
    }

    static class DayLineItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout_selected)
        LinearLayout itemLayoutSelected;
        @BindView(R.id.name_selected)
        TextView nameSelected;
        @BindView(R.id.item_layout_default)
        LinearLayout itemLayoutDefault;
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.name)
        TextView name;

        DayLineItemViewHolder(View itemView) {
            super(itemView);
            // Binds the row's views by id once, when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }
}
