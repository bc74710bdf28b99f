/*
 * Draws the footer under a feed ad: the owner label, a "not interested" button and a download
 * button with progress text. bind sets the label and click handlers, and updateDownloadView shows
 * the state read from AdDownloadManager. Clicks go to the FeedAdCallback together with this view's
 * parent, which is the view that holds the ad. Fields are bound by ButterKnife in onFinishInflate,
 * so the footer must be inflated from a layout before bind is called.
 */
package com.talderex.frodo.baseproject.ad;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.AdDownloadManager;
import com.talderex.frodo.fangorns.model.DownloadInfo;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.NetworkUtils;

public class FeedAdFooterView extends RelativeLayout {

    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.ad_not_interest)
    TextView notInterest;
    @BindView(R.id.ad_download)
    TextView adDownload;
    @BindView(R.id.ad_download_progress)
    TextView adDownloadProgress;

    public FeedAdFooterView(Context context) {
        super(context);
    }

    public FeedAdFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the annotated TextViews to their child views; until this runs they are null and
        // bind would fail.
        ButterKnife.bind(this, this);
    }

    public final void bind(FeedAd ad, FeedAdCallback callback) {
        // Prefers the owner object's name over authorName, and falls back to a default string
        // resource when the chosen name is null or empty.
        String owner;
        if (ad.adOwner != null) {
            owner = ad.adOwner.name;
        } else {
            owner = ad.authorName;
        }
        authorName.setText(TextUtils.isEmpty(owner) ?
                getContext().getResources().getString(R.string.ad_default_owner_name) : owner);

        updateDownloadView(ad);

        adDownload.setOnClickListener(v -> onDownloadClick(callback, ad, v));
        notInterest.setOnClickListener(v -> onNotInterestClick(callback, ad, v));
    }

    private void onDownloadClick(FeedAdCallback callback, FeedAd ad, View v) {
        if (callback != null) {
            // Passes the parent as the view holding the ad; the parent must be a View for this
            // cast to succeed.
            callback.handleDownloadClick(v, (View) getParent(), ad);
        }
    }

    private void onNotInterestClick(FeedAdCallback callback, FeedAd ad, View v) {
        if (callback != null) {
            callback.showAdMenu(v, (View) getParent(), ad);
        }
    }

    /**
     * Picks one of three states: no download URL hides both views, an active download shows Cancel
     * with progress, and otherwise shows the download button.
     */
    public final void updateDownloadView(FeedAd ad) {
        DownloadInfo downloadInfo = ad.downloadInfo;
        Context context = getContext();
        if (hasDownloadUrl(downloadInfo)) {
            if (AdDownloadManager.getInstance().isQueuedOrRunning(downloadInfo)) {
                adDownload.setVisibility(VISIBLE);
                adDownloadProgress.setVisibility(VISIBLE);
                adDownload.setBackground(null);
                adDownload.setText(R.string.cancel);
                // A zero apkSize skips the division. For example, downloadSize 512 of apkSize 2048
                // gives 0.25 × 100 = 25 percent, truncated to an int.
                if (downloadInfo.apkSize != 0L) {
                    int percentage = (int) ((float) downloadInfo.downloadSize / (float) downloadInfo.apkSize * 100);
                    adDownloadProgress.setText(context.getResources().getString(R.string.feed_ad_download_progress,
                            percentage));
                } else {
                    adDownloadProgress.setText(R.string.feed_ad_start_download);
                }
            } else {
                adDownload.setVisibility(VISIBLE);
                adDownloadProgress.setVisibility(GONE);
                adDownload.setBackgroundResource(R.drawable.btn_feed_ad_download);
                // On mobile data the label adds the formatted APK size in grey after the
                // mobile-download text, so the user sees the download cost.
                if (NetworkUtils.isMobile(context)) {
                    String apkSize = IOUtils.formatSize(downloadInfo.apkSize, true);
                    SpannableString spannableString = new SpannableString(apkSize);
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.douban_gray_55_percent)), 0, apkSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(context.getResources().getString(R.string.feed_ad_download_mobile))
                            .append(" ").append(spannableString);
                    adDownload.setText(builder);
                } else {
                    adDownload.setText(R.string.feed_ad_download);
                }
            }
        } else {
            adDownload.setVisibility(GONE);
            adDownloadProgress.setVisibility(GONE);
        }
    }

    /**
     * Uses the same check as FeedAdCallbackImp, so the footer and the click handler agree on which
     * ads can be downloaded.
     */
    private static boolean hasDownloadUrl(DownloadInfo downloadInfo) {
        return downloadInfo != null && !TextUtils.isEmpty(downloadInfo.downloadUrl);
    }
}
