/*
 * Builds the episode-picker header shown above a rich editor. TvHeader creates a horizontal list
 * of EpisodeItem entries numbered 0 through episodeCount and tracks which one is selected. A tap
 * on a row goes from EpisodeAdapter's shared click handler to TvHeader.selectEpisode. That method
 * moves the selection, refreshes the list, scrolls to the row and reports the new number to a
 * weakly held OnEpisodeChangedListener. The arrow opens TvEpisodesActivity with the count and the
 * current episode.
 */
package com.talderex.frodo.subject.newrichedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.TvEpisodesActivity;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.talderex.newrichedit.OnRichFocusChangeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TvHeaderUtils {
    public static class TvHeader implements IRichEditorHeaderFooter {
        /**
         * Held weakly so the header does not keep its listener alive. Once the listener has been
         * collected, it is simply not notified.
         */
        WeakReference<OnEpisodeChangedListener> listener = null;
        private final Context context;
        private ArrayList<EpisodeItem> episodes;
        private final int episodeCount;
        private int currentEpisode;
        RecyclerView recyclerView;

        public TvHeader(Context context, int episodeCount, int currentEpisode) {
            this.context = context;
            this.episodeCount = episodeCount;
            this.currentEpisode = currentEpisode;
            episodes = new ArrayList<>();
            // The loop is inclusive, so episodeCount 3 yields four items numbered 0, 1, 2 and 3.
            // Item i always carries episodeNumber i, which lets list positions stand in for
            // episode numbers.
            for (int i = 0; i <= this.episodeCount; i++) {
                EpisodeItem item = new EpisodeItem();
                item.episodeNumber = i;
                if (item.episodeNumber == currentEpisode) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
                episodes.add(item);
            }
        }

        /**
         * Inflates a fresh header on each call. The first call remembers its list in recyclerView
         * and wires up the arrow and item clicks. Later calls attach no click handlers; they only
         * scroll the new list to the first visible position of the remembered list.
         */
        @Override
        public View createHeaderFooter(ViewGroup viewGroup, boolean isHeader) {
            View header = LayoutInflater.from(context).
                    inflate(R.layout.write_forum_topic_header, viewGroup, false);
            FrameLayout episodeArrow = header.findViewById(R.id.episode_arrow);
            RecyclerView episodeRecyclerView = header.findViewById(R.id.episode_recycler_view);
            episodeRecyclerView.setLayoutManager(new LinearLayoutManager(episodeRecyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            episodeRecyclerView.addItemDecoration(
                    new SpaceDividerItemDecoration(UIUtils.dp2px(context, 8.0F))
            );
            EpisodeAdapter episodeAdapter = new EpisodeAdapter(context);
            episodeRecyclerView.setAdapter(episodeAdapter);
            episodeAdapter.addAll2(episodes);
            if (recyclerView == null) {
                recyclerView = episodeRecyclerView;
                episodeArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentEpisode is read when the arrow is tapped, so the activity
                        // receives the latest selection.
                        TvEpisodesActivity.start(context, episodeCount, currentEpisode,
                                TvEpisodesActivity.FORUM_TOPIC_EDIT_ACTIVITY_SOURCE);
                    }
                });
                episodeAdapter.itemClickListener = new EpisodeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(EpisodeItem episodeItem) {
                        selectEpisode(episodeItem.episodeNumber);
                        if (listener != null && listener.get() != null) {
                            listener.get().onEpisodeChanged(currentEpisode);
                        }
                    }
                };
            } else {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                episodeRecyclerView.scrollToPosition(layoutManager.findFirstVisibleItemPosition());
            }

            return header;
        }

        @Override
        public void bindHeaderFooter(int i, OnRichFocusChangeListener onRichFocusChangeListener) {

        }

        /**
         * Ignores a repeat of the current episode or a negative number. The number is used
         * directly as an adapter position, which works because item i holds episode i. When no
         * header has been created yet, nothing changes, not even currentEpisode.
         */
        public final void selectEpisode(int episodeNumber) {
            if (episodeNumber == currentEpisode || episodeNumber < 0) {
                return;
            }
            if (recyclerView != null) {
                RecyclerArrayAdapter adapter = (RecyclerArrayAdapter) recyclerView.getAdapter();
                for (int i = 0; i < adapter.getDataCount(); i++) {
                    ((EpisodeItem)adapter.getItem(i)).selected = false;
                }
                currentEpisode = episodeNumber;
                ((EpisodeItem)adapter.getItem(episodeNumber)).selected = true;
                adapter.notifyDataSetChanged();
                // Posting puts the scroll on the list's message queue, so it runs after this call
                // and the notifyDataSetChanged request have returned.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        if (currentEpisode == -1) {
                            int position = 0;
                            recyclerView.smoothScrollToPosition(position);
                            if (Math.abs(position - firstVisibleItemPosition) <= 8) {
                                recyclerView.smoothScrollToPosition(position);
                            } else {
                                recyclerView.scrollToPosition(position);
                            }
                        } else {
                            // For example, with the first visible item at position 2, episode 9 is
                            // 7 away and scrolls smoothly. Episode 20 is 18 away and jumps
                            // directly.
                            int position = currentEpisode;
                            // smooth scroll only when the target is near
                            if (Math.abs(position - firstVisibleItemPosition) <= 8) {
                                recyclerView.smoothScrollToPosition(position > 0 ? position : 0);
                            } else {
                                recyclerView.scrollToPosition(position > 0 ? position : 0);
                            }
                        }
                    }
                });
            }
        }

        public interface OnEpisodeChangedListener {
            void onEpisodeChanged(int episodeNumber);
        }
    }

    /**
     * Row model: episodeNumber also serves as the row's position, and selected drives the row
     * view's selected state.
     */
    public static class EpisodeItem {
        int episodeNumber;
        boolean selected;
    }

    static class EpisodeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.episode)
        public TextView episode;

        public EpisodeHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The adapter is the single click listener for every row and recovers the tapped row's
     * EpisodeItem from the view tag.
     */
    static class EpisodeAdapter extends RecyclerArrayAdapter implements View.OnClickListener {

        OnItemClickListener itemClickListener = null;

        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            EpisodeHolder h = (EpisodeHolder) viewHolder;
            EpisodeItem item = (EpisodeItem) getItem(position);
            // Episode 0 gets its own fixed string, and every other number is formatted into the
            // other string.
            if (item.episodeNumber == 0) {
                h.episode.setText(Res.getStringById(R.string.forum_editor_episode_0));
            } else {
                h.episode.setText(Res.getFormattedString(R.string.forum_editor_episode_other, item.episodeNumber));
            }
            if (item.selected) {
                h.episode.setSelected(true);
            } else {
                h.episode.setSelected(false);
            }
            // Tagging the view with its item lets the shared onClick tell which row was tapped.
            h.episode.setTag(item);
            h.episode.setOnClickListener(this);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View retView = inflater.inflate(R.layout.item_list_forum_eidtor_episode, viewGroup, false);
            return new EpisodeHolder(retView);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set, which is the case for adapters built by
            // later createHeaderFooter calls.
            if (itemClickListener != null) {
                itemClickListener.onItemClick((EpisodeItem) v.getTag());
            }
        }

        public interface OnItemClickListener {
            void onItemClick(EpisodeItem episodeItem);
        }
    }
}
