/*
 * A toolbar overlay showing an optional icon beside a title, inflated and bound in its only,
 * code-only constructor. Setters change the text, the icon and the colours separately. Colours can
 * come from resource ids or from raw colour ints.
 */
package com.talderex.frodo.structure.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class IconTitleToolbarOverlayView extends RelativeLayout {

    @BindView(R.id.icon)
    public ImageView mIcon;

    @BindView(R.id.title)
    TextView mTitle;

    public IconTitleToolbarOverlayView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.icon_title_overlay_view, this,
                true);
        ButterKnife.bind(this);
    }


    public final void setTitleRes(int resId, int iconResId) {
        String title = getResources().getString(resId);
        setTitleAndIcon(title, iconResId);
    }

    public final void setTitleAndIcon(String title, int iconResId) {
        // A null or empty title leaves both the title and the icon untouched.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        mTitle.setText(title);
        // A resource id of 0 means no icon, so the icon view is hidden rather than left with an
        // old image.
        if (iconResId != 0) {
            mIcon.setVisibility(VISIBLE);
            mIcon.setImageResource(iconResId);
        } else {
            mIcon.setVisibility(GONE);
        }
    }

    public void setTitleColorRes(int colorResId) {
        mTitle.setTextColor(getResources().getColor(colorResId));
    }

    public void setIconRes(int iconResId) {
        // An id of 0 is ignored, and the icon's visibility is not changed, so an icon hidden by
        // setTitleAndIcon stays hidden.
        if (iconResId != 0)
            mIcon.setImageResource(iconResId);
    }

    /**
     * Both arguments are colour values, not resource ids.
     */
    public final void setTitleColorAndIconFilter(int titleColor, int iconFilter) {
        mTitle.setTextColor(titleColor);
        mIcon.setColorFilter(iconFilter);
    }
}
