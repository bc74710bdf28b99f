/*
 * Shows one elessar subject collection: setPayload writes the collection title, makes it open the
 * collection's uri, and rebuilds the horizontal item row, one inflated item per subject, each
 * opening its own subject.
 */
package com.talderex.frodo.subject.view.elessar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.subject.model.elessar.Payload;

/**
 * A subject collection module of an elessar page: its title, then a horizontal row of its
 * subjects (cover and title); a tap opens the subject, the title opens the whole collection.
 */
public class SubjectsHorizontalView extends LinearLayout {
    TextView mTitle;
    LinearLayout mItems;

    public SubjectsHorizontalView(Context context) {
        this(context, null);
    }

    public SubjectsHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the title and the item container are looked up
        // here once and reused by every setPayload.
        LayoutInflater.from(context).inflate(R.layout.view_elessar_subjects_horizontal, this, true);
        mTitle = (TextView) findViewById(R.id.title);
        mItems = (LinearLayout) findViewById(R.id.subjects_container);
    }

    /**
     * The payload must not be null, since its title is read at once.
     */
    public final void setPayload(final Payload payload) {
        mTitle.setText(payload.title);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title with no collection uri does nothing.
                if (!TextUtils.isEmpty(payload.uri)) {
                    Utils.openUri(payload.uri);
                }
            }
        });
        // Old items are removed before anything else, so a payload with a null subject list leaves
        // the row empty with only the title shown.
        mItems.removeAllViews();
        if (payload.subjects == null) {
            return;
        }
        for (final ElessarSubject subject : payload.subjects) {
            // attachToRoot is false; the item is added to mItems at the end of the loop, after its
            // views are filled.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_elessar_subject_horizontal, mItems, false);
            ImageView cover = (ImageView) item.findViewById(R.id.cover);
            TextView title = (TextView) item.findViewById(R.id.subject_title);
            title.setText(subject.title);
            // Without a picture or a normal-size url, the cover keeps whatever the item layout
            // gives it.
            if (subject.picture != null && !TextUtils.isEmpty(subject.picture.normal)) {
                ImageLoaderManager.load(subject.picture.normal).into(cover, null);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener keeps its own subject from the loop, so every item opens the
                    // subject it shows.
                    Utils.openUri(subject.uri);
                }
            });
            mItems.addView(item);
        }
    }
}
