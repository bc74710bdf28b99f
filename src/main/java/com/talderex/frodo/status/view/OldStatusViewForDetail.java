package com.talderex.frodo.status.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The status view of the older status detail header (OldStatusDetailHeaderView): the same full,
 * never ellipsized status view as the current detail header.
 */
public class OldStatusViewForDetail extends StatusViewForDetail {

    public OldStatusViewForDetail(Context context) {
        super(context);
    }

    public OldStatusViewForDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
