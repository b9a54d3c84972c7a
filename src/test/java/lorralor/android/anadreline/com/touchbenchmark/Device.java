package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the device and the user for a benchmark screen: starts MainActivity from the intent that
 * the app sent, shows its surface at Robolectric's screen size, and touches MainView.
 */
final class Device {
    static final int WIDTH = 320;
    static final int HEIGHT = 470;

    final ActivityController<MainActivity> controller;
    final MainView view;
    final PacedSurfaceView.Holder surface;
    /** The fingers down, each {id, x, y}. */
    private final Map<Integer, int[]> pointers = new LinkedHashMap<>();
    private long downTime;

    private Device(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        view = (MainView) ((ViewGroup) controller.get().findViewById(R.id.main)).getChildAt(0);
        surface = ((PacedSurfaceView) Shadow.extract(view)).holder();
        surface.show(WIDTH, HEIGHT);
    }

    /** The user's way in: the launcher's menu, then one of its benchmark buttons. */
    static Device fromMenu(int button) {
        Intent intent = click(Robolectric.buildActivity(Menu.class).setup().get(), button);
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    /** Clicks a button of a screen and returns the screen it asks for, if any. */
    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Starts the benchmark screen of an intent that the app sent. */
    static Device open(Intent intent) {
        return new Device(intent);
    }

    MainActivity activity() {
        return controller.get();
    }

    /**
     * The system's part once the benchmark finished, when the screen has taken the touches sent:
     * the activity is paused and destroyed, and its loop ends.
     */
    void close() {
        shown();
        Thread loop = get(Main.class, null, "thread");
        controller.pause().stop().destroy();
        if (loop != null) {
            try {
                loop.join(2000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void down(int id, int x, int y) {
        if (pointers.isEmpty()) downTime = SystemClock.uptimeMillis();
        pointers.put(id, new int[]{id, x, y});
        int index = new ArrayList<>(pointers.keySet()).indexOf(id);
        send(pointers.size() == 1 ? MotionEvent.ACTION_DOWN
                : MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
    }

    void move(int id, int x, int y) {
        pointers.put(id, new int[]{id, x, y});
        send(MotionEvent.ACTION_MOVE);
    }

    void up(int id) {
        int index = new ArrayList<>(pointers.keySet()).indexOf(id);
        send(pointers.size() == 1 ? MotionEvent.ACTION_UP
                : MotionEvent.ACTION_POINTER_UP | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        pointers.remove(id);
    }

    /** Taps the n-th of the three buttons of a result menu (ButtonList stacks them a height apart). */
    void press(int n) {
        tap(WIDTH / 2, HEIGHT / 2 - 100 + 20 + 80 * n);
    }

    /**
     * Taps the menu's last button, Score or Next, and returns the screen it opens for the mode,
     * running the UI thread's posts until then.
     */
    Intent leave(int mode) {
        press(2);
        Intent[] next = new Intent[1];
        waitUntil("the next screen", 3000, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (next[0] = shadowOf(activity()).getNextStartedActivity()) != null;
        });
        assertTrue(activity().isFinishing());
        close();
        assertEquals(mode, next[0].getIntExtra("Mode", 0));
        return next[0];
    }

    /** A finger's tap, given a frame to be seen down. */
    void tap(int x, int y) {
        down(0, x, y);
        sleep(40);
        up(0);
        sleep(40);
    }

    private void send(int action) {
        MotionEvent event = event(downTime, SystemClock.uptimeMillis(), action, pointers.values().toArray(new int[0][]));
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger event; each pointer is {id, x, y}. */
    static MotionEvent event(long downTime, long eventTime, int action, int[]... pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = pointers[i][0];
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][1];
            coords[i].y = pointers[i][2];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, eventTime, action, pointers.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The texts of a frame drawn after what was sent so far. */
    List<String> shown() {
        int posted = surface.posted();
        waitUntil("two frames", 2000, () -> surface.posted() >= posted + 2);
        return surface.texts();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the benchmark's own clock run until the condition holds. */
    static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            sleep(5);
        }
    }

    /**
     * Runs a step while the loop waits at the event queues, before its frame's step: the step's
     * touches are taken in that frame, and a pause in it lands while the loop is still running.
     */
    static boolean atTheQueues(BooleanSupplier step) {
        synchronized (Main.class) {
            Thread loop = get(Main.class, null, "thread");
            waitUntil("the loop at the queues", 1000, () -> loop.getState() == Thread.State.BLOCKED);
            return step.getAsBoolean();
        }
    }

    /** Reads a private field of the app's (the benchmarks keep their state there). */
    @SuppressWarnings("unchecked")
    static <T> T get(Class<?> type, Object owner, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static <T> T get(Object owner, String name) {
        return get(owner.getClass(), owner, name);
    }

    @SuppressWarnings("unchecked")
    static <T> T call(Object owner, String name, Class<?>[] types, Object... args) {
        try {
            Method method = owner.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            return (T) method.invoke(owner, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
