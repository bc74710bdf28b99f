/*
 * Shows a ceremony loaded from the URI in the "uri" extra. The URI's path is requested through
 * SubjectApi.getCeremony, and the result either redirects to its venueUri and closes this screen,
 * or fills the header view and a CeremonyDetailFragment placed in R.id.container. While loading,
 * the header is hidden and a loading animation is shown. A failed request shows its message in
 * EmptyView, whose refresh button repeats the same load. The loaded ceremony is what sharing and
 * add-to-list return, and the ToolbarTransformer methods set the action bar's color and title and
 * report its height.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.CeremonyDetailFragment;
import com.talderex.frodo.subject.model.celebrity.Ceremony;
import com.talderex.frodo.subject.view.celebrity.CeremonyHeaderToolBarLayout;
import com.talderex.frodo.subject.view.celebrity.CeremonyHeaderView;
import com.talderex.frodo.subject.view.celebrity.ToolbarTransformer;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

public class CeremonyActivity extends ShareableActivity implements EmptyView.OnRefreshListener, ToolbarTransformer {
    @BindView(R.id.header_toolbar_layout)
    CeremonyHeaderToolBarLayout mHeaderLayout;
    @BindView(R.id.header_view)
    CeremonyHeaderView mHeaderView;
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;
    private ActionBar actionBar;
    /**
     * Ceremony URI from the "uri" extra; it is also returned as the spare URI and reused by
     * refresh.
     */
    private String pageUri;
    /**
     * Set only by a successful load that has no venue URI; sharing and add-to-list read it.
     */
    private Ceremony ceremony;
    private CeremonyDetailFragment detailFragment;

    /**
     * Both extras carry the same URI, but this class reads only "uri".
     */
    public static void start(Activity activity, String uri) {
        Intent intent = new Intent(activity, CeremonyActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("page_uri", uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_ceremony);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        // Binding runs after the layout is set, since it looks up the annotated views in that
        // content.
        ButterKnife.bind(this, this);

        pageUri = getIntent().getStringExtra("uri");

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle(getString(R.string.title_ceremony));
        }

        mEmptyView = (EmptyView) findViewById(R.id.empty_container);
        mEmptyView.setOnRefreshListener(this);
        mEmptyView.hide();

        // The header layout keeps only a weak reference back to this activity.
        mHeaderLayout.layoutRef = new WeakReference<>(this);

        // A first creation loads; an empty URI finishes instead. After recreation, the
        // fragment already in the container is picked up and the ceremony is loaded again.
        if (savedInstanceState != null) {
            detailFragment = (CeremonyDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        if (!TextUtils.isEmpty(pageUri)) {
            loadCeremony(pageUri);
        } else if (savedInstanceState == null) {
            finish();
        }
    }

    @Override
    public String getSpareActivityUri() {
        return pageUri;
    }

    @Override
    public void onRefreshClick() {
        // Repeats the last request; with no URI there is nothing to retry.
        if (pageUri != null) {
            loadCeremony(pageUri);
        }
    }

    private void loadCeremony(String url) {
        // The header is hidden while loading, and both listeners make it visible again unless the
        // result redirects.
        mHeaderLayout.setVisibility(View.GONE);
        mLoadingLottie.showDefaultLoading();
        Uri uri = Uri.parse(url);
        HttpRequest.Builder<Ceremony> builder =
                SubjectApi.getCeremony(uri.getPath());
        builder.listener = new Listener<Ceremony>() {
            @Override
            public void onSuccess(Ceremony ceremony) {
                if (isFinishing()) return;
                // A ceremony with a venueUri is not shown here. The loading state is cleared, the
                // venue URI is opened, and this activity finishes.
                if (!TextUtils.isEmpty(ceremony.venueUri)) {
                    mLoadingLottie.hideLoading();
                    mEmptyView.hide();
                    Utils.openUriWithFallback(CeremonyActivity.this, ceremony.venueUri);
                    CeremonyActivity.this.finish();
                    return;
                }
                CeremonyActivity.this.ceremony = ceremony;
                mHeaderLayout.setVisibility(View.VISIBLE);
                mHeaderView.bindData(ceremony);
                detailFragment = CeremonyDetailFragment.newInstance();
                detailFragment.ceremony = CeremonyActivity.this.ceremony;
                // replace swaps out any fragment from an earlier load or restore.
                // commitAllowingStateLoss lets the commit go through even when the response
                // arrives after the state was saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, detailFragment)
                        .commitAllowingStateLoss();
                mLoadingLottie.hideLoading();
                mEmptyView.hide();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                mHeaderLayout.setVisibility(View.VISIBLE);
                mLoadingLottie.hideLoading();
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(frodoError));
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public final boolean isShareEnabled() {
        // Sharing stays off until a ceremony is loaded; before that, getShareable and
        // getAddDouList return null.
        return ceremony != null;
    }

    @Override
    public final IShareable getShareable() {
        return ceremony;
    }

    @Override
    public final IAddDouListAble getAddDouList() {
        return ceremony;
    }

    @Override
    public final void setScrollOffset(int scrollOffset) {
        if (actionBar != null) {
            // The int is used directly as an ARGB color for the bar background.
            actionBar.setBackgroundDrawable(new ColorDrawable(scrollOffset));
        }
    }

    @Override
    public final void setTitle2(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public final int getScrollOffset() {
        if (actionBar != null) {
            // Uses the bar's current height, or 56dp converted to pixels when there is no action
            // bar.
            return actionBar.getHeight();
        }

        return UIUtils.dp2px(this, 56.0F);
    }

    private int scrollOffset = 0;
}
