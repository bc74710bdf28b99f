package com.talderex.frodo.group.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class GroupTopicActivity$5 implements ErrorListener {
    final GroupTopicActivity this$0;

    GroupTopicActivity$5(GroupTopicActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public boolean onError(FrodoError error) {
        // While finishing, returning true consumes the error. Otherwise it is left unconsumed.
        if (this.this$0.isFinishing()) {
            return true;
        }
        return false;
    }
}
