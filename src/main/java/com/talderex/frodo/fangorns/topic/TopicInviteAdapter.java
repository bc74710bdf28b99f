/*
 * A sticky-header list adapter that shows an optional list of recent contacts ahead of the base
 * adapter's own items. Positions below the recent list's size read from that list; later positions
 * are shifted down by that size into the base items, and getItemCount adds the two sizes. Header
 * ids and header titles use the same split, so each group gets its own header. Each row shows a
 * name, an avatar and a checkbox. The checkbox state is rebuilt from checkedUsers on every bind,
 * and user taps are reported to the listener.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.UserAbstract;
import com.talderex.frodo.image.ImageLoaderManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class TopicInviteAdapter extends RecyclerArrayAdapter
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    List<UserAbstract> recentContacts;

    List<UserAbstract> checkedUsers;

    OnUserCheckedListener listener;

    @Override
    public final Object getItem(int position) {
        return getUser(position);
    }

    public TopicInviteAdapter(Context context) {
        super(context);
    }

    public final void setRecentContacts(List<UserAbstract> recentContacts) {
        this.recentContacts = recentContacts;
        // Positions, count and headers all depend on this list, so the change is announced through
        // notifyChange.
        notifyChange();
    }

    // Recent contacts share header 0; the followers that follow them get a separate header.
    @Override
    public final long getHeaderId(int position) {
        // With 3 recent contacts, positions 0–2 get id 0 and position 3 onward gets id 3. An empty
        // or null list gives id 0 everywhere. A non-empty list never yields 0 for the later group.
        if (recentContacts != null) {
            if (position < recentContacts.size()) {
                return 0;
            }
            return recentContacts.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getContext3()).inflate(
                R.layout.item_topic_invite_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This follows the same split as getHeaderId: with a null list, every header shows the
        // followers title.
        if (recentContacts == null || position >= recentContacts.size()) {
            ((HeaderViewHolder) holder).bindTitle(false);
        } else {
            ((HeaderViewHolder) holder).bindTitle(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext3()).inflate(
                R.layout.item_topic_invite, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final UserAbstract ua = getUser(position);
        // Local copies are captured by the click listeners, so a listener reassigned later is only
        // seen after the row is bound again.
        final List<UserAbstract> checkedUsers = this.checkedUsers;
        final OnUserCheckedListener listener = this.listener;
        itemHolder.title.setText(ua.name);
        ImageLoaderManager.loadDefaultAvatar(ua.avatar)
                .fit()
                .centerCrop()
                .into(itemHolder.avatar, null);
        // Holders are recycled, so the box is set both ways on each bind. Membership uses
        // UserAbstract's equals.
        if (checkedUsers != null && checkedUsers.contains(ua)) {
            itemHolder.check.setChecked(true);
        } else {
            itemHolder.check.setChecked(false);
        }
        // A tap on the row outside the box flips the box in code, then reports the new state.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !itemHolder.check.isChecked();
                itemHolder.check.setChecked(checked);
                if (listener != null) {
                    listener.onUserChecked(checked, ua);
                }
            }
        });
        // A tap on the box has already toggled it, so the current state is what gets reported.
        itemHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserChecked(itemHolder.check.isChecked(), ua);
                }
            }
        });
    }

    private UserAbstract getUser(int position) {
        if (recentContacts != null) {
            if (position < recentContacts.size()) {
                return recentContacts.get(position);
            }
            // With 3 recent contacts, position 5 reads base item 2.
            return (UserAbstract) super.getItem(position - recentContacts.size());
        }

        return (UserAbstract) super.getItem(position);
    }

    @Override
    public int getItemCount() {
        if (recentContacts != null) {
            return recentContacts.size() + super.getItemCount();
        }
        return super.getItemCount();
    }

    /**
     * Header row whose single title shows which group the rows below belong to.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        public final void bindTitle(boolean isRecentContact) {
            if (isRecentContact) {
                titleView.setText(R.string.recent_contacts);
            } else {
                titleView.setText(R.string.my_followers);
            }
        }
    }

    /**
     * The three fields are filled by ButterKnife.bind in the constructor and must not be used
     * before it runs.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check)
        CheckBox check;

        @BindView(R.id.avatar)
        ImageView avatar;

        @BindView(R.id.title)
        TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the row's new checked state and that row's user.
     */
    public interface OnUserCheckedListener {
        void onUserChecked(boolean isChecked, UserAbstract user);
    }
}
