/*
 * Mutable holder for one int scroll value, which is zero until setScrollValue is called.
 */
package org.schabi.newpipe.pojo;

public class ScrollEvent {
  int scrollValue;

  public int getScrollValue() {
    return this.scrollValue;
  }

  public void setScrollValue(int scrollValue) {
    this.scrollValue = scrollValue;
  }
}
