/*
 * Reports an estimated vertical scroll offset of a linear RecyclerView to a listener each time its
 * scroll position changes. While a callback is set, each scroll records the measured height of
 * every visible row in childHeights, keyed by adapter position. It then sums the cached heights of
 * the rows above the first visible one and adds the part of that row hidden above the top padding.
 * The height cache survives instance-state save and restore through ObservableSavedState, which
 * writes it after the parent state. Offsets are reported only after setLayoutManager has received
 * a LinearLayoutManager and a callback has been set.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ObservableRecyclerView extends RecyclerView {

    /**
     * Set only by setLayoutManager; onScrollChanged does nothing while this is still null.
     */
    protected LinearLayoutManager layoutManager;
    protected OnScrollCallback onScrollCallback = null;
    /**
     * Maps adapter position to measured row height in pixels. It grows only while a callback is
     * set, and positions never seen are read back as 0.
     */
    protected SparseIntArray childHeights = new SparseIntArray();

    public ObservableRecyclerView(Context context) {
        this(context, null);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state is expected to be the ObservableSavedState built by onSaveInstanceState. The
        // height cache is taken back first, then the wrapped parent state goes to RecyclerView.
        ObservableSavedState ss = (ObservableSavedState) state;
        this.childHeights = ss.childHeights;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ObservableSavedState ss = new ObservableSavedState(superState);
        ss.childHeights = this.childHeights;
        return ss;
    }

    public void setOnScrollCallback(OnScrollCallback onScrollCallback) {
        this.onScrollCallback = onScrollCallback;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // A null layout also fails this check, so setLayoutManager(null) throws instead of
        // clearing the manager.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("ObservableRecyclerView could only be used "
                + "with LinearLayoutManager");
        }
        this.layoutManager = (LinearLayoutManager) layout;
        super.setLayoutManager(layout);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no attached children there are no rows to measure, so no offset is reported.
        if (onScrollCallback != null &&  getChildCount() != 0 && null != layoutManager) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            //初始化缓存
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                // Positions in the visible range can lack an attached view; such rows are skipped
                // and keep any earlier cached height.
                View view = layoutManager.findViewByPosition(i);
                if (view == null) {
                    continue;
                }
                int itemHeight = view.getMeasuredHeight();

                //更新缓存
                if (childHeights.indexOfKey(i) < 0 || itemHeight != childHeights.get(i)) {
                    childHeights.put(i, itemHeight);
                }
            }
            View firstView = layoutManager.findViewByPosition(firstVisiblePosition);
            // If the first visible row has no view, its top is taken as 0.
            int firstViewTop = firstView != null ? firstView.getTop() : 0;
            // For example, a top padding of 16 and a first-row top of -24 give 40 px of that row
            // scrolled out of sight.
            int firstViewInvisibleHeight = getPaddingTop() - firstViewTop;
            int scrollY = 0;
            // Example: first visible position 3 and cached heights 100, 120 and 100 for rows 0 to
            // 2 give 320. Adding 40 hidden px reports 360. A row that was never measured adds 0,
            // so the offset is an estimate.
            for (int i = firstVisiblePosition - 1; i >= 0; i--) {
                //根据缓存来判断
                int height = childHeights.get(i);
                scrollY += height;
            }
            onScrollCallback.onScroll(scrollY + firstViewInvisibleHeight);
        }
    }


    /**
     * Carries the parent RecyclerView state plus the height cache across save and restore.
     */
    static class ObservableSavedState implements Parcelable {
        /**
         * Sentinel for "no parent state": the public constructor turns it into null, and the
         * parcel constructor turns a null parent state back into it.
         */
        public static final ObservableSavedState EMPTY_STATE = new ObservableSavedState() {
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
            // The parent state is read with RecyclerView's class loader so its own saved-state
            // class can be found.
            Parcelable superState = in.readParcelable(RecyclerView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            this.childHeights = new SparseIntArray();
            // Reads a count and then that many key/value int pairs, in the same order
            // writeToParcel writes them.
            int size = in.readInt();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int key = in.readInt();
                    int value = in.readInt();
                    this.childHeights.put(key, value);
                }
            }
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(this.superState, flags);
            // A null cache is written as size 0 and comes back as an empty map, never null.
            int size = childHeights == null ? 0 : childHeights.size();
            out.writeInt(size);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    out.writeInt(childHeights.keyAt(i));
                    out.writeInt(childHeights.valueAt(i));
                }
            }
        }

        public static final Creator<ObservableSavedState> CREATOR = new Creator<ObservableSavedState>() {
            public ObservableSavedState createFromParcel(Parcel in) {
                return new ObservableSavedState(in);
            }

            public ObservableSavedState[] newArray(int size) {
                return new ObservableSavedState[size];
            }
        };

        public Parcelable getSuperState() {
            return this.superState;
        }

        @Override public int describeContents() {
            return 0;
        }
    }

    /**
     * Implemented by the screen that wants offsets; called on the UI thread from onScrollChanged.
     */
    public interface OnScrollCallback {
        /**
         * scrollY is the list's scroll offset in pixels, from the cached heights of the rows
         * above the first visible one plus the hidden part of that row.
         */
        void onScroll(int scrollY);
    }
}
