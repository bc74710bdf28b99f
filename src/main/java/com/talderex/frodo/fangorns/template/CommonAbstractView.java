/*
 * Compound view that inflates its layout into itself and binds a text view and a circular image
 * through Butter Knife.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;

public class CommonAbstractView extends RelativeLayout {

    /**
     * Package-private so CommonAbstractView_ViewBinding can assign it; the ids come from the base
     * project's R, and the layout comes from this package's R.
     */
    @BindView(com.talderex.frodo.baseproject.R.id.content_text)
    TextView contentText;

    @BindView(com.talderex.frodo.baseproject.R.id.image_view)
    CircleImageView imageView;

    public CommonAbstractView(Context context) {
        this(context, null);
    }

    public CommonAbstractView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAbstractView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come before bind, because binding looks up the views inside this view.
        LayoutInflater.from(context).inflate(R.layout.layout_common_abstract_view, this, true);
        ButterKnife.bind(this, this);
    }
}
