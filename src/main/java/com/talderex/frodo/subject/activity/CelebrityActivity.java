/*
 * Shows one celebrity's detail page from the "uri" extra, and finishes at once if that extra is
 * empty. The footer progress shows while SubjectApi fetches the celebrity by the uri's path. On
 * success the result is stored, its name becomes the title and a CelebrityDetailFragment fills
 * R.id.container. On failure the empty view shows the message, and its refresh button runs the
 * same load again. Sharing and add-to-list use the loaded celebrity, so both have no target until
 * a load succeeds. The ToolbarTransformer methods let other code recolor and retitle the action
 * bar.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.ShareableActivity;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.CelebrityDetailFragment;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.view.celebrity.ToolbarTransformer;
import com.talderex.frodo.utils.UIUtils;

public class CelebrityActivity extends ShareableActivity implements EmptyView.OnRefreshListener, ToolbarTransformer {
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;
    @BindView(R.id.footer_view)
    FooterView mFooterView;

    /**
     * Set only in the success callback, either to the fragment restored after recreation or to a
     * newly created one.
     */
    private BaseFragment contentFragment;
    private Celebrity celebrity;
    private String uri;
    /**
     * Kept from onCreate so the later network callback can tell a recreated activity from a fresh
     * start.
     */
    private Bundle savedState;

    private ActionBar actionBar;

    /**
     * The uri goes under "uri", which onCreate reads, and also under "page_uri", which nothing in
     * this class reads.
     */
    public static void start(Activity activity, String uri) {
        Intent startIntent = new Intent(activity, CelebrityActivity.class);
        startIntent.putExtra("uri", uri);
        startIntent.putExtra("page_uri", uri);
        activity.startActivity(startIntent);
    }

    /**
     * With a non-null activityIntent, both activities start in one call and activityIntent comes
     * first, so it sits beneath the celebrity page and is shown when the user goes back.
     */
    public static void startWithIntent(Activity activity, String uri, Intent activityIntent) {
        if (activityIntent == null) {
            start(activity, uri);
        } else {
            Intent startIntent = new Intent(activity, CelebrityActivity.class);
            startIntent.putExtra("uri", uri);
            startIntent.putExtra("page_uri", uri);
            activity.startActivities(new Intent[]{activityIntent, startIntent});
        }
    }

    @Override
    protected final boolean isShareEnabled() {
        // Stays false until onSuccess stores a celebrity, so a page that is still loading or
        // failed to load cannot be shared.
        return celebrity != null;
    }

    @Override
    protected final IShareable getShareable() {
        return celebrity;
    }

    @Override
    protected final IAddDouListAble getAddDouList() {
        return celebrity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_celebrity_detail_info);
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setTitle(getString(R.string.celebrity_title));
        }

        // The empty view stays hidden until a request fails; its refresh click calls
        // onRefreshClick.
        mEmptyView.setOnRefreshListener(this);
        mEmptyView.hide();
        savedState = savedInstanceState;
        uri = getIntent().getStringExtra("uri");
        // A null or empty uri closes the activity before any request is made.
        if (TextUtils.isEmpty(uri)) {
            finish();
        } else {
            loadCelebrity();
        }
    }

    @Override
    public final void setScrollOffset(int color) {
        // Paints the action bar background with the given ARGB color; does nothing when there is
        // no action bar.
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    @Override
    public final void setTitle2(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public final void setToolbarTitleColor(int color) {
        mToolBar.setTitleTextColor(color);
    }

    public final void setNavigationIconRes(@DrawableRes int drawableRes) {
        mToolBar.setNavigationIcon(drawableRes);
    }

    @Override
    public final int getScrollOffset() {
        // Uses the real action bar height, or 56 dp converted by UIUtils.dpToPx when there is no
        // action bar.
        return actionBar != null ? actionBar.getHeight() : UIUtils.dpToPx(this, 56.0F);
    }

    private void loadCelebrity() {
        mFooterView.showProgress();
        final HttpRequest.Builder<Celebrity> builder = SubjectApi.getCelebrity(Uri.parse(uri).getPath());
        builder.listener = new Listener<Celebrity>() {
            @Override
            public void onSuccess(Celebrity celebrity) {
                // A response that arrives after the activity started finishing is ignored, so no
                // fragment is attached to a closing activity.
                if (isFinishing()) {
                    return;
                }
                CelebrityActivity.this.celebrity = celebrity;
                setTitle2(celebrity.name);

                // After recreation the fragment manager may already have restored the fragment into
                // R.id.container, and adding another would stack a duplicate. On a fresh start, or
                // when nothing was restored, the fragment is created.
                contentFragment = savedState == null ? null : (CelebrityDetailFragment)
                        getSupportFragmentManager().findFragmentById(R.id.container);
                // commitAllowingStateLoss lets the transaction go through even if the response
                // arrives after the state was saved, instead of throwing.
                if (contentFragment == null) {
                    contentFragment = CelebrityDetailFragment.newInstance(CelebrityActivity.this.celebrity);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, contentFragment,
                            "celebrity_info").commitAllowingStateLoss();
                }

                // Both views are hidden together, which also clears an error left by an earlier
                // failed attempt that was retried.
                mFooterView.hide();
                mEmptyView.hide();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The progress footer is hidden and the error message takes its place; a retry
                // comes only from the empty view's refresh button.
                mFooterView.hide();
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public void onRefreshClick() {
        // Guards against a retry when there is no uri, although onCreate already finishes in that
        // case.
        if (!TextUtils.isEmpty(uri)) {
            loadCelebrity();
        }
    }
}
