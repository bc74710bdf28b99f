/*
 * A concrete toolbar that pairs each ensure step with its setters, so callers need one call per
 * feature: title, title with subtitle, filter, more button, nav tabs or a progress bar. The
 * overridden ensure methods run the base creation and then apply a fixed text size. Call order
 * matters: showProgress places the bar under the title only if the title already exists when it is
 * called.
 */
package com.talderex.frodo.baseproject.toolbar;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class RecyclerToolBarImpl extends RecyclerToolBar {

    public RecyclerToolBarImpl(Context context) {
        super(context);
    }

    public RecyclerToolBarImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void ensureTitleView() {
        super.ensureTitleView();
        // The size (sp, the default unit) is applied on every call, including when the view
        // already existed.
        titleView.setTextSize(13);
    }

    /**
     * The two strings are joined with no separator. The title span covers 0 to title.length() in
     * black90, and the subtitle span covers the last subTitle.length() characters in black50. For
     * example, "Books" + " (12)" gives characters 0–5 dark and 5–10 lighter.
     */
    public final void setTitleWithSubtitle(String title, String subTitle) {
        ensureTitleView();

        TextView titleView = this.titleView;
        int colorId1 = R.color.black90;
        int colorId2 = R.color.black50;

        SpannableString spannableString = new SpannableString(title + subTitle);
        int color1 = Res.getColor(colorId1);
        spannableString.setSpan(new ForegroundColorSpan(color1), 0, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color2 = Res.getColor(colorId2);
        spannableString.setSpan(new ForegroundColorSpan(color2), spannableString.length() - subTitle.length(),
                spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        titleView.setText(spannableString);
    }

    public void setTitle(String title) {
        ensureTitleView();
        super.setTitleText(title);
    }

    @Override
    protected final void ensureFilter() {
        super.ensureFilter();
        filterView.setTextSize(11);
    }

    public final void setFilter(String title, IFilterCallback callback) {
        ensureFilter();
        setFilterText(title);
        setFilterCallback(callback);
    }

    @Override
    protected final void ensureMore() {
        super.ensureMore();
        moreView.setTextSize(13);
    }

    /**
     * A divider is added only while moreView is still null, so repeated calls do not stack
     * dividers, and the divider lands in the container just before the button.
     */
    public void setMoreLayout(IMoreCallback moreCallback) {
        String moreText = Res.getString(R.string.toolbar_filter);

        if (moreView == null) {
            addDivider();
        }

        ensureMore();
        setMoreText(moreText);
        setMoreCallback(moreCallback);
    }

    /**
     * Null or empty tabs return early without creating the tab view, which leaves any existing
     * tabs as they were.
     */
    public final void setNavTabsWithCallback(List<NavTab> tabs,
                                             NavTabsView.OnClickNavTabInterface callback) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        ensureNavTabs();
        setNavTabs(tabs);
        setNavTabsCallback(callback);
    }

    public final void setNavTabsWithSelection(List<NavTab> tabs, String selectedTab,
                                              NavTabsView.OnClickNavTabInterface callback) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }

        ensureNavTabs();
        setNavTabs(tabs);
        setNavTabsCallback(callback);
        // The selection is set after setTabs, so it refers to the list just supplied.
        setSelectedTab(selectedTab);
    }

    /**
     * Each call creates a new 40×5 dp horizontal bar, and the progressBar field keeps the latest
     * one for setProgress.
     */
    public final void showProgress(int progress, int maxProgress) {
        int widthPixel = UIUtils.dip2px(context, 40);
        int heightPixel = UIUtils.dip2px(context, 5);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(progress);
        progressBar.setProgressDrawable(Res.getDrawable(R.drawable.doulist_progress_green));

        // The title must leave its current parent first, because a view can belong to only one
        // parent at a time.
        if (titleView != null) {
            // A view can have only one parent, so the title must leave its current parent before it
            // joins the panel.
            ViewGroup titleParent = (ViewGroup) titleView.getParent();
            if (titleParent != null) {
                titleParent.removeView(titleView);
            }
            // A vertical panel puts the title above the bar with a 4 dp gap. The title's earlier
            // ALIGN_PARENT_LEFT params are replaced by the panel's, and the panel itself gets only
            // CENTER_VERTICAL.
            LinearLayout titlePanel = new LinearLayout(context);
            titlePanel.setOrientation(LinearLayout.VERTICAL);
            titlePanel.addView(titleView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixel, heightPixel);
            params.topMargin = UIUtils.dip2px(context, 4);
            titlePanel.addView(progressBar, params);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            addView(titlePanel, layoutParams);
        } else {
            LayoutParams params = new LayoutParams(widthPixel, heightPixel);
            params.addRule(CENTER_VERTICAL);
            addView(progressBar, params);
        }
        this.progressBar = progressBar;
    }

    /**
     * Ignored before showProgress; the value is read against the maxProgress passed there.
     */
    public void setProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
    }
}
