/*
 * Shows a horizontal list of joined groups with a snap-to-start scroller, and resizes a bezier
 * view from the list's over-scroll offset; a completed pull can open the group management screen.
 * bind must run first. It installs the layout manager, spacing decoration, adapter, snap helper
 * and listeners, removing the decoration, snap helper and scroll listener left by an earlier bind.
 * scrollToSelected and selectGroup read the adapter that bind created, and return early when there
 * is none.
 */
package com.talderex.frodo.group.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration
import com.talderex.frodo.baseproject.widget.StartSnapHelper
import com.talderex.frodo.fangorns.bezier.BezierView
import com.talderex.frodo.fangorns.bezier.IOverScrollStateListener
import com.talderex.frodo.fangorns.bezier.IOverScrollUpdateListener
import com.talderex.frodo.fangorns.bezier.OverScrollDecoratorHelper
import com.talderex.frodo.fangorns.model.Group
import com.talderex.frodo.fangorns.model.Groups
import com.talderex.frodo.group.R
import com.talderex.frodo.group.activity.GroupsManageActivity
import com.talderex.frodo.utils.UIUtils

import java.lang.ref.WeakReference

class JoinedGroupsBezierView(context: Context, set: AttributeSet? = null, i: Int = 0) : RelativeLayout(context, set, i) {
    @BindView(R.id.my_groups_list)
    lateinit var groupList: RecyclerView

    @BindView(R.id.my_groups_bezier_view)
    lateinit var bezierView: BezierView

    var decor: RecyclerView.ItemDecoration? = null

    private var attachedSnapHelper: StartSnapHelper? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null

    constructor(context: Context) : this(context, null, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_joined_group_bezier, this, true)
        // Fills the two annotated fields from the inflated layout; they cannot be used before this
        // line.
        ButterKnife.bind(this, this)
    }

    fun getAdapter(): MyGroupAdapter? {
        return groupList.adapter as MyGroupAdapter?
    }

    fun bind(groups: Groups, showMore: Boolean, position: Int, reference: WeakReference<JoinedGroupsHeader.ScrollCallback>?) {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        groupList.layoutManager = layoutManager

        if (decor != null) {
            groupList.removeItemDecoration(decor!!)
        }
        val hSpace = UIUtils.dp2px(context, 4f)
        decor = SpaceDividerItemDecoration(hSpace)
        groupList.addItemDecoration(decor!!)

        for (group in groups.groups) {
            if (group.isSticky) {
                break
            }
        }
        groupList.adapter = MyGroupAdapter(context, position)
        getAdapter()?.newAddPosition = -1
        if (showMore) {
            val more = Group()
            more.type = "_more"
            getAdapter()?.add(more)
        }
        getAdapter()?.addAll2(groups.groups)

        // Detaching the snap helper from an earlier bind before attaching a new one keeps only one
        // helper attached to the list.
        attachedSnapHelper?.attachToRecyclerView(null)
        val snapHelper = StartSnapHelper()
        snapHelper.attachToRecyclerView(groupList)
        attachedSnapHelper = snapHelper
        scrollListener?.let { groupList.removeOnScrollListener(it) }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The callback is held weakly, so once it has been collected the state change is
                // dropped.
                val scrollCallback = reference?.get()
                scrollCallback?.onScrollStateChanged2(newState)
            }
        }
        groupList.addOnScrollListener(scrollListener!!)

        val decorator = OverScrollDecoratorHelper.setUpOverScroll(groupList, 1)
        decorator.setOverScrollUpdateListener(object : IOverScrollUpdateListener {
            override fun onOverScrollUpdate(offset: Float) {
                // Only negative offsets resize the bezier view, setting its width to the pulled
                // distance: offset -120.5 gives width 120 after toInt truncation.
                if (offset < 0) {
                    bezierView.layoutParams.width = -offset.toInt()
                    bezierView.requestLayout()
                }
            }
        })
        bezierView.setBackgroundColor(context.resources.getColor(R.color.bg_rec_group_pull))
        bezierView.setMoreText(context.resources.getString(R.string.pull_more_my_groups))
        decorator.setOverScrollStateListener(object : IOverScrollStateListener {
            override fun onOverScrollStateChange(oldState: Int, newState: Int) {
                // Acts only on the change from state 2 to state 3, and launches only if the bezier
                // view's isReadyToShowMore returns true.
                if (newState == 3 && oldState == 2) {
                    if (bezierView.isReadyToShowMore()) {
                        // The cast requires this view's context to be an Activity.
                        GroupsManageActivity.launch(context as Activity)
                    }
                }
            }
        })
    }

    fun scrollToSelected() {
        val adapter = getAdapter()
        if (adapter == null) {
            return
        }
        // Acts once per click recorded in the adapter: the flag is cleared before the search, so a
        // second call does nothing until another click sets it again.
        if (adapter.hasClickedItem && !TextUtils.isEmpty(adapter.clickedGroupId)) {
            adapter.hasClickedItem = false
            val layoutManager = groupList.layoutManager as LinearLayoutManager
            val startPosition = layoutManager.findFirstVisibleItemPosition()
            val endPosition = layoutManager.findLastVisibleItemPosition()
            var found = 0
            // Searches only the visible positions, capped at the last data index so that getItem
            // is not called past the data.
            for (i in startPosition..Math.min(endPosition, adapter.getDataCount() - 1)) {
                val group = adapter.getItem(i)
                if (group != null && TextUtils.equals(group.id, adapter.clickedGroupId)) {
                    found = i
                    break
                }
            }
            // A match at position 0 and no match both leave found at 0, and neither case scrolls.
            if (found > 0) {
                val view = layoutManager.findViewByPosition(found)
                if (view != null) {
                    val location = IntArray(2)
                    view.getLocationInWindow(location)
                    // Scrolls only items whose left edge lies past half the screen minus 20dp. On
                    // a 1080 px screen where 20dp is 60 px, the threshold is 540 - 60 = 480, so an
                    // item at x = 600 is moved left by 600 - 270 = 330 px after 500 ms.
                    if (location[0] > UIUtils.getScreenWidth(context) / 2 - UIUtils.dp2px(context, 20f)) {
                        val left = location[0]
                        groupList.postDelayed(object : Runnable {
                            override fun run() {
                                groupList.smoothScrollBy(left - (UIUtils.getScreenWidth(context) / 4), 0, LinearInterpolator())
                            }
                        }, 500L)
                    }
                }
            }
        }
    }

    /**
     * Removes the first adapter item whose id equals the given id and returns true; returns false
     * when there is no adapter or no match.
     */
    fun selectGroup(id: String): Boolean {
        val adapter = getAdapter() ?: return false

        var position = -1
        val count = adapter.getDataCount()
        for (i in 0 until count) {
            val group = adapter.getItem(i)
            if (TextUtils.equals(id, group.id)) {
                position = i
                break
            }
        }
        if (position >= 0) {
            adapter.removeAt(position)
            return true
        }
        return false
    }
}
