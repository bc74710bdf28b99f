/*
 * Shows a list of related groups inside a RelativeLayout. The constructor inflates the layout,
 * binds the title and list views, and attaches a RelatedGroupAdapter to a vertical list. Callers
 * fill the list through the adapter field. Each row shows the group's avatar, name, optional
 * description and member count, and opens the group's uri when tapped.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SimpleGroup;
import com.talderex.frodo.utils.Res;

public class CelebrityRelatedGroupView extends RelativeLayout {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.related_group_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Package-visible so the owning screen can add SimpleGroup items. It is created in the
     * constructor before it is attached to the list.
     */
    RelatedGroupAdapter adapter;
    public CelebrityRelatedGroupView(Context context) {
        this(context, null, 0);
    }

    public CelebrityRelatedGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_celebrity_related_group, this, true);
        // Binding must follow the inflate call, because the views it looks up are children only
        // after inflation.
        ButterKnife.bind(this, this);
        adapter = new RelatedGroupAdapter(getContext());
        // Nested scrolling is turned off, so this list does not dispatch nested scroll events to
        // an enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    public static class RelatedGroupAdapter extends RecyclerArrayAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new GroupItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_related_group, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupItemHolder groupItemHolder = (GroupItemHolder) holder;
            // Items are cast to SimpleGroup, so the adapter must hold only SimpleGroup objects.
            final SimpleGroup group = (SimpleGroup) getItem(position);
            // A null or empty avatar shows the default icon directly. Otherwise the same icon
            // serves as the placeholder while the image loads.
            if (TextUtils.isEmpty(group.avatar)) {
                groupItemHolder.mIcon.setImageResource(R.drawable.ic_avatar_default);
            } else {
                ImageLoaderManager.load(group.avatar).placeholder(R.drawable.ic_avatar_default).fit().centerInside().into(groupItemHolder.mIcon,null);
            }
            groupItemHolder.mTitle.setText(group.name);
            if (!TextUtils.isEmpty(group.descAbstract)) {
                groupItemHolder.mDesc.setVisibility(View.VISIBLE);
                groupItemHolder.mDesc.setText(group.descAbstract);
            } else {
                // GONE rather than INVISIBLE, so a row with no description takes no space for it.
                // The VISIBLE branch matters because rows are recycled.
                groupItemHolder.mDesc.setVisibility(View.GONE);
            }
            groupItemHolder
                    .mMemberCount.setText(Res.getFormattedString(R.string.people_count, group.memberCount));
            // A new listener is set on every bind, so a recycled row opens the uri of the group it
            // now shows.
            groupItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(group.uri);
                }
            });
        }

        public RelatedGroupAdapter(Context context) {
            super(context);
        }
    }

    public static class GroupItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        CircleImageView mIcon;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.desc)
        TextView mDesc;
        @BindView(R.id.member_count)
        TextView mMemberCount;

        public GroupItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
