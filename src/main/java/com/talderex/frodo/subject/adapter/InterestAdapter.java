/*
 * Base for interest list adapters that records whether the list's owner is the logged-in user.
 * isOwner stays false with the one-argument constructor, or when nobody is logged in.
 */
package com.talderex.frodo.subject.adapter;

import android.content.Context;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;

public abstract class InterestAdapter<T> extends BaseArrayAdapter<T> {
    protected boolean isOwner;

    public InterestAdapter(Context context) {
        super(context);
    }

    public InterestAdapter(Context context, String ownerId) {
        super(context);
        this.isOwner = FrodoAccountManager.getInstance().isLogin()
                && FrodoAccountManager.getInstance().getUserId().equals(ownerId);
    }
}
