/*
 * Extends an endless-loading RecyclerView so it reports its total vertical scroll offset to a
 * listener. On each scroll change it records the measured height of every visible item by adapter
 * position, then adds the top padding, the hidden part of the first visible item and the recorded
 * heights of all earlier positions. The height table survives state save and restore inside
 * ObservableSavedState, which writes it as key/value pairs after the parent state. Only
 * LinearLayoutManager is accepted, because the visible-position lookups rely on it.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class ObservableEndlessRecyclerView extends EndlessRecyclerView {

    public interface OnScrollListener {
        /**
         * when the children scroll, the interface return the recyclerView
         * current scroll offset
         * @param scrollY the Observable recyclerView current scroll offset
         */
        void onScrollOffsetChanged(int scrollY);
    }

    protected LinearLayoutManager layoutManager;
    /**
     * Measured item heights keyed by adapter position; positions never seen on screen are absent
     * and count as 0 in the offset sum.
     */
    protected SparseIntArray childHeights;
    protected OnScrollListener scrollListener;

    public ObservableEndlessRecyclerView(Context context) {
        super(context);
        initChildHeights();
    }

    public ObservableEndlessRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHeights();
    }

    private void initChildHeights() {
        childHeights = new SparseIntArray();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; the restored table replaces the
        // empty one made in the constructor.
        ObservableSavedState savedState = (ObservableSavedState) state;
        childHeights = savedState.childHeights;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        ObservableSavedState savedState = new ObservableSavedState(parcelable);
        savedState.childHeights = childHeights;
        return savedState;
    }

    /**
     * set up the recyclerView scroll listener
     * @param scrollListener OnScrollListener
     */
    public void setOnScrollListener(OnScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Any other manager is rejected before it reaches the parent, so layoutManager and the
        // parent's manager stay the same object.
        if (layout instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) layout;
            super.setLayoutManager(layout);
        } else {
            throw new IllegalArgumentException("ObservableRecyclerView could only be used with LinearLayoutManager");
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // No offset is computed when no listener is set, no children are attached or no layout
        // manager was given.
        if (scrollListener != null && getChildCount() != 0 && layoutManager != null) {
            int startIndex = layoutManager.findFirstVisibleItemPosition();
            int endIndex = layoutManager.findLastVisibleItemPosition();
            for (int i = startIndex; i <= endIndex; i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    int childHeight = view.getMeasuredHeight();
                    // Writes the entry when a position is new or its height changed, for example
                    // after the item was laid out again.
                    if (childHeights.indexOfKey(i) < 0 || childHeight != childHeights.get(i)) {
                        childHeights.put(i, childHeight);
                    }
                }
            }

            View sampleView = layoutManager.findViewByPosition(startIndex);
            int previousItemsHeight = getPaddingTop();
            if (sampleView != null) {
                // The first visible item's top is zero or negative when it is partly scrolled off,
                // so its negation is the hidden part.
                previousItemsHeight += -sampleView.getTop();
            }

            // Counts down from the position just before the first visible one to 0. Example:
            // padding 10, first visible position 3 with top -40, and recorded heights 100, 120 and
            // 80 for positions 0 to 2 give 10 + 40 + 300 = 350.
            while (--startIndex >= 0) {
                previousItemsHeight += childHeights.get(startIndex);
            }

            if (scrollListener != null) {
                scrollListener.onScrollOffsetChanged(previousItemsHeight);
            }
        }
    }

    static class ObservableSavedState implements Parcelable {
        /**
         * Stands for a parcel that carried no parent state; passing it back to the package
         * constructor stores null.
         */
        static final ObservableSavedState EMPTY_STATE = new ObservableSavedState() {
        };

        Parcelable superState;
        SparseIntArray childHeights;

        ObservableSavedState(Parcelable superState) {
            this.superState = superState == EMPTY_STATE ? null : superState;
        }

        private ObservableSavedState() {
            this.superState = null;
        }

        private ObservableSavedState(Parcel in) {
            // Reads in the same order that writeToParcel writes: parent state, then pair count,
            // then key and value for each pair.
            Parcelable superState = in.readParcelable(RecyclerView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            childHeights = new SparseIntArray();
            int size = in.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int key = in.readInt();
                    int value = in.readInt();
                    childHeights.put(key, value);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            // A null table is written as count 0, so reading it back yields an empty table, not
            // null.
            int count = childHeights == null ? 0 : childHeights.size();
            out.writeInt(count);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    out.writeInt(childHeights.keyAt(i));
                    out.writeInt(childHeights.valueAt(i));
                }
            }
        }

        public Parcelable getSuperState() {
            return superState;
        }

        public static final Creator<ObservableSavedState> CREATOR = new Creator<ObservableSavedState>() {
            @Override
            public ObservableSavedState createFromParcel(Parcel in) {
                return new ObservableSavedState(in);
            }

            @Override
            public ObservableSavedState[] newArray(int size) {
                return new ObservableSavedState[size];
            }
        };
    }
}
