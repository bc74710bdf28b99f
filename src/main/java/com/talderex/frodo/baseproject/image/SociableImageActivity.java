/*
 * Shows photos in a swipeable viewer with a social bar at the bottom and a draggable bottom sheet
 * that pages between four fragments (StructCommentsFragment, ReactionsFragment, ResharesFragment,
 * CollectionsFragment). The static launchers pass either one photo URI, which onCreate fetches
 * from the server, or a prebuilt photo list with a SociablePolicy; the policy decides what is
 * sociable, shareable, loadable and settable as cover. Page changes run through onPageChanged into
 * updateSocialBar, which refreshes text, menus, title and counts, and into animateActionBar, which
 * pages in neighbours through loadPhotoList. The four count fields feed the bar, the tab views and
 * the Photo objects. Bus events keep those counts current: the activity registers for them in
 * onCreate and unregisters in onDestroy.
 */
package com.talderex.frodo.baseproject.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.Constants;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.EditTextActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.SocialActionWidget;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.comment.BaseCommentsFragment;
import com.talderex.frodo.structure.comment.StructCommentsFragment;
import com.talderex.frodo.structure.fragment.CollectionsFragment;
import com.talderex.frodo.structure.fragment.ReactionsFragment;
import com.talderex.frodo.structure.fragment.ResharesFragment;
import com.talderex.frodo.structure.helper.ViewPagerStatusHelper;
import com.talderex.frodo.structure.model.CollectionItem;
import com.talderex.frodo.structure.view.StructureTabView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;
import com.trafi.anchorbottomsheetbehavior.BottomSheetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SociableImageActivity extends ImageActivity implements
        PagerSlidingTabStrip.NotifyDataSetCallback, SocialActionWidget.TouchEventDelegate,
        BaseCommentsFragment.ClickCommentItemListener {
    /**
     * setupFragments compares the incoming photo against lastPhotoId and lastStatusId and skips
     * the rebuild on a match, so swiping between photos of one status keeps the same tab
     * fragments; both ids are overwritten on every rebuild.
     */
    private String lastPhotoId;
    private String lastStatusId;
    /**
     * Comes from the comment_pos extra and defaults to -1. setupFragments passes it to
     * StructCommentsFragment. While it is 0 or more, the first updateSocialBar that sets up the
     * bar opens the overlay and resets it to -1, so the overlay opens only once.
     */
    private int commentPos;

    public View viewPagerContainer;
    public PagerSlidingTabStrip tabLayout;
    public HackViewPager viewPager;
    public View bottomSheetOverlay;

    View decorView;

    /**
     * The static block fills this list once, when the class loads, and every instance shares it.
     * setupFragments hands it to the adapter beside a four-fragment list, so a title and a
     * fragment pair up by index.
     */
    public static List<String> tabTitles = new ArrayList<>();
    public ViewPagerStatusHelper.StructureFragmentAdapter fragmentAdapter;

    MenuItem addDescItem;
    MenuItem deleteItem;
    MenuItem setCoverItem;

    static {
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_comment_title));
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_zan_title));
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_share_title));
        tabTitles.add(AppContext.getApplication().getString(R.string.cs_collect_title));
    }

    /**
     * Drives the viewPagerContainer panel. Its state field is compared against 3, which
     * showOverlay requests, and 4, which hideOverlay and onCreate request, as well as 5 and 6, in
     * the callback, touch and click code.
     */
    protected AnchorBottomSheetBehavior bottomSheetBehavior;
    /**
     * Hold the counts last applied through setSocialCounts or applyCounts. The bus handlers step
     * these fields up or down and then copy them onto the bar, the tab views and the matching
     * Photo objects.
     */
    protected int commentCount;
    protected int reactCount;
    protected int reshareCount;
    protected int collectionCount;

    private String ugcType;

    /**
     * Sentinel -1 for extPosition, photoPosition, currentIndex2 and totalCount. It is public,
     * static and not final, so every instance compares against the same shared value.
     */
    public static int unsetPosition = -1;

    /**
     * Comes from the policy extra, or is built by createPolicy from the photo's owner when the
     * extra is absent. Until that happens, methods that read it guard against null.
     */
    SociablePolicy policy;
    String photoUri;
    /**
     * The starting photo position. It comes from the ext_position extra and is overridden by a
     * position query parameter on photoUri. It is used as the numbering start when the policy does
     * not vouch for the photo positions.
     */
    int extPosition = unsetPosition;
    /**
     * The current photo's position, plus one when hasAvatar is set. updateTitle, isShareEnabled
     * and the avatar checks read it.
     */
    int photoPosition = unsetPosition;
    /**
     * The last pager index seen. onPageChanged compares the new index with it to tell a forward
     * swipe from a backward one.
     */
    int currentIndex2 = unsetPosition;
    /**
     * The known total number of photos. It comes from the total query parameter, the policy, the
     * list size, or PhotoList.total from the server, and removePhotoAt decrements it. While it is
     * unset, canLoadMore refuses and the title shows 1 of 1.
     */
    int totalCount = unsetPosition;
    /**
     * Set when loadPhotoList issues a request and cleared in its listeners; any further call while
     * it is set returns without loading.
     */
    boolean loading = false;
    /**
     * When true, photoPosition is shifted by one, the title is blank and sharing is off at
     * photoPosition 0, and the function layers stay hidden at pager index 0.
     */
    boolean hasAvatar = false;

    /**
     * The photo the social bar was last set up for. updateSocialBar compares against it to avoid
     * re-binding the bar, and updatePhoto uses its status id to skip overwriting photos of the
     * same status.
     */
    private Photo currentPhoto;

    /**
     * Puts the same URI under both photo_uri and page_uri. onCreate sees a non-empty photo_uri and
     * fetches that single photo from the server.
     */
    public static void launch(Activity from, String uri) {
        Intent starter = new Intent(from, SociableImageActivity.class);
        starter.putExtra("photo_uri", uri);
        starter.putExtra("page_uri", uri);
        from.startActivity(starter);
    }

    /**
     * Besides the URI, passes ugc_type, whose prefix picks the first tab in selectInitialTab. It
     * also passes comment_pos, and a value of 0 or more makes updateSocialBar open the comment
     * overlay.
     */
    public static void launchWithUgc(Activity from, String uri, int uriPosition, String ugcType) {
        Intent starter = new Intent(from, SociableImageActivity.class);
        starter.putExtra("photo_uri", uri);
        starter.putExtra("page_uri", uri);
        starter.putExtra("ugc_type", ugcType);
        starter.putExtra("comment_pos", uriPosition);
        from.startActivity(starter);
    }

    /**
     * With a null starter this is plain launch. Otherwise both intents start as one stack with
     * starter beneath the viewer, so leaving the viewer lands on starter.
     */
    public static void launchWithIntent(Activity from, String uri, Intent starter) {
        if (starter == null) {
            launch(from, uri);
            return;
        }
        Intent newTask = new Intent(from, SociableImageActivity.class);
        newTask.putExtra("photo_uri", uri);
        newTask.putExtra("page_uri", uri);
        Intent[] intents = new Intent[2];
        intents[0] = starter;
        intents[1] = newTask;
        from.startActivities(intents);
    }

    /**
     * Same as launchPhotosFull with start 0 and no avatar slot.
     */
    public static void launchPhotos(Activity from,
                                    ArrayList<Photo> photos, SociablePolicy policy,
                                    int initPosition) {
        launchPhotosFull(from, photos, policy, initPosition, 0, false);
    }

    public static void launchPhotosWithAvatar(Activity from,
                                              ArrayList<Photo> photos, SociablePolicy policy,
                                              int initPosition, boolean hasAvatar) {
        launchPhotosFull(from, photos, policy, initPosition, 0, hasAvatar);
    }

    public static void launchPhotosAtIndex(Activity from,
                                           ArrayList<Photo> photos, SociablePolicy policy,
                                           int initPosition, int start) {
        launchPhotosFull(from, photos, policy, initPosition, start, false);
    }

    /**
     * A null policy becomes a DefaultSocialPolicy. When policy.positionValid() is true the browser
     * items are built from the photos alone; otherwise they are built with start, which the
     * list-numbering code elsewhere uses as the first position. initPosition is sent as both
     * current_item and ext_position.
     */
    public static void launchPhotosFull(Activity from,
                                        ArrayList<Photo> photos, SociablePolicy policy,
                                        int initPosition, int start, boolean hasAvatar) {
        Intent starter = new Intent(from, SociableImageActivity.class);
        if (policy == null) {
            policy = new DefaultSocialPolicy();
        }
        if (policy.positionValid()) {
            starter.putExtra("image", policy.buildPhotosBrowserItems(photos));
        } else {
            starter.putExtra("image", policy.buildPhotosBrowserItems(photos, start));
        }
        starter.putExtra("current_item", initPosition);
        starter.putExtra("ext_position", initPosition);
        starter.putExtra("policy", policy);
        starter.putExtra("has_avatar", hasAvatar);
        // Writes the whole intent into a temporary Parcel only to read its byte size, then
        // recycles it. Above 400000 bytes a tracking event is sent, but the launch still goes
        // ahead.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(starter, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        if (size > 400000) {
            Tracker.trackEvent(from, "parcel_limit", "size");
        }

        from.startActivityForResult(starter, 106);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ViewPagerStatusHelper();

        decorView = getWindow().getDecorView();

        viewPagerContainer = findViewById(R.id.overlay_viewpager_container);
        tabLayout = findViewById(R.id.overlay_tab_layout);

        viewPager = findViewById(R.id.overlay_view_pager);
        bottomSheetOverlay = findViewById(R.id.bottom_sheet_overlay);
        // Sets up the sheet: it cannot be hidden, it stops 48dp from the top, it peeks 50dp, and
        // it starts in state 4. The anchor offset is the screen height minus the status bar minus
        // the peek, for example 2000 - 60 - 150 = 1790px at 3x density.
        bottomSheetBehavior = AnchorBottomSheetBehavior.from(viewPagerContainer);
        bottomSheetBehavior.hideable = false;
        bottomSheetBehavior.expandedOffset = UIUtils.dp2px(this, 48);

        bottomSheetBehavior.setPeekHeight(peekHeight());

        bottomSheetBehavior.setAnchorOffset(UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this) - peekHeight());
        bottomSheetBehavior.setState(4);
        bottomSheetBehavior.skipCollapsed = false;
        bottomSheetBehavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {

            // States 5 and 4 hide the dim overlay, reset the bar to mode 0 and the white theme,
            // and leave the wrapper invisible with alpha 1. State 3 picks mode 1 on the comment
            // tab, else mode 0. Any other state shows the overlay and restores a wrapper that
            // dispatchTouch left at alpha 0.
            @Override
            public final void onStateChanged(View bottomSheet, int newState) {
                if (newState == 5 || newState == 4) {
                    bottomSheetOverlay.setVisibility(View.GONE);
                    mSocialBar.setActionMode(0, false, true);
                    mOverlayViewPagerLayoutWrapper.setVisibility(View.INVISIBLE);
                    mOverlayViewPagerLayoutWrapper.setAlpha(1);
                    mSocialBar.switchToWhiteTheme();
                } else if (newState == 3) {
                    bottomSheetOverlay.setVisibility(View.VISIBLE);
                    if (isCommentTabSelected()) {
                        mSocialBar.setActionMode(1, true, true);
                    } else {
                        mSocialBar.setActionMode(0, true, true);
                    }
                } else {
                    bottomSheetOverlay.setVisibility(View.VISIBLE);

                    // dispatchTouch makes the wrapper visible at alpha 0 on ACTION_DOWN. This
                    // restores it to full alpha, with the black bar theme, once the sheet actually
                    // starts moving.
                    if (mOverlayViewPagerLayoutWrapper.getVisibility() == View.VISIBLE && mOverlayViewPagerLayoutWrapper.getAlpha() == 0) {
                        mOverlayViewPagerLayoutWrapper.setAlpha(1);
                        mSocialBar.switchToBlackTheme();
                    }

                }
            }

            @Override
            public final void onSlide(View bottomSheet, float slideOffset) {
                setOverlayAlpha(slideOffset);
            }
        });

        // The policy is null when the activity was launched by URI; it is created later from the
        // fetched photo.
        photoUri = getIntent().getStringExtra("photo_uri");
        ugcType = getIntent().getStringExtra("ugc_type");
        policy = getIntent().getParcelableExtra("policy");
        extPosition = getIntent().getIntExtra("ext_position", unsetPosition);
        hasAvatar = getIntent().getBooleanExtra("has_avatar", false);
        commentPos = getIntent().getIntExtra("comment_pos", -1);
        if (BaseProjectModuleApplication.debugMode) {
            LogUtils.debug("SociableImageActivity", "photoUri=" + photoUri
                    + ", policy=" + policy
                    + ", photoUriPosition=" + extPosition);
        }

        // Registration must come before the photo request below, because postAlbumPhotoEvent on
        // success posts an event that this activity also handles.
        BusProvider.getBus().register(this);

        if (mActionBar != null) {
            mActionBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            mActionBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExit();
                }
            });
        }

        // Replaces the social bar divider's background and makes it 1dp tall.
        mSocialBar.mDivider.setBackgroundResource(R.drawable.divider_line);
        ViewGroup.LayoutParams params = mSocialBar.mDivider.getLayoutParams();
        params.height = UIUtils.dp2px(this, 1);
        mSocialBar.mDivider.setLayoutParams(params);

        // A non-empty photoUri means a single photo is fetched from the server. An empty one means
        // the intent already carries photo items, and the current item is used directly.
        if (!TextUtils.isEmpty(photoUri)) {
            // Query parameters override the extras. For example, "...?position=7&total=30" gives
            // extPosition 7 and totalCount 30. A value that does not parse leaves the earlier
            // value in place.
            String positionParam = Uri.parse(photoUri).getQueryParameter("position");
            if (!TextUtils.isEmpty(positionParam)) {
                try {
                    extPosition = Integer.parseInt(positionParam);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String totalParam = Uri.parse(photoUri).getQueryParameter("total");
            if (!TextUtils.isEmpty(totalParam)) {
                try {
                    totalCount = Integer.parseInt(totalParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            HttpRequest photoRequest = BaseApi.getPhoto(photoUri,
                    new Listener<Photo>() {
                        @Override
                        public void onSuccess(Photo photo) {
                            // Responses that arrive after finish() are dropped. A photo without an
                            // image shows a toast and closes the viewer.
                            if (isFinishing()) {
                                return;
                            }

                            if (BaseProjectModuleApplication.debugMode) {
                                Log.d("SociableImageActivity",
                                        "photo position=" + photo.position);
                            }

                            if (photo.image == null) {
                                Toaster.showAltTextRes(SociableImageActivity.this,
                                        R.string.toaster_error_photo_no_image, this);
                                finish();
                                return;
                            }
                            // Creates the policy from the photo's owner if the intent did not
                            // supply one. It then adds exactly one browser item, numbered from
                            // extPosition, or 0 when that is unset, unless the policy vouches for
                            // the photo's own position.
                            postAlbumPhotoEvent(photo);
                            if (policy == null) {
                                policy = createPolicy(photo);
                            }
                            policy.attachToActivity(SociableImageActivity.this);
                            if (policy.positionValid()) {
                                pageAdapter.add(policy.buildPhotoBrowserItem(photo));
                            } else {
                                pageAdapter.add(policy.buildPhotoBrowserItem(photo,
                                        extPosition != unsetPosition ? extPosition : 0));
                            }

                            // Takes the position from the item just made current, then binds the
                            // bar and asks fillPhotoList for the surrounding photos.
                            photoPosition = getCurrentPhotoItem().photo.position;
                            updateSocialBar();
                            fillPhotoList();
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (isFinishing()) {
                                return true;
                            }
                            // Only API error code 1063 closes the viewer; other errors leave it
                            // open.
                            if (error.apiError != null && error.apiError.code == 1063) {
                                finish();
                            }
                            return false;
                        }
                    });
            photoRequest.body = this;
            addRequest(photoRequest);
        } else {
            // With no usable item the activity finishes before a policy is attached.
            PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
            if (photoBrowserItem == null) {
                finish();
                return;
            }
            if (this.policy == null) {
                this.policy = createPolicy(photoBrowserItem.photo);
            }
            this.policy.attachToActivity(this);

            // The policy's initial total is used here, and the avatar slot shifts photoPosition by
            // one.
            totalCount = this.policy.getInitialTotalCount();
            photoPosition = getCurrentPhotoItem().photo.position;
            //have avatar
            if (hasAvatar) {
                photoPosition++;
            }
            // Seeds currentIndex2 so that the first onPageChanged can tell the swipe direction.
            currentIndex2 = mViewPager.getCurrentItem();
            // A single item asks fillPhotoList for its neighbours. At the first or last index,
            // animateActionBar tries to load earlier or later photos. When the policy disables
            // load-more, animateActionBar returns at once, so only the total is pinned to the list
            // size.
            if (photoItems != null && photoItems.size() > 0) {
                if (photoItems.size() == 1) {
                    fillPhotoList();
                } else if (currentIndex == 0) {
                    animateActionBar(false);

                    if (!this.policy.enableLoadMore()) {
                        totalCount = photoItems.size();
                    }
                } else if (currentIndex == photoItems.size() - 1) {
                    animateActionBar(true);

                    if (!this.policy.enableLoadMore()) {
                        totalCount = photoItems.size();
                    }
                }
            }

            showActionBar();

            updateSocialBar();
        }
    }


    /**
     * Sets the counts on the bar, then stores them and mirrors them onto the tab views through
     * applyCounts.
     */
    private void setSocialCounts(int comments, int zans, int shares, int collections,
                                 boolean isCollected) {
        mSocialBar.setCommentCount(comments);
        mSocialBar.setReactCount(zans);
        mSocialBar.setReshareCount(shares);
        mSocialBar.setCollectionCount(collections);
        mSocialBar.setCollectChecked(isCollected);
        applyCounts(comments, zans, shares, collections);
    }

    /**
     * The tab setters do nothing until setupFragments has created fragmentAdapter.
     * onNotifyDataSetChanged calls this again later so the tab views catch up with the stored
     * counts.
     */
    private void applyCounts(int comments, int zans, int shares, int collections) {
        commentCount = comments;
        reactCount = zans;
        reshareCount = shares;
        collectionCount = collections;

        setCommentTabCount(commentCount);
        setReactTabCount(reactCount);
        setReshareTabCount(reshareCount);
        setCollectionTabCount(collectionCount);
    }

    /**
     * Binds the bar to the current photo. Its URI is what the bus handlers match events against.
     * Posting is muted when comments are not allowed, any mode change other than 2 hides the
     * layer, and tapping the dim overlay collapses the sheet. The drag line shown here is what
     * dispatchTouch requires before it drags the sheet.
     */
    private void setupSocialBar() {
        PhotoBrowserItem item = getCurrentPhotoItem();
        if (item == null) {
            return;
        }
        Photo photo = item.photo;
        mSocialBar.setUri(photo.uri);
        mSocialBar.setOnActionListener(new PhotoSocialActionAdapter(photo));
        mSocialBar.setMuteStatus(!photo.mAllowComment);
        mSocialBar.setOnActionModeChangeListener(new SocialActionWidget.OnActionModeChangeListener() {
            @Override
            public final void onActionModeChanged(int actionMode) {
                if (actionMode != 2) {
                    hideLayer();
                }
            }
        });

        mSocialBar.setTouchEventDelegate(this);
        mSocialBar.switchToWhiteTheme();
        bottomSheetOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });

        showPhotoCounts(photo);
        mSocialBar.showDragLine();
    }

    /**
     * A reactionType above zero marks the react button as checked.
     */
    private void showPhotoCounts(Photo photo) {
        if (photo == null) return;

        mSocialBar.setReactChecked(photo.reactionType > 0);

        setSocialCounts(photo.commentsCount,
                photo.reactionsCount, photo.resharesCount, photo.collectionsCount, photo.isCollected);
    }

    /**
     * Does nothing when the same photo id, or the same status id, was the last one built, so
     * photos of one status share one set of tabs. All four fragments are keyed by photo.uri.
     */
    private void setupFragments(Photo photo) {
        if (photo == null) return;

        if (TextUtils.equals(lastPhotoId, photo.id)) {
            return;
        }

        if (photo.status != null && TextUtils.equals(lastStatusId, photo.status.id)) {
            return;
        }

        lastPhotoId = photo.id;
        if (photo.status != null) {
            lastStatusId = photo.status.id;
        } else {
            lastStatusId = null;
        }


        String subjectId = photo.uri;
        List<Fragment> fragmentList = new ArrayList<>();
        StructCommentsFragment commentsFragment = StructCommentsFragment.newInstance(subjectId,
                commentPos, true);
        // Only photos that are BaseFeedableItem instances pass their author to the comments
        // fragment.
        if (photo instanceof BaseFeedableItem) {
            commentsFragment.setUser(photo.getAuthor());
        }
        commentsFragment.setItemClickListener(this);
        fragmentList.add(commentsFragment);
        fragmentList.add(ReactionsFragment.newInstance(subjectId));
        ResharesFragment resharesFragment = ResharesFragment.newInstance(subjectId);
        // The reshares fragment is hidden when the photo does not allow comments.
        resharesFragment.setHidden(!photo.mAllowComment);
        fragmentList.add(resharesFragment);
        fragmentList.add(CollectionsFragment.newInstance(subjectId));

        fragmentAdapter = new ViewPagerStatusHelper.StructureFragmentAdapter(
                this, getSupportFragmentManager(), tabTitles, fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        // Keeps every page alive: with four fragments the offscreen limit is 3, so no tab fragment
        // is destroyed while swiping.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount() - 1);
        tabLayout.setViewPager(viewPager);
        tabLayout.setNotifyDataSetCallback(this);
        // Page changes reach onTabSelected through BottomSheetViewPagerListener, which is given
        // the pager and its bottom sheet parent found by findBottomSheetParent.
        tabLayout.setOnPageChangeListener(
                new BottomSheetUtils.BottomSheetViewPagerListener(viewPager,
                        BottomSheetUtils.findBottomSheetParent(viewPager), new ViewPager.OnPageChangeListener() {
                    @Override
                    public final void onPageSelected(int position) {
                        onTabSelected(position);
                    }


                    @Override
                    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public final void onPageScrollStateChanged(int state) {

                    }
                }));

        // Selecting the tab is posted so it runs after layout, when selectInitialTab can count the
        // pager's children.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                selectInitialTab();
            }
        });
    }

    /**
     * Also true when the pager is not bound yet, so early callers default to comment behaviour.
     */
    public final boolean isCommentTabSelected() {
        return viewPager == null ||
                viewPager.getCurrentItem() == 0;
    }

    /**
     * Logs a tab click event when there is a current photo: positions 0, 1 and 2 get their own
     * names and any other position gets the fourth. It then marks only the chosen tab title as
     * selected. While the overlay is visible and the sheet is in state 3, the bar mode follows the
     * same rule as the sheet callback.
     */
    private void onTabSelected(int position) {
        if (fragmentAdapter == null) {
            return;
        }

        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();

        if (photoBrowserItem != null) {
            try {
                JSONObject clickJson = new JSONObject();
                if (position == 0) {
                    clickJson.put("tab", "reply");
                } else if (position == 1) {
                    clickJson.put("tab", "like");
                } else if (position == 2) {
                    clickJson.put("tab", "reshare");
                } else {
                    clickJson.put("tab", "doulist");
                }

                clickJson.put("item_type", "photo");
                Tracker.trackEvent(this, "click_interact_tab", clickJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < fragmentAdapter.getCount(); i++) {
            // Assumes the strip creates StructureTabView tabs; any other tab type would fail the
            // cast.
            StructureTabView tab = (StructureTabView) tabLayout.getTabAt(i);
            if (position == i) {
                tab.setTitleSelected(true);
            } else {
                tab.setTitleSelected(false);
            }
        }

        boolean isCommentTab = isCommentTabSelected();

        boolean isExpanded = mOverlayViewPagerLayoutWrapper.getVisibility() == View.VISIBLE;

        if (isExpanded && bottomSheetBehavior.state == 3) {
            if (isCommentTab) {
                mSocialBar.setActionMode(1, true, true);
            } else {
                mSocialBar.setActionMode(0, true, true);
            }
        }
    }


    @Override
    protected final void showFunctionLayers(boolean show) {
        if (show) {
            animateViews(functionLayerAnimator, true, mFunctionLayer.getHeight(),
                    new View[]{mFunctionLayout, mFunctionLayer, mDivider, mSocialBar});
        } else {
            mFunctionLayout.setVisibility(View.VISIBLE);
            mFunctionLayer.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mSocialBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        try {
            if (mSocialBar.isDragLineVisible() && bottomSheetBehavior != null &&
                    bottomSheetBehavior.state != 3) {
                PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();

                if (photoBrowserItem == null) return;

                setupFragments(photoBrowserItem.photo);

                // On ACTION_DOWN, stores the touch Y in the behaviour and clears
                // touchingScrollingChild so the drag starts fresh. It also shows the wrapper at
                // alpha 0 so nothing is visible until the sheet callback reports movement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomSheetBehavior.initialY = (int) event.getY();
                    bottomSheetBehavior.touchingScrollingChild = false;

                    mOverlayViewPagerLayoutWrapper.isDragging = true;
                    mOverlayViewPagerLayoutWrapper.setVisibility(View.VISIBLE);
                    mOverlayViewPagerLayoutWrapper.setAlpha(0);
                }

                mOverlayViewPagerLayoutWrapper.onTouchEvent(event);

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent
                        .ACTION_CANCEL) {
                    mOverlayViewPagerLayoutWrapper.isDragging = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every ACTION_UP and ACTION_CANCEL in the window ends the wrapper's drag and reaches the
        // wrapper, even when the finger lifts outside the social bar. The event then continues
        // through normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mOverlayViewPagerLayoutWrapper.isDragging = false;
            mOverlayViewPagerLayoutWrapper.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The dim overlay's alpha follows the slide offset, and the drag line moves up by the offset
     * times the travel. For example, with parentHeight 1800 and a peek of 150, an offset of 0.5
     * moves it by -825px.
     */
    protected final void setOverlayAlpha(float slideOffset) {
        bottomSheetOverlay.setAlpha(slideOffset);

        if (mSocialBar != null) {
            mSocialBar.setDragLineOffset(-(int) (slideOffset * (bottomSheetBehavior.parentHeight -
                    bottomSheetBehavior.getPeekHeight())));
        }
    }

    /**
     * 50dp converted with the application context, so the static callers in onCreate get the same
     * peek height for setPeekHeight and the anchor.
     */
    private static int peekHeight() {
        return UIUtils.dp2px(AppContext.getApplication(), 50);
    }

    /**
     * Prefers the launch URI, then the first loaded photo's URI, then whatever the parent class
     * supplies.
     */
    @Override
    public String getSpareActivityUri() {
        if (!TextUtils.isEmpty(photoUri)) {
            return photoUri;
        }
        if (photoItems != null && photoItems.size() > 0 && photoItems.get(0).photo != null) {
            return photoItems.get(0).photo.uri;
        }
        return super.getSpareActivityUri();
    }

    /**
     * Always returns true. Editing the description needs a login and a current photo; the edited
     * text comes back through onActivityResult.
     */
    protected final boolean handleMenuItem(MenuItem item) {
        final PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
        if (item.getItemId() == R.id.add_desc) {
            if (FrodoAccountManager.getInstance().isLogin() && photoBrowserItem != null &&
                    photoBrowserItem.photo != null) {
                EditTextActivity.launch(this, photoBrowserItem.photo.description,
                        getString(R.string.menu_album_photo_desc));
            }
            return true;
        } else if (item.getItemId() == R.id.delete) {
            if (FrodoAccountManager.getInstance().isLogin() && photoBrowserItem != null &&
                    photoBrowserItem.photo != null) {
                // Captures the item and pager index when the menu is used. On success it posts
                // event 1037 with the photo, tells the policy, and removes the current item.
                // removePhotoAt then shifts the positions of the later photos and refreshes the
                // title. The viewer finishes once no photos remain.
                final PhotoBrowserItem holderItem = getCurrentPhotoItem();
                if (holderItem != null) {
                    final int currentItemIndex = mViewPager.getCurrentItem();
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.sure_to_delete_photo))
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress(R.string.fetch_item_please_wait);
                                    HttpRequest request = BaseApi.deletePhoto(
                                            holderItem.photo.uri, new Listener<Void>() {
                                                @Override
                                                public void onSuccess(Void v) {
                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    dismissDialog();
                                                    if (photoItems == null || pageAdapter == null) {
                                                        return;
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("photo", getCurrentPhotoItem().photo);
                                                    BusProvider.getBus().post(new BusProvider.BusEvent(1037, bundle));
                                                    if (policy != null) {
                                                        policy.deletePhoto(getCurrentPhotoItem().photo);
                                                    }

                                                    removeCurrentItem();
                                                    removePhotoAt(currentItemIndex);
                                                    if (photoItems.size() == 0) {
                                                        finish();
                                                    }
                                                }
                                            }, new ErrorListener() {
                                                @Override
                                                public boolean onError(FrodoError error) {
                                                    dismissDialog();
                                                    return false;
                                                }
                                            });
                                    request.body = this;
                                    addRequest(request);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            } else {
                // Shown when the user is not logged in or there is no current photo to delete.
                Toaster.showAltTextRes(this, R.string.empty_album, this);
            }
            return true;
        }else if (item.getItemId() == R.id.set_cover) {
            // No login check. On success the policy is told about the new cover and a toast shows
            // for 1500ms; a failure shows a toast too. The request goes straight to FrodoApi
            // instead of through addRequest.
            final PhotoBrowserItem coverItem = getCurrentPhotoItem();
            if (coverItem != null) {
                HttpRequest.Builder<Void> builder = BaseApi.setCover(coverItem.photo.uri);
                builder.listener = new Listener<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        Toaster.showTextResForDuration(SociableImageActivity.this,
                                R.string.set_album_cover_successfully, 1500,
                                SociableImageActivity.this);
                        if (policy != null) {
                            policy.setCover(coverItem.photo);
                        }
                    }
                };
                builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        Toaster.showAltTextRes(SociableImageActivity.this, R.string.set_album_cover_failed, this);
                        return true;
                    }
                };

                builder.body = this;
                HttpRequest req = builder.build();
                FrodoApi.getInstance().submit(req);
            }
            return true;
        }
        return true;
    }


    @SuppressLint("NewApi")
    final void updateSocialBar() {
        if (policy == null || !policy.enableSociable()) {
            hideFunctionLayers(false);
            return;
        }

        showFunctionLayers(false);
        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
        if (photoBrowserItem == null) {
            hideFunctionLayers(false);
            return;
        }

        if (mFunctionLayout.getVisibility() == View.VISIBLE) {
            final Photo photo = photoBrowserItem.photo;
            updatePhoto(photo);

            // The subject button appears only when the policy enables a home action and gives a
            // non-empty label. Its click passes the photo captured here to policy.homeAction.
            if (this.policy != null && this.policy.enableHomeAction()) {
                if (!TextUtils.isEmpty(this.policy.getHomeActionString())) {
                    mViewSubjectBtn.setVisibility(View.VISIBLE);
                    mViewSubjectBtn.setText(this.policy.getHomeActionString());
                    mViewSubjectBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SociableImageActivity.this.policy.homeAction(photo);
                        }
                    });
                } else {
                    mViewSubjectBtn.setVisibility(View.GONE);
                    mViewSubjectBtn.setOnClickListener(null);
                }
            } else {
                mViewSubjectBtn.setVisibility(View.GONE);
                mViewSubjectBtn.setOnClickListener(null);
            }

            // The overflow button appears only for the signed-in user's own photo that belongs to
            // no status.
            if (Utils.isCurrentUser(photo.author) && photo.status == null) {
                mMoreAction.setVisibility(View.VISIBLE);
                mMoreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PopupMenu popupMenu = new PopupMenu(SociableImageActivity.this, mMoreAction);
                        Menu moreMenu = popupMenu.getMenu();
                        popupMenu.getMenuInflater().inflate(R.menu.activity_album_photo, moreMenu);

                        addDescItem = moreMenu.findItem(R.id.add_desc);
                        deleteItem = moreMenu.findItem(R.id.delete);
                        setCoverItem = moreMenu.findItem(R.id.set_cover);
                        // Each menu item is shown only when the current photo's author id matches
                        // getActiveUserId; setting the cover also needs policy.canSetCover(). The
                        // popup opens only if some item is visible, and a chosen item goes to
                        // handleMenuItem.
                        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
                        if (photoBrowserItem != null) {
                            final User photoAuthor = photoBrowserItem.photo.getAuthor();
                            if (photoAuthor != null && TextUtils.equals(photoAuthor.id, getActiveUserId())) {
                                if (addDescItem != null) {
                                    addDescItem.setVisible(true);
                                }
                                if (deleteItem != null) {
                                    deleteItem.setVisible(true);
                                }
                                if (policy != null && policy.canSetCover() && setCoverItem != null ) {
                                    setCoverItem.setVisible(true);
                                } else if(setCoverItem != null) {
                                    setCoverItem.setVisible(false);
                                }
                            } else {
                                if (addDescItem != null) {
                                    addDescItem.setVisible(false);
                                }
                                if (deleteItem != null) {
                                    deleteItem.setVisible(false);
                                }
                                if (setCoverItem != null) {
                                    setCoverItem.setVisible(false);
                                }
                            }
                        } else {
                            if (addDescItem != null) {
                                addDescItem.setVisible(false);
                            }
                            if (deleteItem != null) {
                                deleteItem.setVisible(false);
                            }
                            if (setCoverItem != null) {
                                setCoverItem.setVisible(false);
                            }
                        }
                        if (popupMenu.getMenu().size() != 0 && popupMenu.getMenu().hasVisibleItems()) {
                            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public final boolean onMenuItemClick(MenuItem item) {
                                    handleMenuItem(item);
                                    popupMenu.dismiss();
                                    return false;
                                }
                            });
                            popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public final void onDismiss(PopupMenu menu) {
                                }
                            });
                            popupMenu.show();
                        }
                    }
                });
            } else {
                mMoreAction.setVisibility(View.GONE);
                mMoreAction.setOnClickListener(null);
            }

            updateTitle();

            // Because && binds tighter than ||, the bar is re-bound when there is no previous
            // photo, or when the photo differs and the two photos do not share a status id. Two
            // photos of one status therefore keep the bar and the counts it already shows.
            if (currentPhoto == null || !photo.equals(currentPhoto) &&
                    (photo.status == null || currentPhoto.status == null || !TextUtils.equals
                            (currentPhoto.status.id,
                                    photo.status.id))) {
                currentPhoto = photo;
                setupSocialBar();

                if (commentPos >= 0) {
                    commentPos = -1;
                    showOverlay();
                }
            }
        }

        // With an avatar slot, pager index 0 never shows the function layers.
        if (hasAvatar) {
            if (mViewPager.getCurrentItem() == 0) {
                hideFunctionLayers(false);
            }
        }

        // Builds the tab fragments only once, and only if the wrapper is not GONE.
        if (fragmentAdapter == null && mOverlayViewPagerLayoutWrapper.getVisibility() != View.GONE) {
            setupFragments(photoBrowserItem.photo);
        }
    }

    /**
     * Skips when the incoming photo and currentPhoto share a status id. Otherwise it writes the
     * photo into the current item and refreshes the description and time; bus event 1036 also
     * comes through here.
     */
    private void updatePhoto(Photo photo) {
        if (photo == null) return;

        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();

        if (photoBrowserItem == null) return;

        if (currentPhoto != null && currentPhoto.status != null && photo
                .status != null) {
            if (TextUtils.equals(currentPhoto.status.id, photo.status.id)) {
                return;
            }
        }

        photoBrowserItem.photo = photo;
        updatePhotoInfo(photo);
    }

    /**
     * Resets the text to two collapsed, non-scrolling lines. The read count is appended to the
     * date only for the signed-in author and only when it is above zero.
     */
    private void updatePhotoInfo(Photo photo) {
        mPhotoInfo.setMaxLines(2);
        mPhotoInfo.setMovementMethod(null);
        mPhotoInfo.setVerticalScrollBarEnabled(false);
        mPhotoInfo.setOnClickListener(null);
        String createTime = TimeUtils.formatMonthDay(photo.createTime);
        if (photo.readCount > 0 && photo.author != null && TextUtils.equals(photo.author.id, FrodoAccountManager.getInstance().getUserId())) {
            createTime += " · ";
            createTime += getString(R.string.read_count, photo.readCount);
        }
        mPhotoCreateTime.setText(createTime);

        final String info = Utils.formatText(photo.description);
        if (TextUtils.isEmpty(info)) {
            mPhotoInfo.setVisibility(View.GONE);
        } else {
            mPhotoInfo.setVisibility(View.VISIBLE);
            mPhotoInfo.setText(info);
            // After layout, if line two is ellipsized, it rebuilds the text and adds the more
            // label. It unregisters itself after its first run, so the check happens once per
            // call.
            mPhotoInfo.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            try {
                                if (mPhotoInfo.getLineCount() >= 2
                                        && mPhotoInfo.getLayout().getEllipsisCount(1) != 0) {

                                    // getEllipsisStart is relative to the line start, so lineStart
                                    // plus that offset marks the end of what is visible on line
                                    // two.
                                    final int lineStart = mPhotoInfo.getLayout().getLineStart(1);
                                    final int end = mPhotoInfo.getLayout().getEllipsisStart(1);
                                    String line = info.substring(
                                            lineStart,
                                            end + lineStart);

                                    String more = getString(R.string.album_photo_more_info);
                                    more = "...  " + more;

                                    int width = measureTextWidth(mPhotoInfo, line + more);
                                    int textViewWidth = mPhotoInfo.getMeasuredWidth() -
                                            mPhotoInfo.getPaddingLeft() - mPhotoInfo.getPaddingRight();

                                    // Drops one trailing character at a time, trimming spaces,
                                    // until the line plus the label fits inside the padded width.
                                    // For example, 640px measured against 600px keeps shortening.
                                    // If the line runs out, substring throws and the catch leaves
                                    // the plain text.
                                    while (width >= textViewWidth) {
                                        line = line.substring(0, line.length() - 1).trim();
                                        width = measureTextWidth(mPhotoInfo, line + more);
                                    }

                                    final String result = info.substring(0, lineStart) + line + more;
                                    SpannableString sb = new SpannableString(result);
                                    // All characters except the last two are coloured white; the
                                    // final two are coloured with white_transparent_50.
                                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                                    (getApplicationContext(), R.color.white)), 0,
                                            sb.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                                    (getApplicationContext(), R.color.white_transparent_50)), sb
                                                    .length() - 2, sb.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mPhotoInfo.setText(sb);

                                    // A tap expands the view to at most 20 scrollable lines of the
                                    // full description.
                                    mPhotoInfo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mPhotoInfo.setMovementMethod(new ScrollingMovementMethod
                                                    ());
                                            mPhotoInfo.setVerticalScrollBarEnabled(true);
                                            mPhotoInfo.setMaxLines(20);
                                            mPhotoInfo.setText(info);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Picks the listener-removal call that matches the platform level.
                            if (Utils.isJellyBeanOrLater()) {
                                mPhotoInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mPhotoInfo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
    }

    @Override
    public final void onImageClick() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            onHideActionBar();
        } else {
            onShowActionBar();
        }
    }

    @Override
    public final void onImageDismiss() {
        if (mActionBarLayout.getVisibility() == View.VISIBLE) {
            onHideActionBar();
        } else {
            onShowActionBar();
        }
    }

    /**
     * Measures with the view's own Paint and truncates the width to an int.
     */
    private static int measureTextWidth(TextView textView, String s) {
        Paint paint = textView.getPaint();
        return (int) paint.measureText(s);
    }

    private void updateTitle() {
        // With an avatar slot, positions 0 and 1 rebuild the options menu. At position 0 the title
        // is blank. Otherwise the arguments are photoPosition plus one and the total; for example,
        // position 4 of 30 gives 5 and 30. With an avatar, photoPosition is already shifted, so it
        // is used as is. An unknown total shows 1 and 1.
        boolean needReorderMenu = hasAvatar && (photoPosition == 0 || photoPosition == 1);
        if (needReorderMenu) {
            invalidateOptionsMenu();
        }

        if (hasAvatar && photoPosition == 0) {
            setTitle("");
        } else {
            if (totalCount == unsetPosition) {
                setTitle(getString(R.string.image_browser_title, 1, 1));
            } else {
                setTitle(getString(R.string.image_browser_title,
                        hasAvatar ? photoPosition : photoPosition + 1, totalCount));
            }
        }
    }

    @Override
    public final void onPageChanged(int index) {
        super.onPageChanged(index);
        // Recomputes the position for the new page, avatar shift included, before updateSocialBar
        // reads it.
        photoPosition = getCurrentPhotoItem().photo.position;
        if (hasAvatar) {
            photoPosition ++;
        }
        updateSocialBar();

        if (policy != null && policy.enableLoadMore()) {
            // A higher index than last time counts as a forward swipe, and the true flag makes
            // animateActionBar fetch photos after the last item.
            boolean addToFront = index > currentIndex2;
            currentIndex2 = index;
            animateActionBar(addToFront);
        }

        if (policy != null) {
            policy.trackPagerSlide();
        }
    }

    @Override
    public final PhotoBrowserItem getCurrentPhotoItem() {
        // Every lookup lets the policy fill in the owner of the item's photo, so all callers see
        // owner data.
        PhotoBrowserItem item = super.getCurrentPhotoItem();
        if (item != null && item.photo != null)  {
            if (policy != null) {
                policy.fillOwner(item);
            }
        }
        return item;
    }

    /**
     * Runs only with a load-more policy, a current photo with a known position and a non-empty
     * request URI. It then requests 20 photos starting 10 before the current one, replacing the
     * list. For example, position 25 loads positions 15 to 34.
     */
    final void fillPhotoList() {
        if (policy == null || !policy.enableLoadMore()) {
            return;
        }

        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
        if (photoBrowserItem == null) {
            return;
        }

        Photo photo = photoBrowserItem.photo;

        if (photo == null || photo.position == -1) {
            return;
        }

        final String reqUri = policy.getLoadMoreRequestUri();
        if (TextUtils.isEmpty(reqUri)) {
            return;
        }
        final int currentPosition = photoBrowserItem.photo.position;

        if (!policy.positionValid()) {
            // When the policy does not vouch for positions, position 0 with no external position
            // gives no reliable anchor, so nothing is loaded.
            if (photoBrowserItem.photo.position == 0 && extPosition == unsetPosition) {
                return;
            }
        }

        if (BaseProjectModuleApplication.debugMode) {
            Log.d("SociableImageActivity",
                    "fillPhotoList currentPosition=" + currentPosition);
        }

        loadPhotoList(reqUri, clampStartIndex(currentPosition), 20, false, true);
    }

    private static int clampStartIndex(int currentPosition) {
        // Stops the window at the first photo; for example, position 3 gives a start of 0.
        return Math.max(0, currentPosition - 10);
    }

    private void animateActionBar(boolean addToFront) {
        // Loads more when the pager is within 5 items of an end. Forward takes 20 photos after the
        // last item's position. Backward takes up to 20 before the first item; for example, first
        // position 12 gives start 0 and count 12. The flag passed to loadPhotoList is negated,
        // because there true means prepend.
        if (policy == null || !policy.enableLoadMore()) {
            return;
        }

        final String reqUri = policy.getLoadMoreRequestUri();
        if (TextUtils.isEmpty(reqUri)) {
            return;
        }

        if (!canLoadMore(addToFront)) {
            return;
        }

        final int currentIndex = mViewPager.getCurrentItem();
        if (currentIndex < 5 && !addToFront || (addToFront && currentIndex >= photoItems.size() - 5)) {
            final int startIndex;
            final int count;
            if (addToFront) {
                startIndex = photoItems.get(photoItems.size() - 1).photo.position + 1;
                count = 20;
            } else {
                final int anchorIndex = photoItems.get(0).photo.position;
                startIndex = Math.max(0, anchorIndex - 20);
                count = anchorIndex - startIndex;
            }

            loadPhotoList(reqUri, startIndex, count, !addToFront, false);
        }
    }

    private boolean canLoadMore(boolean addToFront) {
        // Refuses when the total is unknown or already reached by the list. Otherwise it compares
        // the last item's position with the total, or checks that the first item is past position
        // 0.
        if (totalCount == unsetPosition) {
            return false;
        }

        if (photoItems.size() >= totalCount) {
            return false;
        }

        if (addToFront) {
            return photoItems.get(photoItems.size() - 1).photo.position < totalCount;
        } else {
            return photoItems.get(0).photo.position > 0;
        }
    }

    /**
     * Only one request runs at a time, guarded by loading. isForSwipe becomes replace, which
     * clears the adapter before adding. Only the URI path, with start and count, goes to
     * BaseApi.getPhotos.
     */
    private void loadPhotoList(final String uri, final int startIndex,
                               final int count, final boolean addToFront,
                               final boolean isForSwipe) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("SociableImageActivity", "loadPhotoList, uri=" + uri + ", start="
                    + startIndex + ", count=" + count + ", isAddToFront=" + addToFront);
        }

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (loading) {
            return;
        }

        loading = true;

        // A subject URI, with an optional trailing slash and query, is rewritten to the photos
        // path for the captured numeric subject id on the same host.
        Matcher subjectMatcher = Pattern.compile("douban://talderex.com/subject/(\\d+)[/]?(\\?.*)?").matcher(uri);
        String realUri = uri;
        if (subjectMatcher.matches()) {
            realUri = "douban://talderex.com/elessar/subject/" + subjectMatcher.group(1) + "/photos";
        }

        Uri parsedUri = Uri.parse(realUri);
        String path = parsedUri.getPath();
        final boolean replace = isForSwipe;
        HttpRequest<PhotoList> req = BaseApi.getPhotos(path, startIndex, count,
                new Listener<PhotoList>() {
                    @Override
                    public void onSuccess(PhotoList photoList) {
                        if (isFinishing()) return;

                        // The server's total replaces totalCount, and the title is refreshed
                        // before the list changes.
                        if (photoList != null) {
                            totalCount = photoList.total;
                            updateTitle();
                        }

                        if (pageAdapter == null) {
                            return;
                        }

                        PhotoBrowserItem curPhotoBrowserItem = getCurrentPhotoItem();

                        // When the policy vouches for positions, the photos keep their own.
                        // Otherwise numbering starts from the list edge: prepending to a first
                        // item at 20 with 20 new photos starts at 0, and appending after 39 starts
                        // at 40. On replace, the current photo's index in the batch sets the
                        // start: position 25 at index 10 gives 15.
                        if (photoList.photos.size() > 0) {
                            if (addToFront) {
                                if (policy.positionValid()) {
                                    if (replace) {
                                        pageAdapter.clear();
                                        pageAdapter.reset();
                                    }
                                    pageAdapter.addAllToFront(policy.buildPhotosBrowserItems(photoList.photos));
                                } else {
                                    int start;
                                    if (!replace) {
                                        start = (photoItems != null && photoItems.size() > 0) ?
                                                photoItems.get(0).photo.position - photoList.photos.size() : 0;
                                    } else {
                                        start = 0;
                                        if (curPhotoBrowserItem != null) {
                                            final Photo holderPhoto = curPhotoBrowserItem.photo;
                                            // indexOf relies on Photo.equals to find the current
                                            // photo inside the server batch.
                                            int index = photoList.photos.indexOf(holderPhoto);
                                            if (index >= 0) {
                                                start = curPhotoBrowserItem.photo.position - index;
                                            }
                                        }

                                        pageAdapter.clear();
                                        pageAdapter.reset();
                                    }
                                    pageAdapter.addAllToFront(policy.buildPhotosBrowserItems(photoList.photos, start));
                                }
                            } else {
                                if (policy.positionValid()) {
                                    if (replace) {
                                        pageAdapter.clear();
                                        pageAdapter.reset();
                                    }
                                    pageAdapter.addAll(policy.buildPhotosBrowserItems(photoList.photos));
                                } else {
                                    int start;
                                    if (!replace) {
                                        start = (photoItems != null && photoItems.size() > 0) ?
                                                photoItems.get(photoItems.size() - 1).photo.position + 1 : 0;
                                    } else {
                                        start = 0;
                                        if (curPhotoBrowserItem != null) {
                                            final Photo holderPhoto = curPhotoBrowserItem.photo;
                                            int index = photoList.photos.indexOf(holderPhoto);
                                            if (index >= 0) {
                                                int realStart = curPhotoBrowserItem.photo.position - index;
                                                start = Math.max(0, realStart);
                                            }
                                        }

                                        pageAdapter.clear();
                                        pageAdapter.reset();
                                    }

                                    pageAdapter.addAll(policy.buildPhotosBrowserItems(photoList.photos, start));
                                }
                            }
                        }

                        if (curPhotoBrowserItem != null) {

                            // Moves the pager back to the photo that was current before the list
                            // changed, without animation, so prepending does not change the
                            // visible photo. If that photo is gone, it is put back at index 0.
                            int currentItemIndex = photoItems.indexOf(curPhotoBrowserItem);
                            if (currentItemIndex >= 0 && currentItemIndex < photoItems.size()) {

                                PhotoBrowserItem item = getCurrentPhotoItem();
                                if (item != null) {
                                    showPhotoCounts(item.photo);
                                }
                                mViewPager.setCurrentItem(currentItemIndex, false);
                            } else {
                                if (!photoItems.isEmpty()) {
                                    photoItems.set(0, curPhotoBrowserItem);
                                    pageAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // The success path clears loading only here, at its end, and the error
                        // listener clears it too.
                        loading = false;
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (isFinishing()) return true;
                        loading = false;
                        return true;
                    }
                });

        FrodoApi.getInstance().submit(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 118 with RESULT_OK carries the edited description under Constants.editTextKey.
        // The item is updated locally first, then replaced by the server's photo, which
        // replaceItem re-broadcasts before the bar refreshes.
        if (resultCode == RESULT_OK && requestCode == 118) {
            final String desc = data.getStringExtra(Constants.editTextKey);
            final PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();

            if (photoBrowserItem != null && photoBrowserItem.photo != null) {
                photoBrowserItem.photo.description = desc;
                int position = photoItems.indexOf(photoBrowserItem);
                photoItems.set(position, photoBrowserItem);
                HttpRequest request = BaseApi.updatePhotoDesc(
                        photoBrowserItem.photo.uri,
                        desc,
                        new Listener<Photo>() {
                            @Override
                            public void onSuccess(Photo photo) {
                                photoBrowserItem.photo = photo;
                                replaceItem(photoBrowserItem);
                                updateSocialBar();
                            }
                        }, new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        });
                request.body = this;
                addRequest(request);
            }
        }
    }

    @Override
    public final boolean isShareEnabled() {
        // Sharing is off at the avatar slot, when the policy forbids it, and when there is no
        // current photo.
        if (hasAvatar && photoPosition == 0) {
            return false;
        }

        if (policy == null || !policy.canShare()) {
            return false;
        }

        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
        return photoBrowserItem != null && photoBrowserItem.photo != null;
    }

    @Override
    public final IShareable getShareable() {
        // A photo that belongs to a status is shared as that status; any other photo is shared as
        // itself.
        if (policy != null && policy.canShare()) {
            PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
            if (photoBrowserItem != null && photoBrowserItem.photo != null) {
                if (photoBrowserItem.photo.status != null) {
                    return photoBrowserItem.photo.status;
                }
                return photoBrowserItem.photo;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final IAddDouListAble getAddDouList() {
        // Needs a sociable policy. Photos belonging to a status return null, so only standalone
        // photos are offered.
        if (policy != null && policy.enableSociable()) {
            PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
            if (photoBrowserItem != null && photoBrowserItem.photo != null) {
                if (photoBrowserItem.photo.status != null) {
                    return null;
                }
                return photoBrowserItem.photo;
            }
            return null;
        }
        return null;
    }

    /**
     * Swaps the item in place by equals, and posts the update event even when no match is found.
     */
    public final void replaceItem(PhotoBrowserItem newItem) {
        if (newItem == null) return;

        int index = photoItems.indexOf(newItem);
        if (index >= 0) {
            photoItems.set(index, newItem);
        }
        postAlbumPhotoEvent(newItem.photo);
    }

    /**
     * Event 1036 with key album_photo also reaches this activity's own handler, which feeds it to
     * updatePhoto.
     */
    private static void postAlbumPhotoEvent(final Photo photo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("album_photo", photo);
        BusProvider.getBus().post(new BusProvider.BusEvent(1036, bundle));
    }

    /**
     * Ignored when there is no current photo. Count events count only when their URI matches the
     * bar's URI, which setupSocialBar set to the current photo. Each one changes a count field,
     * the bar and the tab view, then either every nearby photo of the same status or just the
     * current photo.
     */
    public void onEventMainThread(final BusProvider.BusEvent e) {
        final PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
        if (photoBrowserItem == null || photoBrowserItem.photo == null) return;

        final String uri = mSocialBar.getUri();
        if (e.type == 1027) {
            invalidateOptionsMenu();
        } else if (e.type == 1057) {
            String commentUri = e.extras.getString("uri");
            if (Utils.isSameUri(commentUri, uri)) {
                commentCount ++;
                mSocialBar.setCommentCount(commentCount);
                setCommentTabCount(commentCount);

                if (fragmentAdapter != null) {
                    // A new comment also switches to the first tab once the tab fragments exist.
                    viewPager.setCurrentItem(0, true);
                }

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(commentUri);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.commentsCount = commentCount;
                        }
                    }
                } else {
                    photoBrowserItem.photo.commentsCount = commentCount;
                }
            }
        } else if (e.type == 1056) {
            String commentUri = e.extras.getString("uri");
            if (Utils.isSameUri(commentUri, uri)) {
                commentCount --;
                mSocialBar.setCommentCount(commentCount);
                setCommentTabCount(commentCount);

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(commentUri);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.commentsCount = commentCount;
                        }
                    }
                } else {
                    photoBrowserItem.photo.commentsCount = commentCount;
                }
            }
        } else if (e.type == 1099) {
            // This event carries its URI under raw_uri rather than uri.
            String reshareUri = e.extras.getString("raw_uri");
            if (Utils.isSameUri(reshareUri, uri)) {
                reshareCount ++;
                mSocialBar.setReshareCount(reshareCount);
                setReshareTabCount(reshareCount);

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(reshareUri);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.resharesCount = reshareCount;
                        }
                    }
                } else {
                    photoBrowserItem.photo.resharesCount = reshareCount;
                }
            }
        } else if (e.type == 1098) {
            String reactionUri = e.extras.getString("uri");
            if (Utils.isSameUri(reactionUri, uri)) {
                reactCount ++;
                mSocialBar.setReactCount(reactCount);
                setReactTabCount(reactCount);

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(reactionUri);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.reactionsCount = reactCount;
                            p.reactionType = 1;
                        }
                    }
                } else {
                    photoBrowserItem.photo.reactionsCount = reactCount;
                    photoBrowserItem.photo.reactionType = 1;
                }
            }
        } else if (e.type == 1100) {
            String reactionUri = e.extras.getString("uri");
            if (Utils.isSameUri(reactionUri, uri)) {
                reactCount --;
                mSocialBar.setReactCount(reactCount);
                setReactTabCount(reactCount);

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(reactionUri);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.reactionsCount = reactCount;
                            p.reactionType = 0;
                        }
                    }
                } else {
                    photoBrowserItem.photo.reactionsCount = reactCount;
                    photoBrowserItem.photo.reactionType = 0;
                }
            }
        } else if (e.type == 1101) {
            final String collectionId = e.extras.getString("uri");
            if (Utils.isSameUri(collectionId, uri)) {
                mSocialBar.setCollectChecked(true);
                collectionCount = collectionCount + 1;

                setCollectionTabCount(collectionCount);
                mSocialBar.setCollectionCount(collectionCount);

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(collectionId);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.collectionsCount = collectionCount;
                            p.isCollected = true;
                        }
                    }
                } else {
                    photoBrowserItem.photo.collectionsCount = collectionCount;
                    photoBrowserItem.photo.isCollected = true;
                }
            }
        } else if (e.type == 1104) {
            String collectionUri = e.extras.getString("uri");
            // The unset event lowers the collection count by one. Its checked state comes from the
            // attached CollectionItem, or false when none is attached.
            final CollectionItem item = e.extras.getParcelable("collection");
            if (Utils.isSameUri(collectionUri, uri)) {
                if (item != null) {
                    mSocialBar.setCollectChecked(item.isCollected);

                    photoBrowserItem.photo.isCollected = item.isCollected;
                } else {
                    mSocialBar.setCollectChecked(false);

                    photoBrowserItem.photo.isCollected = false;
                }

                collectionCount = collectionCount - 1;

                setCollectionTabCount(collectionCount);
                mSocialBar.setCollectionCount(collectionCount);

                if (photoBrowserItem.photo.status != null) {
                    List<Photo> photos = findSameStatusPhotos(collectionUri);
                    if (photos != null && !photos.isEmpty()) {
                        for (Photo p : photos) {
                            p.collectionsCount = collectionCount;
                        }
                    }
                } else {
                    photoBrowserItem.photo.collectionsCount = collectionCount;
                }
            }
        } else if (e.type == 1036) {
            Photo albumPhoto = e.extras.getParcelable("album_photo");
            if (albumPhoto != null) {
                updatePhoto(albumPhoto);
            }
        } else if (e.type == 1113) {
            String statusId = e.extras.getString("id");

            if (!TextUtils.isEmpty(statusId)) {
                if (photoItems != null && pageAdapter != null) {
                    // Finds every loaded photo of the deleted status. Indexes are removed highest
                    // first, so removing one never shifts the indexes still waiting: [3,4,5] is
                    // handled as 5, 4, 3. removePhotoAt then renumbers the later photos, and the
                    // viewer closes when none are left.
                    List<Integer> indexes = new ArrayList<>();
                    for (PhotoBrowserItem item : photoItems) {
                        if (item.photo != null && item.photo.status != null &&
                                TextUtils.equals(statusId, item.photo.status.id)) {
                            indexes.add(photoItems.indexOf(item));
                        }
                    }

                    if (indexes.size() == 0) {
                        return;
                    }

                    Collections.reverse(indexes);
                    for (int index : indexes) {
                        if (policy != null) {
                            policy.deletePhoto(photoItems.get(index).photo);
                        }

                        if (pageAdapter.getCount() > 0) {
                            if (photoItems != null) {
                                photoItems.remove(index);
                            }

                            pageAdapter.notifyDataSetChanged();
                            setTitle(getString(R.string.image_browser_title,
                                    mViewPager.getCurrentItem() + 1,
                                    pageAdapter.getCount()));
                            invalidateOptionsMenu();
                        }
                        removePhotoAt(index);
                    }

                    if (photoItems.size() == 0) {
                        finish();
                    }
                }
            }
        }
    }

    // Collects the photos near the given uri that belong to the same status.
    private List<Photo> findSameStatusPhotos(String photoOrReshareUri) {
        if (TextUtils.isEmpty(photoOrReshareUri)) {
            return null;
        }

        if (photoItems == null || photoItems.isEmpty()) {
            return null;
        }

        int index = indexOfUri(photoOrReshareUri);

        if (index == -1) {
            return null;
        }

        // Searches at most 8 items either side of the match. For example, index 3 in a 20-item
        // list scans 0 to 11. It returns null for an empty URI, an empty list, no match, or a
        // matched photo without a status.
        int startIndex = Math.max(0, index - 8);
        int endIndex = Math.min(photoItems.size() - 1, index + 8);

        PhotoBrowserItem curPhotoBrowserItem = photoItems.get(index);
        if (curPhotoBrowserItem == null || curPhotoBrowserItem.photo == null ||
                curPhotoBrowserItem.photo.status == null) {
            return null;
        }

        List<Photo> ret = new ArrayList<>();
        String statusId = photoItems.get(index).photo.status.id;
        for (int i=startIndex; i<=endIndex; i++) {
            PhotoBrowserItem item = photoItems.get(i);
            if (item == null || item.photo.status == null) {
                continue;
            }

            if (TextUtils.equals(statusId, item.photo.status.id)) {
                ret.add(item.photo);
            }
        }

        return ret;
    }

    /**
     * Returns the first item whose photo URI equals the argument exactly, or -1.
     */
    private int indexOfUri(String photoUri) {
        if (photoItems == null || photoItems.isEmpty()) {
            return -1;
        }

        int i = 0;
        for (PhotoBrowserItem item : photoItems) {
            if (item.photo != null && TextUtils.equals(item.photo.uri, photoUri)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private void setCommentTabCount(int count) {
        // Does nothing until the tab fragments exist or while the adapter reports a negative
        // index. The three setters below follow the same pattern for their own tab.
        if (fragmentAdapter != null) {
            int index = fragmentAdapter.getFirstTabIndex();
            if (index >= 0) {
                StructureTabView tabView = (StructureTabView) tabLayout.getTabAt(index);
                tabView.setCount(count);
            }
        }
    }

    private void setReactTabCount(int count) {
        if (fragmentAdapter != null) {
            int index = fragmentAdapter.getSecondTabIndex();
            if (index >= 0) {
                StructureTabView tabView = (StructureTabView) tabLayout.getTabAt(index);
                tabView.setCount(count);
            }
        }
    }

    private void setReshareTabCount(int count) {
        if (fragmentAdapter != null) {
            int index = fragmentAdapter.getThirdTabIndex();
            if (index >= 0) {
                StructureTabView tabView = (StructureTabView) tabLayout.getTabAt(index);
                tabView.setCount(count);
            }
        }
    }

    private void setCollectionTabCount(int count) {
        if (fragmentAdapter != null) {
            int index = fragmentAdapter.getFourthTabIndex();
            if (index >= 0) {
                StructureTabView tabView = (StructureTabView) tabLayout.getTabAt(index);
                tabView.setCount(count);
            }
        }
    }

    @Override
    protected final void onHideActionBar() {
        hideActionBar();
        hideFunctionLayers(true);
    }

    @Override
    protected final void onShowActionBar() {
        showActionBar();
        showFunctionLayers(true);
    }

    /**
     * Expects the item already removed from photoItems. Every item from index onward moves down
     * one position; for example, positions 0,1,3,4 become 0,1,2,3. The total drops by one and the
     * title and bar are refreshed.
     */
    final void removePhotoAt(int index) {
        for (int i = index; i < photoItems.size(); i++) {
            photoItems.get(i).photo.position--;
        }

        totalCount--;
        updateTitle();
        updateSocialBar();
    }

    /**
     * With no photo, the factory's default policy is used; otherwise the policy is chosen by the
     * photo's owner.
     */
    private static SociablePolicy createPolicy(Photo photo) {
        if (photo == null) {
            return SocialPolicyGeneratorFactory.createDefaultPolicy();
        }

        return SocialPolicyGeneratorFactory.createPolicy(photo.owner);
    }

    @Override
    public final IReportAble getReportable() {
        // Reporting is available only when the policy itself implements IReportAble.
        if (policy instanceof IReportAble) {
            return (IReportAble) policy;
        }
        return null;
    }

    @Override
    protected final void initStatusBar() {
        // Intentionally left empty.
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before teardown, matching the registration in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * mLayer sits over the content while reply input is active. Any bar mode change other than 2
     * hides it.
     */
    public void showLayer() {
        mLayer.setVisibility(View.VISIBLE);
    }

    final void hideLayer() {
        mLayer.setVisibility(View.GONE);
    }

    @Override
    public final void onCommentClicked(final RefAtComment c) {
        showLayer();

        mSocialBar.focusReplyInput();
        mSocialBar.setComment(c);
        mLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSocialBar.setActionMode(1, false, true);
                tabLayout.setFocusable(true);
                tabLayout.setFocusableInTouchMode(true);
                tabLayout.requestFocus();
                hideLayer();
                mSocialBar.resetReplyState(true);
            }
        });
    }

    @Override
    public final void onNotifyDataSetChanged() {
        // Reapplies the stored counts whenever the tab strip reports a data-set change.
        applyCounts(commentCount, reactCount, reshareCount, collectionCount);
    }

    public static String buildReshareUri(Photo photo) {
        // Returns an empty string for a null photo or a photo without a status. The normal image
        // is preferred, then the large one. With neither, the image fields are empty and the sizes
        // are "0".
        if (photo == null) return "";

        if (photo.status == null) return "";

        SizedImage.ImageItem imageItem = null;
        if (photo.image.normal != null) {
            imageItem = photo.image.normal;
        } else if (photo.image.large != null) {
            imageItem = photo.image.large;
        }

        String reshareUri = Uri.parse("douban://talderex.com/reshare").buildUpon()
                .appendQueryParameter("id", photo.status.id)
                .appendQueryParameter("author_name", photo.author != null ?
                        photo.author.name : "")
                .appendQueryParameter("uri", photo.status.uri)
                .appendQueryParameter("text", photo.status.text)
                .appendQueryParameter("title", "")
                .appendQueryParameter("desc", "")
                .appendQueryParameter("type", "status")
                .appendQueryParameter("image", imageItem != null ? imageItem.url : "")
                .appendQueryParameter("image_url", "")
                .appendQueryParameter("image_width", imageItem != null ?
                        String.valueOf(imageItem.width) : "0")
                .appendQueryParameter("image_height", imageItem != null ?
                        String.valueOf(imageItem.height) : "0")
                .appendQueryParameter("reshare_uri", "")
                .toString();

        return reshareUri;
    }

    protected final void hideOverlay() {
        LogUtils.info("SociableImageActivity", "hideOverlayView");
        // Requesting state 4 lets the sheet callback hide the overlay and reset the bar.
        bottomSheetBehavior.setState(4);
    }

    protected final void showOverlay() {
        // Builds the fragments before opening the sheet. State 3 is posted so it is applied after
        // the wrapper's pending layout.
        mOverlayViewPagerLayoutWrapper.setVisibility(View.VISIBLE);
        mSocialBar.switchToBlackTheme();

        PhotoBrowserItem photoBrowserItem = getCurrentPhotoItem();
        if (photoBrowserItem == null) return;

        setupFragments(photoBrowserItem.photo);
        mOverlayViewPagerLayoutWrapper.post(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(3);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost state first: mode 2 drops to mode 0, then an open sheet
        // collapses and hides the layer. Only after that does the default back action run.
        if (mSocialBar.getCurrentMode() == 2) {
            mSocialBar.setActionMode(0, true, true);
        } else if (bottomSheetBehavior.state == 3) {
            hideOverlay();
            hideLayer();
        } else {
            super.onBackPressed();
        }
    }

    protected final void selectInitialTab() {
        // The ugc_type prefix picks tab 1, 2 or 3 only if the pager already has more children than
        // that index; otherwise tab 0 is used. onTabSelected is called directly so the log event
        // and title marking happen.
        int tab = 0;
        if (!TextUtils.isEmpty(ugcType)) {
            if (ugcType.startsWith("reactions") && viewPager.getChildCount() > 1) {
                tab = 1;
            } else if (ugcType.startsWith("reshares") && viewPager.getChildCount() > 2) {
                tab = 2;
            } else if (ugcType.startsWith("collections") && viewPager.getChildCount() > 3) {
                tab = 3;
            }
            viewPager.setCurrentItem(tab);
            onTabSelected(tab);
        } else {
            viewPager.setCurrentItem(0);
            onTabSelected(0);
        }
    }

    /**
     * Social bar actions for one photo; every override returns true.
     */
    public class PhotoSocialActionAdapter extends SocialActionWidget.OnActionAdapter {
        private Photo photo;

        public PhotoSocialActionAdapter(Photo photo) {
            super(SociableImageActivity.this);
            this.photo = photo;
        }

        @Override
        public final boolean interceptReshare() {
            // A photo without a status builds its reshare link from its own id, description, URI,
            // type and normal image URL. A photo with a status uses buildReshareUri.
            if (photo.status == null) {
                String shareReshareUri =
                        Uri.parse("douban://talderex.com/reshare")
                                .buildUpon()
                                .appendQueryParameter("id", photo.id)
                                .appendQueryParameter("title", photo.description)
                                .appendQueryParameter("uri", photo.uri)
                                .appendQueryParameter("card_uri", photo.uri)
                                .appendQueryParameter("desc", "")
                                .appendQueryParameter("type", photo.type)
                                .appendQueryParameter("image_url", photo.image.normal.url)
                                .toString();
                Utils.openUriWithFallback(SociableImageActivity.this, shareReshareUri);
            } else {
                Utils.openUriWithFallback(SociableImageActivity.this, buildReshareUri(photo));
            }

            return true;
        }

        @Override
        public final boolean interceptCommentIcon() {
            // Always switches to the first tab. The sheet is opened, in comment mode, only when it
            // is in state 4 or 6.
            viewPager.setCurrentItem(0);
            if (bottomSheetBehavior.state == 4 ||
                    bottomSheetBehavior.state == 6) {
                showOverlay();
                mSocialBar.setActionMode(1, true, true);
            }
            return true;
        }

        @Override
        public final boolean interceptInputMode() {
            // While input is open the layer blocks the content, and tapping it undoes the input
            // state like onCommentClicked's layer click.
            showLayer();
            mLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLayer();
                    mSocialBar.setActionMode(1, false, true);
                    tabLayout.setFocusable(true);
                    tabLayout.setFocusableInTouchMode(true);
                    tabLayout.requestFocus();
                    mSocialBar.resetReplyState(true);
                }
            });
            return true;
        }
    }
}
