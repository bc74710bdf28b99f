/*
 * Shows a compact list of TV updates as a header: construction inflates the layout, binds its
 * views and installs a sticky-title adapter on the recycler view. loadUpdates asks for the first
 * eight updates. On success it replaces the adapter's data, records the server total, and from
 * that total decides whether the "more" link and a trailing "more" row appear. The adapter groups
 * consecutive items by their next-episode-time key and draws a header title on the first item of
 * each group. Both the link and the "more" row open TvUpdatesMineActivity.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.TvUpdatesMineActivity;
import com.talderex.frodo.subject.fragment.TvUpdatesListFragment;
import com.talderex.frodo.subject.model.TvUpdate;
import com.talderex.frodo.subject.model.TvUpdateList;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.celebrity.StickyTitleAdapter;
import com.talderex.frodo.subject.view.celebrity.StickyTitleRecyclerView;
import com.talderex.frodo.utils.UIUtils;

public class TvUpdatesMineHeader extends FrameLayout {
    /**
     * Total reported by the last successful load. It is zero until then, which makes the first
     * loadUpdates call hide the container. The adapter also prints it in the "more" row.
     */
    int totalCount = 0;
    TvUpdatesRecyclerAdapter adapter;
    /**
     * Passed to getMyTvUpdates. Only the two-argument constructor sets it; every other constructor
     * leaves it false.
     */
    boolean isMine = false;

    @BindView(R.id.stick_title_recycler_view)
    StickyTitleRecyclerView mStickTitleRecyclerView;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.progress_bar)
    FooterView mFooterView;
    @BindView(R.id.container)
    View mContainer;

    /**
     * The delegating constructor builds the whole view while isMine is still false. This causes no
     * problem because isMine is read only later, in loadUpdates.
     */
    public TvUpdatesMineHeader(Context context, boolean isMine) {
        this(context, null);
        this.isMine = isMine;
    }

    public TvUpdatesMineHeader(Context context) {
        this(context, null);
    }

    public TvUpdatesMineHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvUpdatesMineHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_tv_updates_mine, this, true);
        ButterKnife.bind(this, this);

        mStickTitleRecyclerView.requestDisallowInterceptTouchEvent(true);
        adapter = new TvUpdatesRecyclerAdapter(getContext());
        mStickTitleRecyclerView.setAdapter(adapter);

        mTvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TvUpdatesMineActivity.start(getContext(), false);
            }
        });
    }

    /**
     * The fragment serves both as the request tag and as the liveness check for the response.
     * Before any data has arrived the container is hidden, so an empty header never shows. On
     * later reloads the old content stays visible until the response arrives.
     */
    public final void loadUpdates(TvUpdatesListFragment fragment) {
        if (totalCount == 0) {
            mContainer.setVisibility(View.GONE);
        }

        // Offset 0, count 8. The 8 matches the hasMore test below: a total above 8 means the
        // loaded list is cut short.
        HttpRequest.Builder<TvUpdateList> builder = SubjectApi.getMyTvUpdates(isMine, 0, 8);
        builder.listener = new Listener<TvUpdateList>() {
            @Override
            public void onSuccess(TvUpdateList tvUpdateList) {

                // The response can arrive after the fragment has been detached. In that case no
                // view is touched.
                if (!fragment.isAdded()) {
                    return;
                }

                mFooterView.hide();
                mStickTitleRecyclerView.setVisibility(View.VISIBLE);
                // A null or empty list hides the whole container, and the adapter keeps whatever
                // data it already held.
                if (tvUpdateList.tvs != null && tvUpdateList.tvs.size() > 0) {
                    adapter.clear();
                    adapter.addAll(tvUpdateList.tvs);
                    totalCount = tvUpdateList.total;
                    mContainer.setVisibility(View.VISIBLE);
                    // Example: total 3 gives neither the link nor the "more" row. Total 6 shows
                    // the link but no row, since 6 is not above 8. Total 12 shows both.
                    if (totalCount > 4) {
                        mTvMore.setVisibility(View.VISIBLE);
                    } else {
                        mTvMore.setVisibility(View.GONE);
                    }
                    if (totalCount > 8) {
                        // Set after addAll. getItemCount and getItemViewType read this flag to add
                        // and recognise the extra row.
                        adapter.hasMore = true;
                    } else {
                        adapter.hasMore = false;
                    }
                } else {
                    mContainer.setVisibility(View.GONE);
                }
            }
        };
        // On failure no view is changed, so the container keeps its current visibility.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = fragment;
        builder.submit();
    }

    /**
     * Holds TvUpdate items from the base adapter. When hasMore is set it exposes one extra
     * position past the data, and that position is drawn as a "more" row.
     */
    class TvUpdatesRecyclerAdapter extends StickyTitleAdapter {
        boolean hasMore;

        public TvUpdatesRecyclerAdapter(Context context) {
            super(context);
        }

        // When more updates exist than were loaded, the last position is a "more" entry
        @Override
        public int getItemViewType(int position) {
            // Example: 8 updates with hasMore give a count of 9. Position 8 is type 2002 and
            // positions 0 to 7 are type 2001.
            if (hasMore && (position == getItemCount() -1)) {
                return 2002;
            } else {
                return 2001;
            }
        }

        @Override
        public final String getTitle(int position) {
            return getGroupKey(position);
        }

        @Override
        public final String getGroupKey(int position) {
            // The extra "more" position has no update, so it gets a fixed key instead of a null
            // dereference.
            if (getUpdate(position) == null) {
                return "known_for";
            }
            return getUpdate(position).getNextEpisodeTimeBetweenToday();
        }

        @Override
        public final boolean isTitlePosition(int position) {
            // Position 0 is always a title. Any later position is a title when its key differs
            // from the previous one, so keys [A, A, B] give titles at 0 and 2. The "more" row is
            // never a title.
            if (getItemViewType(position) == 2002) {
                return false;
            }

            // A position at or past the count is not a title. This lets onBindViewHolder safely
            // ask about position + 1 for the last row.
            if (position >= getItemCount()) {
                return false;
            }

            if (position == 0) {
                return true;
            } else {
                return !getGroupKey(position - 1).equals(getGroupKey(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2002) {
                return new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_tv_updates_more, parent, false));
            } else {
                return new TvUpdatesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tv_update, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == 2001) {
                TvUpdatesViewHolder holder = (TvUpdatesViewHolder) viewHolder;
                final TvUpdate update = getUpdate(position);
                // Only the first row of each group shows the group key as a visible header.
                if (isTitlePosition(position)) {
                    holder.mHeaderTitle.setVisibility(View.VISIBLE);
                    holder.mHeaderTitle.setText(getGroupKey(position));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.mHeaderTitle.setLetterSpacing(0.1f);
                    }
                } else {
                    holder.mHeaderTitle.setVisibility(View.GONE);
                }

                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) holder.mLine.getLayoutParams();
                // The divider gets a 10dp right margin when the next row starts a new group, and
                // stays full width otherwise. For the last data row the next position is either
                // the "more" row or past the count, so neither case counts as a title and the
                // margin is zero.
                if (isTitlePosition(position + 1)) {
                    layoutParams.setMargins(0, 0, UIUtils.dip2px(context, 10.0f), 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                // Both branches reset the margins, so a recycled holder never keeps a margin from
                // an earlier position.
                holder.mLine.setLayoutParams(layoutParams);

                holder.mName.setText(update.title);

                // With no large picture URL, the type's default cover is set directly. Otherwise
                // the same resource serves as placeholder and error image.
                if (update.picture == null || TextUtils.isEmpty(update.picture.large)) {
                    holder.mCover.setImageResource(Utils.getSubjectCoverResId(update.type));
                } else {
                    ImageLoaderManager
                            .load(update.picture.large)
                            .fit()
                            .centerCrop()
                            .placeholder(Utils.getSubjectCoverResId(update.type))
                            .error(Utils.getSubjectCoverResId(update.type))
                            .into(holder.mCover, null);
                }

                holder.mLastEpisode.setText(update.updateInfo);

                // The listener is set again on every bind, so a recycled holder opens the uri of
                // the update it currently shows.
                holder.mCover.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.talderex.frodo.baseproject.util.Utils.openUri(update.uri);
                    }
                });

            } else {
                MoreViewHolder holder = (MoreViewHolder) viewHolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.total.setLetterSpacing(0.1f);
                }
                // The count comes from the outer header's totalCount, which is the server total
                // and not the number of loaded rows.
                holder.total.setText(context.getString(R.string.celebrity_more_work_count, totalCount));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TvUpdatesMineActivity.start(context, false);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (hasMore) {
                // Adds the one slot that getItemViewType reports as the "more" row.
                return super.getItemCount() + 1;
            } else {
                return super.getItemCount();
            }
        }

        public final TvUpdate getUpdate(int position) {
            // Returns null for any position at or past getDataCount, which is the "more" row.
            // getGroupKey relies on this null.
            if (position < getDataCount()) {
                return (TvUpdate) super.getItem(position);
            }
            return null;
        }

        @Override
        public final Object getItem(int position) {
            // Routes through getUpdate so that a getItem call for the extra row yields null rather
            // than indexing past the data.
            return getUpdate(position);
        }

        class TvUpdatesViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.header_title)
            TextView mHeaderTitle;
            @BindView(R.id.line)
            View mLine;
            @BindView(R.id.header_title_layout)
            LinearLayout mHeaderTitleLayout;
            @BindView(R.id.cover)
            ImageView mCover;
            @BindView(R.id.name)
            TextView mName;
            @BindView(R.id.last_episode)
            TextView mLastEpisode;

            public TvUpdatesViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class MoreViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.celebrity_more_count)
            TextView total;

            public MoreViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
