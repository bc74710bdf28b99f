/*
 * Inflates a group container layout and renders one group's member count and join button into
 * views that are either passed in or found in that container by tag. bindGroup picks one of four
 * looks: joined, request pending, apply for groups whose joinType is "R", or plain join. Only the
 * apply and join looks install a JoinClickListener, which forwards the Group to the listener
 * registered through setOnJoinButtonClickListener. The avatar, title and intro listeners each open
 * the group's uri.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;

public class BaseGroupView extends LinearLayout {

    @BindView(R.id.group_container)
    public LinearLayout mContainer;

    @BindView(R.id.title)
    public TextView mTitle;

    /**
     * Null until set; JoinClickListener reads it at click time, so it may be registered after
     * bindGroup has run.
     */
    OnJoinButtonClickListener joinButtonListener;

    public BaseGroupView(Context context) {
        this(context, null);
    }

    public BaseGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation attaches the layout to this view and must come before ButterKnife.bind, which
        // looks up mContainer and mTitle in it.
        LayoutInflater.from(getContext()).inflate(R.layout.joined_group_recommand_container, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Views passed as null are found in mContainer by tag: the action button by group.id, the
     * status by id plus joinType, and the description by id plus name. The container must hold
     * views tagged that way, or the calls below fail on a null view.
     */
    public final void bindGroup(final Group group, LinearLayout btnGroupAction,
                          TextView tvGroupStatus, TextView tvGroupDesc) {

        if(btnGroupAction == null) {
            btnGroupAction =  (LinearLayout) mContainer.findViewWithTag(group.id);
        }
        if(tvGroupStatus == null) {
            tvGroupStatus = (TextView) mContainer.findViewWithTag(group.id+group.joinType);
        }
        if(tvGroupDesc == null) {
            tvGroupDesc = (TextView) mContainer.findViewWithTag(group.id+group.name);
        }

        // Counts above 10000 are shown in whole ten-thousands rounded down, e.g. 25300 gives "2";
        // exactly 10000 still uses the plain count.
        if (group.memberCount > 10000) {
            int groupNumber = group.memberCount / 10000;
            tvGroupDesc.setText(getContext().getString(R.string.group_chat_numbers_ten_thousand,
                    String.valueOf(groupNumber)));
        } else {
            tvGroupDesc.setText(getContext().getString(R.string.group_chat_numbers_simple,
                    String.valueOf(group.memberCount)));
        }

        if (group.isGroupMember()) {
            // A member gets the grey "joined" look with clicks removed.
            showJoinedState(btnGroupAction, tvGroupStatus);
        } else {
            // 1005: already applied, 1000: not a member
            if (group.memberRole == Group.MEMBER_ROLE_MEMBER_REQUESTED_WAIT_FOR_ADMIN) {
                tvGroupStatus.setText(R.string.group_action_applyed_button);
                btnGroupAction.setBackgroundResource(R.drawable.transparent);
                tvGroupStatus.setTextColor(getResources().
                        getColor(R.color.group_ref_comment_medium_gray));
                // A pending request is shown greyed out and cannot be clicked again.
                btnGroupAction.setOnClickListener(null);
            } else if (group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER
                    && TextUtils.equals("R", group.joinType)) {
                // A non-member of a group whose joinType is "R" gets the green apply button, which
                // reports the click through the same join listener.
                btnGroupAction.setBackgroundResource(R.drawable.btn_solid_green);
                tvGroupStatus.setText(R.string.group_action_apply_button);
                tvGroupStatus.setTextColor(getResources().
                        getColor(R.color.white));
                btnGroupAction.setOnClickListener(new JoinClickListener(this, group));
            } else if (group.memberRole == Group.MEMBER_ROLE_NOT_MEMBER) {
                // A plain non-member gets the green join button. A role that matches none of these
                // branches leaves the button and status views as they already were.
                btnGroupAction.setBackgroundResource(R.drawable.btn_solid_green);
                tvGroupStatus.setText(R.string.group_action_join_button);
                tvGroupStatus.setTextColor(getResources().
                        getColor(R.color.white));
                btnGroupAction.setOnClickListener(new JoinClickListener(this, group));
            }
        }
    }

    private void showJoinedState(View view, TextView tvJoinStatus) {
        tvJoinStatus.setText(R.string.title_group_action_joined);
        view.setBackgroundResource(R.drawable.transparent);
        tvJoinStatus.setTextColor(getResources().
                getColor(R.color.group_ref_comment_medium_gray));
        view.setOnClickListener(null);
    }

    public interface OnJoinButtonClickListener {

        /**
         * JoinClickListener passes the bound Group object as the tag.
         */
        void onJoinButtonClick(Object tag);
    }

    public void setOnJoinButtonClickListener(OnJoinButtonClickListener joinButtonListener) {
        this.joinButtonListener = joinButtonListener;
    }

    /**
     * The avatar, title and intro listeners behave identically: each opens group.uri with the
     * view's context.
     */
    public static class AvatarClickListener implements View.OnClickListener {

        final BaseGroupView groupView;
        final Group group;

        public AvatarClickListener(BaseGroupView groupView, Group group) {
            this.groupView = groupView;
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            Utils.openUriWithFallback(groupView.getContext(), group.uri);
        }
    }

    public static class TitleClickListener implements View.OnClickListener {

        final BaseGroupView groupView;
        final Group group;

        public TitleClickListener(BaseGroupView groupView, Group group) {
            this.groupView = groupView;
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            Utils.openUriWithFallback(groupView.getContext(), group.uri);
        }
    }

    public static class IntroClickListener implements View.OnClickListener {

        final BaseGroupView groupView;
        final Group group;

        public IntroClickListener(BaseGroupView groupView, Group group) {
            this.groupView = groupView;
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            Utils.openUriWithFallback(groupView.getContext(), group.uri);
        }
    }

    public static class JoinClickListener implements View.OnClickListener {

        final BaseGroupView groupView;
        final Group group;

        public JoinClickListener(BaseGroupView groupView, Group group) {
            this.groupView = groupView;
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            // Checks membership again at click time and does nothing when no listener is
            // registered.
            if ((groupView.joinButtonListener != null) && (!group.isGroupMember())) {
                groupView.joinButtonListener.onJoinButtonClick(group);
            }
        }
    }
}
