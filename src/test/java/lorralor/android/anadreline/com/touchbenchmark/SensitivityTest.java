package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensitivityTest {
    /** How long the finger was off the screen while the passes ran, in ms. */
    static long lifted;

    /**
     * Taps Start and follows the guide through both passes, the second mirrored as it is drawn,
     * lifting the finger where the guide stops.
     *
     * @return the length the finger moved, in px
     */
    static double followRoute(Device device) {
        Bench bench = Main.MBench;
        Plot end = ((Plot[]) Device.get(bench, "route"))[13];
        device.tap(Device.WIDTH / 2, Device.HEIGHT / 2);
        double length = 0;
        lifted = 0;
        for (int pass = 0; pass < 2; pass++) {
            long asked = System.nanoTime();
            Device.waitUntil("the countdown", 4000, () -> (long) Device.get(bench, "start") > 0);
            assertTrue((System.nanoTime() - asked) / 1e6 > 2600);
            long off = System.nanoTime();
            Plot last = null, guide = null;
            long start;
            while ((guide == null || !guide.equals(end)) && (start = Device.get(bench, "start")) > 0) {
                guide = Device.call(bench, "getNavi", new Class<?>[]{long.class, long.class}, Global.GetTime(), start);
                Plot finger = new Plot(pass == 0 ? guide.x : Device.WIDTH - guide.x, guide.y);
                if (last == null) {
                    device.down(0, finger.x, finger.y);
                    lifted += (System.nanoTime() - off) / 1_000_000;
                } else if (!finger.equals(last)) {
                    device.move(0, finger.x, finger.y);
                    length += Math.hypot(finger.x - last.x, finger.y - last.y);
                }
                last = finger;
                Device.sleep(16);
            }
            device.up(0);
            off = System.nanoTime();
            Device.waitUntil("the end of the pass", 1000, () -> (long) Device.get(bench, "start") < 0);
            lifted += (System.nanoTime() - off) / 1_000_000;
        }
        return length;
    }

    @Test
    public void bothPassesAreScoredStoredAndShown() {
        Device device = Device.fromMenu(R.id.btnSensitivity);
        assertEquals(3, device.activity().getIntent().getIntExtra("Mode", 0));
        assertFalse(device.activity().getIntent().getBooleanExtra("Total", true));
        // the first frame shows the Start button at the centre
        assertEquals(0xFF2E7D32, device.surface.frame().getPixel(90, Device.HEIGHT / 2 - 12));

        double length = followRoute(device);
        device.press(0);  // 2nd Result
        Device.waitUntil("the 2nd result", 1000, () -> (int) Device.get(Main.MBench, "mode") == 7);
        assertTrue(device.shown().contains("1"));
        ArrayList<ArrayList<MotionRecord>>[] routes = Device.get(Main.MBench, "mainroute");
        Intent result = device.leave(3);  // Score
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ContentValues row = Stored.only("ScoreS");
        assertEquals(Global.ResultS.Score, (long) row.getAsLong("score"));
        assertEquals(1, (int) row.getAsInteger("isnew"));
        long right = row.getAsLong("rightpnt");
        assertTrue(right > 500);
        assertEquals(0, (long) row.getAsLong("wrongpnt"));
        assertEquals(0, (long) row.getAsLong("interrupt"));
        // points per inch of the route the finger ran
        double ppi = right / (length / Global.Dpi);
        assertEquals(ppi, row.getAsFloat("ppi"), ppi * 0.1);
        // points per second over the time that the points of both passes span
        long span = 0;
        for (ArrayList<ArrayList<MotionRecord>> pass : routes) {
            ArrayList<MotionRecord> last = pass.get(pass.size() - 1);
            span += last.get(last.size() - 2).Time - pass.get(0).get(0).Time;
        }
        double pps = right / (span / 1e9);
        assertEquals(pps, row.getAsFloat("pps"), pps * 0.001);
        // only the time without a finger counts as no response
        assertTrue(row.getAsLong("noresponse") + " ms", row.getAsLong("noresponse") <= lifted + 100);
        assertTrue(Global.ResultS.Score > 0);
    }
}
