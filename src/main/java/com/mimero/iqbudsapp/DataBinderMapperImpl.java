/*
 * Maps the layouts fragment_my_buds_info and fragment_world to their binding classes for the data
 * binding library. LAYOUT_IDS first turns a layout resource id into a local number, 1 or 2. The
 * single-view getDataBinder then checks the root view's tag against the expected layout tag before
 * it builds the binding. getLayoutId does the reverse lookup from a tag to a resource id, and
 * collectDependencies adds the base adapters mapper.
 */
package com.mimero.iqbudsapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.TeldeVikInfoBindingImpl;
import app.ui.binding.WorldFeaturesBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local number. SparseIntArray.get returns 0 for any id not put
   * here, and the lookups below treat 0 as an unknown layout.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(2);

  static {
    LAYOUT_IDS.put(R.layout.fragment_my_buds_info, 1);
    LAYOUT_IDS.put(R.layout.fragment_world, 2);
    ;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // Zero means the layout is not one of the two mapped here, so null is returned without looking
    // at the view.
    if(localizedLayoutId > 0) {
      // The tag names the layout that inflated the view. For example, a fragment_world view must
      // carry "layout/fragment_world_0"; any other tag raises an IllegalArgumentException that
      // reports the tag received.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/fragment_my_buds_info_0".equals(tag)) {
            return new TeldeVikInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_buds_info is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_world_0".equals(tag)) {
            return new WorldFeaturesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_world is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For multi-root bindings only the first view's tag is checked. No layout here has a
    // multi-root binding, so once the tag exists the result is null in every case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Variable names by the ids the bindings' setters notify.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 6 give null.
    switch (localId) {
      case 0: return "_all";
      case 1: return "leftFirmwareVersion";
      case 2: return "leftSerialNumber";
      case 3: return "rightSerialNumber";
      case 4: return "locationSelectorButtonText";
      case 5: return "rightFirmwareVersion";
      case 6: return "rightDivider";
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Inverse of the tag checks in getDataBinder. An unknown or null tag yields 0.
    if ("layout/fragment_my_buds_info_0".equals(tag)) {
      return R.layout.fragment_my_buds_info;
    }
    if ("layout/fragment_world_0".equals(tag)) {
      return R.layout.fragment_world;
    }
    return 0;
  }
}
