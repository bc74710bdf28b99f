package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar under a forum topic page that holds its page label.
 */
public class ForumTopicPaginationLayout extends LinearLayout {
    public ForumTopicPaginationLayout(Context context) {
        super(context);
    }

    public ForumTopicPaginationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
