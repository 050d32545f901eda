package com.mathworks.ide.layout;

/**
 * Layout Marker object.
 *
 */
class LayoutMarker extends Marker {

  //Layout Version number
  private int fVersion;

  /**
   * Stores the layout version given at construction; nothing here changes it.
   */
  LayoutMarker(int version) {
    fVersion = version;
  }
  /**
   * Returns the version in this marker.
   *
   * @return  a constant integer type.
   */
  final int getVersion() {
    return fVersion;
  }
}
