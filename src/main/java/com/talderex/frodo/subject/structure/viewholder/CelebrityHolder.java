/*
 * Shows a horizontal strip of a subject's directors and actors, directors first, capped at two
 * directors and six people in all. bindContent marks each director and fills the adapter.
 * ItemAdapter draws each person with an avatar, a name, a role line and an account badge. The
 * header's more action opens the full celebrity list and records a page view, and tapping a card
 * opens that person's URI.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectCelebritiesActivity;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.view.HorizontalItemLayout;
import com.talderex.frodo.utils.Tracker;

public class CelebrityHolder extends HorizontalHolder {

    public CelebrityHolder(View itemView, int scene, LegacySubject subject) {
        super(itemView, scene, subject);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        return new ItemAdapter(context);
    }

    @Override
    protected final void bindContent(LegacySubject subject, SubjectItemData info) {
        CelebrityList celebrityList = (CelebrityList) info.data;
        // The header count uses the list's total, which can exceed the six people shown.
        itemLayout.title.setText(R.string.celebrity_title);
        itemLayout.moreText.setText(context.getString(R.string.more_count, celebrityList.total));

        if (celebrityList.directors != null) {
            for (Celebrity celebrity : celebrityList.directors) {
                // The flag is set on every director, including any cut off, and later selects the
                // director label in onBindViewHolder.
                celebrity.isDirector = true;
            }
            // At most 2 directors, and at most 6 celebrities in total
            if (celebrityList.directors.size() > 2) {
                adapter.addAll2(celebrityList.directors.subList(0, 2));
            } else {
                adapter.addAll2(celebrityList.directors);
            }
        }

        if (celebrityList.actors != null) {
            // Actors fill whatever room the directors left: with 2 directors and 10 actors, 2 + 10
            // > 6, so subList(0, 4) adds the first 4 actors.
            if (adapter.getDataCount() + celebrityList.actors.size() > 6) {
                adapter.addAll2(celebrityList.actors.subList(0, 6 - adapter.getDataCount()));
            } else {
                adapter.addAll2(celebrityList.actors);
            }
        }
    }

    @Override
    protected final int getImageHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_xl);
    }

    @Override
    protected final void onSubjectBound(LegacySubject subject) {
        SubjectCelebritiesActivity.start(context, subject.uri);
        Tracker.trackPageView(itemView.getContext(), "click_more_celebrity");
    }

    static class ItemAdapter extends RecyclerArrayAdapter {

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HorizontalItemLayout layout = (HorizontalItemLayout) LayoutInflater.from(context).inflate(
                R.layout.item_horizontal_image, parent, false);
            return new ItemViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final Celebrity celebrity = (Celebrity) getItem(position);
            // A missing avatar or empty URL passes null to loadCover instead of an empty string.
            if (celebrity.avatar != null && !TextUtils.isEmpty(celebrity.avatar.normal)) {
                viewHolder.layout.loadCover(celebrity.avatar.normal);
            } else {
                viewHolder.layout.loadCover(null);
            }
            String type;
            // Role line: directors get a fixed label, actors their character name, and anyone else
            // null text.
            if (celebrity.isDirector) {
                type = viewHolder.itemView.getContext().getResources().getString(R.string.celebrity_type_directors);
            } else if (!TextUtils.isEmpty(celebrity.character)) {
                type = celebrity.character;
            } else {
                type = null;
            }
            HorizontalItemLayout layout = viewHolder.layout;
            // A person with a linked user account shows the account badge.
            boolean hasAccount = celebrity.user != null;
            layout.title.setText(celebrity.name);
            // Visibility is set on every bind because views are reused across positions and may
            // carry state from another person.
            layout.info.setVisibility(View.VISIBLE);
            layout.info.setText(type);
            layout.ratingLayout.setVisibility(View.GONE);
            layout.hasDoubanAccout.setVisibility(hasAccount ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (celebrity != null) {
                        Utils.openUri(celebrity.uri);
                        Tracker.trackPageView(viewHolder.itemView.getContext(), "click_celebrity");
                    } else {
                        Toaster.showAltTextRes(viewHolder.itemView.getContext(), R.string.celebrity_emptuy,
                            viewHolder.itemView.getContext());
                    }
                }
            });
        }
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept with its concrete type so bind code reaches title, info and the other child views
         * without a cast.
         */
        public HorizontalItemLayout layout;

        public ItemViewHolder(HorizontalItemLayout itemView) {
            super(itemView);
            layout = itemView;
        }
    }
}
