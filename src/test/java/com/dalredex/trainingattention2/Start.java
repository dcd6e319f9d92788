package com.dalredex.trainingattention2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.trainingattention2.base.DeviceScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import headband.Headband;

/**
 * Starts the app in Robolectric as Android would (MyApplication from the manifest, then
 * MainActivity) on a phone with Bluetooth on and location granted, with one headband stand-in
 * advertising; waits until the headset shows on tab 1 and saves a picture of each tab under
 * target/. Run it with {@code mvn -q test -Dtest=Start} (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Nothing is reset afterwards, unlike the other test classes; this one is meant to run by
     * itself.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        say("phone: " + app.getClass().getName() + " created, Bluetooth on, location granted");

        Headband headband = new Headband("EEG-01", "AA:BB:CC:DD:EE:01");
        headband.setAttention(12);
        headband.setFocus(42);
        headband.setBattery(87);
        headband.setBands(1200, 900, 400, 500, 300, 200, 100, 80, 0);
        headband.start();
        say("headband EEG-01 (AA:BB:CC:DD:EE:01) advertising");

        // Tab 1 is the page shown first, so its rv_list is found from the activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        say("MainActivity started");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        long t = 0;
        // This waits at most 20 s of looper time, in 100 ms steps.
        while (list.getAdapter().getItemCount() == 0 && t < 20000) {
            t += run(100);
        }
        say("after " + t + " ms: " + DeviceScanner.getInstance().getPackages().size() + " headset(s) scanned, "
                + list.getAdapter().getItemCount() + " shown on tab 1");

        int[] tabs = {R.id.ll_first, R.id.ll_second, R.id.ll_third, R.id.ll_four, R.id.ll_five};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // The 1.5 s per tab lets the page load and its lists or charts draw before the
            // capture.
            run(1500);
            View decor = activity.getWindow().getDecorView();
            // The qualifiers give 360x640 dp at xhdpi, so the picture is 720x1280 px.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory. target/ must already exist, as it
            // does under Maven, or the stream cannot open.
            File png = new File("target/tab" + (i + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("tab " + (i + 1) + " shown, saved " + png.getPath());
        }
        headband.stop();
        say("headband stopped");
    }

    /** Lets the app's main looper and its worker threads run for about ms milliseconds. */
    private static long run(long ms) throws InterruptedException {
        // ms is rounded up to 50 ms steps: run(120) runs three steps, 150 ms, yet returns 120.
        for (long i = 0; i < ms; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return ms;
    }

    private static void say(String what) {
        System.out.println("[start] " + what);
    }
}
