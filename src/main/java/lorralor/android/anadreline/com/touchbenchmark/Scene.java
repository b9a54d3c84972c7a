/*
 * Lets a scene drawn on a SurfaceView be started, advanced through Process and painted onto a
 * Canvas.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Canvas;
import android.view.SurfaceView;

interface Scene {
    void Start(SurfaceView view);
    void Process(SurfaceView view);
    void Draw(Canvas canvas);
}
