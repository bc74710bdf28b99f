/*
 * Looks up the seven views of one celebrity row in the given item view by id, casts each one to
 * its declared type and stores it on the holder; unbind later sets those same fields back to null.
 * The constructor must run before the holder's views are used. unbind works only once: it drops
 * the holder reference on the first call, so a second call throws IllegalStateException.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.celebrity.CelebrityProfileEnter;

public class SubjectCelebritiesFragment$CelebrityViewHolder_ViewBinding implements Unbinder {
    private SubjectCelebritiesFragment.CelebrityViewHolder target;

    public SubjectCelebritiesFragment$CelebrityViewHolder_ViewBinding(SubjectCelebritiesFragment.CelebrityViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws instead of returning null when an id is missing or holds
        // the wrong view type, so the row layout must contain every one of these ids. The quoted
        // field name is what appears in that failure message.
        target.image = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.latinName = Utils.findRequiredViewAsType(source, R.id.latin_name, "field 'latinName'", TextView.class);
        target.character = Utils.findRequiredViewAsType(source, R.id.character, "field 'character'", TextView.class);
        target.celebrityViewLayout = Utils.findRequiredViewAsType(source, R.id.celebrity_view_layout, "field 'celebrityViewLayout'", RelativeLayout.class);
        target.hasDoubanId = Utils.findRequiredViewAsType(source, R.id.has_douban_id, "field 'hasDoubanId'", TextView.class);
        target.celebrityProfileEnter = Utils.findRequiredViewAsType(source, R.id.celebrity_profile_enter, "field 'celebrityProfileEnter'", CelebrityProfileEnter.class);
    }

    @Override
    public void unbind() {
        SubjectCelebritiesFragment.CelebrityViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.latinName = null;
        target.character = null;
        target.celebrityViewLayout = null;
        target.hasDoubanId = null;
        target.celebrityProfileEnter = null;
    }
}
