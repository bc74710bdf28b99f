/*
 * Shows one person result with a cover, highlighted title, intro, follower count and a follow
 * button. bindItem records the item in boundItem, fills the views, and picks one of three follow
 * states: both views hidden when followEnabled is false, the followed label when item.isFollowed
 * is true, or a tappable follow layout. Tapping follow submits the request built by followRequest.
 * On success the item is marked followed, and the views change only if this holder still shows
 * that item.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchPersonItem;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;

public class PersonSearchResultHolder extends SearchResultBaseHolder {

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
    View followLayout;
    @BindView(R.id.followed)
    TextView followed;

    /**
     * Public switch read on every bind; when false, both follow views are hidden whatever the item
     * says, so it must be set before bindItem to affect that row.
     */
    public boolean followEnabled = true;

    /**
     * The item from the latest bindItem call; the follow callback compares against it because the
     * holder may be rebound to another item before the response arrives.
     */
    private SearchPersonItem boundItem;

    private static final int layoutRes = R.layout.list_item_new_search_result_channel;

    public static PersonSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(layoutRes, parent, false);
        return new PersonSearchResultHolder(convertView);
    }

    /**
     * Sets the cover to 50 by 70 dp once per holder, overriding the layout's size; at a density of
     * 2 that is 100 by 140 px.
     */
    private PersonSearchResultHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        layoutParams.width = UIUtils.dip2px(context, 50);
        layoutParams.height = UIUtils.dip2px(context, 70);
        cover.setLayoutParams(layoutParams);
    }

    @Override
    public final void bindItem(BaseSearchItem baseItem, int position) {
        final SearchPersonItem item = (SearchPersonItem) baseItem;
        boundItem = item;
        super.bindItem(item, position);
        title.setText(Utils.highlightKeyword(context, item.title));
        // Falls back to extra.shortInfo only when cardSubtitle is null or empty and extra exists;
        // otherwise intro may stay null, and the text view then shows nothing.
        String intro = item.cardSubtitle;

        if (TextUtils.isEmpty(intro) && item.extra != null) {
            intro = item.extra.shortInfo;
        }
        abstractStr.setText(intro);
        cardTitle.setText(context.getResources().getString(
                R.string.dou_list_follow_count, item.followedCount));
        ImageLoaderManager.load(item.getCoverUrl()).into(cover, null);
        type.setText(item.typeName);

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                item.itemClicked = true;
                applyTextColor(title, item.itemClicked);
                trackClick(item);
            }
        });

        applyTextColor(title, item.itemClicked);

        // The follow listener is attached only in the last branch; in the other two branches the
        // layout is hidden, so it cannot be tapped.
        if (!followEnabled) {
            followed.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
        }  else if (item.isFollowed) {
            followed.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
        } else {
            followed.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        // Without a login the tap only opens login, using the application context,
                        // and sends no request.
                        LoginUtils.login(AppContext.getApplication(), "search");
                        return;
                    }

                    // Success updates the item as well as the views still showing it, so the followed state
                    // survives recycling. On failure the button stays visible, so the user can tap
                    // again.
                    HttpRequest.Builder<Object> builder = followRequest(item.id);
                    builder.listener = new Listener<Object>() {
                        @Override
                        public void onSuccess(Object s) {
                            item.isFollowed = true;
                            if (boundItem != item) {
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

    /**
     * Builds a follow request for elessar/subject/<id>/follow with method code 1 and an Object
     * response type, but does not submit it; the caller sets the listeners and submits. For
     * example, id 42 gives the path elessar/subject/42/follow, which is passed to buildApiUrl with
     * true.
     */
    public static HttpRequest.Builder<Object> followRequest(String id) {
        String url = com.talderex.frodo.network.Utils.buildApiUrl(true,
                String.format("elessar/subject/%1$s/follow", id));
        return new HttpRequest.Builder<Object>()
                .method(1)
                .responseType(Object.class)
                .url(url);
    }
}
