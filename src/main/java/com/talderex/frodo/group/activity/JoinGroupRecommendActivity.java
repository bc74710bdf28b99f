/*
 * Shows a bottom sheet after a group join or join request, giving the user's status and listing
 * related groups they can join next. When the sheet is inflated, the group id and join type come
 * from the launch intent. The join type picks the status text, and a request for up to 8 related
 * groups fills the group panel through showRecommendGroups. A join tap on the panel either opens
 * the apply dialog or calls sendJoinRequest straight away, and each successful reply goes to
 * handleJoinResult. The bus is registered in onCreate and unregistered in onDestroy, so bus events
 * of type 1085 that carry a group also reach handleJoinResult.
 */
package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.view.BaseGroupView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import java.util.List;

public class JoinGroupRecommendActivity extends BaseBottomSheetActivity {

    /**
     * Filled from the "group_id" extra in inflateBottomSheetContent and used as the anchor for the
     * related-groups request.
     */
    private String groupId;
    /**
     * Filled from the "group_join_type" extra; it only chooses the status text and has no effect
     * on join requests for recommended groups.
     */
    private String joinType;
    /**
     * Null until showApplyDialog first runs; sendJoinRequest dismisses it on success only while it
     * is showing, so a direct join with no dialog is also handled.
     */
    AlertDialog applyDialog;
    @BindView(R.id.close)
    View mClose;
    @BindView(R.id.waiting_text)
    TextView mWaitingText;
    @BindView(R.id.recommend_text)
    TextView mRecommendText;
    @BindView(R.id.divider)
    View mDivider;
    @BindView(R.id.group_panel)
    BaseGroupView mGroupPanel;
    /**
     * Created with its progress state showing and hidden by showRecommendGroups once a
     * related-groups response arrives, even if that response is empty.
     */
    FooterView footerView;

    /**
     * The extra keys written here must match the ones read in inflateBottomSheetContent; a null
     * type falls through to the generic "submitted" text.
     */
    public static void launch(Activity activity, String groupId, String type) {
        Intent i = new Intent(activity, JoinGroupRecommendActivity.class);
        i.putExtra("group_id", groupId);
        i.putExtra("group_join_type", type);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onEventMainThread receives bus events; onDestroy undoes it.
        BusProvider.getBus().register(this);
    }

    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.activity_join_group_recommend, container);
        // Binding has to follow the inflate because the bound views only exist in the inflated
        // content; until then every @BindView field is null.
        ButterKnife.bind(this);

        groupId = getIntent().getStringExtra("group_id");
        joinType = getIntent().getStringExtra("group_join_type");

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bottomSheetContainer.setBackgroundColor(getResources().getColor(android.R.color.white));

        // Requests the first page (start 0, count 8) of groups related to groupId.
        HttpRequest.Builder builder = GroupApi.getRelatedGroups(0, 8, groupId, null);
        builder.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                // The reply can arrive after the sheet was closed, so a finishing activity or a
                // null body is ignored.
                if (isFinishing() || groups == null) {
                    return;
                }
                showRecommendGroups(JoinGroupRecommendActivity.this, groups);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Failures are dropped here, which leaves the recommendation text hidden and the
                // footer still in its progress state.
                return true;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);

        footerView = new FooterView(this);
        footerView.showProgress();

        // Only Group objects whose memberRole is not-member trigger an action: join type "R" opens
        // the apply dialog, and any other type sends the request at once with a null message. Taps
        // on groups the user already belongs to are tracked and then ignored.
        mGroupPanel.setOnJoinButtonClickListener(new BaseGroupView.OnJoinButtonClickListener() {
            @Override
            public final void onJoinButtonClick(Object groupColl) {
                if (groupColl == null) {
                    return;
                }
                if (groupColl instanceof Group) {
                    Group group = (Group) groupColl;
                    // Tracking happens before the role check, so taps on already-joined groups are
                    // counted too.
                    Tracker.trackEvent(JoinGroupRecommendActivity.this, "click_apply_rec", "group");
                    if (group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER &&
                            TextUtils.equals("R", group.joinType)) {
                        showApplyDialog(JoinGroupRecommendActivity.this, group);
                    } else if (group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER) {
                        sendJoinRequest(JoinGroupRecommendActivity.this, group, null);
                    }
                }
            }
        });

        // "A" gives the joined text and "R" gives the waiting-for-review text; anything else,
        // including "M" or a missing extra, gives the plain "submitted" text.
        if (TextUtils.equals("A", joinType)) {
            mWaitingText.setText(R.string.joined_group_success);
        } else if (TextUtils.equals("R", joinType)) {
            mWaitingText.setText(R.string.apply_is_submit_and_waiting_for_review);
        } else {
            mWaitingText.setText(R.string.apply_is_submit);
        }
        // Stays hidden until showRecommendGroups finds at least one related group.
        mRecommendText.setVisibility(View.GONE);

        StatusbarUtil.setStatusBarDark(this);
    }

    /**
     * Only events of type 1085 are handled; a null event or an event with no "group" parcelable in
     * its extras is skipped.
     */
    public void onEventMainThread(BusProvider.BusEvent be) {
        if (be == null) {
            return;
        }

        if (be.type == 1085) {
            Group group = be.extras.getParcelable("group");
            if (group == null) {
                return;
            }
            handleJoinResult(group);
        }
    }

    /**
     * Rebinds the panel with the updated group, passing no row views, and then picks a toast. The
     * waiting-for-admin role is checked first, so that case gets the request toast and not the
     * join toast; any other non-member role gets no toast.
     */
    final void handleJoinResult(Group group) {
        mGroupPanel.bindGroup(group, null, null, null);
        if (group.memberRole == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN) {
            Toaster.showTextRes(this, R.string.toast_request_join_success, this);
        } else if (group.isGroupMember()) {
            Toaster.showTextRes(this, R.string.toast_join_success, this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the bus stops delivering to this activity before
        // it is torn down.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * The dialog shows the group name as its message and takes a free-text reason. The positive
     * button is created with a null listener, and its click handler is replaced in onShow, so
     * tapping Apply does not close the dialog on its own. The dialog stays open through failed
     * validation and failed requests, and sendJoinRequest closes it only on success.
     */
    static void showApplyDialog(final JoinGroupRecommendActivity activity, final Group group) {
        final String title;
        title = group.name;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_group_chat_apply, null);
        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setText(title);
        final EditText text = (EditText) contentView.findViewById(R.id.input);
        activity.applyDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.title_group_applications)
                .setView(contentView)
                .setPositiveButton(R.string.action_apply, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        activity.applyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton only returns the button once the dialog has been shown, which is why
                // this is done in the show listener.
                Button btn = activity.applyDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = text.getText().toString().trim();
                        // The trimmed input must be 1 to 99 characters. For example, 100
                        // characters produce the length toast with 100 filled in; "   " trims to
                        // empty and produces the empty toast; "  hi " becomes "hi" and is sent.
                        if (input.length() >= 100) {
                            Toaster.showAltText(activity, activity.getString(R.string.hint_apply_group_length, 100), this);
                        } else if (input.length() == 0) {
                            Toaster.showAltTextRes(activity,
                                    R.string.hint_apply_group_can_not_empty, this);
                        } else {
                            sendJoinRequest(activity, group, input);
                        }
                    }
                });
            }
        });
        activity.applyDialog.show();
    }

    static void sendJoinRequest(final JoinGroupRecommendActivity activity, Group group, String message) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        String joinType = group.joinType;
        String vote = null;
        if (TextUtils.equals("A", joinType)) {
            vote = "join";
        } else if (TextUtils.equals("R", joinType)) {
            vote = "request_join";
        } else if (TextUtils.equals("M", joinType)) {
            vote = "join";
        }
        HttpRequest.Builder builder = GroupApi.joinGroup(Uri.parse(group.uri).getPath(), vote, message);
        builder.listener = new Listener<Group>() {
            @Override
            public void onSuccess(Group group) {
                // The reply can arrive after the sheet has closed, so a finishing activity is
                // ignored.
                if (activity.isFinishing()) {
                    return;
                }

                activity.handleJoinResult(group);
                // The dialog is dismissed only after success, so a failed request keeps the typed
                // reason in place for a retry.
                if (activity.applyDialog != null && activity.applyDialog.isShowing()) {
                    activity.applyDialog.dismiss();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Returns false here, while the related-groups listener returns true.
                return false;
            }
        };
        builder.tag = activity;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Hides the footer first so its progress ends even when the result is empty. A null or empty
     * list returns before the recommendation text and divider are shown. Otherwise it sets the
     * panel title and adds one inflated row per group to the panel's container.
     */
    static void showRecommendGroups(final JoinGroupRecommendActivity activity, final Groups relatedGroups) {
        activity.footerView.hide();
        if (relatedGroups == null || relatedGroups.groups == null || relatedGroups.groups.size() == 0) {
            return;
        }
        activity.mRecommendText.setVisibility(View.VISIBLE);
        activity.mDivider.setVisibility(View.VISIBLE);
        BaseGroupView mGroupView = activity.mGroupPanel;
        List<Group> groups = relatedGroups.groups;
        if (groups != null && groups.size() != 0) {
            mGroupView.mTitle.setText(mGroupView.getContext().getString(R.string.title_group_recommend,
                    mGroupView.getContext().getString(R.string.title_group_options)));
            for (Group g : groups) {
                mGroupView.mContainer.setVisibility(View.VISIBLE);
                View v = LayoutInflater.from(mGroupView.getContext()).inflate(R.layout.item_join_group_recommend, mGroupView, false);
                ImageView avatar = v.findViewById(R.id.avatar);
                TextView title = v.findViewById(R.id.title);
                TextView memberCount = v.findViewById(R.id.member_count);
                LinearLayout joinButtonLayout = v.findViewById(R.id.join_button_layout);
                TextView joinButton = v.findViewById(R.id.join_button);
                TextView intro = v.findViewById(R.id.intro);

                // The row views are tagged with strings built by concatenation, such as id "42"
                // with join type "R" giving "42R", or id "42" with name "Books" giving "42Books".
                joinButtonLayout.setTag(g.id);
                joinButton.setTag(g.id + g.joinType);
                memberCount.setTag(g.id + g.name);
                avatar.setVisibility(View.VISIBLE);
                // A group with an avatar URL loads it fitted and center-cropped; otherwise the
                // default drawable is resized to the avatar dimension and centered inside.
                if (!TextUtils.isEmpty(g.avatar)) {
                    ImageLoaderManager.load(g.avatar).fit().centerCrop().into(avatar, null);
                } else {
                    ImageLoaderManager.loadResource(R.drawable.ic_groupchat_default).resizeDimen(R.dimen.avatar_group_chat, R.dimen.avatar_group_chat)
                            .centerInside().into(avatar, null);
                }
                avatar.setOnClickListener(new BaseGroupView.AvatarClickListener(mGroupView, g));

                title.setOnClickListener(new BaseGroupView.TitleClickListener(mGroupView, g));

                intro.setOnClickListener(new BaseGroupView.IntroClickListener(mGroupView, g));

                title.setText(g.name);
                if (!TextUtils.isEmpty(g.desc)) {
                    intro.setVisibility(View.VISIBLE);
                    intro.setText(g.desc);
                } else {
                    intro.setVisibility(View.GONE);
                }
                // Passes this row's join layout, join button and member count view so the panel
                // fills them for group g.
                mGroupView.bindGroup(g, joinButtonLayout,joinButton, memberCount);

                joinButtonLayout.setOnClickListener(new BaseGroupView.JoinClickListener(mGroupView, g));
                mGroupView.mContainer.addView(v);
            }
        }
    }

}
