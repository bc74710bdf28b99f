/*
 * Assigns the single image view of a photo cell holder by looking up its id in the item view, and
 * nulls it on unbind. A missing or mistyped view throws when the holder is built.
 */
package com.talderex.frodo.subject.view.elessar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public final class ElessarPhotosView$PhotoViewHolder_ViewBinding implements Unbinder {

	private ElessarPhotosView.PhotoViewHolder target;

	public ElessarPhotosView$PhotoViewHolder_ViewBinding(ElessarPhotosView.PhotoViewHolder target,
			View source) {
		this.target = target;

		target.imageview = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageview'", ImageView.class);
	}

	@Override
	public final void unbind() {
		ElessarPhotosView.PhotoViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the field, so a repeated unbind throws.
		this.target = null;

		target.imageview = null;
	}
}
