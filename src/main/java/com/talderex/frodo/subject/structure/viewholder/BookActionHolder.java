/*
 * Builds the row of read and buy actions for a book from its BookBuyInfos, one ItemActionLayout
 * per entry. Each action is tagged "read" for previews, "douban" for vendor entries or "shopping"
 * for other stores. Each action tracks the tap and opens the entry's URI, and the two store kinds
 * also record a purchase event. After binding, the first action layout gets an anchor id. When the
 * hosting BookActivity has its reader panel flag set, the vendors dialog opens for the first
 * preview entry and the flag is cleared. updateIcons swaps in an animated icon when the first
 * action is a preview.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.skynet.fragment.VendorsDialogFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.BookBuyInfo;
import com.talderex.frodo.subject.model.BookBuyInfos;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.activity.BookActivity;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.subject.util.SubjectActionUtils;

import java.util.ArrayList;

public class BookActionHolder extends ActionHolder {
    /**
     * Taken from the item view, so the listeners and the BookActivity check use the hosting
     * context.
     */
    private Context context;

    public BookActionHolder(View itemView, int scene, LegacySubject subject, String eventSource) {
        super(itemView, scene, subject, eventSource);
        context = itemView.getContext();
    }

    @Override
    public final void updateIcons() {
       // Non-action children are skipped, and the loop stops at the first ItemActionLayout whether
       // or not it is tagged "read".
       int childCount = actionContainer.getChildCount();
       for (int i = 0; i < childCount; i++) {
           View view = actionContainer.getChildAt(i);
           if (view instanceof ItemActionLayout) {
               // Only the first action layout is checked
               ItemActionLayout layout = (ItemActionLayout) view;
               if ("read".equals(layout.getTag())) {
                   layout.loadLottie("ic_action_readable.json");
               }
               break;
           }
       }
    }

    @Override
    public final void bindData(SubjectItemData info) {
        // A section with no data hides the whole item instead of leaving an empty row.
        if (info.data == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        BookBuyInfos bookBuyInfos = (BookBuyInfos) info.data;
        if (bookBuyInfos.buyInfos != null) {
            for (final BookBuyInfo buyInfo : bookBuyInfos.buyInfos) {
                // Each entry inflates a new layout into actionContainer in list order, and later
                // steps match container children to entries by position.
                ItemActionLayout layout = ActionHolderUtils.inflateActionLayout(context, actionContainer);
                if (TextUtils.equals(buyInfo.type, "preview")) {
                    layout.showIconTitle(SubjectInfoUtils.getThemeResourceId(context, R.attr.info_ic_readonline),
                        buyInfo.title, buyInfo.extraInfo);
                    layout.setTag("read");
                    // Online reader icons are collected in order and shown as avatars on the
                    // preview action; with no onlineReads the action shows none.
                    if (bookBuyInfos.onlineReads != null) {
                        int s = bookBuyInfos.onlineReads.size();
                        ArrayList<String> icons = new ArrayList<>(s);
                        for (int j = 0; j < s; j++) {
                            icons.add(bookBuyInfos.onlineReads.get(j).icon);
                        }
                        layout.setAvatars(context, icons);
                    }
                    // Preview taps track consumption only, with no purchase event, unlike the two
                    // store branches.
                    layout.setOnClickListener(v -> onBuyInfoClick(buyInfo, v));
                } else if (TextUtils.equals(buyInfo.type, "douban_vendors_book")) {
                    layout.showIconPrice(SubjectInfoUtils.getThemeResourceId(context, R.attr.info_ic_shopping),
                        buyInfo.title, buyInfo.extraInfo);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubjectActionUtils.trackOnlineConsume(context, "book", eventSource);
                            SubjectActionUtils.trackBookPurchase(context, subject.id, buyInfo.source);
                            Utils.openUri(buyInfo.uri);
                        }
                    });
                    // Tags let updateIcons and the dialog step find the preview action by kind
                    // instead of by position.
                    layout.setTag("douban");
                } else {
                    layout.showIconTitle(SubjectInfoUtils.getThemeResourceId(context, R.attr.info_ic_third_shopping),
                        buyInfo.title, buyInfo.extraInfo);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubjectActionUtils.trackOnlineConsume(context, "book", eventSource);
                            SubjectActionUtils.trackBookPurchase(context, subject.id, buyInfo.source);
                            Utils.openUri(buyInfo.uri);
                        }
                    });
                    layout.setTag("shopping");
                }
            }
        }
        int childCount = actionContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = actionContainer.getChildAt(i);
                if (view instanceof ItemActionLayout) {
                    ((ItemActionLayout) view).setId(R.id.id_info_mine_ugc_anchor);
                    break;
                }
            }
            // 书籍弹窗
            if (context instanceof BookActivity) {
                BookActivity activity = (BookActivity) context;
                // The flag is read and cleared together, so a later bindData does not open the
                // dialog again.
                boolean showVendors = activity.showReaderPanel;
                activity.showReaderPanel = false;
                if (showVendors) {
                    for (int i = 0; i < childCount; i++) {
                        View view = actionContainer.getChildAt(i);
                        if ("read".equals(view.getTag())) {
                            // Child position i doubles as the index into buyInfos, which holds
                            // because each entry added exactly one child in the same order.
                            String title = bookBuyInfos.buyInfos.get(i).title;
                            // Posted so the dialog opens after the current pass through the view,
                            // not in the middle of binding.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    VendorsDialogFragment.showBook((AppCompatActivity) context, (Book) subject,
                                        bookBuyInfos.onlineReads, title);
                                }
                            });
                            break;
                        }
                    }
                }
            }
        }
    }

    private void onBuyInfoClick(BookBuyInfo buyInfo, View v) {
        SubjectActionUtils.trackOnlineConsume(context, "book", eventSource);
        Utils.openUri(buyInfo.uri);
    }
}
