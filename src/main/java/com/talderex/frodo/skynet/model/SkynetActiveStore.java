/*
 * Caches pages of videos by playlist index and joins neighbouring cached playlists into one
 * continuous slider list. With no direction, fetchPlayListVideos loads the requested playlist and
 * its left neighbour together; with a left or right direction it steps one playlist from the
 * current index, using the cache when it can. Each fetched page goes through putSkynetEventVideos,
 * and getContinuousVideos builds the merged list and anchor handed to the listener. mCurrentOrder,
 * the page cache and the loading flag are shared by all these paths.
 */
package com.talderex.frodo.skynet.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.utils.AppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SkynetActiveStore {

    public static final int DIRECTION_NONE = 1000;
    public static final int DIRECTION_LEFT = 1001;
    public static final int DIRECTION_RIGHT = 1002;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    /**
     * Nothing here sets this true; storing a page, building slider data, errors and fetchBreak all
     * reset it to false.
     */
    private boolean mLoadingData = false;

    private List<SkynetPlayList> skynetPlayList;
    private int mCurrentOrder;

    /**
     * Pages keyed by playlist index; an entry exists only when its page had a non-null videos
     * list.
     */
    private SparseArray<SkynetEventVideos> videoLists = new SparseArray<>();

    public SkynetActiveStore(List<SkynetPlayList> skynetPlayList, int currentOrder) {
        this.skynetPlayList = skynetPlayList;
        // An index at or past the list size falls back to 0, so an empty playlist list also starts
        // at 0.
        mCurrentOrder = currentOrder >= skynetPlayList.size() ? 0 : currentOrder;
    }

    public boolean isLoadingData() {
        return mLoadingData;
    }

    public void setLoadingData(boolean loadingData) {
        mLoadingData = loadingData;
    }

    public List<SkynetPlayList> getSkynetPlayList() {
        return skynetPlayList;
    }

    public int getCurrentOrder() {
        return mCurrentOrder;
    }

    /**
     * Clears the loading flag even when nothing is stored. Each video is stamped with its playlist
     * index in orderId so items in the merged list can be traced to their playlist, and a later
     * page for the same index replaces the earlier one.
     */
    public void putSkynetEventVideos(int order, SkynetEventVideos eventVideos) {
        setLoadingData(false);
        if (eventVideos != null && eventVideos.videos != null) {
            for (int i = 0; i < (eventVideos.videos.size()); i++) {
                eventVideos.videos.get(i).orderId = order;
            }
            videoLists.put(order, eventVideos);
        }
    }

    /**
     * LEFT and RIGHT step from mCurrentOrder and ignore the order argument; only DIRECTION_NONE
     * uses it. A step past either end calls fetchBreak instead of the listener, and any other
     * value matches no case and does nothing.
     */
    public void fetchPlayListVideos(@Direction int direction,int order,
                                    SkynetEventVideosListener success, Object tag) {
        int preOrder;
        switch (direction) {
            case DIRECTION_NONE:
                loadVideosFromStoreNoScroll(order, success, tag);
                break;
            case DIRECTION_LEFT:
                preOrder = mCurrentOrder - 1;
                if (preOrder >= 0) {
                    loadVideosFromStoreOnScroll(direction, preOrder, success, tag);
                } else {
                    fetchBreak();
                }
                break;
            case DIRECTION_RIGHT:
                preOrder = mCurrentOrder + 1;
                if (preOrder < skynetPlayList.size()) {
                    loadVideosFromStoreOnScroll(direction, preOrder, success, tag);
                } else {
                    fetchBreak();
                }
                break;
        }
    }

    /**
     * Ends a fetch with no callback: clears the loading flag and hides any toast shown through
     * Toaster.
     */
    public void fetchBreak() {
        setLoadingData(false);
        Toaster.hide(AppContext.getApplication());
    }

    // loaded[0]: current playlist loaded, loaded[1]: left neighbour loaded (or absent)
    private void loadLeftNeighbourVideos(final int order, Object tag, final boolean[] loaded, final SkynetEventVideosListener skynetEventVideosListener) {
        // Playlist 0 has no left neighbour, so it is marked done at once and the current
        // playlist's success alone delivers the result.
        final int preOrder = order - 1;
        if (preOrder < 0) {
            loaded[1] = true;
            return;
        }

        HttpRequest.Builder builder = SkynetApi.getEventVideos(skynetPlayList.get(preOrder).id, 0, 30);
        builder.listener = new Listener<SkynetEventVideos>() {
            @Override
            public void onSuccess(SkynetEventVideos eventVideos) {
                putSkynetEventVideos(preOrder, eventVideos);
                // Whichever of the two requests finishes second delivers the result: if the
                // current page already arrived, report now, otherwise leave a flag for it.
                if (loaded[0]) {
                    skynetEventVideosListener.onSuccess(getContinuousVideos(DIRECTION_NONE, order), order);
                } else {
                    loaded[1] = true;
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A failed neighbour still counts as finished, so the current playlist reaches the
                // listener, only without the left videos joined on.
                setLoadingData(false);
                if (loaded[0]) {
                    skynetEventVideosListener.onSuccess(getContinuousVideos(DIRECTION_NONE, order), order);
                } else {
                    loaded[1] = true;
                }
                return true;
            }
        };
        builder.tag = tag;
        builder.submit();
    }

    private void loadVideosFromStoreNoScroll(int order, SkynetEventVideosListener skynetEventVideosListener, Object tag){
        final boolean[] loaded = new boolean[2];
        loadLeftNeighbourVideos(order, tag, loaded, skynetEventVideosListener);

        final int currentOrder = order;
        String id = skynetPlayList.get(currentOrder).id;
        // With an empty id no request is sent and the listener is never called; only the loading
        // flag is cleared.
        if (!TextUtils.isEmpty(id)) {
            HttpRequest.Builder builder = SkynetApi.getEventVideos(id, 0, 30);
            final SkynetEventVideosListener success = skynetEventVideosListener;
            builder.listener = new Listener<SkynetEventVideos>() {
                @Override
                public void onSuccess(SkynetEventVideos eventVideos) {
                    putSkynetEventVideos(currentOrder, eventVideos);
                    // The current order moves only after the page arrives, so a failed load leaves
                    // it unchanged.
                    mCurrentOrder = currentOrder;
                    if (loaded[1]){
                        success.onSuccess(getContinuousVideos(DIRECTION_NONE, currentOrder), currentOrder);
                    } else {
                        loaded[0] = true;
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    setLoadingData(false);
                    // Only a failure of this playlist reaches onError; because loaded[0] then
                    // stays false, the neighbour's later completion only sets its own flag.
                    skynetEventVideosListener.onError(error);
                    return true;
                }
            };
            builder.tag = tag;
            builder.submit();
        } else {
            setLoadingData(false);
        }
    }


    private void loadVideosFromStoreOnScroll(int direction, int order, SkynetEventVideosListener success, Object tag){
        final int currentOrder = order;
        // An empty id marks a cache hit: a cached page is reported at once, without waiting for
        // the network, and the request below is skipped.
        String id = "";
        SkynetEventVideos videos = videoLists.get(currentOrder);
        if (videos != null){
            mCurrentOrder = currentOrder;
            success.onSuccess(getContinuousVideos(direction, currentOrder), currentOrder);
        } else {
            id = skynetPlayList.get(currentOrder).id;
        }

        if (!TextUtils.isEmpty(id)) {
            HttpRequest.Builder builder = SkynetApi.getEventVideos(id, 0, 30);
            builder.listener = new Listener<SkynetEventVideos>() {
                @Override
                public void onSuccess(SkynetEventVideos eventVideos) {
                    putSkynetEventVideos(currentOrder, eventVideos);
                    mCurrentOrder = currentOrder;
                    success.onSuccess(getContinuousVideos(direction, currentOrder), currentOrder);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    setLoadingData(false);
                    success.onError(error);
                    return true;
                }
            };
            builder.tag = tag;
            builder.submit();
        } else {
            // Reached on a cache hit and also when the playlist has no id; in the second case the
            // listener gets no callback.
            setLoadingData(false);
        }
    }

    /**
     * Joins the page at order with every contiguous cached page on each side, stopping at the
     * first gap. Example: five playlists with pages of 3, 4, 5 and 6 videos cached at 0 to 3,
     * order 2: prev holds 7 videos, center 5, next 6 (index 4 is missing), 18 in all. anchorPos is
     * 7 for NONE (first video of order), 12 for LEFT (first of the next playlist) and 6 for RIGHT
     * (last of the previous one).
     */
    public SkynetSliderData getContinuousVideos(@Direction int direction, int order) {
        setLoadingData(false);
        SkynetSliderData rt = new SkynetSliderData();
        List<SkynetEventVideo> centerVideoList = new ArrayList<>();
        SkynetEventVideos eventVideos = videoLists.get(order);
        if (eventVideos == null) {
            return rt;
        } else {
            centerVideoList.addAll(eventVideos.videos);
            List<SkynetEventVideo> prevVideoList = new ArrayList<>();
            if(order > 0) {
                for (int i = (order - 1); i >= 0; i--) {
                    // Inserting at the front while walking downward keeps lower indexes first, so
                    // the result stays in playlist order.
                    if (videoLists.get(i) != null) prevVideoList.addAll(0, videoLists.get(i).videos);
                    else break;
                }
            }
            List<SkynetEventVideo> nextVideoList = new ArrayList<>();
            int size = skynetPlayList.size();
            if (order < size - 1) {
                for (int i = (order + 1); i < size; i++) {
                    if (videoLists.get(i) != null) nextVideoList.addAll(videoLists.get(i).videos);
                    else break;
                }
            }
            rt.videos.addAll(prevVideoList);
            rt.videos.addAll(centerVideoList);
            rt.videos.addAll(nextVideoList);
            if (SkynetActiveStore.DIRECTION_LEFT == direction) {
                rt.anchorPos = prevVideoList.size() + centerVideoList.size();
            } else if (SkynetActiveStore.DIRECTION_RIGHT == direction) {
                rt.anchorPos = prevVideoList.size() - 1;
            } else {
                rt.anchorPos = prevVideoList.size();
            }
            return rt;
        }
    }

    public static class SkynetSliderData {
        /**
         * Position in videos that getContinuousVideos picks from the direction of the load.
         */
        public int anchorPos;
        public List<SkynetEventVideo> videos = new ArrayList<>();
    }

    public interface SkynetEventVideosListener{
        void onSuccess(SkynetSliderData data , int order);
        void onError(FrodoError error);
    }

}
