package com.lxj.xpopup.util.navbar;

/**
 * Callback for navigation-bar visibility changes sent by NavigationBarObserver.
 */
public interface OnNavigationBarListener {
  /**
   * isVisible is false only when the watched setting holds 1. Calls arrive on the main thread.
   */
  void onNavigationBarChange(boolean isVisible);
}
