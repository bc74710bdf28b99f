/*
 * A vertical LinearLayout that inflates the splash layout, lets ButterKnife fill its four view
 * fields, and then applies an EmotionalSplash to them in bindSplash before fading in. Each style
 * value from the splash is applied only when present and valid. A colour or size that fails to
 * parse is logged, and the view keeps its previous value.
 */
package com.talderex.movie.splash;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;

public class EmotionalSplashView extends LinearLayout {

    @BindView(R.id.image_layout)
    public LinearLayout mImageLayout;
    @BindView(R.id.splash_image)
    public ImageView mImage;

    @BindView(R.id.text_layout)
    public LinearLayout mTextLayout;
    @BindView(R.id.splash_text)
    public TextView mText;

    public EmotionalSplashView(Context context) {
        super(context);
        initView();
    }

    public EmotionalSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Order matters. The layout is inflated with attachToRoot true so its children are added to
     * this view, and only then can ButterKnife find them by id.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_emotional_plash, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * A null splash returns early, leaving the views unchanged and starting no animation.
     */
    public void bindSplash(EmotionalSplash splash) {
        if (splash == null) {
            return;
        }

        // With a value of 0 or below, which is what a parcelled splash carries, the image already
        // in the layout stays.
        if (splash.imageRes > 0) {
            mImage.setImageResource(splash.imageRes);
        }

        // Starts from horizontal centring, so a null or unknown textAlign such as "justify" stays
        // centred.
        int splashTextGravity = Gravity.CENTER_HORIZONTAL;
        if (TextUtils.equals(splash.textAlign, EmotionalSplash.TEXT_ALIGN_LEFT)) {
            splashTextGravity = Gravity.LEFT;
        } else if (TextUtils.equals(splash.textAlign, EmotionalSplash.TEXT_ALIGN_CENTER)) {
            splashTextGravity = Gravity.CENTER_HORIZONTAL;
        } else if (TextUtils.equals(splash.textAlign, EmotionalSplash.TEXT_ALIGN_RIGHT)) {
            splashTextGravity = Gravity.RIGHT;
        }

        mText.setGravity(splashTextGravity);

        if (!TextUtils.isEmpty(splash.textColor)) {
            try {
                // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB". Anything else
                // throws IllegalArgumentException, which is caught so the text keeps its current
                // colour.
                mText.setTextColor(Color.parseColor(splash.textColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(splash.textSize)) {
            try {
                // "18" becomes 18f and is applied in sp units. "0" or "-3" are skipped. "abc"
                // throws NumberFormatException, which is caught.
                float textSize = Float.valueOf(splash.textSize);
                if (textSize > 0) {
                    mText.setTextSize(textSize);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Empty or null text sets GONE, so the text view takes no layout space.
        if (TextUtils.isEmpty(splash.text)) {
            mText.setVisibility(GONE);
        } else {
            mText.setVisibility(VISIBLE);
            mText.setText(splash.text);
        }

        // The background colour is set on this whole view, not on the text or image layouts.
        if (!TextUtils.isEmpty(splash.backgroundColor)) {
            try {
                setBackgroundColor(Color.parseColor(splash.backgroundColor));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Runs after every field is set. Each bindSplash call restarts the fade on the whole view.
        startFadeAnimation(this);
    }

    private static void startFadeAnimation(View view) {
        Animation fadeIn = AnimationUtils.loadAnimation(MovieApplication.getInstance(), R.anim.splash_fading);
        view.startAnimation(fadeIn);
    }
}
