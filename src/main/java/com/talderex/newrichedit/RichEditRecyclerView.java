/*
 * Shows a rich-text document as a vertical list of Block items, placed between header views (an
 * optional title and introduction) and footer views (a footer that focuses the last item when
 * tapped). setContent builds a fresh adapter, hands it the blocks, the entity map and all
 * listeners, registers an observer that moves the placeholder hint, attaches headers and footers,
 * and then restores the saved selection. Edit operations (insert, delete, swap, and merge, split
 * or create through BlockEditInterface) change the adapter data, send matching notify calls and
 * scroll. They then queue a delayed selection change through SelectionHandler. Adapter positions
 * count headers first, then data items, then footers. mCurrentSelectItem holds the shared
 * selection and is updated by onEditFocusChange. Most edit methods dereference mAdapter, so
 * setContent must run before them.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityRange;
import com.talderex.newrichedit.type.BlockType;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.OnDragItemListener;
import com.talderex.richeditview.R;
import com.talderex.richeditview.RichEditHelper;
import com.talderex.richeditview.RichEditLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own focus listener: setContent passes this to the adapter, so items report focus to
 * onEditFocusChange, which then forwards it to mFocusChangeListener.
 */
class RichEditRecyclerView extends RecyclerView implements OnRichFocusChangeListener {

    private static final String TAG = "RichEditRecyclerView";
    /**
     * Hint text put back on the remaining text item when removals leave exactly one data item.
     */
    private String mHint;
    /**
     * Stored by reference from setContent, so deleteBlock and clear() change the caller's map
     * object as well.
     */
    private HashMap<String, Entity> mEntityMap;
    /**
     * The same header and footer lists are given to every adapter built in setContent. The add and
     * remove methods change them and then notify the adapter.
     */
    private List<IRichEditorHeaderFooter> mHeaders = new ArrayList<>();
    private List<IRichEditorHeaderFooter> mFooters = new ArrayList<>();
    private ImageLoader mImageLoader;
    /**
     * Created in init while mImageLoader and mOnScrollListener are still null; the setters fill
     * both in later.
     */
    private PauseScrollListener mImageLoaderScrollListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private OnDragItemListener mOnDragItemListener;
    /**
     * position is an adapter position that counts headers, and a negative value means nothing is
     * selected. setContent replaces the object when a non-null SelectItem is passed;
     * onEditFocusChange changes its fields in place.
     */
    private SelectItem mCurrentSelectItem;
    private RichEditRecyclerAdapter mAdapter;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private OnLimitTextEditListener mLimitTextInterface;
    private OnContentEditListener mOnContentEditListener;
    private OnClickLinkListener mOnClickInterface;
    private TitleAndIntroductionInterface mTitleAndIntroductionHeader;
    /**
     * Footer that moves focus to the last data item; it is rebuilt on every addHeaderAndFooter
     * call.
     */
    private IRichEditorHeaderFooter mClickFooter;
    private OnRichFocusChangeListener mFocusChangeListener;
    private OnDeleteItemListener mOnDeleteItemListener;
    private boolean mShowTitle = true;
    private static final int MSG_SET_SELECT_POSITION = 0;
    private SelectionHandler mHandler;
    /**
     * One payload object reused by every delayed selection message.
     */
    private SelectItem mResetSelectItem;

    public void updateFocusAfterScroll() {
    }

    /**
     * Holds the view through a WeakReference, so a queued message does not keep a detached view
     * reachable. If the view has already been collected, the message is dropped.
     */
    static class SelectionHandler extends Handler {

        private final WeakReference<RichEditRecyclerView> weakView;

        public SelectionHandler(RichEditRecyclerView richEditRecyclerView) {
            this.weakView = new WeakReference<>(richEditRecyclerView);
        }

        @Override
        public void handleMessage(Message msg) {
            RichEditRecyclerView richEditRecyclerView = weakView.get();
            if (richEditRecyclerView != null) {
                if (msg.what == MSG_SET_SELECT_POSITION) {
                    // The payload is the shared mResetSelectItem, so its fields are read when the
                    // message is delivered, not when it was sent.
                    SelectItem selectItem = (SelectItem) msg.obj;
                    richEditRecyclerView.doResetSelectPosition(selectItem.position, selectItem.cursorPosition, selectItem.type);
                } else {
                    super.handleMessage(msg);

                }
            }
        }
    }


    /**
     * Debounced selection: any pending request is cancelled, the arguments are stored in the
     * reused SelectItem, and the request runs 150 ms later. By then the layout that follows the
     * caller's notify and scroll calls has normally produced the target holder.
     */
    private void resetSelectPosition(int newSelectPosition, int composingOffset, int selectItemType) {
        // Only the latest request survives: two calls within 150 ms apply only the second. Reusing
        // one payload object is possible only because the earlier message is removed here.
        mHandler.removeMessages(MSG_SET_SELECT_POSITION);
        Message message = mHandler.obtainMessage(MSG_SET_SELECT_POSITION);
        if (mResetSelectItem == null) {
            mResetSelectItem = new SelectItem();
        }
        mResetSelectItem.position = newSelectPosition;
        mResetSelectItem.cursorPosition = composingOffset;
        mResetSelectItem.type = selectItemType;
        message.obj = mResetSelectItem;
        mHandler.sendMessageDelayed(message, 150);
    }

    /**
     * Looks up the holder at the adapter position. If that item is not laid out (for example it is
     * off screen), findViewHolderForAdapterPosition returns null and nothing happens. Otherwise
     * the holder is cast to AbstractItem and told to select itself.
     */
    private void doResetSelectPosition(int newSelectPosition, int cursorPosition, int selectItemType) {
        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(newSelectPosition);
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "reset select position, " +
                    "position=" + newSelectPosition + ", cursorPosition=" + cursorPosition + ", viewHolder=" + viewHolder);
        }
        if (viewHolder != null) {
            ((AbstractItem) viewHolder).updateSelected(newSelectPosition, cursorPosition, selectItemType, true);
        }
    }

    /**
     * clear() unregisters the observer and empties the adapter, the entity map and the header and
     * footer lists, and it removes the image scroll listener.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
    }

    public RichEditRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RichEditRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichEditRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. Sets a vertical linear layout, registers the image scroll
     * wrapper, adds a separator whose height comes from the divider dimension, and creates an
     * empty selection and the handler.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));

        mImageLoaderScrollListener = new PauseScrollListener(mImageLoader, mOnScrollListener);
        addOnScrollListener(mImageLoaderScrollListener);

        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.rd__recycler_divider_height);
        addItemDecoration(new SeparatorItemDecoration(dimensionPixelSize));
        mCurrentSelectItem = new SelectItem();
        mHandler = new SelectionHandler(this);
    }

    /**
     * Builds a new adapter on every call. Data and selection are set before setAdapter, and
     * headers and footers are added afterwards, so the addHeader and addFooter notify calls reach
     * the new adapter.
     */
    public void setContent(boolean showTitle, String title, String introduction, String hint,
            SelectItem selectItem, HashMap<String, Entity> entityMap, List<Block> itemBlocks) {
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "setContent");
        }

        mHint = hint;
        mEntityMap = entityMap;
        mAdapter = new RichEditRecyclerAdapter(getContext(), mHeaders, mFooters);
        mAdapter.updateData(hint, itemBlocks,
                entityMap, mImageLoader, mOnDragItemListener, mBlockEditInterface, this, mLimitTextInterface,
                mOnClickInterface, mOnDeleteItemListener);

        // If selectItem is null, the previous selection object is kept and reapplied.
        if (selectItem != null) {
            mCurrentSelectItem = selectItem;
        }
        mAdapter.setSelectItem(mCurrentSelectItem);
        // The observer keeps the hint on the lone text item: an insert that leaves more than one
        // data item clears the hint on visible children, and a removal that leaves exactly one
        // restores mHint. Only views that are currently attached are touched.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver = new AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                int itemDataCount = mAdapter.getItemsDataCount();
                if (itemDataCount > 1) {
                    int childCount = getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = getChildAt(i);
                        AbstractItem viewHolder = (AbstractItem) getChildViewHolder(childView);
                        if (viewHolder != null) {
                            // Each visible holder is asked for its EditText for the NONE item type
                            // value, and any hint on it is cleared.
                            EditText noneEditText = viewHolder.getEditText(RichEditItemType.NONE.value());
                            if (noneEditText != null) {
                                noneEditText.setHint(null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                int dataCount = mAdapter.getItemsDataCount();
                if (dataCount == 1) {
                    int childCount = getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = getChildAt(i);
                        AbstractItem viewHolder = (AbstractItem) getChildViewHolder(childView);
                        int position = viewHolder.getAdapterPosition();
                        // The range check skips holders whose adapter position is NO_POSITION
                        // (-1), which is the case while they are being removed.
                        if (viewHolder != null && position >= 0 && position < mAdapter.getItemCount()) {
                            int type = mAdapter.getItemViewType(position);
                            // Only the three text item types take the hint.
                            if (type == RichEditItemType.UNSTYLED.value()
                                    || type == RichEditItemType.SECOND_HEADING.value()
                                    || type == RichEditItemType.QUOTE.value()) {
                                EditText richEditText = viewHolder.getEditText(type);
                                if (richEditText != null) {
                                    richEditText.setHint(mHint);
                                }
                            }
                        }
                    }
                }

            }
        });
        setAdapter(mAdapter);
        mShowTitle = showTitle;
        addHeaderAndFooter(title, introduction);
        // A position of 0 or more means a selection exists. It is reapplied through the 150 ms
        // delayed path because the new adapter has not laid out any holders yet.
        if (mCurrentSelectItem.position >= 0) {
            resetSelectPosition(mCurrentSelectItem.position, mCurrentSelectItem.cursorPosition, mCurrentSelectItem.type);
        }

    }

    /**
     * Unregistering the observer before mAdapter.clear() means any notification sent while
     * clearing no longer reaches the hint logic.
     */
    private void clear() {
        if (mAdapter != null) {
            if (mAdapterDataObserver != null) {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
                mAdapterDataObserver = null;
            }
            mAdapter.clear();
        }
        if (mEntityMap != null) {
            mEntityMap.clear();
        }
        List<IRichEditorHeaderFooter> headers = mHeaders;
        if (headers != null) {
            headers.clear();
        }
        List<IRichEditorHeaderFooter> footers = mFooters;
        if (footers != null) {
            footers.clear();
        }
        // setContent does not add the listener back, so image pause and resume on scroll stops
        // after a detach.
        removeOnScrollListener(mImageLoaderScrollListener);
    }

    /**
     * The title header follows mShowTitle. The click footer is then swapped for a new instance.
     */
    private void addHeaderAndFooter(String title, String introduction) {
        if (mShowTitle) {
            showTitle(title, introduction);
        } else {
            hideTitle();
        }
        // The click footer is replaced on every setContent call. A second add of the same
        // instance would throw.
        if (mClickFooter != null) {
            removeFooter(mClickFooter);
        }
        // Inflates the footer layout without binding any data. A tap gives focus to the last data
        // item.
        mClickFooter = new IRichEditorHeaderFooter() {
            @Override
            public View createHeaderFooter(ViewGroup parent, boolean attachToRoot) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.rd__footer, parent, attachToRoot);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Headers come first, so with 1 header and 5 data items the last data item
                        // is at position 5.
                        int lastPosition = mAdapter.getHeaderViewCount() + mAdapter.getItemsDataCount() - 1;
                        ViewHolder lastViewHolder = findViewHolderForAdapterPosition(lastPosition);
                        // Only a laid-out TextItem reacts. It receives Integer.MAX_VALUE as the
                        // cursor offset and the UNSTYLED type.
                        if (lastViewHolder != null && lastViewHolder instanceof TextItem) {
                            ((TextItem) lastViewHolder).updateSelected(lastPosition, Integer.MAX_VALUE,
                                    RichEditItemType.UNSTYLED.value(), true);
                        }
                    }
                });
                return itemView;
            }

            @Override
            public void bindHeaderFooter(int position, OnRichFocusChangeListener listener) {

            }

        };
        // Index 0 only affects the notify position, which is the header count plus the data count
        // plus 0: the slot right after the last data item.
        addFooter(0, mClickFooter);
    }

    /**
     * Any existing title header is removed and a new one is built with the current listeners. It
     * is appended at the end of the header list, and that list index is also the index passed to
     * notifyItemInserted.
     */
    public void showTitle(String title, String introduction) {
        if (mTitleAndIntroductionHeader != null) {
            removeHeader(mTitleAndIntroductionHeader);
        }
        mShowTitle = true;
        mTitleAndIntroductionHeader = new TitleAndIntroductionInterface(getContext(), title, introduction, mLimitTextInterface,
                mOnContentEditListener);
        addHeader(mHeaders.size(), mTitleAndIntroductionHeader);
    }

    /**
     * Drops the header reference, so getTitle and getIntroduction return null until showTitle runs
     * again.
     */
    public void hideTitle() {
        if (mTitleAndIntroductionHeader != null) {
            removeHeader(mTitleAndIntroductionHeader);
            mTitleAndIntroductionHeader = null;
        }
        mShowTitle = false;
    }

    public String getTitle() {
        if (mTitleAndIntroductionHeader != null) {
            return mTitleAndIntroductionHeader.getTitle();
        }
        return null;
    }

    public String getIntroduction() {
        if (mTitleAndIntroductionHeader != null) {
            return mTitleAndIntroductionHeader.getIntroduction();
        }
        return null;
    }

    /**
     * Moves a block. deleteBlock with false, false removes it without a notify and without
     * entity-map cleanup, because the moved block still uses its entity keys. It then reinserts it
     * at toPosition, which counts positions after the removal. A full refresh follows because no
     * per-item notify was sent, and then a scroll with the given top offset. deleteBlock also
     * clears the selection.
     */
    public void swap(int top, int fromPosition, int toPosition) {
        if (fromPosition != toPosition) {
            Block itemBlock = getItem(fromPosition);
            deleteBlock(fromPosition, false, false);
            mAdapter.addItem(toPosition, itemBlock);
            RichEditUtils.accessibleBlocks(mAdapter);
            mAdapter.notifyDataSetChanged();
            scrollToPosition(toPosition, top);
        }
    }

    /**
     * If the block before position is an empty UNSTYLED block, that block is removed and the new
     * block takes its place. Example: position 4 with an empty UNSTYLED block at 3 inserts at 3
     * and returns 3. The return value is the position actually used.
     */
    public int insertBlock(int position, Block block) {
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "insert block, position=" + position);
        }
        // getItem returns null for positions that hold no block, which skips the replacement.
        Block previousBlock = mAdapter.getItem(position - 1);
        if (previousBlock != null && BlockType.UNSTYLED.value().equals(previousBlock.type) &&
                TextUtils.isEmpty(previousBlock.text)) {
            mAdapter.removeItem(position - 1);
            mAdapter.notifyItemRemoved(position - 1);
            position--;
        }
        mAdapter.addItem(position, block);
        int itemType = mAdapter.getItemViewType(position);
        updateInsertBlocks(position, itemType);
        return position;
    }

    public int insertBlocks(int position, List<Block> blocks) {
        int count = blocks.size();
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "insert blocks, position=" + position + ", blocks count=" + blocks.size());
        }
        // Same empty-block replacement as insertBlock, applied before the whole list is inserted.
        Block previousBlock = mAdapter.getItem(position - 1);
        if (previousBlock != null && BlockType.UNSTYLED.value().equals(previousBlock.type) &&
                TextUtils.isEmpty(previousBlock.text)) {
            mAdapter.removeItem(position - 1);
            mAdapter.notifyItemRemoved(position - 1);
            position--;
        }
        mAdapter.addItem(position, blocks);
        int itemType = mAdapter.getItemViewType(position + count - 1);
        mAdapter.notifyItemRangeInserted(position, count - 1);
        // Passes the position of the last inserted block: inserting 3 blocks at 4 passes 6.
        // itemType is that of the last inserted block.
        updateInsertBlocks(position + count - 1, itemType);

        return position;
    }

    /**
     * Sends the insert notification, scrolls, and picks the delayed selection. accessibleBlocks
     * can change the data count: when it grows, the range notified starts at position and covers
     * insertCount + 1 items; otherwise one insert at position is notified.
     */
    private void updateInsertBlocks(int position, int itemType) {
        int oldItemsDataCount = mAdapter.getItemsDataCount();
        RichEditUtils.accessibleBlocks(mAdapter);
        // Example: 7 data items before accessibleBlocks and 8 after gives insertCount 1, so 2
        // items are notified.
        int insertCount = mAdapter.getItemsDataCount() - oldItemsDataCount;
        if (insertCount > 0) {
            mAdapter.notifyItemRangeInserted(position, insertCount + 1);
        } else {
            mAdapter.notifyItemInserted(position);
        }

        scrollToPosition(position, 0);
        // Text types get the cursor at offset 0 of the inserted item. Images get selected with
        // cursor -1.
        if (itemType == RichEditItemType.UNSTYLED.value()
                || itemType == RichEditItemType.QUOTE.value()
                || itemType == RichEditItemType.SECOND_HEADING.value()) {
            resetSelectPosition(position, 0, itemType);
        } else if (itemType != RichEditItemType.IMAGE.value()) {
            // For any other type, an UNSTYLED item right after it takes the cursor. Example: a
            // divider inserted at 5 with UNSTYLED at 6 selects 6 at offset 0.
            int nextItemType = mAdapter.getItemViewType(position + 1);
            if (nextItemType == RichEditItemType.UNSTYLED.value()) {
                resetSelectPosition(position + 1, 0, nextItemType);
            } else {
                resetSelectPosition(position, -1, itemType);
            }
        } else {
            resetSelectPosition(position, -1, itemType);
        }
    }

    public boolean deleteBlock(int position) {
        return deleteBlock(position, true, true);
    }

    /**
     * Returns false without changing anything when getItem finds no block at position. Otherwise
     * it removes the block, may clean up the entity map and notify, and always clears the
     * selection.
     */
    private boolean deleteBlock(int position, boolean updateView, boolean updateEntityMap) {
        Block block = mAdapter.getItem(position);
        if (block == null) {
            return false;
        }
        mAdapter.removeItem(position);

        if (updateEntityMap && block.entityRanges.size() > 0) {
            // Only the first entity range's key is checked.
            String key = block.entityRanges.get(0).key;

            int itemCount = mAdapter.getItemsDataCount();
            boolean keyExist = false;
            // Scans every data item (positions start after the headers) and compares each item's
            // first entity key. The key leaves mEntityMap only when no remaining block uses it.
            for (int i = getHeaderViewCount(); i < getHeaderViewCount() + itemCount; i++) {
                Block aBlock = mAdapter.getItem(i);
                List<EntityRange> entityRanges = aBlock.entityRanges;
                if (entityRanges != null && entityRanges.size() > 0) {
                    // keyExist is overwritten for each item, but the loop stops at the first
                    // match, so a true result is never lost.
                    keyExist = TextUtils.equals(entityRanges.get(0).key, key);
                }
                if (keyExist) {
                    break;
                }
            }

            if (!keyExist) {
                mEntityMap.remove(key);
            }
        }
        if (updateView) {
            mAdapter.notifyItemRemoved(position);
        }
        clearSelect();
        return true;
    }

    /**
     * Sets position and cursor to -1 with type NONE and updateViews true. This refreshes the
     * visible items and informs mFocusChangeListener.
     */
    public void clearSelect() {
        onEditFocusChange(-1, -1, RichEditItemType.NONE.value(), true);
    }

    /**
     * Valid positions run from 0 to getItemCount() - 1, which includes headers and footers. offset
     * is the pixel distance from the top of the list. Returns newPos unchanged.
     */
    public int scrollToPosition(int newPos, int offset) {
        if (newPos < 0 || newPos >= mAdapter.getItemCount()) {
            throw new IllegalArgumentException("newPos is valid, newPos=" + newPos + ", count=" + mAdapter.getItemsDataCount());
        }
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "scroll to position, position=" + newPos + ", top=" + offset);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(newPos, offset);
        return newPos;
    }

    /**
     * The loader goes to the scroll wrapper and to the adapter if one exists. Otherwise it reaches
     * the adapter at the next setContent.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        mImageLoaderScrollListener.setImageLoader(imageLoader);
        if (mAdapter != null) {
            mAdapter.setImageLoader(imageLoader);
        }
    }

    public void setOnDragItemListener(OnDragItemListener onDragItemListener) {
        mOnDragItemListener = onDragItemListener;
        if (mAdapter != null) {
            mAdapter.setOnDragItemListener(onDragItemListener);
        }
    }

    /**
     * Stored and handed to the PauseScrollListener, which is the listener actually registered on
     * this view.
     */
    public void setRichEditScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
        mImageLoaderScrollListener.setOnScrollListener(onScrollListener);
    }

    /**
     * Forwarded to the adapter and to the current title header. A later showTitle also passes it
     * to the new header.
     */
    public void setOnLimitEditListener(OnLimitTextEditListener limitEditListener) {
        mLimitTextInterface = limitEditListener;
        if (mAdapter != null) {
            mAdapter.setLimitTextInterface(limitEditListener);
        }
        if (mTitleAndIntroductionHeader != null) {
            mTitleAndIntroductionHeader.setLimitTextInterface(mLimitTextInterface);
        }
    }

    /**
     * Forwarded to the adapter only. The title header receives it the next time showTitle builds
     * one.
     */
    public void setContentEditListener(OnContentEditListener editListener) {
        mOnContentEditListener = editListener;
        if (mAdapter != null) {
            mAdapter.setOnContentEditListener(mOnContentEditListener);
        }
    }

    /**
     * Called from onEditFocusChange only when updateViews is true.
     */
    public void setRichFocusChangeListener(OnRichFocusChangeListener focusChangeListener) {
        mFocusChangeListener = focusChangeListener;
    }

    /**
     * Stored only. It reaches an adapter at the next setContent call.
     */
    public void setOnDeleteBlockListener(OnDeleteItemListener listener) {
        mOnDeleteItemListener = listener;
    }

    /**
     * Stored only, like the delete listener. It takes effect at the next setContent call.
     */
    public void setOnClickLinkListener(OnClickLinkListener clickLinkListener) {
        this.mOnClickInterface = clickLinkListener;
    }

    /**
     * Places the header before all existing headers.
     */
    public void addHeader(IRichEditorHeaderFooter iRichEditorHeaderFooter) {
        addHeader(0, iRichEditorHeaderFooter);
    }

    /**
     * Adding a header that is already in the list does nothing. The list index is also the adapter
     * position notified.
     */
    public void addHeader(int position, IRichEditorHeaderFooter iRichEditorHeaderFooter) {
        if (mHeaders.contains(iRichEditorHeaderFooter)) {
            return;
        }
        mHeaders.add(position, iRichEditorHeaderFooter);
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(position);

        }
    }

    public void removeHeader(IRichEditorHeaderFooter iRichEditorHeaderFooter) {
        int position = mHeaders.indexOf(iRichEditorHeaderFooter);
        if (position == -1) {
            return;
        }
        mHeaders.remove(position);
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Reads mAdapter without a null check, so this overload needs setContent to have run.
     */
    public void addFooter(IRichEditorHeaderFooter iRichEditorHeaderFooter) {
        addFooter(mAdapter.getFooterViewCount(), iRichEditorHeaderFooter);
    }

    /**
     * Unlike headers, a duplicate footer throws. The footer is appended to the list, and the
     * notify position is the header count plus the data count plus position.
     */
    public void addFooter(int position, IRichEditorHeaderFooter iRichEditorHeaderFooter) {
        if (mFooters.contains(iRichEditorHeaderFooter)) {
            throw new IllegalArgumentException("footer already added in footer");
        }
        mFooters.add(iRichEditorHeaderFooter);
        if (mAdapter != null) {
            mAdapter.notifyItemInserted(position + mAdapter.getHeaderViewCount() + mAdapter.getItemsDataCount());
        }
    }

    /**
     * A footer not in the list is ignored. The notify position is computed from its list index
     * after the headers and data items.
     */
    public void removeFooter(IRichEditorHeaderFooter iRichEditorHeaderFooter) {
        int position = mFooters.indexOf(iRichEditorHeaderFooter);
        if (position == -1) {
            return;
        }
        mFooters.remove(position);
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position + mAdapter.getHeaderViewCount() + mAdapter.getItemsDataCount());
        }
    }

    /**
     * Returns the live list. Changes made through it bypass the adapter notify calls.
     */
    public List<IRichEditorHeaderFooter> getHeaders() {
        return mHeaders;

    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

    public List<IRichEditorHeaderFooter> getFooters() {
        return mFooters;
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    private Block getItem(int position) {
        if (mAdapter != null) {
            return mAdapter.getItem(position);
        }
        return null;
    }

    public int getItemsDataCount() {
        if (mAdapter != null) {
            return mAdapter.getItemsDataCount();
        }
        return 0;
    }

    public int getItemsCount() {
        if (mAdapter != null) {
            return mAdapter.getItemCount();
        }
        return 0;
    }

    /**
     * Drops one trailing empty UNSTYLED block: [text, image, empty] becomes [text, image]. The
     * sublist is a view backed by the adapter's list.
     */
    public List<Block> getItems() {
        if (mAdapter != null) {
            //删除末尾空Unstyled block之后的数据
            List<Block> itemsData = mAdapter.getItemsData();
            Block lastItem = itemsData.get(itemsData.size() - 1);
            if (BlockType.UNSTYLED.value().equals(lastItem.type)
                    && TextUtils.isEmpty(lastItem.text)) {
                return itemsData.subList(0, itemsData.size() - 1);
            }
            return itemsData;
        }
        return null;
    }

    /**
     * 获取当前viewholder的位置，负数表示未选择
     * 注意，位置是包含头部的position
     */
    public int getSelectItemPosition() {
        return mCurrentSelectItem.position;
    }

    /**
     * Returns the live object, which onEditFocusChange changes in place.
     */
    public SelectItem getSelectItem() {
        return mCurrentSelectItem;
    }

    /**
     * Created when the object is constructed, before init and setContent run, so setContent can
     * pass it to the adapter. Holders call these methods with their own view.
     */
    private final BlockEditInterface mBlockEditInterface = new BlockEditInterface() {
        @Override
        public boolean onMerge(View v, int composingOffset) {
            // Returns false when the view is not in this list, or when the item is the first data
            // item (or a header). Example: with 1 header, position 1 cannot merge upward.
            ViewHolder viewHolder = findContainingViewHolder(v);
            if (viewHolder == null) {
                return false;
            }
            int position = viewHolder.getAdapterPosition();
            if (RichEditLogUtils.isDebug()) {
                RichEditLogUtils.d(TAG, "merge block, position=" + position + ", cursorPosition=" + composingOffset);
            }
            if (position <= getHeaderViewCount()) {
                return false;
            }
            // The previous item's top keeps its on-screen offset after the scroll. It stays 0 if
            // that item is not laid out.
            ViewHolder previousViewHolder = findViewHolderForLayoutPosition(position - 1);
            Block previousBlock = mAdapter.getItem(position - 1);
            Block block = mAdapter.getItem(position);
            int previousItemType = mAdapter.getItemViewType(position - 1);
            int top = 0;
            if (previousViewHolder != null) {
                top = previousViewHolder.itemView.getTop();
            }
            if (previousBlock.type.equals(BlockType.ATOMIC.value())) {
                // The divider before the current block is removed, and selection moves to position
                // - 1, which is the current block's new position.
                if (previousItemType == RichEditItemType.DIVIDER.value()) {
                    mAdapter.removeItem(position - 1);
                    mAdapter.notifyItemRemoved(position - 1);
                    scrollToPosition(position - 1, top);
                    resetSelectPosition(position - 1, 0, previousItemType);
                } else if (previousItemType == RichEditItemType.IMAGE.value()) {
                    // An empty UNSTYLED block after an image is deleted unless it is the last data
                    // item. The keyboard is then hidden and the image is selected with cursor -1.
                    if (block.type.equals(BlockType.UNSTYLED.value()) && TextUtils.isEmpty(block.text) &&
                            position < getHeaderViewCount() + getItemsDataCount() - 1) {
                        //位于图片后的空Unstyled（非最后一个），向上merge时直接删除
                        mAdapter.removeItem(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                    scrollToPosition(position - 1, 0);
                    RichEditHelper.hideSoftInput(getContext(), RichEditRecyclerView.this);
                    resetSelectPosition(position - 1, -1, previousItemType);
                } else if (previousItemType == RichEditItemType.CARD.value()) {
                    if (block.type.equals(BlockType.UNSTYLED.value()) && TextUtils.isEmpty(block.text) &&
                            position < getHeaderViewCount() + getItemsDataCount() - 1) {
                        //位于卡片后的空Unstyled（非最后一个），向上merge时直接删除
                        mAdapter.removeItem(position);
                        mAdapter.notifyItemRemoved(position);
                    }
                    // Same as the image case, except it keeps the card's top offset and does not
                    // hide the keyboard.
                    scrollToPosition(position - 1, top);
                    resetSelectPosition(position - 1, -1, previousItemType);
                }
            } else {
                // Text merge: the cursor goes to the previous text's length. For example, "Hello"
                // before "World" gives 5, the point where the earlier text ended. The previous
                // item is removed, and the current holder is rebound with block after
                // mergeBlock(previousBlock, block).
                int cursorPosition = previousBlock.text.length();
                mAdapter.removeItem(position - 1);
                mAdapter.notifyItemRemoved(position - 1);

                RichEditUtils.mergeBlock(previousBlock, block);

                AbstractItem itemViewHolder = (AbstractItem) viewHolder;
                itemViewHolder.updateTextBlock(block, mEntityMap, cursorPosition);
                requestFocus();
                resetSelectPosition(position - 1, cursorPosition, previousItemType);
            }

            return true;
        }

        @Override
        public boolean onSplit(View view, int cursorPosition) {
            ViewHolder viewHolder = findContainingViewHolder(view);
            if (viewHolder == null) {
                return false;
            }
            int position = viewHolder.getAdapterPosition();
            if (RichEditLogUtils.isDebug()) {
                RichEditLogUtils.d(TAG, "split block, position=" + position + ", cursorPosition=" + cursorPosition);
            }
            int top = viewHolder.itemView.getTop();
            AbstractItem abstractItem = ((AbstractItem) viewHolder);
            int composingLineBottomCorrect = abstractItem.getOffsetLineBottom(cursorPosition);
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.rd__recycler_divider_height) * 2;
            int currentLineHeight = abstractItem.getCurrentLineHeight(cursorPosition);
            top = top + composingLineBottomCorrect + dimensionPixelSize;
            if (top > getHeight() - dimensionPixelSize - currentLineHeight) {
                top = getHeight() - dimensionPixelSize - currentLineHeight;
            }
            Block block = mAdapter.getItem(position);
            if (cursorPosition < 0 || block == null ||
                    block.text == null || cursorPosition >= block.text.length()) {
                return true;
            }
            // The original item is replaced by the blocks returned from splitBlock. Selection goes
            // to position + 1 at offset 0, using that item's content type.
            Block[] blocks = RichEditUtils.splitBlock(block, cursorPosition);
            mAdapter.removeItem(position);
            mAdapter.notifyItemRemoved(position);
            mAdapter.addItem(position, Arrays.asList(blocks));
            mAdapter.notifyItemRangeInserted(position, blocks.length);
            int newSecondBlock = position + 1;
            scrollToPosition(newSecondBlock, top);
            resetSelectPosition(newSecondBlock, 0, mAdapter.getContentViewType(newSecondBlock));
            return true;
        }

        @Override
        public boolean onCreate(View view, int cursorPosition) {
            ViewHolder viewHolder = findContainingViewHolder(view);
            if (viewHolder == null) {
                return false;
            }
            int position = viewHolder.getAdapterPosition();
            // The holder that will follow the new block is looked up before the insert. If it is a
            // QUOTE item, showQuote(true) is called on it.
            ViewHolder findViewHoldHolder = findViewHolderForLayoutPosition(position + 1);
            if (RichEditLogUtils.isDebug()) {
                RichEditLogUtils.d(TAG, "create block, position=" + position + ", cursorPosition=" + cursorPosition);
            }
            int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.rd__recycler_divider_height) * 2;
            int currentLineHeight = RichEditUtils.getLineHeight(getContext(), mAdapter.getItem(position).type);
            int top = viewHolder.itemView.getBottom() + dimensionPixelSize;
            if (top > getHeight() - dimensionPixelSize - currentLineHeight) {
                top = getHeight() - dimensionPixelSize - currentLineHeight;
            }
            if (RichEditLogUtils.isDebug()) {
                RichEditLogUtils.d(TAG, "create block, top=" + top);
            }
            Block block = RichEditUtils.createBlock();
            int newBlockPosition = position + 1;
            mAdapter.addItem(newBlockPosition, block);
            mAdapter.notifyItemInserted(newBlockPosition);
            if (findViewHoldHolder != null && findViewHoldHolder.getItemViewType() == RichEditItemType.QUOTE.value()) {
                ((QuoteItem) findViewHoldHolder).showQuote(true);
            }
            scrollToPosition(newBlockPosition, top);
            resetSelectPosition(newBlockPosition, 0, mAdapter.getContentViewType(newBlockPosition));
            return true;
        }

    };

    /**
     * @param position    adapter中的位置，包括header
     * @param composingOffset 光标位置
     * @param updateViews 是否刷新其他条目的选中状态并通知监听器
     */
    @Override
    public void onEditFocusChange(int position, int composingOffset, int type, boolean updateViews) {
        int oldPosition = mCurrentSelectItem.position;
        mCurrentSelectItem.position = position;
        mCurrentSelectItem.cursorPosition = composingOffset;
        mCurrentSelectItem.type = type;
        if (RichEditLogUtils.isDebug()) {
            RichEditLogUtils.d(TAG, "onEditFocusChange, currentSelectItem=" + mCurrentSelectItem);
        }
        if (updateViews) {
            boolean changed = false;
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                ViewHolder viewHolder = getChildViewHolder(childView);
                if (viewHolder != null) {
                    int currentPosition = viewHolder.getAdapterPosition();
                    if (currentPosition != position) {
                        ((AbstractItem) viewHolder).updateSelected(mCurrentSelectItem.position, mCurrentSelectItem.cursorPosition, mCurrentSelectItem.type, false);
                    }
                    // changed records whether the previously selected item was among the visible
                    // children updated above.
                    if (currentPosition == oldPosition) {
                        changed = true;
                    }
                }
            }
            if (!changed) {
                // Posting defers the notify to a later pass of the message loop, outside any
                // layout that may be running.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemChanged(oldPosition);
                    }
                });
            }
            if (mFocusChangeListener != null) {
                mFocusChangeListener.onEditFocusChange(position, composingOffset, type, updateViews);
            }
        }
    }

    /**
     * Each method returns false when the view is not in this list or the merge cannot happen, and
     * true once the edit has been handled.
     */
    public interface BlockEditInterface {
        boolean onMerge(View previousViewHolder, int cursorPosition);

        boolean onSplit(View currentViewHolder, int cursorPosition);

        boolean onCreate(View currentViewHolder, int cursorPosition);
    }

}
