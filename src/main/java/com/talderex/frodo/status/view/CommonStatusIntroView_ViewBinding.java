/*
 * Fills CommonStatusIntroView's row, text and arrow fields with required children found by id in
 * the source view, failing if any is missing or of another type, and nulls them on unbind.
 */
package com.talderex.frodo.status.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.status.R;

public class CommonStatusIntroView_ViewBinding implements Unbinder {
    private CommonStatusIntroView target;

    public CommonStatusIntroView_ViewBinding(CommonStatusIntroView target, View source) {
        this.target = target;

        target.mIntroLayout = Utils.findRequiredViewAsType(source, R.id.intro_layout, "field 'mIntroLayout'", LinearLayout.class);
        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", TextView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
    }

    public void unbind() {
        CommonStatusIntroView target = this.target;
        // Unbinding twice throws here, because the first call clears target before nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIntroLayout = null;
        target.mIntro = null;
        target.mArrow = null;
    }
}
