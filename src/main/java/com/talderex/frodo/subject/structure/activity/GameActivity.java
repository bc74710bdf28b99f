/*
 * Shows a game subject's detail list. createAdapter casts the subject to Game for GameAdapter, and
 * fillItems chooses the item view types from the intro and the blacklist flag. GameAdapter
 * overrides neither onCreateViewHolder nor createThemeViewHolder, so the base adapter builds every
 * holder.
 */
package com.talderex.frodo.subject.structure.activity;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;

import java.util.List;

public class GameActivity extends BaseSubjectActivity<LegacySubject> {

    @Override
    public final SubjectInfoAdapter createAdapter(RecyclerView recyclerView, LegacySubject subject,
                                                  String uri, RatingRanks ratingRanks, int itemWidth,
                                                  int reviewCount, int imageItemWidth) {
        // Any subject that is not a Game throws ClassCastException here.
        return new GameAdapter(this, recyclerView, (Game) subject, uri, ratingRanks, itemWidth,
                reviewCount, imageItemWidth);
    }

    public class GameAdapter extends SubjectInfoAdapter {
        public GameAdapter(Context context, RecyclerView infoContainer, Game subject, String uri,
                           RatingRanks ratingRanks, int itemWidth, int reviewCount, int imageItemWidth) {
            super(context, infoContainer, subject, uri, ratingRanks, itemWidth, reviewCount,
                    imageItemWidth);
        }

        @Override
        public final void fillItems(LegacySubject subject, List<SubjectItemData> data) {
            data.add(new SubjectItemData(2));
            if (!TextUtils.isEmpty(subject.intro)) {
                data.add(new SubjectItemData(5));
            }
            data.add(new SubjectItemData(7));
            if (!this.subject.inBlackList) {
                data.add(new SubjectItemData(12));
                data.add(new SubjectItemData(11));
                data.add(new SubjectItemData(19));
                data.add(new SubjectItemData(23));
            }
        }
    }
}
