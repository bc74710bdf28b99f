/*
 * Provides a gallery title bar with a back arrow, a tappable title and a folder spinner, and
 * forwards their events to one OnClickGalleryHeaderInterface. The views are bound in
 * onFinishInflate, so the header must be inflated from a layout holding those ids before setTitle
 * is called or the spinner is used. Choosing a folder stores its position in FolderAdapter, which
 * redraws the spinner and its drop-down rows to mark that folder, and then passes its
 * FolderItemData to the listener.
 */
package com.talderex.frodo.baseproject.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryHeader extends RelativeLayout {

    /**
     * Read once at construction: the full color is used when the title is enabled, the 40 percent
     * alpha variant when it is not.
     */
    private int titleColor;
    private int disabledTitleColor;
    private OnClickGalleryHeaderInterface clickInterface;
    @BindView(R.id.back_arrow)
    ImageView mBackArrow;
    @BindView(R.id.spinner_category)
    Spinner mFolderSpinner;
    @BindView(R.id.text)
    TextView mTitle;
    FolderAdapter folderAdapter;

    public GalleryHeader(Context context) {
        super(context);
        initColors(context);
    }

    public GalleryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    private void initColors(Context context) {
        titleColor = context.getResources().getColor(R.color.douban_green);
        disabledTitleColor = context.getResources().getColor(R.color.douban_green_40_percent_alpha);
    }

    public void setClickGalleryHeaderInterface(OnClickGalleryHeaderInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        mBackArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.onBackClick();
                }
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickInterface != null) {
                    clickInterface.onTitleClick();
                }
            }
        });
        folderAdapter = new FolderAdapter(getContext());
        mFolderSpinner.setAdapter(folderAdapter);
        // A Spinner also reports its initial selection once it is laid out with items, so the
        // listener can receive a folder without a user tap.
        mFolderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setSelectedPosition calls notifyDataSetChanged, so the styling of the chosen
                // folder updates right away.
                folderAdapter.setSelectedPosition(position);
                if (clickInterface != null) {
                    FolderItemData item = (FolderItemData) folderAdapter.getItem(position);
                    clickInterface.onFolderSelected(item);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void setTitle(boolean includeVideo, String title) {
        mTitle.setVisibility(VISIBLE);
        // A disabled view gets no clicks, so the title only reacts to taps, and uses the full
        // color, when includeVideo is true.
        mTitle.setEnabled(includeVideo);
        mTitle.setText(title);
        if (includeVideo) {
            mTitle.setTextColor(titleColor);
        } else {
            mTitle.setTextColor(disabledTitleColor);
        }
    }

    public interface OnClickGalleryHeaderInterface {
        void onFolderSelected(FolderItemData itemData);
        void onTitleClick();
        void onBackClick();
    }

    /**
     * Holds the views of one drop-down row; it is reused through the row's tag.
     */
    static class SpinnerHolder {

        @BindView(R.id.thumb)
        ImageView thumb;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.count)
        TextView count;

        public SpinnerHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Backs the folder spinner with its own copy of the folder list and the index of the chosen
     * folder.
     */
    static class FolderAdapter extends BaseAdapter implements SpinnerAdapter {
        private int thumbSize;
        private int selectedPosition;
        private List<FolderItemData> folderItems;
        private Context context;
        private LayoutInflater inflater;

        /**
         * Copies the given list (null gives an empty one) and stores the index as given; only a
         * row whose position equals it is styled as chosen.
         */
        public final void setItems(List<FolderItemData> folderItems, int switchSelectedPosition) {
            this.folderItems.clear();
            if (folderItems != null) {
                this.folderItems.addAll(folderItems);
            }
            setSelectedPosition(switchSelectedPosition);
        }

        public FolderAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.folderItems = new ArrayList<>();
            // 32dp converted to pixels, used as the edge of the drop-down thumbnail.
            this.thumbSize = UIUtils.dip2px(this.context, 32.0F);
        }

        @Override
        public int getCount() {
            return folderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return folderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; the shown listener uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner draws this for its selected position, which onItemSelected
            // mirrors into selectedPosition; a view for any other position is returned without its
            // text set. The cast needs the root of item_spinner_layout to be a TextView.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spinner_layout, parent, false);
            }
            if (position == selectedPosition) {
                TextView text = (TextView) convertView;
                text.setTextSize(17.0F);
                FolderItemData itemData = (FolderItemData) getItem(position);
                text.setTextColor(context.getResources().getColor(R.color.douban_gray));
                text.setText(itemData.bucketName);
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SpinnerHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_spinner_gallery_header, parent, false);
                holder = new SpinnerHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SpinnerHolder) convertView.getTag();
            }
            FolderItemData itemData = (FolderItemData) getItem(position);
            // A folder without thumbUri hides the image rather than showing the placeholder.
            if (itemData.thumbUri == null) {
                holder.thumb.setVisibility(GONE);
            } else {
                ImageLoaderManager.load(itemData.thumbUri).resize(thumbSize, thumbSize).placeholder(R.drawable.gallery_background).error(R.drawable.gallery_background).onlyScaleDown().tag(
                        this.context).into(holder.thumb, null);
                holder.thumb.setVisibility(VISIBLE);
            }
            holder.name.setText(itemData.bucketName);
            // Set on every bind because rows are recycled: the chosen folder's name is green and
            // the others are gray.
            if (selectedPosition == position) {
                holder.name.setTextColor(context.getResources().getColor(R.color.douban_green));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.douban_gray));
            }
            holder.count.setText(String.valueOf(itemData.count));
            return convertView;
        }

        protected final void setSelectedPosition(int pos) {
            this.selectedPosition = pos;
            notifyDataSetChanged();
        }
    }
}
