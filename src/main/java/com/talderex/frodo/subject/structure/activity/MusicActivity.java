/*
 * Builds the subject detail screen for music. The activity supplies a MusicAdapter, whose
 * fillItems decides which info rows appear and in which order. Its createThemeViewHolder builds an
 * AlbumItemsHolder for the track list row and leaves every other row type to SubjectInfoAdapter.
 * The album row shows up to four song titles and, on click, opens a content page with the full
 * list passed as JSON. When an interest changes to "mark", the activity asks the adapter for a
 * holder and refreshes its icons.
 */
package com.talderex.frodo.subject.structure.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Songs;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.subject.structure.viewholder.ActionHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.utils.Tracker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicActivity extends BaseSubjectActivity<LegacySubject> {

    /**
     * Binds the track list row; the subject it reads is the one MusicAdapter passes in, which must
     * be a Music.
     */
    static class AlbumItemsHolder extends ActionHolder {

        public AlbumItemsHolder(View itemView, int edgeSpace, LegacySubject subject, String subjectId) {
            super(itemView, edgeSpace, subject, subjectId);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void bindData(SubjectItemData itemData) {
            final Music music = (Music) subject;

            ItemActionLayout container = ActionHolderUtils.inflateActionLayout(context, actionContainer);
            // The row of view type 10 is added only when songs is non-null and non-empty, so songs
            // is present here; with 10 songs the summary joins the first 4 titles, and with 2
            // songs it joins both.
            int limited = Math.min(4, music.songs.size());
            final String title = context.getString(com.talderex.frodo.subject.R.string.subject_item_title_music_album_items);
            container.showIconTitle(
                    SubjectInfoUtils.getThemeResourceId(context, com.talderex.frodo.subject.R.attr.info_ic_contents),
                    title,
                    joinSongTitles(limited, music.songs, " ")
            );
            // On click the full catalogue, one title per line, is sent together with the row
            // title; a JSONException only prints its trace and no page opens.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.trackPageView(context, "click_info");
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("title", title);
                        if (music.songs != null) {
                            String desc = joinSongTitles(music.songs.size(), music.songs, "\n");
                            jsonObject.put("catalog", desc);
                        }
                        // The context is cast to Activity, so the holder must be created with an
                        // Activity context; the page path embeds the music id.
                        SubjectRexxarActivity.start(
                                (Activity) context,
                                "douban://partial.talderex.com/music/" + music.id + "/catalog/_content",
                                jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Puts separator between the first max titles and none after the last; max must not exceed
         * songs.size(). For example, max 3 over titles A, B, C, D with " " gives "A B C", and max
         * 0 gives an empty string.
         */
        private static String joinSongTitles(int max, List<Songs.Song> songs, String separator) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < max; i++) {
                builder.append(songs.get(i).title);
                if (i != max - 1) builder.append(separator);
            }
            return builder.toString();
        }
    }

    static class MusicAdapter extends SubjectInfoAdapter {

        public MusicAdapter(Context context, RecyclerView categoryRecyclerView, Music music, String subjectId, RatingRanks tabRatingRank, int spaceCount, int listStartPadding, int listEndPadding) {
            super(context, categoryRecyclerView, music, subjectId, tabRatingRank, spaceCount, listStartPadding, listEndPadding);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createThemeViewHolder(parent, viewType);
        }

        @Override
        public final void fillItems(LegacySubject subject, List<SubjectItemData> data) {
            Music music = (Music) subject;

            // Rows appear in the order of these adds; type 2 is always present and first, and the
            // rest depend on the checks below.
            data.add(new SubjectItemData(2));
            if (music.vendorCnt > 0) {
                data.add(new SubjectItemData(3));
            }
            // Tags and the black-list flag are read from the adapter's own subject field, while
            // intro, vendorCnt and songs come from the argument.
            if (this.subject.tags != null && this.subject.tags.size() > 0) {
                data.add(new SubjectItemData(4));
            }
            if (!TextUtils.isEmpty(subject.intro)) {
                data.add(new SubjectItemData(5));
            }
            if (music.songs != null && music.songs.size() > 0) {
                data.add(new SubjectItemData(10));
            }
            if (SubjectFeatureSwitch.isExtraInfoItemEnabled()) {
                data.add(new SubjectItemData(13));
            }

            // skipped when the subject is in the black list
            if (!this.subject.inBlackList) {
                // These three rows are added together and come after every other row.
                data.add(new SubjectItemData(11));
                data.add(new SubjectItemData(19));
                data.add(new SubjectItemData(23));
            }
        }

        @Override
        public final ThemeViewHolder createThemeViewHolder(
                ViewGroup parent, int viewType) {
            // Only view type 10 gets a custom holder, with the adapter's itemWidth as its edge
            // space; every other type is built by the base class.
            if (viewType == 10)
                return new AlbumItemsHolder(
                        inflateView(com.talderex.frodo.subject.R.layout.item_subject_info_v_container, parent),
                        itemWidth, subject, subjectId);

            return super.createThemeViewHolder(parent, viewType);
        }
    }

    @Override
    public final SubjectInfoAdapter createAdapter(
            RecyclerView categoryRecyclerView, LegacySubject subject, String subjectId, RatingRanks tabRatingRank,
            int spaceCount, int listStartPadding, int listEndPadding) {
        // The subject must be a Music; any other LegacySubject throws ClassCastException here.
        final Music music = (Music) subject;
        return new MusicAdapter(
                this, categoryRecyclerView, music, subjectId, tabRatingRank,
                spaceCount, listStartPadding, listEndPadding);
    }

    @Override
    public final int getEmptyViewResId() {
        return R.drawable.ic_new_empty_view_music;
    }

    @Override
    protected final void onInterestChanged(Interest interest) {
        // Interests with any other status cause no refresh.
        if ("mark".equals(interest.status)) {
            // The holder of the row with view type 3 is refreshed only if it is an ActionHolder
            // on screen.
            ThemeViewHolder viewHolder = infoAdapter.getViewHolderAt(3);
            if (viewHolder instanceof ActionHolder) {
                ((ActionHolder) viewHolder).updateIcons();
            }
        }
    }
}
