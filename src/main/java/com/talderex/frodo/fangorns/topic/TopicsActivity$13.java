/*
 * Runnable that bindTopic posts to the main handler to finish the header background. It waits for
 * the header's next global layout, because only then does the header have a measured height. At
 * that point it sizes the background image and gradient views to the header. With a cover picture
 * it lays a translucent-to-opaque gradient over the image and starts the image load. Without one
 * it paints the mask colour flat over both the gradient view and the toolbar.
 */
package com.talderex.frodo.fangorns.topic;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

class TopicsActivity$13 implements Runnable {
    final TopicsActivity activity;
    /**
     * The topic that was just bound; its coverPic decides which branch runs.
     */
    final GalleryTopic topic;

    TopicsActivity$13(TopicsActivity activity, GalleryTopic topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void run() {

        // A listener is used instead of reading the height now, because a header that has not been
        // measured yet would report 0.
        activity.mHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Both background views take exactly the header's measured height so that
                        // they cover the whole header.
                        int height = activity.mHeaderLayout.getMeasuredHeight();
                        ViewGroup.LayoutParams bgImageParams = activity.backgroundImage.getLayoutParams();
                        ViewGroup.LayoutParams bgParams = activity.gradientBackground.getLayoutParams();
                        bgImageParams.height = height;
                        activity.backgroundImage.setLayoutParams(bgImageParams);
                        bgParams.height = height;
                        activity.gradientBackground.setLayoutParams(bgParams);

                        // The alpha is (int) (255 * 0.4) = 102. With the default mask rgb(245,
                        // 245, 245), the gradient runs from argb(102, 245, 245, 245) at the top to
                        // opaque rgb(245, 245, 245) at the bottom.
                        int color = Color.argb((int) (255 * 0.4),
                                Color.red(activity.maskColor),
                                Color.green(activity.maskColor),
                                Color.blue(activity.maskColor));
                        int color2 = activity.maskColor;
                        // With a cover picture, the toolbar background is set later by
                        // TopicsActivity$14, from a snapshot taken after the image has loaded.
                        if (!TextUtils.isEmpty(topic.coverPic)) {
                            GradientDrawable gradientDrawable =
                                    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                            new int[]{color, color2});
                            activity.gradientBackground.setBackgroundDrawable(gradientDrawable);
                            TopicsActivity.loadBackgroundImage(activity, topic.coverPic);
                        } else {
                            // Without a cover picture, the toolbar gets the same flat colour at
                            // once, because no image load will follow to set it.
                            activity.gradientBackground.setBackgroundColor(color2);
                            activity.mHeaderLayout.mToolBar.setBackgroundColor(color2);
                        }
                        // The listener removes itself so the sizing and image load happen only
                        // once and not on every layout pass. removeOnGlobalLayoutListener exists
                        // from API 16 on; older releases only have removeGlobalOnLayoutListener.
                        if (Utils.isJellyBeanOrLater()) {
                            activity.mHeaderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            activity.mHeaderLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }
}
