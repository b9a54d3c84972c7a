/*
 * A CanvasObject that paints one bitmap, scaled from the source rectangle res into its inherited
 * rect or into a box placed by centre, offset or explicit rectangle. Overloads taking alpha or
 * filter set them on the shared paint and delegate, then put alpha back to 255 and filtering back
 * to off.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CanvasImage extends CanvasObject
{
    public static final int BACK_FIT = 1;
    public static final int BACK_VREPEAT = 2;
    public static final int BACK_HREPEAT = 3;
    public static final int BACK_LCUT = 4;
    public static final int BACK_RCUT = 5;

    public CanvasImage(int id, Bitmap image)
    {
        // No parent, so setSize keeps the given values as absolute pixels.
        super(id, null);
        res = null;
        this.image = null;
        paint = new Paint();
        layout = BACK_FIT;
        setImage(image);
    }

    public CanvasImage(int id, CanvasObject parent)
    {
        super(id, parent);
        res = null;
        this.image = null;
        paint = new Paint();
        layout = BACK_FIT;
    }

    public Bitmap image;
    public Rect res;
    public Paint paint;
    public int layout;

    public void setImage(Bitmap image)
    {
        this.image = image;
        // res covers the whole bitmap and is the source for every draw.
        res = Utl.getRect(this.image);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // rect is filled only by setSize or move on the base class.
        canvas.drawBitmap(image, res, rect, paint);
    }

    public void draw(Canvas canvas, boolean filter)
    {
        paint.setFilterBitmap(filter);
        canvas.drawBitmap(image, res, rect, paint);
        // Reset to off rather than restored, so a filter set on paint beforehand does not survive.
        paint.setFilterBitmap(false);
    }

    public void draw(Canvas canvas, int x, int y, float scale, boolean filter)
    {
        paint.setFilterBitmap(filter);
        draw(canvas, x, y, scale);
        paint.setFilterBitmap(false);
    }

    public void draw(Canvas canvas, int x, int y, int alpha, float scale, boolean filter)
    {
        paint.setFilterBitmap(filter);
        draw(canvas, x, y, alpha, scale);
        paint.setFilterBitmap(false);
    }

    public void draw(Canvas canvas, Plot position)
    {
        draw(canvas, position.x, position.y);
    }

    public void draw(Canvas canvas, int x, int y)
    {
        // Integer halving: width 5 gives W 2 and a 4-pixel box centred on x.
        int W = width/2;
        int H = height/2;
        Rect Pos = new Rect(x - W, y - H, x + W, y + H);
        canvas.drawBitmap(image, res, Pos, paint);
    }

    public void draw(Canvas canvas, int alpha)
    {
        paint.setAlpha(alpha);
        draw(canvas);
        paint.setAlpha(255);
    }

    public void draw(Canvas canvas, int x, int y, int alpha)
    {
        paint.setAlpha(alpha);
        draw(canvas, x, y);
        paint.setAlpha(255);
    }

    public void draw(Canvas canvas, int x, int y, int alpha, float scale)
    {
        paint.setAlpha(alpha);
        draw(canvas, x, y, scale);
        paint.setAlpha(255);
    }

    public void draw(Canvas canvas, int x, int y, float scale)
    {
        // Scales around the centre: width 100 and scale 1.5 give W 75, a 150-pixel box from x-75
        // to x+75.
        int W = (int) ((float) width * scale / 2f);
        int H = (int) ((float) height * scale / 2f);
        Rect Pos = new Rect(x - W, y - H, x + W, y + H);
        canvas.drawBitmap(image, res, Pos, paint);
    }

    public void draw(Canvas canvas, int x, int y, int w, int h)
    {
        // w and h are sizes, not right and bottom edges.
        Rect Pos = new Rect(x, y, w + x, h + y);
        canvas.drawBitmap(image, res, Pos, paint);
    }

    public void draw(Canvas canvas, Rect res, Rect pos)
    {
        canvas.drawBitmap(image, res, pos, paint);
    }
}
