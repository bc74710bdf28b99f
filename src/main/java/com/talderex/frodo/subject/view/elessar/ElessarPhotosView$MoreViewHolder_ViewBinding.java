/*
 * Assigns the three views of the photo strip's trailing "more" cell, looked up by id inside the
 * holder's item view, and clears them on unbind. Every lookup is required, so a layout missing any
 * of these ids, or holding a view of another type, throws when the holder is created.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public final class ElessarPhotosView$MoreViewHolder_ViewBinding implements Unbinder {

	private ElessarPhotosView.MoreViewHolder target;

	public ElessarPhotosView$MoreViewHolder_ViewBinding(ElessarPhotosView.MoreViewHolder target,
			View source) {
		this.target = target;

		target.mMoreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'mMoreLayout'", FrameLayout.class);
		target.mMoreHint = Utils.findRequiredViewAsType(source, R.id.subject_images_more_hint, "field 'mMoreHint'", TextView.class);
		target.mMoreCount = Utils.findRequiredViewAsType(source, R.id.subject_images_more_count, "field 'mMoreCount'", TextView.class);
	}

	@Override
	public final void unbind() {
		ElessarPhotosView.MoreViewHolder target = this.target;
		// Guards against a second unbind: the target is cleared on the first call, so a repeat
		// call throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mMoreLayout = null;
		target.mMoreHint = null;
		target.mMoreCount = null;
	}
}
