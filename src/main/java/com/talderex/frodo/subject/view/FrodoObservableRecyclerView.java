package com.talderex.frodo.subject.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.frodo.baseproject.view.ObservableRecyclerView;

/**
 * The list of a legacy subject page, which reports its scroll offset to the page (for the
 * toolbar). scrollCallbackEnabled is the page's flag for whether it wants those reports.
 */
public class FrodoObservableRecyclerView extends ObservableRecyclerView {
    public boolean scrollCallbackEnabled = true;

    public FrodoObservableRecyclerView(Context context) {
        super(context);
    }

    public FrodoObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
