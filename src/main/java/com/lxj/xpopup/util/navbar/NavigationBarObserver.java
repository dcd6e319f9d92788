package com.lxj.xpopup.util.navbar;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Singleton content observer that watches a system navigation-bar setting and fans changes out to
 * registered listeners. Callbacks run on the main looper because the handler is built from it.
 */
public final class NavigationBarObserver extends ContentObserver {
  /**
   * The list stays null until the first listener is added.
   */
  private ArrayList<OnNavigationBarListener> listeners;
  private Context context;
  private Boolean registered = false;

  private NavigationBarObserver() {
    super(new Handler(Looper.getMainLooper()));
  }

  public static NavigationBarObserver getInstance() {
    return NavigationBarObserverInstance.INSTANCE;
  }

  /**
   * The holder class is loaded on the first getInstance call. The JVM's class initialisation makes
   * that creation thread-safe.
   */
  private static class NavigationBarObserverInstance {
    private static final NavigationBarObserver INSTANCE = new NavigationBarObserver();
  }

  public void addOnNavigationBarListener(OnNavigationBarListener changedListener) {
    // A null listener is ignored.
    if (changedListener == null) return;
    if (listeners == null) listeners = new ArrayList<>();
    // Duplicate registrations are ignored, so each listener is notified at most once per change.
    if (!listeners.contains(changedListener)) listeners.add(changedListener);
  }

  public void register(Context context) {
    // Only the application context is kept, so the observer does not pin an activity. Note that
    // this line runs before the null check below, so a null context throws here.
    this.context = context.getApplicationContext();
    // Settings.Global, used below, exists only from API 17 (JELLY_BEAN_MR1).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && null != context && context.getContentResolver() != null) {
      // The flag registered prevents registering the same observer twice with the content resolver.
      if (!registered) {
        Uri uri = null;
        if (OSUtils.isMIUI()) {
          uri = Settings.Global.getUriFor("force_fsg_nav_bar");
        } else if (OSUtils.isEMUI()) {
          if (OSUtils.isEMUI3_x() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            uri = Settings.System.getUriFor("navigationbar_is_min");
          } else {
            uri = Settings.Global.getUriFor("navigationbar_is_min");
          }
        }
        // If neither device check matches, uri stays null and nothing is registered. registered
        // then stays false, so a later call can try again.
        if (uri != null) {
          // true also reports changes to URIs below the watched one.
          context.getContentResolver().registerContentObserver(uri, true, this);
          registered = true;
        }
      }
    }
  }

  public void removeOnNavigationBarListener(OnNavigationBarListener changedListener) {
    // With a null argument, or before any listener was added, nothing is removed. The code goes
    // straight to unregistering, even if listeners remain.
    if (changedListener != null && listeners != null) {
      listeners.remove(changedListener);
      // The observer and its context stay while other listeners remain.
      if (!listeners.isEmpty()) return;
    }
    if (registered) {
      // Unregistering happens only if a registration succeeded, which registered tracks.
      context.getContentResolver().unregisterContentObserver(this);
      registered = false;
    }
    // Otherwise the context is cleared too. After this, onChange does nothing until
    // register(Context) is called again.
    if (context != null) context = null;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    // Nothing happens after removeOnNavigationBarListener has cleared the context, or while no
    // listener is registered.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && null != context && context.getContentResolver() != null
            && listeners != null && !listeners.isEmpty()) {
      // A missing setting reads as 0, which listeners receive as visible. Only a stored value of 1
      // reports the bar as hidden.
      int navigationBarIsMin = 0;
      if (OSUtils.isMIUI()) {
        navigationBarIsMin = Settings.Global.getInt(context.getContentResolver(),
                "force_fsg_nav_bar", 0);
      } else if (OSUtils.isEMUI()) {
        // The setting is read from the same table (System or Global) that register(Context)
        // registered on, so the value matches the watched URI.
        if (OSUtils.isEMUI3_x() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          navigationBarIsMin = Settings.System.getInt(context.getContentResolver(),
                  "navigationbar_is_min", 0);
        } else {
          navigationBarIsMin = Settings.Global.getInt(context.getContentResolver(),
                  "navigationbar_is_min", 0);
        }
      }
      // The list is iterated directly, so a listener must not add or remove listeners from inside
      // its callback.
      for (OnNavigationBarListener changedListener : listeners) {
        changedListener.onNavigationBarChange(navigationBarIsMin != 1);
      }
    }
  }
}
