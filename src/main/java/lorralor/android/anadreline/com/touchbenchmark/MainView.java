/*
 * Forwards touch input from a surface to Main's queues and starts the render loop once the surface
 * exists. Every raw MotionEvent is queued first. The event is then offered to a scale detector
 * and, for single-pointer input, a gesture detector whose callbacks queue gestures with their own
 * numeric action codes. Surface callbacks set Main.MView, start the thread and report the size
 * through Main.SetView.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class MainView extends SurfaceView implements SurfaceHolder.Callback, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnDoubleTapListener {
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    public MainView(Context context) {
        super(context);
        setFocusable(true);
        getHolder().addCallback(this);
        // Makes the next startThread restart the main scene for this new view.
        Main.first = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v("Touch Screen Benchmark", "surfaceCreated");
        // Detectors are built only once the surface exists; until then onTouchEvent only queues
        // raw events.
        mGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        setClickable(true);
        // The loop and startScene draw through MView, so it is set before the thread starts.
        Main.MView = this;
        Main.startThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.v("Touch Screen Benchmark", "surfaceChanged");
        // Fires after surfaceCreated and again on every resize.
        Main.SetView(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v("Touch Screen Benchmark", "surfaceDestroyed");
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = true;
        boolean wasScaling = false;
        boolean isScaling = false;
        int count = e.getPointerCount();
        // All raw events and gestures are stamped with Global.GetTime, which AddEvent uses as the
        // base for historical offsets.
        final long time = Global.GetTime();
        Main.AddEvent(e, time);
        // While a scale is in progress, or if this event began or ended one, the gesture detector
        // is skipped, so pinches do not also produce scrolls or taps.
        if(mScaleGestureDetector != null){
            wasScaling = mScaleGestureDetector.isInProgress();
            mScaleGestureDetector.onTouchEvent(e);
            isScaling = mScaleGestureDetector.isInProgress();
            if(wasScaling||isScaling)return true;
        }
        if(mGestureDetector != null){
            // Multi-pointer events never reach the gesture detector. The method returns true
            // either way, so the view keeps receiving the whole stream.
            if((count==1) && mGestureDetector.onTouchEvent(e))return true;
        }
        return result;
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling is queued only when both events share the first pointer id and some velocity is
        // nonzero; the position recorded is e1's.
        if((e1.getPointerId(0) == e2.getPointerId(0)) && ((velocityX!=0)||(velocityY!=0))) {
            Main.AddGesture(e1, velocityX, velocityY, MotionEventEx.ACTION_FLING, Global.GetTime());
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Main.AddGesture(e, 0, 0, MotionEventEx.ACTION_LONGPRESS, Global.GetTime());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if((e1.getPointerId(0) == e2.getPointerId(0)) && ((distanceX!=0)||(distanceY!=0))) {
            // Uses the same checks as onFling. The queued x and y are the scroll distances for
            // this step, and the position recorded is e1's.
            Main.AddGesture(e1, distanceX, distanceY, MotionEventEx.ACTION_SCROLL, Global.GetTime());
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if(detector.getScaleFactor() != 1) {
            detector.getFocusX();
            detector.getCurrentSpanX();
            detector.getFocusY();
            detector.getCurrentSpanY();

        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Main.AddGesture(e, 0, 0, MotionEventEx.ACTION_SHOWPRESS, Global.GetTime());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here does not stop the stream, because onTouchEvent returns true on its
        // own.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Main.AddGesture(e, 0, 0, MotionEventEx.ACTION_SINGLETAPUP, Global.GetTime());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Main.AddGesture(e, 0, 0, MotionEventEx.ACTION_DOUBLETAP, Global.GetTime());
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Main.AddGesture(e, 0, 0, MotionEventEx.ACTION_DOUBLEEVENT, Global.GetTime());
        return true;
    }
}
