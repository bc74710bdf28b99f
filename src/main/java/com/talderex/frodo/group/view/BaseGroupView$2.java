package com.talderex.frodo.group.view;

import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Group;

/**
 * Click handler that opens the captured group's uri with fallback, using the captured view's
 * context.
 */
public class BaseGroupView$2 implements View.OnClickListener {

    final BaseGroupView val$groupView;
    final Group val$group;

    public BaseGroupView$2(BaseGroupView argBaseGroupView, Group paramGroup) {
        val$groupView = argBaseGroupView;
        val$group = paramGroup;
    }

    @Override
    public void onClick(View view) {
        // The group is read at click time, so its uri is the one current then.
        Utils.openUriWithFallback(val$groupView.getContext(), val$group.uri);
    }
}
