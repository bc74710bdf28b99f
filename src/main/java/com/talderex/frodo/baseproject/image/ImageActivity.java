/*
 * Hosts a full-screen pager of photos taken from the starting intent, with a toolbar above and
 * function layers below that slide away or back on an image tap. All static start methods go
 * through buildIntent and add optional extras (tracking source, page uri, or save and watermark
 * options). onCreate reads the save and watermark options into fields, and getItem uses those
 * fields to choose how each ImageFragment is made. photoItems is shared with the pager adapter:
 * its add methods and removeCurrentItem change the list and refresh the pager, while onPageChanged
 * refreshes the counter and description for the selected index.
 */
package com.talderex.frodo.baseproject.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.FrodoCoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.widget.ImageFragmentStatePagerAdapter;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The image viewer: swipes through PhotoBrowserItems, one ImageFragment each. A tap on an image
 * hides or shows the toolbar and the bottom function layers; dragging an image away closes the
 * viewer.
 */
public class ImageActivity extends ShareableActivity implements ImageFragment.ImageViewEventCallBack {

    /**
     * These are the intent extra keys written by the start methods; onCreate reads the image list,
     * position, save and watermark ones.
     */
    public static final String KEY_IMAGE = "image";
    public static final String KEY_CURRENT_ITEM = "current_item";
    public static final String KEY_TRACK_SOURCE = "track_source";
    public static final String KEY_NO_NEED_TO_SAVE = "no_need_to_save";
    public static final String KEY_CAN_SAVE_RAW = "can_save_raw";
    public static final String KEY_WATERMARK_TITLE = "watermark_title";
    public static final String KEY_WATERMARK_POS = "watermark_pos";

    @BindView(R.id.pager)
    public ViewPager mViewPager;
    @BindView(R.id.bottom_layer)
    public View mFunctionLayer;
    @BindView(R.id.functions_layout)
    public LinearLayout mFunctionLayout;
    @BindView(R.id.photo_info)
    public TextView mPhotoInfo;
    @BindView(R.id.view_subject)
    public TextView mViewSubjectBtn;
    @BindView(R.id.divider)
    public View mDivider;
    @BindView(R.id.photo_create_time)
    public TextView mPhotoCreateTime;
    @BindView(R.id.action_bar_layout)
    public FrameLayout mActionBarLayout;
    @BindView(R.id.tool_bar)
    public TitleCenterToolbar mActionBar;
    @BindView(R.id.image_nav)
    public TextView mImageNav;
    @BindView(R.id.more_action)
    public ImageView mMoreAction;
    @BindView(R.id.social_bar)
    public SocialActionWidget mSocialBar;
    @BindView(R.id.overlay_viewpager_container_wrapper)
    public FrodoCoordinatorLayout mOverlayViewPagerLayoutWrapper;
    @BindView(R.id.overlay)
    public View mLayer;

    /**
     * The pager reads this list directly through getCount and getItem, so every change to it must
     * be followed by notifyDataSetChanged.
     */
    public ArrayList<PhotoBrowserItem> photoItems = new ArrayList<>();
    public PhotoPagerAdapter pageAdapter;
    public int currentIndex;
    /**
     * Each group's running slide is kept here so that the next slide of that group can cancel it
     * first.
     */
    public AnimatorSet functionLayerAnimator;
    AnimatorSet actionBarAnimator;
    final RawImageDownloader rawImageDownloader = new RawImageDownloader();
    /**
     * Records whether the bar is meant to be shown; onImageClick toggles on it.
     */
    protected boolean actionBarShown = true;
    protected boolean noNeedToSave;
    protected boolean canSaveRaw;
    protected String watermarkTitle;
    protected String watermarkPosition;

    public static void startByUrl(Activity activity, String url) {
        startWithItem(activity, PhotoBrowserItem.build(url));
    }

    public static void startWithItem(Activity activity, PhotoBrowserItem item) {
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        items.add(item);
        startWithItems(activity, items, 0);
    }

    public static void startWithItemAndUri(Activity activity, PhotoBrowserItem item, String pageUri) {
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        items.add(item);
        startWithPageUri(activity, items, 0, pageUri);
    }

    public static void startWithItems(Activity activity, ArrayList<PhotoBrowserItem> items, int position) {
        activity.startActivity(buildIntent(activity, items, position));
    }

    public static void start(Activity activity, ArrayList<PhotoBrowserItem> items, int position, String trackSource) {
        Intent intent = buildIntent(activity, items, position);
        intent.putExtra(KEY_TRACK_SOURCE, trackSource);
        activity.startActivity(intent);
    }

    public static void startWithPageUri(Activity activity, ArrayList<PhotoBrowserItem> items, int position, String pageUri) {
        Intent intent = buildIntent(activity, items, position);
        intent.putExtra("page_uri", pageUri);
        activity.startActivity(intent);
    }

    public static void startWithWatermark(Activity activity, ArrayList<PhotoBrowserItem> items, int position,
            boolean noNeedToSave, boolean canSaveRaw, String watermarkTitle, String watermarkPosition) {
        Intent intent = buildIntent(activity, items, position);
        intent.putExtra(KEY_NO_NEED_TO_SAVE, noNeedToSave);
        intent.putExtra(KEY_CAN_SAVE_RAW, canSaveRaw);
        intent.putExtra(KEY_WATERMARK_TITLE, watermarkTitle);
        intent.putExtra(KEY_WATERMARK_POS, watermarkPosition);
        activity.startActivity(intent);
    }

    static Intent buildIntent(Activity activity, ArrayList<PhotoBrowserItem> items, int position) {
        Intent intent = new Intent(activity, ImageActivity.class);
        // Every item travels inside the intent as a parcelable extra, so PhotoBrowserItem must be
        // Parcelable.
        intent.putParcelableArrayListExtra(KEY_IMAGE, items);
        intent.putExtra(KEY_CURRENT_ITEM, position);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound against the viewer's own layout: the window also holds the base toolbar.
        View content = setContentViewLayoutResource(R.layout.activity_image);
        ButterKnife.bind(this, content);
        hideToolBar();
        hideDivider();
        initStatusBar();

        Intent intent = getIntent();
        ArrayList<PhotoBrowserItem> items = intent.getParcelableArrayListExtra(KEY_IMAGE);
        if (items != null) {
            // A missing list leaves photoItems empty rather than null, so the index checks below
            // still hold.
            photoItems.addAll(items);
        }
        currentIndex = intent.getIntExtra(KEY_CURRENT_ITEM, 0);
        noNeedToSave = intent.getBooleanExtra(KEY_NO_NEED_TO_SAVE, false);
        canSaveRaw = intent.getBooleanExtra(KEY_CAN_SAVE_RAW, false);
        watermarkTitle = intent.getStringExtra(KEY_WATERMARK_TITLE);
        watermarkPosition = intent.getStringExtra(KEY_WATERMARK_POS);

        setSupportActionBar(mActionBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        // The up arrow closes through onExit rather than through the default up navigation.
        mActionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });

        pageAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pageAdapter.initFragmentMap();
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        // An out-of-range start index falls back to the first photo. For example, index 5 with
        // three items opens item 0.
        if (currentIndex < 0 || currentIndex >= photoItems.size()) {
            currentIndex = 0;
        }
        // false skips the scroll animation. Selecting the page already shown may not fire
        // onPageSelected, which is why onPageChanged is called by hand below.
        mViewPager.setCurrentItem(currentIndex, false);
        // A viewer opened by a photo's uri has no page yet; it adds the photo once it has it.
        if (!photoItems.isEmpty()) {
            onPageChanged(currentIndex);
        }
    }

    protected void initStatusBar() {
    }

    /** The page shown at index: number in the nav text and its description. */
    public void onPageChanged(int index) {
        currentIndex = index;
        // The counter is 1-based: index 2 of five items reads 3/5. A single photo hides the
        // counter.
        if (photoItems.size() > 1) {
            mImageNav.setVisibility(View.VISIBLE);
            mImageNav.setText((index + 1) + "/" + photoItems.size());
        } else {
            mImageNav.setVisibility(View.GONE);
        }
        PhotoBrowserItem item = getCurrentPhotoItem();
        if (item != null && !TextUtils.isEmpty(item.desc)) {
            mPhotoInfo.setVisibility(View.VISIBLE);
            mPhotoInfo.setText(item.desc);
        } else {
            mPhotoInfo.setVisibility(View.GONE);
        }
    }

    public PhotoBrowserItem getCurrentPhotoItem() {
        // The pager's own current item is preferred, so the answer follows swipes. currentIndex
        // covers the time before the views are bound.
        int index = mViewPager != null ? mViewPager.getCurrentItem() : currentIndex;
        if (index >= 0 && index < photoItems.size()) {
            return photoItems.get(index);
        }
        return null;
    }

    /** Drops the shown photo; the viewer closes when none is left. */
    public void removeCurrentItem() {
        int index = mViewPager.getCurrentItem();
        if (index < 0 || index >= photoItems.size()) {
            return;
        }
        photoItems.remove(index);
        if (photoItems.isEmpty()) {
            finish();
            return;
        }
        // Each page was built for its old position, so the made pages are dropped. Because
        // getItemPosition returns POSITION_NONE, the pager then rebuilds every page.
        pageAdapter.reset();
        pageAdapter.notifyDataSetChanged();
        // The same index now holds the next photo, or the view moves back one when the last was
        // removed. For example, removing index 3 of four leaves three photos and shows index 2.
        int next = Math.min(index, photoItems.size() - 1);
        mViewPager.setCurrentItem(next, false);
        onPageChanged(next);
    }

    @Override
    public void onImageClick() {
        // A tap flips both groups together, going by actionBarShown alone.
        if (actionBarShown) {
            hideActionBar();
            hideFunctionLayers(true);
        } else {
            showActionBar();
            showFunctionLayers(true);
        }
    }

    @Override
    public void onImageDismiss() {
        finish();
    }

    /** Touches on the image pages, for subclasses that follow drags (e.g. of a bottom sheet). */
    public void dispatchTouch(MotionEvent event) {
    }

    /** The bar alone; onHideActionBar hides the bar and the function layers. */
    protected void hideActionBar() {
        actionBarShown = false;
        // Slides the bar up by its own height (negative translation) while fading it out.
        animateViews(actionBarAnimator, false, -mActionBarLayout.getHeight(), new View[]{mActionBarLayout});
    }

    /** The bar alone; onShowActionBar shows the bar and the function layers. */
    protected void showActionBar() {
        actionBarShown = true;
        // Uses the same offset as hiding, so the bar starts one height above and slides down to 0.
        animateViews(actionBarAnimator, true, -mActionBarLayout.getHeight(), new View[]{mActionBarLayout});
    }

    protected void onHideActionBar() {
        hideActionBar();
        hideFunctionLayers(true);
    }

    protected void onShowActionBar() {
        showActionBar();
        showFunctionLayers(true);
    }

    protected void hideFunctionLayers(boolean animate) {
        // The whole group moves by the bottom layer's height, even views of another height.
        View[] views = new View[]{mFunctionLayout, mFunctionLayer, mDivider, mSocialBar};
        if (animate) {
            animateViews(functionLayerAnimator, false, mFunctionLayer.getHeight(), views);
        } else {
            // Without animation only visibility changes; translation and alpha are left as they
            // are.
            for (View v : views) {
                v.setVisibility(View.GONE);
            }
        }
    }

    protected void showFunctionLayers(boolean animate) {
        View[] views = new View[]{mFunctionLayout, mFunctionLayer, mDivider, mSocialBar};
        if (animate) {
            animateViews(functionLayerAnimator, true, mFunctionLayer.getHeight(), views);
        } else {
            for (View v : views) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Slides views in (show) from, or out to, translationY offset, fading them with it.
     */
    protected void animateViews(AnimatorSet running, final boolean show, int offset, final View[] views) {
        // Cancelling also runs onAnimationEnd, so a cancelled hide still turns its views GONE and
        // resets them before a new show sets them visible again.
        if (running != null) {
            running.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        for (View v : views) {
            if (v == null) {
                continue;
            }
            if (show) {
                // Shown views are made visible before the slide so it can be seen; hidden views
                // stay visible until the end listener runs.
                v.setVisibility(View.VISIBLE);
            }
            // Show runs from offset to 0 and from transparent to opaque, and hide runs the
            // reverse. For example, with a 120 px bar, hiding moves it from 0 to -120.
            animators.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, show ? offset : 0, show ? 0 : offset));
            animators.add(ObjectAnimator.ofFloat(v, View.ALPHA, show ? 0f : 1f, show ? 1f : 0f));
        }
        set.playTogether(animators);
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a hide, views are made GONE and their translation and alpha are reset, so
                // a later non-animated show brings them back in place.
                if (!show) {
                    for (View v : views) {
                        if (v != null) {
                            v.setVisibility(View.GONE);
                            v.setTranslationY(0);
                            v.setAlpha(1f);
                        }
                    }
                }
            }
        });
        // The first view decides which field keeps the set. Only the bar's array starts with
        // mActionBarLayout; every other call counts as the function group.
        if (views.length > 0 && views[0] == mActionBarLayout) {
            actionBarAnimator = set;
        } else {
            functionLayerAnimator = set;
        }
        set.start();
    }

    /**
     * The pages: one ImageFragment for each of photoItems.
     */
    public class PhotoPagerAdapter extends ImageFragmentStatePagerAdapter {

        PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PhotoBrowserItem item = photoItems.get(position);
            // The watermark options win over the no-save mode: either string being non-empty picks
            // the watermark page, which also carries the save flags.
            if (!TextUtils.isEmpty(watermarkTitle) || !TextUtils.isEmpty(watermarkPosition)) {
                return ImageFragment.newWatermarkInstance(item, 0, noNeedToSave, canSaveRaw,
                        watermarkTitle, watermarkPosition);
            }
            if (noNeedToSave) {
                return ImageFragment.newInstanceNoSave(item, canSaveRaw);
            }
            return ImageFragment.newInstance(item, 0);
        }

        @Override
        public int getCount() {
            return photoItems.size();
        }

        public void add(PhotoBrowserItem item) {
            // Changes the shared list first, then lets the pager recount.
            photoItems.add(item);
            notifyDataSetChanged();
        }

        public void addAll(List<PhotoBrowserItem> items) {
            photoItems.addAll(items);
            notifyDataSetChanged();
        }

        /** Puts items before the current ones (e.g. an earlier page of an album). */
        public void addAllToFront(List<PhotoBrowserItem> items) {
            // Prepending shifts the index of every existing item, so the pages made for the old
            // positions are dropped before the pager is told.
            photoItems.addAll(0, items);
            reset();
            notifyDataSetChanged();
        }

        public void clear() {
            photoItems.clear();
            notifyDataSetChanged();
        }

        /** Forgets the pages made so far, so every page is made again for its new position. */
        public void reset() {
            fragments.clear();
            savedStates.clear();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes the pager drop and rebuild all pages on each
            // notifyDataSetChanged, so no page stays at a stale position after an insert or a
            // removal.
            return POSITION_NONE;
        }
    }
}
