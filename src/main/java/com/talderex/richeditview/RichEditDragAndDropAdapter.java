/*
 * Supplies the rows of a drag-and-drop list of rich edit items, choosing a text or image row
 * layout from each item's type. Text rows show a slice of the item's text and image rows hand the
 * item and image loader to MoveImageLayout; both layouts gain the content padding on their sides
 * when first inflated.
 */
package com.talderex.richeditview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talderex.richeditview.model.RichEditItemData;
import com.talderex.richeditview.model.RichEditItemType;
import com.talderex.richeditview.model.RichEditMoveItemData;
import com.talderex.richeditview.view.MoveImageLayout;

class RichEditDragAndDropAdapter extends ArrayAdapter<RichEditMoveItemData> {

    private int mContentPadding;
    private ImageLoader mImageLoader;

    public RichEditDragAndDropAdapter(Context context, int padding, ImageLoader imageLoader) {
        super(context, 0);
        mContentPadding = padding;
        mImageLoader = imageLoader;
    }

    public void setContentPadding(int padding) {
        mContentPadding = padding;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires each view type to be at least 0 and below getViewTypeCount, so the
        // text and image type values must fall in that range.
        return getItem(position).item.type.value();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == RichEditItemType.ITEM_TYPE_TEXT.value()) {
            return bindTextView(convertView, parent, getItem(position));
        } else if (type == RichEditItemType.ITEM_TYPE_IMAGE.value()) {
            return bindImageView(convertView, parent, getItem(position).item);
        }
        // A type other than text or image yields no view.
        return null;
    }

    private View bindTextView(View convertView, ViewGroup viewGroup, RichEditMoveItemData object) {
        View view = convertView;
        TextViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.rd__item_move_text, viewGroup, false);
            viewHolder = new TextViewHolder(view);
            view.setTag(viewHolder);
            // Padding is added only when the view is inflated; a recycled view already has it, so
            // it does not grow on reuse.
            view.setPadding(view.getPaddingLeft() + mContentPadding, view.getPaddingTop(),
                    view.getPaddingRight() + mContentPadding, view.getPaddingBottom());

        } else {
            viewHolder = (TextViewHolder) view.getTag();
        }

        int start = object.begin;
        int end = object.patternBegin;
        // Shows only the part of the text from begin up to patternBegin; e.g. text "hello world"
        // with begin 0 and patternBegin 5 shows "hello".
        String text = object.item.text.substring(start, end);
        viewHolder.content.setText(text);
        return view;
    }

    private View bindImageView(View convertView, ViewGroup viewGroup, RichEditItemData object) {
        View view = convertView;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.rd__item_move_image, viewGroup, false);
            view.setPadding(view.getPaddingLeft() + mContentPadding, view.getPaddingTop(),
                    view.getPaddingRight() + mContentPadding, view.getPaddingBottom());
        }

        MoveImageLayout moveImageLayout = (MoveImageLayout) view;

        // Data is bound only when the recycled layout is visible; a hidden one keeps its previous
        // contents.
        if (moveImageLayout.getVisibility() == View.VISIBLE) {
            moveImageLayout.updateData(object, mImageLoader);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class TextViewHolder {

        TextView content;

        public TextViewHolder(View contentView) {
            content = (TextView) contentView.findViewById(R.id.rd__item_text);
        }
    }

}
