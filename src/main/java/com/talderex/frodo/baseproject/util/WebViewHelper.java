/*
 * Shows a WebView's fullscreen custom view, such as HTML5 video, over an Activity. The constructor
 * installs a callback into the holder. On show, the view is wrapped in a black FrameLayout added
 * on top of the decor view, portrait is switched to landscape, and the window goes fullscreen.
 * exitFullscreen undoes all of this and then notifies the WebView's callback. The show path,
 * exitFullscreen and onBackPressed share the customView, fullscreenContainer, customViewCallback
 * and fullscreen fields.
 */
package com.talderex.frodo.baseproject.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class WebViewHelper {

    public interface WebChromeClientCallback {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
        void onHideCustomView();
    }

    public interface WebChromeClientCallbackHolder {
        void setWebChromeClientCallback(WebChromeClientCallback callback);
    }

    Activity activity;
    boolean fullscreen;
    View customView;
    ViewGroup fullscreenContainer;
    WebChromeClient.CustomViewCallback customViewCallback;
    ViewGroup decorView;

    public WebViewHelper(Activity activity, WebChromeClientCallbackHolder callbackHolder) {
        this.activity = activity;
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        callbackHolder.setWebChromeClientCallback(new WebChromeClientCallback() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // isDestroyed exists only from API 17, so on older versions the calls always go
                // ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return;
                }
                if (decorView == null || view == null) return;
                // A second show while one is open first detaches the old container and tells the
                // old callback it was hidden, so only one container is ever on the decor view.
                if (fullscreenContainer != null) {
                    WebChromeClient.CustomViewCallback previousCallback = customViewCallback;
                    decorView.removeView(fullscreenContainer);
                    fullscreenContainer.removeView(customView);
                    fullscreenContainer = null;
                    customView = null;
                    customViewCallback = null;
                    if (previousCallback != null) {
                        previousCallback.onCustomViewHidden();
                    }
                }
                fullscreen = true;
                customView = view;
                fullscreenContainer = new FrameLayout(WebViewHelper.this.activity);
                fullscreenContainer.setBackgroundResource(android.R.color.black);
                fullscreenContainer.addView(customView, createFullscreenLayoutParams());
                decorView.addView(fullscreenContainer, createFullscreenLayoutParams());
                customViewCallback = callback;
                // exitFullscreen requests portrait whenever it finds landscape, so an activity
                // that was already in landscape ends up in portrait afterwards.
                if (WebViewHelper.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    WebViewHelper.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                setFullscreen(true);
            }

            @Override
            public void onHideCustomView() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return;
                }
                exitFullscreen();
            }
        });
    }

    void setFullscreen(boolean enabled) {
        if (enabled) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // LOW_PROFILE dims the system bars rather than hiding them.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public final void exitFullscreen() {
        // Does nothing when no custom view is shown, so a second call has no effect.
        if (decorView == null || fullscreenContainer == null || customView == null) return;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullscreen(false);
        decorView.removeView(fullscreenContainer);
        fullscreenContainer.removeView(customView);
        customView = null;
        fullscreenContainer = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        fullscreen = false;
    }

    /**
     * Meant to be called from the activity's back handling; true means the press was used to leave
     * fullscreen.
     */
    public final boolean onBackPressed() {
        if (fullscreen) {
            exitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * Returns new params on each call, because the container and the custom view each need their
     * own instance.
     */
    static FrameLayout.LayoutParams createFullscreenLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

}
