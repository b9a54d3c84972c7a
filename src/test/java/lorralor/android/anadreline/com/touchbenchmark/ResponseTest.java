/*
 * Plays the benchmark that btnResponse opens through Device: Start, 25 grid targets, then a centre
 * tap on each of 10 beats and one tap after the last, then reads the second result page, opens
 * Score and checks the stored ScoreR row. play times each beat tap by polling the benchmark's
 * private current and next fields by reflection. The final tap goes through Device.atTheQueues so
 * it lands in the frame where the beats have just ended.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResponseTest {
    /**
     * Taps Start, the 25 targets in turn, then the centre on each of the 10 beats, and once more
     * in the frame after the last beat ends; the given taps outside every target go in before the
     * first target and before the first beat.
     */
    static void play(Device device, int[][] strays) {
        Bench bench = Main.MBench;
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        // The strays go in after Start and before the first target.
        for (int[] stray : strays) device.tap(stray[0], stray[1]);
        for (int target = 0; target < 25; target++) {
            // A 5 by 5 grid at sixths of the screen: x from 53 to 266, y from 78 to 391.
            device.tap((int) (Device.WIDTH / 6f * (target % 5 + 1)), (int) (Device.HEIGHT / 6f * (target / 5 + 1)));
        }
        for (int beat = 0; beat < 10; beat++) {
            final int b = beat;
            // Waits for beat b to be current and for Global.GetTime to be at least 1,425,000,000
            // past the value in next before tapping.
            Device.waitUntil("beat " + b, 4000, () -> (int) Device.get(bench, "current") == b
                    && Global.GetTime() - (long) Device.get(bench, "next") >= 1_425_000_000L);
            if (beat == 0) {
                for (int[] stray : strays) device.tap(stray[0], stray[1]);
            }
            device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        }
        // Each try holds the loop at its queues; until current reaches 10 it sends nothing and
        // returns false, so waitUntil tries again, and once current is 10 the down and up are
        // taken in that same frame.
        Device.waitUntil("the end of the beats", 4000, () -> Device.atTheQueues(() -> {
            if ((int) Device.get(bench, "current") != 10) return false;
            device.down(0, Device.WIDTH / 2, Device.HEIGHT / 2);
            device.up(0);
            return true;
        }));
        Device.waitUntil("the results", 4000, () -> (int) Device.get(bench, "mode") == 4);
    }

    @Test
    public void targetsAndRhythmAreScoredWithTheirOwnPhantomTaps() {
        Device device = Device.fromMenu(R.id.btnResponse);
        assertEquals(4, device.activity().getIntent().getIntExtra("Mode", 0));

        // The single stray at (5, 5) is sent twice, before the targets and before the first beat;
        // the checks below expect 3 phantom taps in all.
        play(device, new int[][]{{5, 5}});
        device.press(0);  // 2nd Result: each tap's delay
        Device.waitUntil("the 2nd result", 1000, () -> (int) Device.get(Main.MBench, "mode") == 5);
        List<String> delays = device.shown().stream().filter(t -> t.endsWith("ms")).collect(Collectors.toList());
        // One delay line, ending in ms, is expected for each of the 10 beats.
        assertEquals(delays.toString(), 10, delays.size());
        Intent result = device.leave(4);  // Score
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ContentValues row = Stored.only("ScoreR");
        assertEquals(25, (int) row.getAsInteger("success"));
        float response = row.getAsFloat("response");
        // All 25 targets hit gives a response of 100.
        assertEquals(100f, response, 0.01f);
        float delay = row.getAsFloat("delay");
        assertTrue("delay " + delay, delay >= 0 && delay < 150);
        assertEquals(3, (int) row.getAsInteger("phantomtap"));
        // each of this run's phantom taps costs 1 %
        long full = (long) (response * response * 1.5f) + (long) ((1000 - delay) * 20.0f);
        // For example, with a delay of 50: 100 × 100 × 1.5 + 950 × 20 = 34000, and taking off 3 %
        // (1020) leaves 32980.
        assertEquals(full - full * 3 / 100, (long) row.getAsLong("score"));
    }
}
