package com.talderex.frodo.skynet.fragment;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Returns true for every error and changes no view. The rating keeps whatever it last showed.
 */
class SkynetActiveSliderAdapter$3 implements ErrorListener {

    final SkynetActiveSliderAdapter adapter;

    SkynetActiveSliderAdapter$3(SkynetActiveSliderAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public boolean onError(FrodoError error) {
        return true;
    }

}
