/*
 * Data binding mapper for a module that owns no binding layouts. getDataBinder always returns null
 * and getLayoutId searches an empty map, so layouts are resolved by the mappers that
 * collectDependencies returns. The only table with data maps binding variable ids to names, and
 * convertBrIdToString reads that table directly.
 */
package com.talderex.frodo.status;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapper
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // tagRequiredLayouts is created empty and never filled, so get returns its default of 0. The
    // tag check therefore never throws, and the method always returns null.
    if(tagRequiredLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns here, before views[0] is read; reading it would throw.
    if(views == null || views.length == 0) {
      return null;
    }

    if(tagRequiredLayouts.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    // An unknown tag yields null from the map, and turning that into 0 avoids a
    // NullPointerException during unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Any id outside 0 to 13 has no entry, so the result is null.
    String tmpVal = InnerBrLookup.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 8 matches the eight mappers added below, and they are returned in the order
    // they are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(8);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.bezier.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.note.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.pay.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.richedit.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.template.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.topic.DataBinderMapperImpl());
    return result;
  }

  private static final SparseIntArray tagRequiredLayouts;

  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }
  static class InnerBrLookup {
    /**
     * Capacity 15 covers the 14 entries for ids 0 through 13, where id 0 maps to _all.
     */
    static final SparseArray<String> brNames = new SparseArray<>(15);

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

  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }
}
