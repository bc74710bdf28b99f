/*
 * Renders a channel search result into a list row and handles its two taps. bindItem fills the
 * title with the keyword highlighted, an optional card subtitle, the cover, the type name and
 * either a "followed" label or a follow control. Tapping the row opens the item's uri, marks the
 * item clicked, recolors the title and tracks the click. Tapping the follow control starts login
 * if no account is signed in; otherwise it sends a follow request. On success, the request updates
 * the item and, if the holder still shows that item, its views. boundItem links that asynchronous
 * reply to whatever item is bound at the time.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.SearchApi;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchChannelItem;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;

public class ChannelSearchResultHolder extends SearchResultBaseHolder {

    private static final int layoutRes = R.layout.list_item_new_search_result_channel;

    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.card_title)
    TextView cardTitle;

    @BindView(R.id.abstract_str)
    TextView abstractStr;

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.follow_layout)
    LinearLayout followLayout;

    @BindView(R.id.followed)
    TextView followed;

    /**
     * Item most recently passed to bindItem. The follow callback compares against it, because the
     * holder may be rebound to another item before the reply arrives.
     */
    private SearchChannelItem boundItem;

    /**
     * Inflates with attachToRoot false, so the row is sized by the parent's layout params but not
     * added to the parent here.
     */
    public static ChannelSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(layoutRes, parent, false);
        return new ChannelSearchResultHolder(itemView);
    }

    private ChannelSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Must run after ButterKnife.bind, since cover is unset before it; forces the cover to a
        // 50 by 50 dp square converted by UIUtils.dip2px, whatever size the layout declares.
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        params.width = UIUtils.dip2px(context, 50.0f);
        params.height = UIUtils.dip2px(context, 50.0f);
        cover.setLayoutParams(params);
    }

    @Override
    public final void bindItem(final BaseSearchItem item, int position) {
        // Throws ClassCastException for any other BaseSearchItem subtype, so only channel items
        // may be routed to this holder. boundItem is set first so a pending follow reply sees the
        // new binding.
        final SearchChannelItem searchChannelItem = (SearchChannelItem) item;
        boundItem = searchChannelItem;
        super.bindItem(searchChannelItem, position);
        title.setText(Utils.highlightKeyword(context, searchChannelItem.title));
        // Channel rows never show the abstract, even when the item carries one.
        abstractStr.setVisibility(View.GONE);
        // Both branches set visibility because a reused holder may still show the previous item's
        // subtitle state.
        if (!TextUtils.isEmpty(searchChannelItem.cardSubtitle)) {
            cardTitle.setVisibility(View.VISIBLE);
            cardTitle.setText(searchChannelItem.cardSubtitle);
        } else {
            cardTitle.setVisibility(View.GONE);
        }
        ImageLoaderManager.load(searchChannelItem.getCoverUrl()).into(cover, null);
        type.setText(searchChannelItem.typeName);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(searchChannelItem.uri);
                searchChannelItem.itemClicked = true;
                applyTextColor(title, searchChannelItem.itemClicked);
                trackClick(searchChannelItem);
            }
        });
        // Reapplied on every bind so a recycled row does not keep the previous item's clicked
        // color.
        applyTextColor(title, searchChannelItem.itemClicked);
        // Exactly one of the label and the control is visible; the control gets a listener only
        // when the item is not yet followed.
        if (searchChannelItem.isFollowed) {
            followed.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
        } else {
            followed.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts login with the "search" source when no account is signed in. The
                    // request below is submitted only when an account is signed in.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(AppContext.getApplication(), "search");
                        return;
                    }
                    HttpRequest.Builder<SearchChannelItem> builder =
                            SearchApi.getChannelFollow(searchChannelItem.id);
                    builder.listener = new Listener<SearchChannelItem>() {
                        @Override
                        public void onSuccess(SearchChannelItem result) {
                            // Writes the follow state to the item even after the holder has moved
                            // on, so a later bind of that item shows it.
                            searchChannelItem.isFollowed = result.isFollowed;
                            // The holder now shows a different item, so its views must not be
                            // changed.
                            if (boundItem != searchChannelItem) {
                                return;
                            }
                            followed.setVisibility(View.VISIBLE);
                            followLayout.setVisibility(View.GONE);
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return false;
                        }
                    };
                    builder.submit();
                }
            });
        }
    }
}
