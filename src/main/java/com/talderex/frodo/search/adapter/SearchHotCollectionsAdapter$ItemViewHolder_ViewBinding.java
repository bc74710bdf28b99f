/*
 * Connects SearchHotCollectionsAdapter's ItemViewHolder to its row views. The constructor resolves
 * the collection title, cover, label and title views by id, with type checks. unbind nulls each of
 * those fields, drops its holder reference, and throws if called a second time.
 */
package com.talderex.frodo.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.colortextview.SubtitleTextView;
import com.talderex.frodo.search.R;

public class SearchHotCollectionsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
	private SearchHotCollectionsAdapter.ItemViewHolder target;

	public SearchHotCollectionsAdapter$ItemViewHolder_ViewBinding(SearchHotCollectionsAdapter.ItemViewHolder target, View source) {
		this.target = target;
		// All four views are required: each lookup fails with an error naming the field if the id
		// is absent from the layout or the view has another type.
		target.collectionTitle = Utils.findRequiredViewAsType(source, R.id.collection_title, "field 'collectionTitle'", TextView.class);
		target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
		target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", SubtitleTextView.class);
	}

	@Override
	public void unbind() {
		SearchHotCollectionsAdapter.ItemViewHolder target = this.target;
		// The holder reference is cleared before the fields, so any later unbind hits this check.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.collectionTitle = null;
		target.cover = null;
		target.label = null;
		target.title = null;
	}
}
