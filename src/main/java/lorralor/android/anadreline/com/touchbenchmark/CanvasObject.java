/*
 * Base for anything drawn on the canvas in a pixel box, optionally placed inside a parent. Each
 * setSize overload stores int arguments as pixels and float arguments as fractions of the parent's
 * size, then setSize() resolves ratios, aspect and alignment against the parent, adds the parent's
 * offset and builds rect. Because a child reads the parent's width, height, left and top, a parent
 * must be sized before its children. move and setLayout also set the box, but only setSize and
 * move rebuild rect.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class CanvasObject
{
    /**
     * NONE in either axis means top or left comes from its ratio or pixel field; the other values
     * pin the box to an edge or to the centre of the parent.
     */
    public static final int HALIGN_NONE = 0;
    public static final int VALIGN_NONE = 0;
    public static final int HALIGN_LEFT = 1;
    public static final int VALIGN_TOP = 1;
    public static final int HALIGN_CENTER = 2;
    public static final int VALIGN_CENTER = 2;
    public static final int HALIGN_RIGHT = 3;
    public static final int VALIGN_BOTTOM = 3;

    public int id = 0;
    public CanvasObject parent = null;
    public int   left = 0,
                 top = 0,
                 width = 0,
                 height = 0,
                 layout_left = 0,
                 layout_top = 0,
                 layout_width = 0,
                 layout_height = 0;
    /**
     * A ratio of 0 means unset, so the pixel field is used instead, while 0.5 means half the
     * parent's size; aspect is height divided by width, and 0 turns it off.
     */
    public float leftRatio = 0,
                 topRatio = 0,
                 widthRatio = 0,
                 heightRatio = 0,
                 aspect = 0;
    public boolean hasLayout = false;
    /**
     * Null until setSize() or move runs.
     */
    public Rect rect;
    public int vAlign = VALIGN_NONE;
    public int hAlign = HALIGN_NONE;
    public boolean visible = true;

    public abstract void draw(Canvas canvas);

    public CanvasObject(int id, CanvasObject parent)
    {
        this.id = id;
        this.parent = parent;
    }

    public void setAlign(int hAlign, int vAlign)
    {
        this.hAlign = hAlign;
        this.vAlign = vAlign;
    }

    /**
     * Scales a box given in a measureWidth x measureHeight design space to the parent's size: with
     * measureWidth 1000, parent width 500 and left 200, left becomes 100 plus parent.left. Without
     * a parent it only records the layout values, and it never rebuilds rect.
     */
    public void setLayout(int measureWidth, int measureHeight, int left, int top, int width, int height)
    {
           hasLayout = true;
           layout_left = left;
           layout_top = top;
           layout_width = width;
           layout_height = height;

           if (parent != null)
           {
               // исходя из размеров холста и размеров основания
               this.width = layout_width * parent.width / measureWidth;
               this.height = layout_height * parent.height/ measureHeight;
               this.left = layout_left * parent.width / measureWidth;
               this.top = layout_top * parent.height/ measureHeight;

               // исходя из размеров и позиции родителя
               this.left += parent.left;
               this.top += parent.top;
           }
    }

    public void move(int X, int Y)
    {
        // Centres the box on X,Y as absolute pixels, ignoring parent and alignment.
        this.left = X - this.width / 2;
        this.top  = Y - this.height / 2;
        this.rect = getRect();
    }

    /**
     * Ratio fields set by earlier calls are not cleared, so such a ratio still overrides the pixel
     * value given here.
     */
    public void setSize(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        setSize();
    }

    /**
     * Java picks the overload from the argument types, so a float literal such as 0.5f marks that
     * argument as a ratio.
     */
    public void setSize(float left, int top, int width, int height)
    {
        this.leftRatio = left;
        this.top = top;
        this.width = width;
        this.height = height;
        setSize();
    }

    public void setSize(int left, float top, int width, int height)
    {
        this.left = left;
        this.topRatio = top;
        this.width = width;
        this.height = height;
        setSize();
    }

    public void setSize(int left, int top, float width, int height)
    {
        this.left = left;
        this.top = top;
        this.widthRatio = width;
        this.height = height;
        setSize();
    }

    public void setSize(int left, int top, int width, float height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.heightRatio = height;
        setSize();
    }

    public void setSize(float left, float top, int width, int height)
    {
        this.leftRatio = left;
        this.topRatio = top;
        this.width = width;
        this.height = height;
        setSize();
    }

    public void setSize(float left, int top, float width, int height)
    {
        this.leftRatio = left;
        this.top = top;
        this.widthRatio = width;
        this.height = height;
        setSize();
    }

    public void setSize(float left, int top, int width, float height)
    {
        this.leftRatio = left;
        this.top = top;
        this.width = width;
        this.heightRatio = height;
        setSize();
    }

    public void setSize(int left, float top, float width, int height)
    {
        this.left = left;
        this.topRatio = top;
        this.widthRatio = width;
        this.height = height;
        setSize();
    }

    public void setSize(int left, float top, int width, float height)
    {
        this.left = left;
        this.topRatio = top;
        this.width = width;
        this.heightRatio = height;
        setSize();
    }

    public void setSize(int left, int top, float width, float height)
    {
        this.left = left;
        this.top = top;
        this.widthRatio = width;
        this.heightRatio = height;
        setSize();
    }

    public void setSize(float left, float top, float width, int height)
    {
        this.leftRatio = left;
        this.topRatio = top;
        this.widthRatio = width;
        this.height = height;
        setSize();
    }

    public void setSize(float left, int top, float width, float height)
    {
        this.leftRatio = left;
        this.top = top;
        this.widthRatio = width;
        this.heightRatio = height;
        setSize();
    }

    public void setSize(int left, float top, float width, float height)
    {
        this.left = left;
        this.topRatio = top;
        this.widthRatio = width;
        this.heightRatio = height;
        setSize();
    }

    public void setSize(float left, float top, float width, float height)
    {
        this.leftRatio = left;
        this.topRatio = top;
        this.widthRatio = width;
        this.heightRatio = height;
        setSize();
    }

    protected void setSize()
    {
        // Without a parent every value is kept as given and taken as absolute pixels.
        if (this.parent != null)
        {
            if (this.aspect != 0)
            {
                // если заданно потношение сторон, то ориентируемся на ширину и от нее расчитываем размеры как пропорцию
                if (this.widthRatio == 0 && this.heightRatio == 0)
                {
                    // Width leads: width 200 with aspect 0.5 gives height 100; with width 0,
                    // height 100 and aspect 0.5 give width 200.
                    if (this.width != 0)
                    {
                        this.height = (int) ((float)this.width * this.aspect);
                    }
                    else
                    {
                        this.width = (int) ((float)this.height / this.aspect);
                    }
                }
                else if (this.widthRatio != 0)
                {
                    // widthRatio takes priority over heightRatio, and height follows from aspect.
                    this.width = (int)((float)this.parent.width * widthRatio);
                    this.height = (int)((float)this.width * this.aspect);
                }
                else
                {
                    this.height = (int)((float)this.parent.height * heightRatio);
                    this.width = (int)((float)this.height / this.aspect);
                }
            }
            else
            {
                // Without aspect each side is independent: widthRatio 0.25 of a parent 800 wide
                // gives 200.
                this.width = this.widthRatio == 0 ? this.width : (int)((float)this.parent.width * widthRatio);
                this.height = this.heightRatio == 0 ? this.height : (int)((float)this.parent.height * heightRatio);
            }

            switch (this.vAlign)
            {
                case VALIGN_NONE:
                    // Only here do topRatio and top matter; the other cases overwrite top.
                    this.top = this.topRatio == 0 ? this.top : (int)((float)this.parent.height * topRatio);
                    break;
                case VALIGN_TOP:
                    this.top = 0;
                    break;
                case VALIGN_CENTER:
                    // Parent height 600 and height 200 give top 200, before the parent offset is
                    // added below.
                    this.top = (this.parent.height - this.height) / 2;
                    break;
                case VALIGN_BOTTOM:
                    this.top = this.parent.height - this.height;
                    break;
            }

            switch (this.hAlign)
            {
                case HALIGN_NONE:
                    this.left = this.leftRatio == 0 ? this.left : (int)((float)this.parent.width * leftRatio);
                    break;
                case HALIGN_LEFT:
                    this.left = 0;
                    break;
                case HALIGN_CENTER:
                    this.left = (this.parent.width - this.width) / 2;
                    break;
                case HALIGN_RIGHT:
                    this.left = this.parent.width - this.width;
                    break;
            }

            // исходя из размеров и позиции родителя
            if (parent != null)
            {
                // The parent's left and top are already absolute after its own setSize, so offsets
                // add up through nested objects.
                this.left += parent.left;
                this.top += parent.top;
            }
        }
        // Built even with no parent, straight from the fields.
        this.rect = new Rect(this.left, this.top, this.left + this.width, this.top + this.height);
    }

    public Rect getRect()
    {
        // Builds a new Rect from the current fields on each call, which may differ from rect if
        // the fields changed since the last setSize.
        return new Rect(this.left, this.top, this.left + this.width, this.top + this.height);
    }

    public RectF getRectF()
    {
        return new RectF(this.left, this.top, this.left + this.width, this.top + this.height);
    }
}
