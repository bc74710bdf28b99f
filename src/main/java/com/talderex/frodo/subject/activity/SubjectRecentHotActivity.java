/*
 * Shows a tabbed set of pages for one subject. onCreate takes the subject id and a wanted tab id
 * from the page uri, then loadData requests the subject's showing-hot items. A success hands the
 * list to showItems, which builds one FrodoRexxarFragment page per item and jumps to the tab whose
 * id matches the uri fragment. An error swaps in the empty view with a retry that calls loadData
 * again. Loading shows only the footer, an error only the empty view and a success only the pager;
 * the share menu shares the page uri with the title from the response.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.TagFilterWidget;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.fangorns.model.UrlObject;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.ShowingHotItem;
import com.talderex.frodo.subject.model.ShowingHotItemList;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;

import java.util.List;
import java.util.regex.Matcher;

public class SubjectRecentHotActivity extends BaseActivity implements EmptyView.OnRefreshListener {
    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.viewpager)
    HackViewPager mViewPager;
    @BindView(R.id.footer)
    FooterView mFooter;
    @BindView(R.id.empty)
    EmptyView mEmptyView;
    /**
     * subjectId comes from the uri pattern, fragmentId from the uri fragment and title from the
     * response. title stays null until data arrives, so a share before then carries no title.
     */
    String subjectId, fragmentId, title;
    FragmentStatePagerAdapter pagerAdapter;

    /**
     * Puts the uri under page_uri for the started activity.
     */
    public static void start(Activity activity, String uri) {
        Intent intent = new Intent(activity, SubjectRecentHotActivity.class);
        intent.putExtra("page_uri", uri);
        activity.startActivity(intent);
    }

    @Override
    public void onRefreshClick() {
        loadData();
    }

    @TargetApi(16)
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentViewLayoutResource(R.layout.activity_recent_hot_subject);
        ButterKnife.bind(this);
        mToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
        hideDivider();

        // If the uri does not match the collection pattern, subjectId stays null and is passed to
        // the request as is.
        Matcher matcher = SubjectUriHandler.collectionLists.getPattern().matcher(mPageUri);
        if (matcher.matches()) {
            subjectId = matcher.group(1);
        }

        // the uri fragment names the tab to open first
        fragmentId = Uri.parse(mPageUri).getFragment();

        // Loading state: only the footer spinner is visible until the request answers.
        mFooter.showProgress();
        mFooter.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);

        loadData();
    }

    private void loadData() {
        HttpRequest.Builder<ShowingHotItemList> builder = SubjectApi.getShowingHotItems(subjectId);
        builder.listener = (Listener<ShowingHotItemList>) response -> showItems(response);
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Once the activity is finishing, the error is consumed without touching its
                // views.
                if (isFinishing()) {
                    return true;
                }
                mFooter.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                // Registering this activity makes the empty view's refresh action call
                // onRefreshClick, which repeats loadData.
                mEmptyView.setRefreshListener(SubjectRecentHotActivity.this);
                return true;
            }
        };

        builder.submit();
    }

    private void showItems(ShowingHotItemList data) {
        // A null response returns early and leaves the loading footer in place.
        if (isFinishing() || data == null) {
            return;
        }

        title = data.title;
        setTitle(title);

        List<ShowingHotItem> items = data.items;
        mFooter.hideProgress();
        mFooter.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);

        // A new adapter is made on each successful load, so a retry replaces the old pages.
        pagerAdapter = new ContentePagerAdapter(getSupportFragmentManager(), items);
        mViewPager.setAnimateSwitch(false);
        mTabStrip.setAnimateSwitch(false);
        mViewPager.setAdapter(pagerAdapter);
        mTabStrip.setViewPager(mViewPager);

        int index = 0;
        int position = -1;
        // Finds the first item whose id equals fragmentId. For example, ids a, b and c with
        // fragment b give position 1.
        for (ShowingHotItem item : items) {
            if (TextUtils.equals(item.id, fragmentId)) {
                position = index;
                break;
            }

            index++;

        }

        // Position 0 is already the current tab and -1 means no match, so only a later tab needs a
        // switch. Posting runs setCurrentItem after the current message, once the adapter and tab
        // strip are set up.
        if (position > 0) {
            final int finalPosition = position;
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(finalPosition);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_shareable, menu);
        MenuItem shareAction = menu.findItem(R.id.share);
        if (shareAction != null) {
            // The share action view is cast to ShareMenuView. Its click shares mPageUri with
            // whatever title has loaded so far.
            ShareMenuView shareMenuView = (ShareMenuView) shareAction.getActionView();
            shareMenuView.setShareMenuClickListener(new ShareMenuView.ShareMenuViewClickListener() {
                @Override
                public void onClickShare() {
                    UrlObject urlObject = new UrlObject(mPageUri, false);
                    urlObject.setTitle(title);
                    ShareDialog.showSimple(SubjectRecentHotActivity.this, urlObject, null, null);
                }
            });
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds pages from the items list as the pager asks for them. Each page is a swipe
     * FrodoRexxarFragment for the item's uri with a TagFilterWidget added, titled by the item's
     * title, and the page count is the list's size.
     */
    static class ContentePagerAdapter extends FragmentStatePagerAdapter {
        private List<ShowingHotItem> items;

        public ContentePagerAdapter(FragmentManager fm, List<ShowingHotItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public final Fragment getItem(int position) {
            FrodoRexxarFragment f = FrodoRexxarFragment.newSwipeInstance(items.get(position).uri);
            f.addWidget(new TagFilterWidget());
            return f;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }
    }
}
