package com.talderex.frodo.subject.view;

import android.content.Context;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;

/**
 * The photo strip of a drama page: the subject's photos only, no trailers.
 */
public class DramaPictureContainer extends BasePictureContainer {

    public DramaPictureContainer(Context context) {
        super(context);
    }

    @Override
    public final void initView() {
        super.initView();
        mTitle.setText(getContext().getString(R.string.title_picture_container));
    }

    /**
     * Empty: a drama has nothing to load besides its photos.
     */
    @Override
    public final void fetchData() {

    }

    /**
     * Empty: the photos alone fill the strip.
     */
    @Override
    public final void bindSubject(LegacySubject subject) {

    }
}
