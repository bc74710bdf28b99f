/*
 * Hosts a rich-text editor as two full-size children stacked in one frame: a RichEditRecyclerView
 * for editing and a RichEditDragAndDropView for reordering, and changeStatus shows one of them at
 * a time. setContent or newContent copies the caller's blocks and entity map into this object and
 * passes those copies to the edit view. The insert and create methods then add atomic blocks just
 * after the current selection, taking fresh entity keys from mLargestKey. A drag starts in
 * onStartDrag, which switches to the drag view and gives it the edit view's headers, items and
 * footers; it ends in onEndDrag, which applies the move to the edit view and returns to editing.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.Poll;
import com.talderex.newrichedit.model.Subject;
import com.talderex.newrichedit.model.Video;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.OnDragItemListener;
import com.talderex.richeditview.R;
import com.talderex.richeditview.RichEditHelper;
import com.talderex.richeditview.RichEditLogUtils;
import com.talderex.richeditview.model.RichEditMoveItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RichEditor extends FrameLayout implements OnDragItemListener {

    private static final String TAG = "RichEditor";

    private static final int STATUS_EDIT = 0;
    private static final int STATUS_DRAG_AND_DROP = 1;
    private static final int STATUS_NONE = -1;

    private RichEditRecyclerView mEditView;
    private RichEditDragAndDropView mDragAndDropView;

    /**
     * Starts as STATUS_NONE so the changeStatus(STATUS_EDIT) call at the end of init is not
     * skipped by the same-status check.
     */
    private int mStatus = STATUS_NONE;

    /**
     * Containers owned by this editor and replaced on each setContent; getEntityMap and getBlocks
     * return these same objects.
     */
    private HashMap<String, Entity> mEntityMap;
    private List<Block> mBlocks;
    /**
     * Highest entity key number handed out so far; getEntityKey increments it before each use.
     */
    private int mLargestKey;

    private ImageLoader mImageLoader;

    /**
     * setHint only stores the hint; it reaches the edit view at the next setContent call.
     */
    private String mHint;

    public RichEditor(Context context) {
        super(context);
        init(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both children are built in code and added in this order, so the drag view is drawn above the
     * edit view; each reports drags back to this object as its OnDragItemListener.
     */
    private void init(Context context) {
        mHint = context.getString(R.string.rd__content_hint);

        mEditView = new RichEditRecyclerView(getContext());
        mEditView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditView.setVisibility(GONE);
        mEditView.setVerticalScrollBarEnabled(false);
        mEditView.setId(R.id.rd__recycler);
        mEditView.setOnDragItemListener(this);
        // FOCUS_BEFORE_DESCENDANTS lets the list itself take focus before any of its child editors
        // are offered it.
        mEditView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // With no item animator, inserted, deleted or swapped items take their new places at once.
        mEditView.setItemAnimator(null);
        mEditView.setHasFixedSize(true);
        addView(mEditView);

        mDragAndDropView = new RichEditDragAndDropView(getContext(), null);
        mDragAndDropView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDragAndDropView.setVerticalScrollBarEnabled(false);
        mDragAndDropView.setVisibility(GONE);
        mDragAndDropView.setDivider(
                new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        mDragAndDropView.setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.rd__drag_divider_height));
        mDragAndDropView.setSlideShuffleSpeed(0.5f);
        mDragAndDropView.setOnDragItemListener(this);
        addView(mDragAndDropView);

        changeStatus(STATUS_EDIT);
    }

    /**
     * Returns early when already in the requested status, so repeated calls do not hide the
     * keyboard again or reset the background. Entering drag mode hides the soft keyboard from the
     * edit view before it disappears.
     */
    private void changeStatus(int status) {
        if (mStatus == status) {
            return;
        }

        if (status == STATUS_EDIT) {
            mEditView.setVisibility(VISIBLE);
            mDragAndDropView.setVisibility(GONE);
            setBackgroundColor(getResources().getColor(R.color.rd__background));
        } else if (status == STATUS_DRAG_AND_DROP) {
            mEditView.setVisibility(GONE);
            mDragAndDropView.setVisibility(VISIBLE);
            RichEditHelper.hideSoftInput(getContext(), mEditView);
            setBackgroundColor(getResources().getColor(R.color.rd__drag_and_drop_background));
        } else if (status == STATUS_NONE) {
            mEditView.setVisibility(GONE);
            mDragAndDropView.setVisibility(GONE);
        }

        mStatus = status;
    }

    /**
     * Builds the starting selection from hasTitle and title. With hasTitle and an empty title the
     * cursor goes to the title item at position 0, offset 0; with a non-empty title it goes to
     * position 1 as an unstyled item, leaving cursorPosition at its default -1. When hasTitle is
     * false, selectItem stays null.
     */
    public void setContent(boolean hasTitle, boolean isDraft, int largestKey, String title,
                           String introduction, HashMap<String, Entity> entityMap, List<Block> blocks) {
        SelectItem selectItem = null;
        if (hasTitle) {
            selectItem = new SelectItem();
            if (TextUtils.isEmpty(title)) {
                selectItem.position = 0;
                selectItem.cursorPosition = 0;
                selectItem.type = RichEditItemType.TITLE.value();
            } else {
                selectItem.position = 1;
                selectItem.type = RichEditItemType.UNSTYLED.value();
            }
        }
        setContent(isDraft, largestKey, title, introduction, entityMap, blocks, selectItem);
    }

    public void setContent(boolean isDraft, int largestKey, String title,
                           String introduction, HashMap<String, Entity> entityMap, List<Block> blocks, SelectItem selectItem) {
        // Switching to edit mode first makes the edit view visible again if content is set during
        // a drag.
        changeStatus(STATUS_EDIT);
        mLargestKey = largestKey;
        // The caller's map and list are copied into new containers, so entities added later by the
        // create methods go into the copy and not into the caller's map; the Block and Entity
        // objects themselves are shared.
        mEntityMap = new HashMap<String, Entity>();
        if (entityMap != null) {
            mEntityMap.putAll(entityMap);
        }
        mBlocks = new ArrayList<Block>();
        if (blocks != null) {
            mBlocks.addAll(blocks);
        }

        // Both utility passes run on the copies before they reach the edit view.
        RichEditUtils.validateData(mBlocks, mEntityMap);
        RichEditUtils.accessibleBlocks(mBlocks);

        mEditView.setContent(isDraft, title, introduction, mHint, selectItem, mEntityMap, mBlocks);
    }

    /**
     * Starts an empty document with largestKey -1, so the first entity key generated is "0".
     */
    public void newContent(boolean hasTitle) {
        setContent(true, hasTitle, -1, null, null, null, null);
    }

    /**
     * With a title hint, the hint is passed as the title and the cursor is placed at position 1,
     * offset 0, as an unstyled item; an empty or null hint falls back to newContent(true).
     */
    public void newContent(String TitleHint) {
        if (TextUtils.isEmpty(TitleHint)) {
            newContent(true);
        } else {
            SelectItem selectItem = new SelectItem();
            selectItem.position = 1;
            selectItem.cursorPosition = 0;
            selectItem.type = RichEditItemType.UNSTYLED.value();
            setContent(true, -1, TitleHint, null, null, null, selectItem);
        }
    }

    public void showTitle(String title, String titleHint) {
        mEditView.showTitle(title, titleHint);
    }

    public void hideTitle() {
        mEditView.hideTitle();
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    /**
     * The same loader goes to both views, and the drag callbacks pause and resume it.
     */
    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
        mEditView.setImageLoader(mImageLoader);
        mDragAndDropView.setImageLoader(mImageLoader);
    }

    public void setOnDeleteBlockListener(OnDeleteItemListener listener) {
        mEditView.setOnDeleteBlockListener(listener);
    }

    public void setOnClickLinkListener(OnClickLinkListener listener) {
        mEditView.setOnClickLinkListener(listener);
    }

    public void setOnLimitEditListener(OnLimitTextEditListener listener) {
        mEditView.setOnLimitEditListener(listener);
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        mEditView.setRichEditScrollListener(listener);
    }

    public void setRichFocusChangeListener(OnRichFocusChangeListener listener) {
        mEditView.setRichFocusChangeListener(listener);
    }

    public void setContentEditListener(OnContentEditListener listener) {
        mEditView.setContentEditListener(listener);
    }

    public String getTitle() {
        return mEditView.getTitle();
    }

    public String getIntroduction() {
        return mEditView.getIntroduction();
    }

    /**
     * Returns the editor's own map and list, the same objects handed to the edit view, so callers
     * that modify them change the editor's state.
     */
    public final HashMap<String, Entity> getEntityMap() {
        return mEntityMap;
    }

    public final List<Block> getBlocks() {
        return mBlocks;
    }

    /**
     * Adapter positions count header views, so the header count is subtracted: with 2 headers,
     * adapter position 5 reads mBlocks index 3.
     */
    public Block getBlock(int position) {
        return mBlocks.get(position - mEditView.getHeaderViewCount());
    }

    public Entity getEntityData(int position) {
        Block block = getBlock(position);
        if (block != null) {
            return RichEditUtils.getAtomicEntity(block, mEntityMap);
        }
        return null;
    }

    public int getLargestKey() {
        return mLargestKey;
    }

    public SelectItem getSelectItem() {
        return mEditView.getSelectItem();
    }

    /**
     * A document counts as empty when it has no blocks, or a single non-atomic block with empty
     * text, so one blank paragraph is empty while one image alone is not.
     */
    public boolean isContentEmpty() {
        if (mBlocks == null || mBlocks.size() == 0) {
            return true;
        }

        if (mBlocks.size() == 1) {
            Block block = mBlocks.get(0);
            if (!BlockType.ATOMIC.value().equals(block.type) && TextUtils.isEmpty(block.text)) {
                return true;
            }
        }

        return false;
    }

    public boolean deleteBlock(int adapterPosition) {
        return mEditView.deleteBlock(adapterPosition);
    }

    /**
     * Each URL becomes a non-animated image block with width and height -1 and an empty caption.
     * Returns -1 for a null or empty list, otherwise the edit view's result for inserting all of
     * them after the current selection.
     */
    public int insertImages(List<String> urls) {
        if (urls == null || urls.size() == 0) {
            return -1;
        }

        List<Block> mediaBlocks = new ArrayList<Block>();
        for (String url : urls) {
            mediaBlocks.add(createImageBlock(false, -1, -1, url, ""));
        }
        return insertBlocks(mediaBlocks);
    }

    public int insertImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }

        return insertBlock(createImageBlock(false, -1, -1, url, ""));
    }

    public int insertPoll(Poll poll) {
        return insertBlock(createPollBlock(poll));
    }

    public int insertSubject(Subject subject) {
        return insertBlock(createSubjectBlock(subject));
    }

    /**
     * Returns -1 for null or empty input or when getSelectionPosition is negative; otherwise the
     * blocks go in right after the selected item.
     */
    public int insertBlocks(List<Block> blocks) {
        if (blocks == null || blocks.size() == 0) {
            return -1;
        }

        int cursorItemPosition = getSelectionPosition();
        if (cursorItemPosition < 0) {
            return -1;
        }
        return mEditView.insertBlocks(cursorItemPosition + 1, blocks);
    }

    public int insertBlock(Block block) {
        if (block == null) {
            return -1;
        }

        int cursorItemPosition = getSelectionPosition();
        if (cursorItemPosition < 0) {
            return -1;
        }
        return mEditView.insertBlock(cursorItemPosition + 1, block);
    }

    /**
     * Uses the selected item's adapter position, falling back to the last data item when nothing
     * is selected or the selection lies in a header. With 2 headers and 5 items the fallback is 2
     * + 5 - 1 = 6, so inserts land at 7, right after the last item. With no items and no headers
     * the fallback is -1 and the insert methods return -1.
     */
    private int getSelectionPosition() {
        int position = mEditView.getSelectItemPosition();
        if (position == RecyclerView.NO_POSITION || position < mEditView.getHeaderViewCount()) {
            position = mEditView.getItemsDataCount() + mEditView.getHeaderViewCount() - 1;
        }

        return position;
    }

    public void addHeader(IRichEditorHeaderFooter header) {
        mEditView.addHeader(header);
    }

    public void removeHeader(IRichEditorHeaderFooter header) {
        mEditView.removeHeader(header);
    }

    public void addFooter(IRichEditorHeaderFooter footer) {
        mEditView.addFooter(footer);
    }

    public void removeFooter(IRichEditorHeaderFooter footer) {
        mEditView.removeFooter(footer);
    }

    public void insertDivider() {

    }

    /**
     * Needs setContent or newContent to have run first, because getEntityKey and the helper read
     * and write mEntityMap. The new entity is registered in the map before the block is inserted
     * anywhere.
     */
    public Block createImageBlock(boolean isAnimated, int width, int height, String rawUrl,
                                  String caption) {
        return RichEditorHelper.createImageBlock(getEntityKey(), isAnimated, width, height, rawUrl,
                caption, mEntityMap);
    }

    /**
     * A null poll gives null here, which insertBlock then turns into -1.
     */
    public Block createPollBlock(Poll poll) {
        if (poll == null) {
            return null;
        }
        return RichEditorHelper.createPollBlock(getEntityKey(), poll, mEntityMap);
    }

    public Block createSubjectBlock(Subject subject) {
        if (subject == null) {
            return null;
        }
        return RichEditorHelper.createSubjectBlock(getEntityKey(), subject, mEntityMap);
    }

    /**
     * Generates the next unused numeric key by incrementing mLargestKey and retrying while the map
     * already holds that key. With mLargestKey at 4 and keys "5" and "6" present, it returns "7"
     * and leaves mLargestKey at 7.
     */
    private String getEntityKey() {
        String key;
        do {
            mLargestKey++;
            key = String.valueOf(mLargestKey);
        } while (mEntityMap.containsKey(key));
        return key;
    }

    public void insertVideo(Video video) {
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder, float left, float top) {
        int position = holder.getAdapterPosition();
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "onStartDrag, from=" + position);
        }
        // The status switches first so the drag view is visible, then it receives the current
        // headers, items and footers before the drag starts.
        changeStatus(STATUS_DRAG_AND_DROP);

        mDragAndDropView.setContent(mEditView.getHeaders(), mEditView.getFooters(),
                mEditView.getItems(), mEntityMap);

        // Only items that supply a float view and a non-zero bitmap height can be dragged; any
        // other item throws IllegalArgumentException after the status has already changed to drag
        // mode.
        AbstractItem item = (AbstractItem) holder;
        int height = item.getDragFloatBitmapHeight();
        View floatView = item.getDragFloatView();
        if (floatView == null || height == 0) {
            throw new IllegalArgumentException("can only drag image or card item");
        }
        // A snapshot of the dragged item is drawn at the content width (view width minus
        // horizontal padding) and placed from the touch point and the item's float offsets.
        Bitmap bitmap = RichEditUtils.getFloatBitmap(floatView, height, false);
        mDragAndDropView.startDragItem(bitmap, getWidth() - getPaddingLeft() - getPaddingRight(),
                position, left, top, item.getDragFloatLeft(), item.getDragFloatTop());

        // Image loading is paused for the length of the drag and resumed in onEndDrag.
        if (mImageLoader != null) {
            mImageLoader.pauseTag(getContext());
        }
    }

    @Override
    public void onEndDrag(int floatBitmapTop, int fromPosition, int toPosition, RichEditMoveItemData fromData, RichEditMoveItemData toData) {
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "onEndDrag, floatTop=" + floatBitmapTop + ", from=" + fromPosition + ", to=" + toPosition);
        }
        // Positions from the drag view are offset by the header count before the edit view swaps
        // them: with 1 header, a move from 0 to 2 becomes swap(top, 1, 3).
        int headerCount = mEditView.getHeaderViewCount();

        // endDrag runs while the drag view is still shown, before the swap and the switch back to
        // editing.
        mDragAndDropView.endDrag();

        fromPosition = headerCount + fromPosition;
        toPosition = headerCount + toPosition;
        mEditView.swap(floatBitmapTop, fromPosition, toPosition);
        changeStatus(STATUS_EDIT);

        if (mImageLoader != null) {
            mImageLoader.resumeTag(getContext());
        }
    }

    /**
     * While the drag view is visible, every touch goes to it and is reported as consumed, so the
     * hidden edit view receives none. If dispatching throws, the event falls back to normal
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (mDragAndDropView.getVisibility() == VISIBLE) {
                mDragAndDropView.dispatchTouchEvent(ev);
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Ignored unless in edit mode, so scroll requests made during a drag are dropped.
     */
    public void scrollToPosition(int position, int offset) {
        if (mStatus == STATUS_EDIT) {
            mEditView.scrollToPosition(position, offset);
        }
    }

    public void clearSelect() {
        mEditView.clearSelect();
    }

    public RichEditRecyclerView getEditView() {
        return mEditView;
    }
}
