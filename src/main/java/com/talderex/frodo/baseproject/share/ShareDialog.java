/*
 * Builds and shows a bottom sheet with one or two horizontal rows of share actions for an
 * IShareable. The first row holds the installed external share channels. The second holds in-app
 * actions, optional toolbar cells and a trailing "more" cell. Every channel is first checked with
 * FrodoShareHelper.isTargetAllowed against the caller's channelFilter. Tapping "more" builds a
 * longer list with a TaskBuilder task, then turns the first row into a four-column grid and hides
 * the second row. Targets and toolbars dismiss the dialog before they act. Dismissal is passed on
 * to every listener added through addOnDismissListener.
 */
package com.talderex.frodo.baseproject.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.notification.FrodoNotificationManager;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.widget.StartSnapHelper;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IIrrelevantReportAble;
import com.talderex.frodo.fangorns.model.ILinkOpenAble;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.IShareToolbar;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.AppUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.wbapi.WeiboHelper;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShareDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener {
    /**
     * The activity is held only weakly. Each list-building step reads it with get() and skips its
     * work when it returns null.
     */
    final WeakReference<Activity> activityRef;
    final String referUri;
    final IShareable shareable;
    final IAddDouListAble addDouListAble;
    private final ILinkOpenAble linkOpenAble;
    /**
     * Passed unchanged to every isTargetAllowed call. The public entry points pass null here.
     */
    final int[] channelFilter;
    /**
     * Built once from the shareable and referUri in the constructor, then handed to every target's
     * share call and to the query for other share targets.
     */
    final Intent shareIntent;
    View notificationView;
    TextView notificationBadge;

    private IReportAble reportAble;
    private IIrrelevantReportAble irrelevantReportAble;
    RecyclerView shareRecycler;
    RecyclerView doubanRecycler;
    LinearSnapHelper snapHelper;
    ImageView divider;
    /**
     * Null unless showWithToolbars was used. When it is set and not empty, DoubanShareAdapter puts
     * one cell per toolbar at the front of the second row, followed by a divider.
     */
    private final List<IShareToolbar> toolbars;
    public static final int colorRed = Color.rgb(0xff, 0x40, 0x55);
    public static final int colorGreen = Color.rgb(0x43, 0xbd, 0x56);

    /**
     * Filled by addOnDismissListener and walked in insertion order by onDismiss.
     */
    private List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    /**
     * Shows every channel the helper allows, including an open-in-browser cell when linkOpenAble
     * can open its link.
     */
    public static ShareDialog show(Activity activity, IShareable shareable,
                                   IAddDouListAble addDouListAble,
                                   IReportAble reportAble,
                                   ILinkOpenAble linkOpenAble) {
        return showWithChannels(activity, shareable, addDouListAble, reportAble, linkOpenAble, null);
    }

    /**
     * Same as show but without a link opener, so the dialog never gets an open-in-browser cell.
     */
    public static ShareDialog showSimple(Activity activity, IShareable shareable,
                                   IAddDouListAble addDouListAble,
                                   IReportAble reportAble) {
        return showWithChannels(activity, shareable, addDouListAble, reportAble, null, null);
    }

    private static ShareDialog showWithChannels(Activity activity, IShareable shareable,
                                         IAddDouListAble addDouListAble,
                                         IReportAble reportAble,
                                         ILinkOpenAble linkOpenAble,
                                         int[] channelFilter) {
        return createAndShow(activity, shareable, addDouListAble, reportAble, null, linkOpenAble, channelFilter);
    }

    public static ShareDialog showWithIrrelevantReport(Activity activity, IShareable shareable,
                                                  IAddDouListAble addDouListAble,
                                                  IReportAble reportAble,
                                                  IIrrelevantReportAble irrelevantReportAble) {
        return createAndShow(activity, shareable, addDouListAble, reportAble,
                irrelevantReportAble, null, null);
    }

    /**
     * Unlike createAndShow, this casts activity to BaseActivity directly to read the refer URI. It
     * passes the toolbars but no irrelevant-report handler, link opener or channel filter.
     */
    public static ShareDialog showWithToolbars(Activity activity, IShareable shareable,
                                                       IAddDouListAble addDouListAble,
                                                       IReportAble reportAble,
                                               List<IShareToolbar> toolbars) {
        String referUri = ((BaseActivity) activity).getReferUri();
        ShareDialog shareDialog = new ShareDialog(activity, referUri, shareable, addDouListAble, reportAble, null, null, null, toolbars);
        // Any exception from show() is swallowed, so the caller gets the dialog back even when it
        // did not appear.
        try {
            shareDialog.show();
        } catch (Exception ignored) {
        }
        return shareDialog;
    }

    private static ShareDialog createAndShow(Activity activity, IShareable shareable,
                                             IAddDouListAble addDouListAble,
                                             IReportAble reportAble,
                                             IIrrelevantReportAble irrelevantReportAble,
                                             ILinkOpenAble linkOpenAble,
                                             int[] channelFilter) {
        // A null activity gives a null result and no dialog, so callers of every show variant
        // except showWithToolbars must handle null.
        if (activity == null) {
            return null;
        }

        String referUri;
        // Activities that are not BaseActivity give a null refer URI. That null also ends up as
        // the helper's shareTitle below.
        if (activity instanceof BaseActivity) {
            referUri = ((BaseActivity) activity).getReferUri();
        } else {
            referUri = null;
        }
        ShareDialog shareDialog = new ShareDialog(activity, referUri, shareable, addDouListAble,
                reportAble, irrelevantReportAble, linkOpenAble, channelFilter, null);
        try {
            shareDialog.show();
        } catch (Exception ignored) {
        }
        return shareDialog;
    }

    private ShareDialog(Activity activity, String referUri, IShareable shareable,
                        IAddDouListAble addDouListAble, IReportAble reportAble,
                        IIrrelevantReportAble irrelevantReportAble, ILinkOpenAble linkOpenAble,
                        int[] channelFilter, List<IShareToolbar> toolbars) {
        super(activity, R.style.ShareBottomSheet);
        this.activityRef = new WeakReference<>(activity);
        this.referUri = referUri;
        this.shareable = shareable;
        this.addDouListAble = addDouListAble;
        this.reportAble = reportAble;
        this.irrelevantReportAble = irrelevantReportAble;
        this.channelFilter = channelFilter;
        this.linkOpenAble = linkOpenAble;
        this.shareIntent = ShareUtils.createShareIntent(shareable, referUri);
        this.toolbars = toolbars;

        // An explicit handler wins. Otherwise the shareable itself is used when it implements the
        // interface, so report cells can appear even when the caller passed null.
        if (irrelevantReportAble == null && shareable instanceof IIrrelevantReportAble) {
            this.irrelevantReportAble = (IIrrelevantReportAble) shareable;
        }

        if (reportAble == null && shareable instanceof IReportAble) {
            this.reportAble = (IReportAble) shareable;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View dialogView = inflater.inflate(R.layout.share_dialog_layout, null);
        setContentView(dialogView);
        // The dialog is its own dismiss listener, which is why extra listeners must come through
        // addOnDismissListener.
        setOnDismissListener(this);

        shareRecycler = dialogView.findViewById(R.id.recycler_view);
        divider = dialogView.findViewById(R.id.divider);
        doubanRecycler = dialogView.findViewById(R.id.douban);
        notificationView = dialogView.findViewById(R.id.notification);

        // When notifications are enabled, the badge shows the chat count plus the notification
        // count and is hidden when that sum is zero or less.
        if (!FrodoNotificationManager.getInstance().enabled) {
            notificationView.setVisibility(View.GONE);
        } else {
            notificationBadge = dialogView.findViewById(R.id.ic_notification);
            int badgeNumber = FrodoNotificationManager.getInstance().getChatCount()
                    + FrodoNotificationManager.getInstance().getNotificationCount();
            if (badgeNumber > 0) {
                notificationBadge.setText(String.valueOf(badgeNumber));
                notificationBadge.setVisibility(View.VISIBLE);
            } else {
                notificationBadge.setVisibility(View.GONE);
            }
            notificationView.setOnClickListener(this::onNotificationClick);
        }

        shareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The row width is the screen width minus the second row's horizontal padding, and both
        // rows use it.
        int w = UIUtils.getScreenWidth(getContext()) - doubanRecycler.getPaddingRight() - doubanRecycler.getPaddingLeft();
        int itemWidth = UIUtils.dip2px(getContext(), 72);
        // The gap lets 4.75 items fit across, with nine gaps sharing the leftover width. For
        // example, a width of 1080 px and an itemWidth of 216 px give (1080 - 1026) / 9 = 6 px,
        // applied to each side of each item. On narrow screens the leftover is negative, so the
        // gap is clamped to 0.
        int spacing = Math.max(0, (int) ((float) (w - itemWidth * 4.75) / 9.0F));
        shareRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = UIUtils.dip2px(getContext(), 20);
                outRect.bottom = UIUtils.dip2px(getContext(), 20);
                outRect.left = spacing;
                outRect.right = spacing;
            }
        });
        // Snapping stays in place only while the row is horizontal. The "more" expansion detaches
        // it before switching to a grid.
        snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(shareRecycler);
        // The shared helper is given this shareable, with shareTitle set to the refer URI. The
        // targets below read that shareTitle back from the helper.
        FrodoShareHelper shareHelper = FrodoShareHelper.getInstance();
        Activity activity1 = this.activityRef.get();
        IShareable shareable1 = this.shareable;
        String referUri1 = this.referUri;
        int[] channelFilter1 = this.channelFilter;
        List<ShareTarget> shareTargets = null;
        // With no shareable, or after the activity has been collected, the list stays null and the
        // first row is empty.
        if (shareable1 != null && activity1 != null) {
            shareHelper.shareable = shareable1;
            shareHelper.shareTitle = referUri1;
            shareTargets = new ArrayList<>();
            ShareTarget posterTarget;

            // The poster cell needs both a screenshot URI and a screenshot type, and it always
            // comes first in the row.
            if (shareable1.getScreenShotUri() != null && shareable1.getScreenShotType() != null) {
                if (shareHelper.isTargetAllowed(10014, channelFilter1)) {
                    posterTarget = ShareBuildUtils.buildPosterTarget(activity1, shareable1);
                    shareTargets.add(posterTarget);
                }
            }

            if (WeixinHelper.isWeixinInstalled(activity1)) {
                if (shareHelper.isTargetAllowed(10006, channelFilter1)) {
                    ShareTarget weixinTimelineTarget = ShareBuildUtils.buildWeixinTimelineTarget(activity1, shareHelper.shareTitle, shareable1);
                    ShareTarget weixinFriendsTarget = ShareBuildUtils.buildWeixinFriendsTarget(activity1, shareHelper.shareTitle, shareable1);
                    // The friends target is added before the timeline target even though it is
                    // built second; the order of addition sets the order on screen.
                    shareTargets.add(weixinFriendsTarget);
                    shareTargets.add(weixinTimelineTarget);
                }
            }

            if (WeiboHelper.isWeiboInstalled(activity1)) {
                if (shareHelper.isTargetAllowed(10009, channelFilter1)) {
                    ShareTarget weiboTarget = ShareBuildUtils.buildWeiboTarget(activity1, shareHelper.shareTitle, shareable1);
                    shareTargets.add(weiboTarget);
                }
            }

            if (AppUtils.isPackageInstalled(activity1, "com.tencent.mobileqq")) {
                if (shareHelper.isTargetAllowed(10007, channelFilter1)) {
                    ShareTarget mobileQqTarget = ShareBuildUtils.buildMobileQqTarget(activity1, shareHelper.shareTitle, shareable1);
                    shareTargets.add(mobileQqTarget);
                }
            }

            // This cell is offered when either of the two named packages is installed, so it can
            // appear without the cell above.
            if (AppUtils.isPackageInstalled(activity1, "com.tencent.mobileqq") ||
                    AppUtils.isPackageInstalled(activity1, "com.qzone")) {
                if (shareHelper.isTargetAllowed(10008, channelFilter1)) {
                    ShareTarget qzoneTarget = ShareBuildUtils.buildQzoneTarget(activity1, shareHelper.shareTitle, shareable1);
                    shareTargets.add(qzoneTarget);
                }
            }
        }

        // moreEnabled stays false here, so every position is a plain target cell, with no toolbars
        // and no "more" cell.
        DoubanShareAdapter adapter = new DoubanShareAdapter(getContext(), itemWidth);
        if (shareTargets != null) {
            adapter.addAll(shareTargets);
        }
        shareRecycler.setAdapter(adapter);

        doubanRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The decoration is inserted at index 0 and gives the same vertical padding and horizontal
        // spacing as the first row.
        doubanRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = UIUtils.dip2px(getContext(), 20);
                outRect.bottom = UIUtils.dip2px(getContext(), 20);
                outRect.left = spacing;
                outRect.right = spacing;
            }
        }, 0);
        FrodoShareHelper shareHelper1 = FrodoShareHelper.getInstance();
        Activity activity2 = this.activityRef.get();
        IShareable shareable2 = this.shareable;
        IAddDouListAble addDouListAble1 = this.addDouListAble;
        IReportAble reportAble1 = this.reportAble;
        IIrrelevantReportAble irrelevantReportAble1 = this.irrelevantReportAble;
        ILinkOpenAble linkOpenAble1 = this.linkOpenAble;
        int[] channelFilter2 = this.channelFilter;
        List<ShareTarget> shareTargets1 = null;
        // This block does not set shareTitle. The repost target reads whatever the helper already
        // holds, which the first block set to referUri when it ran.
        if (shareable2 != null && activity2 != null) {
            shareHelper1.shareable = shareable2;
            shareTargets1 = new ArrayList<>();
            // A Group is left out of reposting only when it is private. Any other shareable only
            // needs reshare() and an allowed channel.
            if (shareable2.reshare() && shareHelper1.isTargetAllowed(10012, channelFilter2)
                    && (!(shareable2 instanceof Group) || !((Group) shareable2).isPrivate())) {
                ShareTarget forwardTarget = ShareBuildUtils.buildRepostTarget(activity2, shareHelper1.shareTitle, shareable2);
                shareTargets1.add(forwardTarget);
            }

            if (shareable2.shareToChat() && shareHelper1.isTargetAllowed(10002, channelFilter2)) {
                ShareTarget chatTarget = ShareBuildUtils.buildChatTarget(activity2, shareable2);
                shareTargets1.add(chatTarget);
            }

            if (addDouListAble1 != null && addDouListAble1.canAddDouList()
                    && shareHelper1.isTargetAllowed(10004, channelFilter2)) {
                ShareTarget douListTarget = ShareBuildUtils.buildAddDouListTarget(activity2, addDouListAble1);
                shareTargets1.add(douListTarget);
            }

            // Both a non-null handler and ReportUriUtils.canReport are needed before the channel
            // check is even made.
            if (reportAble1 != null && ReportUriUtils.canReport(reportAble1) &&
                    shareHelper1.isTargetAllowed(10005, channelFilter2)) {
                ShareTarget reportTarget = ShareBuildUtils.buildReportTarget(activity2, reportAble1);
                shareTargets1.add(reportTarget);
            }

            if (irrelevantReportAble1 != null && irrelevantReportAble1.canIrrelevantReport()) {
                if (shareHelper1.isTargetAllowed(10011, channelFilter2)) {
                    ShareTarget irrelevantReportTarget = ShareBuildUtils.buildIrrelevantReportTarget(activity2, irrelevantReportAble1);
                    shareTargets1.add(irrelevantReportTarget);
                }
            }

            // This is the only cell with no isTargetAllowed check, so channelFilter cannot hide
            // it.
            if (linkOpenAble1 != null && linkOpenAble1.linkCanOpenable()) {
                ShareTarget openInBrowserTarget = ShareBuildUtils.buildOpenInBrowserTarget(activity2, linkOpenAble1);
                shareTargets1.add(openInBrowserTarget);
            }

            if (shareable2.copyToClipboard() && shareHelper1.isTargetAllowed(10003, channelFilter2)) {
                ShareTarget copyLinkTarget = ShareBuildUtils.buildCopyLinkTarget(activity2, shareable2);
                shareTargets1.add(copyLinkTarget);
            }
        }
        DoubanShareAdapter adapter2 = new DoubanShareAdapter(getContext(), itemWidth);
        // Turning this on appends the "more" cell. When toolbars are present it also puts the
        // toolbar cells and a divider before the targets.
        adapter2.moreEnabled = true;
        if (shareTargets1 != null) {
            adapter2.addAll(shareTargets1);
        }
        doubanRecycler.setAdapter(adapter2);

        // precache image
        if (this.shareable != null && !TextUtils.isEmpty(this.shareable.getWXMiniProgramCoverUrl())) {
            RequestCreator creator = ImageLoaderManager.load(this.shareable.getWXMiniProgramCoverUrl());
            // A Picasso fetch with no target: the mini program cover is put in the cache before a
            // share needs it (low priority).
            creator.fetch();
        }
    }

    /**
     * A user who is not logged in is sent to login and the dialog stays open. Otherwise the
     * notifications open and the dialog is dismissed.
     */
    private void onNotificationClick(final View view) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginActivity.start(getContext(), "notification");
        } else {
            ShareMenuView.openNotifications();
            dismiss();
        }
    }

    /**
     * Plain adapter used only for the expanded grid after "more" is tapped. Every item is a
     * ShareTargetViewHolder on the unsized item layout.
     */
    class ShareAdapter extends RecyclerArrayAdapter<ShareTarget, RecyclerView.ViewHolder> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_share_target, parent, false);
            return new ShareTargetViewHolder(context, v);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ShareTargetViewHolder targetViewHolder = (ShareTargetViewHolder) holder;
            targetViewHolder.bind(getItem(position), ShareDialog.this, shareable, shareIntent);
        }
    }

    /**
     * Adapter for both rows. Items are given a fixed width, and when moreEnabled is set, the extra
     * toolbar, divider and "more" positions are laid over the stored target list.
     */
    class DoubanShareAdapter extends RecyclerArrayAdapter<ShareTarget, RecyclerView.ViewHolder> {
        private int itemWidth;
        boolean moreEnabled;

        public DoubanShareAdapter(Context context, int itemWidth) {
            super(context);
            this.itemWidth = itemWidth;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view types match getItemViewType: 0 target, 1 toolbar, 2 divider, 3 "more". Any
            // other value gives null.
            switch (viewType) {
                case 0:
                    return new ShareTargetViewHolder(context, createItemView(parent));
                case 1:
                    return new ToolBarViewHolder(context, createItemView(parent));
                case 2:
                    return new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_divider, parent, false));
                case 3:
                    return new MoreViewHolder(createItemView(parent));
            }
            return null;
        }

        /**
         * Every cell except the divider is inflated from the same layout and forced to itemWidth,
         * so the spacing sum in the constructor holds.
         */
        private View createItemView(ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_share_target, parent, false);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = itemWidth;
            v.setLayoutParams(layoutParams);
            return v;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShareTargetViewHolder) {
                int index = position;
                // Toolbar and divider cells come before the targets, so the adapter position is
                // shifted back to a list index. With 2 toolbars, position 3 maps to index 0.
                if (moreEnabled && toolbars != null && toolbars.size() > 0) {
                    index = position - (1 + toolbars.size());
                }
                ShareTargetViewHolder targetViewHolder = (ShareTargetViewHolder) holder;

                targetViewHolder.bind(getItem(index), ShareDialog.this, shareable, shareIntent);
            } else if (holder instanceof MoreViewHolder) {
                MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                ShareDialog dialog = ShareDialog.this;
                // The "more" cell has no stored item. Its icon, label and click action are set
                // here on each bind.
                moreViewHolder.shareLabel.setText(R.string.more);
                moreViewHolder.shareIcon.setImageResource(R.drawable.ic_share_more_black90);
                moreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The expanded list is built inside this Callable and handed to
                        // onTaskSuccess below. It leaves out the poster, report,
                        // irrelevant-report, open-in-browser and copy-link cells.
                        TaskBuilder builder = TaskBuilder.create(new Callable<List<ShareTarget>>() {
                            @Override
                            public List<ShareTarget> call() throws Exception {
                                // If the activity is gone, the result is null and onTaskSuccess
                                // leaves the dialog as it is.
                                if (dialog.activityRef.get() == null) {
                                    return null;
                                }
                                FrodoShareHelper shareHelper = FrodoShareHelper.getInstance();
                                Activity activity = dialog.activityRef.get();
                                IShareable shareable = dialog.shareable;
                                IAddDouListAble addDouListAble = dialog.addDouListAble;
                                Intent shareIntent = dialog.shareIntent;
                                String shareTitle = dialog.referUri;
                                int[] channelFilter = dialog.channelFilter;
                                if (shareable != null && activity != null) {
                                    shareHelper.shareable = shareable;
                                    shareHelper.shareTitle = shareTitle;
                                    List<ShareTarget> shareTargets = new ArrayList<>();
                                    // Collects the package names of the channels added above. This
                                    // app's own package is always added too, and the whole list
                                    // goes to removeTargets together with the targets.
                                    List<String> packageNameAllowList = new ArrayList<>();

                                    if (WeixinHelper.isWeixinInstalled(activity)) {
                                        if (shareHelper.isTargetAllowed(10006, channelFilter)) {
                                            packageNameAllowList.add("com.tencent.mm");
                                            ShareTarget weixinTimelineTarget = ShareBuildUtils.buildWeixinTimelineTarget(activity, shareHelper.shareTitle, shareable);
                                            ShareTarget weixinFriendsTarget = ShareBuildUtils.buildWeixinFriendsTarget(activity, shareHelper.shareTitle, shareable);
                                            shareTargets.add(weixinFriendsTarget);
                                            shareTargets.add(weixinTimelineTarget);
                                        }
                                    }

                                    if (WeiboHelper.isWeiboInstalled(activity) &&
                                            shareHelper.isTargetAllowed(10009, channelFilter)) {
                                        packageNameAllowList.add("com.sina.weibo");
                                        ShareTarget weiboTarget = ShareBuildUtils.buildWeiboTarget(activity, shareHelper.shareTitle, shareable);
                                        shareTargets.add(weiboTarget);
                                    }

                                    if (AppUtils.isPackageInstalled(activity, "com.tencent.mobileqq") &&
                                            shareHelper.isTargetAllowed(10007, channelFilter)) {
                                        packageNameAllowList.add("com.tencent.mobileqq");
                                        ShareTarget mobileQqTarget = ShareBuildUtils.buildMobileQqTarget(activity, shareHelper.shareTitle, shareable);
                                        shareTargets.add(mobileQqTarget);
                                    }

                                    if ((AppUtils.isPackageInstalled(activity, "com.tencent.mobileqq") ||
                                            AppUtils.isPackageInstalled(activity, "com.qzone")) &&
                                            shareHelper.isTargetAllowed(10008, channelFilter)) {
                                        packageNameAllowList.add("com.qzone");
                                        ShareTarget qzoneTarget = ShareBuildUtils.buildQzoneTarget(activity, shareHelper.shareTitle, shareable);
                                        shareTargets.add(qzoneTarget);
                                    }

                                    packageNameAllowList.add("com.talderex.frodo");
                                    // Other share targets found for shareIntent are added in one
                                    // go, so they sit between the named channels and the in-app
                                    // actions.
                                    if (shareHelper.isTargetAllowed(10010, channelFilter)) {
                                        List<ShareTarget> others = ShareBuildUtils.queryShareTargets(activity, shareIntent);
                                        if (others != null) {
                                            shareTargets.addAll(others);
                                        }
                                    }

                                    // Same repost rule as in the constructor: private Groups never
                                    // get this cell.
                                    if (shareable.reshare() && shareHelper.isTargetAllowed(10012, channelFilter)
                                            && (!(shareable instanceof Group) || !((Group) shareable).isPrivate())) {
                                        ShareTarget forwardTarget = ShareBuildUtils.buildRepostTarget(activity, shareHelper.shareTitle, shareable);
                                        shareTargets.add(forwardTarget);
                                    }

                                    if (shareable.shareToChat() &&
                                            shareHelper.isTargetAllowed(10002, channelFilter)) {
                                        ShareTarget doubanChatTarget = ShareBuildUtils.buildChatTarget(activity, shareable);

                                        shareTargets.add(doubanChatTarget);
                                    }

                                    if (addDouListAble != null && addDouListAble.canAddDouList() &&
                                            shareHelper.isTargetAllowed(10004, channelFilter)) {
                                        ShareTarget addDouListTarget = ShareBuildUtils.buildAddDouListTarget(activity, addDouListAble);
                                        shareTargets.add(addDouListTarget);
                                    }

                                    // The in-app targets are added before this call, so they are
                                    // filtered with everything else.
                                    FrodoShareHelper.removeTargets(shareTargets, packageNameAllowList);

                                    return shareTargets;
                                }

                                return null;
                            }
                        });

                        builder.callback = new SimpleTaskCallback() {
                            @Override
                            public void onTaskSuccess(Object result, Bundle bundle) {
                                // The task result is cast without a check; anything other than a
                                // list of ShareTarget would fail here.
                                List<ShareTarget> shareTargets = (List<ShareTarget>) result;
                                // On a null result the first layout stays, and so do the
                                // notification view, divider and second row.
                                if (shareTargets != null) {
                                    dialog.notificationView.setVisibility(View.GONE);
                                    int spaceGap = UIUtils.dip2px(dialog.getContext(), 24);
                                    GridLayoutManager manager = new GridLayoutManager(dialog.getContext(), 4);
                                    dialog.shareRecycler.setLayoutManager(manager);
                                    // Every old decoration is removed first. Otherwise the
                                    // horizontal spacing would add to the grid offsets below.
                                    while (dialog.shareRecycler.getItemDecorationCount() > 0) {
                                        dialog.shareRecycler.removeItemDecorationAt(0);
                                    }
                                    dialog.shareRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                                        @Override
                                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                            // Only the first and last adapter positions get a
                                            // horizontal gap. With 10 items, item 0 gets 24 dp on
                                            // the left and item 9 gets 24 dp on the right. Every
                                            // item gets 10 dp above and below.
                                            int total = parent.getAdapter().getItemCount() - 1;
                                            int position = parent.getChildAdapterPosition(view);
                                            if (position == 0) {
                                                outRect.left = spaceGap;
                                            } else if (position == total) {
                                                outRect.right = spaceGap;
                                            }
                                            outRect.top = UIUtils.dip2px(dialog.getContext(), 10);
                                            outRect.bottom = UIUtils.dip2px(dialog.getContext(), 10);
                                        }
                                    });
                                    // The snap helper is detached before the grid adapter is set,
                                    // and the field is nulled so this runs only once per dialog.
                                    if (dialog.snapHelper != null) {
                                        dialog.snapHelper.attachToRecyclerView((RecyclerView) null);
                                        dialog.snapHelper = null;
                                    }
                                    ShareAdapter shareAdapter2 = new ShareAdapter(dialog.getContext());
                                    shareAdapter2.addAll(shareTargets);
                                    dialog.shareRecycler.setAdapter(shareAdapter2);
                                    // After expansion only the grid is shown: the divider and the
                                    // second row are hidden.
                                    dialog.divider.setVisibility(View.GONE);
                                    dialog.doubanRecycler.setVisibility(View.GONE);
                                }
                            }

                            // Cancel and failure do nothing, so the dialog keeps its first layout.
                            @Override
                            public void onTaskCancelled(String s, Bundle bundle) {

                            }

                            @Override
                            public void onTaskFailure(Throwable throwable, Bundle bundle) {

                            }
                        };
                        builder.caller = dialog.getContext();
                        builder.start();
                    }
                });
            } else if (holder instanceof ToolBarViewHolder) {
                ToolBarViewHolder toolBarViewHolder = (ToolBarViewHolder) holder;
                // Toolbar cells take positions 0 to toolbars.size() - 1, so the position is also
                // the toolbar index.
                toolBarViewHolder.bind(toolbars.get(position), ShareDialog.this);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 toolbars and 3 targets there are 7 positions: 0 and 1 are toolbars, 2 is the
            // divider, 3 to 5 are targets and 6 is "more". Without toolbars, only the last
            // position is "more".
            if (moreEnabled) {
                if (toolbars != null && toolbars.size() > 0) {
                    if (position < toolbars.size()) {
                        return 1;
                    } else if (position == toolbars.size()) {
                        return 2;
                    } else if (position == getItemCount() - 1) {
                        return 3;
                    } else {
                        return 0;
                    }
                } else {
                    if (position == getItemCount() - 1) {
                        return 3;
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // The extra cells are added on top of the stored targets: the toolbars plus the
            // divider and "more" cells, or just "more" when there are no toolbars.
            if (moreEnabled) {
                if (toolbars != null && toolbars.size() > 0) {
                    return super.getItemCount() + toolbars.size() + 2;
                } else {
                    return super.getItemCount() + 1;
                }
            } else {
                return super.getItemCount();
            }
        }
    }

    /**
     * ButterKnife binds the icon and label views in the constructor, before bind is ever called.
     */
    static class ShareTargetViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.share_icon)
        ImageView shareIcon;
        @BindView(R.id.share_label)
        TextView shareLabel;

        private Context context;

        public ShareTargetViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        public final void bind(final ShareTarget target, final ShareDialog dialog, final IShareable shareable, final Intent shareIntent) {
            // A null item, as from an index past the list, leaves the cell showing whatever it
            // held before.
            if (target == null) return;
            // The icon and label are loaded from the ResolveInfo only when one is missing. They
            // are written back onto the target, so later binds skip the PackageManager calls.
            if ((target.icon == null || TextUtils.isEmpty(target.label)) && target.resolveInfo != null) {
                final PackageManager manager = context.getPackageManager();
                try {
                    target.icon = target.resolveInfo.loadIcon(manager);
                    target.label = target.resolveInfo.loadLabel(manager);
                } catch (Throwable e) {
                    target.label = target.resolveInfo.loadLabel(manager);
                }
            }

            shareIcon.setImageDrawable(target.icon);
            shareLabel.setText(target.label);
            // The dialog is dismissed and the share tracked before the target's own share runs.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ShareUtils.trackShare(context, shareable, target.name);
                    target.share(context, shareIntent);
                }
            });
        }
    }

    static class ToolBarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.share_icon)
        ImageView shareIcon;
        @BindView(R.id.share_label)
        TextView shareLabel;
        @BindView(R.id.share_tip)
        TextView shareTip;

        private Context context;

        public ToolBarViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        /**
         * A null toolbar leaves the cell as inflated.
         */
        public final void bind(IShareToolbar shareToolbar, ShareDialog dialog) {
            if (shareToolbar == null) return;
            shareIcon.setImageDrawable(shareToolbar.getToolbarDrawable());
            shareLabel.setText(shareToolbar.getToolbarTitle());
            // An empty tip hides the badge. Otherwise the tip is drawn on a rectangle with 3 dp
            // rounded corners in the toolbar's tip color.
            if (TextUtils.isEmpty(shareToolbar.getToolbarTip())) {
                shareTip.setVisibility(View.GONE);
            } else {
                shareTip.setText(shareToolbar.getToolbarTip());
                GradientDrawable g = new GradientDrawable();
                g.setShape(GradientDrawable.RECTANGLE);
                g.setColor(shareToolbar.getToolbarTipColor());
                g.setCornerRadius(UIUtils.dip2px(context, 3));
                shareTip.setBackground(g);
                shareTip.setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener((v) -> onToolbarClicked(dialog, shareToolbar, v));
        }

        private static void onToolbarClicked(ShareDialog dialog, IShareToolbar shareToolbar, View v) {
            // The dialog is dismissed before the toolbar's action runs.
            dialog.dismiss();
            shareToolbar.onClickToolbar();
        }
    }

    /**
     * The icon and label are set in DoubanShareAdapter.onBindViewHolder, not here.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.share_icon)
        ImageView shareIcon;
        @BindView(R.id.share_label)
        TextView shareLabel;

        public MoreViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Wraps the divider layout as is; onBindViewHolder binds nothing for it.
     */
    static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Use this instead of setOnDismissListener. Replacing the dialog's own listener would stop
     * every listener in this list from being called.
     */
    public final void addOnDismissListener(
            DialogInterface.OnDismissListener dismissListener) {
        dismissListeners.add(dismissListener);
    }

    /**
     * Forwards the event to each listener in the order added; a listener added twice is called
     * twice.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        for (DialogInterface.OnDismissListener listener : dismissListeners) {
            listener.onDismiss(dialogInterface);
        }
    }
}
