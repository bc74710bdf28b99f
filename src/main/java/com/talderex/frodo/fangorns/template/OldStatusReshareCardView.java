package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.status.StatusCard;

/**
 * The reshared-status card of the older status detail view: a StatusReshareCardView bound with
 * the white style flag.
 */
public class OldStatusReshareCardView extends StatusReshareCardView {

    public OldStatusReshareCardView(Context context) {
        super(context);
    }

    public OldStatusReshareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(StatusCard statusCard, boolean whiteStyle, Object loadTag) {
        bindCard(statusCard, whiteStyle, loadTag);
    }
}
