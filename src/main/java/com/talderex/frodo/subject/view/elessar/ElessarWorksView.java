/*
 * Builds one WorksHorizontalView row per collection of a Payload, stacked vertically, each row
 * given its collection's uri and visible title before bindCollection fills its works.
 */
package com.talderex.frodo.subject.view.elessar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talderex.frodo.subject.model.elessar.Collection;
import com.talderex.frodo.subject.model.elessar.Payload;

/**
 * The work collections of a subject, one horizontal row of works a collection, each with its
 * title and a link to all of its works.
 */
public class ElessarWorksView extends LinearLayout {

    public ElessarWorksView(Context context) {
        this(context, null);
    }

    public ElessarWorksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void bindPayload(String subjectId, Payload payload) {
        removeAllViews();
        // Every call removes the previous rows first, so a null payload or a payload without
        // collections leaves the view empty.
        if (payload == null || payload.collections == null) {
            return;
        }
        for (Collection collection : payload.collections) {
            // Null entries are skipped, so the row count can be smaller than the list size.
            if (collection == null) {
                continue;
            }
            WorksHorizontalView row = new WorksHorizontalView(getContext());
            row.url = collection.uri;
            row.title = collection.title;
            row.mTitle.setText(collection.title);
            row.mTitle.setVisibility(View.VISIBLE);
            // The title fields are set before bindCollection is called.
            row.bindCollection(subjectId, collection);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
