/*
 * A horizontal row holding an icon and a superscript label, inflated from view_superscript_icon
 * into itself and bound during construction; the setters update these two children.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class SuperscriptIcon extends LinearLayout {
    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(R.id.superscript)
    public TextView superscript;

    /**
     * The only constructor takes just a Context, so this view is created in code rather than
     * declared in XML.
     */
    public SuperscriptIcon(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.setOrientation(LinearLayout.HORIZONTAL);
        inflater.inflate(R.layout.view_superscript_icon, this, true);
        ButterKnife.bind(this, this);
    }

    public void setSuperscript(String text) {
        superscript.setText(text);
    }

    public void setIcon(int resource) {
        icon.setImageResource(resource);
    }

    public void setIcon(Bitmap bitmap) {
        // A null bitmap is ignored, and the current image is kept.
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
    }
}
