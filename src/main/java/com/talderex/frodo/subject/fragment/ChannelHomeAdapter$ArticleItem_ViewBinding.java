/*
 * Connects the plain article row's views to ChannelHomeAdapter.ArticleItem and releases them
 * later. super(target, source) runs first so the BaseHolder binding sets createTime, and the six
 * lookups here then fill the row's own fields. unbind reverses this, nulling the six fields before
 * super.unbind clears createTime.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.CommonArticleView;
import com.talderex.frodo.subject.R;

public class ChannelHomeAdapter$ArticleItem_ViewBinding extends ChannelHomeAdapter$BaseHolder_ViewBinding {
    private ChannelHomeAdapter.ArticleItem target;

    public ChannelHomeAdapter$ArticleItem_ViewBinding(ChannelHomeAdapter.ArticleItem target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view has the wrong class, and
        // the message names the quoted field, so item_channel_article must hold all six views.
        target.topConatiner = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topConatiner'", RelativeLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.articleLayout = Utils.findRequiredViewAsType(source, R.id.article_layout, "field 'articleLayout'", CommonArticleView.class);
        target.ugcCount = Utils.findRequiredViewAsType(source, R.id.ugc_count, "field 'ugcCount'", TextView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        ChannelHomeAdapter.ArticleItem target = this.target;
        // Guards against unbinding twice, and the check runs before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topConatiner = null;
        target.avatar = null;
        target.name = null;
        target.articleLayout = null;
        target.ugcCount = null;
        target.label = null;

        super.unbind();
    }
}
