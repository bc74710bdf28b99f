/*
 * Resolves data-binding lookups for this module: it maps layout ids to bindings, tags to layout
 * ids and binding-resource ids to names, and it lists the mappers of the libraries this module
 * depends on. The lookup tables are empty or nearly so. Both getDataBinder overloads return null
 * for every layout id, getLayoutId returns 0 for any tag, and only id 0 has a name. Bindings for
 * the layouts of the dependencies come from the mappers that collectDependencies returns.
 */
package com.talderex.frodo.fangorns.template;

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
   * A nonzero value here marks a layout whose root must carry a tag; the array is empty, so get
   * falls back to 0 for every id.
   */
  private static final SparseIntArray layoutTagRequired;

  static {
    layoutTagRequired = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table reads as 0 and returns null before the tag is inspected, so an
    // untagged view raises no error here.
    switch(layoutTagRequired.get(layoutId)) {
      case 0:
        return null;
    }
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch(layoutId) {
      default:
        return null;
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    switch(layoutTagRequired.get(layoutId)) {
      case 0:
        return null;
    }
    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    switch(layoutId) {
      default:
        return null;
    }
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and a tag missing from layoutIds give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, so any other id gives null.
    String tmpVal = InnerBrLookup.brNames.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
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
