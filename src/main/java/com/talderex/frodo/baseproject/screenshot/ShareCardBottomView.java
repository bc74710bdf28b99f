/*
 * Bottom strip of a share card, built from a layout with a QR code, a title and a logo image.
 * drawCard paints the view onto a canvas it is given: a solid fill first, then each visible child
 * at its laid-out position. The view must already be laid out, because a zero width or height
 * leaves an empty rect.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

public class ShareCardBottomView extends RelativeLayout {

    @BindView(R.id.qr_code)
    public ImageView mQrCode;
    @BindView(R.id.bottom_title)
    public TextView mBottomTitle;
    @BindView(R.id.bottom_doubanlogo)
    public ImageView mBottomDoubanlogo;

    public ShareCardBottomView(Context context) {
        super(context);
        initView(context);
    }

    public ShareCardBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_share_card_bottom, this, true);
        // The fields are bound only after inflation, so they are null until this line runs.
        ButterKnife.bind(this, view);

        setBackgroundResource(R.drawable.bg_view_share_card_bottom);
    }

    public final void drawCard(Canvas canvas) {
        // drawCard uses this color as a solid fill; the background drawable set in initView is not
        // drawn here.
        int backgroundColor = getContext().getResources().getColor(R.color.btn_share_card_bottom_bg);

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);

        canvas.drawRect(rect, paint);

        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                canvas.save();
                // The canvas is moved to the child's position before drawing; for example, a child
                // at left 16, top 8 is drawn 16 px right and 8 px down. restore then undoes the
                // move before the next child.
                canvas.translate(child.getLeft(), child.getTop());
                child.draw(canvas);
                canvas.restore();
            }
        }
    }
}
