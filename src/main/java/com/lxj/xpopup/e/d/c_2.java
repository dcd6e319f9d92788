package com.lxj.xpopup.e.d;

/**
 * Callback for navigation-bar visibility changes sent by a_2.
 */
public interface c_2 {
  void c(boolean isVisible);
}
