/*
 * Binds the toolbar, header view and title container of a TopicHeaderToolBarLayout to its fields
 * and nulls them again. Every id is taken from the baseproject R class. A missing or mistyped view
 * makes binding fail at once. unbind throws on a second call.
 */
package com.talderex.frodo.fangorns.topic.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;

public class TopicHeaderToolBarLayout_ViewBinding implements Unbinder {
    private TopicHeaderToolBarLayout target;

    public TopicHeaderToolBarLayout_ViewBinding(TopicHeaderToolBarLayout target, View source) {
        this.target = target;

        // The toolbar id resolves through the imported baseproject R.
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", TitleCenterToolbar.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", NewTopicHeaderView.class);
        target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TopicHeaderToolBarLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mHeaderView = null;
        target.mTitleContainer = null;
    }
}
