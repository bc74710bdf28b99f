/*
 * A horizontal row of recommended subjects built on HorizontalHolder's hooks. It creates a
 * SubjectRecommendAdapter, uses the extra-large image height, and in bindContent sets the title
 * from RecommendData, hides the more text and adds the recommended subjects to the adapter.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class RecommendHolder extends HorizontalHolder {
    public RecommendHolder(View itemView, int viewType, LegacySubject subject) {
        super(itemView, viewType, subject);
    }

    @Override
    protected final void bindContent(LegacySubject subject, SubjectItemData data) {
        // data.data must be a RecommendData, or the cast throws.
        SubjectItemData.RecommendData recommendData = (SubjectItemData.RecommendData) data.data;
        itemLayout.title.setText(recommendData.title);
        itemLayout.moreText.setVisibility(View.GONE);
        adapter.addAll2(recommendData.recommendLists);
    }

    @Override
    protected final int getImageHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_xl);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        return new SubjectRecommendAdapter(context, subject);
    }

    @Override
    protected final boolean canBindItems(SubjectItemData data) {
        return false;
    }
}
