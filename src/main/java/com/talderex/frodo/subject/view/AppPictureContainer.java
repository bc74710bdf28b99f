/*
 * App picture container built on BasePictureContainer. It supplies its own layout and title text,
 * a limit of ten photos, and resize sizes taken from dimension resources. fetchData and
 * bindSubject are empty, so this class itself loads and binds nothing.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class AppPictureContainer extends BasePictureContainer {

    public AppPictureContainer(Context context) {
        super(context);
    }

    @Override
    public int getNumPhotoToShow() {
        return 10;
    }

    @Override
    public final void initView() {
        super.initView();
        mTitle.setText(getContext().getString(R.string.title_app_picture_container));
    }

    @Override
    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_app_picture_container, this, true);
    }

    @Override
    public final void fetchData() {

    }

    @Override
    public final void bindSubject(LegacySubject subject) {

    }

    /**
     * Both resize sizes are read with getDimensionPixelOffset, which truncates the dimension to
     * whole pixels.
     */
    @Override
    public int getImageResizeWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.app_pic_width);
    }

    @Override
    public int getImageResizeHeight() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.app_pic_height);
    }
}
