/*
 * Serves as the benchmark's main scene for the render loop. Each frame it moves queued gestures
 * and then raw touch events into the active benchmark and lets it process them. It then paints a
 * gradient background, the benchmark's drawing, and a frames-per-second box at the bottom centre.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.SurfaceView;

public final class MainScene implements Scene {
    /**
     * Pixel width of the FPS template text, measured once in Start and used to size the box behind
     * the readout.
     */
    private float infow = 0;
    private Paint back;
    private Paint infot;
    private Paint infob;
    private Paint font;

    /**
     * Start of the current 60-frame window. It is set at construction, so the first reading also
     * counts the time before the scene starts.
     */
    long time = System.currentTimeMillis();
    float fps = 0;
    int frame = 1;
    final int framemax = 60;

    public MainScene(){
        // The vertical gradient runs from y=0 to y=512 and then clamps, so anything below 512 px
        // stays at the darker colour.
        LinearGradient gradient = new LinearGradient(0, 0, 1, 512, Color.rgb(64, 64, 64), Color.rgb(16, 16, 16), Shader.TileMode.CLAMP);
        back = new Paint();
        back.setShader(gradient);
        font = new Paint();
        font.setColor(Color.WHITE);
        font.setTypeface(Typeface.DEFAULT_BOLD);
    }
    public void Start(SurfaceView view){
        // The template only sets the box width; the digits actually drawn come from the format in
        // Draw.
        String str = "FPS : XX.X";
        infot = new Paint();
        infot.setColor(Color.WHITE);
        infot.setTextAlign(Paint.Align.CENTER);
        infot.setTextSize(Utl.getSpToPx(view.getResources(), view.getResources().getInteger(R.integer.free_infotext)));
        infot.setTypeface(Typeface.DEFAULT_BOLD);
        infot.setAntiAlias(true);
        infob = new Paint();
        infob.setColor(Color.GRAY);
        float[] wd = new float[str.length()];
        infot.getTextWidths(str, wd);
        infow =0;
        // Sums each character's advance to get the template's total width.
        for(int i=0; i<str.length(); i++)infow += wd[i];
    }

    public void Process(SurfaceView view){
        Main.time = System.currentTimeMillis();

        MotionEventEx e;
        // Gestures are drained before raw events, so within one frame the benchmark always sees
        // detector output first.
        while ( (e = Main.GetGesture())!= null){
            Main.MBench.AddEvent(e);
        }

        while ( (e = Main.GetEvent())!= null){
            Main.MBench.AddEvent(e);
        }
        // Runs once per frame after all queued input has been delivered.
        Main.MBench.Proccss();
    }
    public void Draw(Canvas canvas){
        final long now = System.currentTimeMillis();

        canvas.drawRect(0, 0, Main.Width, Main.Height, back);
        Main.MBench.Draw(canvas);
        frame++;
        // Every 60 frames the rate is recomputed from the window's elapsed time. For example, 60
        // frames over 1000 ms give 1000 / (1000 / 60) = 60.0. Between updates the last value is
        // shown.
        if(frame>framemax){
            frame = 1;
            fps = 1000f/((float)(now - time) / framemax);
            time = now;
        }
        // The box spans 0.6 × infow on each side of centre and rises 1.4 × the text size from the
        // bottom. With a text size of 40, its top is at Height − 56.
        canvas.drawRect((int)(Main.Width * 0.5) - (int)(infow * 0.6), Main.Height - (int)(infot.getTextSize() * 1.4), (int)(Main.Width * 0.5) + (int)(infow * 0.6), Main.Height, infob);
        // The baseline sits 0.4 × the text size above the bottom edge (Height − 16 for size 40),
        // inside the box.
        canvas.drawText(String.format("FPS : %.1f", fps), (int) (Main.Width * 0.5), Main.Height - (int) (infot.getTextSize() * 0.4), infot);
    }
}
