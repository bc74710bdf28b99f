/*
 * Fills the award row holder. The constructor finds the vertical award layout and the ceremony
 * title by id in the row view and assigns them to the holder. unbind clears both references, and a
 * second unbind throws IllegalStateException.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class SubjectAwardsFragment$ViewHolder_ViewBinding implements Unbinder {
    private SubjectAwardsFragment.ViewHolder target;

    @UiThread
    public SubjectAwardsFragment$ViewHolder_ViewBinding(SubjectAwardsFragment.ViewHolder target, View source) {
        this.target = target;

        // Fails at construction with the field named if the row layout lacks either id or holds a
        // view of another type.
        target.awardLayout = Utils.findRequiredViewAsType(source, R.id.award, "field 'awardLayout'", LinearLayout.class);
        target.ceremonyText = Utils.findRequiredViewAsType(source, R.id.ceremony, "field 'ceremonyText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SubjectAwardsFragment.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.awardLayout = null;
        target.ceremonyText = null;
    }
}
