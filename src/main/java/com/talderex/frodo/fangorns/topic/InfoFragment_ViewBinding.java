/*
 * Copies InfoFragment's three annotated views out of the inflated layout and into its fields, and
 * sets them to null again on unbind. A missing or wrongly typed view throws at bind time.
 */
package com.talderex.frodo.fangorns.topic;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.colortextview.SubtitleTextView;
import com.talderex.frodo.baseproject.view.colortextview.TitleTextView;

public class InfoFragment_ViewBinding implements Unbinder {
    private InfoFragment target;

    public InfoFragment_ViewBinding(InfoFragment target, View source) {
        this.target = target;

        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TitleTextView.class);
        target.infoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'infoView'", SubtitleTextView.class);
    }

    @Override
    public void unbind() {
        InfoFragment target = this.target;
        // unbind may run only once; target is set to null first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mClose = null;
        target.titleView = null;
        target.infoView = null;
    }
}
