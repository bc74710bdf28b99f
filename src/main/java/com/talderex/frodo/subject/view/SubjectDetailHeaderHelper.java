/*
 * Builds the cover header at the top of a subject detail page. createHeader picks a header class
 * by type string. Each class inflates the same layout, binds its shadow and picture views, sizes
 * the picture through an overridable layoutPicture and pads the top for the status bar. bind then
 * loads the subject's large picture through the image loader into a Picasso target, falls back to
 * a default cover for the type, and announces a loaded bitmap on the event bus with the subject
 * id.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.Target;

public class SubjectDetailHeaderHelper {

    /**
     * The cover header for a subject type: square for music and apps, portrait for the rest.
     */
    public static View createHeader(Context context, String type) {
        // Matching is exact and null-safe, so a null type or any other string gets the portrait
        // legacy header; movie and tv share one class.
        if (TextUtils.equals(type, "music")) {
            return new MusicSubjectDetailHeader(context);
        } else if (TextUtils.equals(type, "app")) {
            return new AppSubjectDetailHeader(context);
        } else if (TextUtils.equals(type, "movie") || TextUtils.equals(type, "tv")) {
            return new MovieDetailHeader(context);
        } else if (TextUtils.equals(type, "event")) {
            return new EventSubjectDetailHeader(context);
        }
        return new LegacySubjectDetailHeader(context);
    }

    public static class LegacySubjectDetailHeader<T extends LegacySubject> extends FrameLayout {
        /**
         * Set by bind before the load starts and read by the target callbacks for the id and the
         * default cover.
         */
        private T subject;
        @BindView(R.id.shadow_layout)
        ShadowLayout mShadowLayout;
        @BindView(R.id.subject_picture)
        ImageView mSubjectPicture;

        private boolean pending = false;
        /**
         * Held in a field because Picasso keeps targets only weakly; a target created inline could
         * be collected before the image arrives.
         */
        private Target pictureTarget = new Target() {
            @Override
            public final void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed load shows the type's default cover instead.
                mSubjectPicture.setImageResource(
                        com.talderex.frodo.subject.util.Utils.getDefaultCoverResId(subject.type));
            }

            @Override
            public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                if (bitmap == null) {
                    return;
                }
                mSubjectPicture.setImageBitmap(bitmap);
                // Removes the background so only the loaded bitmap shows.
                mSubjectPicture.setBackgroundDrawable(null);
                // Notify listeners that this subject's picture has loaded
                Bundle bundle = new Bundle();
                bundle.putString("id", subject.id);
                // Posts event code 5155 with the subject id so bus subscribers for that code can
                // react to the loaded cover.
                BusProvider.BusEvent busEvent = new BusProvider.BusEvent(5155, bundle);
                BusProvider.getInstance().post(busEvent);
            }
        };

        public LegacySubjectDetailHeader(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.view_legacy_subject_detail_header, this, true);
            ButterKnife.bind(this, this);
            // Must follow the bind call, since mShadowLayout is null before it; an override of
            // layoutPicture runs here, before subclass fields are initialised.
            layoutPicture(mShadowLayout);
            setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the header is padded by the status bar height; the cast
                // requires the context to be an Activity, so any other context throws.
                setPadding(0, UIUtils.getStatusBarHeight((Activity) context), 0, 0);
            }
            mShadowLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the subject's cover; without one, the type's default cover.
         */
        public void bind(T subject) {
            this.subject = subject;
            // A missing picture or an empty large url skips the load and shows the default cover
            // directly.
            if (subject.picture != null && !TextUtils.isEmpty(subject.picture.large)) {
                ImageLoaderManager.load(subject.picture.large).into(pictureTarget);
            } else {
                mSubjectPicture.setImageResource(
                        com.talderex.frodo.subject.util.Utils.getDefaultCoverResId(subject.type));
            }
        }

        /**
         * Sizes the picture as a portrait half the screen wide and 1.4 times as tall. On a 1080 px
         * screen with a 168 px action bar, and 12 and 20 dp as 36 and 60 px, this gives 540 by
         * 756, with a top margin of 84 + 36 + 60 = 180 and a bottom margin of 60.
         */
        public void layoutPicture(View picture) {
            Context context = getContext();
            int appWidth = UIUtils.getScreenWidth(context);
            int width = (int)(0.5 * appWidth);
            int height = (int)(width * 1.4);
            int actionBarHeight = Utils.getActionBarHeightPixels(context);
            int pictureBottomMargin = UIUtils.dip2px(context, 20);
            int pictureTopMargin = actionBarHeight / 2 + UIUtils.dip2px(context, 12) + UIUtils.dip2px(context, 20);

            // Requires the picture to already carry FrameLayout params from its parent; the values
            // are changed in place and then reapplied so the next layout pass uses them.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picture.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.bottomMargin = pictureBottomMargin;
            lp.topMargin = pictureTopMargin;
            picture.setLayoutParams(lp);
        }
    }

    public static class MusicSubjectDetailHeader extends LegacySubjectDetailHeader<Music> {

        public MusicSubjectDetailHeader(Context context) {
            super(context);
        }

        @Override
        public final void layoutPicture(View picture) {
            Context context = getContext();
            int appWidth = UIUtils.getScreenWidth(context);
            int width = (int)(0.5 * appWidth);
            int height = width;
            int actionBarHeight = Utils.getActionBarHeightPixels(context);
            int pictureBottomMargin = UIUtils.dip2px(context, 20);
            int pictureTopMargin = actionBarHeight / 2 + UIUtils.dip2px(context, 12) + UIUtils.dip2px(context, 20);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picture.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.bottomMargin = pictureBottomMargin;
            lp.topMargin = pictureTopMargin;
            picture.setLayoutParams(lp);
        }
    }

    public static class AppSubjectDetailHeader extends LegacySubjectDetailHeader {

        public AppSubjectDetailHeader(Context context) {
            super(context);
        }

        @Override
        public final void layoutPicture(View picture) {
            Context context = getContext();
            int appWidth = UIUtils.getScreenWidth(context);
            int width = (int)(0.33 * appWidth);
            int height = width;
            int pictureBottomMargin = UIUtils.dip2px(context, 30);
            int pictureTopMargin = Utils.getActionBarHeightPixels(context) / 2 + UIUtils.dip2px(context, 12) + UIUtils.dip2px(context, 30);

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picture.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.bottomMargin = pictureBottomMargin;
            lp.topMargin = pictureTopMargin;
        }
    }

    /**
     * Uses the base portrait sizing unchanged.
     */
    public static class MovieDetailHeader extends LegacySubjectDetailHeader<Movie> {
        public MovieDetailHeader(Context context) {
            super(context);
        }
    }

    public static class EventSubjectDetailHeader extends LegacySubjectDetailHeader<Event> {
        public EventSubjectDetailHeader(Context context) {
            super(context);
        }
    }
}
