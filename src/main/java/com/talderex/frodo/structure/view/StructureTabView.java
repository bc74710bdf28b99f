/*
 * A tab label made of a title and a count badge, inflated and bound in its only constructor. The
 * caller sets the text, the count and the selected state separately.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.structure.helper.ViewPagerStatusHelper;

public class StructureTabView extends RelativeLayout {

    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.number)
    public TextView number;

    public StructureTabView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_content_structure_tab, this,
                true);
        ButterKnife.bind(this);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    public void setCount(int num) {
        // A zero or negative count hides the badge; a positive count is formatted by
        // Utils.formatCount.
        if (num > 0) {
            number.setVisibility(View.VISIBLE);
            number.setText(Utils.formatCount(num));
        } else {
            number.setVisibility(View.GONE);
        }
    }

    public final void setTitleSelected(boolean selected) {
        // A selected tab uses ViewPagerStatusHelper.grayColor and an unselected tab uses
        // grayAlphaColor.
        title.setTextColor(selected ? ViewPagerStatusHelper.grayColor :
                ViewPagerStatusHelper.grayAlphaColor);
    }
}
