/*
 * Supplies ceremony-specific data to BaseHeaderView by casting the data object to Ceremony. It
 * reads the title, background color, avatar, cover, photos, photo total and uri from that object.
 * Tapping a header photo opens the full-screen photo viewer with a CeremonyPhotoSocialPolicy built
 * from the same ceremony. Only the title and color getters accept null data; the other getters
 * expect data to be set.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.fangorns.model.Image;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.image.CeremonyPhotoSocialPolicy;
import com.talderex.frodo.subject.model.celebrity.Ceremony;

import java.util.ArrayList;

public class CeremonyHeaderView extends BaseHeaderView {

    @Override
    protected final void onPhotoClick(Object data, ArrayList photos, int currentIndex) {
        Ceremony ceremony = (Ceremony)data;
        // The count set here is the album total from getHeaderPhotoTotal, not the size of the
        // photos list passed in.
        CeremonyPhotoSocialPolicy socialPolicy = new CeremonyPhotoSocialPolicy(ceremony);
        socialPolicy.setTotalCount(this.getHeaderPhotoTotal());
        SociableImageActivity.launchPhotosFull((Activity)getContext(), photos, socialPolicy, currentIndex, -1, true);
    }

    public CeremonyHeaderView(Context context) {
        super(context);
    }

    public CeremonyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getInitialTitle() {
        return getContext().getString(R.string.title_ceremony);
    }

    @Override
    protected String getHeaderTitle() {
        // Falls back to the fixed title string when there is no ceremony or its title is empty.
        return this.data != null && !TextUtils.isEmpty(((Ceremony)this.data).title)
                ? ((Ceremony)this.data).title : this.getInitialTitle();
    }

    @Override
    protected String getHeaderBgColor() {
        // Uses the same fallback rule, with a fixed color string when the ceremony has none.
        return this.data != null && !TextUtils.isEmpty(((Ceremony)this.data).headerBgColor)
                ? ((Ceremony)this.data).headerBgColor : "3AC1C7";
    }

    @Override
    protected ArrayList<Photo> getHeaderPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        // The ceremony's own picture goes first, using its large URL. An album with no picture
        // yields only album photos, and having neither yields an empty list.
        if (((Ceremony)this.data).picture != null && !TextUtils.isEmpty(((Ceremony)this.data).picture.large)) {
            SizedImage.ImageItem item = new SizedImage.ImageItem(((Ceremony)this.data).picture.large);
            SizedImage sizedImage = new SizedImage(item, ((Ceremony)this.data).picture.isAnimated);
            photos.add(new Photo(((Ceremony)this.data).uri, sizedImage));
        }

        if (((Ceremony)this.data).album != null) {
            photos.addAll(((Ceremony)this.data).album.photos);
        }

        return photos;
    }

    @Override
    protected Image getHeaderAvatar() {
        return ((Ceremony)this.data).picture;
    }

    @Override
    protected String getHeaderCoverUrl() {
        return ((Ceremony)this.data).coverUrl;
    }

    @Override
    protected int getHeaderPhotoTotal() {
        // Returns 0 when the ceremony has no album.
        return ((Ceremony)this.data).album != null ? ((Ceremony)this.data).album.total : 0;
    }

    @Override
    protected String getUri() {
        return ((Ceremony)this.data).uri;
    }

    @Override
    protected String getType() {
        return "ceremony";
    }
}
