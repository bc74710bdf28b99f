/*
 * Bundles the four strings a full-screen photo share needs and answers every IShareable call from
 * them; it is set up only through its constructor and is not parcelable.
 */
package com.talderex.model.movie;

import android.content.Context;

import com.talderex.movie.share.IShareable;

/**
 * A photo shown full screen, shared as the image itself with the movie and photo names and the
 * photo's web page.
 */
public class Picture implements IShareable {
    public String movieName;
    public String photoName;
    public String webpageUrl;
    public String photoUrl;

    public Picture(String movieName, String photoName, String webpageUrl, String photoUrl) {
        this.movieName = movieName;
        this.photoName = photoName;
        this.webpageUrl = webpageUrl;
        this.photoUrl = photoUrl;
    }

    @Override
    public String getShareTitle(Context context, SharePlatform platform) {
        // Adds the photo name after a space only when there is one: movieName "Dawn" with
        // photoName "Poster" gives "Dawn Poster", and with a null photoName gives just "Dawn".
        return photoName == null ? movieName : movieName + " " + photoName;
    }

    @Override
    public String getShareDescription(Context context, SharePlatform platform) {
        return photoName;
    }

    @Override
    public String getUrl() {
        return webpageUrl;
    }

    @Override
    public String getShareUrl() {
        return webpageUrl;
    }

    @Override
    public String getShareImage() {
        return photoUrl;
    }

    @Override
    public boolean shareNativeImage() {
        return true;
    }
}
