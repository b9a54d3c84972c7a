/*
 * Checks the launcher menu and the screens it opens. The launcher intent must resolve to Menu with
 * Global as the application, the version info must show only on the first start, delete must ask
 * first and empty all four score tables only on Yes, the policy must load its bundled page and
 * keep the acceptance, the how-to pager must move its indicator and arrows, and the store buttons
 * must open market links. Screens started by a button come from Device.click, and dialogs and
 * toasts are read from Robolectric's shadows.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static Menu menu() {
        return Robolectric.buildActivity(Menu.class).setup().get();
    }

    @Test
    public void launcherStartsMenuAfterGlobalAndShowsTheInfoOnlyOnce() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(Menu.class.getName(), app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        // By the time the test runs, the application object is Global, and it has already taken
        // Dpi from the display metrics and created all three result holders.
        assertTrue(app instanceof Global);
        assertEquals(app.getResources().getDisplayMetrics().densityDpi, Global.Dpi);
        assertNotNull(Global.ResultS);
        assertNotNull(Global.ResultR);
        assertNotNull(Global.ResultP);

        menu();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.versioninfo), shadowOf(info).getMessage().toString());
        // The first start leaves 8 under ShowMsgId in the default preferences; the second start
        // below must then show no dialog.
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(app).getInt("ShowMsgId", 0));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the dismissal finishes before the next menu
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        menu();
        // Counts every dialog shown during the test, so 1 means the second menu added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void deleteAsksFirstAndEmptiesEveryTableOnYes() {
        Menu menu = menu();
        // One stored score gives delete something to remove; the check after No finds it in
        // TotalScore.
        Data.AddScore(menu, 2);

        menu.findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.msg_delete), shadowOf(ask).getMessage().toString());
        // No must leave the row in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Stored.count("TotalScore"));

        menu.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All four tables must be empty, not only the one that held the row.
        for (String table : new String[]{"TotalScore", "ScoreS", "ScoreR", "ScoreP"}) {
            assertEquals(table, 0, Stored.count(table));
        }
        assertEquals(menu.getString(R.string.msg_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyShowsTheBundledPageAndAcceptIsKept() throws Exception {
        Intent open = Device.click(menu(), R.id.btnPolicy);
        Policy policy = Robolectric.buildActivity(Policy.class, open).setup().get();
        WebView page = policy.findViewById(R.id.webView);
        // Robolectric's WebView only records the URL, so opening the asset separately checks that
        // the page file exists.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        policy.getAssets().open("privacy_policy.html").close();

        policy.findViewById(R.id.btnAccept).performClick();
        // Read with default 0, so a missing key fails the check.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(policy).getLong("Accept", 0));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void howtoPagesShowTheirStarAndHideTheEndArrows() {
        Intent open = Device.click(menu(), R.id.btnHowto);
        Howto howto = Robolectric.buildActivity(Howto.class, open).setup().get();
        ViewPager pages = howto.findViewById(R.id.viewpager);
        TextView indicator = howto.findViewById(R.id.indicator);
        // The checks below expect one filled star (U+2605) at the current page's place among
        // hollow ones (U+2606), out of 4.
        assertEquals(4, pages.getAdapter().getCount());
        // Runs the looper's posted work before reading the indicator and the arrows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u2605\u2606\u2606\u2606", indicator.getText().toString());
        assertEquals(View.INVISIBLE, howto.findViewById(R.id.img_prev).getVisibility());
        assertEquals(View.VISIBLE, howto.findViewById(R.id.img_next).getVisibility());

        // Index 3 is the last of the 4 pages; false jumps there with no scroll animation.
        pages.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u2606\u2606\u2606\u2605", indicator.getText().toString());
        assertEquals(View.VISIBLE, howto.findViewById(R.id.img_prev).getVisibility());
        assertEquals(View.INVISIBLE, howto.findViewById(R.id.img_next).getVisibility());

        howto.findViewById(R.id.btnClose).performClick();
        assertTrue(howto.isFinishing());
    }

    @Test
    public void storeLinksOpenTheirListings() {
        Menu menu = menu();
        // Listed in the same order as the button ids below, so each link pairs with ids[i].
        String[] links = {"otamars.android.example.com.otamars", "com.example.android.oneminbasketball",
                "com.example.android.easyputting"};
        int[] ids = {R.id.app_otama, R.id.app_eb, R.id.app_ep};
        for (int i = 0; i < ids.length; i++) {
            Intent view = Device.click(menu, ids[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Each link is a market details URI built from its package id.
            assertEquals("market://details?id=" + links[i], view.getDataString());
        }
    }
}
