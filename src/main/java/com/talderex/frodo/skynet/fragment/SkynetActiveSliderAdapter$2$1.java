package com.talderex.frodo.skynet.fragment;

import android.view.View;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.topic.InfoFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

/**
 * Shows the full intro in an InfoFragment. The adapter context must be a BaseActivity, or the cast
 * throws ClassCastException.
 */
class SkynetActiveSliderAdapter$2$1 implements View.OnClickListener {

    final SkynetActiveSliderAdapter$2 this$1;

    SkynetActiveSliderAdapter$2$1(SkynetActiveSliderAdapter$2 layoutListener) {
        this.this$1 = layoutListener;
    }

    @Override
    public void onClick(View v) {
        InfoFragment.show((BaseActivity) this.this$1.adapter.context, Res.getStringById(R.string.title_intro), this.this$1.video.intro);
        Tracker.trackPageView(AppContext.getApplication(),"click_skynet_event_intro");
    }
}
