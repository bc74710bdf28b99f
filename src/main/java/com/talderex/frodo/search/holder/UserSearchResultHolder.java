/*
 * Shows one user search result in a list row and lets the viewer follow or unfollow that user from
 * the row. create inflates the row layout and the constructor binds its views. bindItem then fills
 * the name, the description, the followers-and-location line and the avatar, and wires a row click
 * to open the user's uri. updateFollowState styles the follow button from item.isFollowed and
 * submits a follow or unfollow request on click. Each success writes the server's followed flag
 * back into the item, redraws only if this holder still shows that item (tracked in boundItem),
 * and records a tracking event through one of the two static helpers.
 */
package com.talderex.frodo.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchUserItem;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchResultHolder extends SearchResultBaseHolder {
    /**
     * Row layout inflated by create; it must contain every view id bound below, because each
     * lookup in the binding is required and typed.
     */
    private static final int layoutId = R.layout.list_item_new_search_result_user;

    @BindView(R.id.avatar)
    public ImageView mAvatar;

    @BindView(R.id.desc)
    TextView mDesc;

    @BindView(R.id.follow)
    TextView mFollow;

    @BindView(R.id.location)
    TextView mLocation;

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.type_name)
    TextView mTypeName;

    /**
     * Item most recently passed to bindItem, or null after a null bind. Network callbacks compare
     * against it, so a response for an item this recycled holder no longer shows does not
     * overwrite the current row's button.
     */
    private SearchUserItem boundItem;

    /**
     * Private so holders are made only through create, which supplies a view inflated from
     * layoutId.
     */
    private UserSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static UserSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the list adds the row itself; passing parent still lets
        // the layout's own layout params apply.
        View view = inflater.inflate(layoutId, parent ,false);
        return new UserSearchResultHolder(view);
    }

    @Override
    public final void bindItem(final BaseSearchItem baseSearchItem, int position) {
        final SearchUserItem item = (SearchUserItem) baseSearchItem;
        // Recorded before the null check, so a null bind also detaches any pending follow
        // callbacks from this row; for a null item nothing past the base binding runs.
        boundItem = item;
        super.bindItem(item, position);
        if (item == null) {
            return;
        }

        // The label's visibility does not depend on typeName but on the inherited exposureEnabled
        // flag.
        if (!TextUtils.isEmpty(item.typeName)) {
            mTypeName.setText(item.typeName);
        }
        mTypeName.setVisibility(exposureEnabled ? View.VISIBLE : View.GONE);

        // Both branches go through the same default-avatar loader, so an item with no avatar url
        // still triggers a load into mAvatar rather than leaving the view untouched.
        if (!TextUtils.isEmpty(item.avatar)) {
            ImageLoaderManager.loadDefaultAvatar(item.avatar).into(mAvatar, null);
        } else {
            ImageLoaderManager.loadDefaultAvatar("").into(mAvatar, null);
        }

        mName.setText(Utils.highlightKeyword(context, item.name));

        if (!TextUtils.isEmpty(item.abstractStr)) {
            mDesc.setVisibility(View.VISIBLE);
            // Whitespace in the abstract is collapsed before display; with no abstract the view is
            // set to GONE so it takes no space in the row.
            mDesc.setText(com.talderex.frodo.baseproject.util.Utils.collapseWhitespace(item.abstractStr));
        } else {
            mDesc.setVisibility(View.GONE);
        }
        // The formatted resource takes the follower count: the server-supplied countFollowersStr
        // when it is non-empty, otherwise the numeric countFollowers. With countFollowersStr empty
        // and countFollowers 12 the argument is "12", and a location named X then makes the line
        // end in "/X".
        String location = context.getResources().getString(
                R.string.search_result_user_location, TextUtils.isEmpty(item.countFollowersStr) ? String.valueOf(item.countFollowers) : item.countFollowersStr);
        if (item.location != null) {
            location += "/" + item.location.name;
        }

        mLocation.setText(location);
        // Must run on every bind, because a recycled holder keeps the previous user's button look
        // and click listener.
        updateFollowState(item);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                // The flag is stored on the item itself, so the clicked colour survives recycling
                // and is restored by the applyTextColor call at the end of bindItem.
                item.itemClicked = true;
                applyTextColor(mName, item.itemClicked);

                trackClick(item);
            }
        });

        applyTextColor(mName, item.itemClicked);
    }

    /**
     * Sets the follow button's visibility, look and click action from item.isFollowed. It is
     * called from bindItem and again from the request callbacks, so after a successful toggle the
     * button flips between the followed and follow states and gets a fresh listener.
     */
    private void updateFollowState(final SearchUserItem item) {
        if (item == null) {
            mFollow.setVisibility(View.GONE);
            return;
        }

        // The button is hidden on the current user's own result.
        if (com.talderex.frodo.baseproject.util.Utils.isCurrentUserId(item.id)) {
            mFollow.setVisibility(View.GONE);
            return;
        } else {
            mFollow.setVisibility(View.VISIBLE);
        }

        if (item.isFollowed) {
            mFollow.setBackgroundResource(com.talderex.frodo.baseproject.R.color.transparent);
            mFollow.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_done_xs_black25),
                    null, null, null);
            mFollow.setText(com.talderex.frodo.baseproject.R.string.title_followed);
            mFollow.setTextColor(resources.getColor(com.talderex.frodo.baseproject.R.color.common_info_color));
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }

                    // When not logged in, login is started with source "search" and no request is
                    // sent.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(itemView.getContext(), "search");
                        return;
                    }
                    String userId = item.id;
                    Listener<User> listener = new Listener<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // The new state comes from the returned User rather than from toggling
                            // locally, so the button shows what the server reports.
                            item.isFollowed = user.followed;
                            // Redraws only if the holder was not rebound to another item while the
                            // request was in flight. The item's flag is updated either way, so a
                            // later bind shows the new state.
                            if (boundItem == item) {
                                updateFollowState(item);
                            }
                            trackUnfollowClick(itemView.getContext(), item.id);
                        }
                    };

                    ErrorListener errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return false;
                        }
                    };
                    // Builds the unfollow endpoint path from the user id; for example, id 42 gives
                    // /user/42/unfollow before buildApiUrl completes the url.
                    String url = com.talderex.frodo.network.Utils.buildApiUrl(true, String
                                .format("/user/%1$s/unfollow", userId));
                    HttpRequest.Builder<User> builder = new HttpRequest.Builder<User>().method(1)
                            .url(url).responseType(User.class);
                    // Listener and errorListener are set as fields on the builder rather than
                    // through chained calls.
                    builder.listener = listener;
                    builder.errorListener = errorListener;
                    if (!TextUtils.isEmpty("")) {
                        builder.param("source", "");
                    }
                    HttpRequest<User> request = builder.build();
                    // The button changes only in onSuccess, so it keeps its current state until
                    // the server answers.
                    FrodoApi.getInstance().submit(request);
                }
            });
        } else {
            mFollow.setBackgroundResource(
                    com.talderex.frodo.baseproject.R.drawable.btn_hollow_green_normal);
            mFollow.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_add_xs_green100),
                    null, null, null);
            mFollow.setText(com.talderex.frodo.baseproject.R.string.title_follow);
            mFollow.setTextColor(resources.getColor(com.talderex.frodo.baseproject.R.color.douban_green_10_percent_alpha));
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Context context = itemView.getContext();
                    if (item == null) {
                        return;
                    }

                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(itemView.getContext(), "search");
                        return;
                    }

                    // Unlike unfollow, following is also gated by
                    // PostContentHelper.canPostContent; when that returns false nothing is sent.
                    if (PostContentHelper.canPostContent(context)) {
                        Listener<User> listener = new Listener<User>() {
                            @Override
                            public void onSuccess(User user) {
                                item.isFollowed = user.followed;
                                if (boundItem == item) {
                                    updateFollowState(item);
                                }
                                // The follow event also records the hosting activity's uri, which
                                // is read by casting the row's context to BaseActivity.
                                trackFollowClick(itemView.getContext(), ((BaseActivity) itemView.getContext()).getActivityUri(), item.id);
                            }
                        };

                        ErrorListener errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        };
                        // Unlike unfollow, the follow request comes prebuilt from
                        // BaseApi.followUser and is then submitted the same way.
                        HttpRequest<User> request = BaseApi.followUser(item.id, "", listener, errorListener);
                        FrodoApi.getInstance().submit(request);
                    }
                }
            });
        }
    }

    /**
     * Posts a click_follow_user event whose JSON value carries source, user_id and uri; a
     * JSONException is only printed, so that event is dropped.
     */
    public static void trackFollowClick(Context context, String uri, String userId) {
        try {
            JSONObject values = new JSONObject();
            values.put("source", "search");
            values.put("user_id", userId);
            values.put("uri", uri);
            Tracker.trackEvent(context, "click_follow_user", values.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts click_unfollow_user with just user_id; unlike the follow event, it carries no source
     * or uri.
     */
    public static void trackUnfollowClick(Context context, String userId) {
        try {
            JSONObject values = new JSONObject();
            values.put("user_id", userId);
            Tracker.trackEvent(context, "click_unfollow_user", values.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
