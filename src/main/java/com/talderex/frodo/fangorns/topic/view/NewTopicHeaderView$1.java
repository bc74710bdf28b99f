package com.talderex.frodo.fangorns.topic.view;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.fangorns.topic.R;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;

/**
 * Collapses the intro to 4 lines with a "more" tail once it has been laid out. Tapping the tail
 * shows the whole text. An intro of 4 lines or fewer is shown in full straight away.
 */
public class NewTopicHeaderView$1 implements ViewHelper.LayoutListener {
    final NewTopicHeaderView this$0;
    final GalleryTopic val$galleryTopic;

    public NewTopicHeaderView$1(NewTopicHeaderView this$0, GalleryTopic galleryTopic) {
        this.this$0 = this$0;
        this.val$galleryTopic = galleryTopic;
    }

    @Override
    public final void onLayout() {
        if (this.this$0.contentIntroText.getLineCount() > 4) {
            // The tail colour contrasts with the mask: dark on a light mask, light otherwise.
            int moreColor = NewTopicHeaderView.isLightMask(this.val$galleryTopic) ? this.this$0.getColor2(R.color.black_transparent_60) : this.this$0.getColor2(R.color.white_transparent_60);
            // If ellipsizing fails, the text stays as laid out and gets no click handler.
            if (Utils.ellipsizeLastLine(this.this$0.contentIntroText, 4, true, moreColor, null)) {
                this.this$0.contentIntroText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewTopicHeaderView$1.this.showFullIntro();
                    }
                });
                return;
            }
            return;
        }
        showFullIntro();
    }

    private void showFullIntro() {
        this.this$0.contentIntroText.setStyleText(this.val$galleryTopic.introduction);
        // 2147483647 is Integer.MAX_VALUE, which removes the line limit.
        this.this$0.contentIntroText.setMaxLines(2147483647);
        this.this$0.contentIntroText.setSelectableText(true);
    }
}
