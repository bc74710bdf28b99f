package com.talderex.frodo.structure.comment;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.structure.recycler.AdvancedRecyclerArrayAdapter;

/**
 * Helpers of the comment lists.
 */
public class CommentUtils {

    /**
     * A thin line between the rows of a comment list.
     */
    public static RecyclerView.ItemDecoration createItemDecoration(Context context, AdvancedRecyclerArrayAdapter adapter) {
        return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    }
}
