/*
 * A tag-filter variant for a flow layout, where tags wrap onto lines. Every tag gets a bottom
 * margin to space the lines. When the data asks for a number of collapsed lines, the count of tags
 * that fit is estimated from measured text widths, and room for one more tag is kept on the last
 * line. That count then drives the base class's collapsed layout.
 */
package com.talderex.frodo.baseproject.toolbar.filter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.utils.UIUtils;

public class AutoFilterImpl extends DefaultFilterImp {

    public AutoFilterImpl(Context context, BaseFilterInterface callback,
            ViewGroup container, TextView titleView) {
        super(context, callback, container, titleView);
    }

    /**
     * The flag adds a right margin between neighbours; the bottom margin is always set so that
     * wrapped lines are separated.
     */
    @Override
    protected final ViewGroup.MarginLayoutParams createItemParams(boolean needLeftMargin) {
        DouFlowLayout.LayoutParams params = new DouFlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (needLeftMargin) {
            params.rightMargin = itemMargin;
        }
        params.bottomMargin = itemMargin;
        return params;
    }

    /**
     * When collpseLines is 0 or less, the stored collpseCount is returned unchanged; otherwise the
     * estimate is written back into typeFilter and also returned.
     */
    @Override
    protected final int computeCollapseCount(final ViewGroup container, TagsTypeFilter typeFilter) {
        int collapseCount = typeFilter.collpseCount;
        if (typeFilter.collpseLines > 0) {
            ViewGroup.LayoutParams containerLp = container.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(containerLp.width, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(containerLp.height, View.MeasureSpec.UNSPECIFIED);

            // The container is measured with its own layout width as an AT_MOST bound. A measured
            // width of 0 falls back to the screen width minus 20 dp per side, and the container's
            // horizontal padding is then subtracted.
            container.measure(widthSpec, heightSpec);
            int width = container.getMeasuredWidth();
            if (width == 0) {
                width = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 20) * 2;
            }
            width -= (container.getPaddingLeft() + container.getPaddingRight());

            // Tag widths are estimated with a 13 sp paint rather than by measuring real tag views.
            TextPaint paint = new TextPaint();
            float scale = context.getResources().getDisplayMetrics().scaledDensity;
            paint.setTextSize(13 * scale);

            int linesMax = typeFilter.collpseLines;
            int current = 0;
            int line = 0, count = typeFilter.items.size();
            int usedWidth = 0;

            int cusTagWidth = UIUtils.dip2px(context, 36);
            int padding = UIUtils.dip2px(context, 10) * 2;
            for (int index = 0; index < count && line < linesMax; index++) {
                TagFilter item = typeFilter.items.get(index);
                int tagWidth = 0;
                if (item.title != null) {
                    tagWidth = (int) paint.measureText(item.title);
                }
                if (item.subTitle != null) {
                    tagWidth += UIUtils.dip2px(context, 4);
                    tagWidth += paint.measureText(item.subTitle);
                }

                // Tag width is the title width, plus 4 dp and the subtitle width when there is
                // one, plus 20 dp of padding, with a floor of cusTagWidth.
                tagWidth = Math.max(tagWidth + padding, cusTagWidth);

                // 判断是否可以放得下自定义标签
                int lineWidth = line == linesMax - 1 ? width - cusTagWidth - itemMargin : width;
                // The last allowed line reserves cusTagWidth + itemMargin for the trailing tag.
                // For example, with width 300, margin 10, cusTagWidth 36, one line and tags 100
                // wide, lineWidth is 254: two tags fit (used 110, then 220), and the third
                // overflows, so the result is 2.
                if (usedWidth + tagWidth <= lineWidth) {
                    current++;
                    usedWidth += tagWidth + itemMargin;
                } else {
                    line++;
                    usedWidth = tagWidth + itemMargin;
                    if (line < linesMax) {
                        current++;
                    }
                }
            }
            typeFilter.collpseCount = current;
            collapseCount = current;
        }
        return collapseCount;
    }
}
