/*
 * Shows a "you may also like" row whose ViewPager has up to two pages: recommended subjects and
 * related doulists, each in its own horizontal RecyclerView. bindData hides the row when data is
 * null. It keeps one RecommendAdapter per holder, swapping in the new lists and carrying over the
 * exposure callback. The tab strip appears only when both lists exist. Exposure is reported for
 * page 0 when the data's onExposedChanged fires and for each page the user selects. Each item is
 * sent once, guarded by its hasUpload flag.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.ExposeItem;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemHorizontalLayout;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRecommendHolder extends ThemeViewHolder {

    /**
     * Created lazily on the first bind and reused afterwards, so the ViewPager keeps one adapter
     * for the holder's lifetime.
     */
    RecommendAdapter adapter;
    /**
     * Kept so the next bind can remove it before adding a new one; otherwise listeners would pile
     * up and each page change would report exposure several times.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip tabStrip;

    @BindView(R.id.view_pager)
    HackViewPager viewPager;

    @BindView(R.id.divider)
    ImageView divider;

    public NewRecommendHolder(View itemView, int viewType, LegacySubject subject) {
        super(itemView, viewType, subject);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindData(final SubjectItemData data) {
        super.bindData(data);
        if (data.data == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        String titleText = context.getString(R.string.like_recommend,
                StringUtils.getTypeUnitText(context, subject.type));
        title.setText(titleText);

        int dividerColor = SubjectInfoUtils.getThemeColor(context, R.attr.info_color_divider);
        divider.setImageDrawable(new ColorDrawable(dividerColor));

        // data.data must be a NewRecommendData, or the cast throws.
        final SubjectItemData.NewRecommendData recommendData = (SubjectItemData.NewRecommendData) data.data;
        List<LegacySubject> recommendLists = recommendData.recommendLists;
        DouLists douLists = recommendData.douLists;

        viewPager.setPagingEnabled(false);
        // The adapter is created once per holder. Later binds replace the two lists and hand the
        // adapter's exposure callback on to a new recommendData.
        if (adapter == null) {
            adapter = new RecommendAdapter(context, subject, recommendData);
            viewPager.setAdapter(adapter);
        } else if (adapter.recommendData != recommendData) {
            // The carried-over callback was built in the adapter constructor and refers to that
            // adapter's inner adapters, so the new data keeps triggering this adapter's exposure
            // tracking.
            recommendData.onExposedChanged = adapter.recommendData.onExposedChanged;
            adapter.recommendData = recommendData;
        }
        adapter.recommendLists = recommendLists;
        adapter.douLists = douLists;
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager destroy and
        // recreate every page, so the inner adapters are rebuilt from the lists just set.
        adapter.notifyDataSetChanged();
        // With both lists, the tab strip is shown and the divider's top margin is 0. With one list
        // or none, the tab strip is hidden and the margin is 15dp.
        if (recommendLists != null && douLists != null) {
            tabStrip.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
                divider.setLayoutParams(params);
            }
            tabStrip.setViewPager(viewPager);
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Both lists exist in this branch, so page 0 is always the subject page and
                    // isRecommend is true only there.
                    if (position == 0) {
                        recommendData.isRecommend = true;
                    } else {
                        recommendData.isRecommend = false;
                    }
                    adapter.trackExposure(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        } else {
            tabStrip.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            if (params != null) {
                params.topMargin = UIUtils.dp2px(context, 15f);
                divider.setLayoutParams(params);
            }
        }
    }

    /**
     * A PagerAdapter with zero, one or two pages. adapters maps each instantiated page position to
     * its inner adapter for exposure lookups. subjectAdapter and douListsAdapter hold the most
     * recently created inner adapters.
     */
    static class RecommendAdapter extends PagerAdapter {

        Map<Integer, Object> adapters;
        SubjectRecommendAdapter subjectAdapter;
        DouListsAdapter douListsAdapter;
        List<LegacySubject> recommendLists;
        DouLists douLists;
        Context context;
        LegacySubject subject;
        SubjectItemData.NewRecommendData recommendData;
        public RecommendAdapter(Context context, LegacySubject subject, SubjectItemData.NewRecommendData recommendData) {
            this.context = context;
            this.subject = subject;
            this.recommendData = recommendData;
            adapters = new HashMap<>();
            // Marks whichever inner adapters exist for exposure tracking, then reports page 0
            // whatever page is currently shown.
            recommendData.onExposedChanged = new SubjectItemData.OnExposedChanged() {
                @Override
                public void onExposedChanged() {
                   if (subjectAdapter != null) {
                       subjectAdapter.trackExposure = true;
                   }
                    if (douListsAdapter != null) {
                        douListsAdapter.trackExposure = true;
                    }
                    trackExposure(0);
                }
            };
        }

        /**
         * A page that has not been instantiated yields null and reports nothing. index counts
         * every item, exposed or not, so it is the item's list position: with items [exposed,
         * hidden, exposed], indexes 0 and 2 are reported.
         */
        final void trackExposure(int position) {
            Object pageAdapter = adapters.get(position);
            int index = 0;
            if (pageAdapter instanceof SubjectRecommendAdapter) {
                for (SubjectRecommendAdapter.SubjectRecommendData recommendData :
                        ((List<SubjectRecommendAdapter.SubjectRecommendData>) ((SubjectRecommendAdapter) pageAdapter).getAllItems())) {
                    if (recommendData.exposed) {
                        trackSubjectExposure(subject, index, recommendData.subject, recommendData);
                    }
                    index++;
                }
            } else if (pageAdapter instanceof DouListsAdapter) {
                for (DouListsAdapter.DouListRecommdData douListRecommdData : (List<DouListsAdapter.DouListRecommdData>) ((DouListsAdapter) pageAdapter).getAllItems()) {
                    if (douListRecommdData.exposed) {
                        trackDoulistExposure(subject, index, douListRecommdData.doulist, douListRecommdData);
                    }
                    index++;
                }
            }
        }

        /**
         * 0 with no lists, 2 with both, 1 with exactly one.
         */
        @Override
        public final int getCount() {
            if (recommendLists == null && douLists == null) {
                return 0;
            } else if (recommendLists != null && douLists != null) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Page 0 is the subject list when recommendLists is non-null and the doulist page
         * otherwise; page 1 is always the doulist page. Each call builds a fresh inner adapter and
         * replaces the matching field and map entry.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                if (recommendLists != null) {
                    LegacySubject subject = this.subject;
                    ItemHorizontalLayout itemLayout = (ItemHorizontalLayout) LayoutInflater.from(context)
                            .inflate(R.layout.item_subject_info_h_container, container, false);
                    itemLayout.moreHeader.setVisibility(View.GONE);

                    subjectAdapter = new SubjectRecommendAdapter(context, subject);
                    // Each subject is wrapped in its own data object, which carries the exposed
                    // and hasUpload flags. A rebuilt page therefore starts with fresh flags.
                    List<SubjectRecommendAdapter.SubjectRecommendData> data = new ArrayList<>(recommendLists.size());
                    for (LegacySubject legacySubject : recommendLists) {
                        SubjectRecommendAdapter.SubjectRecommendData recommendData =
                                new SubjectRecommendAdapter.SubjectRecommendData();
                        recommendData.subject = legacySubject;
                        data.add(recommendData);
                    }

                    subjectAdapter.addAll2(data);
                    itemLayout.setupRecycler(createLayoutManager(), createItemDecoration(), subjectAdapter);
                    int itemImageHeight = context.getResources()
                            .getDimensionPixelSize(R.dimen.info_image_height_xl);
                    itemLayout.setupMore(null, itemImageHeight, false);
                    container.addView(itemLayout);
                    adapters.put(position, subjectAdapter);
                    view = itemLayout;
                } else {
                    view = createDoulistView(subject, container, position);
                }
            } else {
                view = createDoulistView(subject, container, position);
            }
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Forces every page to be recreated on notifyDataSetChanged, as the bind above relies on.
         */
        @Override
        public final int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Page 0 with recommendLists gets the subject type title. Any other page gets a doulist
         * title with douLists.total: movie and tv share one format, book has its own, and all else
         * use the normal one. douLists must be non-null there.
         */
        @Override
        public final CharSequence getPageTitle(int position) {
            CharSequence title = "";
            if (recommendLists != null && position == 0) {
                title = StringUtils.getTypeTitle(context, subject.type);
            } else {
                if (TextUtils.equals(subject.type, "movie")
                        || TextUtils.equals(subject.type, "tv")) {
                    title = Res.getFormattedString(R.string.doulist_title_movie,
                            douLists.total);
                } else if (TextUtils.equals(subject.type, "book")) {
                    title = Res.getFormattedString(R.string.doulist_title_book,
                            douLists.total);
                } else {
                    title = Res.getFormattedString(R.string.doulist_title_normal,
                            douLists.total);
                }
            }
            return title;
        }

        /**
         * hasUpload is set before the event is sent, so an item is reported at most once, and only
         * after it is marked exposed.
         */
        private void trackSubjectExposure(LegacySubject fromSubject, int index, LegacySubject subject, ExposeItem exposeItem) {
            if (exposeItem.exposed && !exposeItem.hasUpload) {
                exposeItem.hasUpload = true;
                TrackUtils.trackEvent(context, "subject_likelike_exposed",
                        new Pair<>("index", String.valueOf(index)),
                        new Pair<>("from_subject_id", fromSubject.id),
                        new Pair<>("to_subject_id", subject.id),
                        new Pair<>("alg_json", subject.algJson));
            }
        }

        private void trackDoulistExposure(LegacySubject fromSubject, int index, DouList doulist, ExposeItem exposeItem) {
            if (exposeItem.exposed && !exposeItem.hasUpload) {
                exposeItem.hasUpload = true;
                TrackUtils.trackEvent(context, "subject_doulist_exposed",
                        new Pair<>("index", String.valueOf(index)),
                        new Pair<>("from_subject_id", fromSubject.id),
                        new Pair<>("to_doulist_id", doulist.id),
                        new Pair<>("alg_json", doulist.algJson));
            }
        }


        /**
         * Requires douLists and its douLists list to be non-null. Its "more" action opens
         * douLists.uri with an event_source query parameter appended to any existing query.
         */
        private View createDoulistView(LegacySubject subject, ViewGroup container, int position) {
            View view;
            ItemHorizontalLayout itemLayout = (ItemHorizontalLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_subject_info_h_container, container, false);
            itemLayout.moreHeader.setVisibility(View.GONE);
            douListsAdapter = new DouListsAdapter(context, subject);
            douListsAdapter.fromSubjectId = subject.id;
            // Without a colour scheme the doulist cards default to the dark theme.
            douListsAdapter.isDarkTheme = subject.colorScheme == null ?
                    true : subject.colorScheme.isDark;
            List<DouListsAdapter.DouListRecommdData> data = new ArrayList<>(douLists.douLists.size());
            for (DouList douList : douLists.douLists) {
                DouListsAdapter.DouListRecommdData recommendData = new DouListsAdapter.DouListRecommdData();
                recommendData.doulist = douList;
                data.add(recommendData);
            }
            douListsAdapter.addAll2(data);
            itemLayout.setupRecycler(createLayoutManager(), createItemDecoration(), douListsAdapter);
            int itemImageHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.info_image_height_l);
            itemLayout.setupMore(new ItemHorizontalLayout.OnClickLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // 跳转到相关片单列表
                    Uri uri = Uri.parse(douLists.uri);
                    uri = uri.buildUpon().appendQueryParameter("event_source", "recommend_movie_playlist").build();
                    Utils.openUri(uri.toString());
                }
            }, itemImageHeight, true);
            container.addView(itemLayout);
            adapters.put(position, douListsAdapter);
            view = itemLayout;
            return view;
        }

        /**
         * Each page needs its own instance because a RecyclerView LayoutManager can be attached to
         * only one RecyclerView.
         */
        private RecyclerView.LayoutManager createLayoutManager() {
            return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        }

        /**
         * Spacing between cards is 15dp, converted to pixels for the current density.
         */
        private RecyclerView.ItemDecoration createItemDecoration() {
            return new SpaceDividerItemDecoration(UIUtils.dp2px(context, 15.0f));
        }
    }
}
