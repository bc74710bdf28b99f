/*
 * Shows a subject's awards as up to two vertical rows. Each row has the ceremony picture, its
 * title and a line describing the award's first category. The header is always visible and shows
 * the list's total, which can exceed the rows built. Tapping the header opens the full awards page
 * for the subject, and tapping a row opens its ceremony's URI.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectAwardsActivity;
import com.talderex.frodo.subject.model.SubjectAward;
import com.talderex.frodo.subject.model.SubjectAwardList;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.SubjectAwardCategoryItem;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemAwardLayout;

public class AwardLayoutHolder extends VerticalHolder {
    public AwardLayoutHolder(View itemView, int scene, LegacySubject subject) {
        super(itemView, scene, subject);
    }

    @Override
    protected final View createItemView(ViewGroup parent, int index, LegacySubject subject, SubjectItemData info) {
        // index stays below getItemCount, which never exceeds awards.size(), so this get is in
        // range.
        final SubjectAward award = ((SubjectAwardList) info.data).awards.get(index);
        ItemAwardLayout layout = (ItemAwardLayout) LayoutInflater.from(context).inflate(
            R.layout.item_subject_info_award, parent, false);
        // A ceremony without a picture passes null, so the loader gets no URL.
        SubjectInfoUtils.loadInfoBackground(award.ceremony.picture != null ? award.ceremony.picture.normal : null,
            layout.cover);
        layout.title.setText(award.ceremony.title);
        // Only the first category of an award is described; an award with no categories leaves the
        // info text as inflated.
        if (award.categories.size() > 0) {
            SubjectAwardCategoryItem categoryItem = award.categories.get(0);
            boolean isFirst = true;
            StringBuilder builder = new StringBuilder();
            // A nomination is worded through a format string, while a win shows the bare category
            // title.
            if (!categoryItem.isWon) {
                builder.append(layout.getResources().getString(R.string.celebrity_award_nominate,
                    categoryItem.category.title));
            } else {
                builder.append(categoryItem.category.title);
            }
            // Names follow the category: the first gets a leading space and later ones a " / "
            // separator, so people A and B give "Title A / B".
            for (Celebrity celebrity : categoryItem.celebrities) {
                if (isFirst) {
                    builder.append(" ");
                    isFirst = false;
                } else {
                    builder.append(" / ");
                }
                builder.append(celebrity.name);
            }
            layout.info.setText(builder);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUriWithFallback(context, award.ceremony.uri);
            }
        });
        return layout;
    }

    @Override
    protected final int getItemCount(SubjectItemData info) {
        SubjectAwardList awardList = (SubjectAwardList) info.data;
        // At most two rows, even when more awards are present.
        return Math.min(2, awardList.awards.size());
    }

    @Override
    protected final void onDataBound(SubjectItemData info) {
        headerContainer.setVisibility(View.VISIBLE);
        title.setText(R.string.awards_title);
        SubjectAwardList awardList = (SubjectAwardList) info.data;
        // total is the list's own count field, not awards.size(), so the header can report awards
        // beyond those in this list.
        moreText.setText(context.getString(R.string.more_count, awardList.total));
    }

    @Override
    protected final void onMoreClick(LegacySubject subject) {
        SubjectAwardsActivity.start((Activity) context, subject.uri);
    }
}
