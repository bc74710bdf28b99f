package com.talderex.frodo.baseproject.database;

import android.text.TextUtils;

import com.talderex.frodo.fangorns.model.UserExtend;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;

import java.util.Iterator;
import java.util.concurrent.Callable;

public class AutoCompleteController$9
    implements Callable
{

    final AutoCompleteController controller;
    final String id;

    /**
     * Looks up `id` in the in-memory list and stores that user as a recent entry. Returns null
     * when no user matches.
     */
    public Object call()
    {
        for (Iterator iterator = controller.users.iterator(); iterator.hasNext();)
        {
            UserExtend userextend = (UserExtend)iterator.next();
            if (TextUtils.equals(id, userextend.id))
            {
                if (AutoCompleteController.DEBUG)
                {
                    LogUtils.debug(AutoCompleteController.logTag, (new StringBuilder()).append("saveRecent.call() user=").append(userextend).toString());
                }
                UserDB db = controller.db;
                if (UserDB.DEBUG)
                {
                    LogUtils.debug(UserDB.TAG, "putAutoCompleteRecent user=" + userextend);
                }
                // The key is "auto_complete_recent_user_" plus the id, so kv_store's unique key
                // replaces the user's earlier recent entry rather than adding another.
                db.putEntry2(String.format("%s_%s", "auto_complete_recent_user", userextend.id),
                        GsonHelper.getGson().toJson(userextend), "auto_complete_recent_user");
                return userextend;
            }
        }

        return null;
    }

    public AutoCompleteController$9(AutoCompleteController controller, String id)
    {
        this.controller = controller;
        this.id = id;
    }
}
