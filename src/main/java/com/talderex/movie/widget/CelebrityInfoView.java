/*
 * Shows one person's avatar, name and English name in an inflated layout with a pressed-state
 * foreground. setCelebrity fills the views: it loads the larger available avatar through Universal
 * Image Loader and, for directors, formats the name through a string resource.
 */
package com.talderex.movie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.model.movie.Celebrity;
import com.talderex.movie.R;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CelebrityInfoView extends FrameLayout {
    private static final String TAG = CelebrityInfoView.class.getName();

    /**
     * Only CELEBRITY_TYPE_DIRECTOR is tested in setCelebrity; any other value, including
     * CELEBRITY_TYPE_CAST, shows the plain name.
     */
    public static final int CELEBRITY_TYPE_DIRECTOR = 0;
    public static final int CELEBRITY_TYPE_CAST = 1;

    /**
     * Static, so one options object is shared by every instance; the default avatar stands in
     * while loading, for an empty URI and on failure.
     */
    private static DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.ic_default_user_large)
            .showImageOnFail(R.drawable.ic_default_user_large)
            .showStubImage(R.drawable.ic_default_user_large)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .displayer(new BaseBitmapDisplayer())
            .build();

    private Celebrity mCelebrity;
    private ViewHolder mViewHolder;

    public CelebrityInfoView(Context context) {
        super(context);
        init(context);
    }

    public CelebrityInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CelebrityInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_celebrity, null);
        addView(view);

        mViewHolder = new ViewHolder();
        mViewHolder.celebrity = (ImageView) view.findViewById(R.id.iv_celebrity);
        mViewHolder.celebrityName = (TextView) view.findViewById(R.id.tv_celebrity_name);
        mViewHolder.celebrityNameEn = (TextView) view.findViewById(R.id.tv_celebrity_name_en);

        // The foreground selector draws touch feedback over the whole inflated content.
        setForeground(getResources().getDrawable(R.drawable.list_selector_holo_light));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A null celebrity changes nothing, and any null field skips its view, so a reused view keeps
     * the earlier person's image or text there. The avatar prefers large and falls back to medium;
     * with both null, the default resource is set directly. With avatars itself null, the image
     * view is left as it was.
     */
    public void setCelebrity(Celebrity celebrity, int celebrityType) {
        mCelebrity = celebrity;
        if (celebrity != null) {
            if (mCelebrity.avatars != null) {
                String thumb = mCelebrity.avatars.large;
                if (thumb == null) {
                    thumb = mCelebrity.avatars.medium;
                }
                if (thumb != null) {
                    ImageLoader.getInstance().displayImage(thumb, mViewHolder.celebrity, OPTIONS);
                } else {
                    mViewHolder.celebrity.setImageResource(R.drawable.ic_default_user_large);
                }
            }
            if (mCelebrity.name != null) {
                if (celebrityType == CELEBRITY_TYPE_DIRECTOR) {
                    mViewHolder.celebrityName.setText(getContext().getString(R.string.celebrity_name_director, mCelebrity.name));
                } else {
                    mViewHolder.celebrityName.setText(mCelebrity.name);
                }
            }
            if (mCelebrity.nameEn != null) {
                mViewHolder.celebrityNameEn.setText(mCelebrity.nameEn);
            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * Caches the three child views found once in init so setCelebrity avoids repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        ImageView celebrity;
        TextView celebrityName;
        TextView celebrityNameEn;
    }
}
