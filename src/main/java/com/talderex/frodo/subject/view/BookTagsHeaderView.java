/*
 * Keeps a list of selected tags and mirrors it as a row of removable tag views in a horizontal
 * scroll area above the full tag view. A bus event can add a tag to the front of both the list and
 * the row, and tapping a tag view removes it from both. Either change is passed to an optional
 * listener held weakly. The view is registered on the bus only while attached to a window.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BookTagsHeaderView extends LinearLayout {

    @BindView(R.id.all_tags_container)
    public SubjectAllTagsView mAllTagsContainer;
    /**
     * Held weakly, so this view does not keep the listener alive, and a collected listener is
     * skipped. Passing null keeps the previous listener.
     */
    private WeakReference<OnSelectedTagsChangeListener> listenerRef = null;
    public ArrayList<String> selectedTags = new ArrayList<>();
    public ArrayList<String> allTags = new ArrayList<>();

    @BindView(R.id.selected_tags_container)
    LinearLayout mSelectedTagsContainer;
    @BindView(R.id.selected_tags_view)
    HorizontalScrollView mSelectedTagsView;

    public BookTagsHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_subjects_header, this, true);
        ButterKnife.bind(this, this);
    }

    public void setOnSelectedTagsChangeListener(OnSelectedTagsChangeListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * Rebuilds the row from selectedTags in list order. Direct edits to the public list don't
     * update the row until this runs.
     */
    public void refreshSelectedTags() {
        mSelectedTagsContainer.removeAllViews();
        for (String tag : selectedTags) {
            addSelectedTagView(tag, false);
        }
    }

    private void addSelectedTagView(String tag, boolean addToFirst) {
        SubjectSelectedTagView tagView = new SubjectSelectedTagView(getContext());
        tagView.setData(tag);
        tagView.setTag(tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View mView) {
                // The listener gets the same list object this view keeps, not a copy.
                selectedTags.remove(tag);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onSelectedTagsChanged(selectedTags);
                }
                mSelectedTagsContainer.removeView(mView);
            }
        });
        if (addToFirst) {
            mSelectedTagsContainer.addView(tagView, 0);
        } else {
            mSelectedTagsContainer.addView(tagView);
        }
    }

    public interface OnSelectedTagsChangeListener {
        void onSelectedTagsChanged(ArrayList<String> selectedTags);
    }

    public void onEventMainThread(BusProvider.BusEvent e) {
        if (e != null) {
            if (e.type == 5139) {
                Bundle data = e.data;
                String tag = data.getString("key_tag");
                boolean visible = data.getBoolean("boolean");
                boolean showingAll = data.getBoolean("subject_tags_showing_all");
                // Adds a tag only when it is non-empty, not already selected, and both event flags
                // are false. Inserting at index 0 of both the list and the row keeps them in the
                // same order.
                if (!TextUtils.isEmpty(tag) && !selectedTags.contains(tag) && !visible && !showingAll) {
                    selectedTags.add(0, tag);
                    addSelectedTagView(tag, true);

                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onSelectedTagsChanged(selectedTags);
                    }
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
