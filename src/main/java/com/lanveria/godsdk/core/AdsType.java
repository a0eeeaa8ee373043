/*
 * Enumerates ad kinds, each with a fixed integer code from 0 to 5 and its constant name as text.
 */
package com.lanveria.godsdk.core;

public enum AdsType {
  /*广告类型*/
  AD_TYPE_BANNER(0),
  AD_TYPE_FULLSCREEN(1),
  AD_TYPE_MOREAPP(2),
  AD_TYPE_OFFERWALL(3),
  AD_TYPE_NATIVE(4),
  AD_TYPE_NATIVE_BANNER(5);

  private int mType;

  AdsType(int type) {
    mType = type;
  }

  public int getType() {
    return mType;
  }

  public String getTypeString() {
    // Since toString is not overridden, this gives the constant name, e.g. "AD_TYPE_BANNER" rather
    // than 0.
    return toString();
  }
}
