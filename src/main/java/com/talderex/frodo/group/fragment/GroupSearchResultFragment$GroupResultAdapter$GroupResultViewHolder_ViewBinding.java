/*
 * Looks up the icon, title, member count and intro views of one group result row and stores them
 * in the row's holder. GroupResultAdapter can then fill a reused row without searching it again.
 * Each lookup throws if the id is absent or the view has another type. Unbind nulls all four
 * fields and throws when called a second time.
 */
package com.talderex.frodo.group.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.group.R;

public class GroupSearchResultFragment$GroupResultAdapter$GroupResultViewHolder_ViewBinding implements Unbinder {
    private GroupSearchResultFragment.GroupResultAdapter.GroupResultViewHolder target;

    public GroupSearchResultFragment$GroupResultAdapter$GroupResultViewHolder_ViewBinding(GroupSearchResultFragment.GroupResultAdapter.GroupResultViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.icon, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.memberCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'memberCount'", TextView.class);
        target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupSearchResultFragment.GroupResultAdapter.GroupResultViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.title = null;
        target.memberCount = null;
        target.intro = null;
    }
}
