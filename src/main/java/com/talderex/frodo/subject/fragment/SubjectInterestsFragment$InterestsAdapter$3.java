package com.talderex.frodo.subject.fragment;

import android.animation.Animator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.subject.model.Interest;

/**
 * A tap on an interest's vote icon: plays the vote animation in place of the icon and sends the
 * vote. Signing in comes first.
 */
class SubjectInterestsFragment$InterestsAdapter$3 implements View.OnClickListener {
    final SubjectInterestsFragment.InterestsAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final Interest interest;
    /** The animation's listener; it removes itself when the animation ends. */
    final Animator.AnimatorListener[] counts = new Animator.AnimatorListener[1];

    SubjectInterestsFragment$InterestsAdapter$3(SubjectInterestsFragment.InterestsAdapter adapter,
                                                RecyclerView.ViewHolder holder, Interest interest) {
        this.adapter = adapter;
        this.holder = holder;
        this.interest = interest;
    }

    @Override
    public void onClick(View v) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(adapter.context, "subject");
            return;
        }
        SubjectInterestsFragment.ListItemViewHolder itemHolder = (SubjectInterestsFragment.ListItemViewHolder) holder;
        counts[0] = new SubjectInterestsFragment$InterestsAdapter$3$1(this);
        itemHolder.voteTextView.addAnimatorListener(counts[0]);
        itemHolder.voteTextView.playAnimation();
        adapter.vote(itemHolder, interest);
    }
}
