package com.talderex.frodo.baseproject.database;

import android.os.Bundle;

import com.talderex.frodo.fangorns.model.UserExtend;
import com.mcxiaoke.next.task.SimpleTaskCallback;

public class AutoCompleteController$10 extends SimpleTaskCallback
{

    final AutoCompleteController controller;

    /**
     * Moves the saved user to the front. Any earlier copy is removed first so the user appears
     * once.
     */
    public void onTaskSuccess(Object obj, Bundle bundle)
    {
        UserExtend extend = (UserExtend)obj;
        if (extend != null)
        {
            controller.users.remove(extend);
            controller.users.add(0, extend);
        }
    }

    public AutoCompleteController$10(AutoCompleteController controller)
    {
        super();
        this.controller = controller;
    }
}
