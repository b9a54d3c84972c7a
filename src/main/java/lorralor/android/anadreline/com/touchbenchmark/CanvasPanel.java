/*
 * A container that paints an optional background image in its own box, arranged by the image's
 * layout mode, then draws each visible child in the order added, so later items land on top.
 * Children keep their own positions; addItem neither sets their parent nor moves them.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class CanvasPanel extends CanvasObject
{
    public CanvasImage background = null;

    private ArrayList<CanvasObject> items;

    public CanvasPanel(int id, CanvasObject parent)
    {
        super(id, parent);
        items = new ArrayList<>();
    }

    public CanvasObject addItem(CanvasObject item)
    {
        items.add(item);
        return item;
    }

    /**
     * Searches direct children only and returns the first id match, or null.
     */
    public CanvasObject getItem(int id)
    {
        for (CanvasObject item : items)
        {
            if (item.id == id)
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect back = new Rect(this.left,
                             this.top,
                             this.left + this.width,
                             this.top + this.height);

        if (this.background != null)
        {
            switch (this.background.layout)
            {
                case CanvasImage.BACK_FIT:
                    // BACK_FIT stretches the whole image to the panel, ignoring its proportions.
                    background.draw(canvas, back.left, back.top, back.width(), back.height());
                    break;

                case CanvasImage.BACK_VREPEAT:
                    // Tiles at the image's own height, each tile stretched to the panel width;
                    // height 250 with 100-pixel tiles draws at 0, 100 and 200, and the last tile
                    // reaches past the bottom.
                    for (int i = 0; i < this.height; i+=background.res.height())
                    {
                        background.draw(canvas, back.left, back.top+i, back.width(), background.res.height());
                    }
                    break;

                case CanvasImage.BACK_HREPEAT:
                    // Same tiling along the width, each tile stretched to the panel height.
                    for (int i = 0; i < this.width; i+=background.res.width())
                    {
                        background.draw(canvas, back.left + i, back.top, background.res.width(), back.height());
                    }
                    break;

                case CanvasImage.BACK_LCUT:
                    if (this.width > 0)
                    {
                        // w is the image width once scaled to the panel height: a 400x200 image in
                        // a panel 100 high gives 200.
                        int w = background.res.width() * this.height / background.res.height();
                        if (this.width <= w)
                        {
                            // Trims the left side so the rest fits without distortion: panel width
                            // 150 gives cut 400*50/200 = 100, drawing source x 100 to 400.
                            int cut = (background.res.width() * (w-this.width) / w);
                            Rect res = new Rect(cut,
                                                0,
                                                background.res.width(),
                                                background.res.height());
                            background.draw(canvas, res, back);
                        }
                        else
                        {
                            // When the panel is wider than the scaled image, the whole image is
                            // stretched.
                            background.draw(canvas, this.left, this.top, this.width, this.height);
                        }
                    }
                    break;

                case CanvasImage.BACK_RCUT:
                    if (this.width > 0)
                    {
                        int w = background.res.width() * this.height / background.res.height();
                        if (this.width <= w)
                        {
                            // Keeps the left part instead: panel width 150 gives source x 0 to
                            // 300.
                            int cut = (background.res.width() * this.width / w);
                            Rect res = new Rect(0,
                                    0,
                                    cut,
                                    background.res.height());
                            background.draw(canvas, res, back);
                        }
                        else
                        {
                            background.draw(canvas, this.left, this.top, this.width, this.height);
                        }
                    }
                    break;
            }
        }

        for (CanvasObject item : this.items)
        {
            if (item.visible)
            {
                item.draw(canvas);
            }
        }
    }

}
