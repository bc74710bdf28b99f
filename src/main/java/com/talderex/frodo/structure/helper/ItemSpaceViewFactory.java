/*
 * Creates one kind of holder for any view type. It inflates item_space_text_layout against the
 * parent without attaching it, because RecyclerView attaches rows itself.
 */
package com.talderex.frodo.structure.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;

public class ItemSpaceViewFactory {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_space_text_layout, parent, false);
        return new ItemSpaceTextHolder(view);
    }
}
