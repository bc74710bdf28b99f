/*
 * Connects the sixteen view fields of the playlist grid's item holder to the views of one inflated
 * item, and later clears them. The constructor looks up each view by its resource id inside the
 * given source view and stores it on the holder, cast to the declared widget type. unbind then
 * drops those references and this binding's own link to the holder. unbind may run once per
 * binding, and after it the holder's fields stay null.
 */
package com.talderex.frodo.skynet.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SkynetWishPlaylistFragment$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding filled. unbind sets it to null, which is how a second
     * unbind is detected.
     */
    private SkynetWishPlaylistFragment.ViewHolder target;

    /**
     * Every lookup is required: findRequiredViewAsType fails if the id is absent from source or
     * the view is not of the named class, and the quoted field text goes into that failure's
     * message. Source must therefore be the inflated item layout that holds all sixteen ids.
     */
    public SkynetWishPlaylistFragment$ViewHolder_ViewBinding(SkynetWishPlaylistFragment.ViewHolder target, View source) {
        this.target = target;

        target.wishItem = Utils.findRequiredViewAsType(source, R.id.wish_item, "field 'wishItem'", LinearLayout.class);
        target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", FrameLayout.class);
        target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.newReleaseFlag = Utils.findRequiredViewAsType(source, R.id.new_release_flag, "field 'newReleaseFlag'", ImageView.class);
        target.rateLayout = Utils.findRequiredViewAsType(source, R.id.rate_layout, "field 'rateLayout'", FrameLayout.class);
        target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", ImageView.class);
        target.recommendation = Utils.findRequiredViewAsType(source, R.id.recommendation, "field 'recommendation'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.ratingScore = Utils.findRequiredViewAsType(source, R.id.rating_score, "field 'ratingScore'", TextView.class);
        target.preReleaseLayout = Utils.findRequiredViewAsType(source, R.id.pre_release_layout, "field 'preReleaseLayout'", RelativeLayout.class);
        target.preReleaseTitle = Utils.findRequiredViewAsType(source, R.id.pre_release_title, "field 'preReleaseTitle'", TextView.class);
        target.preReleaseDate = Utils.findRequiredViewAsType(source, R.id.pre_release_date, "field 'preReleaseDate'", TextView.class);
        target.paymentLayout = Utils.findRequiredViewAsType(source, R.id.payment_layout, "field 'paymentLayout'", RelativeLayout.class);
        target.paymentTitle = Utils.findRequiredViewAsType(source, R.id.payment_title, "field 'paymentTitle'", TextView.class);
        target.paymentIcon = Utils.findRequiredViewAsType(source, R.id.payment_icon, "field 'paymentIcon'", ImageView.class);
    }

    /**
     * Nulls every field the constructor set, so the holder no longer keeps the item views
     * reachable.
     */
    @Override
    public void unbind() {
        SkynetWishPlaylistFragment.ViewHolder target = this.target;
        // A second call finds target already null and throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind on this binding hits the check above.
        this.target = null;

        target.wishItem = null;
        target.itemLayout = null;
        target.infoLayout = null;
        target.cover = null;
        target.newReleaseFlag = null;
        target.rateLayout = null;
        target.rate = null;
        target.recommendation = null;
        target.title = null;
        target.ratingScore = null;
        target.preReleaseLayout = null;
        target.preReleaseTitle = null;
        target.preReleaseDate = null;
        target.paymentLayout = null;
        target.paymentTitle = null;
        target.paymentIcon = null;
    }
}
