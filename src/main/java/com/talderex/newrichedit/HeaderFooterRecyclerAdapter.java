/*
 * Lays out a RecyclerView as headers, then content rows, then footers, and leaves creating,
 * binding, counting and typing content rows to subclasses. Adapter positions map to ranges: [0,
 * headerCount) are headers, the next getItemsDataCount() positions are content, and the rest are
 * footers. A header's or footer's view type is the hashCode of its object, and onCreateViewHolder
 * matches a requested view type against those hashes before it falls back to content creation. A
 * content type equal to one of those hashes would therefore be built as a header or footer row.
 */
package com.talderex.newrichedit;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.newrichedit.type.RichEditItemType;

import java.util.List;

abstract class HeaderFooterRecyclerAdapter extends RecyclerView.Adapter<AbstractItem> {

    /**
     * The header list is stored as passed in. Changes made through getHeaders() change the item
     * count and the position ranges, so the adapter has to be notified after them.
     */
    private List<IRichEditorHeaderFooter> mHeaders;

    private List<IRichEditorHeaderFooter> mFooters;

    /**
     * Handed to every header and footer when it binds. Nothing in this class assigns it, so it
     * stays null unless a subclass sets it.
     */
    protected OnRichFocusChangeListener mOnRichEditFocusListener;

    protected SelectItem mSelectItem;

    public HeaderFooterRecyclerAdapter(List<IRichEditorHeaderFooter> headers,
            List<IRichEditorHeaderFooter> footers) {
        mHeaders = headers;
        mFooters = footers;
    }

    public void setSelectItem(SelectItem selectItem) {
        mSelectItem = selectItem;
    }

    @Override
    public AbstractItem onCreateViewHolder(ViewGroup parent, int viewType) {
        HeaderFooterItem item = onCreateHeaderAndFooter(parent, viewType);
        if (item != null) {
            return item;
        } else {
            return onCreateContentViewHolder(parent, viewType);
        }
    }

    /**
     * Headers are searched before footers, so a header and a footer with equal hashes resolve to
     * the header. A header that implements TitleAndIntroductionInterface gets its own
     * TitleAndIntroductionItem. Any other match wraps the view from createHeaderFooter(parent,
     * false), and null means the type belongs to content.
     */
    private HeaderFooterItem onCreateHeaderAndFooter(ViewGroup parent, int viewType) {
        int headerCount = mHeaders.size();
        for (int i = 0; i < headerCount; ++i) {
            IRichEditorHeaderFooter header = mHeaders.get(i);
            if (header.hashCode() == viewType) {
                if (header instanceof TitleAndIntroductionInterface) {
                    TitleAndIntroductionItem item = new TitleAndIntroductionItem(parent,
                            (TitleAndIntroductionInterface) header);
                    return item;
                } else {
                    View headerView = header.createHeaderFooter(parent, false);
                    return new HeaderFooterItem(headerView);
                }
            }
        }

        for (IRichEditorHeaderFooter footer : mFooters) {
            if (footer.hashCode() == viewType) {
                View footerView = footer.createHeaderFooter(parent, false);
                return new HeaderFooterItem(footerView);
            }
        }
        return null;
    }

    protected abstract AbstractItem onCreateContentViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(AbstractItem holder, int position) {
        int headerCount = getHeaderViewCount();
        int itemCount = getItemsDataCount();

        // For example, with 1 header, 3 content rows and 2 footers, position 0 binds the header,
        // positions 1 to 3 bind content, and positions 4 and 5 bind footers at indexes 0 and 1.
        if (position < headerCount) {
            IRichEditorHeaderFooter header = mHeaders.get(position);
            if (header != null) {
                header.bindHeaderFooter(position, mOnRichEditFocusListener);
            }
        } else if (position >= headerCount && position < headerCount + itemCount) {
            // The previous type is the view type of the row above. For the first content row under
            // a header, that is the header's hashCode. It is NONE only at position 0, which
            // happens when there are no headers. Subclasses get the full adapter position, headers
            // included.
            onBindContentViewHolder(holder, position > 0 ? getItemViewType(position - 1)
                    : RichEditItemType.NONE.value(), position);
        } else {
            // The footer index is the position minus all header and content rows.
            IRichEditorHeaderFooter footer = mFooters.get(position - getHeaderViewCount()
                    - getItemsDataCount());
            if (footer != null) {
                footer.bindHeaderFooter(position, mOnRichEditFocusListener);
            }
        }
    }

    protected abstract void onBindContentViewHolder(AbstractItem holder, int previousType, int position);

    @Override
    public int getItemCount() {
        int headerCount = getHeaderViewCount();
        int itemsCount = getItemsDataCount();
        int footerCount = getFooterViewCount();
        return headerCount + footerCount + itemsCount;
    }

    protected abstract int getItemsDataCount();

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderViewCount();
        int itemsCount = getItemsDataCount();
        if (position < headerCount) {
            IRichEditorHeaderFooter header = mHeaders.get(position);
            return header.hashCode();
        } else if (position < headerCount + itemsCount) {
            // The full adapter position, including the header offset, is handed to the subclass.
            return getContentViewType(position);
        } else {
            position = position - getHeaderViewCount() - getItemsDataCount();
            IRichEditorHeaderFooter footer = mFooters.get(position);
            return footer.hashCode();
        }
    }

    protected abstract int getContentViewType(int position);

    public List<IRichEditorHeaderFooter> getHeaders() {
        return mHeaders;
    }

    public List<IRichEditorHeaderFooter> getFooters() {
        return mFooters;
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    public int getHeaderViewCount() {
        return mHeaders.size();
    }

}
