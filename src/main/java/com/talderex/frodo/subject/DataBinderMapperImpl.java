/*
 * Turns an inflated view and its layout resource id into the matching binding object for four
 * layouts, and answers the reverse lookups a data-binding runtime asks of a module mapper. A
 * resource id is first mapped to a small local constant, which picks a switch branch, and that
 * branch checks the root view's tag string before constructing the binding. getLayoutId goes the
 * other way, from tag string to resource id, and convertBrIdToString names a numeric
 * bindable-property id. collectDependencies returns the mappers of other modules, so lookups this
 * one cannot answer can be tried there.
 */
package com.talderex.frodo.subject;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.subject.databinding.ActivityRatingDetailBindingImpl;
import com.talderex.frodo.subject.databinding.ActivityRatingShareBindingImpl;
import com.talderex.frodo.subject.databinding.FragmentRatingEditBindingImpl;
import com.talderex.frodo.subject.databinding.ViewPlatformsSelectBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a resource id to a local constant from 1 to 4; absent keys read as 0, which the lookups
   * below treat as not owned by this mapper.
   */
  private static final SparseIntArray layoutBindingIds = new SparseIntArray(4);

  private static final int LAYOUT_ACTIVITYRATINGDETAIL = 1;

  private static final int LAYOUT_ACTIVITYRATINGSHARE = 2;

  private static final int LAYOUT_FRAGMENTRATINGEDIT = 3;

  private static final int LAYOUT_VIEWPLATFORMSSELECT = 4;

  static {
    layoutBindingIds.put(R.layout.activity_rating_detail, LAYOUT_ACTIVITYRATINGDETAIL);
    layoutBindingIds.put(R.layout.activity_rating_share, LAYOUT_ACTIVITYRATINGSHARE);
    layoutBindingIds.put(R.layout.fragment_rating_edit, LAYOUT_FRAGMENTRATINGEDIT);
    layoutBindingIds.put(R.layout.view_platforms_select, LAYOUT_VIEWPLATFORMSSELECT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id from another module this is 0, so the branch is skipped and null is
    // returned, letting another mapper answer.
    int localizedLayoutId = layoutBindingIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout variant; each case accepts only its exact _0 string
      // and throws on any other non-null tag, so a view from an unexpected layout fails loudly
      // instead of being bound wrongly.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYRATINGDETAIL: {
          if ("layout/activity_rating_detail_0".equals(tag)) {
            return new ActivityRatingDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rating_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRATINGSHARE: {
          if ("layout/activity_rating_share_0".equals(tag)) {
            return new ActivityRatingShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rating_share is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRATINGEDIT: {
          if ("layout/fragment_rating_edit_0".equals(tag)) {
            return new FragmentRatingEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rating_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPLATFORMSSELECT: {
          if ("layout/view_platforms_select_0".equals(tag)) {
            return new ViewPlatformsSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_platforms_select is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutBindingIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; for a known layout that has a tag, and for every
      // unknown layout, the method returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null tags and tags not in the table both give 0; for example "layout/fragment_rating_edit_0"
    // gives R.layout.fragment_rating_edit.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for ids outside 0–18; for example 10 gives "name".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 13 matches the thirteen mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(13);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.bezier.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.crop.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.emoji.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.media.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.note.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.pay.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.richedit.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.template.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.topic.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.group.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.search.DataBinderMapperImpl());
    return result;
  }

  /**
   * This holder's table is filled by its static block on first access to sKeys, not when the outer
   * mapper loads.
   */
  static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(20);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "canUseWechatPay");
      sKeys.put(2, "syncToDouban");
      sKeys.put(3, "processingPay");
      sKeys.put(4, "admireMoney");
      sKeys.put(5, "payInterface");
      sKeys.put(6, "thanks");
      sKeys.put(7, "doubanWalletBalance");
      sKeys.put(8, "cashInterface");
      sKeys.put(9, "payType");
      sKeys.put(10, "name");
      sKeys.put(11, "showSyncToDouban");
      sKeys.put(12, "admireValue");
      sKeys.put(13, "desc");
      sKeys.put(14, "handler");
      sKeys.put(15, "ranks");
      sKeys.put(16, "interest");
      sKeys.put(17, "subject");
      sKeys.put(18, "markAction");
    }
  }

  /**
   * Inverse of the tag checks in getDataBinder; the keys must stay identical to those strings, or
   * tag lookup and binding creation disagree.
   */
  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_rating_detail_0", R.layout.activity_rating_detail);
      sKeys.put("layout/activity_rating_share_0", R.layout.activity_rating_share);
      sKeys.put("layout/fragment_rating_edit_0", R.layout.fragment_rating_edit);
      sKeys.put("layout/view_platforms_select_0", R.layout.view_platforms_select);
    }
  }
}
