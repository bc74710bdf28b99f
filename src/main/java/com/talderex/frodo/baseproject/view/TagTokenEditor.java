/*
 * Supplies the token views for TokenSpanEditText: each token is a framed layout showing the name,
 * with a close icon shown or removed on each call.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.span.TokenSpanEditText;

public class TagTokenEditor extends TokenSpanEditText {
    public TagTokenEditor(Context context) {
        super(context);
    }

    public TagTokenEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View createTokenView(String name, boolean showCloseIcon) {
        // Inflated without a parent, so the root's XML layout parameters are not applied here.
        // GONE rather than INVISIBLE below lets the token shrink when the icon is hidden.
        FrameLayout view = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_search_tag_token, null);
        TextView title = (TextView) view.findViewById(R.id.name);
        ImageView icon = (ImageView) view.findViewById(R.id.close);
        title.setText(name);
        if (showCloseIcon) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return view;
    }
}
