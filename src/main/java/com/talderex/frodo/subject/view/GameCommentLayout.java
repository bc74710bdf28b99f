package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The comment row of a game page: the comments alone, without the tab header other subjects get.
 */
public class GameCommentLayout extends CommentLayout {

    public GameCommentLayout(Context context) {
        super(context);
    }

    public GameCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
