package com.talderex.frodo.fangorns.note;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

/**
 * Error callback that returns true for every error and takes no other action.
 */
class UserHotEnablePresenter$3 implements ErrorListener
{
    final UserHotEnablePresenter presenter;

    UserHotEnablePresenter$3(UserHotEnablePresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public boolean onError(FrodoError error)
    {
        return true;
    }
}
