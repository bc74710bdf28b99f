/*
 * Data holder for a card attached to a reshare, with titles, count text, rating, images and two
 * link fields that decide emptiness.
 */
package com.talderex.frodo.status.model;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.SizedImage;

import java.util.ArrayList;

public class CommonReshareCard {

    public String cardType;
    public String countStr;
    public boolean hasLineWatch;
    public SizedImage.ImageItem imageItem;
    public ArrayList<String> cardImages = new ArrayList<>();
    public String nullRatingReason;
    public Rating rating;
    public String subTitle;
    public String title;
    public String uri;
    public String url;
    /**
     * True only when both uri and url are null or empty; a card with either link set counts as
     * non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(uri) && TextUtils.isEmpty(url);
    }
}
