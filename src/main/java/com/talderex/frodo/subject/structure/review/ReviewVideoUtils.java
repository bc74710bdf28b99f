/*
 * Picks the ad video that should play in a review list and hands it to the player. findVideoToPlay
 * walks the RecyclerView's attached children and stops at the first one whose video container lies
 * inside a vertical band of the list. It reads the FeedAd from the adapter item just before that
 * child and returns a PlayVideoInfo, or null if nothing qualifies. playVideo takes that result
 * and, when network and play-state conditions allow, passes its url, size and offset to the
 * FeedVideoViewManager. PlayVideoInfo is the only state carried between the two, so
 * findVideoToPlay must run first.
 */
package com.talderex.frodo.subject.structure.review;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.ad.FeedAd;
import com.talderex.frodo.baseproject.ad.FeedAdVideo;
import com.talderex.frodo.baseproject.ad.FeedAdItemParent;
import com.talderex.frodo.baseproject.ad.FeedAdViewHolder;
import com.talderex.frodo.baseproject.status.PlayVideoInfo;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.videoplayer.BaseAdVideoController;
import com.talderex.frodo.baseproject.videoplayer.FeedVideoViewManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.UIUtils;

public class ReviewVideoUtils {
    public static PlayVideoInfo findVideoToPlay(RecyclerToolBarImpl toolbar, LinearLayoutManager layoutManager,
                                                  RecyclerView recyclerView, ReviewAdapter reviewAdapter) {
        // A missing layout manager, list or adapter means there is nothing to inspect, so no video
        // is chosen.
        if (layoutManager == null || recyclerView == null || reviewAdapter == null) {
            return null;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int childCount = recyclerView.getChildCount();
        int recyclerViewHeight = recyclerView.getHeight();

        // Children are visited in layout order, and the first one that yields a complete
        // PlayVideoInfo wins.
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) {
                continue;
            }

            int position = recyclerView.getChildAdapterPosition(childView);
            // Children whose adapter position falls outside the range from
            // findFirstVisibleItemPosition() to findLastVisibleItemPosition() are skipped.
            if (position < firstVisible || position > lastVisible) {
                continue;
            }

            // Only children that contain an item4 view holding a visible new_video_view are
            // candidates.
            View itemView4 = childView.findViewById(R.id.item4);
            View videoContainer = null;
            if (itemView4 != null) {
                videoContainer = itemView4.findViewById(R.id.new_video_view);
            }

            if (videoContainer == null || videoContainer.getVisibility() != View.VISIBLE) {
                continue;
            }

            int[] location = new int[2];
            videoContainer.getLocationInWindow(location);
            int videoContainerTop = location[1];
            // The same array is reused, so the container's window top is saved in
            // videoContainerTop before this call overwrites it.
            recyclerView.getLocationInWindow(location);

            int recyclerTop = location[1];

            int videoHeight = videoContainer.getHeight();
            // offsetY is the container's top measured from the list's own top, in window
            // coordinates.
            int offsetY = videoContainerTop - recyclerTop;
            // The container counts as visible when up to half of it has scrolled above the list,
            // and its top is above the list bottom minus its height plus a margin. The margin is
            // the toolbar height, or 100dp with no toolbar. For example, with a list height of
            // 1800, a video height of 600 and a toolbar height of 150, offsetY must lie in [-300,
            // 1350). For an odd height of 601, -601/2 truncates to -300.
            boolean fullVisible = offsetY >= (-videoHeight / 2)
                    && offsetY < recyclerViewHeight - videoHeight + (toolbar != null ?
                    toolbar.getHeight() : UIUtils.dp2px(videoContainer.getContext(), 100.0f));
            if (fullVisible) {
                PlayVideoInfo playVideoInfo = null;
                // 广告项位于视频所在位置的前一项
                int adPos = position - 1;
                if (adPos >= 0 && reviewAdapter.getData() != null && reviewAdapter.getData().size() > adPos) {
                    ReviewAdapter.ReviewItem item = reviewAdapter.getData().get(adPos);
                    // If the previous item is not a FeedAd, this child is dropped and the loop
                    // moves on to the next child.
                    if (item == null || item.data == null || !(item.data instanceof FeedAd)) {
                        continue;
                    }
                    // The holder is looked up at adPos + 1, which is the current child's position,
                    // not the ad item's position.
                    RecyclerView.ViewHolder adHolder = recyclerView.findViewHolderForAdapterPosition(adPos + 1);
                    FeedAd ad = (FeedAd) item.data;

                    if (ad != null && adHolder instanceof FeedAdViewHolder) {
                        View playView = null;
                        VideoInfo videoInfo = null;
                        // A video is used only if the ad has videoInfo plus either a non-empty
                        // cover url or a non-null image list.
                        if (ad.videoInfo != null && (!TextUtils.isEmpty(ad.videoInfo.coverUrl) || ad.images != null)) {
                            videoInfo = ad.videoInfo;
                            FeedAdItemParent adParent = (FeedAdItemParent) ((FeedAdViewHolder) adHolder).itemView;
                            playView = adParent.getVideoView();
                        }

                        if (videoInfo != null && playView != null) {
                            playVideoInfo = new PlayVideoInfo();
                            playVideoInfo.uri = ad.uri;
                            playVideoInfo.videoInfo = videoInfo;
                            // ad.videoInfo is edited in place, so the first call saves the
                            // original size in originalWidth and originalHeight if they are zero.
                            // The lines below then replace videoWidth and videoHeight with the
                            // play view's on-screen size.
                            if (playVideoInfo.videoInfo.originalWidth == 0) {
                                playVideoInfo.videoInfo.originalWidth = playVideoInfo.videoInfo.videoWidth;
                            }
                            if (playVideoInfo.videoInfo.originalHeight == 0) {
                                playVideoInfo.videoInfo.originalHeight = playVideoInfo.videoInfo.videoHeight;
                            }
                            playVideoInfo.videoInfo.videoWidth = playView.getWidth();
                            playVideoInfo.videoInfo.videoHeight = playView.getHeight();
                            playVideoInfo.videoInfo = videoInfo;
                            playVideoInfo.position = adPos;
                            playVideoInfo.videoId = videoInfo.id;
                            playVideoInfo.isAd = true;
                            playVideoInfo.progress = ad.videoProgress;
                            playVideoInfo.monitorUrls = ad.monitorUrls;
                            playVideoInfo.videoMonitorUrls = ad.videoInfo.videoMonitorUrls;
                            // Download is offered only when the ad has both video info and
                            // download info.
                            playVideoInfo.canDownload = ad.videoInfo != null && ad.downloadInfo != null;
                        }
                    }

                }

                // Adding the list's top turns offsetY into an offset within the list's parent,
                // which is where the player overlay gets positioned.
                if (playVideoInfo != null && playVideoInfo.videoInfo != null) {
                    int containerTop = recyclerView.getTop();
                    playVideoInfo.offsetY = offsetY + containerTop;
                    return playVideoInfo;
                }
            }
        }

        return null;
    }

    public static void playVideo(Context context, ReviewAdapter reviewAdapter, FeedVideoViewManager feedVideoViewManager,
                                 PlayVideoInfo playVideoInfo, boolean isAutoPlay, BaseAdVideoController
                                         .VideoPlayStateListener listener) {
        // Playback is skipped when there is no info, no manager or no context. It is also skipped
        // unless Wi-Fi is connected, the call is an auto-play, or the manager is already playing.
        // On mobile data with isAutoPlay false and nothing playing, the method returns here.
        if (playVideoInfo == null || !(feedVideoViewManager != null && context != null && (NetworkUtils.isWifiConnected(context) ||
                isAutoPlay || feedVideoViewManager.isPlaying()))) {
            return;
        }
        feedVideoViewManager.position = playVideoInfo.position;
        // An ad's video goes to the player as its ad video too, which carries the ad's tracking urls.
        feedVideoViewManager.play(playVideoInfo.progress, playVideoInfo.videoInfo.videoUrl, playVideoInfo.videoInfo.previewUrl,
                true, "", playVideoInfo.position, playVideoInfo.videoId, playVideoInfo.videoInfo,
                playVideoInfo.isAd && playVideoInfo.videoInfo instanceof FeedAdVideo ? (FeedAdVideo) playVideoInfo.videoInfo : null,
                isAutoPlay, false, false, listener);
        if (feedVideoViewManager.getPlayState() == 1 && reviewAdapter != null) {
            reviewAdapter.getDataCount();
        }
        // The player is made 32dp wider than the measured play view. Its height matches the play
        // view.
        feedVideoViewManager.setSize(playVideoInfo.videoInfo.videoWidth + UIUtils.dp2px(context, 32.0f),
                playVideoInfo.videoInfo.videoHeight);
        feedVideoViewManager.setOffsetY(playVideoInfo.offsetY);
    }
}
