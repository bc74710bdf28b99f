/*
 * Shows one group result in the search list and lets the user join or apply from the row. bindItem
 * casts the item to SearchGroupItem, fills the cover, title, member count, abstract and type
 * label, then calls updateJoinButton, which picks the button state from isGroupMember and canJoin.
 * Tapping an enabled button checks login and posting rights, then submits a join request at once,
 * prompts for phone binding, or opens an apply dialog that collects a reason first. Both request
 * paths share the joinAction and applyDialog fields. On success they write the returned memberRole
 * back into the item and redraw the button.
 */
package com.talderex.frodo.search.holder;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.NewSearchApi;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchGroupItem;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class GroupSearchResultHolder extends SearchResultBaseHolder {
    @BindView(R.id.cover)
    CircleImageView cover;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.card_title)
    TextView cardTitle;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.abstract_str)
    TextView abstractStr;
    @BindView(R.id.join)
    TextView join;

    /**
     * Set before each join request and read again in its success callback to pick the toast and
     * decide whether to post the bus event; both request paths write it, so a later tap overwrites
     * the value an earlier pending request will read.
     */
    String joinAction;
    /**
     * The apply dialog last built for this holder; success callbacks dismiss it only if it is
     * still showing and then set it to null.
     */
    AlertDialog applyDialog;

    private static final int layoutRes = R.layout.list_item_new_search_result_group;

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches item views itself.
     */
    public static GroupSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(layoutRes, parent, false);
        return new GroupSearchResultHolder(convertView);
    }

    @Override
    public final void bindItem(BaseSearchItem baseItem, int position) {
        // Throws ClassCastException if any item other than a SearchGroupItem is routed to this
        // holder.
        final SearchGroupItem item = (SearchGroupItem) baseItem;
        super.bindItem(item, position);
        // The abstract is hidden when descAbstract is null or empty, so a recycled row never shows
        // the previous item's text.
        if (TextUtils.isEmpty(item.descAbstract)) {
            abstractStr.setVisibility(View.GONE);
        } else {
            abstractStr.setVisibility(View.VISIBLE);
            abstractStr.setText(item.descAbstract);
        }

        // The member line shows only for a positive count; for example, memberCount 0 hides it and
        // 12 shows the group_members string formatted with 12.
        if (item.memberCount > 0) {
            cardTitle.setVisibility(View.VISIBLE);
            cardTitle.setText(Res.getFormattedString(R.string.group_members, item.memberCount));
        } else {
            cardTitle.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so a recycled row opens the current item's uri;
        // setting itemClicked and recolouring the title right away gives the visited look without
        // a rebind.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                item.itemClicked = true;
                applyTextColor(title, item.itemClicked);
                trackClick(item);
            }
        });

        // The colour is applied on every bind from item.itemClicked, so a recycled row does not
        // keep the previous item's visited colour.
        applyTextColor(title, item.itemClicked);
        title.setText(Utils.highlightKeyword(context, item.name));
        cardTitle.setText(Res.getFormattedString(R.string.group_members, item.memberCount));
        // Falls back to the avatar when coverUrl is null or empty.
        String imageUrl = item.coverUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = item.avatar;
        }
        ImageLoaderManager.load(imageUrl).into(cover, null);
        type.setText(item.typeName);
        // exposureEnabled comes from the base holder and only decides whether the type label is
        // visible.
        type.setVisibility(exposureEnabled ? View.VISIBLE : View.GONE);

        updateJoinButton(item);
    }

    private GroupSearchResultHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Puts the button in one of three states: member (joined text, no click), joinable (hollow
     * green button with a click handler), or another role (grey status text, no click). It is
     * called from bindItem and again from success callbacks after memberRole changes. Each branch
     * sets background, icon, colour and listener, so a recycled row does not keep the previous
     * item's button.
     */
    private void updateJoinButton(final SearchGroupItem item) {
        if (item == null) {
            join.setVisibility(View.GONE);
            return;
        }

        join.setVisibility(View.VISIBLE);
        if (item.isGroupMember()) {
            join.setBackgroundResource(com.talderex.frodo.baseproject.R.color.transparent);
            join.setCompoundDrawablesWithIntrinsicBounds(AppContext.getApplication().getResources().getDrawable(R.drawable.ic_done_xs_black25), null, null, null);
            join.setText(R.string.joined);
            join.setTextColor(AppContext.getApplication().getResources().getColor(com.talderex.frodo.baseproject.R.color.common_info_color));
            join.setOnClickListener(null);
        } else if (canJoin(item)) {
            join.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.btn_hollow_green);
            join.setCompoundDrawablesWithIntrinsicBounds(AppContext.getApplication().getResources().getDrawable(R.drawable.ic_add_xs_green100), null, null, null);
            // Join type R gets the apply label because its tap opens the reason dialog below; the
            // other joinable types get the plain join label.
            if (TextUtils.equals("R", item.joinType)) {
                join.setText(R.string.group_apply);
            } else {
                join.setText(R.string.join);
            }
            join.setTextColor(AppContext.getApplication().getResources().getColor(com.talderex.frodo.baseproject.R.color.douban_green_10_percent_alpha));
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }
                    // Without a login the tap only opens login with the source search, and the
                    // user must tap again after logging in.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(itemView.getContext(), "search");
                        return;
                    }
                    // A false result ends the tap without sending any request.
                    if (!PostContentHelper.canPostContent(itemView.getContext())) {
                        return;
                    }
                    // Join types A and M submit straight away with no reason; M also needs the
                    // current user to have a bound phone.
                    if (TextUtils.equals(item.joinType, "A")
                            || TextUtils.equals(item.joinType, "M")) {
                        User user = FrodoAccountManager.getInstance().getUser();
                        // For M without a bound phone, the user is offered phone binding instead
                        // of a join; the bind action casts context, so context must be an Activity
                        // here.
                        if (TextUtils.equals(item.joinType, "M") && !user.isPhoneBound) {
                            new AlertDialog.Builder(context)
                                    .setTitle(com.talderex.frodo.baseproject.R.string.title_bind_phone)
                                    .setMessage(R.string.msg_dialog_bind_phone)
                                    .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            DoubanLoginHelper.openBindPhone((Activity)context, 0);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(R.string.bind_phone_cancel, null)
                                    .create()
                                    .show();
                            return;
                        }
                        // Assigned per request because the field outlives this tap and is read
                        // again in onSuccess.
                        joinAction = "join";
                        if ("R".equalsIgnoreCase(item.joinType)) {
                            joinAction = "request_join";
                        }
                        // The request targets the path component of the item's uri; the null third
                        // argument means no apply reason is sent on this route.
                        HttpRequest.Builder<Group> request = NewSearchApi.joinGroup(Uri.parse(item.uri).getPath(), joinAction, null);
                        request.listener = new Listener<Group>() {
                            @Override
                            public void onSuccess(Group group) {
                                if (applyDialog != null && applyDialog.isShowing()) {
                                    applyDialog.dismiss();
                                }
                                applyDialog = null;
                                if (TextUtils.equals("join", joinAction)) {
                                    Toaster.showTextRes(context, R.string.toast_join_success, this);
                                } else if (TextUtils.equals("request_join", joinAction)) {
                                    Toaster.showTextRes(context, R.string.toast_request_join_success, this);
                                }
                                // Copies the server's memberRole into the item, so the redraw and
                                // any later bind of this item show the new state.
                                item.memberRole = group.memberRole;
                                updateJoinButton(item);

                                // Only a direct join posts bus event 1083 with the group and its
                                // id; a request_join posts nothing.
                                if (TextUtils.equals("join", joinAction)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("group", group);
                                    bundle.putString("group_id", group.id);
                                    BusProvider.getBus().post(new BusProvider.BusEvent(
                                            1083, bundle));
                                }
                            }
                        };
                        // Returns false for every error and changes no state, so the button stays
                        // joinable for another tap.
                        request.errorListener = new ErrorListener() {
                            @Override
                            public boolean onError(FrodoError error) {
                                return false;
                            }
                        };
                        // The join_group event is tracked right after submit, before the server
                        // answers, so it counts attempts rather than successes; a JSON failure is
                        // only printed.
                        request.submit();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("group_id", item.id);
                            jsonObject.put("source", "search");
                            Tracker.trackEvent(AppContext.getApplication(), "join_group", jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(item.joinType, "R")) {
                        View container = LayoutInflater.from(context).inflate(R.layout.view_group_chat_apply, null);
                        TextView groupName = (TextView) container.findViewById(R.id.message);
                        groupName.setText(item.name);
                        final EditText text = (EditText) container.findViewById(R.id.input);
                        // Kept in applyDialog so the success callback can dismiss it if it is
                        // still showing when the response arrives.
                        applyDialog = new AlertDialog.Builder(context)
                                .setTitle(R.string.join_group_apply)
                                .setView(container)
                                .setPositiveButton(R.string.action_apply, null)
                                .setNegativeButton(R.string.cancel, null)
                                .create();
                        // The positive button is wired on show so invalid input keeps the dialog open
                        applyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {

                                // getButton returns the button only once the dialog is shown, so
                                // the handler is attached inside onShow.
                                applyDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The trimmed reason must be 1 to 99 characters; for
                                        // example "  hi " becomes "hi" (length 2) and passes, 100
                                        // or more shows the length hint, and empty shows the
                                        // not-empty hint, with the dialog left open in both
                                        // failure cases.
                                        String s = text.getText().toString().trim();
                                        if (s.length() >= 100) {
                                            Toaster.showAltText(context, Res.getFormattedString(R.string.hint_apply_group_length, 100), this);
                                            return;
                                        }

                                        if (s.length() == 0) {
                                            Toaster.showAltTextRes(context, R.string.hint_apply_group_can_not_empty, this);
                                            return;
                                        }

                                        // This branch is entered only when joinType equals R, so
                                        // joinAction always ends as request_join, and success
                                        // shows the request toast and posts no bus event.
                                        joinAction = "join";
                                        if ("R".equalsIgnoreCase(item.joinType)) {
                                            joinAction = "request_join";
                                        }
                                        // Unlike the direct path, the trimmed reason goes in as
                                        // the third argument.
                                        HttpRequest.Builder<Group> request = NewSearchApi.joinGroup(Uri.parse(item.uri).getPath(), joinAction, s);
                                        request.listener = new Listener<Group>() {
                                            @Override
                                            public void onSuccess(Group group) {
                                                if (applyDialog != null && applyDialog.isShowing()) {
                                                    applyDialog.dismiss();
                                                }
                                                applyDialog = null;
                                                if (TextUtils.equals("join", joinAction)) {
                                                    Toaster.showTextRes(context, R.string.toast_join_success, this);
                                                } else if (TextUtils.equals("request_join", joinAction)) {
                                                    Toaster.showTextRes(context, R.string.toast_request_join_success, this);
                                                }
                                                item.memberRole = group.memberRole;
                                                updateJoinButton(item);

                                                if (TextUtils.equals("join", joinAction)) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("group", group);
                                                    bundle.putString("group_id", group.id);
                                                    BusProvider.getBus().post(new BusProvider.BusEvent(1083, bundle));
                                                }

                                            }
                                        };
                                        request.errorListener = new ErrorListener() {
                                            @Override
                                            public boolean onError(FrodoError error) {
                                                return false;
                                            }
                                        };
                                        request.submit();
                                        // Tracked at submit time, as in the direct path.
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("group_id", item.id);
                                            jsonObject.put("source", "search");
                                            Tracker.trackEvent(AppContext.getApplication(), "join_group", jsonObject.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // The dialog closes as soon as the request is sent; when
                                        // success arrives later, its isShowing check skips the
                                        // dismiss and only clears the field.
                                        applyDialog.dismiss();
                                    }
                                });
                            }
                        });
                        applyDialog.show();
                    } else if ("I".equalsIgnoreCase(item.joinType)) {
                        Toaster.showAltTwoTextRes(context, R.string.message_need_invited, AppContext.getApplication());
                    }
                }
            });
        } else {
            // Other roles get grey status text and no click handler; the invited and banned roles
            // also drop the check icon.
            join.setBackgroundResource(com.talderex.frodo.baseproject.R.color.transparent);
            join.setCompoundDrawablesWithIntrinsicBounds(AppContext.getApplication().getResources().getDrawable(R.drawable.ic_done_xs_black25), null, null, null);
            join.setOnClickListener(null);
            join.setTextColor(AppContext.getApplication().getResources().getColor(com.talderex.frodo.baseproject.R.color.common_info_color));
            if (item.memberRole == SearchGroupItem.MEMBER_ROLE_MEMBER_INVITED_WAIT_FOR_ADMIN) {
                join.setText(R.string.group_member_status_hint_invited_wait_for_admin);
            } else if (item.memberRole == SearchGroupItem.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN) {
                join.setText(R.string.group_member_status_hint_requested_wait_for_admin);
            } else if (item.memberRole == SearchGroupItem.MEMBER_ROLE_MEMBER_INVITED) {
                join.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                join.setText(R.string.title_group_action_accept_invite);
            } else if (item.memberRole == SearchGroupItem.MEMBER_ROLE_MEMBER_BANNED) {
                join.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                join.setText(R.string.group_member_status_hint_banned);
            }
        }
    }

    private static boolean canJoin(SearchGroupItem item) {
        switch (item.memberRole) {
            case SearchGroupItem.MEMBER_ROLE_NOT_MEMBER:
                // Non-members can join or apply for the join types R, A and M
                if (TextUtils.equals("R", item.joinType) || TextUtils.equals("A", item.joinType)
                        || TextUtils.equals("M", item.joinType)) {
                    return true;
                }
                if (TextUtils.equals(item.type, "R")) {
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}
