/*
 * Shows a drama subject's detail list. createAdapter casts the subject to Drama for DramaAdapter,
 * and fillItems chooses the item view types from the blacklist flag, tags, intro and version
 * intro. createThemeViewHolder builds a VersionsInfoHolder for type 10 and leaves all other types
 * to the base adapter. VersionsInfoHolder renders one action row from the version intro and opens
 * a versions page when tapped.
 */
package com.talderex.frodo.subject.structure.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.subject.structure.viewholder.ActionHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;

import java.util.List;

public class DramaActivity extends BaseSubjectActivity<LegacySubject> {

    @Override
    public final SubjectInfoAdapter createAdapter(RecyclerView recyclerView, LegacySubject subject,
                                                  String uri, RatingRanks ratingRanks, int itemWidth,
                                                  int reviewCount, int imageItemWidth) {
        // Any subject that is not a Drama throws ClassCastException here.
        return new DramaAdapter(this, recyclerView, (Drama) subject, uri, ratingRanks, itemWidth,
                reviewCount, imageItemWidth);
    }

    static class DramaAdapter extends SubjectInfoAdapter {

        public DramaAdapter(Context context, RecyclerView infoContainer, Drama subject, String uri,
                           RatingRanks ratingRanks, int width, int height, int imageWidth) {
            super(context, infoContainer, subject, uri, ratingRanks, width, height, imageWidth);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeViewHolder(parent, viewType);
        }

        @Override
        public final void fillItems(LegacySubject s, List<SubjectItemData> data) {
            Drama subject = (Drama) s;
            // A blacklisted drama with tags, an intro and a version intro lists 2, 4, 5, 10, 7.
            // Without the blacklist it lists 2, 3, 4, 5, 10, 7, 19, 23.
            data.add(new SubjectItemData(2));
            if (!this.subject.inBlackList) {
                data.add(new SubjectItemData(3));
            }
            if (this.subject.tags != null && this.subject.tags.size() > 0) {
                data.add(new SubjectItemData(4));
            }
            if (!TextUtils.isEmpty(subject.intro)) {
                data.add(new SubjectItemData(5));
            }
            // versions item, shown by VersionsInfoHolder
            if (!TextUtils.isEmpty(subject.versionIntro)) {
                // Type 10 is added only for a non-empty versionIntro, so the versions holder never
                // binds a null one.
                data.add(new SubjectItemData(10));
            }
            data.add(new SubjectItemData(7));
            if (!this.subject.inBlackList) {
                data.add(new SubjectItemData(19));
                data.add(new SubjectItemData(23));
            }
        }

        @Override
        public final ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
            // Only type 10 is special here; Book and Drama adapters each map type 10 to their own
            // holder.
            if (viewType == 10) {
                return new VersionsInfoHolder(
                        inflateView(R.layout.item_subject_info_v_container, parent),
                        itemWidth, subject, subjectId);
            } else {
                return super.createThemeViewHolder(parent, viewType);
            }
        }
    }

    /**
     * Reuses ActionHolder's container and context, but fills the container with a single
     * icon-and-title row of its own.
     */
    static class VersionsInfoHolder extends ActionHolder {

        public VersionsInfoHolder(View v, int itemWidth, LegacySubject subject, String uri) {
            super(v, itemWidth, subject, uri);
        }

        @Override
        public final void bindData(SubjectItemData data) {
            Drama subject = (Drama) this.subject;
            // Inflates a fresh action layout into actionContainer each time data is bound.
            ItemActionLayout action = ActionHolderUtils.inflateActionLayout(context, actionContainer);
            String title = context.getString(R.string.subject_item_title_drama_versions);
            // Newlines become spaces, so "Act one\nAct two" shows as "Act one Act two" on one
            // line.
            String summary = subject.versionIntro.replace("\n", " ");
            action.showIconTitle(SubjectInfoUtils.getThemeResourceId(
                    context, R.attr.info_ic_contents), title,  summary);

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The partial URI is built from the holder's subject id when the user taps,
                    // not when the row is bound.
                    String versionUri = "douban://partial.talderex.com/drama/" + VersionsInfoHolder.this.subject.id + "/versions/_content";
                    // Requires the holder's context to be an Activity; any other context throws
                    // ClassCastException on tap.
                    SubjectRexxarActivity.start((Activity) context, versionUri);
                }
            });
        }
    }
}
