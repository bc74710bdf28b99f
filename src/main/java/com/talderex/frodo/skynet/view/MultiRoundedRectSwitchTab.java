/*
 * Builds a row of text tabs drawn as one rounded segmented control. The first, middle and last
 * tabs get left, center and right background shapes, and a lone tab gets a single shape. Every tab
 * sends its clicks to onClick. onClick records the tapped position, then rebuilds all tab views
 * from tabTexts, giving the selected one white text and a selected background.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiRoundedRectSwitchTab extends LinearLayout implements View.OnClickListener {

    public MultiRoundedRectSwitchTab(Context context) {
        super(context);
    }

    private List<String> tabTexts = new ArrayList<>();
    private int selectedIndex = 0;

    OnTabClickListener tabClickListener;

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * Padding is 10dp horizontal and 4dp vertical. The one-argument setTextSize takes scaled
     * pixels, so size 11 follows the user's font scale.
     */
    private TextView createTabView(String text) {
        TextView tv = new TextView(getContext());
        int paddingH = UIUtils.dpToPx(getContext(), 10);
        int paddingV = UIUtils.dpToPx(getContext(), 4);
        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
        tv.setText(text);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(11);
        return tv;
    }

    private int getSingleSelectDrawable() {
        return R.drawable.rect_tab_single_selected;
    }

    private int getLeftNormalDrawable() {
        return R.drawable.rect_tab_left_normal;
    }

    private int getLeftSelectDrawable() {
        return R.drawable.rect_tab_left_selected;
    }

    private int getRightNormalDrawable() {
        return R.drawable.rect_tab_right_normal;
    }

    private int getRightSelectDrawable() {
        return R.drawable.rect_tab_right_selected;
    }

    private int getCenterNormalDrawable() {
        return R.drawable.rect_tab_center_normal;
    }

    private int getCenterSelectDrawable() {
        return R.drawable.rect_tab_center_selected;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // The position is read before the rebuild discards the old children; a view that is not a
        // child gives -1 and is ignored.
        int index = indexOfChild(v);
        if (index >= 0 && index < getChildCount()) {
            selectedIndex = index;
            removeAllViews();
            // With no texts the row is left empty.
            if (tabTexts.size() == 0) {
                removeAllViews();
                return;
            }
            if (tabTexts.size() == 1) {
                TextView tv = createTabView(tabTexts.get(0));
                tv.setBackgroundResource(getSingleSelectDrawable());
                tv.setTextColor(Res.getColor(R.color.white));
                addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // For three tabs with the second tapped, the shapes are left normal, center
                // selected and right normal. Only the tapped tab gets white text and the rest are
                // gray.
                for (int i = 0; i < tabTexts.size(); i++) {
                    TextView tv = createTabView(tabTexts.get(i));
                    if (i == 0) {
                        tv.setBackgroundResource(selectedIndex == i ? getLeftSelectDrawable() : getLeftNormalDrawable());
                    } else if (i < tabTexts.size() - 1) {
                        tv.setBackgroundResource(selectedIndex == i ? getCenterSelectDrawable() : getCenterNormalDrawable());
                    } else if (i == tabTexts.size() - 1) {
                        tv.setBackgroundResource(selectedIndex == i ? getRightSelectDrawable() : getRightNormalDrawable());
                    }
                    if (selectedIndex == i) {
                        tv.setTextColor(Res.getColor(R.color.white));
                    } else {
                        tv.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                    }
                    // Each tab wraps its text width and fills the row's height.
                    addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    public interface OnTabClickListener {

    }
}
