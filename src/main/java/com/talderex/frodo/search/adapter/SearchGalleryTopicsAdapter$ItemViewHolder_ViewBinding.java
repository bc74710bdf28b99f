/*
 * Connects the ItemViewHolder of SearchGalleryTopicsAdapter to its row views. The constructor
 * looks up the cover, title and subtitle views in the source view and assigns them to the holder.
 * unbind clears those fields and the stored holder reference.
 */
package com.talderex.frodo.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.colortextview.InfoTextView;
import com.talderex.frodo.search.R;

public class SearchGalleryTopicsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
	private SearchGalleryTopicsAdapter.ItemViewHolder target;

	public SearchGalleryTopicsAdapter$ItemViewHolder_ViewBinding(SearchGalleryTopicsAdapter.ItemViewHolder target, View source) {
		this.target = target;
		// Each lookup fails with an error naming the quoted field if the id is missing from the
		// layout or its view has a different class.
		target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", InfoTextView.class);
	}

	@Override
	public void unbind() {
		SearchGalleryTopicsAdapter.ItemViewHolder target = this.target;
		// A second unbind call throws, because the first one sets target to null.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.cover = null;
		target.title = null;
		target.subtitle = null;
	}
}
