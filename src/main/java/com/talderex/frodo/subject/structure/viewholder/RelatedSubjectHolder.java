/*
 * Renders a vertical section of related subjects. onDataBound sets up the shared header,
 * getItemCount reports the size of the bound list, and createItemView builds one row per position
 * from that same list. Each row shows the related subject's cover, its title with the relation
 * text, its subtitle and its rating. A tap opens that subject and logs a click event that pairs
 * its uri with the origin subject's uri.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.RelatedSubject;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.activity.BaseSubjectActivity;
import com.talderex.frodo.subject.structure.view.ItemRelatedSubjectLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedSubjectHolder extends VerticalHolder {

    public RelatedSubjectHolder(View itemView, int type, LegacySubject subject) {
        super(itemView, type, subject);
    }

    /**
     * Shows the header with the fixed related-subjects title and hides the "more" link, so this
     * section offers no see-more action.
     */
    @Override
    protected final void onDataBound(SubjectItemData itemData) {
        headerContainer.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.GONE);
        title.setText(R.string.title_related_subjects);
    }

    @Override
    protected final View createItemView(ViewGroup parent, int position, final LegacySubject notUse, SubjectItemData itemData) {
        // itemData.data must be an ArrayList of RelatedSubject, because the cast is unchecked.
        // position must be below the size that getItemCount reports.
        ArrayList<RelatedSubject> relatedSubjects = (ArrayList<RelatedSubject>) itemData.data;
        final RelatedSubject relatedSubject = relatedSubjects.get(position);
        final LegacySubject subject = relatedSubject.subject;
        // An entry without a subject produces no row view (null) rather than an empty card.
        if (subject == null) {
            return null;
        }
        ItemRelatedSubjectLayout itemLayout = (ItemRelatedSubjectLayout) LayoutInflater.from(context).inflate(
                R.layout.item_relative_subject_layout, parent, false);
        // The cover is optional: a missing picture passes null to setCover.
        itemLayout.setCover(subject.picture != null ? subject.picture.normal : null);
        final String subjectTitle = subject.title;
        String text = relatedSubject.text;
        String subtitle = subject.cardSubtitle;
        Rating rating = subject.rating;
        itemLayout.info.setVisibility(View.VISIBLE);
        itemLayout.info.setText(subtitle);
        itemLayout.ratingLayout.setVisibility(View.VISIBLE);
        itemLayout.ratingLayout.bindRating(rating);
        itemLayout.setTitle(subjectTitle, text);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation runs before tracking, so a failure to build the JSON payload only
                // loses the event, which is printed and swallowed below.
                BaseSubjectActivity.openSubject((Activity) context, subject);
                try {
                    JSONObject extra = new JSONObject();
                    extra.put("uri", subject.uri);
                    extra.put("refer", relatedSubject.originSubject.uri);
                    Tracker.trackEvent(AppContext.getApplication(), "click_related_subject", extra.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return itemLayout;
    }

    @Override
    protected final int getItemCount(SubjectItemData itemData) {
        return ((ArrayList<RelatedSubject>)itemData.data).size();
    }
}
