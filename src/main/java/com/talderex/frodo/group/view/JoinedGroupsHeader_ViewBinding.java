/*
 * Connects a JoinedGroupsHeader's view fields to the views with matching ids under a source view,
 * and later clears them again. The constructor fills all ten fields in one pass. unbind sets the
 * same ten fields to null and drops its reference to the target, so a second unbind throws instead
 * of passing silently.
 */
package com.talderex.frodo.group.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.group.R;

public class JoinedGroupsHeader_ViewBinding implements Unbinder {
    /**
     * Held only from construction until the first unbind; null afterwards marks the binding as
     * cleared.
     */
    private JoinedGroupsHeader target;

    public JoinedGroupsHeader_ViewBinding(JoinedGroupsHeader target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent under source or the
        // view is not of the given class, so the header layout must contain every one of these
        // ids.
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
        target.recGroupsLayout = Utils.findRequiredViewAsType(source, R.id.rec_groups_layout, "field 'recGroupsLayout'", RelativeLayout.class);
        target.recGroupsZezierView = Utils.findRequiredViewAsType(source, R.id.rec_groups_bezier_view, "field 'recGroupsZezierView'", BezierView.class);
        target.mListview = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListview'", RecyclerView.class);
        target.mAdminMyGroupLayout = Utils.findRequiredViewAsType(source, R.id.admin_my_group_layout, "field 'mAdminMyGroupLayout'", RelativeLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HackViewPager.class);
        target.mAdminMyGroups = Utils.findRequiredViewAsType(source, R.id.admin_my_groups, "field 'mAdminMyGroups'", TextView.class);
        target.mRequestLayout = Utils.findRequiredViewAsType(source, R.id.request_layout, "field 'mRequestLayout'", LinearLayout.class);
        target.mRequestCount = Utils.findRequiredViewAsType(source, R.id.request_count, "field 'mRequestCount'", TextView.class);
    }

    @Override
    public void unbind() {
        JoinedGroupsHeader target = this.target;
        // unbind may run once per binding; the check comes before any field is touched, so a
        // repeated call leaves the target unchanged.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears exactly the fields set in the constructor; a field added there needs a matching
        // line here, or the header keeps holding the old view.
        target.headerLayout = null;
        target.recGroupsLayout = null;
        target.recGroupsZezierView = null;
        target.mListview = null;
        target.mAdminMyGroupLayout = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mAdminMyGroups = null;
        target.mRequestLayout  = null;
        target.mRequestCount = null;
    }
}
