/*
 * Runs Sensitivity, Response and Precision as one chain. The menu's Total button starts mode 3
 * with Total set, and each Intent returned by leave() opens the next benchmark. Both chained
 * Intents are checked to carry Total, and the last one leads to ResultActivity. It then checks
 * that the stored TotalScore row points at the single row of each part table and holds their sum.
 * Last, the result screen must show four pages that link to and from each other.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TotalRunTest {
    @Test
    public void threeBenchmarksChainIntoOneTotalScore() {
        Device device = Device.fromMenu(R.id.btnTotal);
        assertTrue(device.activity().getIntent().getBooleanExtra("Total", false));
        assertEquals(3, device.activity().getIntent().getIntExtra("Mode", 0));
        // Plays both Sensitivity passes; the returned length is not needed here.
        SensitivityTest.followRoute(device);

        Intent response = device.leave(4);  // Next
        assertTrue(response.getBooleanExtra("Total", false));
        device = Device.open(response);
        ResponseTest.play(device, new int[0][]);

        Intent precision = device.leave(5);
        assertTrue(precision.getBooleanExtra("Total", false));
        device = Device.open(precision);
        PrecisionTest.play(device, true);

        Intent result = device.leave(2);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ContentValues total = Stored.only("TotalScore");
        // Each part table holds exactly one row, so the ids stored in the total must match those
        // rows.
        assertEquals(Stored.only("ScoreS").getAsLong("id"), total.getAsLong("s_id"));
        assertEquals(Stored.only("ScoreR").getAsLong("id"), total.getAsLong("r_id"));
        assertEquals(Stored.only("ScoreP").getAsLong("id"), total.getAsLong("p_id"));
        // The stored total equals the sum of the three parts left in Global.
        assertEquals(Global.ResultS.Score + Global.ResultR.Score + Global.ResultP.Score, (long) total.getAsLong("score"));

        // four pages, and the links between them
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        // Each pair is a view and the page a click must show: img_tos, img_tor and img_top open
        // pages 1 to 3, and their img_frm* partners bring back page 0. Clicks run in order, so
        // each return starts from the page just opened.
        int[][] links = {{R.id.img_tos, 1}, {R.id.img_frms, 0}, {R.id.img_tor, 2}, {R.id.img_frmr, 0},
                {R.id.img_top, 3}, {R.id.img_frmp, 0}};
        for (int[] link : links) {
            screen.findViewById(link[0]).performClick();
            assertEquals(link[1], pages.getCurrentItem());
        }
    }
}
