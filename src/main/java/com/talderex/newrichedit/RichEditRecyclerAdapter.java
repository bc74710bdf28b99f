/*
 * Feeds the rich editor's RecyclerView with one item per block, between header and footer rows
 * that the base adapter handles. Each block's view type comes from RichEditUtils.getType with the
 * entity map and selects a layout and holder class. Binding hands the holder its block, the block
 * count, the selection and mItemInterface, through which holders read the adapter's current
 * loader, hint and listeners. The list from updateData is kept by reference, and the add, remove
 * and set methods change only that list.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.OnDragItemListener;
import com.talderex.richeditview.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

class RichEditRecyclerAdapter extends HeaderFooterRecyclerAdapter {

    private ImageLoader mImageLoader;
    private OnDragItemListener mOnDragItemListener;
    private OnLimitTextEditListener mLimitTextInterface;
    private OnContentEditListener mOnContentEditListener;
    private RichEditRecyclerView.BlockEditInterface mOnBlockEditInterface;
    private OnClickLinkListener mOnClickLinkInterface;
    private List<Block> mData;
    private HashMap<String, Entity> mEntityMap;
    private LayoutInflater mInflater;
    private String mHint;
    private OnDeleteItemListener mOnDeleteBlockListener;
    /**
     * Each getter reads its field at call time, so a setter used after binding is seen the next
     * time a holder asks.
     */
    private RichEditItemInterface mItemInterface = new RichEditItemInterface() {
        @Override
        public HashMap<String, Entity> getEntityMap() {
            return mEntityMap;
        }

        @Override
        public ImageLoader getImageLoader() {
            return mImageLoader;
        }

        @Override
        public OnLimitTextEditListener getLimitTextEditListener() {
            return mLimitTextInterface;
        }

        @Override
        public OnClickLinkListener getClickLinkListener() {
            return mOnClickLinkInterface;
        }

        @Override
        public RichEditRecyclerView.BlockEditInterface getBlockEditInterface() {
            return mOnBlockEditInterface;
        }

        @Override
        public OnDragItemListener getDragItemListener() {
            return mOnDragItemListener;
        }

        @Override
        public OnRichFocusChangeListener getRichFocusChangeListener() {
            return mOnRichEditFocusListener;
        }

        @Override
        public String getHint() {
            return mHint;
        }

        @Override
        public OnDeleteItemListener getDeleteItemListener() {
            return mOnDeleteBlockListener;
        }

        @Override
        public OnContentEditListener getContentEditorInterface() {
            return mOnContentEditListener;
        }
    };

    public RichEditRecyclerAdapter(Context context, List<IRichEditorHeaderFooter> headers, List<IRichEditorHeaderFooter> footers) {
        super(headers, footers);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces all state except the content edit listener, which only setOnContentEditListener
     * sets. The data list is stored rather than copied, so the caller's list and this adapter
     * change together.
     */
    public void updateData(String hint,
                           List<Block> data,
                           HashMap<String, Entity> entityHashMap,
                           ImageLoader imageLoader,
                           OnDragItemListener onDragItemListener,
                           RichEditRecyclerView.BlockEditInterface onBlockEditInterface,
                           OnRichFocusChangeListener onRichEditFocusListener,
                           OnLimitTextEditListener limitTextInterface,
                           OnClickLinkListener urlClickInterface,
                           OnDeleteItemListener onDeleteItemListener) {
        mHint = hint;
        mData = data;
        mEntityMap = entityHashMap;
        mOnRichEditFocusListener = onRichEditFocusListener;
        mImageLoader = imageLoader;
        mOnDragItemListener = onDragItemListener;
        mOnBlockEditInterface = onBlockEditInterface;
        mLimitTextInterface = limitTextInterface;
        mOnClickLinkInterface = urlClickInterface;
        mOnDeleteBlockListener = onDeleteItemListener;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setOnDragItemListener(OnDragItemListener onDragItemListener) {
        mOnDragItemListener = onDragItemListener;
    }

    public void setLimitTextInterface(OnLimitTextEditListener limitTextInterface) {
        mLimitTextInterface = limitTextInterface;
    }

    public void setOnContentEditListener(OnContentEditListener onContentEditListener) {
        mOnContentEditListener = onContentEditListener;
    }

    @Override
    public int getContentViewType(int position) {
        Block block = getItem(position);
        if (block == null) {
            return RichEditItemType.NONE.value();
        }
        RichEditItemType type = RichEditUtils.getType(block, mEntityMap);
        return type.value();
    }

    @Override
    public AbstractItem onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (viewType == RichEditItemType.UNSTYLED.value()) {
            View view = mInflater.inflate(R.layout.rd__item_unstyled_text, parent, false);
            return new TextItem(view);
        }
        if (viewType == RichEditItemType.QUOTE.value()) {
            View view = mInflater.inflate(R.layout.rd__item_quote, parent, false);
            return new QuoteItem(view);
        }
        if (viewType == RichEditItemType.SECOND_HEADING.value()) {
            View view = mInflater.inflate(R.layout.rd__item_second_heading, parent, false);
            return new SecondHeadingItem(view);
        }
        // Code and latex blocks share one layout and one holder class.
        if (viewType == RichEditItemType.CODE.value() || viewType == RichEditItemType.LATEX.value()) {
            View view = mInflater.inflate(R.layout.rd__item_code, parent, false);
            return new CodeItem(view);
        }
        if (viewType == RichEditItemType.IMAGE.value()) {
            View view = mInflater.inflate(R.layout.rd__item_image_new, parent, false);
            return new ImageItem(view);
        }
        if (viewType == RichEditItemType.CARD.value()) {
            View view = mInflater.inflate(R.layout.rd__item_card, parent, false);
            return new CardItem(view);
        }
        if (viewType == RichEditItemType.DIVIDER.value()) {
            View view = mInflater.inflate(R.layout.rd__item_divider, parent, false);
            return new SeparatorItem(view);
        }

        return null;
    }

    @Override
    public void onBindContentViewHolder(AbstractItem holder, int viewType, int position) {
        // getItem subtracts the header count, so position here is the full adapter position, while
        // getItemsDataCount gives the holder the number of blocks.
        holder.bindData(position, getItemsDataCount(), viewType, getItem(position), mSelectItem, mItemInterface);
    }

    @Override
    public int getItemsDataCount() {
        return mData.size();
    }


    /**
     * Appends to the block list; no header offset applies.
     */
    public void addItem(Block block) {
        mData.add(block);
    }

    /**
     * position counts headers, so with 2 headers position 2 inserts at block 0. Positions inside
     * the header rows are ignored, and a block index past the end throws from List.add.
     */
    public void addItem(int position, Block block) {
        int contentPosition = position - getHeaderViewCount();
        if (contentPosition < 0) {
            return;
        }
        mData.add(contentPosition, block);
    }

    /**
     * Removes the first equal block. An absent block makes indexOf return -1, which becomes block
     * index -1 after the header count is added and removed again, so nothing is removed.
     */
    public void removeItem(Block block) {
        int currentPosition = mData.indexOf(block);
        removeItem(currentPosition + getHeaderViewCount());
    }

    /**
     * Takes a full adapter position; positions in the headers or past the last block are ignored.
     */
    public void removeItem(int position) {
        int contentPosition = position - getHeaderViewCount();
        if (contentPosition < 0 || contentPosition >= getItemsDataCount()) {
            return;
        }
        mData.remove(contentPosition);
    }

    /**
     * Uses the same header offset as the single insert; a null or empty collection changes
     * nothing.
     */
    public void addItem(int position, Collection<Block> collection) {
        int contentPosition = position - getHeaderViewCount();
        if (contentPosition < 0) {
            return;
        }
        if (collection == null || collection.size() == 0) {
            return;
        }
        mData.addAll(contentPosition, collection);
    }

    /**
     * A null or empty collection is ignored, so this cannot empty the list; clear() does that.
     */
    public void setItems(Collection<Block> collection) {
        if (collection == null || collection.size() == 0) {
            return;
        }
        mData.clear();
        mData.addAll(collection);
    }

    /**
     * Unlike the other position methods, position here is a block index with no header offset.
     */
    public void setItem(int position, Block block) {
        mData.set(position, block);
    }

    public void clear() {
        mData.clear();
    }

    /**
     * Returns the live list, so changes made through it show up in this adapter.
     */
    public List<Block> getItemsData() {
        return mData;
    }

    /**
     * Maps a full adapter position to a block, giving null for header and footer positions.
     */
    public Block getItem(int position) {
        int contentPosition = position - getHeaderViewCount();
        if (contentPosition < 0 || contentPosition >= mData.size()) {
            return null;
        }
        return mData.get(contentPosition);
    }
}
