/*
 * Forwards a successful Session, together with the sign-in type given at construction, to an
 * OnSessionListener. Nothing is forwarded when the listener is null or the helper's activity is
 * finishing. It is the success counterpart to SessionErrorListener.
 */
package com.talderex.frodo.baseproject.login;

import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.network.Listener;

class SessionSuccessListener implements Listener<Session> {
    final DoubanLoginHelper helper;
    final DoubanLoginHelper.OnSessionListener listener;
    final SignInType type;

    SessionSuccessListener(DoubanLoginHelper helper, DoubanLoginHelper.OnSessionListener listener, SignInType type) {
        this.helper = helper;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onSuccess(Session session) {
        if (helper.activity.isFinishing()) {
            return;
        }

        if (listener != null) {
            listener.onSessionSuccess(session, type);
        }
    }
}
