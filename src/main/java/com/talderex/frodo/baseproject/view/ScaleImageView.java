/*
 * Image view that, when adjust-view-bounds is on and a drawable is set, replaces the measured size
 * so the drawable's aspect ratio holds along one fixed side. fixedDirection, read from attributes,
 * picks which side is taken from the parent's spec, and getAdjustViewBoundsCompat supplies the
 * flag on every API level.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;

import java.lang.reflect.Field;

public class ScaleImageView extends AppCompatImageView {
    /**
     * 1 keeps the spec width and derives the height, 2 keeps the spec height and derives the
     * width; any other value leaves the normal measurement.
     */
    protected int fixedDirection = 1;

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        fixedDirection = a.getInt(R.styleable.ScaleImageView_fixed_direction, 1);
        a.recycle();
    }

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.getAdjustViewBoundsCompat()) {
            Drawable d = this.getDrawable();
            if(d != null) {
                // Example: a 200x100 drawable gives ratio 2; with fixedDirection 1 and a 300px
                // width spec the height becomes 150, and with 2 and a 300px height spec the width
                // becomes 600.
                float ratio = (float)d.getIntrinsicWidth() / (float)d.getIntrinsicHeight();
                if (fixedDirection == 1) {
                    // The spec size is used whatever the spec mode is.
                    int measureWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                    int measureHeight = (int)((float)measureWidth / ratio);
                    this.setMeasuredDimension(measureWidth, measureHeight);
                } else if (fixedDirection == 2) {
                    int measureHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                    int measureWidth = (int)((float)measureHeight * ratio);
                    this.setMeasuredDimension(measureWidth, measureHeight);
                }
            }
        }
    }

    @TargetApi(16)
    public boolean getAdjustViewBoundsCompat() {
        // getAdjustViewBounds is public only from API 16; on older versions, or if the call
        // throws, the private ImageView field is read by reflection, and false is returned if that
        // fails too.
        if(Utils.isJellyBeanOrLater()) {
            try {
                return getAdjustViewBounds();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            Class e = ImageView.class;
            Field mAdjustViewBounds = e.getDeclaredField("mAdjustViewBounds");
            mAdjustViewBounds.setAccessible(true);
            return (Boolean)mAdjustViewBounds.get(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


}
