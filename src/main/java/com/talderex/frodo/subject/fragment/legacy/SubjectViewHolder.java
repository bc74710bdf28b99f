package com.talderex.frodo.subject.fragment.legacy;

import android.content.Context;
import android.view.View;

/**
 * Holders of a legacy subject page's rows.
 */
public class SubjectViewHolder {

    /**
     * The header row (title, subtitle, rating, info line, event label), the same row the legacy
     * subject page binds.
     */
    public static class SubjectInfoHolder extends BaseSubjectFragment.SubjectInfoHolder {
        public SubjectInfoHolder(Context context, View view) {
            super(context, view);
        }
    }
}
