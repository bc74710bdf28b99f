/*
 * Lays out tag chips in a flow container, showing either all of them or only as many as fit on one
 * line beside an expand button. setTags measures each tag off-screen to find how many fit, stores
 * that count in maxVisibleTags and rebuilds the children. A click on a tag or on the expand button
 * posts the same bus event code with a bundle. The bundle holds the tag, whether the click came
 * from the expand button, showingAll and the visible count. A clicked tag also removes its own
 * view.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class SubjectAllTagsView extends LinearLayout {

    /**
     * Every setTags call overwrites this with the measured count, so the initial 3 holds only
     * before the first call.
     */
    public int maxVisibleTags = 3;
    /**
     * When true, setTags shows every tag and leaves out the expand button.
     */
    public boolean showingAll = false;

    @BindView(R.id.container)
    FlowLayout mContainer;

    private ArrayList<String> tags;

    public SubjectAllTagsView(Context context) {
        super(context);
        init();
    }

    public SubjectAllTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubjectAllTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_all_tags, this, true);
        ButterKnife.bind(this, this);
    }

    public final void setTags(ArrayList<String> tags) {
        mContainer.removeAllViews();
        this.tags = tags;
        // Measuring must follow the assignment above, because getFirstLineTagsCount reads
        // this.tags.
        maxVisibleTags = getFirstLineTagsCount();

        if (showingAll) {
            for (int i = 0; i < this.tags.size(); i++) {
                addTagView(this.tags.get(i));
            }
        } else  if (this.tags.size() > maxVisibleTags) {
            for (int i = 0; i < maxVisibleTags; i++) {
                addTagView(this.tags.get(i));
            }

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_subject_tag_to_expand, mContainer, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.handleViewClick(v);
                    Bundle bundle = new Bundle();
                    // A null tag with the boolean flag set to true marks this as the expand event
                    // rather than a tag click.
                    bundle.putString("key_tag", null);
                    bundle.putBoolean("boolean", true);
                    bundle.putBoolean("subject_tags_showing_all", showingAll);
                    bundle.putInt("integer", maxVisibleTags);
                    BusProvider.getInstance().post(new BusProvider.BusEvent(5139, bundle));
                }
            });
            mContainer.addView(view);
        } else {
            for (int i = 0; i < this.tags.size(); i++) {
                addTagView(this.tags.get(i));
            }
        }
    }

    private int getFirstLineTagsCount() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_subject_tag_to_expand, mContainer, false);
        int expandButtonWidth = measureWidth(view);
        FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) view.getLayoutParams();
        int tagPadding = params.leftMargin + params.rightMargin;
        int totalWidth = 0;
        // The available width is the screen width minus 97 dp.
        int screenWidth = UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 97);

        if (this.tags != null) {
            for (int i = 0; i < this.tags.size(); i++) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag_to_add, mContainer, false);
                tv.setText(this.tags.get(i));
                int width = measureWidth(tv);
                // Each tag adds its own width plus the horizontal margins taken from the expand
                // button's layout params, not the tag's own margins.
                totalWidth += tagPadding + width;

                if (AppContext.isDebug()) Log.d("tagwidth", " ===== i = " + i + ", totalWidth = " + totalWidth + ", screenWidth = " + screenWidth);

                // The result is the index of the first tag that overflows, which is the number of
                // tags that fit. If i = 3 is the first, this returns 3.
                if (totalWidth + expandButtonWidth > screenWidth) {
                    return i;
                }
            }
        }
        // Reached when every tag fits beside the button. For example, three tags totaling 500 px
        // plus a 100 px button on a 700 px width are all counted. A null list gives 0.
        return this.tags != null ? this.tags.size() : 0;
    }

    private static int measureWidth(View view) {
        // A very large AT_MOST bound lets the view report its natural width without a real parent.
        view.measure(View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
        return view.getMeasuredWidth();
    }

    private void addTagView(final String tag) {
        final TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_subject_all_tag, mContainer, false);
        tagView.setText(tag);
        tagView.setTag(tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String t = (String) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("key_tag", t);
                bundle.putBoolean("boolean", false);
                bundle.putBoolean("subject_tags_showing_all", showingAll);
                bundle.putInt("integer", maxVisibleTags);
                BusProvider.getInstance().post(new BusProvider.BusEvent(5139, bundle));
                // The chip removes itself after posting, but tags and maxVisibleTags are not
                // updated, so the row stays short until the next setTags.
                mContainer.removeView(tagView);
            }
        });
        mContainer.addView(tagView);
    }
}
