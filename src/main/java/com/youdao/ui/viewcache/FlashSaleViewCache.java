/*
 * Carries two flags, whether the flash sale is displayed and whether it is open. Both default to
 * false.
 */
package com.youdao.ui.viewcache;

import android.os.Parcel;

import com.jalrabex.ui.viewcache.ViewCache;

public class FlashSaleViewCache extends ViewCache {

  public boolean isDisplay;
  public boolean isOpen;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

  }
}
