/*
 * Drives the benchmark that the menu's btnFree button opens, through the simulated device of
 * Device and PacedSurfaceView: finger events go into MainView, and the checks read the texts drawn
 * on posted frames. The first test checks the touch log, the pointer and point counters, and that
 * a lifted finger's trace fades out. The second checks that the loop posts frames only while
 * resumed, that a quick pause and resume keeps it running, and that a tap arrives both as raw
 * touches and as a detected tap.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeModeTest {
    @Test
    public void twoFingersAreTracedLoggedCountedAndFadeOut() {
        Device device = Device.fromMenu(R.id.btnFree);
        Intent started = device.activity().getIntent();
        // The default passed here is true, so false can only come from the intent; Mode 1 is the
        // mode that makes Main.MBench a FreeMode.
        assertFalse(started.getBooleanExtra("Total", true));
        assertEquals(1, started.getIntExtra("Mode", 0));
        assertTrue(Main.MBench instanceof FreeMode);

        // Each sleep lets a frame pass between steps; after these four events the checks below
        // expect Points:4 and Pointer:2.
        device.down(0, 40, 100);
        Device.sleep(40);
        device.move(0, 60, 120);
        device.down(1, 200, 300);
        Device.sleep(40);
        device.move(1, 210, 320);
        List<String> texts = device.shown();
        assertTrue(texts.toString(), texts.contains("0:DOWN(40,100)"));
        assertTrue(texts.contains("0:MOVE(60,120)"));
        // Finger 1 goes down while finger 0 is still down, so Device sends it as POINTER_DOWN
        // rather than DOWN.
        assertTrue(texts.contains("1:POINTER_DOWN(200,300)"));
        assertTrue(texts.contains("Pointer:2"));
        assertTrue(texts.contains("Points:4"));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("FPS : ")));

        device.up(1);
        long lifted = System.nanoTime();
        assertTrue(device.shown().contains("Pointer:1"));
        // The lifted finger's entry waits in the benchmark's deletes map until its fade ends, and
        // the elapsed time then must exceed 1.6 s.
        Map<Integer, ?> fading = Device.get(Main.MBench, "deletes");
        assertEquals(1, fading.size());
        Device.waitUntil("the fade-out", 3000, fading::isEmpty);
        assertTrue(System.nanoTime() - lifted > 1_600_000_000L);
        device.up(0);
        device.close();
    }

    @Test
    public void loopRunsWithTheSurfaceStopsOnPauseAndTakesGestures() {
        Device device = Device.fromMenu(R.id.btnFree);
        // Device.show sized the surface to 320 by 470, and the benchmark takes that size into
        // Main.Width and Main.Height.
        assertEquals(Device.WIDTH, Main.Width);
        assertEquals(Device.HEIGHT, Main.Height);
        int started = device.surface.posted();
        Device.waitUntil("frames", 2000, () -> device.surface.posted() > started + 5);

        device.controller.pause();
        // The 50 ms lets a frame that was already drawing post; at the holder's 16.7 ms per post,
        // 200 ms of running would add about 12 more.
        Device.sleep(50);
        int paused = device.surface.posted();
        Device.sleep(200);
        assertEquals(paused, device.surface.posted());

        device.controller.resume();
        Device.waitUntil("frames again", 2000, () -> device.surface.posted() > paused + 5);

        // paused and resumed at once, while the loop is still in its frame
        Device.atTheQueues(() -> {
            // Both calls land while the loop is blocked at the queues, before it can see the
            // pause.
            device.controller.pause().resume();
            return true;
        });
        int quick = device.surface.posted();
        Device.waitUntil("frames after a quick resume", 2000, () -> device.surface.posted() > quick + 5);

        // a tap reaches the benchmark through both queues: the touches and the detector's tap
        device.tap(100, 100);
        List<String> texts = device.shown();
        // Matched by suffix because the pointer id is the prefix.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(":UP(100,100)")));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(":SINGLETAPUP(100,100)")));
        device.close();
    }
}
