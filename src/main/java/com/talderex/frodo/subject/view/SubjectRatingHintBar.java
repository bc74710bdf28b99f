/*
 * Shows a bar with a spoiler checkbox and an original-content marker, and forwards their changes
 * to a single listener. The constructor inflates the layout, sets padding and binds the views;
 * setupViews() then installs the click handlers and applies the draft's flags. A spoiler change
 * made through the box or its title reaches the listener through the box's change listener, and a
 * tap on the origin row is only reported to the listener, which can call setOriginChecked() to
 * update the marker.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.richedit.ReviewDraft;
import com.talderex.frodo.utils.UIUtils;

public class SubjectRatingHintBar extends RelativeLayout {

    /**
     * May be null; every callback checks for null first, so events are dropped until a listener
     * has been set.
     */
    private OnClickRatingHintBarListener listener;

    @BindView(R.id.check_spoiler)
    CheckBox mCheckSpoiler;
    @BindView(R.id.check_spoiler_title)
    TextView mCheckSpoilerTitle;

    @BindView(R.id.check_origin)
    CheckBox mCheckOrigin;
    @BindView(R.id.origin_layout)
    LinearLayout mOriginLayout;

    public SubjectRatingHintBar(Context context) {
        this(context, null, 0);
    }

    /**
     * inflate() with attachToRoot true returns this view itself, so root is the same view that is
     * bound; the padding is 4dp horizontally and 10dp vertically.
     */
    public SubjectRatingHintBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_review_hint_bar, this, true);
        setPadding(UIUtils.dp2px(context, 4f), UIUtils.dp2px(context, 10f),
                UIUtils.dp2px(context, 4f), UIUtils.dp2px(context, 10f));
        ButterKnife.bind(this, root);
    }

    public void setOnClickRatingHintBarListener(OnClickRatingHintBarListener onClickRatingHintBarListener) {
        this.listener = onClickRatingHintBarListener;
    }

    /**
     * The listeners are installed before the draft's state is applied, so restoring a draft with
     * spoiler set switches the box from unchecked to checked and calls onSpoilerChanged(true)
     * once.
     */
    public void setupViews(ReviewDraft draft) {
        mCheckSpoiler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckSpoiler.setChecked(isChecked);
                if (listener != null) {
                    listener.onSpoilerChanged(isChecked);
                }
            }
        });

        mCheckSpoilerTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box from its title runs through the box's change listener, so the
                // listener hears about title taps as well.
                boolean spoiler = !mCheckSpoiler.isChecked();
                mCheckSpoiler.setChecked(spoiler);
            }
        });

        mOriginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOriginClicked();
                }
            }
        });

        // A null draft leaves the spoiler box unchecked and the origin marker hidden.
        setOriginChecked(draft != null && draft.isOriginal);
        mCheckSpoiler.setChecked(draft != null && draft.spoiler);

        // Taps on the origin checkbox itself are disabled, so only the row's click handler reacts,
        // and the checkbox state changes only through setOriginChecked().
        mCheckOrigin.setClickable(false);
    }

    /**
     * The origin checkbox is shown only while it is checked, so an unchecked state shows no
     * checkbox at all.
     */
    public void setOriginChecked(boolean isChecked) {
        if (isChecked) {
            mCheckOrigin.setVisibility(VISIBLE);
        } else {
            mCheckOrigin.setVisibility(GONE);
        }
        mCheckOrigin.setChecked(isChecked);
    }

    public void setSpoilerTitle(String spoilerTitle) {
        mCheckSpoilerTitle.setText(spoilerTitle);
    }

    /**
     * Receives the spoiler flag each time the box changes, and a bare notice when the origin row
     * is tapped.
     */
    public interface OnClickRatingHintBarListener {
        void onSpoilerChanged(boolean isSpoiler);
        void onOriginClicked();
    }
}
