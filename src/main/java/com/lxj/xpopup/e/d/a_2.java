package com.lxj.xpopup.e.d;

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
public final class a_2 extends ContentObserver {
  private ArrayList<c_2> a;
  private Context b;
  private Boolean c = false;

  private a_2() {
    super(new Handler(Looper.getMainLooper()));
  }

  public static a_2 b() {
    return b_2.a;
  }

  private static class b_2 {
    private static final a_2 a = new a_2();
  }

  public void a(c_2 changedListener) {
    if (changedListener == null) return;
    if (a == null) a = new ArrayList<>();
    // Duplicate registrations are ignored, so each listener is notified at most once per change.
    if (!a.contains(changedListener)) a.add(changedListener);
  }

  public void c(Context context) {
    // Only the application context is kept, so the observer does not pin an activity. Note that
    // this line runs before the null check below, so a null context throws here.
    b = context.getApplicationContext();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && null != context && context.getContentResolver() != null) {
      // The flag c prevents registering the same observer twice with the content resolver.
      if (!c) {
        Uri uri = null;
        if (com.lxj.xpopup.e.d.b_2.g()) {
          uri = Settings.Global.getUriFor("force_fsg_nav_bar");
        } else if (com.lxj.xpopup.e.d.b_2.c()) {
          if (com.lxj.xpopup.e.d.b_2.f() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            uri = Settings.System.getUriFor("navigationbar_is_min");
          } else {
            uri = Settings.Global.getUriFor("navigationbar_is_min");
          }
        }
        // If neither device check matches, uri stays null and nothing is registered. c then stays
        // false, so a later call can try again.
        if (uri != null) {
          context.getContentResolver().registerContentObserver(uri, true, this);
          c = true;
        }
      }
    }
  }

  public void d(c_2 changedListener) {
    if (changedListener != null && a != null) {
      a.remove(changedListener);
      // The observer and its context stay while other listeners remain.
      if (!a.isEmpty()) return;
    }
    if (c) {
      // Unregistering happens only if a registration succeeded, which c tracks.
      b.getContentResolver().unregisterContentObserver(this);
      c = false;
    }
    // Otherwise the context is cleared too. After this, onChange does nothing until c(Context) is
    // called again.
    if (b != null) b = null;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && null != b && b.getContentResolver() != null
            && a != null && !a.isEmpty()) {
      // A missing setting reads as 0, which listeners receive as visible. Only a stored value of 1
      // reports the bar as hidden.
      int navigationBarIsMin = 0;
      if (com.lxj.xpopup.e.d.b_2.g()) {
        navigationBarIsMin = Settings.Global.getInt(b.getContentResolver(),
                "force_fsg_nav_bar", 0);
      } else if (com.lxj.xpopup.e.d.b_2.c()) {
        // The setting is read from the same table (System or Global) that c(Context) registered
        // on, so the value matches the watched URI.
        if (com.lxj.xpopup.e.d.b_2.f() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
          navigationBarIsMin = Settings.System.getInt(b.getContentResolver(),
                  "navigationbar_is_min", 0);
        } else {
          navigationBarIsMin = Settings.Global.getInt(b.getContentResolver(),
                  "navigationbar_is_min", 0);
        }
      }
      for (c_2 changedListener : a) {
        changedListener.c(navigationBarIsMin != 1);
      }
    }
  }
}
