package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays a device's display for a SurfaceView: once the surface is created and sized, its holder
 * hands out a canvas over one frame bitmap (once sized) and, like a 60 Hz display, blocks each post until the
 * next refresh.
 */
@Implements(SurfaceView.class)
public class PacedSurfaceView extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public Holder holder() {
        return holder;
    }

    public static class Holder extends FakeSurfaceHolder {
        private volatile Bitmap frame;

        /** What the device does when the surface appears: created, then sized. */
        public void show(int width, int height) {
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public Bitmap frame() {
            return frame;
        }

        @Override
        public Canvas lockCanvas() {
            return frame == null ? null : new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            try {
                Thread.sleep(16, 700000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
