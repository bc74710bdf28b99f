/*
 * Connects SearchHotGroupsAdapter's ItemViewHolder to its row views. The constructor finds the
 * line, cover, title, subtitle and bottom divider views and stores them on the holder. unbind
 * clears each field.
 */
package com.talderex.frodo.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.colortextview.SubtitleTextView;
import com.talderex.frodo.search.R;

public class SearchHotGroupsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
	private SearchHotGroupsAdapter.ItemViewHolder target;

	public SearchHotGroupsAdapter$ItemViewHolder_ViewBinding(SearchHotGroupsAdapter.ItemViewHolder target, View source) {
		this.target = target;
		// line and divider stay plain View, so findRequiredView does no class check for them. The
		// divider field is read from the bottom_divider id.
		target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
		target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", CircleImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", SubtitleTextView.class);
		target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
		target.divider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'divider'");
	}

	@Override
	public void unbind() {
		SearchHotGroupsAdapter.ItemViewHolder target = this.target;
		// Unbinding twice throws, since the first call nulls target before clearing the fields.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.line = null;
		target.cover = null;
		target.title = null;
		target.subtitle = null;
		target.divider = null;
	}
}
