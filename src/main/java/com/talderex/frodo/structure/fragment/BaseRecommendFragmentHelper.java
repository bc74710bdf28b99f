/*
 * Abstract tab fragment that carries a channel id and name, a sort type, an optional video player
 * and a weakly held state callback, together with a static factory that builds concrete subclasses
 * by reflection. Callers must register a class with Helper.setFragmentClass before Helper.create
 * can return anything. create instantiates that class through its no-argument constructor, fills
 * in channel and sort type, and returns null when no class is registered, the instance is not a
 * BaseRecommendFragmentHelper, or construction throws.
 */
package com.talderex.frodo.structure.fragment;

import android.os.Bundle;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.videoplayer.ContentDetailVideoPlayer;

import java.lang.ref.WeakReference;

public abstract class BaseRecommendFragmentHelper extends BaseTabFragment {
    protected String channelId;
    protected String channelName;
    protected String sortType;
    protected ContentDetailVideoPlayer videoPlayer;
    /**
     * Held weakly so this fragment does not keep the callback alive; each setStateCallback call
     * replaces the reference.
     */
    private WeakReference<ListVideoPlayerStateCallback> stateCallbackRef;
    public boolean autoLoad = true;

    public interface ListVideoPlayerStateCallback {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void setChannel(String id, String name) {
        this.channelId = id;
        this.channelName = name;
    }

    public final void setSortType(String sort) {
        this.sortType = sort;
    }

    public final void setStateCallback(ListVideoPlayerStateCallback callback) {
        stateCallbackRef = new WeakReference<>(callback);
    }

    public final void setVideoPlayer(ContentDetailVideoPlayer videoPlayer) {
        // A null argument is ignored, so a player set earlier is never cleared through this
        // setter.
        if (videoPlayer != null) {
            this.videoPlayer = videoPlayer;
        }
    }

    public static class Helper {
        /**
         * Static and shared by every create call; the last class registered wins.
         */
        private static Class<? extends BaseFragment> fragmentClass = null;

        public static void setFragmentClass(Class<? extends BaseFragment> fragmentClass) {
            Helper.fragmentClass = fragmentClass;
        }

        public static BaseRecommendFragmentHelper create(String sortType, String channelId, String channelName) {
            if (fragmentClass == null) {
                return null;
            }
            try {
                // Needs an accessible no-argument constructor; the two reflective exceptions are
                // caught below and turn into a null result.
                Object object = fragmentClass.newInstance();
                // The registered type is only bounded by BaseFragment, so this check filters out
                // classes that are not recommend helpers.
                if (object instanceof BaseRecommendFragmentHelper) {
                    ((BaseRecommendFragmentHelper) object).setChannel(channelId, channelName);
                    ((BaseRecommendFragmentHelper) object).setSortType(sortType);
                    return (BaseRecommendFragmentHelper) object;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
