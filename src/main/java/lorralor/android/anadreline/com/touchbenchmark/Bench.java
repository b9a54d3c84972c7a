/*
 * Base for one benchmark mode: a subclass takes the view size, collects MotionEventEx events,
 * processes them in Proccss and paints in OnDraw.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Canvas;

public abstract class Bench
{
    static final int MODE_FREE        = 1;
    static final int MODE_TOTAL       = 2;
    static final int MODE_SENSITIVITY = 3;
    static final int MODE_RESPONSE    = 4;
    static final int MODE_PRECISION   = 5;

    public abstract void SetView(int width, int height);
    public abstract void AddEvent(MotionEventEx ev);
    public abstract void Proccss();
    public abstract void OnDraw(Canvas canvas);
    public boolean Total = false;

    /**
     * Final and synchronized, so two Draw calls on one instance never overlap.
     */
    public final synchronized void Draw(Canvas canvas)
    {
        OnDraw(canvas);
    }
}
