/*
 * Builds the TV subject screen on the shared movie and TV adapter, uses MovieTvItemDecoration for
 * row spacing, and makes a screenshot fragment from the loaded subject, its rating ranks and the
 * cast list when that row exists.
 */
package com.talderex.frodo.subject.structure.activity;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.scrennshot.SubjectScreenShotFragment;
import com.talderex.frodo.utils.UIUtils;

public class TvActivity extends BaseSubjectActivity<LegacySubject> {
    @Override
    public final SubjectInfoAdapter createAdapter(
            RecyclerView categoryRecyclerView, LegacySubject subject, String subjectId, RatingRanks tabRatingRank,
            int spaceCount, int listStartPadding, int listEndPadding) {
        final Movie movie = (Movie) subject;
        return new MovieTvAdapter(
                this, categoryRecyclerView, movie, subjectId, tabRatingRank,
                spaceCount, listStartPadding, listEndPadding);
    }

    @Override
    public final int getEmptyViewResId() {
        return R.drawable.ic_new_empty_view_movie;
    }

    @Override
    protected final RecyclerView.ItemDecoration createItemDecoration() {
        // The 20dp value becomes the decoration's spacing, which is also used in full as the top
        // offset of type 101 rows.
        return new MovieTvItemDecoration(UIUtils.dp2px(this, 20f));
    }

    @Override
    public final Fragment createScreenShotFragment() {
        // data must be a Movie; its type is recorded with the screenshot event.
        TrackUtils.trackEvent(this, "screenshot",
                new Pair<>("item_type", ((Movie)data).type));
        // A negative index means no row of type 6 was found, so celebrityList stays null and the
        // fragment is built without it.
        int index = infoAdapter.indexOfViewType(6);
        CelebrityList celebrityList = null;
        if (index >= 0) {
            celebrityList = (CelebrityList) ((com.talderex.frodo.subject.model.SubjectItemData) infoAdapter.getItem(index)).data;
        }

        return SubjectScreenShotFragment.newInstance(data, ratingRanks, celebrityList, null);
    }

}
