/*
 * Mutable holder for one boolean flag, which is false until setMenuButton is called.
 */
package org.schabi.newpipe.pojo;

public class MenuEvent {
  boolean menuButton;

  public boolean getMenuButton() {
    return this.menuButton;
  }

  public void setMenuButton(boolean menuButton) {
    this.menuButton = menuButton;
  }

}
