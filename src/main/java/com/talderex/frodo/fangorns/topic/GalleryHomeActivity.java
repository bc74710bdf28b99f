/*
 * Shows gallery topic columns as tabs over a pager of web-content fragments. start() adds a
 * "page_uri" extra, and onCreate reads that URI's "column" query parameter into columnId, shows
 * progress in the footer, and calls loadColumns. A successful response gets an extra "all topics"
 * column put in front, becomes the adapter's list, and opens the tab whose id matches columnId.
 * After that, columnId is cleared, so later reloads open the first tab. An error or an empty list
 * shows the empty view, whose refresh button calls loadColumns again. The floating button sends
 * logged-out users to login and everyone else to the create-topic page.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarTabFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicColumn;
import com.talderex.frodo.fangorns.topic.model.GalleryTopicColumns;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.List;

public class GalleryHomeActivity extends BaseActivity implements EmptyView.OnRefreshListener {

    @BindView(R.id.tab_strip)
    PagerSlidingTabStrip tabStrip;
    @BindView(R.id.view_pager)
    HackViewPager viewPager;
    @BindView(R.id.empty)
    EmptyView emptyView;
    @BindView(R.id.footer)
    FooterView footerView;

    @BindView(R.id.fab_image_container)
    View fabImageContainer;
    @BindView(R.id.fab_image)
    View fabImage;
    @BindView(R.id.fab_icon)
    ImageView fabIcon;
    @BindView(R.id.fab_title)
    TextView fabTitle;

    /**
     * Replaced by a new adapter on each successful load.
     */
    GalleryTopicsAdapter topicsAdapter;
    /**
     * Column id taken from the launch URI; null when the extra is missing or unparsable, and ""
     * once it has been used.
     */
    String columnId;
    /**
     * Created on success and called once by hand with the starting tab; its callbacks have empty
     * bodies.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Passing an existing intent reuses it: setClass changes the caller's object rather than a
     * copy. With a targetIntent, both activities start together and the gallery sits on top, so
     * Back lands on targetIntent's activity.
     */
    public static void start(Activity activity, String pageUri, Intent intent, Intent targetIntent) {
        Intent sourceIntent;
        if (intent == null) {
            sourceIntent = new Intent(activity, GalleryHomeActivity.class);
        } else {
            sourceIntent = intent.setClass(activity, GalleryHomeActivity.class);
        }
        sourceIntent.putExtra("page_uri", pageUri);
        if (targetIntent == null) {
            activity.startActivity(sourceIntent);
        } else {
            activity.startActivities(new Intent[]{targetIntent, sourceIntent});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_all_gallery_topics);
        ButterKnife.bind(this);
        hideDivider();
        String columnUri = getIntent().getStringExtra("page_uri");
        // Uri.getQueryParameter throws for non-hierarchical URIs, so the catch lets the screen
        // start with columnId still null.
        if (!TextUtils.isEmpty(columnUri)) {
            try {
                Uri uri = Uri.parse(columnUri);
                if (uri != null) {
                    columnId = uri.getQueryParameter("column");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The columns are not saved, so a fresh start and a recreation from saved state alike show
        // progress and request them.
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Only the footer's progress indicator shows until loadColumns reports back.
        footerView.setVisibility(View.VISIBLE);
        footerView.showProgress();
        loadColumns();

        // Login is checked on each click, not once at creation, so signing in elsewhere takes
        // effect without recreating the activity.
        fabImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(GalleryHomeActivity.this, "topic");
                } else {
                    String uri = "douban://talderex.com/gallery/create_topic?type=gallery";
                    Utils.openUriWithFallback(GalleryHomeActivity.this, uri);
                }
            }
        });

        fabTitle.setText(R.string.create_topic_fab);
    }

    private void loadColumns() {
        HttpRequest.Builder<GalleryTopicColumns> builder = TopicApi.getGalleryTopicColumns();
        // Both listeners return early once the activity is finishing, so no view is touched after
        // the screen is closing.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }
                // Error state: the pager and tabs are hidden, and the empty view shows the mapped
                // error message with this activity as its refresh handler.
                tabStrip.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
                emptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                emptyView.setRefreshListener(GalleryHomeActivity.this);
                return true;
            }
        };
        builder.listener = new Listener<GalleryTopicColumns>() {
            @Override
            public void onSuccess(GalleryTopicColumns topicColumns) {
                if (isFinishing()) {
                    return;
                }
                // A null or empty column list takes the else branch and shows the "empty contents"
                // message instead of a pager with only the "all" tab.
                if (topicColumns.columns != null && topicColumns.columns.size() > 0) {
                    final List<GalleryTopicColumn> columns = topicColumns.columns;
                    // The added column has no id, so the adapter loads the unfiltered content URL
                    // for it. The insert changes the response's own list, for example [A, B]
                    // becoming [All, A, B].
                    GalleryTopicColumn allTopicColumn = new GalleryTopicColumn();
                    allTopicColumn.name = getResources().getString(R.string.all_topics_gallery);
                    columns.add(0, allTopicColumn);

                    tabStrip.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);

                    topicsAdapter = new GalleryTopicsAdapter(
                            GalleryHomeActivity.this, getSupportFragmentManager(), columns);
                    // The adapter must be set before setViewPager, because the strip builds its
                    // tabs from the pager's adapter.
                    viewPager.setAdapter(topicsAdapter);
                    viewPager.setPagingEnabled(true);
                    viewPager.setAnimateSwitch(true);
                    tabStrip.setViewPager(viewPager);

                    pageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        // called with the selected tab position
                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };

                    // Registered through the strip rather than directly on the pager.
                    tabStrip.setOnPageChangeListener(pageChangeListener);

                    // Defaults to the "all" tab. With columns [All, A, B] and a launch column
                    // matching B's id, the loop stops at i = 2.
                    int pos = 0;
                    if (!TextUtils.isEmpty(columnId)) {
                        for (int i = 0; i < columns.size(); i++) {
                            if (TextUtils.equals(columns.get(i).id, columnId)) {
                                pos = i;
                                break;
                            }
                        }
                        // Cleared even when nothing matched, so a refresh after an error or empty
                        // result opens at position 0.
                        columnId = "";
                    }
                    viewPager.setCurrentItem(pos);

                    // The anonymous Runnable needs an effectively final copy of pos.
                    final int finalPos = pos;
                    // Posted to the strip's queue, so the manual selection callback runs after
                    // this response handler and the layout work it queued.
                    tabStrip.post(new Runnable() {
                        @Override
                        public void run() {
                            pageChangeListener.onPageSelected(finalPos);
                        }
                    });
                } else {
                    tabStrip.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                    emptyView.showError(getString(R.string.empty_contents));
                    emptyView.setRefreshListener(GalleryHomeActivity.this);
                }
            }
        };
        FrodoApi.getInstance().submit(builder.build());
    }

    @Override
    public void onRefreshClick() {
        // loadColumns changes no visibility before the response arrives, so the empty view stays
        // on screen during the retry.
        loadColumns();
    }

    @Override
    public String getSpareActivityUri() {
        return "douban://talderex.com/gallery/explore";
    }

    /**
     * As a FragmentStatePagerAdapter, it keeps only nearby pages' fragments alive and saves the
     * others' state. As a ViewTabProvider, it lets the strip use the inflated views from
     * getTabView instead of plain text tabs.
     */
    static class GalleryTopicsAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {
        private final List<GalleryTopicColumn> columns;
        private final Context context;

        public GalleryTopicsAdapter(Context context, FragmentManager fm, List<GalleryTopicColumn> columns) {
            super(fm);
            this.context = context;
            this.columns = columns;
        }

        @Override
        public final Fragment getItem(int position) {
            // A column with an id filters the content, so id "12" gives ...?column_id=12. The
            // null-id "all" column gets the base URL.
            String columnId = columns.get(position).id;
            if (columnId != null) {
                return FrodoRexxarTabFragment.newNoPageInstance(String.format("douban://partial.talderex.com/gallery/explore/_content?column_id=%1$s", columnId));
            }
            return FrodoRexxarTabFragment.newNoPageInstance("douban://partial.talderex.com/gallery/explore/_content");
        }

        @Override
        public final int getCount() {
            return columns.size();
        }

        // tab view showing the column name
        @Override
        public final View getTabView(int position) {
            // Inflated with no parent, so the strip decides the tab's layout params when it adds
            // the view.
            View v = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, null);
            TextView textView = (TextView) v.findViewById(R.id.title);
            textView.setText(columns.get(position).name);
            return v;
        }
    }
}
