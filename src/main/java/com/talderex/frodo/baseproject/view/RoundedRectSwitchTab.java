/*
 * Draws a two-tab switch: a rounded rectangle whose left and right halves take the selected and
 * normal colors, with two inflated text tabs laid over it. Styled attributes read once in the
 * constructor fix the colors, sizes and border. Tab clicks, selectTab and setSelectedIndex all
 * write selectedIndex and invalidate, and dispatchDraw reads it to pick the shader and text colors
 * before drawing the children. Clicks and setSelectedIndex also call the listener; selectTab does
 * not.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.UIUtils;

/**
 * This is a custom view for a switch tab,
 * it has a rounded rect background with two tabs.
 */
public class RoundedRectSwitchTab extends LinearLayout {
    private int cornerRadius;
    private int borderLineWidth;
    private int selectedColor, normalColor;
    private int selectedIndex;
    /**
     * Cached from getWidth and getHeight at the start of each dispatchDraw.
     */
    private int viewWidth, viewHeight;
    private int borderLineColor;
    private int tabTextSize;
    private int tabTextSelectColor;
    private int tabTextNormalColor;

    private Paint fillPaint, strokePaint;
    private RectF bounds;
    private OnTabClickListener clickListener;
    /**
     * Row-major 2x2 pixel data: each row is {selected, normal} in selectedColors and {normal,
     * selected} in normalColors, so column 0 holds the left half's color and column 1 the right
     * half's.
     */
    private int[] selectedColors, normalColors;
    private Bitmap selectedBitmap, normalBitmap;
    private BitmapShader selectedShader, normalShader;
    private Matrix shaderMatrix;
    private TextView tab0, tab1;

    public RoundedRectSwitchTab(Context context) {
        this(context, null);
    }

    public RoundedRectSwitchTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRectSwitchTab);
        if (a == null) {
            return;
        }
        try {
            cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedRectSwitchTab_rounded_corner_radius, 0);
            borderLineWidth = a.getDimensionPixelSize(R.styleable.RoundedRectSwitchTab_border_line_width, 0);
            selectedColor = a.getColor(R.styleable.RoundedRectSwitchTab_tab_selected_color, 0);
            normalColor = a.getColor(R.styleable.RoundedRectSwitchTab_tab_normal_color, 0);
            borderLineColor = a.getColor(R.styleable.RoundedRectSwitchTab_border_line_color, 0);
            // Text size defaults to 14dp converted to pixels, and setTextSize below uses
            // COMPLEX_UNIT_PX so that pixel value is not scaled again.
            tabTextSize = a.getDimensionPixelSize(R.styleable.RoundedRectSwitchTab_tab_text_size, UIUtils.dp2px(context, 14f));
            tabTextSelectColor = a.getColor(R.styleable.RoundedRectSwitchTab_tab_text_select_color, 0);
            tabTextNormalColor = a.getColor(R.styleable.RoundedRectSwitchTab_tab_text_normal_color, 0);
        } finally {
            a.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.layout_rounded_switch_tab, this, true);
        tab0 = findViewById(R.id.tab0);
        tab1 = findViewById(R.id.tab1);
        // One LayoutParams instance with weight 1 is given to both tabs, so they get equal shares
        // of the space, and a later change to one tab's params shows on both.
        LayoutParams params = (LayoutParams) tab0.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.weight = 1;
        tab0.setLayoutParams(params);
        tab1.setLayoutParams(params);
        tab0.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tab1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        // Copies fillPaint's anti-alias and dither flags; only the style, width and color are set
        // for the stroke.
        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderLineWidth);
        strokePaint.setColor(borderLineColor);

        bounds = new RectF();
        selectedColors = new int[] { selectedColor, normalColor, selectedColor, normalColor };
        normalColors = new int[] { normalColor, selectedColor, normalColor, selectedColor };
        selectedBitmap = Bitmap.createBitmap(selectedColors, 2, 2, Bitmap.Config.ARGB_8888);
        normalBitmap = Bitmap.createBitmap(normalColors, 2, 2, Bitmap.Config.ARGB_8888);
        shaderMatrix = new Matrix();
        // CLAMP repeats the bitmap's edge pixels beyond it, so once the 2x2 bitmap is moved to the
        // view centre, points left of centre take column 0 and points right of it take column 1,
        // which gives a hard two-color split instead of a gradient.
        selectedShader = new BitmapShader(selectedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        normalShader = new BitmapShader(normalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        tab0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click redraws at once and then passes the tapped index to the listener, if one
                // is set.
                selectedIndex = 0;
                invalidate();
                if (clickListener != null) {
                    clickListener.onTabClick(0);
                }

            }
        });

        tab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 1;
                invalidate();
                if (clickListener != null) {
                    clickListener.onTabClick(1);
                }
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();

        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole border inside the view; integer division means a 3px border insets by 1.
        bounds.top = borderLineWidth / 2;
        bounds.left = borderLineWidth / 2;
        bounds.bottom = viewHeight - borderLineWidth / 2;
        bounds.right = viewWidth - borderLineWidth / 2;
        fillPaint.setStyle(Paint.Style.FILL);

        shaderMatrix.reset();
        // Example: a 200x40 view moves bitmap pixel (0,0) to (100,20), so the fill changes color
        // at x=100.
        shaderMatrix.postTranslate(viewWidth/2, viewHeight/2);

        // Index 0 paints the left half in selectedColor and gives tab0 the normal text color and
        // tab1 the select text color; any other index mirrors both the halves and the text colors.
        if (selectedIndex == 0) {
            selectedShader.setLocalMatrix(shaderMatrix);
            fillPaint.setShader(selectedShader);
            tab0.setTextColor(getTextNormalColor());
            tab1.setTextColor(getTextSelectColor());
        } else {
            normalShader.setLocalMatrix(shaderMatrix);
            fillPaint.setShader(normalShader);
            tab1.setTextColor(getTextNormalColor());
            tab0.setTextColor(getTextSelectColor());
        }

        // Fill and then border are drawn before super.dispatchDraw, so the tabs render on top of
        // the background.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);

        super.dispatchDraw(canvas);
    }

    /**
     * A color of 0 counts as unset, so an explicitly transparent text color falls back to the
     * matching background color.
     */
    private int getTextNormalColor() {
        if (tabTextNormalColor != 0) {
            return tabTextNormalColor;
        } else {
            return normalColor;
        }
    }

    private int getTextSelectColor() {
        if (tabTextSelectColor != 0) {
            return tabTextSelectColor;
        } else {
            return selectedColor;
        }
    }

    /** Selects tab 0 or 1 without telling the listener. */
    public void selectTab(int index) {
        // No range check here; any value other than 0 draws as tab 1.
        selectedIndex = index;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setTab0Text(String text) {
        tab0.setText(text);
    }

    public void setTab1Text(String text) {
        tab1.setText(text);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        clickListener = listener;
    }

    public TextView getTab0() {
        return tab0;
    }

    public TextView getTab1() {
        return tab1;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Unlike selectTab, this rejects indexes other than 0 and 1, and it notifies the listener
        // even when the index is unchanged, before requesting a redraw.
        if (selectedIndex < 0 || selectedIndex > 1) {
            throw new IllegalArgumentException("Switch tab index can only be set as 0 or 1.");
        }
        this.selectedIndex = selectedIndex;
        if (clickListener != null) {
            clickListener.onTabClick(this.selectedIndex);
        }
        invalidate();
    }

    /**
     * Receives 0 or 1 from tab clicks and from setSelectedIndex.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
