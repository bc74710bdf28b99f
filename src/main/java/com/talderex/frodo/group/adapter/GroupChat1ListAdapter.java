/*
 * List adapter that renders SimpleGroupChat items as rows showing a cover image, name, member
 * count and a shortened intro. Rows are recycled: the holder built for a new row is stored as the
 * view's tag and reused whenever the list passes back a convertView. Image requests are tagged
 * with the options object given at construction.
 */
package com.talderex.frodo.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.chat.SimpleGroupChat;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;

public class GroupChat1ListAdapter extends BaseArrayAdapter {

    private Object imageOptions;

    public GroupChat1ListAdapter(Context context, Object options) {
        super(context);
        this.imageOptions = options;
    }

    @Override
    public final View createItemView(Object object, LayoutInflater inflater, final int position, View convertView, ViewGroup parent) {
        SimpleGroupChat simpleGroupChat = (SimpleGroupChat) object;
        GroupChatHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_tag_related_group_chat, parent, false);
            holder = new GroupChatHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupChatHolder) convertView.getTag();
        }

        // A null item returns the row without binding, so a recycled row keeps its previous
        // contents.
        if (simpleGroupChat == null) {
            return convertView;
        }

        int count = simpleGroupChat.joinCount;
        // Counts above 10000 show in units of ten thousand, truncated: 25000 gives "2". Exactly
        // 10000 takes the plain branch and shows "10000".
        if (count > 10000) {
            holder.memberCount.setText(Res.getFormattedString(R.string.group_chat_numbers_ten_thousand, String.valueOf(count/10000)));
        } else {
            holder.memberCount.setText(Res.getFormattedString(R.string.group_chat_numbers_simple, String.valueOf(count)));
        }

        // The custom cover wins over defaultCover whenever it is non-empty; if both are empty the
        // placeholder drawable itself is loaded.
        String coverUrl = simpleGroupChat.defaultCover;
        if (!TextUtils.isEmpty(simpleGroupChat.cover)) {
            coverUrl = simpleGroupChat.cover;
        }
        holder.avatar.setRectRadius(getContext2().getResources().getDimensionPixelOffset(R.dimen.round_corner_image_radius));
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoaderManager.load(coverUrl).fit().centerCrop().placeholder(R.drawable.group_chat_40_square).error(R.drawable.group_chat_40_square).tag(imageOptions).into(holder.avatar, null);
        } else {
            ImageLoaderManager.loadResource(R.drawable.group_chat_40_square).fit().centerCrop().tag(imageOptions).into(holder.avatar, null);
        }

        holder.title.setText(simpleGroupChat.groupName);
        String intro = simpleGroupChat.intro;
        // The intro is cut to its first 30 chars: a 45-character intro keeps indices 0 to 29.
        if (intro.length() > 30) {
            intro = intro.substring(0, 30);
        }
        holder.subTitle.setText(intro);
        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip the id lookups; the annotated fields are filled
     * by ButterKnife.bind in the constructor.
     */
    static class GroupChatHolder {
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.member_count)
        TextView memberCount;
        @BindView(R.id.sub_title)
        TextView subTitle;

        public GroupChatHolder(View view) { ButterKnife.bind(this, view); }
    }
}
