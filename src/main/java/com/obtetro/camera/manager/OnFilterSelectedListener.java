/*
 * Callback for a filter pick, passing its item type and filter name.
 */
package com.obtetro.camera.manager;

public interface OnFilterSelectedListener {

      void onFilterSelected(KakaFilterselectorManager.ItemType itemid, String filterName);
}
