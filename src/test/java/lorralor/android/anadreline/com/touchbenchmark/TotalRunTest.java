package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TotalRunTest {
    /** Taps Next and checks that it starts the next benchmark of the total run. */
    private static Intent next(Device device, int mode) {
        device.tap(Device.WIDTH / 2, SensitivityTest.menuY(2));
        Intent next = Device.nextStarted(device.activity(), 3000);
        assertTrue(device.activity().isFinishing());
        device.close();
        assertEquals(mode, next.getIntExtra("Mode", 0));
        return next;
    }

    private static long id(SQLiteDatabase db, String table) {
        Cursor row = db.rawQuery("SELECT id FROM " + table, null);
        assertEquals(table, 1, row.getCount());
        row.moveToFirst();
        long id = row.getLong(0);
        row.close();
        return id;
    }

    @Test
    public void threeBenchmarksChainIntoOneTotalScore() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.btnTotal).performClick();
        Device device = Device.open(menu);
        assertTrue(device.activity().getIntent().getBooleanExtra("Total", false));
        assertEquals(3, device.activity().getIntent().getIntExtra("Mode", 0));
        Device.sleep(100);
        SensitivityTest.followRoute(device);
        Device.sleep(100);

        Intent response = next(device, 4);
        assertTrue(response.getBooleanExtra("Total", false));
        device = Device.open(response);
        Device.sleep(100);
        ResponseTest.play(device, new int[0][]);

        Intent precision = next(device, 5);
        assertTrue(precision.getBooleanExtra("Total", false));
        device = Device.open(precision);
        Device.sleep(100);
        PrecisionTest.play(device);

        Intent result = next(device, 2);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        SQLiteDatabase db = new Database(menu).getReadableDatabase();
        long s = id(db, "ScoreS"), r = id(db, "ScoreR"), p = id(db, "ScoreP");
        Cursor total = db.rawQuery("SELECT * FROM TotalScore", null);
        assertEquals(1, total.getCount());
        total.moveToFirst();
        assertEquals(s, total.getLong(total.getColumnIndex("s_id")));
        assertEquals(r, total.getLong(total.getColumnIndex("r_id")));
        assertEquals(p, total.getLong(total.getColumnIndex("p_id")));
        assertEquals(Global.ResultS.Score + Global.ResultR.Score + Global.ResultP.Score,
                total.getLong(total.getColumnIndex("score")));
        total.close();

        // four pages, and the links between them
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        ViewPager pages = screen.findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        int[][] links = {{R.id.img_tos, 1}, {R.id.img_frms, 0}, {R.id.img_tor, 2}, {R.id.img_frmr, 0},
                {R.id.img_top, 3}, {R.id.img_frmp, 0}};
        for (int[] link : links) {
            screen.findViewById(link[0]).performClick();
            assertEquals(link[1], pages.getCurrentItem());
        }
    }
}
