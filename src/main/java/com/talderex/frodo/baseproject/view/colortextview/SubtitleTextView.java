/*
 * Text view whose colour is set to colortext_subtitle at construction, after super. This replaces
 * any textColor given by XML or style.
 */
package com.talderex.frodo.baseproject.view.colortextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.R;

/**
 * Text view in the app's subtitle colour.
 */
public class SubtitleTextView extends AppCompatTextView {

    public SubtitleTextView(Context context) {
        // Chains to the three-argument constructor with the default textViewStyle, so every
        // constructor sets the colour.
        this(context, null);
    }

    public SubtitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SubtitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextColor(ContextCompat.getColor(context, R.color.colortext_subtitle));
    }
}
