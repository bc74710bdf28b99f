/*
 * Header for a subject detail screen that subclasses fill by implementing the abstract getters.
 * bindData stores the model and applies its background color to the header and status bar. It then
 * shows one of three layouts: a horizontal photo wall when at least seven photos exist, a single
 * avatar image with an optional photo-count link, or a static placeholder. updateToolbar takes the
 * current and previous scroll offsets and blends the toolbar color toward headerColor, so bindData
 * must run first for that color to be set. The nested adapter sizes its tiles from static widths
 * computed in the constructor.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.PhotosActivity;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.utils.ArgbEvaluator;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHeaderView<T> extends FrameLayout {
    @BindView(R.id.background)
    RelativeLayout mBackground;

    @BindView(R.id.header_gallery)
    RecyclerView mHeaderGallery;

    @BindView(R.id.image_layout)
    ShadowLayout mImageLayout;

    @BindView(R.id.header_image)
    ImageView mHeaderImage;

    @BindView(R.id.background_image)
    ImageView mBackGroundImage;

    @BindView(R.id.more_layout)
    LinearLayout mMoreLayout;

    @BindView(R.id.more)
    TextView mMore;

    @BindView(R.id.bottom_divider)
    View mBottomView;

    /**
     * Model from the last non-null bindData call; the click handlers test whether it is a
     * Celebrity or a Ceremony to pick the tracking event.
     */
    protected T data;
    private BaseHeaderView.ImageWallAdapter imageWallAdapter;
    /**
     * Photos from the last bindData call; onPhotoClick receives this whole list plus an index into
     * it.
     */
    ArrayList<Photo> photos;

    /**
     * Parsed header background color. It stays 0, fully transparent, until bindData sees a
     * non-empty color string, and it is the end color of the toolbar blend.
     */
    private int headerColor;
    private int transparentColor;

    private ArgbEvaluator argbEvaluator;

    /**
     * These are static, so each construction recomputes them from the current screen width and all
     * instances share the latest values; the adapter reads them when it creates tiles.
     */
    private static int photoWidth;
    private static int smallPhotoWidth;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeaderView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.celebrity_detail_header_view, this, true);
        ButterKnife.bind(this, this);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);

        argbEvaluator = ArgbEvaluator.getInstance();

        // With two spans in a horizontal grid there are two rows, and items fill each column top
        // to bottom before moving right.
        final GridLayoutManager layoutManager= new GridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        // the first photo spans both rows, the others one row each
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        mHeaderGallery.setLayoutManager(layoutManager);
        imageWallAdapter = new ImageWallAdapter(context);
        mHeaderGallery.setAdapter(imageWallAdapter);
        int margin = UIUtils.dp2px(getContext(), 2f);
        // Example with a 1080 px screen at 3 px per dp: the margin is 6, photoWidth is (1080 - 60
        // - 6) / 2 = 507, the gallery height is 507 * 1.37 = 694, and smallPhotoWidth is (694.59 -
        // 6) / 2 = 344, about half the gallery height less the margin.
        photoWidth = (UIUtils.getScreenWidth(getContext()) - UIUtils.dp2px(getContext(), 20f) - margin) / 2;
        smallPhotoWidth = (int) ((photoWidth * 1.37 - margin) / 2);
        ViewGroup.LayoutParams params = mHeaderGallery.getLayoutParams();
        params.height = (int) (photoWidth * 1.37);
        mHeaderGallery.setLayoutParams(params);
    }

    public final void updateToolbar(ToolbarTransformer transformer, int scrollY, int oldScrollY) {
        if (transformer == null) {
            return;
        }

        // baseLine is the scroll distance at which the blend completes: the header background
        // height minus the transformer's current offset.
        int baseLine = mBackground.getHeight() - transformer.getScrollOffset();
        int titleBaseline = baseLine + UIUtils.dp2px(getContext(), 26f);

        // Example: a 600 px background and an offset of 100 give a baseLine of 500. A scrollY of
        // 250 then gives a ratio of 0.5, a half blend, and any scrollY past 500 is clamped to a
        // full headerColor.
        float mScrollYRatio = (float) scrollY / baseLine;
        if (mScrollYRatio > 1) {
            mScrollYRatio = 1;
        }
        // The blended ARGB value is cast to int and passed to setScrollOffset. The next call reads
        // it back through getScrollOffset when it computes baseLine.
        int offset = (int) argbEvaluator.evaluate(mScrollYRatio, transparentColor, headerColor);
        transformer.setScrollOffset(offset);
        // Titles change only when the scroll crosses titleBaseline in either direction, not on every
        // scroll event.
        if (scrollY >= titleBaseline && oldScrollY < titleBaseline) {
            transformer.setTitle2(getHeaderTitle());
        }

        if (scrollY < titleBaseline && oldScrollY >= titleBaseline) {
            transformer.setTitle2(getInitialTitle());
        }
    }

    /**
     * A null argument leaves the previous model and views untouched.
     */
    public final void bindData(T headerData) {
        if (headerData == null) {
            return;
        }
        data = headerData;
        mHeaderGallery.setVisibility(View.VISIBLE);

        // The color string is used without a leading '#', and Color.parseColor throws
        // IllegalArgumentException if the result is not a valid color. The status bar is tinted
        // only when the context is an Activity.
        if (!TextUtils.isEmpty(getHeaderBgColor())) {
            headerColor = Color.parseColor("#" + getHeaderBgColor());
            mBackground.setBackgroundColor(headerColor);
            if (getContext() instanceof Activity) {
                PaintUtils.setStatusBarColor3((Activity) getContext(), headerColor,
                        getResources().getColor(R.color.color_darker_factor));
            }
        }

        photos = getHeaderPhotos();
        // Seven or more photos select the photo wall and hide the single-image and count views;
        // six or fewer fall through to the avatar check.
        if (photos != null && photos.size() >= 7) {
            mHeaderGallery.setVisibility(VISIBLE);
            mImageLayout.setVisibility(GONE);
            mMoreLayout.setVisibility(View.GONE);
            imageWallAdapter.addAll2(photos);
        } else if (getHeaderAvatar() != null && (!TextUtils.isEmpty(getHeaderAvatar().large)
                || !TextUtils.isEmpty(getHeaderAvatar().normal))){
            // Reached when the avatar has a non-empty large or normal URL. The large URL is
            // preferred, and the image is cropped to photoWidth by 1.37 times that, the same size
            // as the wall's first tile.
            Image avatar = getHeaderAvatar();
            mHeaderGallery.setVisibility(GONE);
            mImageLayout.setVisibility(VISIBLE);
            mBackGroundImage.setVisibility(GONE);
            int width = photoWidth;
            int height = (int) (width * 1.37);
            String url = "";
            if (!TextUtils.isEmpty(avatar.large)) {
                url = avatar.large;
            } else if (!TextUtils.isEmpty(avatar.normal)) {
                url = avatar.normal;
            } else if (photos != null && photos.size() > 0 && photos.get(0) != null) {
                Photo photo = photos.get(0);
                if (photo.image != null && photo.image.large != null &&
                        !TextUtils.isEmpty(photo.image.large.url)) {
                    url = photo.image.large.url;
                }
            }
            ImageLoaderManager.load(url)
                    .resize(width, height)
                    .centerCrop().into(mHeaderImage, null);
            // The count link appears only when the total is above one. Its click opens the photo
            // list for getUri and logs a tracking event only when the model is a Celebrity.
            if (getHeaderPhotoTotal() > 1) {
                mMoreLayout.setVisibility(VISIBLE);
                mMore.setText(getContext().getString(R.string.album_item_photo_count, getHeaderPhotoTotal()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mMore.setLetterSpacing(0.1f);
                }
                mMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This cast requires the view's context to be an Activity.
                        PhotosActivity.start((Activity) getContext(), getUri());
                        try {
                            JSONObject data = new JSONObject();
                            if (BaseHeaderView.this.data instanceof Celebrity) {
                                data.put("celebrity_id", ((Celebrity) BaseHeaderView.this.data).id);
                                Tracker.trackEvent(getContext(), "click_celebrity_top_all", data.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                mMoreLayout.setVisibility(GONE);
            }
        } else {
            // With neither enough photos nor a usable avatar, a static image is shown: the award
            // badge for a ceremony and a default icon otherwise.
            mBackGroundImage.setVisibility(VISIBLE);
            mImageLayout.setVisibility(GONE);
            mHeaderGallery.setVisibility(GONE);
            mMoreLayout.setVisibility(View.GONE);

            // getType must not return null here; the comparison ignores case.
            if (getType().equalsIgnoreCase("ceremony")) {
                if (!TextUtils.isEmpty(getHeaderBgColor())) {
                    mBackground.setBackgroundColor(Color.parseColor("#" + getHeaderBgColor()));
                } else {
                    mBackground.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ceremony_header_empty_background));
                }
                mBackGroundImage.setBackgroundResource(R.drawable.bg_filmawards_badge);
            } else {
                mBackGroundImage.setImageResource(R.drawable.ic_male_header_icon);
                mBackground.setBackgroundResource(R.drawable.celebrity_header_empty_background_male);
            }
        }
    }

    /**
     * May return null to skip the single-image layout.
     */
    protected abstract Image getHeaderAvatar();

    /**
     * Hex color without its '#'. Null or empty skips the color and the status bar tint.
     */
    protected abstract String getHeaderBgColor();

    protected abstract String getInitialTitle();

    protected abstract String getHeaderTitle();

    /**
     * URI passed to PhotosActivity by both the count link and the wall's trailing tile.
     */
    protected abstract String getUri();

    protected abstract ArrayList<Photo> getHeaderPhotos();

    /**
     * Shown in both count texts; the avatar layout's link appears only when this exceeds one.
     */
    protected abstract int getHeaderPhotoTotal();

    protected abstract String getType();

    /**
     * Called with the current model, the full photo list and the tapped tile's adapter position,
     * which equals the photo's index because tile i shows photo i.
     */
    protected abstract void onPhotoClick(T data, ArrayList<Photo> photos, int index);

    protected abstract String getHeaderCoverUrl();

    /**
     * Feeds the photo wall with one tile per photo plus a trailing tile that shows the total and
     * opens the full list.
     */
    public class ImageWallAdapter extends RecyclerArrayAdapter {

        private int TYPE_FIRST = 1001;
        private int TYPE_IMAGE = 1002;
        private int TYPE_MORE = 1003;

        public ImageWallAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_MORE) {
                view = LayoutInflater.from(context).inflate(R.layout.item_celebrity_header_more,
                        parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_celebrity_image_wall_header,
                        parent, false);
            }
            // The first tile is photoWidth wide and all others, including the trailing tile, are
            // smallPhotoWidth wide. The constructor sets these statics before the adapter is
            // attached.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (viewType == TYPE_FIRST) {
                params.width = photoWidth;
            } else {
                params.width = smallPhotoWidth;
            }
            view.setLayoutParams(params);
            if (viewType == TYPE_MORE) {
                return new MorePhotoHolder(view);
            }
            return new GridItemViewHolder(view);
        }

        /**
         * Position 0 is checked first, so with no photos the single tile is typed TYPE_FIRST
         * rather than TYPE_MORE. bindData fills the adapter only when there are seven or more
         * photos.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_FIRST;
            } else if (position == getItemCount() - 1) {
                return TYPE_MORE;
            }
            return TYPE_IMAGE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (position >= getItemCount()) {
                return;
            }
            // A null photo marks the trailing slot. Only a MorePhotoHolder there gets its click
            // listener and count text, and no photo binding follows.
            Photo photo = getPhoto(position);
            if (photo == null) {
                if (position == getItemCount() - 1 && holder instanceof MorePhotoHolder) {
                    ((MorePhotoHolder) holder).morePhotoLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotosActivity.start((Activity) context, getUri());
                        }
                    });

                    ((MorePhotoHolder) holder).total.setText(context.getString(R.string.celebrity_header_photo_count, getHeaderPhotoTotal()));
                }
                return;
            }
            if (holder instanceof GridItemViewHolder) {
                final GridItemViewHolder gridHolder = (GridItemViewHolder) holder;
                photo = getPhoto(position);
                if (photo != null && photo.image != null && photo.image.large != null &&
                        !TextUtils.isEmpty(photo.image.large.url)) {
                    gridHolder.image.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition is read at click time, while the tracking payload
                            // uses the position captured at bind time.
                            onPhotoClick(BaseHeaderView.this.data, BaseHeaderView.this.photos,
                                    gridHolder.getAdapterPosition());

                            try {
                                JSONObject data = new JSONObject();
                                data.put("postion", position);
                                if (BaseHeaderView.this.data instanceof Celebrity) {
                                    data.put("celebrity_id", ((Celebrity) BaseHeaderView.this.data).id);
                                    Tracker.trackEvent(BaseHeaderView.this.getContext(), "click_celebrity_top_picture", data.toString());
                                } else if (BaseHeaderView.this.data instanceof Ceremony) {
                                    Tracker.trackEvent(BaseHeaderView.this.getContext(), "click_award_top_picture", data.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ImageLoaderManager.load(photo.image.large.url).fit().centerCrop()
                            .into(gridHolder.image, null);
                }
                // The first tile gets a 20 dp left margin and the last photo tile, at count minus
                // two, gets a 20 dp right margin. Other positions keep the margins already on the
                // layout params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) gridHolder.mImageLayout.getLayoutParams();
                if (position == 0) {
                    layoutParams.setMargins(UIUtils.dp2px(context, 20f),
                            UIUtils.dp2px(context, 1f),
                            UIUtils.dp2px(context, 1f),
                            UIUtils.dp2px(context, 1f));
                } else if (position == getItemCount() - 2) {
                    layoutParams.setMargins(UIUtils.dp2px(context, 1f),
                            UIUtils.dp2px(context, 1f),
                            UIUtils.dp2px(context, 20f),
                            UIUtils.dp2px(context, 1f));
                }
                gridHolder.mImageLayout.setLayoutParams(layoutParams);
            }
        }

        // one extra slot at the end for the "more photos" item
        @Override
        public int getItemCount() {
            // Example: with 7 photos, positions 0 to 6 are photos and position 7 is the trailing
            // tile.
            return super.getItemCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Routed through getPhoto so the trailing slot yields null instead of reaching the
            // base list.
            return getPhoto(position);
        }

        private Photo getPhoto(int position) {
            if (position < getDataCount()) {
                return (Photo) super.getItem(position);
            }
            return null;
        }

    }

    static class GridItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.image_layout)
        ShadowLayout mImageLayout;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the trailing tile that shows the photo total.
     */
    static class MorePhotoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.more_photo_layout)
        LinearLayout morePhotoLayout;

        @BindView(R.id.total)
        TextView total;

        public MorePhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
