/*
 * Shows a titled block of recommended groups. It inflates its layout into itself and binds the
 * container, list and title views with ButterKnife. GroupAdapter, created in the constructor,
 * builds each row. It reuses a row view by keeping a GroupHolder in the view's tag, fills in the
 * avatar, name and a member-count label, and opens the group's detail screen on tap.
 */
package com.talderex.frodo.group.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.AutoHeightListView;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;

public class GroupRecommendView extends LinearLayout {
    @BindView(R.id.container)
    LinearLayout mContainer;

    @BindView(R.id.data_container)
    AutoHeightListView mDataContainer;

    @BindView(R.id.title)
    TextView mTitle;

    GroupAdapter adapter;

    public GroupRecommendView(Context context) {
        this(context, null);
    }

    public GroupRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_recommand_container, this, true);
        // Binding has to come after the inflate, because the ids it looks up exist only in the
        // inflated layout; this view is both target and source.
        ButterKnife.bind(this, this);
        adapter = new GroupAdapter(getContext());
    }

    public static class GroupHolder {
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.member_count)
        TextView memberCount;
        @BindView(R.id.title)
        TextView title;

        public GroupHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static class GroupAdapter extends BaseArrayAdapter {
        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object object, LayoutInflater layoutInflater, final int position, View view, ViewGroup viewGroup) {
            final Group group = (Group) object;
            GroupHolder holder;
            // A null view means no recycled row is available, so a new row is inflated and its
            // holder is stored in the tag. A recycled row must have come from this branch, or the
            // cast below fails.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_group_recommend_group, viewGroup, false);
                holder = new GroupHolder(view);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }

            holder.avatar.setVisibility(View.VISIBLE);
            int memberCount = group.memberCount;
            // Counts above 10000 are shown in units of ten thousand using integer division, so
            // 25300 becomes "2". Exactly 10000 still uses the plain format and shows "10000".
            if (memberCount > 10000) {
                holder.memberCount.setText(getContext2().getString(R.string.group_chat_numbers_ten_thousand, String.valueOf(memberCount / 10000)));
            } else {
                holder.memberCount.setText(getContext2().getString(R.string.group_chat_numbers_simple, String.valueOf(memberCount)));
            }

            // The corner radius is applied on every bind, whether the row is new or recycled.
            int radius = (int) Res.getDimensionPixelSize(R.dimen.round_corner_image_radius);
            holder.avatar.setRectRadius(radius);
            // With no avatar URL, the placeholder drawable itself is loaded, so a recycled row
            // does not keep the previous group's image.
            if (!TextUtils.isEmpty(group.avatar)) {
                ImageLoaderManager.load(group.avatar)
                        .placeholder(R.drawable.group_40_square)
                        .error(R.drawable.group_40_square)
                        .fit()
                        .centerCrop()
                        .into(holder.avatar, null);
            } else {
                ImageLoaderManager.loadResource(R.drawable.group_40_square)
                        .placeholder(R.drawable.group_40_square)
                        .error(R.drawable.group_40_square)
                        .into(holder.avatar, null);
            }

            holder.title.setText(group.name);

            // A new listener is set on every bind, so a recycled row opens the group it now shows.
            // The adapter's context must be an Activity, or the cast throws when the row is
            // clicked.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupDetailActivity.start((Activity) getContext2(), group);
                }
            });
            return view;
        }
    }
}
