package com.talderex.frodo.group.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter
import com.talderex.frodo.fangorns.model.Group
import com.talderex.frodo.group.R
import com.talderex.frodo.group.activity.GroupDetailActivity
import com.talderex.frodo.group.activity.GroupRecommendActivity
import com.talderex.frodo.group.activity.GroupsManageStickyActivity
import com.talderex.frodo.image.ImageLoaderManager
import com.talderex.frodo.utils.Res
import com.talderex.frodo.utils.Tracker
import org.json.JSONException
import org.json.JSONObject

/**
 * Grid adapter for the user's groups. Entries whose type is "_sticky" or "_more" become action
 * cells, and every cell is itemSize pixels square.
 */
class MyGroupAdapter(context: Context, private val itemSize: Int) : RecyclerArrayAdapter<Group, RecyclerView.ViewHolder>(context) {

    private var viewTypeMore = 1
    private var viewTypeSticky = 2

    var hasClickedItem = false
    var clickedGroupId: String? = null
    var newAddPosition = -1

    private var currentGroup: Group? = null

    companion object {
        // 网格item
        private const val viewTypeItem = 0
    }

    /**
     * Any view type other than the plain group item uses the "more" layout, so sticky and more
     * cells share MyGroupMoreHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == viewTypeItem) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_list_my_group, parent, false)
            viewHolder = MyGroupItemHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_list_my_group_more, parent, false)
            viewHolder = MyGroupMoreHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == viewTypeItem) {
            val vh = holder as MyGroupItemHolder
            val g = getItem(position)
            // Width and height are both set to itemSize on each bind to keep the cell square. If
            // the layout params are null, only requestLayout runs.
            val params = vh.imageLayout.layoutParams
            params?.width = itemSize
            params?.height = itemSize
            vh.imageLayout.requestLayout()
            // The cell matching currentGroup is hidden with INVISIBLE rather than GONE, so it
            // keeps its slot in the grid.
            if (currentGroup?.id != null && currentGroup!!.id.equals(g?.id)) {
                vh.imageLayout.visibility = View.INVISIBLE
            } else {
                vh.imageLayout.visibility = View.VISIBLE
            }
            ImageLoaderManager.load(g.avatar).fit().centerCrop().placeholder(R.drawable.group_40_square).into(vh.image)
            // The unread count is reset to "0" locally, so the next bind hides the badge. The
            // tapped id and flag stay readable from outside. The context must be an Activity, or
            // the cast throws.
            vh.image.setOnClickListener {
                trackMyGroupClick(g)
                g.unreadCountStr = "0"
                notifyDataSetChanged()
                clickedGroupId = g.id
                hasClickedItem = true
                GroupDetailActivity.start(context as Activity, g)
            }
            if (g.isSticky) {
                vh.topIcon.visibility = View.VISIBLE
            } else {
                vh.topIcon.visibility = View.GONE
            }
            vh.title.text = g.name
            // The badge for the newly added position wins over the unread count. An unread string
            // of exactly "0" hides the badge, and any other value is formatted into it.
            if (newAddPosition == position) {
                vh.updateInfo.visibility = View.VISIBLE
                vh.updateInfo.text = context.getString(R.string.group_new_add_count)
            } else if (TextUtils.equals(g.unreadCountStr, "0")){
                vh.updateInfo.visibility = View.GONE
            } else {
                vh.updateInfo.text = Res.getFormattedString(R.string.group_unread_count, g.unreadCountStr)
                vh.updateInfo.visibility = View.VISIBLE
            }
            if (g.isGroupAdmin()) {
                vh.adminFlag.visibility = View.VISIBLE
            } else {
                vh.adminFlag.visibility = View.GONE
            }
        } else {
            val vh = holder as MyGroupMoreHolder
            val iconParams = vh.icon.layoutParams
            iconParams?.width = itemSize
            iconParams?.height = itemSize
            vh.icon.requestLayout()

            if (viewType == viewTypeSticky) {
                vh.icon.setImageResource(R.drawable.ic_add_black50)
                vh.title.setText(R.string.admin_groups)
                vh.icon.setBackgroundResource(R.drawable.bg_stick_group)
                vh.icon.setOnClickListener {
                    GroupsManageStickyActivity.start(context as Activity)
                    trackStickGroupClick()
                }
            } else if (viewType == viewTypeMore) {
                vh.icon.setImageResource(R.drawable.ic_tab_groups_selected)
                vh.title.setText(R.string.find_more_groups)
                vh.icon.setBackgroundResource(R.drawable.bg_my_groups_more)
                vh.icon.setOnClickListener {
                    // Collects the id of every entry in data, action cells included, and passes
                    // the list on.
                    val idList = ArrayList<String>()
                    for (g in data) {
                        idList.add(g.id)
                    }
                    Tracker.trackPageView(context, "enter_explore_group")
                    GroupRecommendActivity.start(context as Activity, idList)
                }
            }
        }
    }

    /**
     * Maps Group.type to a view type: "_sticky" gives 2, "_more" gives 1, and anything else, null
     * included, gives the grid item 0.
     */
    override fun getItemViewType(pos: Int): Int {
        val g = getItem(pos)
        return when (g.type) {
            "_sticky" -> {
                viewTypeSticky
            }
            "_more" -> {
                viewTypeMore
            }
            else -> {
                viewTypeItem
            }
        }
    }

    /**
     * If building the JSON throws, the exception is only printed and no event is sent.
     */
    private fun trackStickGroupClick() {
        try {
            val dirs = JSONObject()
            dirs.put("type", "tab")
            Tracker.trackEvent(context, "click_stick_group", dirs.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A null group sends no event.
     */
    private fun trackMyGroupClick(g: Group?) {
        g?.let {
            try {
                val dirs = JSONObject()
                dirs.put("group_id", it.id)
                Tracker.trackEvent(context, "click_my_group", dirs.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
