/*
 * Shows a music subject page using the shared subject list plus a track list row. MusicAdapter
 * creates a MusicInfoHolder for the info row and an AlbumItemsHolder for the track list, and
 * leaves every other view type to the base adapter. The track list shows at most four songs, and a
 * tap on a truncated list expands it to all of them.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Songs;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MusicSubjectFragment extends BaseSubjectFragment<Music> {
    /**
     * Passes the music subject through the arguments bundle, which Android keeps across fragment
     * recreation.
     */
    public static MusicSubjectFragment newInstance(Music music) {
        MusicSubjectFragment fragment = new MusicSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.talderex.frodo.SUBJECT", music);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final SubjectAdapter<Music> createAdapter() {
        return new MusicAdapter(getActivity());
    }

    public class MusicAdapter extends SubjectAdapter<Music> {

        public MusicAdapter(Context context) {
            super(context);
        }

        @Override
        protected final void buildViewTypes(ArrayList<Integer> types) {
            types.add(0);
            types.add(1);
            types.add(2);
            types.add(3);
            types.add(9);
            types.add(16);
            types.add(13);
            types.add(7);
            types.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false);
                holder = new MusicInfoHolder(context, view);
            } else if (viewType == 9) {
                // The track list reuses the base info layout, and AlbumItemsHolder binds its views
                // through ButterKnife.
                View view = LayoutInflater.from(context).inflate(R.layout.view_subject_base_info, parent, false);
                holder = new AlbumItemsHolder(context, view);
            } else {
                holder = super.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The item is looked up by the holder's adapter position, and the base binding
            // receives the position argument.
            Subject subject = getItem(viewHolder.getAdapterPosition());
            if (viewHolder instanceof MusicInfoHolder) {
                ((MusicInfoHolder) viewHolder).bind(subject);
            } else if (viewHolder instanceof AlbumItemsHolder) {
                ((AlbumItemsHolder) viewHolder).bind(subject);
            } else {
                super.onBindViewHolder(viewHolder, position);
            }
        }
    }

    public static class MusicInfoHolder extends SubjectInfoHolder {

        public MusicInfoHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        protected final String getTitle(Subject s) {
            return s.title;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject s) {
            return new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Tracker.event(v.getContext(), "click_subject_tag", "music_intro");
                    // The info page URL is built from the subject id; context must be an Activity
                    // for the cast below.
                    String url = "douban://partial.talderex.com/music/" + s.id + "/info/_content";
                    SubjectRexxarActivity.start((Activity) context, url);
                }
            };
        }
    }

    /**
     * Holds the track list row's views and the subject it last showed.
     */
    public static class AlbumItemsHolder extends RecyclerView.ViewHolder {
        protected Subject subject;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.content_layout)
        RelativeLayout mContentLayout;
        @BindView(R.id.icon)
        ImageView mIcon;
        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;
        @BindView(R.id.more)
        TextView mMore;
        @BindView(R.id.title)
        TextView mTitle;
        protected Context context;

        public AlbumItemsHolder(Context context, View view) {
            super(view);
            // ButterKnife fills the @BindView fields from this view; they stay null until this
            // call.
            ButterKnife.bind(this, view);
            this.context = context;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(Subject s) {
            final Music music = (Music) s;
            // With no songs both the title and the content are hidden, and the holder keeps its
            // previous subject.
            if (music.songs == null || music.songs.size() == 0) {
                mTitle.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                return;
            }
            mTitle.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.VISIBLE);
            // The icon is always hidden in this row.
            mIcon.setVisibility(View.GONE);
            subject = s;
            mTitle.setText(R.string.subject_item_title_music_album_items);

            // Caps the list at four songs: with ten songs, four are listed followed by the more
            // text; with three, all three are listed.
            int showAlbumsNumber = Math.min(4, music.songs.size());

            // With more than four songs, the text ends with an ellipsis and the more string, and
            // the span below colors its last two characters green.
            if (music.songs.size() > showAlbumsNumber) {
                String songsString = formatSongs(showAlbumsNumber, music.songs, true);
                mContent.setText(songsString);
                int truncatedLength = songsString.length();
                SpannableString ss = new SpannableString(mContent.getText().toString().substring(0, truncatedLength));
                // color the trailing "more" text
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)),
                        ss.length() - 2, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mContent.setText(ss);
                // The tag records that the text is truncated, and the click handler reads it back
                // as a boolean.
                mContent.setTag(true);
                mContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isTruncated = (boolean) v.getTag();

                        // One tap expands the text to every song and sets the tag to false, so
                        // later taps change nothing.
                        if (isTruncated) {
                            mContent.setText(formatSongs(music.songs.size(), music.songs, false));
                            mContent.setTag(false);
                        }
                    }
                });
            } else {
                String songsString = formatSongs(showAlbumsNumber, music.songs, false);
                mContent.setText(songsString);
                // Removing the listener stops a recycled holder from keeping an expand handler
                // bound to a previous subject's songs.
                mContent.setOnClickListener(null);
            }
        }

        /**
         * Builds one line for each of the first showAlbumsNumber songs, which must not exceed
         * songs.size(), and optionally appends the more marker.
         */
        public static String formatSongs(int showAlbumsNumber, List<Songs.Song> songs, boolean isShowMore) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < showAlbumsNumber; i++) {
                // Numbers below 10 get a leading zero: song 3 is passed as the string 03, while
                // song 10 is passed as the number 10.
                if (i + 1 < 10) {
                    stringBuilder.append(Res.formatString(R.string.subject_item_title_music_album_item,
                            "0" + (i + 1), songs.get(i).title));
                } else {
                    stringBuilder.append(Res.formatString(R.string.subject_item_title_music_album_item,
                            (i + 1), songs.get(i).title));
                }
                // Lines are joined by newlines, with none after the last song.
                if (i != showAlbumsNumber - 1) {
                    stringBuilder.append("\n");
                }
            }

            // The more marker goes on the same line as the last song.
            if (isShowMore) {
                stringBuilder.append("...");
                stringBuilder.append(Res.getString(R.string.subject_intro_more));
            }
            return stringBuilder.toString();
        }
    }
}
