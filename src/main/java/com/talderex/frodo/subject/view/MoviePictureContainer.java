/*
 * Shows a movie's trailer at the front of the picture list when the trailer has a cover url,
 * titles the section trailer or photos to match, and hides the section otherwise. Each method
 * casts the subject to Movie and repeats the same trailer test, so the title, the insertion and
 * the visibility agree.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;

public class MoviePictureContainer extends BasePictureContainer {

    public MoviePictureContainer(Context context) {
        super(context);
    }

    @Override
    public final void initView() {
        super.initView();
    }

    @Override
    public final void fetchData() {
        // A trailer whose cover url is empty is treated the same as no trailer.
        if (((Movie) subject).trailer != null && !TextUtils.isEmpty(((Movie) subject).trailer.coverUrl)) {
            adapter.insert(0, ((Movie) subject).trailer);
        }
    }

    @Override
    public final void onBeforeLoad() {
        mTitle.setVisibility(VISIBLE);
        if (((Movie) subject).trailer != null && !TextUtils.isEmpty(((Movie) subject).trailer.coverUrl)) {
            mTitle.setText(R.string.title_trailer);
        } else {
            mTitle.setText(R.string.title_movie_photos);
        }
    }

    @Override
    public final void bindSubject(LegacySubject subject) {
        // This tests the subject passed in, not the field used by fetchData and onBeforeLoad.
        if (((Movie) subject).trailer == null || TextUtils.isEmpty(((Movie) subject).trailer.coverUrl)) {
            mTitle.setVisibility(GONE);
            mContent.setVisibility(GONE);
        }
    }
}
