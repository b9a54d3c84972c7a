/*
 * Checks ResultActivity on scores stored the way runs store them: the score page, the ranking and
 * its rows, opening a stored score from a row, retry, menu, back, and sharing the shown page.
 * store writes Sensitivity scores through Data.AddScore in order, so the last one written is the
 * new one; open starts the screen with a Mode and an optional Rank extra; row builds a list row
 * through the adapter, as the ListView would. The drawables of rows and images are told apart by
 * the resource id each was created from.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {
    /** Stores Sensitivity scores as runs do; the last one is the new one. */
    private static void store(long... scores) {
        Context app = RuntimeEnvironment.getApplication();
        for (long score : scores) {
            Global.ResultS = new ResultSensitivity();
            Global.ResultS.Score = score;
            // RightPoints is a tenth of the score: 1234 gives 123, the value the first ranking row
            // shows.
            Global.ResultS.RightPoints = score / 10;
            Data.AddScore(app, 3);
        }
    }

    private static ResultActivity open(int mode, boolean rank) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("Mode", mode);
        // With Rank the screen opens on the ranking; without it, on the score page.
        if (rank) intent.putExtra("Rank", 1);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static View row(ResultActivity screen, int position) {
        ListView list = screen.getListView();
        // A null convertView makes the adapter build a new row for each call.
        return list.getAdapter().getView(position, null, list);
    }

    private static int createdFrom(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void scorePageRankingAndRowsOfTheMode() {
        // Stored in this order, so 56 is the newest score and the one the score page shows.
        store(1234, 789, 56);
        ResultActivity screen = open(3, false);
        assertEquals("Model:" + Build.MODEL, text(screen.getWindow().getDecorView(), R.id.model_s));
        assertEquals("56", text(screen.getWindow().getDecorView(), R.id.score_s));
        assertEquals(View.GONE, screen.findViewById(R.id.img_frms).getVisibility());

        screen.findViewById(R.id.btnRank).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rankview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.scoreview).getVisibility());
        ListAdapter ranking = screen.getListView().getAdapter();
        // Ranked highest first: 1234, then 789, then the newest, 56, at position 2.
        assertEquals(3, ranking.getCount());
        View first = row(screen, 0);
        assertEquals("1", text(first, R.id.rank));
        assertEquals("123", text(first, R.id.ss));
        // The expected images for 1234 are score_4 under s1 and score_1 under s1000, with the view
        // under s10000 left invisible.
        assertEquals(R.drawable.score_4, createdFrom(((ImageView) first.findViewById(R.id.s1)).getDrawable()));
        assertEquals(R.drawable.score_1, createdFrom(((ImageView) first.findViewById(R.id.s1000)).getDrawable()));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.s10000).getVisibility());
        // Rows 0 and 1 use rank_normal and rank_odd; the newest score's row uses rank_row instead.
        assertEquals(R.drawable.rank_normal, createdFrom(first.getBackground()));
        assertEquals(R.drawable.rank_odd, createdFrom(row(screen, 1).getBackground()));
        View newest = row(screen, 2);
        assertEquals(R.drawable.rank_row, createdFrom(newest.getBackground()));

        // touching a row shows that score's pages
        first.performClick();
        // The touched row's score, 1234, replaces the newest one in Global.ResultS.
        assertEquals(1234, Global.ResultS.Score);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scoreview).getVisibility());
        // Reached from a row, btnScore stays hidden; after btnRank it shows again, and pressing it
        // brings back the score page with btnRank visible.
        assertEquals(View.GONE, screen.findViewById(R.id.btnScore).getVisibility());

        screen.findViewById(R.id.btnRank).performClick();
        screen.findViewById(R.id.btnScore).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scoreview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnRank).getVisibility());
    }

    @Test
    public void retryMenuAndBackLeaveTheResult() {
        ResultActivity single = open(4, false);
        single.findViewById(R.id.btnRetry).performClick();
        Intent again = shadowOf(single).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // A single-run result retries the same mode, 4, as a single run.
        assertFalse(again.getBooleanExtra("Total", true));
        assertEquals(4, again.getIntExtra("Mode", 0));
        assertTrue(single.isFinishing());

        ResultActivity total = open(2, false);
        total.findViewById(R.id.btnRetry).performClick();
        again = shadowOf(total).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("Total", false));
        // A total run's result, mode 2, retries with Total set, starting from mode 3.
        assertEquals(3, again.getIntExtra("Mode", 0));

        ResultActivity menu = open(5, false);
        menu.findViewById(R.id.btnMenu).performClick();
        assertTrue(menu.isFinishing());

        ResultActivity back = open(5, false);
        // Back is handled on key up, and it finishes the screen.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
    }

    @Test
    public void rankingOpenedDirectlyClearsTheNewMark() {
        store(300, 200, 100);
        ResultActivity screen = open(3, true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rankview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnScore).getVisibility());
        assertEquals(3, screen.getListView().getAdapter().getCount());
        // Opening the ranking directly clears the new mark: the newest row at position 2 draws
        // rank_normal, and no stored score keeps IsNew 1.
        assertEquals(R.drawable.rank_normal, createdFrom(row(screen, 2).getBackground()));
        assertEquals(0, Data.GetScore(screen, 3).stream().filter(s -> s.IsNew == 1).count());
    }

    @Test
    public void shareSendsTheShownPageAsAnImageOrSaysItCannot() {
        store(4321);
        // the ranking opened directly: no page has been laid out
        ResultActivity ranking = open(3, true);
        ranking.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(ranking).getNextStartedActivity());
        // No intent is started, and the failure toast is shown instead.
        assertEquals("Failed Share Image.", ShadowToast.getTextOfLatestToast());

        ResultActivity screen = open(3, false);
        screen.findViewById(R.id.btnShare).performClick();
        // Sharing the score page writes it as score.png in the app's files directory.
        File png = new File(screen.getFilesDir(), "score.png");
        assertTrue(png.length() > 0);
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("#TouchScreenBenchmark", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's FileProvider authority, so the receiving app reads the
        // private file through the provider rather than by a file path.
        assertEquals("lorralor.android.anadreline.com.touchbenchmark.fileprovider", image.getAuthority());
        assertTrue(image.getPath().endsWith("score.png"));
    }
}
