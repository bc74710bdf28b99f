/*
 * Header for a TV updates list with a tag filter and a sort filter. Each filter click opens a
 * dialog through the owning list fragment. The choice is stored in selectTag or sortType, the
 * filter label is restyled and the fragment is refreshed. The fragment reads the current choices
 * through the getters.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.SortTypeSelectDialogFragment;
import com.talderex.frodo.subject.fragment.TagSelectDialogFragment;
import com.talderex.frodo.subject.fragment.TvUpdatesListFragment;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;

public class TvUpdatesFilterHeader extends FrameLayout {

    @BindView(R.id.tag_filter)
    public TextView mTagFilter;
    @BindView(R.id.sort_filter)
    public TextView mSortFilter;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.total)
    public TextView mTotal;

    /**
     * Read from resources once when the class loads. It is compared with the dialog's chosen tag
     * to detect the all-tags choice.
     */
    public static final String TAG_ALL = Res.getString(R.string.title_all);
    public ArrayList<String> tags = new ArrayList<>();
    public String selectTag;
    public String sortType;
    private TvUpdatesListFragment listFragment;

    public TvUpdatesFilterHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        selectTag = TAG_ALL;
        // "T" is the default sort. Selecting it again restores the gray placeholder label.
        sortType = "T";

        LayoutInflater.from(getContext()).inflate(R.layout.view_header_tv_updates_filter, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * The click handlers need this fragment for its child fragment manager and for refresh, so the
     * header is built through this constructor when its filters are used.
     */
    public TvUpdatesFilterHeader(TvUpdatesListFragment fragment) {
        this(fragment.getContext(), null);
        this.listFragment = fragment;
    }

    public TvUpdatesFilterHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public String getSelectTag() {
        return selectTag;
    }

    public String getSelectSortType() {
        return sortType;
    }

    /**
     * No ids are given here; the binding class attaches this handler to the tag_filter view.
     */
    @OnClick
    public void onTagFilterClick() {
        TagSelectDialogFragment.newInstance(tags, selectTag, new TagSelectDialogFragment.TagSelectedListener() {
            @Override
            public final void onTagSelected(String tag) {
                selectTag = tag;

                // Choosing the all-tags entry resets the label to the gray prompt. Any other tag
                // becomes the label text, shown in green.
                if (TextUtils.equals(selectTag, TAG_ALL)) {
                    mTagFilter.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
                    mTagFilter.setText(R.string.tv_select_tag);
                } else {
                    mTagFilter.setTextColor(getResources().getColor(R.color.douban_green));
                    mTagFilter.setText(selectTag);
                }
                // Refresh runs after the new tag is stored, so the fragment sees the new value
                // through getSelectTag.
                listFragment.refresh();
            }
        }).show(listFragment.getChildFragmentManager(), "tag_dialog");
    }

    @OnClick
    public void onSortFilterClick() {
        SortTypeSelectDialogFragment.newInstance(sortType, new SortTypeSelectDialogFragment.OnTypeSelectListener() {
            @Override
            public final void onTypeSelected(String type, String title) {
                sortType = type;

                // Works the same way as the tag filter: the default "T" restores the prompt, and
                // any other type shows the dialog's title in green.
                if (TextUtils.equals(sortType, "T")) {
                    mSortFilter.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
                    mSortFilter.setText(R.string.tv_select_sort);
                } else {
                    mSortFilter.setTextColor(getResources().getColor(R.color.douban_green));
                    mSortFilter.setText(title);
                }
                listFragment.refresh();
            }
        }).show(listFragment.getChildFragmentManager(), "sort_type_select");
    }
}
