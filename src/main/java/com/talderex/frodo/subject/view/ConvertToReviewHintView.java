/*
 * A hint panel that inflates its layout into itself and binds the message, OK and cancel text
 * views with ButterKnife. The fields are public so callers can set text and click handlers on
 * them. Binding must run after inflation, since the views are looked up in the inflated tree.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;

public class ConvertToReviewHintView extends FrameLayout {

    @BindView(R.id.action_cancel)
    public TextView mActionCancel;
    @BindView(R.id.action_ok)
    public TextView mActionOk;
    @BindView(R.id.message)
    public TextView mMessage;

    public ConvertToReviewHintView(Context context) {
        this(context, null);
    }

    public ConvertToReviewHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvertToReviewHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_convert_to_review_hint, this, true);
        // The binding uses required lookups, so a layout without any of the three ids fails here.
        ButterKnife.bind(this);
    }
}
