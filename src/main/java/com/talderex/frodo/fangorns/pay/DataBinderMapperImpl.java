/*
 * Maps this module's three data-bound layouts to their binding classes. A layout resource id is
 * first turned into a small internal constant, and the root view's tag must then match the
 * expected layout tag before the binding is built. Unknown layouts yield null. Two static tables
 * translate in the other direction, from a tag string to a layout id and from a binding property
 * id to a property name.
 */
package com.talderex.frodo.fangorns.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talderex.frodo.fangorns.pay.databinding.ActivityAdmireSuccessBindingImpl;
import com.talderex.frodo.fangorns.pay.databinding.FragmentAdmireCashBindingImpl;
import com.talderex.frodo.fangorns.pay.databinding.FragmentAdmirePayBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

 public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYADMIRESUCCESS = 1;

  private static final int LAYOUT_FRAGMENTADMIRECASH = 2;

  private static final int LAYOUT_FRAGMENTADMIREPAY = 3;

  /**
   * Capacity 3 matches the three layouts; get returns 0 for an unregistered id, which is why none
   * of the constants is 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_admire_success, LAYOUT_ACTIVITYADMIRESUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_admire_cash, LAYOUT_FRAGMENTADMIRECASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_admire_pay, LAYOUT_FRAGMENTADMIREPAY);
  }

  @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0 means the layout is not one of these three, so the method falls through to null.
    if(localizedLayoutId > 0) {
      // Example: a fragment_admire_cash root maps to 2 and must carry the tag
      // layout/fragment_admire_cash_0, else IllegalArgumentException; a root with no tag at all
      // fails earlier with RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADMIRESUCCESS: {
          if("layout/activity_admire_success_0".equals(tag)) {
            return new ActivityAdmireSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_admire_success is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADMIRECASH: {
          if("layout/fragment_admire_cash_0".equals(tag)) {
            return new FragmentAdmireCashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_admire_cash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADMIREPAY: {
          if("layout/fragment_admire_pay_0".equals(tag)) {
            return new FragmentAdmirePayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_admire_pay is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
   public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
   public String convertBrIdToString(int id) {
    // SparseArray.get returns null for an id not in the table.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
   public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.talderex.frodo.baseproject.DataBinderMapperImpl());
    return result;
  }

  static class InnerBrLookup {
    /**
     * Property ids 0 to 13 with their names, 0 being the _all entry; the capacity of 15 leaves one
     * spare slot.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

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
    }
  }

  static class InnerLayoutIdLookup {
    /**
     * Inverse of the tag checks in getDataBinder: each expected root tag maps back to its layout
     * resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_admire_success_0", com.talderex.frodo.fangorns.pay.R.layout.activity_admire_success);
      sKeys.put("layout/fragment_admire_cash_0", com.talderex.frodo.fangorns.pay.R.layout.fragment_admire_cash);
      sKeys.put("layout/fragment_admire_pay_0", com.talderex.frodo.fangorns.pay.R.layout.fragment_admire_pay);
    }
  }
}
