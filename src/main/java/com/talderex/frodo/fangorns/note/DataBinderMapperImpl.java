/*
 * Maps data-binding layouts and binding-variable ids for this module. It also lists the mappers of
 * the modules it depends on, so lookups can fall through to them. The layout tables here are
 * empty, so `getDataBinder` returns null unless it throws, and `getLayoutId` returns 0.
 * `convertBrIdToString` resolves ids 0 to 13 to variable names. `collectDependencies` returns six
 * mappers.
 */
package com.talderex.frodo.fangorns.note;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created with capacity 0 and never filled. `get` therefore returns `SparseIntArray`'s default
   * of 0 for every id, and the tag check below is skipped.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before `views[0]` is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0. Unknown tags also give 0, since the map has no entries and the null
    // check avoids unboxing null.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 13 are not in the table, so null is returned for them.
    String tmpVal = InnerBrLookup.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity of 6 matches the number of dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.pay.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.richedit.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.template.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.topic.DataBinderMapperImpl());
    return result;
  }

  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  static class InnerBrLookup {
    /**
     * Index 0 holds `"_all"` and indices 1 to 13 hold variable names, 14 entries in all against a
     * capacity of 15.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(15);

    static {
      brNames.put(0, "_all");
      brNames.put(1, "canUseWechatPay");
      brNames.put(2, "syncToDouban");
      brNames.put(3, "processingPay");
      brNames.put(4, "admireMoney");
      brNames.put(5, "payInterface");
      brNames.put(6, "thanks");
      brNames.put(7, "doubanWalletBalance");
      brNames.put(8, "cashInterface");
      brNames.put(9, "payType");
      brNames.put(10, "name");
      brNames.put(11, "showSyncToDouban");
      brNames.put(12, "admireValue");
      brNames.put(13, "desc");
    }
  }
}
