/*
 * ViewHolder for a row that holds a single text. The constructor binds its tv_text view, and
 * setText writes into it.
 */
package com.talderex.frodo.structure.helper;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ItemSpaceTextHolder extends RecyclerView.ViewHolder {
    @BindView(com.talderex.frodo.baseproject.R.id.tv_text)
    TextView mTvText;

    public ItemSpaceTextHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final void setText(CharSequence text) {
        mTvText.setText(text);
    }
}
