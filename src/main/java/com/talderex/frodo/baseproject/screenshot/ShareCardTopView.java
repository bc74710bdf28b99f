/*
 * A header strip that inflates its layout into itself and binds the icon view. The public
 * iconResId and backgroundColor are not read by this view's own drawing;
 * ShareCardView.renderBitmap reads them when it builds a capture, filling the top band with
 * backgroundColor and drawing the icon resource centred. Both constructors inflate the same way,
 * so the view behaves the same whether created from code or from XML.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class ShareCardTopView extends RelativeLayout {

    @BindView(R.id.icon)
    public ImageView icon;

    /**
     * A positive resource id makes renderBitmap draw that drawable; zero or a negative value means
     * no icon is painted.
     */
    public int iconResId;
    /**
     * Colour used as a plain fill in the capture; the default 0 is fully transparent.
     */
    public int backgroundColor = 0;

    public GradientDrawable cardBackground;

    public ShareCardTopView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ShareCardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this layout and
        // contentView is this view itself.
        View contentView =  layoutInflater.inflate(R.layout.view_share_card_top, this, true);
        ButterKnife.bind(this, contentView);
    }

}
