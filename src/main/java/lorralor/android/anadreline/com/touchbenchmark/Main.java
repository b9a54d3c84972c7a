/*
 * Collects touch input from the UI thread into two queues and runs a render loop that drains them
 * on a background thread. MainView pushes raw pointer samples through AddEvent and detector
 * callbacks through AddGesture. The current Scene (MainScene) polls both queues into MBench once
 * per frame and then draws. The static fields form one shared state per MainActivity, which resets
 * MView and Menu on create. MView must be set before startThread is called. SetBench must run
 * before SetView. OpenResult and OpenNext post activity switches to the UI handler and chain the
 * total run from mode 3 to 4 to 5 and then to the result screen.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

final class Main {
    /**
     * Raw pointer samples, filled on the UI thread by AddEvent and drained on the loop thread by
     * GetEvent; every access goes through a static synchronized method, so both threads lock the
     * class.
     */
    private static final Queue<MotionEventEx> events = new LinkedList<MotionEventEx>();
    /**
     * Detector-level gestures queued by AddGesture, drained each frame before the raw events.
     */
    private static final Queue<MotionEventEx> gesture = new LinkedList<MotionEventEx>();
    /**
     * Returns null once the queue is empty, which is what ends the drain loops in
     * MainScene.Process.
     */
    public synchronized static MotionEventEx GetEvent(){
        return events.poll();
    }
    public synchronized static MotionEventEx GetGesture(){
        return gesture.poll();
    }
    /**
     * Turns one MotionEvent into one or more MotionEventEx entries stamped relative to slice.
     * ACTION_MOVE records every active pointer, while any other action records only the pointer at
     * getActionIndex. Coordinates are truncated to int.
     */
    public synchronized static void AddEvent(MotionEvent event, long slice){
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int idx;
        long t, time;
        int historySize = event.getHistorySize();
        int pointerCount = event.getPointerCount();
        // With batched history, each historical sample gets its own stamp. The current sample is
        // not queued in this branch.
        if(historySize > 1){
            time = event.getEventTime();
            for(int h=0; h<historySize; h++){
                if(action == MotionEvent.ACTION_MOVE){
                    for(int i=0; i<pointerCount; i++){
                        idx = event.getPointerId(i);
                        // The age of sample h, in milliseconds, is converted to nanoseconds and
                        // subtracted from slice, so older samples get earlier stamps. For example,
                        // an event time of 1000 and a historical time of 992 give 8,000,000, so
                        // that sample is stamped slice - 8,000,000.
                        t = TimeUnit.MILLISECONDS.toNanos(time - event.getHistoricalEventTime(h));
                        events.add(new MotionEventEx(
                                idx, action,
                                (int)event.getHistoricalX(i, h),
                                (int)event.getHistoricalY(i, h),
                                slice - t));
                    }
                }else{
                    idx = event.getPointerId(index);
                    t = TimeUnit.MILLISECONDS.toNanos(time - event.getHistoricalEventTime(h));
                    events.add(new MotionEventEx(
                            idx, action,
                            (int)event.getHistoricalX(index, h),
                            (int)event.getHistoricalY(index, h),
                            slice - t));
                }
            }
        }else{
            // With no batched history, the current coordinates are queued with slice unchanged.
            if(action == MotionEvent.ACTION_MOVE){
                for(int i=0; i<pointerCount; i++){
                    idx = event.getPointerId(i);
                    events.add(new MotionEventEx(
                            idx, action,
                            (int)event.getX(i), (int)event.getY(i), slice));
                }
            }else{
                idx = event.getPointerId(index);
                events.add(new MotionEventEx(
                        idx, action,
                        (int)event.getX(index), (int)event.getY(index), slice));
            }
        }
    }
    /**
     * x and y carry whatever the detector callback passes, such as a velocity, a scroll distance
     * or 0, and action is the callback's numeric code.
     */
    public synchronized static void AddGesture(MotionEvent e, float x, float y, int action, long slice){
        gesture.add(new MotionEventEx(e, x, y, action, slice));
    }
    /**
     * Empties both queues under the same lock the producers use.
     */
    public synchronized static void ClearEvent(){
        events.clear();
        gesture.clear();
    }

    /**
     * The owning activity, needed by SetView to load button drawables.
     */
    public static Context MActivity;
    public static SurfaceView MView;
    /**
     * Set true by each new MainView, so the next startThread restarts MainSC exactly once for that
     * view.
     */
    public static boolean first = true;
    public static Handler MHandler;
    private static Thread thread;
    public static int Width;
    public static int Height;
    /**
     * The scene the loop processes and draws; it is replaced by startScene.
     */
    private static Scene current;
    private static final Scene MainSC = new MainScene();
    public static Bench MBench;
    public static ButtonList Menu;
    public static int BenchMode = Bench.MODE_FREE;
    public static long time;

    public static final int MENU_START = 1;
    public static final int MENU_MENU = 2;
    public static final int MENU_RESULTB  = 3;
    public static final int MENU_RESULTA  = 4;
    public static final int MENU_SCORE = 5;
    public static final int MENU_NEXT = 6;
    public static final int MENU_RETRY = 7;

    public static final int MODE_READY = 1;
    public static final int MODE_WAIT = 2;
    public static final int MODE_PLAY = 3;
    public static final int MODE_RANK = 4;
    public static final int MODE_END = 5;
    /**
     * Holds one of the MODE_ values; prev keeps the earlier one.
     */
    public static int mode = MODE_READY;
    public static int prev = MODE_READY;

    /**
     * Starts MainSC on first use, then starts the loop thread. A new Thread is built only when
     * none exists or the old one has been interrupted or has terminated; it runs once the old
     * one has ended.
     */
    public static void startThread(){
        if(first){
            Main.startScene(MainSC);
            first = false;
        }
        if(thread == null || thread.isInterrupted() || thread.getState() == Thread.State.TERMINATED){
            final Thread last = thread;
            thread = new Thread(){
                @Override
                public void run(){
                    // An interrupted loop may still be finishing its frame; the new one waits for it.
                    try { if(last != null) last.join(); } catch (InterruptedException e) { interrupt(); }
                    Main.runLoop();
                }
            };
        }
        // start() on a thread that is still running throws IllegalThreadStateException, for
        // example when onResume and surfaceCreated both call this; that case is only logged.
        try {
            thread.start();
        }catch (IllegalThreadStateException e){
            Log.v("Touch Screen Benchmark", "IllegalThreadStateException");
        }
    }

    /**
     * Interrupts the loop only; runLoop then clears thread itself unless a new one replaced it.
     */
    public static void interruptThread() {
        Log.v("Touch Screen Benchmark", "interruptThread");
        if(thread != null && thread.getState() != Thread.State.TERMINATED) thread.interrupt();
    }

    /**
     * Spins without sleeping until the thread is interrupted. Each pass runs the scene's Process
     * and then Draw, with the button menu on top.
     */
    public static void runLoop(){
        Scene sc;
        SurfaceHolder holder;
        Canvas canvas;
        Log.v("Touch Screen Benchmark", "Loop in thread will Start.");
        while(!Thread.currentThread().isInterrupted() ){
            // Reads current once per pass, so a startScene call mid-frame cannot split Process and
            // Draw across two scenes.
            sc = current;
            if(MView != null) {
                sc.Process(MView);
                holder = MView.getHolder();
                // lockCanvas returns null while the surface is not ready, and that frame is then
                // skipped.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        sc.Draw(canvas);
                        ButtonList.MenuDraw(canvas);
                    } finally {
                        // Posting in finally releases the canvas lock even if a Draw call throws.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
        Log.v("Touch Screen Benchmark", "Thread is interrupted");
        Log.v("Touch Screen Benchmark", "runLoop End");
        // Lets the next startThread build a fresh Thread.
        if(thread == Thread.currentThread()) thread = null;
    }

    /**
     * Runs on every surfaceChanged. The button menu is built only once per activity, because
     * MainActivity.onCreate nulls Menu. MBench must already exist from SetBench.
     */
    public static void SetView(int width, int height){
        Log.v("Touch Screen Benchmark", "SetView");
        Width = width;
        Height = height;
        if(Menu == null) {
            Menu = new ButtonList();
            Resources res = MActivity.getResources();
            Menu.Add(Main.MENU_MENU, new CanvasButton(Main.MENU_MENU, res, R.drawable.b_menu, R.drawable.b_menu, R.drawable.b_menu));
            Menu.Add(Main.MENU_RESULTB, new CanvasButton(Main.MENU_RESULTB, res, R.drawable.b_recb, R.drawable.b_recb, R.drawable.b_recb));
            Menu.Add(Main.MENU_RESULTA, new CanvasButton(Main.MENU_RESULTA, res, R.drawable.b_reca, R.drawable.b_reca, R.drawable.b_reca));
            Menu.Add(Main.MENU_SCORE, new CanvasButton(Main.MENU_SCORE, res, R.drawable.b_result, R.drawable.b_result, R.drawable.b_result));
            Menu.Add(Main.MENU_NEXT, new CanvasButton(Main.MENU_NEXT, res, R.drawable.b_next, R.drawable.b_next, R.drawable.b_next));
            Menu.Add(Main.MENU_RETRY, new CanvasButton(Main.MENU_RETRY, res, R.drawable.b_retry, R.drawable.b_retry, R.drawable.b_retry));
            Menu.Add(Main.MENU_START, new CanvasButton(Main.MENU_START, res, R.drawable.b_start, R.drawable.b_start, R.drawable.b_start));
            // All buttons start closed after being added.
            Menu.MenuClose();
        }
        MBench.SetView(width, height);
    }

    /**
     * Start receives MView, so MView must be set before a scene is started.
     */
    public static void startScene(Scene scene){
        Log.v("Touch Screen Benchmark", "startScene: scene = " + scene);
        current = scene;
        current.Start(MView);
    }

    /**
     * Builds the benchmark for the given mode. Mode 2 and unknown values leave MBench as it was.
     * total is passed to every mode except FreeMode.
     */
    public static void SetBench(boolean total, int mode) {
        BenchMode = mode;
        switch(BenchMode){
            case Bench.MODE_FREE:
                MBench = new FreeMode();
                break;
            case Bench.MODE_SENSITIVITY:
                MBench = new Sensitivity(total);
                break;
            case Bench.MODE_RESPONSE:
                MBench = new Response(total);
                break;
            case Bench.MODE_PRECISION:
                MBench = new Precision(total);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the score for BenchMode right away, then posts the switch to ResultActivity on the
     * handler. In mode 1 the score is stored but no screen change happens.
     */
    public static void OpenResult(final Context activity, Handler handler){
        if((activity == null) || (handler == null))return;
        Data.AddScore(activity, BenchMode);
        final Intent intent = new Intent(activity, ResultActivity.class);

        handler.post(new Runnable() {
            public void run() {
                switch (BenchMode) {
                    case Bench.MODE_FREE:
                        break;
                    case Bench.MODE_TOTAL:
                    {
                        ((Activity) activity).finish();
                        // The current activity is finished before ResultActivity starts, so going
                        // back does not return to the finished benchmark.
                        intent.putExtra("Mode", Bench.MODE_TOTAL);
                        activity.startActivity(intent);
                    }
                    break;
                    case Bench.MODE_SENSITIVITY:
                    {
                        ((Activity) activity).finish();
                        intent.putExtra("Mode", Bench.MODE_SENSITIVITY);
                        activity.startActivity(intent);
                    }
                    break;
                    case Bench.MODE_RESPONSE:
                    {
                        ((Activity) activity).finish();
                        intent.putExtra("Mode", Bench.MODE_RESPONSE);
                        activity.startActivity(intent);
                    }
                    break;
                    case Bench.MODE_PRECISION:
                    {
                        ((Activity) activity).finish();
                        intent.putExtra("Mode", Bench.MODE_PRECISION);
                        activity.startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Advances a total run by restarting MainActivity with Total=true and the next mode. Mode 3 is
     * followed by 4, and 4 by 5. Free mode (1) does nothing.
     */
    public static void OpenNext(final Context activity, final Handler handler){
        if((activity == null) || (handler == null))return;
        final Intent intent = new Intent(activity, MainActivity.class);
        handler.post(new Runnable() {
            public void run() {
                switch (BenchMode) {
                    case Bench.MODE_FREE:
                        break;
                    case Bench.MODE_SENSITIVITY:
                        ((Activity) activity).finish();
                        intent.putExtra("Total", true);
                        intent.putExtra("Mode", Bench.MODE_RESPONSE);
                        activity.startActivity(intent);
                        break;
                    case Bench.MODE_RESPONSE:
                        ((Activity) activity).finish();
                        intent.putExtra("Total", true);
                        intent.putExtra("Mode", Bench.MODE_PRECISION);
                        activity.startActivity(intent);
                        break;
                    case Bench.MODE_PRECISION:
                        // last stage of the total run: show the total result
                        BenchMode = Bench.MODE_TOTAL;
                        // Posts again through OpenResult, so the score is stored under mode 2 and
                        // the result screen opens on a later handler pass.
                        OpenResult(activity, handler);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
