/*
 * Holds one card image and its uri, and can be rebuilt from a Parcel by reading the image first,
 * then the uri.
 */
package com.talderex.frodo.status.model;

import android.os.Parcel;

import com.talderex.frodo.fangorns.model.SizedImage;

public class CommonStatusCardImage {

    public SizedImage image;
    public String uri;

    protected CommonStatusCardImage(Parcel parcel) {
        image = parcel.readParcelable(SizedImage.class.getClassLoader());
        uri = parcel.readString();
    }
}
