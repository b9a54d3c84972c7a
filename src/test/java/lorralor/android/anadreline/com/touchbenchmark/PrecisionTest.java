/*
 * Plays the benchmark that btnPrecision opens, end to end through Device: a first run, Retry, a
 * second run, the second result page, then Score, and finally checks the one ScoreP row stored.
 * play reads the benchmark's private stage and mode fields by reflection to wait for each pass and
 * for the results before tapping on. Only the second run's taps reach the stored row: it holds one
 * 75 % hit, 23 hits at 100 % and one phantom tap.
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrecisionTest {
    /**
     * Taps Start (after Retry, no Start), then the 12 targets in turn twice, the second numbering
     * mirrored; the first target is hit 12 px right of its centre, and a tap outside every target
     * goes in first.
     */
    static void play(Device device, boolean start) {
        Bench bench = Main.MBench;
        // After Retry the run starts with no Start button, so that tap is skipped.
        if (start) device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        // The (5, 5) corner lies outside every target; the stored row expects this as its one
        // phantom tap.
        device.tap(5, 5);
        for (int pass = 0; pass < 2; pass++) {
            final int stage = pass;
            Device.waitUntil("pass " + pass, 1000, () -> (int) Device.get(bench, "stage") == stage);
            for (int target = 0; target < 12; target++) {
                // The second pass mirrors the columns: targets 0, 1 and 2 fall in columns 2, 1 and
                // 0.
                int column = pass == 0 ? target % 3 : 2 - target % 3;
                // Columns at quarters of the width: 80, 160, 240; pass 0's first target moves to
                // 92.
                int x = (int) (Device.WIDTH / 4f * (column + 1)) + (pass == 0 && target == 0 ? 12 : 0);
                // Rows at fifths of the height, with target / 3 giving rows 0 to 3: y = 94, 188,
                // 282, 376.
                device.tap(x, (int) (Device.HEIGHT / 5f * (target / 3 + 1)));
            }
        }
        Device.waitUntil("the results", 1000, () -> (int) Device.get(bench, "mode") == 4);
    }

    @Test
    public void bothPassesAreMatchedRetriedScoredAndStored() {
        Device device = Device.fromMenu(R.id.btnPrecision);
        assertEquals(5, device.activity().getIntent().getIntExtra("Mode", 0));

        play(device, true);
        device.press(1);  // Retry
        Device.waitUntil("a new run", 1000, () -> (int) Device.get(Main.MBench, "mode") == 2);
        assertTrue(device.shown().stream().noneMatch(t -> t.endsWith("%")));
        play(device, false);
        List<String> first = device.shown();
        // The off-centre hit reads 75.00%; the other 11 targets of this page read 100.00%.
        assertTrue(first.toString(), first.contains("75.00%"));
        assertEquals(11, first.stream().filter("100.00%"::equals).count());
        device.press(0);  // 2nd Result
        Device.waitUntil("the 2nd result", 1000, () -> (int) Device.get(Main.MBench, "mode") == 5);
        assertEquals(12, device.shown().stream().filter("100.00%"::equals).count());
        Intent result = device.leave(5);  // Score
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ContentValues row = Stored.only("ScoreP");
        // 24 taps, one at 75 and 23 at 100: 2375 / 24 = 98.958.
        float average = (75 + 23 * 100) / 24f;
        assertEquals(average, row.getAsFloat("total"), 0.01f);
        assertEquals(75f, row.getAsFloat("min"), 0.01f);
        assertEquals(100f, row.getAsFloat("max"), 0.01f);
        assertEquals(1, (int) row.getAsInteger("phantomtap"));
        long full = (long) (average * average * 2.5f);
        // 98.958 squared times 2.5 is about 24482, and taking 1 % off for the phantom tap leaves
        // about 24238; a tolerance of 1 absorbs float rounding.
        assertEquals(full - full / 100, (long) row.getAsLong("score"), 1);
    }
}
