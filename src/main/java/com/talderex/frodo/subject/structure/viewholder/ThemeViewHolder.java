/*
 * Base holder for subject page sections. It keeps the constructor's type argument in position, the
 * item view's context and the page subject, and it has an empty bindData for subclasses to
 * override.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class ThemeViewHolder extends RecyclerView.ViewHolder {
    protected int position;
    public Context context;
    public final LegacySubject subject;
    public ThemeViewHolder(View itemView, int type, LegacySubject subject) {
        super(itemView);
        this.position = type;
        this.context = itemView.getContext();
        this.subject = subject;
    }

    public void bindData(SubjectItemData itemData) {
    }
}
