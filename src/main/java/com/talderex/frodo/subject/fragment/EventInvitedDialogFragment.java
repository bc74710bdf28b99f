/*
 * A dialog that shows a user's name and avatar for an event invitation, with a confirm button.
 * newInstance stores the event id and user in the arguments. onCreateDialog makes the window
 * titleless, full width and transparent. onActivityCreated reads the arguments and fills the
 * views, and dismisses at once when there is no user. Confirm closes the dialog, submits a
 * read-invite request for the event id and records a tracking event.
 */
package com.talderex.frodo.subject.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInvitedDialogFragment extends DialogFragment {


    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.confirm)
    TextView mConfirm;

    private User user;
    private String eventId;

    public EventInvitedDialogFragment() {
    }

    public static EventInvitedDialogFragment newInstance(String id, User user) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putParcelable("user", user);
        EventInvitedDialogFragment fragment = new EventInvitedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_invited_dialog, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        // 设置背景透明
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setWindowAnimations(R.style.InviteDialogAnimation);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the arguments are present, as newInstance always sets them.
        user = getArguments().getParcelable("user");
        eventId = getArguments().getString("id");
        // Without a user the dialog closes immediately, and the return keeps the name and avatar
        // views unfilled.
        if (user == null) {
            dismiss();
            return;
        }

        mName.setText(user.name);
        ImageLoaderManager.loadDefaultAvatar(user.avatar).fit().centerInside().tag(this).into(mAvatar, null);
    }

    /**
     * The binding class routes clicks on the confirm view here.
     */
    @OnClick
    void onClickOnConfirm() {
        // The dialog is dismissed before the request is sent, so it closes whatever the request's
        // outcome.
        dismiss();

        HttpRequest.Builder builder = SubjectApi.sendReadInvite(eventId);
        builder.body = this;
        builder.submit();

        // JSONException can only come from put; it is printed and does not affect the request
        // already submitted.
        try {
            JSONObject data = new JSONObject();
            data.put("event_id", eventId);
            Tracker.trackEvent(getContext(), "click_tongcheng_invite", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the fragment with a plain transaction instead of calling the superclass show; commit is
     * applied asynchronously and throws if the host's state has already been saved.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }

}
