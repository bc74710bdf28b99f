package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;

/**
 * The web page of a forum topic with its replies.
 */
public class ForumTopicRexxarView extends FrodoRexxarView {
    public ForumTopicRexxarView(Context context) {
        super(context);
    }

    public ForumTopicRexxarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
