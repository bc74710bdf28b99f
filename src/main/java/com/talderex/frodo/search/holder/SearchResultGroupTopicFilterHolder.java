/*
 * Row holding a toolbar with two sort tabs, relevance and time, for group search results. It fills
 * the toolbar only the first time it is bound and ignores later binds, so a rebind does not reset
 * the user's tab choice. A tab click looks up the NewSearchGroupResultsFragment currently in the
 * hosting NewSearchActivity and passes it the tab ID as the new sort type. The holder itself keeps
 * no sort state, and its bindItem does not call the base version, so no exposure event is sent.
 */
package com.talderex.frodo.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.fragment.NewSearchGroupResultsFragment;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGroupTopicFilterHolder extends SearchResultBaseHolder<BaseSearchItem> {

    private static final int layoutRes = R.layout.list_item_new_search_group_topic_filter;

    public static SearchResultGroupTopicFilterHolder create(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SearchResultGroupTopicFilterHolder(layoutInflater.inflate(layoutRes, parent, false));
    }

    @BindView(R.id.rl_toolbar)
    RecyclerToolBarImpl rlToolbar;

    private SearchResultGroupTopicFilterHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Belongs to this holder, so a newly created holder for the same row builds its toolbar again.
     */
    boolean bound;

    @Override
    public final void bindItem(BaseSearchItem item, int index) {
        if (bound) {
            return;
        }
        if (item instanceof BaseSearchItem) {
            rlToolbar.setTitle(Res.getStringById(R.string.search_group_topic_filter_title));

            List<NavTab> tab = new ArrayList<>();
            tab.add(new NavTab(NewSearchGroupResultsFragment.SORT_RELEVANCE, Res.getStringById(R.string.group_filter_hot)));
            tab.add(new NavTab(NewSearchGroupResultsFragment.SORT_TIME, Res.getStringById(R.string.group_filter_time)));

            // Relevance is shown as the selected tab on first bind.
            rlToolbar.setSelectedTab(NewSearchGroupResultsFragment.SORT_RELEVANCE);

            // The NavTab ID doubles as the sort key passed to setSortType, so the tab IDs must be
            // the fragment's SORT_ constants.
            rlToolbar.setNavTabsWithCallback(tab, new NavTabsView.OnClickNavTabInterface() {
                @Override
                public void onClickNavTab(NavTab navTab) {
                    if (context instanceof NewSearchActivity) {
                        NewSearchActivity activity = ((NewSearchActivity) context);
                        String sortId = navTab.id;
                        // 找到当前页面中的小组结果 fragment
                        NewSearchGroupResultsFragment fragment = null;
                        // The first matching fragment wins.
                        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                            // The class must match exactly, so a subclass of
                            // NewSearchGroupResultsFragment would be skipped.
                            if (f.getClass() == NewSearchGroupResultsFragment.class) {
                                fragment = (NewSearchGroupResultsFragment) f;
                                break;
                            }
                        }
                        // Without a matching fragment attached to the activity, the click changes
                        // nothing.
                        if (fragment != null && fragment.isAdded()) {
                            fragment.setSortType(sortId);
                        }
                    }

                }
            });
        }

        // Set whether or not the toolbar was filled, so later binds of this holder return at once.
        bound = true;
    }

}
