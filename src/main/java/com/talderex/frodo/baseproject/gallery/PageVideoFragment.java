/*
 * Shows one video item full screen with drag-to-dismiss. The item arrives as a Parcelable
 * argument. Its uri is resolved to a path and handed, with the thumbnail, to the video view under
 * a PageController that does not cache. Playback pauses whenever the fragment pauses, resumes
 * while not visible, or is marked invisible, and the player is reset on destroy. Dragging fades
 * the black background with the drag progress, and a completed dismiss finishes the host activity.
 */
package com.talderex.frodo.baseproject.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.videoplayer.AbstractVideoController;
import com.talderex.frodo.baseproject.videoplayer.FrodoVideoView;
import com.talderex.frodo.baseproject.videoplayer.VideoDragLayout;
import com.talderex.frodo.utils.IOUtils;

public class PageVideoFragment extends BaseFragment implements VideoDragLayout.DragListener{

    /**
     * The item reaches the fragment only through its arguments, stored under "item" and read back
     * in onCreate.
     */
    public static PageVideoFragment newInstance(GalleryItemData itemData) {
        PageVideoFragment fragment = new PageVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", itemData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.drag_layout)
    VideoDragLayout mDragLayout;

    @BindView(R.id.video_view)
    FrodoVideoView videoView;

    private GalleryItemData item;

    protected boolean resumed = false;
    protected boolean started = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Must run before onViewCreated, which reads item.uri.
        item = bundle.getParcelable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_page_video_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are already bound here, so videoView is non-null; the thumbnail string is null
        // when the item has none.
        final String url = IOUtils.getPathFromUri(getActivity(), item.uri);
        videoView.setController(new PageController(getActivity(), videoView));
        String thumb = item.thumbnailUri != null ? item.thumbnailUri.toString() : null;
        videoView.setVideo(null, thumb, url, 0, 0, 0);

        // The drag layout moves the video view and reports progress back to this fragment through
        // the DragListener methods.
        mDragLayout.dragChild = videoView;
        mDragLayout.setDragListener(this);

        // When recreated from saved state, the page marks itself visible.
        if (savedInstanceState != null) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause(true, true);
        started = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A page that resumes while not visible to the user stays paused.
        if (!getUserVisibleHint()) {
            videoView.pause(true, true);
            started = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见时暂停播放
        if (videoView != null && !isVisibleToUser) {
            videoView.pause(true, true);
            started = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.resetPlayer(true);
    }

    class PageController extends AbstractVideoController {
        public PageController(Activity activity, FrodoVideoView videoView) {
            super(activity, videoView);
            // Sets flags on the base controller: auto start off, prepared flag set up front,
            // caching off.
            autoStart = false;
            videoPrepared = true;
            cacheEnabled = false;
        }

        @Override
        public void updateControlsVisibility(final boolean setVisibility) {
            videoView.hideControls(setVisibility);
            cancelHideControls();
        }

        @Override
        public void setPlaybackState(boolean pause, boolean force) {
            // Ignores both arguments and reflects the player's real state: the play button is
            // hidden while playing and shows the play icon otherwise, and the time row and
            // controls are always shown.
            if (videoView.mVideoView.isPlaying()) {
                videoView.mPlayPause.setVisibility(View.GONE);
            } else {
                videoView.mPlayPause.setVisibility(View.VISIBLE);
                videoView.mPlayPause.setImageResource(R.drawable.ic_play_l_white100);
            }
            videoView.mPlayTimeLayout.setVisibility(View.VISIBLE);
            videoView.showControlLayout();
        }

        @Override
        public void toggleControls() {
            // A tap toggles playback rather than showing or hiding the controls.
            if (videoView.mVideoView.isPlaying()) {
                pause(true, true);
            } else {
                play();
            }
        }
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDismiss() {
        // Finishing the activity closes the whole viewer, not just this page.
        getActivity().finish();
    }

    @Override
    public void onDragProgress(float percent) {
        // Maps drag progress to background alpha, capped at 255: 0.5 gives 127, and 1.0 or more
        // gives 255.
        int alpha = Math.min((int)(percent * 255f), 255);
        mDragLayout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    @Override
    public void onDragCancel() {
        // Restores the fully opaque background when a drag is abandoned.
        mDragLayout.setBackgroundColor(Color.BLACK);
    }

}
