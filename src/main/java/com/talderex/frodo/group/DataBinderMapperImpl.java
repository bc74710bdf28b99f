/*
 * Maps layout ids and tags to view bindings for this module, and lists the mappers of the modules
 * it depends on. Its layout tables are empty, so both getDataBinder overloads return null and
 * getLayoutId returns 0. collectDependencies hands back the other modules' mappers.
 */
package com.talderex.frodo.group;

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
   * The table is empty, so get() returns SparseIntArray's default of 0 for every id and the tag
   * checks below never throw.
   */
  private static final SparseIntArray tagRequiredLayouts;

  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(tagRequiredLayouts.get(layoutId) > 0){
      if(view.getTag() == null){
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if(view == null || view.length == 0){
      return null;
    }
    if(tagRequiredLayouts.get(layoutId) > 0){
      if(view[0].getTag() == null){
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
    // layoutIds is empty, so every non-null tag also maps to 0.
    final Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, as "_all"; any other id gets null from SparseArray.get.
    return InnerBrLookup.brNames.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.bezier.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.crop.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.media.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.fangorns.richedit.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.search.DataBinderMapperImpl());
    return result;
  }

  static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(2);

    static {
      brNames.put(0, "_all");
    }
  }

  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
