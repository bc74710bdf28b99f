/*
 * Base fragment for a subject's UGC tabs. It keeps theme and background colors across recreation
 * and shows a scaled Lottie loading view until updateFooterState removes it. It also adds a
 * toolbar header of order tabs. Subclasses supply the tab title, the tabs, the default order and
 * the empty-hint action. Clicking a different order stores it in reviewOrder and calls reload,
 * which clears the list and loads the first page again. matchesOrder compares an order and version
 * against reviewOrder.
 */
package com.talderex.frodo.subject.structure;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.structure.fragment.BaseTabContentFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public abstract class UGCBaseFragment<T> extends BaseTabContentFragment<T> implements NavTabsView.OnClickNavTabInterface {

    public static String[] orderKeys = {"hot", "latest", "friend"};
    protected Subject subject;
    public RecyclerToolBarImpl toolBar;
    protected int themeColor;
    protected int bgColor;
    /**
     * Holds the selected order. orderBy is set from getOrderBy in onViewCreated and lazyLoad, and
     * changed by tab clicks.
     */
    public SubjectItemData.ReviewOrderByData reviewOrder;

    protected View loadingView;

    abstract protected String getTabTitle();

    abstract protected List<NavTab> getNavTabs();

    abstract protected String getOrderBy();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the colors come from the arguments, which must be non-null; after
        // recreation they come from the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            themeColor = getArguments().getInt("color");
            bgColor = getArguments().getInt("bg_color");
        } else {
            themeColor = savedInstanceState.getInt("color");
            bgColor = savedInstanceState.getInt("bg_color");
        }

        reviewOrder = new SubjectItemData.ReviewOrderByData();
        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // whole lifetime.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    public void onEventMainThread(BusProvider.BusEvent be) {

    }

    @Override
    public final void prepareLoad() {
        // Inflated against mRootLayout only for its layout params; it is added at the end, once
        // its image is sized.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_subject_ugc_loading, mRootLayout, false);
        loadingView.setBackgroundColor(bgColor);
        LottieAnimationView loadingImage = (LottieAnimationView) loadingView.findViewById(R.id.image);
        // Scales the animation to the screen width minus padding while keeping the 375:666 dp
        // proportion. At density 3 on a 1080px-wide screen with no padding, width 1125px gives
        // scale 0.96, so height 1998px becomes 1918px.
        int width = UIUtils.dpToPx(getActivity(), 375);
        int height = UIUtils.dpToPx(getActivity(), 666);
        int screenWidth = UIUtils.getScreenWidth(getActivity()) - loadingView.getPaddingLeft() - loadingView.getPaddingRight();
        float scale = (float) screenWidth / (float) width;
        int screenHeight = (int) ((float) height * scale);

        ViewGroup.LayoutParams lp = loadingImage.getLayoutParams();
        if (lp != null) {
            lp.width = screenWidth;
            lp.height = screenHeight;
            loadingImage.setLayoutParams(lp);
        }
        // Each call adds a new view. reload calls updateFooterState before prepareLoad, so the
        // previous view is removed first.
        mRootLayout.addView(loadingView);
    }

    @Override
    public final void updateFooterState(boolean hasMore, boolean hasNext) {
        super.updateFooterState(hasMore, hasNext);

        // Only the first footer update after prepareLoad removes the view; later calls find it
        // null.
        if (loadingView != null) {
            mRootLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    @Override
    public void showEmptyView() {
        // 自己展示提示
        com.talderex.frodo.utils.LogUtils.debug("UGCBaseFragment", "showEmpty");
        String tabTitle = getTabTitle();
        // The topic tab gets a plain gallery hint. Other tabs get a hint formatted with their
        // title, and the last title-length-plus-one characters become a green, underline-free link
        // to onEmptyHintClick. This relies on the title ending the formatted hint: a hint of 20
        // characters and a title of 4 give a span from 15 to 20.
        String hintString = TextUtils.equals(tabTitle, com.talderex.frodo.utils.Res.getStringById(R.string.topic_title)) ?
                getContext().getString(R.string.ugc_tab_empty_gallery_hint) :
                getContext().getString(R.string.ugc_tab_empty_hint, getTabTitle());

        SpannableString span = new SpannableString(hintString);
        final int greenColor = getResources().getColor(R.color.douban_green);
        if (!TextUtils.equals(tabTitle, com.talderex.frodo.utils.Res.getStringById(R.string.topic_title))) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onEmptyHintClick();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(greenColor);
                    ds.setUnderlineText(false);

                }
            }, hintString.length() - tabTitle.length() - 1, hintString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mRecyclerView.showFooterText2(span, null);
    }

    public abstract void onEmptyHintClick();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("color", themeColor);
        outState.putInt("bg_color", bgColor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // orderBy must be set before super.onViewCreated, which loads the first page at once when
        // the tab is visible (its answer is kept only for the current order), and before any tab
        // click, because onClickNavTab calls equals on it.
        reviewOrder.orderBy = getOrderBy();
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setBackgroundColor(bgColor);
        // Inflated with mRecyclerView as parent for layout params, then added as a header above
        // the items.
        toolBar = (RecyclerToolBarImpl) LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_toolbar, mRecyclerView, false);
        toolBar.setNavTabsWithSelection(getNavTabs(), getOrderBy(), this);
        toolBar.setTitleColor(themeColor);

        mRecyclerView.addHeaderView(toolBar);
    }

    /**
     * Resets tabs, selection and reviewOrder.orderBy to the subclass's defaults.
     */
    protected final void lazyLoad() {
        toolBar.setNavTabs(getNavTabs());
        toolBar.setSelectedTab(getOrderBy());
        reviewOrder.orderBy = getOrderBy();
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new UGCItemDecoration(UIUtils.dpToPx(getActivity(), 10));
    }

    @Override
    public void onClickNavTab(NavTab tab) {
        // Clicking the order already selected does nothing, so the list is not reloaded
        // needlessly.
        if (!reviewOrder.orderBy.equals(tab.id)) {
            reviewOrder.orderBy = tab.id;
            reload();
        }
    }

    /**
     * Starts over from position 0 with an empty adapter and the footer re-enabled.
     * updateFooterState removes any loading view before prepareLoad adds a fresh one, and then the
     * first page is loaded.
     */
    public final void reload() {
        startPos = 0;
        adapter.clear();
        mRecyclerView.setFooterEnabled(true);
        updateFooterState(false, false);
        prepareLoad();
        loadData(0, 20, true);
    }

    /**
     * True only when both the order and the version equal those in reviewOrder; TextUtils.equals
     * counts two nulls as equal.
     */
    protected final boolean matchesOrder(String orderBy, String version) {
        return TextUtils.equals(reviewOrder.orderBy, orderBy) && TextUtils.equals(reviewOrder.version, version);
    }

    public final void setSubject(Subject subject) {
        this.subject = subject;
    }
}
