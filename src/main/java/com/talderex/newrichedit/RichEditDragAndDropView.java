/*
 * Wraps a drag-sort list that shows the editor's blocks during a drag. setContent builds a fresh
 * adapter from the blocks and rebuilds the header and footer views, and it must run first, because
 * startDragItem does nothing without an adapter. startDragItem then scrolls the pressed row into
 * place and hands the drag to the controller. When the drag ends, the drop listener reports the
 * row's top and the from and to indexes through OnDragItemListener, and endDrag empties the
 * adapter and detaches the header and footer views. Positions passed in include headers, while the
 * controller and the drop callback use block indexes without them.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.OnDragItemListener;
import com.talderex.richeditview.R;
import com.talderex.richeditview.RichEditController;
import com.talderex.richeditview.RichEditLogUtils;
import com.talderex.richeditview.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RichEditDragAndDropView extends DragSortListView {

    private static final String TAG = "RichEditDragAndDropView";
    private OnDragItemListener mDragItemListener;
    private ImageLoader mImageLoader;
    private RichEditController mController;
    /**
     * Views added by setContent, kept so that endDrag can remove exactly these from the list.
     */
    private List<View> mHeaderViews;
    private List<View> mFooterViews;
    /**
     * from and to arrive as block indexes without headers; adding the header count turns to into a
     * list position, so the dropped row's top can be read and passed on with both indexes.
     */
    private final DropListener mDropListener = new DropListener() {
        @Override
        public void drop(int from, int to) {
            // With 2 headers and to = 3, the dropped row is at list position 5.
            int index = getHeaderViewsCount() + to;
            int selectItemTop = getSelectItemTop(index);
            if (mDragItemListener != null) {
                mDragItemListener.onEndDrag(selectItemTop, from, to, null, null);
            }
        }
    };

    public RichEditDragAndDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Finds the row's top pixel by offsetting into the visible children; a row above the first
     * visible one gives 0. For example, with first visible 3 and position 5, child 2 is read.
     */
    private int getSelectItemTop(int selectItemIndex) {
        int firstVisiblePosition = getFirstVisiblePosition();
        if (selectItemIndex >= firstVisiblePosition) {
            return getChildAt(selectItemIndex - firstVisiblePosition).getTop();
        }
        return 0;
    }

    private void init(Context context) {
        setDragEnabled(true);
        setItemsCanFocus(true);
        setMaxScrollSpeed(0.8f);
        // One controller object is both the float view manager and the touch listener, so it
        // builds the dragged image and also reads the touches that move it.
        mController = new NewRichEditController(0, R.id.rd__image, R.layout.rd__float, this, 0);
        setFloatViewManager(mController);
        setOnTouchListener(mController);
        setDropListener(mDropListener);
    }

    public void setOnDragItemListener(OnDragItemListener listener) {
        mDragItemListener = listener;
    }

    /**
     * Creates a new adapter on every call, then adds one view per header and footer data object.
     * Bind indexes run across the whole list: with 2 headers and 5 blocks, the headers get 0 and 1
     * and the first footer gets 7. A null header or footer list leaves that side's stored views as
     * they are.
     */
    public void setContent(List<IRichEditorHeaderFooter> headerDatas, List<IRichEditorHeaderFooter> footerDatas, List<Block> blockList, HashMap<String, Entity> entityMap) {
        RichEditDragAndDropAdapter adapter = new RichEditDragAndDropAdapter(getContext(), entityMap);
        adapter.addAll(blockList);
        adapter.setImageLoader(mImageLoader);
        int index = 0;
        if (headerDatas != null) {
            if (mHeaderViews == null) {
                mHeaderViews = new ArrayList<>();
            } else {
                mHeaderViews.clear();
            }
            for (IRichEditorHeaderFooter headerData : headerDatas) {
                View headerView = headerData.createHeaderFooter(this, false);
                headerData.bindHeaderFooter(index, null);
                mHeaderViews.add(headerView);
                addHeaderView(headerView);
                index++;
            }
        }
        index += blockList.size();
        if (footerDatas != null) {
            if (mFooterViews == null) {
                mFooterViews = new ArrayList<>();
            } else {
                mFooterViews.clear();
            }
            for (IRichEditorHeaderFooter footerData : footerDatas) {
                View footerView = footerData.createHeaderFooter(this, false);
                footerData.bindHeaderFooter(index, null);
                mFooterViews.add(footerView);
                addFooterView(footerView);
                index++;
            }
        }
        // Set last, once the header and footer views are added, so that ListView wraps the adapter
        // together with them.
        setAdapter(adapter);
    }

    /**
     * Stored for the next setContent and also pushed to the current adapter if one is set.
     */
    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
        RichEditDragAndDropAdapter adapter = (RichEditDragAndDropAdapter) getInputAdapter();
        if (adapter != null) {
            adapter.setImageLoader(mImageLoader);
        }
    }

    /**
     * position is a list position that includes headers, and a negative one is ignored. The row is
     * first scrolled to y pixels from the top, then the controller starts the drag at its block
     * index; for example, position 4 with 2 headers gives block 2.
     */
    public void startDragItem(Bitmap image, int width, int position, float downX, float downY, int x, int y) {
        RichEditDragAndDropAdapter adapter = (RichEditDragAndDropAdapter) getInputAdapter();
        if (adapter == null) {
            return;
        }
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "startDragItem position=" + position + ", parentWidth=" + width + ", downX=" + downX + ", downY=" + downY + ", itemX=" + x + ", itemY=" + y);
        }
        if (position >= 0) {
            setSelectionFromTop(position, y);
            mController.startDrag(image, width, position - getHeaderViewsCount(), (int) downX, (int) downY, x, y);
        }
    }

    /**
     * Empties the adapter and detaches every stored header and footer view, leaving the list ready
     * for the next setContent.
     */
    public void endDrag() {
        RichEditDragAndDropAdapter adapter = (RichEditDragAndDropAdapter) getInputAdapter();
        if (adapter != null) {
            adapter.clear();
        }
        if (mHeaderViews != null) {
            for (View view : mHeaderViews) {
                removeHeaderView(view);
            }
            mHeaderViews.clear();
        }
        if (mFooterViews != null) {
            for (View view : mFooterViews) {
                removeFooterView(view);
            }
            mFooterViews.clear();
        }
    }
}
