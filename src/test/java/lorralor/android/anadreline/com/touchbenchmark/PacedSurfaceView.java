package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a device's display for a SurfaceView: once the surface is created and sized, its holder
 * hands out a canvas over one frame bitmap and, like a 60 Hz display, blocks each post until the
 * next refresh. It keeps the texts of the last frame, as a user reads them.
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
        private Bitmap copy;
        private boolean wanted;
        private List<String> drawing = new ArrayList<>();
        private volatile List<String> shown = new ArrayList<>();
        private volatile int posted;

        /** What the device does when the surface appears: created, then sized. */
        public void show(int width, int height) {
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        /** A copy of the next frame posted. */
        public synchronized Bitmap frame() {
            copy = null;
            wanted = true;
            try {
                for (int i = 0; copy == null && i < 20; i++) wait(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (copy == null) throw new AssertionError("no frame was posted");
            return copy;
        }

        /** How many frames have been posted. */
        public int posted() {
            return posted;
        }

        /** The texts of the last frame posted. */
        public List<String> texts() {
            return shown;
        }

        @Override
        public Canvas lockCanvas() {
            if (frame == null) return null;
            drawing = new ArrayList<>();
            return new Canvas(frame) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawing.add(text);
                    super.drawText(text, x, y, paint);
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            shown = drawing;
            posted++;
            synchronized (this) {
                if (wanted) {
                    copy = frame.copy(Bitmap.Config.ARGB_8888, false);
                    wanted = false;
                    notifyAll();
                }
            }
            try {
                Thread.sleep(16, 700000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
