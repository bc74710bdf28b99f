/*
 * A tag chip: the constructor inflates the tag layout into this LinearLayout and binds its text
 * view, and setData then shows the given string.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;

public class SubjectSelectedTagView extends LinearLayout {
    @BindView(R.id.text_view)
    TextView mTextView;
    public SubjectSelectedTagView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_tag, this, true);
        // Binding has to follow inflation, because text_view exists only once the layout is
        // attached to this.
        ButterKnife.bind(this, this);
    }

    public void setData (String data) {
        mTextView.setText(data);
    }

}
