/*
 * Runs TeachingActivity on its own under Robolectric, with the app's Bluetooth and speech set up
 * by hand and a Headband advertising attention 60 and car order 1. It checks what the training
 * speaks, toasts and draws as the headset's values change. setUp repeats the app's start-up,
 * pauses the choreographer and starts the scan; tearDown destroys the activity, waits out the
 * presenter's loops and stops headset, scan, connections and keep-alive. pickHeadset selects the
 * headset in the picker dialog, spoken reads the shadow TextToSpeech behind the synthesizer, popup
 * finds an XPopup view on the decor, and await steps the looper while background threads run in
 * real time.
 */
package com.dalredex.trainingattention2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalredex.trainingattention2.R;
import com.dalredex.trainingattention2.base.DeviceScanner;
import com.dalredex.trainingattention2.base.MyApplication;
import com.iflytek.cloud.SpeechSynthesizer;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import bluetooth.eeg.BleEegManager;
import bluetooth.eeg.BleManager;
import bluetooth.eeg.config.BleConfig;
import headband.Headband;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TeachingActivityTest {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    /**
     * JUnit builds a new instance for each test, so each test has its own Headband with the same
     * MAC.
     */
    private final Headband hb = new Headband("EEG-01", MAC);
    /**
     * Kept so that tearDown and the leaving test can drive the activity's lifecycle.
     */
    private ActivityController<TeachingActivity> controller;
    private TeachingActivity activity;

    @Before
    public void setUp() {
        // What MyApplication and MainActivity do at start, on a phone with Bluetooth on and location granted.
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(MyApplication.class, "context", app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleEegManager.getInstance().init(app);
        BleConfig.Builder config = new BleConfig.Builder();
        config.setScanTimeout(-1);
        BleEegManager.getInstance().configure(config.build());
        // spoken() reads the TextToSpeech inside the synthesizer created here, so it must exist
        // before the activity speaks.
        SpeechSynthesizer.createSynthesizer(app, null);
        // frames (and the eye view's animation) follow the clock instead of finishing at once
        ShadowChoreographer.setPaused(true);
        // The scan runs before the headband advertises and before the activity is built, so the
        // picker can list the headset.
        DeviceScanner.getInstance().startScan();
        hb.setAttention(60);
        hb.setCarOrder(1);
        // Car order 1 is also the order the turn test returns to after each turn.
        hb.start();
        controller = Robolectric.buildActivity(TeachingActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The leaving test has already destroyed the activity, and this check keeps it from being
        // destroyed twice.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        // the presenter's loops end at their next wake-up, up to 1 s on; none speaks or shows a toast in the next test
        Thread.sleep(1500);
        hb.stop();
        DeviceScanner.getInstance().stopScan();
        BleManager.getInstance().disconnectAll();
        // the app's keep-alive scan would restart itself; later tests start from a stopped one
        ReflectionHelpers.setField(BleEegManager.getInstance(), "keepAlive", false);
    }

    @Test
    public void pickingHeadsetShowsItAndStartsTurnTraining() throws Exception {
        pickHeadset();
        // Picking the headset shows its name, reveals the mode chooser tv_choose and speaks the
        // start of turn training.
        assertEquals("Device: EEG-01", text(R.id.tv_device_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_choose).getVisibility());
        assertTrue(spoken().contains("开始左右转训练"));
    }

    @Test
    public void carOrdersTwoAndFourTurnLeftThreeAndFiveTurnRight() throws Exception {
        pickHeadset();
        // Each row holds a car order, the arrow view, its pressed drawable, and the eye's expected
        // animState, which is 1 for a left turn and 2 for a right. That last value also picks the
        // spoken line and the toast string.
        int[][] turns = {{2, R.id.iv_left, R.drawable.traing_left_arrow_press, 1}, {3, R.id.iv_right, R.drawable.traing_right_arrow_press, 2},
                {4, R.id.iv_left, R.drawable.traing_left_arrow_press, 1}, {5, R.id.iv_right, R.drawable.traing_right_arrow_press, 2}};
        for (int[] turn : turns) {
            hb.setCarOrder(turn[0]);
            // Counting what was spoken before the order changes lets lastIndexOf(said) >= before
            // prove that the line was spoken in this round, not an earlier one.
            int before = spoken().size();
            String said = turn[3] == 1 ? "左转成功、、、、请右转回正" : "右转成功、、、、请左转回正";
            String shown = activity.getString(turn[3] == 1 ? R.string.turn_success_right : R.string.turn_success_left);
            await(() -> spoken().lastIndexOf(said) >= before && shown.equals(ShadowToast.getTextOfLatestToast()));
            // The arrow's drawable is checked by the resource it was created from.
            assertEquals(turn[2], shadowOf(((ImageView) activity.findViewById(turn[1])).getDrawable()).getCreatedFromResId());
            assertEquals(turn[3], (int) ReflectionHelpers.getField(activity.findViewById(R.id.eye_view), "animState"));
            // Returning to order 1 must bring a new spoken line and the korrektur toast before the
            // next turn.
            hb.setCarOrder(1);
            await(() -> spoken().lastIndexOf("回正") > before && activity.getString(R.string.korrektur).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** On a 360 dp phone at 2x, the eye view's retreat animation circles the pupils above and below the eyes' middle. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void retreatTrainingFromTheModeMenuReactsToCarOrderSix() throws Exception {
        pickHeadset();
        // Choosing auto_choose in the mode menu starts retreat training, which hides the side
        // arrows and shows iv_bottom.
        chooseMode(R.string.auto_choose);
        await(() -> spoken().contains("开始倒退训练"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_left).getVisibility());
        // Order 6 starts the retreat, which is spoken and toasted, presses the bottom arrow and
        // sets the eye's animState to 3.
        hb.setCarOrder(6);
        String retreat = activity.getString(R.string.start_retreat);
        await(() -> spoken().contains(retreat) && retreat.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.traing_bottom_arrow_press, shadowOf(((ImageView) activity.findViewById(R.id.iv_bottom)).getDrawable()).getCreatedFromResId());
        View eye = activity.findViewById(R.id.eye_view);
        assertEquals(3, (int) ReflectionHelpers.getField(eye, "animState"));
        boolean above = false, below = false;
        // Runs up to 70 frames, 50 ms of looper time apart (3.5 s), while the retreat animation
        // lasts. Because the choreographer is paused, each idleFor moves the animation on.
        for (int i = 0; i < 70 && (int) ReflectionHelpers.getField(eye, "animState") == 3; i++) {
            Bitmap picture = Bitmap.createBitmap(eye.getWidth(), eye.getHeight(), Bitmap.Config.ARGB_8888);
            eye.draw(new Canvas(picture));
            // black pixels of the left eye above its middle, less those below: the outline is even
            int lean = 0;
            for (int x = 0; x < picture.getWidth() / 2; x++) {
                for (int y = 0; y < picture.getHeight(); y++) {
                    // An outline with as many black pixels above as below adds nothing to the
                    // count, so pupils drawn high push lean up and pupils drawn low push it down.
                    if (picture.getPixel(x, y) == Color.BLACK) lean += y < picture.getHeight() / 2 ? 1 : -1;
                }
            }
            // A margin of 1000 pixels counts only clear offsets, and each side must be seen in
            // some frame.
            above |= lean > 1000;
            below |= lean < -1000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(above && below);
    }

    @Test
    public void concentrationTrainingShowsGifThenEndsWithResultAtAttentionThirty() throws Exception {
        pickHeadset();
        // mannual_choose starts concentration training, first with a popup holding a gif.
        chooseMode(R.string.mannual_choose);
        await(() -> popup() != null && popup().findViewById(R.id.gif_image) != null);
        assertTrue(lastSpoken().startsWith("专注力训练"));
        // after the 10 s warm-up the popup goes and attention and time show each second
        await(() -> popup() == null && text(R.id.tv_attention).equals("Score: 60") && text(R.id.tv_digit).matches("[1-9]\\d*"));
        hb.setAttention(30);
        // Attention 30 ends the run with a result popup that holds a restart button, the attention
        // and the seconds.
        await(() -> popup() != null && popup().findViewById(R.id.btn_restart) != null);
        TextView attention = popup().findViewById(R.id.tv_attention);
        assertEquals("Attention: 30", attention.getText().toString());
        assertTrue(((TextView) popup().findViewById(R.id.tv_time)).getText().toString().matches("Time: \\d+秒"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_restart).getVisibility());
        int before = spoken().size();
        // Restart closes the popup and speaks exactly one new line, both checked at once without
        // idling.
        popup().findViewById(R.id.btn_restart).performClick();
        assertTrue(popup() == null && spoken().size() == before + 1 && lastSpoken().startsWith("专注力训练"));
    }

    @Test
    public void instructionButtonsSpeakTheirTechnique() throws Exception {
        pickHeadset();
        // Each instruction button speaks its own technique; the middle one is pressed only after
        // retreat mode is chosen.
        activity.findViewById(R.id.btn_play_left).performClick();
        assertTrue(lastSpoken().startsWith("左转的要点是"));
        activity.findViewById(R.id.btn_play_right).performClick();
        assertTrue(lastSpoken().startsWith("右转的要点是"));
        chooseMode(R.string.auto_choose);
        activity.findViewById(R.id.btn_play_middle).performClick();
        assertTrue(lastSpoken().startsWith("倒退的要点是"));
    }

    private void chooseMode(int item) {
        // Opens the mode popup and clicks the first view found with the item's text.
        activity.findViewById(R.id.tv_choose).performClick();
        ArrayList<View> rows = new ArrayList<>();
        popup().findViewsWithText(rows, activity.getString(item), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
    }

    private View popup() {
        // The popup is looked for as the last child of the decor view, and any other view there
        // gives null.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof BasePopupView ? top : null;
    }

    /**
     * Throws when nothing has been spoken yet.
     */
    private String lastSpoken() {
        return spoken().get(spoken().size() - 1);
    }

    private void pickHeadset() throws Exception {
        activity.findViewById(R.id.btn_choose).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rec);
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        await(() -> {
            // The row is found by its MAC text rather than by its position.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (MAC.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_mac)).getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        // the spoken prompt takes its time on a phone: the presenter reads the headset meanwhile
        Thread.sleep(1200);
    }

    private List<String> spoken() {
        // Reads the private tts field of the synthesizer created in setUp; its shadow records
        // every spoken text.
        TextToSpeech tts = ReflectionHelpers.getField(SpeechSynthesizer.getSynthesizer(), "tts");
        while (true) {
            try {
                return shadowOf(tts).getSpokenTextList();
            } catch (RuntimeException e) {
                // the presenter's threads speak too; read again
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, with the presenter's threads running in real time, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Allows 20 s of wall-clock time. Each round advances the looper 100 ms and sleeps 20 ms,
        // so looper time runs about five times faster than real time.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < deadline && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Leaving the concentration training stops its per-second readings. */
    @Test
    public void leavingConcentrationTrainingStopsItsReadings() throws Exception {
        pickHeadset();
        chooseMode(R.string.mannual_choose);
        await(() -> text(R.id.tv_digit).matches("[1-9]\\d*"));
        // After pausing, stopping and destroying, the 1.5 s sleep lets the presenter's loops end.
        // The digit shown then is noted and must not change over the next 2.5 s.
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(R.id.tv_digit);
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(R.id.tv_digit));
    }

    /** A headset that was out of range long enough to drop off the list is followed again when it is back. */
    @Test
    public void headsetBackInRangeIsFollowedAgain() throws Exception {
        pickHeadset();
        hb.stop();
        // Waits until the scanner drops the silent headset, then 1.5 s more before it comes back
        // with order 2.
        await(() -> DeviceScanner.getInstance().getPackage(MAC) == null);
        Thread.sleep(1500);
        hb.setCarOrder(2);
        hb.start();
        // The pressed left arrow shows that readings from the returned headset reach the screen
        // again.
        await(() -> shadowOf(((ImageView) activity.findViewById(R.id.iv_left)).getDrawable()).getCreatedFromResId() == R.drawable.traing_left_arrow_press);
    }
}
