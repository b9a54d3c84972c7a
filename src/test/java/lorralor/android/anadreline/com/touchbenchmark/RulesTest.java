/*
 * Checks, under Robolectric, the rules the benchmarks rely on: how Score objects total and
 * compare, how Data stores and returns a mode's ranking, the Utl geometry, path, storage, unit and
 * image helpers, CanvasPanel's cut backgrounds, MotionEventEx event names, and how Main.AddEvent
 * turns one MotionEvent into queued MotionEventEx entries. State is shared through the statics of
 * Global and Main. The ranking tests therefore set Global.ResultS, ResultR or ResultP before each
 * Data.AddScore call. The event test clears Main's queue first and drains it with GetEvent until
 * it returns null.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules that the jobs rest on: score order, the ranking's storage, geometry, units, events;
 * and the helpers for lines, paths, storage and cut backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Builds a Score for a mode with its three part scores set directly, so ordering can be
     * checked without running a benchmark.
     */
    private static Score score(int mode, long s, long r, long p) {
        Score score = new Score(mode);
        score.ResultS.Score = s;
        score.ResultR.Score = r;
        score.ResultP.Score = p;
        return score;
    }

    /**
     * Checks every field of one queued MotionEventEx: pointer ID, action, position and timestamp.
     */
    private static void assertQueued(MotionEventEx event, int id, int action, int x, int y, long time) {
        assertEquals(id, event.ID);
        assertEquals(action, event.Action);
        assertEquals(x, event.X);
        assertEquals(y, event.Y);
        assertEquals(time, event.Time);
    }

    @Test
    public void scoresSortHighestFirstByTheirOwnModesScore() {
        // In mode 2 GetScore sums the parts, so total is 300 against 250; compareTo is negative
        // for the higher score, which puts it first when sorted.
        Score total = score(2, 100, 100, 100), single = score(2, 250, 0, 0);
        assertEquals(300, total.GetScore());
        assertTrue(total.compareTo(single) < 0);
        assertTrue(single.compareTo(total) > 0);

        // a mode's order looks at its own part alone
        List<Score> response = new ArrayList<>(Arrays.asList(score(4, 900, 5, 0), score(4, 0, 10, 0), score(4, 0, 7, 0)));
        // Mode 4 looks only at ResultR, so the 900 in ResultS is ignored and the parts 5, 10 and 7
        // sort to 10, 7, 5.
        Collections.sort(response);
        assertEquals(Arrays.asList(10L, 7L, 5L), Arrays.asList(response.get(0).GetScore(), response.get(1).GetScore(), response.get(2).GetScore()));
        // Mode 5 compares only ResultP, 3 against 3, so the different other parts still give 0.
        assertEquals(0, score(5, 1, 2, 3).compareTo(score(5, 9, 9, 3)));
    }

    @Test
    public void rankingKeepsTheNewRunAndTheBest50SortedByScore() {
        Context app = RuntimeEnvironment.getApplication();
        // Stores 55 mode-4 runs scoring 10 through 550.
        for (int i = 1; i <= 55; i++) {
            Global.ResultR.Score = i * 10;
            Data.AddScore(app, 4);
        }
        // This last run, scoring 1, is below all the others; it is still returned, as the 51st row
        // and flagged new.
        Global.ResultR.Score = 1;
        Data.AddScore(app, 4);

        List<Score> ranking = Data.GetScore(app, 4);
        // 51 rows are the best 50 (550 down to 60) plus the new run; 10 through 50 are not
        // returned.
        assertEquals(51, ranking.size());
        for (int i = 0; i < 50; i++) {
            // i = 0 gives 550 and i = 49 gives 60; none of these older runs is flagged new once a
            // later run was added.
            assertEquals(550 - i * 10, ranking.get(i).GetScore());
            assertEquals(0, ranking.get(i).IsNew);
        }
        assertEquals(1, ranking.get(50).GetScore());
        assertEquals(1, ranking.get(50).IsNew);
    }

    @Test
    public void totalRowsBringBackTheirThreeParts() {
        Context app = RuntimeEnvironment.getApplication();
        // Besides each part's score, one more field per part is set so the test sees it survive
        // storage: RightPoints 101, TapSuccess 2 and MaxMatching 30 for the first run.
        long[][] runs = {{100, 200, 300}, {400, 500, 600}};
        for (long[] run : runs) {
            Global.ResultS.Score = run[0];
            Global.ResultS.RightPoints = run[0] + 1;
            Global.ResultR.Score = run[1];
            Global.ResultR.TapSuccess = (int) run[1] / 100;
            Global.ResultP.Score = run[2];
            Global.ResultP.MaxMatching = run[2] / 10f;
            Data.AddScore(app, 2);
        }
        List<Score> ranking = Data.GetScore(app, 2);
        assertEquals(2, ranking.size());
        for (int i = 0; i < 2; i++) {
            // The second run totals 1500 against 600 for the first, so it ranks first and index i
            // maps to runs[1 - i].
            long[] run = runs[1 - i];
            Score total = ranking.get(i);
            assertEquals(run[0] + run[1] + run[2], total.GetScore());
            assertEquals(run[0] + 1, total.ResultS.RightPoints);
            assertEquals(run[1] / 100, total.ResultR.TapSuccess);
            assertEquals(run[2] / 10f, total.ResultP.MaxMatching, 0.001f);
        }
        assertEquals(1, ranking.get(0).IsNew);

        // SetScore copies a stored total's parts back into Global; the older run at index 1 gives
        // 100, 200 and 300.
        Global.SetScore(ranking.get(1));
        assertEquals(100, Global.ResultS.Score);
        assertEquals(200, Global.ResultR.Score);
        assertEquals(300, Global.ResultP.Score);
    }

    @Test
    public void geometryTheBenchmarksMeasureWith() {
        // x coordinates first, then y, as Sensitivity passes them
        assertEquals(2, Utl.getDistancePtoP(100, 102, 200, 200));
        // (0, 0) to (3, 4) gives 5; the case above differs by 2 in x only.
        assertEquals(5, Utl.getDistancePtoP(0, 3, 0, 4));
        assertEquals(5, Utl.getDistancePtoP(new Plot(0, 0), new Plot(3, 4)));
        // The exact distance is about 1.414, and it comes back as the whole number 1.
        assertEquals(1, Utl.getDistancePtoP(new Plot(0, 0), new Plot(1, 1)));
        // directions on a y-down screen
        assertEquals(0f, Utl.getDegrees(new Plot(5, 5), new Plot(9, 5)), 0.001f);
        // Y grows downward, so a move to a larger y is +90 and a move up is -90.
        assertEquals(90f, Utl.getDegrees(new Plot(5, 5), new Plot(5, 9)), 0.001f);
        assertEquals(-90f, Utl.getDegrees(new Plot(5, 5), new Plot(5, 1)), 0.001f);
        assertEquals(180f, Utl.getDegrees(new Plot(5, 5), new Plot(1, 5)), 0.001f);
        // The difference takes the short way round: from 10 to 350 is -20, not +340, and from 350
        // to 10 is +20.
        assertEquals(-20f, Utl.getDegreesDiff(10, 350), 0.001f);
        assertEquals(20f, Utl.getDegreesDiff(350, 10), 0.001f);
        assertEquals(90f, Utl.getDegreesDiff(0, 90), 0.001f);
        // 1,500,000 ns is 1.5 ms, returned as a float.
        assertEquals(1.5f, Utl.NanoToMill(1_500_000), 0f);
    }

    @Test
    public void linesVectorsPathsAndLogOrder() {
        // 1 * 3 + 2 * 4 = 11.
        assertEquals(11f, new Plot(1, 2).dot(new Plot(3, 4)), 0f);
        // y = x / 2 against x + y = 6, then the vertical x = 3 against y = x + 1
        assertEquals(new Plot(4, 2), Utl.getELineVSELine(new Plot(0, 0), new Plot(2, 1), new Plot(0, 6), new Plot(6, 0)));
        // The first case meets where x / 2 = 6 - x, so x = 4 and y = 2. This second case checks
        // that a vertical first line, whose slope is undefined, still meets y = x + 1 at (3, 4).
        assertEquals(new Plot(3, 4), Utl.getELineVSELine(new Plot(3, 0), new Plot(3, 9), new Plot(0, 1), new Plot(1, 2)));
        // mirrored across the line normal to (1, 1)
        assertEquals(new Plot(0, -3, 0), Utl.getReflect(new Plot(3, 0, 0), new Plot(1, 1, 0)));
        // The last segment is dropped, with no trailing slash; a leading slash is kept only when
        // the input has one.
        assertEquals("/a/b", Utl.getPath("/a/b/c"));
        assertEquals("a/b", Utl.getPath("a/b/c"));
        MotionLog log = new MotionLog(new MotionEventEx(0, MotionEvent.ACTION_DOWN, 1, 1, 5));
        // A MotionLog compares equal to itself.
        assertEquals(0, log.compareTo(log));
    }

    @Test
    public void storageWithoutAMountTableFallsBackToTheEnvironment() {
        // With no other storage found, the list holds only the Environment's external storage
        // directory, and the SD card path is that same directory.
        String primary = Environment.getExternalStorageDirectory().getPath();
        assertEquals(Collections.singletonList(primary), Utl.getStoragePaths());
        assertEquals(primary, Utl.getSDCardPath());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCutBackgroundKeepsOneSideAtItsScale() {
        // The image is 100 by 50, red on its left half and blue on its right, and it is drawn into
        // a 50 by 50 panel. Each cut keeps one half at full height: BACK_LCUT leaves only blue and
        // BACK_RCUT only red. Pixels at x = 2 and x = 47 sample both edges. NATIVE graphics mode
        // makes the canvas really render them.
        Bitmap image = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(image).drawRect(50, 0, 100, 50, blue);
        int[][] kept = {{CanvasImage.BACK_LCUT, Color.BLUE}, {CanvasImage.BACK_RCUT, Color.RED}};
        for (int[] cut : kept) {
            CanvasPanel panel = new CanvasPanel(0, null);
            // The panel is as high as the image, so one 50-pixel half fills it at scale 1.
            panel.setSize(0, 0, 50, 50);
            panel.background = new CanvasImage(0, image);
            panel.background.layout = cut[0];
            Bitmap screen = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            panel.draw(new Canvas(screen));
            assertEquals(cut[1], screen.getPixel(2, 25));
            assertEquals(cut[1], screen.getPixel(47, 25));
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void unitsFollowTheScreenDensity() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // xhdpi is density 2, so 16 dp gives 32 px and 14 sp gives 28 px at the default font
        // scale.
        assertEquals(32, Utl.getDpToPx(res, 16));
        assertEquals(28, Utl.getSpToPx(res, 14));
    }

    @Test
    public void imagesAreDecodedOnceAtTheirSize() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The b_start drawable decodes to 160 by 40, and getRect gives its bounds from (0, 0).
        Bitmap button = Utl.getImage(res, R.drawable.b_start, null);
        assertEquals(new Rect(0, 0, 160, 40), Utl.getRect(button));
        // A non-null third argument is returned as it is; b_menu is not decoded.
        assertSame(button, Utl.getImage(res, R.drawable.b_menu, button));
    }

    @Test
    public void eventNamesOfTouchesAndGestures() {
        // Codes 1024 to 1031 are gesture codes, named in order; ACTION_CANCEL has no name of its
        // own.
        int[] codes = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP, 1024, 1025, 1026, 1027,
                1028, 1029, 1030, 1031, MotionEvent.ACTION_CANCEL};
        String[] names = {"DOWN", "MOVE", "UP", "POINTER_DOWN", "POINTER_UP", "LONGPRESS", "SCROLL", "FLING",
                "SINGLETAPUP", "SHOWPRESS", "DOUBLETAP", "DOUBLEEVENT", "SINGLECONFIRMED", ""};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(names[i], MotionEventEx.GetEventName(codes[i]));
        }
    }

    @Test
    public void addEventQueuesEveryPointerOfAMoveAndBatchedSamplesByTheirAge() {
        // Empties Main's static queue so events left by another test do not show up here.
        Main.ClearEvent();
        // The event starts at time 1000 with two pointers, each given as {id, x, y}: id 3 at (10,
        // 20) and id 7 at (30, 40).
        MotionEvent move = Device.event(0, 1000, MotionEvent.ACTION_MOVE, new int[]{3, 10, 20}, new int[]{7, 30, 40});
        // Each pointer of a MOVE is queued in pointer order, stamped with the time passed in
        // (5000), not the event's own time.
        Main.AddEvent(move, 5000);
        assertQueued(Main.GetEvent(), 3, MotionEvent.ACTION_MOVE, 10, 20, 5000);
        assertQueued(Main.GetEvent(), 7, MotionEvent.ACTION_MOVE, 30, 40, 5000);
        assertNull(Main.GetEvent());

        // any other action queues its own pointer alone
        int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The index bits pick pointer index 1, id 7; the queued action has those bits masked off.
        Main.AddEvent(Device.event(0, 1000, up, new int[]{3, 10, 20}, new int[]{7, 30, 40}), 5000);
        assertQueued(Main.GetEvent(), 7, MotionEvent.ACTION_POINTER_UP, 30, 40, 5000);
        assertNull(Main.GetEvent());

        // two batched samples or more: each is stamped back by its age, the current one is left out
        MotionEvent batched = Device.event(0, 1000, MotionEvent.ACTION_MOVE, new int[]{0, 1, 1});
        // The history becomes (1, 1) at 1000 ms and (2, 2) at 1008 ms, with (3, 3) at 1016 ms
        // current.
        batched.addBatch(1008, 2, 2, 1, 1, 0);
        batched.addBatch(1016, 3, 3, 1, 1, 0);
        Main.AddEvent(batched, 100_000_000);
        // Each sample is stamped back by its age in ns: 100,000,000 - 16 ms gives 84,000,000, and
        // - 8 ms gives 92,000,000.
        assertQueued(Main.GetEvent(), 0, MotionEvent.ACTION_MOVE, 1, 1, 84_000_000);
        assertQueued(Main.GetEvent(), 0, MotionEvent.ACTION_MOVE, 2, 2, 92_000_000);
        assertNull(Main.GetEvent());

        // one batched sample: only the current one
        MotionEvent once = Device.event(0, 1000, MotionEvent.ACTION_MOVE, new int[]{0, 1, 1});
        once.addBatch(1008, 2, 2, 1, 1, 0);
        // The history holds only (1, 1) at 1000 ms, and the current sample is (2, 2).
        Main.AddEvent(once, 100_000_000);
        assertQueued(Main.GetEvent(), 0, MotionEvent.ACTION_MOVE, 2, 2, 100_000_000);
        assertNull(Main.GetEvent());
    }
}
