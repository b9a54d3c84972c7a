/*
 * A bitmap button with normal, pressed and disabled images, drawn stretched into a Position
 * rectangle that its owner sets; the enabled, pressed and toggle flags pick the image.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CanvasButton
{
    private Bitmap defaultImage, pressedImage, disenableImage;

    public int ID;
    public Rect Position, Image;
    public Paint paint;
    public boolean   enabled,
                     pressed,
                     visible,
                     toggle;

    public CanvasButton(int id,
                        Resources res,
                        int normal,
                        int push,
                        int unable)
    {
        paint = new Paint();
        enabled = true;
        pressed = false;
        visible = true;
        toggle = false;
        ID = id;

        defaultImage = Utl.getImage(res, normal, defaultImage);
        // Passing -1 for the pressed or disabled resource reuses the normal image.
        pressedImage = Utl.getImage(res, push != -1 ? push : normal, pressedImage);
        disenableImage = Utl.getImage(res, unable != -1 ? unable : normal, disenableImage);

        // Source rectangle of the whole normal image, also used for the other two images.
        Image = Utl.getRect(defaultImage);
    }

    public void SetSize(Rect position)
    {
        this.Position = position;
    }

    public void Draw(Canvas canvas)
    {
        // Nothing is drawn until SetSize has given a position.
        if (this.Position != null)
        {
            // Disabled wins over pressed and toggle; toggle keeps the pressed look without a
            // touch.
            if (this.enabled)
            {
                if (this.pressed || this.toggle)
                {
                    canvas.drawBitmap(pressedImage, Image, this.Position, this.paint);
                }
                else
                {
                    canvas.drawBitmap(defaultImage, Image, this.Position, this.paint);
                }
            }
            else
            {
                canvas.drawBitmap(disenableImage, Image, this.Position, this.paint);
            }
        }
    }
}
