/*
 * Builds rows for a list of reshares using the convertView pattern: a row view is inflated once,
 * paired with a ReshareItemViewHolder stored as its tag, and refilled on every call. Each row
 * shows the author, the month and day of creation and the reshare text, with at-mention spans when
 * entities exist. An overflow popup, rebuilt on each bind, offers reporting, which first requires
 * login, and opening the status detail. Both menu actions need the hosting context to be a
 * BaseActivity.
 */
package com.talderex.frodo.status.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseNoDupArrayAdapter;
import com.talderex.frodo.baseproject.status.ReshareStatus;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusCommentsUtils;
import com.talderex.frodo.status.activity.StatusDetailActivity;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

public class StatusReshareAdapter extends BaseNoDupArrayAdapter {

    /**
     * Kept for the popup and the menu handlers, which cast it to BaseActivity.
     */
    private Context mContext;

    public StatusReshareAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public final View createItemView(final Object item, LayoutInflater layoutInflater, int uselessInt, View convertView, ViewGroup uselessGroup) {
        final ReshareItemViewHolder holder;
        final ReshareStatus status = (ReshareStatus) item;
        // A fresh row gets a new holder saved as its tag, and a recycled row gets its holder back
        // from that tag, so every convertView passed in must have come from this method.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_comment, uselessGroup, false);
            holder = new ReshareItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReshareItemViewHolder) convertView.getTag();
        }

        final Context context = mContext;
        // A null item returns the view unchanged, still showing whatever row it last held.
        if (status == null) {
            return convertView;
        }
        // Without an author, the name, icon and click listener of the recycled row stay as they
        // were.
        if (status.author != null) {
            final User author = status.author;
            holder.mAuthorName.setText(status.author.name);
            // The load is tagged with the holder rather than with the context.
            ImageLoaderManager.loadAvatarOrDefault(author.avatar, author.gender).fit().centerCrop().tag(holder).into(holder.mAuthorIcon, null);
            holder.mAuthorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openUri(author.uri);
                }
            });
        }

        holder.mCreateTime.setText(TimeUtils.formatMonthDay(status.createTime));
        holder.overflowMenu.setVisibility(View.VISIBLE);
        holder.mDivider.setVisibility(View.VISIBLE);

        // With no entities, the plain text is shown, or the default hint when the text is empty.
        // With entities, the text is passed through applyAtSpansToText together with them, and
        // there is no empty-text fallback.
        if (status.entities == null || status.entities.size() == 0) {
            if (TextUtils.isEmpty(status.text)) {
                holder.mCommentContent.setStyleText(Res.getStringById(R.string.status_reshate_default_hint));
            } else {
                holder.mCommentContent.setStyleText(status.text);
            }
        } else {
            holder.mCommentContent.setStyleText(Utils.applyAtSpansToText(status.text, status.entities));
        }
        if (status == null) {
            return convertView;
        }

        holder.popupMenu = new PopupMenu(context, holder.overflowMenu);
        holder.popupMenu.getMenuInflater().inflate(R.menu.status_comment_item_overflow,
                holder.popupMenu.getMenu());
        // Only reply, copy, delete and unfriendly-report are taken out, so report and show_status
        // remain along with any other items the menu resource defines.
        holder.popupMenu.getMenu().removeItem(R.id.do_response);
        holder.popupMenu.getMenu().removeItem(R.id.do_copy);
        holder.popupMenu.getMenu().removeItem(R.id.do_delete);
        holder.popupMenu.getMenu().removeItem(R.id.report_unfriendly_comment);
        // Reshares with empty text offer no show_status entry.
        if (TextUtils.isEmpty(status.text)) {
            holder.popupMenu.getMenu().removeItem(R.id.show_status);
        }
        holder.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem == null) {
                    return false;
                }

                if (menuItem.getItemId() == R.id.do_report) {
                    // A logged-out user is sent to login, and the click counts as unhandled.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "feed");
                        return false;
                    }
                    StatusCommentsUtils.report((BaseActivity) context, status.uri);
                    return true;
                } else if (menuItem.getItemId() == R.id.show_status) {
                    // Opens the detail screen by the reshare's own id and uri.
                    StatusDetailActivity.launchById((BaseActivity) context, status.id, status.uri);
                    return true;
                }
                return false;
            }
        });
        holder.overflowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.popupMenu != null) {
                    holder.popupMenu.show();
                }
            }
        });

        return convertView;
    }
}
