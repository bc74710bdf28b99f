package com.talderex.frodo.baseproject.database;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.utils.LogUtils;

public class AutoCompleteController$7
    implements Runnable
{

    final AutoCompleteController controller;
    final String text;

    /**
     * Clears in-memory state, reloads from the database when logged in, and checks for a network
     * update only when `text` is non-empty. The reload is issued before the update check.
     */
    public void run()
    {
        controller.reset2();
        if (AutoCompleteController.DEBUG)
        {
            LogUtils.debug(AutoCompleteController.logTag, (new StringBuilder()).append("checkLoad() mUpdating=").append(controller.updating).append(" mInitializing=").append(controller.initializing).toString());
        }
        if (FrodoAccountManager.getInstance().isLogin())
        {
            controller.loadAutoComplete2(null);
        }
        if (!TextUtils.isEmpty(text))
        {
            controller.checkUpdate2(true);
        }
    }

    public AutoCompleteController$7(AutoCompleteController controller, String text)
    {
        this.controller = controller;
        this.text = text;
    }
}
