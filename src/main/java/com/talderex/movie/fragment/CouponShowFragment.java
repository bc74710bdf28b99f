/*
 * Reads the Coupon from the "coupon" argument in onCreate and copies its fields into
 * frg_coupon_show's text views; without that argument the layout keeps its default texts.
 */
package com.talderex.movie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.model.in.movie.Coupon;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;

/**
 * One coupon of the user's coupon pager: its title, value, description, limits and validity.
 */
public class CouponShowFragment extends BaseFragment {

    private Coupon mCoupon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whoever creates the fragment must set arguments; if getArguments() is null this line
        // throws.
        mCoupon = getArguments().getParcelable("coupon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_coupon_show, container, false);
        // The activation and expiry dates fill the coupon_valid_date format string as its first
        // and second arguments, in that order.
        if (mCoupon != null) {
            ((TextView) v.findViewById(R.id.tv_coupon_title)).setText(mCoupon.title);
            ((TextView) v.findViewById(R.id.tv_coupon_value)).setText(mCoupon.value);
            ((TextView) v.findViewById(R.id.tv_coupon_desc)).setText(mCoupon.desc);
            ((TextView) v.findViewById(R.id.tv_coupon_limitation)).setText(mCoupon.limitation_desc);
            ((TextView) v.findViewById(R.id.tv_coupon_date)).setText(
                    getString(R.string.coupon_valid_date, mCoupon.activated_date, mCoupon.expired_date));
        }
        return v;
    }
}
