/*
 * Builds a horizontal strip of group topic tags and the parts it runs on: factories for an "all"
 * leading tag, a view holder, an adapter, and a header controller. The header inflates its layout
 * in createView. setupAdapter then wires the adapter, the arrow that opens a tag filter sheet, and
 * item clicks, and all of these lead into selectTag. selectTag stores the chosen tag and pushes it
 * into the adapter. On a later frame it tells the weakly held listener and scrolls the strip to
 * that item. createView must run before setupAdapter, and setupAdapter before any selectTag call.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagsFilterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.GroupTopicTag;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class GroupTopicTagUtils {
    /**
     * Both factories give a tag whose name is the localized "all" title and whose id stays unset;
     * only the type string differs. With a null id, the adapter marks it selected whenever the
     * selected tag's id is also null, because TextUtils.equals(null, null) is true.
     */
    public static GroupTopicTag createNormalTag() {
        GroupTopicTag tag = new GroupTopicTag();
        tag.name = Res.getStringById(R.string.title_select_group_tag_all);
        tag.type = "normal";
        return tag;
    }

    public static GroupTopicTag createEpisodeTag() {
        GroupTopicTag tag = new GroupTopicTag();
        tag.name = Res.getStringById(R.string.title_select_group_tag_all);
        tag.type = "episode";
        return tag;
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.episode)
        public TextView tag;

        public TagHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adapter over the tag list with an optional leadingTag shown before the data. When leadingTag
     * is set, each adapter position is one past the data index: with data [A, B] the count is 3,
     * position 0 is the leading tag and position 2 is B.
     */
    static class GroupTopicTagsAdapter extends RecyclerArrayAdapter implements View.OnClickListener {
        /**
         * Set by the header after construction; clicks are dropped while it is null.
         */
        OnItemClickListener itemClickListener = null;
        boolean multiSelect;
        GroupTopicTag selectedTag;
        private GroupTopicTag leadingTag;

        public GroupTopicTagsAdapter(Context context, GroupTopicTag selectedTag, GroupTopicTag leadingTag) {
            super(context);
            this.selectedTag = selectedTag;
            this.leadingTag = leadingTag;
        }

        /**
         * Rebinds every row so each one compares its id against the new tag again.
         */
        public final void setSelectedTag(GroupTopicTag selectedTag) {
            this.selectedTag = selectedTag;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (leadingTag == null) {
                return getDataCount();
            }
            return getDataCount() + 1;
        }

        private GroupTopicTag getItemAt(int position) {
            if (leadingTag == null) {
                return (GroupTopicTag) super.getItem(position);
            }
            if (position == 0) {
                return leadingTag;
            }
            return (GroupTopicTag) super.getItem(position - 1);
        }

        @Override
        public final Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TagHolder viewHolder = (TagHolder) holder;
            GroupTopicTag tag = getItemAt(position);
            viewHolder.tag.setText(tag.name);
            // A row counts as selected only when its id equals the selected tag's id. Any other
            // row has its model flag cleared as well as its view state.
            if (selectedTag == null || tag == null || !TextUtils.equals(tag.id, selectedTag.id)) {
                viewHolder.tag.setSelected(false);
                tag.isSelected = false;
            } else {
                // In multi-select mode the matching row's model flag is flipped on each bind, and
                // the view shows the flipped value. selectedTag then takes the same flag, so both
                // objects agree.
                if (multiSelect) {
                    if (tag.isSelected) {
                        viewHolder.tag.setSelected(false);
                    } else {
                        viewHolder.tag.setSelected(true);
                    }
                    tag.isSelected = !tag.isSelected;
                } else {
                    viewHolder.tag.setSelected(true);
                    tag.isSelected = true;
                }
                selectedTag.isSelected = tag.isSelected;
            }
            // The bound model rides on the view, so onClick can hand it back without a position
            // lookup.
            viewHolder.tag.setTag(tag);
            viewHolder.tag.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((GroupTopicTag) view.getTag());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_list_topic_eidtor_episode, parent, false);
            return new TagHolder(view);
        }

        public interface OnItemClickListener {
            void onItemClick(GroupTopicTag tag);
        }
    }

    /**
     * Controller, not itself a View, that owns the header views and the adapter and keeps
     * selectedTag in step with them.
     */
    public static class GroupTopicTagHeader {

        public interface OnSelectTagListener {
            void onTagSelected(GroupTopicTag selectedTag);
        }

        View maskView;
        View contentLayout;
        RecyclerView recyclerView;
        FrameLayout arrowView;
        TextView titleView;
        GroupTopicTagsAdapter adapter;
        /**
         * Held weakly, so the caller must keep its own strong reference for notifications to
         * arrive.
         */
        private WeakReference<OnSelectTagListener> listenerRef = null;
        private GroupTopicTag selectedTag;
        /**
         * Given to the adapter as its leading item, and used by selectTag in place of a null tag.
         */
        private GroupTopicTag defaultTag;
        private LinearLayout rootLayout;
        private List<GroupTopicTag> tags;
        private boolean multiSelect;
        private final Context context;

        public GroupTopicTagHeader(Context context, List<GroupTopicTag> tags, GroupTopicTag selectedTag, GroupTopicTag defaultTag) {
            this.context = context;
            this.tags = tags;
            this.selectedTag = selectedTag;
            this.defaultTag = defaultTag;
        }

        /**
         * A null listener is ignored, so an earlier listener stays registered.
         */
        public final void setOnSelectTagListener(OnSelectTagListener listener) {
            if (listener != null) {
                listenerRef = new WeakReference<>(listener);
            }
        }

        /**
         * Must run before setupAdapter, selectTag or setTopPadding, which all use the views found
         * here. Items are laid out horizontally with an 8dp gap between them.
         */
        public final View createView(ViewGroup parent) {
            rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.write_group_topic_header, parent, false);
            titleView = rootLayout.findViewById(R.id.tv_title);
            arrowView = rootLayout.findViewById(R.id.episode_arrow);
            recyclerView = rootLayout.findViewById(R.id.episode_recycler_view);
            maskView = rootLayout.findViewById(R.id.episode_mask);
            contentLayout = rootLayout.findViewById(R.id.episode_content_layout);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dpToPx(context, 8)));
            return rootLayout;
        }

        /**
         * The adapter is attached before its data is added. selectTag runs last with forceSelect,
         * so the initial tag is pushed and announced even though it equals selectedTag.
         */
        public final void setupAdapter() {
            adapter = new GroupTopicTagsAdapter(context, selectedTag, defaultTag);
            adapter.setSelectedTag(selectedTag);
            adapter.multiSelect = multiSelect;
            recyclerView.setAdapter(adapter);
            adapter.addAll2(tags);
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Assumes the context is a FragmentActivity. The filter sheet is shown through
                    // its fragment manager and is built from the current tags and selection.
                    FragmentActivity activity = (FragmentActivity) context;
                    FrodoListFilterFragment.showFilterWithListener(activity.getSupportFragmentManager(),
                            GroupUtils.buildTagsFilter(context, tags, selectedTag),
                            2,
                            false, null, new TagsFilterView.OnClickTagItemListener() {
                        @Override
                        public final void onTagItemClick(TagFilter item, boolean needRefresh) {
                            // Picks that do not ask for a refresh leave the sheet open and the
                            // selection unchanged.
                            if (!needRefresh) {
                                return;
                            }
                            // A fresh tag is built from the filter item: the item's name becomes
                            // the id, its title the name, and a non-zero right icon marks it hot.
                            GroupTopicTag tag = new GroupTopicTag();
                            tag.id = item.name;
                            tag.name = item.title;
                            tag.isHot = (item.rightIcon != 0);
                            tag.isSelected = item.checked;
                            // Not forced, so picking the id that is already selected changes
                            // nothing, yet the sheet is still dismissed.
                            selectTag(tag, false);
                            FragmentActivity activity = (FragmentActivity) context;
                            FrodoListFilterFragment.dismissFilter(activity.getSupportFragmentManager());
                        }
                    });
                }
            });
            // selectTag updates the adapter and notifies the listener once, when the id changed.
            adapter.itemClickListener = new GroupTopicTagsAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(GroupTopicTag tag) {
                    selectTag(tag, false);
                }
            };
            selectTag(selectedTag, true);
        }

        public final void setTopPadding(int top) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), top, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
        }

        /**
         * With forceSelect false, a tag whose id matches the current one is ignored. A null tag
         * falls back to defaultTag, and a null tag with no current selection does nothing.
         * Example: with current id "a", a tag with id "b" becomes the selection, the adapter
         * rebinds and the runnable below is posted.
         */
        public final void selectTag(GroupTopicTag tag, boolean forceSelect) {
            if (tag == null && selectedTag == null) {
                return;
            }
            if (!forceSelect && selectedTag != null && tag != null && TextUtils.equals(tag.id, selectedTag.id)) {
                return;
            } else {
                selectedTag = tag == null ? defaultTag : tag;
            }
            adapter.setSelectedTag(selectedTag);
            // The runnable reads the selectedTag field when it runs, not when it is posted, so two
            // quick calls both report the later tag.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onTagSelected(selectedTag);
                    }
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleIndex = manager.findFirstVisibleItemPosition();
                    // Scroll smoothly to nearby targets, jump directly to distant ones
                    if (selectedTag == null) {
                        // Reached only when tag was null, there is no defaultTag and a selection
                        // existed before; the strip goes back to its first row.
                        recyclerView.smoothScrollToPosition(0);
                        int tempFirst = 0;
                        if (Math.abs(tempFirst - firstVisibleIndex) <= 8) {
                            recyclerView.smoothScrollToPosition(tempFirst <= 0 ? 0 : tempFirst);
                        } else {
                            recyclerView.scrollToPosition(tempFirst <= 0 ? 0 : tempFirst);
                        }
                    } else if (defaultTag == null) {
                        // Without a leading tag, the data index is the adapter position, and a tag
                        // that is not found gives -1, which is clamped to 0. Example: index 3 with
                        // first visible row 12 is 9 rows away, so the list jumps instead of
                        // scrolling.
                        int position = adapter.getData().indexOf(selectedTag);
                        if (Math.abs(position - firstVisibleIndex) <= 8) {
                            recyclerView.smoothScrollToPosition(position <= 0 ? 0 : position);
                        } else {
                            recyclerView.scrollToPosition(position <= 0 ? 0 : position);
                        }
                    } else {
                        // With a leading tag, the adapter position is one past the data index; a
                        // tag that is not found gives -1 + 1 = 0, the leading item itself.
                        int position = adapter.getData().indexOf(selectedTag) + 1;
                        if (Math.abs(position - firstVisibleIndex) <= 8) {
                            recyclerView.smoothScrollToPosition(position <= 0 ? 0 : position);
                        } else {
                            recyclerView.scrollToPosition(position <= 0 ? 0 : position);
                        }
                    }
                }
            });
        }
    }
}
