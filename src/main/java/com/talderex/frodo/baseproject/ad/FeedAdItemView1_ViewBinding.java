/*
 * Fills FeedAdItemView1's title and image from the source view by id, and nulls them on unbind,
 * which may run only once before it throws.
 */
package com.talderex.frodo.baseproject.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class FeedAdItemView1_ViewBinding implements Unbinder {
    private FeedAdItemView1 target;

    public FeedAdItemView1_ViewBinding(FeedAdItemView1 target, View source) {
        this.target = target;

        // Both ids are required, so a missing view fails the bind at once instead of leaving a
        // null field.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        FeedAdItemView1 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.title = null;
        target.image = null;
    }
}
