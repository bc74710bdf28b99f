/*
 * Feeds a RecyclerView with collection rows built from CollectionItem data and, while showPrivate
 * is set, one extra trailing row with its own layout. getItemCount and getItemViewType must agree
 * on that extra row: the count grows by one, and the last position gets TYPE_PRIVATE, which
 * onCreateViewHolder maps to PrivateViewHolder. onBindViewHolder fills only CollectionViewHolder
 * rows, with the owner's avatar and name, a month-day date and a linked list title. It hides the
 * divider under the last data row.
 */
package com.talderex.frodo.structure.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.CustomLinkURLSpan;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.structure.model.CollectionItem;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.TimeUtils;

public class CollectionsAdapter extends RecyclerArrayAdapter<CollectionItem, RecyclerView.ViewHolder> {
    /**
     * View type ids. Any type other than TYPE_PRIVATE falls through to the collection row layout
     * in onCreateViewHolder.
     */
    private static int TYPE_PRIVATE = 1;
    private static int TYPE_ITEM = 2;
    /**
     * When true, a private row is appended after the data rows.
     */
    private boolean showPrivate = false;

    public CollectionsAdapter(Context context) {
        super(context);
    }

    public final void setShowPrivate(boolean showPrivate) {
        this.showPrivate = showPrivate;
        // notifyChange is called after the flag is stored, so the recount reads the new value.
        notifyChange();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRIVATE) {
            return new PrivateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_private_view, parent, false));
        } else {
            return new CollectionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof CollectionViewHolder) {
            final CollectionViewHolder viewHolder = (CollectionViewHolder) holder;
            final CollectionItem item = getItem(position);
            // A null item leaves the row's avatar, name, date and content as a recycled holder
            // last set them; only the divider is still updated.
            if (item != null) {
                if (item.doulist != null && item.doulist.owner != null) {
                    ImageLoaderManager.loadDefaultAvatar(item.doulist.owner.avatar).into(viewHolder.avatar, null);
                    viewHolder.author.setText(item.doulist.owner.name);
                    // Both the avatar and the name open the owner's uri. The listener reads the
                    // owner from the captured item when it is clicked.
                    viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUri(item.doulist.owner.uri);
                        }
                    });
                    viewHolder.author.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUri(item.doulist.owner.uri);
                        }
                    });
                } else {
                    // Holders are recycled, so the no-owner case resets the default avatar and the
                    // empty name and drops both listeners. Otherwise an earlier row's owner would
                    // still show and stay clickable.
                    ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(viewHolder.avatar, null);
                    viewHolder.author.setText("");
                    viewHolder.avatar.setOnClickListener(null);
                    viewHolder.author.setOnClickListener(null);
                }

                if (!TextUtils.isEmpty(item.time)) {
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(TimeUtils.formatMonthDay(item.time));
                } else {
                    viewHolder.time.setVisibility(View.GONE);
                }

                // The text is the prefix string, a space, then the list title, and the span range
                // starts at a fixed offset of 6.
                if (item.doulist != null) {
                    viewHolder.content.setVisibility(View.VISIBLE);
                    SpannableString title = new SpannableString(AppContext.getApplication()
                            .getString(R.string.prefix_collection_title) + " " + item.doulist.title);
                    // the link span covers the title that follows the prefix
                    int start = 6;
                    // For a title of length 4, the link and green color cover characters 6 to 10.
                    // Both ends are exclusive, so text inserted at either edge does not take on
                    // the spans.
                    int end = start + item.doulist.title.length();
                    title.setSpan(new CustomLinkURLSpan(item.doulist.uri), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setSpan(new ForegroundColorSpan(
                            AppContext.getApplication().getResources().getColor(R.color.douban_green)),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.content.setText(title);

                } else {
                    // INVISIBLE rather than GONE keeps the row's height when there is no list.
                    viewHolder.content.setVisibility(View.INVISIBLE);
                }
            }

            // Only the last data row hides its divider, and INVISIBLE keeps its space. With three
            // items, only position 2 hides it.
            if (position == getData().size() - 1) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The private row adds one to the base count: 5 items give 6 rows.
        if (showPrivate) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With the flag on and 6 rows, only position 5 is the private row and all other positions
        // are collection rows.
        if (showPrivate && position == getItemCount() - 1) {
            return TYPE_PRIVATE;
        }

        return TYPE_ITEM;
    }

    /**
     * Holds the child views of one collection row. ButterKnife.bind fills them in the constructor,
     * and rootView keeps the whole row view.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        @BindView(R.id.avatar)
        public CircleImageView avatar;
        @BindView(R.id.author_name)
        public TextView author;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.content)
        public TextView content;
        @BindView(R.id.divider)
        public View divider;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }

    /**
     * Row for the trailing private entry. It binds no fields, and onBindViewHolder leaves it as
     * inflated.
     */
    public static class PrivateViewHolder extends RecyclerView.ViewHolder {
        public PrivateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
