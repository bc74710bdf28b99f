/*
 * ArrayAdapter of blocks that draws compact previews for the drag-sort list. Each block's type
 * comes from RichEditUtils.getType with the entity map. getView dispatches to one binder per type,
 * and each binder inflates a row or reuses the recycled one, sets the float background and fills
 * in a shortened preview: at most three lines of text, a single-line heading, a fixed-height
 * image, or a card's title and icon. Image, card, quote and code rows cache their child views in a
 * holder kept in the view's tag.
 */
package com.talderex.newrichedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.EntityData;
import com.talderex.newrichedit.model.Image;
import com.talderex.newrichedit.model.Video;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.R;
import com.talderex.richeditview.view.AdjustImageView;

import java.util.HashMap;

class RichEditDragAndDropAdapter extends ArrayAdapter<Block> {

    private LayoutInflater mLayoutInflater;
    /**
     * Stored as passed in and shared with the caller. It resolves each block's type and the atomic
     * entity behind image and card blocks.
     */
    private HashMap<String, Entity> mEntityMap;
    /**
     * Stays null until setImageLoader is called, and is passed unchanged to image previews.
     */
    private ImageLoader mImageLoader;

    public RichEditDragAndDropAdapter(Context context, HashMap<String, Entity> entityMap) {
        super(context, 0);
        mLayoutInflater = LayoutInflater.from(context);
        mEntityMap = entityMap;
    }

    public void setImageLoader(ImageLoader loader) {
        mImageLoader = loader;
    }

    @Override
    public int getViewTypeCount() {
        // One recycle bin per enum value. ListView needs every type from getItemViewType to lie in
        // [0, count), so each type's value() must stay in that range.
        return RichEditItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        Block block = getItem(position);
        return RichEditUtils.getType(block, mEntityMap).value();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Code and LaTeX blocks share the code preview layout. A type with no branch below makes
        // getView return null.
        int type = getItemViewType(position);
        Block block = getItem(position);
        if (type == RichEditItemType.IMAGE.value()) {
            return bindImageView(convertView, parent, block);
        } else if (type == RichEditItemType.UNSTYLED.value()) {
            return bindTextView(convertView, parent, block);
        } else if (type == RichEditItemType.CODE.value() || type == RichEditItemType.LATEX.value()) {
            return bindCodeView(convertView, parent, block);
        } else if (type == RichEditItemType.DIVIDER.value()) {
            return bindDividerView(convertView, parent, block);
        } else if (type == RichEditItemType.QUOTE.value()) {
            return bindQuoteView(convertView, parent, block);
        } else if (type == RichEditItemType.SECOND_HEADING.value()) {
            return bindSecondHeadingView(convertView, parent, block);
        } else if (type == RichEditItemType.CARD.value()) {
            return bindCardView(convertView, parent, block);
        }

        return null;
    }

    /**
     * Reusing a row relies on ListView passing back only views of the same type, so the tag is
     * always an ImageViewHolder.
     */
    private View bindImageView(View convertView, ViewGroup parent, Block block) {
        ImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_image_new, parent, false);
            viewHolder = new ImageViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }

        // Makes the vertical padding symmetric by copying the top padding to the bottom. For
        // example, a top of 12 and a bottom of 0 become 12 and 12.
        int padding = viewHolder.imageContainer.getPaddingTop();
        viewHolder.imageContainer.setPadding(viewHolder.imageContainer.getPaddingLeft(), padding,
                viewHolder.imageContainer.getPaddingRight(), padding);
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        viewHolder.descContainer.setVisibility(View.GONE);
        // The atomic entity's data is cast to Image, so an image block whose entity holds other
        // data throws ClassCastException.
        Entity entity = RichEditUtils.getAtomicEntity(block, mEntityMap);
        Image image = (Image) entity.data;
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        // A fixed height from resources makes every dragged image the same height, whatever its
        // aspect ratio.
        params.height = convertView.getResources().getDimensionPixelSize(
                R.dimen.rd__drag_image_height);
        viewHolder.imageView.setLayoutParams(params);
        viewHolder.imageView.updateItemData(image.getCoverUrl(), image.getWidth(),
                image.getHeight(), mImageLoader, false);
        return convertView;
    }

    private View bindTextView(View convertView, ViewGroup parent, Block block) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_unstyled_text, parent, false);
        }
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        // The layout's root view is itself the TextView, and the cast depends on that.
        TextView textView = (TextView) convertView;
        textView.setText(block.text);
        // Long paragraphs are cut to three lines, and the hint is cleared so an empty paragraph
        // shows blank.
        textView.setMaxLines(3);
        textView.setHint(null);
        return convertView;
    }

    private View bindDividerView(View convertView, ViewGroup parent, Block block) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_divider, parent, false);
        }
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and reused through the view's tag.
     */
    static class CardViewHolder {

        private RelativeLayout card;
        private ImageView icon;
        private TextView title;
        private TextView deleteTitle;

        public CardViewHolder(View view) {
            card = (RelativeLayout) view.findViewById(R.id.rd__card);
            icon = (ImageView) view.findViewById(R.id.rd__icon);
            title = (TextView) view.findViewById(R.id.rd__title);
            deleteTitle = (TextView) view.findViewById(R.id.rd__delete_title);
        }

    }

    private View bindCardView(View convertView, ViewGroup parent, Block block) {
        CardViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_card, parent, false);
            viewHolder = new CardViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        // The card background is set again on every bind, along with the row background.
        viewHolder.card.setBackgroundResource(R.drawable.rd__card_background);
        Entity entity = RichEditUtils.getAtomicEntity(block, mEntityMap);
        EntityData data = entity.data;
        // Only a deleted Video shows the deletion message. Deleted data of any other kind still
        // shows its title and icon.
        if (data.isDeleted() && data instanceof Video) {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.deleteTitle.setVisibility(View.VISIBLE);
            viewHolder.deleteTitle.setText(R.string.rd__video_source_delete);
        } else {
            // All three views get their visibility reset first, so a reused row that earlier
            // showed the deletion message or hid the icon is restored before the new card's data
            // is applied.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.deleteTitle.setVisibility(View.GONE);
            viewHolder.title.setText(data.getTitle());
            int icon = RichEditUtils.getIcon(entity);
            // An icon of 0 or less hides the icon view.
            if (icon > 0) {
                viewHolder.icon.setImageResource(icon);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Shared by the quote and code layouts, since both expose their text under rd__text.
     */
    static class ChildTextViewHolder {
        private TextView text;

        public ChildTextViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.rd__text);
        }
    }

    private View bindQuoteView(View convertView, ViewGroup parent, Block block) {
        ChildTextViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_quote, parent, false);
            viewHolder = new ChildTextViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildTextViewHolder) convertView.getTag();
        }
        // The quote preview fills only the text and leaves the layout's quote icon as inflated.
        viewHolder.text.setText(block.text);
        viewHolder.text.setMaxLines(3);
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        return convertView;
    }

    private View bindSecondHeadingView(View convertView, ViewGroup parent, Block block) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_second_heading, parent, false);
        }
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        TextView textView = (TextView) convertView;
        textView.setText(block.text);
        // Headings are kept to a single line in the preview, unlike the three-line cap on other
        // text.
        textView.setSingleLine(true);
        return convertView;
    }

    private View bindCodeView(View convertView, ViewGroup parent, Block block) {
        ChildTextViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.rd__item_code, parent, false);
            viewHolder = new ChildTextViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildTextViewHolder) convertView.getTag();
        }
        convertView.setBackgroundResource(R.drawable.rd__float_background);
        viewHolder.text.setText(block.text);
        viewHolder.text.setMaxLines(3);
        return convertView;
    }

    static class ImageViewHolder {
        private AdjustImageView imageView;
        private FrameLayout descContainer;
        private FrameLayout imageContainer;

        public ImageViewHolder(View view) {
            imageView = (AdjustImageView) view.findViewById(R.id.rd__image);
            descContainer = (FrameLayout) view.findViewById(R.id.rd__image_desc_container);
            imageContainer = (FrameLayout) view.findViewById(R.id.rd__container);
        }
    }
}
