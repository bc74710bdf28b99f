package com.talderex.frodo.skynet.fragment;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;

/**
 * Runs once after the intro is laid out. Text over 3 lines is cut to 3 with a colored marker, and
 * it becomes clickable only if the cut happened. Shorter text is reset in full, unlimited, and
 * selectable.
 */
class SkynetActiveSliderAdapter$2 implements ViewHelper.LayoutListener {

    final SkynetActiveSliderAdapter adapter;
    final SkynetActiveSliderAdapter.MovieListHolder holder;
    final SkynetVideo video;

    SkynetActiveSliderAdapter$2(SkynetActiveSliderAdapter adapter, SkynetActiveSliderAdapter.MovieListHolder holder, SkynetVideo video) {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;
    }

    @Override
    public final void onLayout() {
        if (this.holder.briefContent.getLineCount() > 3) {
            int c = this.adapter.context.getResources().getColor(R.color.skynet_event_color_40);
            if (Utils.ellipsizeLastLine(this.holder.briefContent, 3, true, c, null)) {
                this.holder.briefContent.setOnClickListener(new SkynetActiveSliderAdapter$2$1(this));
            }
        } else {
            this.holder.briefContent.setStyleText(Utils.collapseWhitespace(this.video.intro));
            this.holder.briefContent.setMaxLines(Integer.MAX_VALUE);
            this.holder.briefContent.setSelectableText(true);
        }
    }
}
