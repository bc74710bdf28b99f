/*
 * Shows a two-level episode picker: a horizontal list of ranges above a grid of episode numbers
 * whose height is capped. Tapping a range records its position and refills the grid with that
 * range's numbers. Tapping a number stores it in selectedEpisode, redraws both lists and reports
 * it to the listener. Tapping the space view hides the picker and reports the current selection
 * again. Both adapters read selectedEpisode, selectedRangePosition, hotEpisodes and
 * singleSelectMode while binding, so changes to these fields show only after the lists are
 * rebound.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectEpisode;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.HashSet;
import java.util.Set;

public class EpisodeSelectView extends FrameLayout {
    @BindView(R.id.range_recycler_view)
    RecyclerView mRangeRecyclerView;
    @BindView(R.id.episode_recycler_view)
    RecyclerView mEpisodeRecyclerView;

    /**
     * Receives every selection change, including the -1 sent when an "all" range is chosen; may be
     * null, in which case changes are only drawn.
     */
    private OnChangeEpisodeListener listener;
    public RangeAdapter rangeAdapter;
    EpisodeAdapter episodeAdapter;
    /**
     * -1 means no episode is chosen; any other value is compared with SubjectEpisode.number.
     */
    public int selectedEpisode = -1;
    /**
     * Adapter position of the highlighted range. It starts at 0, so outside single-select mode the
     * first range is highlighted before any tap.
     */
    public int selectedRangePosition;
    /**
     * Episode numbers that show the hot icon in the grid.
     */
    public Set<Integer> hotEpisodes = new HashSet<>();
    /**
     * When true, range highlighting follows selectedEpisode instead of selectedRangePosition.
     */
    public boolean singleSelectMode = false;

    public EpisodeSelectView(Context context) {
        this(context, null);
    }

    /** The constructor the layout inflater calls (fragment_forum_topics_list declares this view). */
    public EpisodeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because the bind looks up both recycler views inside the
        // inflated layout.
        inflate(getContext(), R.layout.view_episode_select, this);
        ButterKnife.bind(this, this);
        mRangeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRangeRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dp2px(getContext(), 12)));
        rangeAdapter = new RangeAdapter(getContext());
        mRangeRecyclerView.setAdapter(rangeAdapter);

        // Five-column grid; once its content is taller than 210dp, the measured height stops at
        // 210dp and the remaining rows scroll inside it.
        mEpisodeRecyclerView.setLayoutManager(new MaxHeightGridLayoutManager(getContext(), 5,
                UIUtils.dp2px(getContext(), 210)));
        episodeAdapter = new EpisodeAdapter(getContext());
        mEpisodeRecyclerView.setAdapter(episodeAdapter);
        // With nested scrolling off, the grid does not pass its scroll on to a nested-scrolling
        // parent.
        mEpisodeRecyclerView.setNestedScrollingEnabled(false);
        // Draws a divider line along the bottom edge of every episode item.
        mEpisodeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private Drawable divider = Res.getDrawable(R.drawable.base_ui_divider_line);
            private final Rect bounds = new Rect();


            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // The clip set below is undone by restore at the end, so later drawing on this
                // canvas is not clipped.
                c.save();
                final int left;
                final int right;
                // With clipToPadding, the divider spans only the padded width and is clipped to
                // the padded area; otherwise it spans the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // Adding translationY keeps the divider attached to an item while it is moved
                    // by an animation.
                    final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    // The divider fills the last intrinsic-height pixels inside each item's
                    // decorated bottom edge.
                    final int top = bottom - divider.getIntrinsicHeight();
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                c.restore();
            }
        });
    }

    public void setOnEpisodeChangeListener(OnChangeEpisodeListener listener) {
        this.listener = listener;
    }

    @OnClick
    void onSpaceClick() {
        // Re-sending the current selection redraws both lists and tells the listener, even if
        // nothing changed.
        setVisibility(GONE);
        setSelectedEpisode(selectedEpisode);
    }

    final void setSelectedEpisode(int episode) {
        selectedEpisode = episode;
        // Both lists are redrawn: grid items compare their numbers with the new value, and in
        // single-select mode the range highlight depends on it too.
        rangeAdapter.notifyDataSetChanged();
        episodeAdapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onChangeEpisode(episode);
        }
    }

    /**
     * Refills the episode grid with the numbers the range covers. Choosing "all" clears any
     * selected episode.
     */
    public final void selectRange(Range range) {
        // The grid is replaced with one entry per number from start to end, inclusive.
        // For example, 51-100 gives 50 entries. If start is greater than end, the grid
        // is left empty.
        episodeAdapter.clear2();
        for (int i = range.start; i <= range.end; i++) {
            SubjectEpisode episode = new SubjectEpisode();
            episode.number = i;
            episodeAdapter.add(episode);
        }

        // Only an "all" range resets the selection; choosing any other range keeps the selected
        // number, even if the refilled grid does not contain it.
        if (range.all) {
            setSelectedEpisode(-1);
        }
    }

    public interface OnChangeEpisodeListener {
        void onChangeEpisode(int episode);
    }

    class EpisodeAdapter extends RecyclerArrayAdapter {
        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EpisodeViewHolder(inflater.inflate(R.layout.item_list_tv_episode, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {
            EpisodeViewHolder holder = (EpisodeViewHolder) _holder;
            final SubjectEpisode episode = (SubjectEpisode) getItem(position);
            holder.mText.setText(String.valueOf(episode.number));
            // INVISIBLE instead of GONE keeps the icon's space in the layout.
            if (hotEpisodes.contains(episode.number)) {
                holder.mHot.setVisibility(VISIBLE);
            } else {
                holder.mHot.setVisibility(INVISIBLE);
            }
            // The item whose number equals selectedEpisode is activated; the hot icon's left
            // margin is -8dp unless that item is activated.
            holder.mText.setActivated(selectedEpisode == episode.number);
            if (!holder.mText.isActivated()) {
                ((MarginLayoutParams) holder.mHot.getLayoutParams()).leftMargin = UIUtils.dp2px(context, -8);
            } else {
                ((MarginLayoutParams) holder.mHot.getLayoutParams()).leftMargin = UIUtils.dp2px(context, 0);
            }

            // A new listener is set on each bind, so a recycled holder reports the episode it now
            // shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedEpisode(episode.number);
                }
            });
        }

        class EpisodeViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.text)
            TextView mText;
            @BindView(R.id.hot)
            ImageView mHot;

            public EpisodeViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public class RangeAdapter extends RecyclerArrayAdapter {
        public RangeAdapter(Context context) {
            super(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RangeViewHolder(inflater.inflate(R.layout.item_list_tv_episode_range, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
            RangeViewHolder holder = (RangeViewHolder) _holder;
            final Range range = (Range) getItem(position);

            // The "all" range shows a fixed label, a range ending below 50 is hidden, and any
            // other range reads as start-end, for example 51-100.
            if (range.all) {
                holder.mText.setVisibility(VISIBLE);
                holder.mText.setText(R.string.all_episode);
            } else if (range.end < 50) {
                holder.mText.setVisibility(GONE);
                holder.mText.setOnClickListener(null);
            } else {
                holder.mText.setVisibility(VISIBLE);
                holder.mText.setText(String.format("%d-%d", range.start, range.end));
            }

            if (singleSelectMode) {
                // In single-select mode a range item is activated only while selectedEpisode is 0
                // or less, such as the -1 of no selection, so all range items share the same
                // state.
                holder.mText.setActivated(selectedEpisode > 0 ? false : true);
            } else {
                holder.mText.setActivated(selectedRangePosition == position);
            }

            // Selecting a range refills the episode list with the numbers it covers.
            holder.mText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this item was bound.
                    selectedRangePosition = position;
                    notifyDataSetChanged();
                    selectRange(range);
                }
            });
        }

        class RangeViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.text)
            TextView mText;

            public RangeViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

    // Grid with five columns whose measured height never exceeds maxHeight.
    class MaxHeightGridLayoutManager extends GridLayoutManager {
        /**
         * Height cap in pixels, set once by the constructor.
         */
        private int maxHeight;

        public MaxHeightGridLayoutManager(Context context, int spanCount, int maxHeight) {
            super(context, 5);
            this.maxHeight = maxHeight;
        }

        @Override
        public void setMeasuredDimension(int widthSize, int heightSize) {
            // Only the height is capped; for example, a heightSize of 900 with a maxHeight of 630
            // measures 630 tall, while 400 stays 400.
            super.setMeasuredDimension(widthSize, Math.min(heightSize, maxHeight));
        }
    }

    /**
     * Inclusive span of episode numbers for one range item; all marks the entry whose selection
     * resets selectedEpisode to -1.
     */
    public static class Range {
        int start;
        int end;
        boolean all;

        public Range(boolean all, int start, int end) {
            this.all = all;
            this.start = start;
            this.end = end;
        }
    }
}
