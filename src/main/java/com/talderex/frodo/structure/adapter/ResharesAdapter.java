/*
 * Lists reshares, with an optional header row at the top and an optional trailing row for a
 * disabled-reshare notice. getItemCount, getItemViewType and onBindViewHolder must agree on this
 * layout. The header takes position 0 only when headerText is non-empty and there is data. The
 * notice takes the last position only while showDisableReshare is on and the data count is below a
 * non-zero maxCount. When a header is present, onBindViewHolder shifts positions back by one to
 * index the data, and a reshare row with custom text gets an overflow popup to report the reshare
 * or open it.
 */
package com.talderex.frodo.structure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.structure.helper.ItemSpaceTextHolder;
import com.talderex.frodo.structure.helper.ItemSpaceViewFactory;
import com.talderex.frodo.structure.model.ReshareItem;
import com.talderex.frodo.utils.TimeUtils;

public class ResharesAdapter extends RecyclerArrayAdapter<ReshareItem, RecyclerView.ViewHolder> {

    /**
     * Turns on the trailing notice row, which still appears only while canLoadMore holds.
     */
    private boolean showDisableReshare = false;
    private static int TYPE_DISABLE_RESHARE = 1;
    private static int TYPE_RESHARE = 2;
    /**
     * View type ids. TYPE_SPACE is the header row, whose holder comes from ItemSpaceViewFactory.
     */
    private static int TYPE_SPACE = 0;
    /**
     * Upper bound on reshares. A value of 0 disables the notice row entirely.
     */
    public int maxCount;
    /**
     * Header text. When it is empty there is no header row, and data positions equal adapter
     * positions.
     */
    public CharSequence headerText;

    public ResharesAdapter(Context context) {
        super(context);
    }

    public final void setShowDisableReshare(boolean show) {
        showDisableReshare = show;
        notifyChange();
    }

    public final void setMaxCount(int max) {
        maxCount = max;
        notifyChange();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DISABLE_RESHARE) {
            return new DisableReshareViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_disable_reshare_view, parent, false));
        } else if (viewType == TYPE_SPACE) {
            return ItemSpaceViewFactory.createViewHolder(parent, 0);
        } else {
            return new ReshareViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_reshare_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // the header row shifts the data positions by one
        int item = TextUtils.isEmpty(headerText) ? position : position - 1;
        if (holder instanceof ReshareViewHolder) {
            final ReshareViewHolder viewHolder = (ReshareViewHolder) holder;

            final Context context = this.context;
            // With a header, adapter position 3 reads data item 2.
            final ReshareItem reshareItem = getItem(item);
            if(reshareItem != null) {
                if (reshareItem.author != null) {
                    ImageLoaderManager.loadDefaultAvatar(reshareItem.author.avatar).into(viewHolder.avatar, null);
                    viewHolder.author.setText(reshareItem.author.name);
                    viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUri(reshareItem.author.uri);
                        }
                    });
                    viewHolder.author.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.openUri(reshareItem.author.uri);
                        }
                    });
                } else {
                    // Reset for recycled holders: with no author, the row shows the default avatar
                    // and an empty name, and both listeners are dropped.
                    ImageLoaderManager.loadResource(R.drawable.ic_avatar_default).into(viewHolder.avatar, null);
                    viewHolder.author.setText("");
                    viewHolder.avatar.setOnClickListener(null);
                    viewHolder.author.setOnClickListener(null);
                }

                if (!TextUtils.isEmpty(reshareItem.time)) {
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText(TimeUtils.formatMonthDay(reshareItem.time));
                } else {
                    viewHolder.time.setVisibility(View.GONE);
                }

                // Non-empty text goes through setStyleText. Otherwise a fixed share-title string
                // resource is shown.
                if (!TextUtils.isEmpty(reshareItem.text)) {
                    viewHolder.content.setStyleText(reshareItem.text);
                } else {
                    viewHolder.content.setText(R.string.cs_share_title);
                }

                // The overflow button is shown only when hasCustomText holds: the text is
                // non-empty and differs from the fixed literal checked there.
                if (ReshareViewHolder.hasCustomText(reshareItem)) {
                    viewHolder.moreAction.setVisibility(View.VISIBLE);
                    if (context != null && reshareItem != null) {
                        // A new popup is built on each bind and stored on the holder, so the
                        // button shows the menu for the item bound now and not one from an earlier
                        // bind.
                        viewHolder.moreMenu = new PopupMenu(context, viewHolder.moreAction);
                        viewHolder.moreMenu.getMenuInflater().inflate(R.menu.menu_reshare_list, viewHolder.moreMenu.getMenu());
                        if (TextUtils.isEmpty(reshareItem.text) || TextUtils.equals("\u8f6c\u53d1", reshareItem.text)) {
                            viewHolder.moreMenu.getMenu().removeItem(R.id.show_status);
                        }

                        // The current user cannot report their own reshare, so the report entry is
                        // removed.
                        if (Utils.isCurrentUser(reshareItem.author)) {
                            viewHolder.moreMenu.getMenu().removeItem(R.id.do_report);
                        }
                        viewHolder.moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                if (menuItem == null) {
                                    return false;
                                }
                                // Reporting needs a logged-in account. Without one, the login flow
                                // starts with the string "report" and the click is not consumed.
                                // Otherwise the report screen opens for the reshare's uri. The
                                // show-status entry opens that uri directly.
                                if (menuItem.getItemId() == R.id.do_report) {
                                    if (!FrodoAccountManager.getInstance().isLogin()) {
                                        LoginUtils.login(context, "report");
                                        return false;
                                    }
                                    ReportUriUtils.openReport(context, reshareItem.uri);
                                    return true;
                                } else if (menuItem.getItemId() == R.id.show_status) {
                                    Utils.openUri(reshareItem.uri);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });

                        viewHolder.moreAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (viewHolder.moreMenu != null) {
                                    viewHolder.moreMenu.show();
                                }
                            }
                        });
                    }
                } else {
                    // The hidden button keeps any listener and menu from an earlier bind, but the
                    // row click below checks visibility, so neither can be reached.
                    viewHolder.moreAction.setVisibility(View.GONE);
                }

                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row opens the overflow menu by clicking the
                        // button, but only while the button is visible.
                        if (viewHolder.moreAction.getVisibility() == View.VISIBLE) {
                            viewHolder.moreAction.performClick();
                        }
                    }
                });
            }

            // Compares the data index, not the adapter position, so the last reshare hides its
            // divider whether or not a header sits above it.
            if(item == getData().size() - 1) {
                viewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ItemSpaceTextHolder) {
            ((ItemSpaceTextHolder) holder).setText(headerText);
        }
    }

    /**
     * True only when maxCount is non-zero and above the base count. With maxCount 10 and 10 loaded
     * items it is false.
     */
    private boolean canLoadMore() {
        if (maxCount == 0) return false;
        return super.getItemCount() < maxCount;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items, maxCount 10, the notice on and headerText set give 3 + 1 + 1 = 5 rows.
        int count = super.getItemCount();
        if (showDisableReshare && canLoadMore()) {
            count++;
        }
        // The header is counted only when there is data, which matches the position-0 check in
        // getItemViewType.
        if (!TextUtils.isEmpty(headerText) && super.getItemCount() > 0) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // This check runs before the header check, so with no data and the notice on, position 0
        // is the notice row. In the 5-row example, position 4 is the notice, position 0 is the
        // header and positions 1 to 3 are reshares.
        if (showDisableReshare && canLoadMore() && position == getItemCount() - 1 && getItemCount() > 0) {
            return TYPE_DISABLE_RESHARE;
        }
        if (!TextUtils.isEmpty(headerText) && position == 0 && super.getItemCount() > 0) {
            return TYPE_SPACE;
        }
        return TYPE_RESHARE;
    }

    public static class ReshareViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        @BindView(R.id.avatar)
        public CircleImageView avatar;
        @BindView(R.id.author_name)
        public TextView author;
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.overflow_menu)
        public View moreAction;
        @BindView(R.id.content)
        public AutoLinkTextView content;
        @BindView(R.id.divider)
        public View divider;
        PopupMenu moreMenu;

        public ReshareViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        /**
         * Null or empty text, or text equal to the fixed literal, counts as not custom.
         */
        static boolean hasCustomText(ReshareItem reshareItem) {
            return !TextUtils.isEmpty(reshareItem.text)
                    && !TextUtils.equals("\u8f6c\u53d1", reshareItem.text);
        }
    }

    /**
     * Row for the disabled-reshare notice. It binds nothing, and onBindViewHolder leaves it as
     * inflated.
     */
    public static class DisableReshareViewHolder extends RecyclerView.ViewHolder {
        public DisableReshareViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
