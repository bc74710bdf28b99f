/*
 * List adapter that renders Group search results as rows with avatar, name and member count,
 * reusing recycled rows through a tag-stored holder. Tapping a row logs a page-view event chosen
 * by the hosting screen and starts GroupDetailActivity for that group.
 */
package com.talderex.frodo.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.SearchResultGroupsActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Tracker;

public class SearchGroupResultAdapter extends BaseArrayAdapter {

    /**
     * Tag attached to every avatar image request made by this adapter.
     */
    private Object imageOptions;

    public SearchGroupResultAdapter(Context context, Object options) {
        super(context);
        this.imageOptions = options;
    }

    @Override
    public final View createItemView(Object object, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        final Group group = (Group) object;
        SearchGroupResultViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_search_group_result, parent, false);
            holder = new SearchGroupResultViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchGroupResultViewHolder) convertView.getTag();
        }

        holder.title.setText(group.name);
        ImageLoaderManager.load(group.avatar).tag(imageOptions).fit().centerCrop().into(holder.image, null);
        // Counts of 10000 and up show in ten-thousands, truncated: 10000 and 19999 both give "1";
        // 9999 shows "9999" via the plain string.
        if (group.memberCount > 9999) {
            holder.memberCount.setText(context.getString(R.string.ten_thousand_member_group, String.valueOf(group.memberCount / 10000)));
        } else {
            holder.memberCount.setText(context.getString(R.string.member_group, String.valueOf(group.memberCount)));
        }

        // A new listener is set on every bind so a recycled row opens the group it now shows, not
        // the one it was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name depends on the host: SearchResultGroupsActivity logs one, every
                // other context logs the other.
                if (context instanceof SearchResultGroupsActivity) {
                    Tracker.trackPageView(context, "click_group_from_tag");
                } else {
                    Tracker.trackPageView(context, "group_search_result_group");
                }
                // The adapter's context must be an Activity, since it is cast here.
                GroupDetailActivity.start((Activity) context, group);
            }
        });

        return convertView;
    }

    public static class SearchGroupResultViewHolder {
        @BindView(R.id.icon)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.member_count)
        TextView memberCount;

        public SearchGroupResultViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
