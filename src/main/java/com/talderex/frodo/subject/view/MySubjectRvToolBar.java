/*
 * A white recycler toolbar that shows status tabs for one subject type and remembers which tab id
 * is selected. initTabs builds the NavTab list from the matching static id array and string
 * resources, defaults the selection to the first tab when none was set, and passes both to
 * setNavTabsWithSelection. setTab later changes the stored id and the selection, and getTabName
 * maps an id back to its label. Each branch reads its id array by fixed index, so an array's
 * length must match the number of tabs that branch adds.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.toolbar.RecyclerToolBarImpl;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.subject.R;

import java.util.ArrayList;
import java.util.List;

public class MySubjectRvToolBar extends RecyclerToolBarImpl {

    /**
     * Public and mutable; because initTabs reads fixed indexes, shortening an array makes its
     * branch throw ArrayIndexOutOfBoundsException.
     */
    public static String[] movieTabIds = {"mark", "doing", "done"};
    public static String[] bookTabIds = {"mark", "doing", "done"};
    public static String[] musicTabIds = {"mark", "doing", "done"};
    public static String[] eventTabIds = {"mark", "attend"};
    public static String[] dramaTabIds = {"mark", "done"};
    public static String[] gameTabIds = {"mark", "doing", "done"};

    /**
     * Starts empty, so an unknown type on the first initTabs leaves size 0 and returns early.
     */
    private List<NavTab> tabs = new ArrayList<>();
    /**
     * Selected tab id; null until setTab or initTabs assigns it.
     */
    private String markBy;

    public MySubjectRvToolBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public boolean hasMoreLayout() {
        return moreView != null;
    }

    public String getMarkBy() {
        return markBy;
    }

    public final String getTabName(String tabId) {
        // An empty id or no tabs gives an empty string rather than null; for example, after
        // initTabs("event"), getTabName("attend") returns the join-event label and
        // getTabName("doing") returns "".
        if (TextUtils.isEmpty(tabId) || tabs == null || tabs.size() == 0) {
            return "";
        }

        for (NavTab tab : tabs) {
            if (tab.id.equals(tabId)) {
                return tab.name;
            }
        }
        return "";
    }

    public void setTab(String markBy) {
        // Stored before selecting, so a later initTabs keeps this id instead of defaulting to the
        // first tab.
        this.markBy = markBy;
        setSelectedTab(this.markBy);
    }

    public final void initTabs(String type, NavTabsView.OnClickNavTabInterface navTabInterface) {
        if (TextUtils.equals(type, "movie")) {
            // Each branch replaces the list, so calling initTabs twice never accumulates tabs.
            tabs = new ArrayList<>(movieTabIds.length);
            tabs.add(new NavTab(movieTabIds[0], getContext().getResources().getString(R.string.subject_mark_movie)));
            tabs.add(new NavTab(movieTabIds[1], getContext().getResources().getString(R.string.title_doing_none)));
            tabs.add(new NavTab(movieTabIds[2], getContext().getResources().getString(R.string.title_rating_movie)));

        } else if (TextUtils.equals(type, "book")) {
            tabs = new ArrayList<>(bookTabIds.length);
            tabs.add(new NavTab(bookTabIds[0], getContext().getResources().getString(R.string.subject_mark_book)));
            tabs.add(new NavTab(bookTabIds[1], getContext().getResources().getString(R.string.title_doing_book)));
            tabs.add(new NavTab(bookTabIds[2], getContext().getResources().getString(R.string.title_rating_book)));

        } else if (TextUtils.equals(type, "music")) {
            tabs = new ArrayList<>(musicTabIds.length);
            tabs.add(new NavTab(musicTabIds[0], getContext().getResources().getString(R.string.subject_mark_music)));
            tabs.add(new NavTab(musicTabIds[1], getContext().getResources().getString(R.string.title_doing_music)));
            tabs.add(new NavTab(musicTabIds[2], getContext().getResources().getString(R.string.title_rating_music)));

        } else if (TextUtils.equals(type, "event")) {
            tabs = new ArrayList<>(eventTabIds.length);
            tabs.add(new NavTab(eventTabIds[0], getContext().getResources().getString(R.string.title_wish_event)));
            tabs.add(new NavTab(eventTabIds[1], getContext().getResources().getString(R.string.title_join_event)));

        } else if (TextUtils.equals(type, "drama")) {
            tabs = new ArrayList<>(dramaTabIds.length);
            tabs.add(new NavTab(dramaTabIds[0], getContext().getResources().getString(R.string.title_wish_drama)));
            tabs.add(new NavTab(dramaTabIds[1], getContext().getResources().getString(R.string.title_rating_drama)));
        } else if (TextUtils.equals(type, "game")) {
            tabs = new ArrayList<>(gameTabIds.length);
            tabs.add(new NavTab(gameTabIds[0], getContext().getResources().getString(R.string.title_wish_game)));
            tabs.add(new NavTab(gameTabIds[1], getContext().getResources().getString(R.string.title_doing_game)));
            tabs.add(new NavTab(gameTabIds[2], getContext().getResources().getString(R.string.title_rating_game)));
        }

        // An unrecognised type keeps whatever list an earlier call built and goes on to show it;
        // only a still-empty list returns here without touching the tab view.
        if (tabs.size() == 0) {
            return;
        }

        // A markBy set earlier by setTab survives; otherwise the first tab becomes selected, which
        // is "mark" for every type.
        if (TextUtils.isEmpty(markBy)) {
            markBy = tabs.get(0).id;
        }
        setNavTabsWithSelection(tabs, markBy, navTabInterface);
    }

    /**
     * True only when moreView exists and is VISIBLE; an absent moreView gives false.
     */
    public final boolean initDefaults() {
        if (moreView != null) {
            return moreView.getVisibility() == View.VISIBLE;
        }

        return false;
    }
}
