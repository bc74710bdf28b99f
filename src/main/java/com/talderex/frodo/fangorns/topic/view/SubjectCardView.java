/*
 * Shows a subject card by inflating its layout straight into this frame and binding the child
 * views to fields. It also holds a Picasso Target that copies a loaded bitmap onto a transparent
 * canvas with rounded corners and puts the copy into the subject image.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.fangorns.topic.R;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.Target;

public class SubjectCardView extends FrameLayout {

    @BindView(R.id.subject_card)
    View subjectLayout;
    @BindView(R.id.subject_image)
    ImageView subjectImage;
    @BindView(R.id.subject_title)
    TextView subjectTitle;
    @BindView(R.id.topic_source_title)
    TextView topicSourceTitle;
    @BindView(R.id.subject_rating_layout)
    View subjectRatingLayout;
    @BindView(R.id.subject_rating_star)
    RatingBar subjectRatingStar;
    @BindView(R.id.subject_rating_text)
    TextView subjectRatingText;
    @BindView(R.id.subject_info)
    TextView subjectInfo;

    public SubjectCardView(Context context) {
        super(context);
        setup(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this frame. Binding
     * must follow inflation, because ButterKnife searches those children.
     */
    private void setup(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_topic_subject_card, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Keeping the Target in a field gives it a strong reference, since Picasso holds targets only
     * weakly.
     */
    private Target bitmapTarget = new Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            if (bitmap != null) {
                // Draw the loaded bitmap with rounded corners
                float radius = UIUtils.dpToPx(getContext(), 8.0F);
                // The copy matches the source size and starts fully transparent, so the corner
                // areas outside the rounded rectangle stay see-through.
                Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundBitmap);
                Paint paint = new Paint();
                // The rectangle below is exactly the bitmap's size, so the shader maps pixels one
                // to one and the CLAMP edge stretching is never reached.
                BitmapShader shader = new BitmapShader(bitmap,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setAntiAlias(true);
                RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawRoundRect(rect, radius, radius, paint);
                subjectImage.setImageBitmap(roundBitmap);
            }
        }

        // A failed load leaves whatever the image view already shows.
        @Override
        public final void onBitmapFailed(Exception e, Drawable placeHolderDrawable) {
        }

        // Nothing is shown while loading, so the previous image stays until a bitmap arrives.
        @Override
        public final void onPrepareLoad(Drawable errorDrawable) {
        }
    };
}
