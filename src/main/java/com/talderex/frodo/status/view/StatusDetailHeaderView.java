/*
 * Renders the header of a status detail screen: author avatar and name, time or ad tag, activity
 * line, play count, an owner-only more arrow, and the status body. The body goes into one of two
 * lazily inflated ViewStubs, a plain status view or a reshare view, chosen on each bind. Both
 * constructors compute pixel sizes from the screen width before inflating, and setStatus stores
 * the status and runs bindStatus, which writes those sizes into the status model before handing it
 * to the body view. A screen-size configuration change recomputes the sizes and binds the same
 * status again. Author and more-arrow clicks are forwarded to an optional StatusViewCallback.
 */
package com.talderex.frodo.status.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.baseproject.status.VideoInfo;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.template.ReshareStatusViewForDetail;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

public class StatusDetailHeaderView extends RelativeLayout {

    @BindView(R.id.author_avatar)
    VipFlagAvatarView avatar;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.activity)
    TextView activity;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.ad_tag)
    AdTagView adTag;
    @BindView(R.id.more_arrow)
    ImageView moreArrow;
    @BindView(R.id.view_stub_status_view)
    ViewStub statusViewViewStub;
    @BindView(R.id.view_stub_status_reshare_view)
    ViewStub statusReshareViewViewStub;
    /**
     * Both stay null until their ViewStub is first inflated, so callers must null-check them; at
     * most one of them is visible after a bind.
     */
    public StatusViewForDetail statusView;
    public ReshareStatusViewForDetail reshareStatusView;

    @BindView(R.id.status_layout)
    LinearLayout mStatusLayout;

    @BindView(R.id.divider)
    public View mDivider;

    @BindView(R.id.tab_layout)
    public View mTabLayout;

    @BindView(R.id.bottom_divider)
    public View mBottomDivider;

    @BindView(R.id.play_count)
    TextView mPlayCount;

    /**
     * Private copy of the configuration, so later comparisons are not affected if the framework
     * reuses or changes the object it passes in.
     */
    private Configuration lastConfiguration;

    private StatusViewCallback callback;

    private Status status;

    private int screenWidth;
    /**
     * Derived sizes that bindStatus copies into the status model. Example: screenWidth 1080 with
     * 48 px side padding gives contentWidth 984; grid spacing 8 gives singleImageSize 968; integer
     * division gives viewUnitSize 322; if 14 dp is 42 px, articleImageWidth is (984 - 42) / 3 =
     * 314.
     */
    int contentWidth;
    int singleImageSize;
    int viewUnitSize;
    int cardImageSize;
    int articleImageWidth;
    float imageGridSpacing;
    private boolean autoPlayVideo;

    public StatusDetailHeaderView(Context context) {
        super(context);
        screenWidth = UIUtils.getScreenWidth(this.getContext());
        cardImageSize = (int) Utils.getStatusGridItemWidth(getContext());
        contentWidth = screenWidth
                - getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right)
                * 2;
        imageGridSpacing = getResources().getDimension(R.dimen.status_view_image_grid_spacing);
        singleImageSize = (int) (contentWidth - imageGridSpacing * 2f);
        viewUnitSize = singleImageSize / 3;
        articleImageWidth = (int) ((contentWidth - UIUtils.dip2px(getContext(), 14f)) / 3f);
        // Sizes must be computed first, because initViews only inflates and binds views and does
        // not compute them.
        initViews();
    }


    public StatusDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = UIUtils.getScreenWidth(this.getContext());
        cardImageSize = (int) Utils.getStatusGridItemWidth(getContext());
        contentWidth = screenWidth
                - getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right)
                * 2;
        imageGridSpacing = getResources().getDimension(R.dimen.status_view_image_grid_spacing);
        singleImageSize = (int) (contentWidth - imageGridSpacing * 2f);
        viewUnitSize = singleImageSize / 3;
        articleImageWidth = (int) ((contentWidth - UIUtils.dip2px(getContext(), 14f)) / 3f);
        initViews();
    }

    /**
     * The callback is read when a click happens, not when listeners are attached, so it may be set
     * before or after setStatus.
     */
    public void setCallback(StatusViewCallback callback) {
        this.callback = callback;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_status_detail_header, this, true);
        // Fills every @BindView field; this must run before any bind, because bindStatus
        // dereferences these fields without null checks.
        ButterKnife.bind(this, this);
        lastConfiguration = new Configuration(getResources().getConfiguration());
    }

    /**
     * False whenever there is no status or no author, so the more arrow and lock icon stay hidden
     * in those cases.
     */
    public final boolean isCurrentUserAuthor() {
        return status != null && status.author != null &&
                Utils.isCurrentUserId(status.author.id);
    }

    public final void setStatus(Status status, boolean autoPlay) {
        // A null status is ignored, so the previously bound content stays on screen.
        if (status == null) {
            return;
        }
        this.status = status;
        this.autoPlayVideo = autoPlay;
        bindStatus();
    }

    private void bindStatus() {
        if (status == null) {
            return;
        }

        // With autoplay the play count is always hidden; otherwise it is shown only for a status
        // with a non-empty video URL, and updatePlayCount then decides based on the author.
        if (autoPlayVideo) {
            mPlayCount.setVisibility(GONE);
        } else {
            if (status.videoInfo != null && !TextUtils.isEmpty(status.videoInfo.videoUrl)) {
                updatePlayCount(status.videoInfo);
            } else {
                mPlayCount.setVisibility(GONE);
            }
        }

        if (status.author != null) {
            User author = status.author;
            if (!TextUtils.isEmpty(author.avatar)) {
                ImageLoaderManager.loadAvatar(author.avatar, author.gender).fit().centerCrop().into(avatar, null);
            }
            if (!TextUtils.isEmpty(author.name)) {
                authorName.setText(author.name);
            }
            avatar.setVerifyType(author.verifyType);
            // Listeners are attached again on every bind; each one replaces the previous one on
            // the same view.
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onAuthorClick(v);
                    }
                }
            });
            authorName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onAuthorClick(v);
                    }
                }
            });
        }

        if (status.createTime != null) {
            time.setText(TimeUtils.formatTime(status.createTime, TimeUtils.DATE_TIME_FORMAT));
        }

        if (!TextUtils.isEmpty(status.activity)) {
            activity.setVisibility(VISIBLE);
            activity.setText(status.activity);
            // The lock icon marks a private status, and only its author sees it; the else branch
            // clears the icon and padding that a previous bind may have left.
            if (status.privateStatus && isCurrentUserAuthor()) {
                activity.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_lock_s_black50, 0);
                activity.setCompoundDrawablePadding((int) Res.getDimension(R.dimen.lock_s_left_margin));
            } else {
                activity.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                activity.setCompoundDrawablePadding(0);
            }
        } else {
            activity.setVisibility(GONE);
            activity.setText(status.activity);
        }

        // The plain status view is used exactly when resharedStatus is null; otherwise the reshare
        // view shows the status together with its reshared status.
        if (status.resharedStatus == null
                && (status.resharedStatus == null ||  status.parentStatus == null || status.parentStatus.isEmpty())) {

            inflateStatusView();


            statusView.setVisibility(View.VISIBLE);

            // The body view reads these sizes from the model, so they must be set before
            // statusView.bindStatus; the model's screenWidth field is given the padded content
            // width, not the raw screen width.
            status.viewUnitSize = viewUnitSize;
            status.screenWidth = contentWidth;
            status.singleImageSize = singleImageSize;
            if (status.card != null) {
                status.card.articleImageWidth = articleImageWidth;
                status.card.cardSingleImageSize = cardImageSize;
            }

            statusView.bindStatus(status, null);

            // Hides a reshare view left over from an earlier bind of a reshared status.
            if (reshareStatusView != null) {
                reshareStatusView.setVisibility(View.GONE);
            }
        } else {
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }

            inflateReshareView();

            //转发
            reshareStatusView.setVisibility(View.VISIBLE);
            status.resharedStatus.viewUnitSize = viewUnitSize;
            status.resharedStatus.screenWidth = contentWidth;

            if (status.resharedStatus.card != null) {
                status.resharedStatus.card.articleImageWidth = articleImageWidth;
                status.resharedStatus.card.cardSingleImageSize = cardImageSize;
            }

            reshareStatusView.bind(status , getContext(), true, "");
        }

        // Ad statuses show the ad tag in place of the time; the else branch restores the time for
        // a non-ad status bound into the same header.
        if (status.isStatusAd) {
            adTag.setVisibility(View.VISIBLE);
            adTag.bindAdStatus(status, true);
            time.setVisibility(GONE);
        } else {
            adTag.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);
        }

        moreArrow.setVisibility(isCurrentUserAuthor() ? View.VISIBLE : View.GONE);
        moreArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreArrowClick(v);
                }
            }
        });
    }

    private void inflateStatusView() {
        // A ViewStub can be inflated only once; clearing the stub field and checking statusView
        // make later binds reuse the view that is already inflated.
        if (statusViewViewStub != null && statusView == null) {
            statusView = (StatusViewForDetail) statusViewViewStub.inflate();
            statusViewViewStub = null;
            statusView.setVisibility(View.VISIBLE);
        }
    }

    private void inflateReshareView() {

        // Same one-shot stub rule as inflateStatusView, applied to the reshare stub.
        if (statusReshareViewViewStub != null && reshareStatusView == null) {
            reshareStatusView = (ReshareStatusViewForDetail) statusReshareViewViewStub.inflate();
            statusReshareViewViewStub = null;
            reshareStatusView.setVisibility(View.VISIBLE);
        }
    }



    private void updatePlayCount(VideoInfo videoInfo) {
        // Whether the count is shown depends on the author, through Utils.canShowPlayCount; with
        // no author it is hidden.
        if (status.author != null && Utils.canShowPlayCount(status.author)) {
            mPlayCount.setVisibility(View.VISIBLE);
            mPlayCount.setText(Res.getString(R.string.video_play_count, videoInfo.playCount));
        } else {
            mPlayCount.setVisibility(View.GONE);
        }
    }

    public final void stopReshareVideo() {
        // This only acts if the reshare view was inflated and has a video controller; otherwise it
        // does nothing.
        if (reshareStatusView != null && reshareStatusView.videoController != null) {
            reshareStatusView.videoController.pause(false, true);
        }
    }

    public int getStatusVideoCardHeight() {
        // Returns 0 unless the plain status view is inflated, visible and showing its video card.
        if (statusView != null && statusView.getVisibility() == View.VISIBLE && statusView.videoCardView.getVisibility()==View.VISIBLE) {
            return statusView.getCardVideoHeight();
        }
        return 0;
    }

    public int getReshareStatusVideoHeight() {
        // Returns the height of the whole reshare view, not just its video, or 0 when that view is
        // absent or hidden.
        if (reshareStatusView != null && reshareStatusView.getVisibility() == View.VISIBLE) {
            return reshareStatusView.getHeight();
        }

        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change in the screen's dp width or height triggers resizing; other configuration
        // changes, and null configurations, are ignored.
        boolean diff = (lastConfiguration != null && newConfig != null) && (lastConfiguration.screenWidthDp != newConfig.screenWidthDp
                || lastConfiguration.screenHeightDp != newConfig.screenHeightDp);
        if (diff) {
            // Recalculation is posted to run on a later turn of the message loop rather than
            // inside this callback, while the snapshot is updated now, so further changes are
            // compared against the newest size.
            post(this::recalculateSizes);
            lastConfiguration.setTo(newConfig);
        }
    }

    /**
     * Recomputes screenWidth, contentWidth, singleImageSize, viewUnitSize and articleImageWidth,
     * then rebinds the current status.
     */
    private void recalculateSizes() {
        screenWidth = UIUtils.getScreenWidth(getContext());
        contentWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.feed_item_padding_left_or_right) * 2;
        singleImageSize = (int) (contentWidth - imageGridSpacing * 2f);
        viewUnitSize = singleImageSize / 3;
        articleImageWidth = (int) ((contentWidth - UIUtils.dip2px(getContext(), 14f)) / 3f);
        // Binding again pushes the new sizes into the status model and the body view; when no
        // status has been set, bindStatus returns immediately.
        bindStatus();
    }

    /**
     * Both methods receive the view that was clicked: the avatar or author name for onAuthorClick,
     * and the more arrow for onMoreArrowClick.
     */
    public interface StatusViewCallback {
        void onAuthorClick(View view);

        void onMoreArrowClick(View view);
    }
}
