/*
 * Shows a list of reactions, one row per React with the user's avatar and name, a month-day date
 * and a divider. There is only one view type, so onCreateViewHolder always builds a LikeViewHolder
 * and onBindViewHolder can cast every holder to it. Items come from the untyped base adapter and
 * are cast to React.
 */
package com.talderex.frodo.structure.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.structure.model.React;
import com.talderex.frodo.utils.TimeUtils;

public class ReactionsAdapter extends RecyclerArrayAdapter {

    public ReactionsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_like_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LikeViewHolder viewHolder = (LikeViewHolder) holder;
        super.onBindViewHolder(viewHolder, position);

        // The base adapter is used without type arguments, so the item is cast here; a non-React
        // item would throw ClassCastException.
        final React react = (React) getItem(position);
        if(react != null) {
            if (react.user != null) {
                ImageLoaderManager.loadDefaultAvatar(react.user.avatar).into(viewHolder.avatar, null);
                viewHolder.author.setText(react.user.name);
            } else {
                // Without a user, the default avatar and an empty name replace whatever a recycled
                // holder last showed.
                ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(viewHolder.avatar, null);
                viewHolder.author.setText("");
            }

            if (!TextUtils.isEmpty(react.time)) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText(TimeUtils.formatMonthDay(react.time));
            } else {
                viewHolder.time.setVisibility(View.GONE);
            }

            // The whole row opens the user's uri. The user is checked when the row is clicked, so
            // a row without one ignores taps.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (react.user != null) {
                        Utils.openUri(react.user.uri);
                    }
                }
            });
        }

        // Only the last data row hides its divider, and INVISIBLE keeps its space. This runs even
        // when the item is null.
        if(position == getData().size() - 1) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    public static class LikeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        @BindView(R.id.avatar)
        public CircleImageView avatar;
        @BindView(R.id.author_name)
        public TextView author;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.divider)
        public View divider;

        public LikeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }
}
