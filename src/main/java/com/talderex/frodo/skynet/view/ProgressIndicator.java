/*
 * Draws one rounded dot per page of a ViewPager. Dots before the current page are solid white,
 * dots after it are faint, and the current dot fills from left to right over three seconds.
 * setPager hooks a page listener that sets currentPosition and restarts an animator. The animator
 * writes offset and triggers each redraw. Page changes are ignored until setEnable(true) is
 * called, because enabled starts false.
 */
package com.talderex.frodo.skynet.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.talderex.frodo.subject.R;

public class ProgressIndicator extends View {

    private float offset;
    private ViewPager viewPager;

    /**
     * Each size field starts at -1 so the constructor replaces it with 5dp.
     */
    private int spacing = -1;

    private int itemWidth = -1;

    private int itemHeight = -1;

    private int normalColor;
    private int dimColor;

    int currentPosition = -1;
    int disabledPosition = -1;

    ValueAnimator animator;

    private RectF rect = new RectF();
    private Matrix matrix = new Matrix();

    private BitmapShader shader;
    private Paint fillPaint;
    private Paint dimPaint;
    private Paint shaderPaint;

    public ProgressIndicator(Context context) {
        super(context);
        if (itemWidth < 0) {
            itemWidth = dpToPx(5);
        }

        if (itemHeight < 0) {
            itemHeight = dpToPx(5);
        }

        if (spacing < 0) {
            spacing = dpToPx(5);
        }

        // 这里直接用白色系 2种颜色
        normalColor = ContextCompat.getColor(context, android.R.color.white);
        dimColor = ContextCompat.getColor(context,  R.color.white_transparent_10);

        // The 2x2 bitmap holds white in its left column and the faint colour in its right. With
        // CLAMP tiling, everything left of it draws white and everything right of it draws faint.
        int[] shaderColors = {normalColor, dimColor, normalColor, dimColor};
        shader = new BitmapShader(
                Bitmap.createBitmap(shaderColors, 2, 2, Bitmap.Config.ARGB_8888),
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        dimPaint = new Paint(fillPaint);
        shaderPaint = new Paint(fillPaint);

        fillPaint.setColor(normalColor);
        dimPaint.setColor(dimColor);

        shaderPaint.setShader(shader);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (viewPager != null && viewPager.getAdapter() != null) {
            int count = viewPager.getAdapter().getCount();
            // Width is count dots plus count-1 gaps: 4 pages with 15px dots and gaps give 15*4 +
            // 15*3 = 105. Zero pages would give -15, which is clamped to 0. Without a pager or
            // adapter, the incoming specs are kept.
            int indicatorWidth = Math.max(0, itemWidth * count + spacing * (count - 1));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();
        rect.top = 0;
        rect.bottom = itemHeight;
        // A corner radius of half the height turns square dots into circles.
        float r = itemHeight / 2f;
        for (int i = 0; i < count; i++) {
            rect.left = (itemWidth + spacing) * i;
            rect.right = rect.left + itemWidth;
            // While currentPosition is -1, no dot is before it, so every dot draws faint.
            if (i < currentPosition) {
                // 画当前之前的点
                fillPaint.setColor(normalColor);
                canvas.drawRoundRect(rect, r, r, fillPaint);
            } else if (i > currentPosition) {
                // 画当前之后的点
                dimPaint.setColor(dimColor);
                canvas.drawRoundRect(rect, r, r, dimPaint);
            } else {
                // 当前点的效果有动画的shader效果的
                matrix.reset();
                // Shifting the bitmap by itemWidth * offset moves the white-to-faint edge across
                // the dot, so the white part grows as offset runs from 0 to 1.
                matrix.postTranslate(rect.left + itemWidth * offset, r);
                shader.setLocalMatrix(matrix);
                shaderPaint.setShader(shader);
                canvas.drawRoundRect(rect, r, r, shaderPaint);
            }
        }
    }

    public void setPager(ViewPager v) {
        viewPager = v;
        // Resetting currentPosition and feeding the pager's current item to onPageSelected syncs
        // the dots at once. Removing the listener before adding it keeps it from being registered
        // twice. v must not be null.
        currentPosition = -1;
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        invalidate();
    }

    /**
     * Selecting this position later leaves currentPosition and any running animation untouched.
     */
    public void setDisableAutoPos(int position) {
        this.disabledPosition = position;
    }

    private final ViewPager.OnPageChangeListener pageChangeListener
            = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(final int position) {

            if (!enabled) {
                return;
            }

            // 被主动设置过锁定了position
            if (position == disabledPosition) {
                return;
            }



            currentPosition = position;
            // A running animation is cancelled first so only one animator writes offset.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // Each accepted selection restarts the fill from 0 to 1 over 3000 ms.
            animator.setDuration(3000L);
            animator.start();
        }
    };

    private boolean enabled;

    public void setEnable(boolean enable) {
        this.enabled = enable;
        // Either call jumps the highlight to the first dot without starting an animation.
        currentPosition = 0;
        invalidate();
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Requires setPager first. Removing before adding keeps repeat calls from registering the
        // same listener twice.
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setPager first");
        }
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 3.0 gives 15.5, which truncates to 15.
        return (int) (dp * scale + 0.5f);
    }
}
