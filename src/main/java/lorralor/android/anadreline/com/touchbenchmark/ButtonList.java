/*
 * Keeps one static map of CanvasButton objects keyed by int and drives them as a menu. MenuSet
 * shows the listed buttons and stacks them centred on screen, MenuPress and MenuUnpress switch the
 * pressed look, MenuGet turns a touch point into a button ID, and MenuClose hides them all. Every
 * method but Add is static and works on the map built by the latest constructor call.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

public class ButtonList
{
    private static SparseArray<CanvasButton> buttons;
    private static int button_height, button_width;

    public ButtonList()
    {
        // Replaces the static map, dropping every button added through an earlier instance.
        buttons = new SparseArray<>();
    }

    public void Add(int key, CanvasButton value)
    {
        buttons.append(key, value);
    }

    public static void MenuClose()
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            CanvasButton button = buttons.get(buttons.keyAt(i));
            button.visible = false;
            button.pressed = false;
        }
    }

    public static void MenuSet(int[] list)
    {
        if (buttons.size() > 0)
        {
            // The size comes from the lowest-keyed button's image and is applied to every listed
            // button.
            button_height = buttons.valueAt(0).Image.height();
            button_width = buttons.valueAt(0).Image.width();
            // Buttons are spaced by one button height: 3 buttons of height 50 give 3*50 + 2*50 =
            // 250, so the block starts 125 above the centre.
            int menu_height = list.length * button_height + (list.length - 1) * button_height;
            int top = Main.Height / 2 - menu_height / 2;
            int left = Main.Width / 2 - button_width / 2;
            for (int val : list)
            {
                if (buttons.indexOfKey(val) >= 0)
                {
                    // Only listed keys are shown and others keep their visibility, so call
                    // MenuClose first; keys not in the map are skipped and leave no gap.
                    buttons.get(val).visible = true;
                    buttons.get(val).SetSize(new Rect(left, top, left + button_width, top + button_height));
                    top += button_height * 2;
                }
            }
        }
    }

    public static void MenuDraw(Canvas canvas)
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            CanvasButton button = buttons.get(buttons.keyAt(i));
            if (button.visible) button.Draw(canvas);
        }
    }

    public static boolean MenuPress(int X, int Y)
    {
        boolean result = false;
        for (int i = 0; i < buttons.size(); i++)
        {
            CanvasButton button = buttons.get(buttons.keyAt(i));
            if (button.visible && button.enabled && button.Position.contains(X, Y))
            {
                button.pressed = true;
                result = true;
                break;
            }
        }
        return result;
    }

    public static void MenuUnpress()
    {
        for (int i = 0; i < buttons.size(); i++)
        {
            CanvasButton button = buttons.get(buttons.keyAt(i));
            button.pressed = false;
        }
    }

    /**
     * Returns 0 when no visible, enabled button contains the point; where buttons overlap, the
     * lowest key wins.
     */
    public static int MenuGet(int X, int Y)
    {
        int result = 0;
        for (int i = 0; i < buttons.size(); i++)
        {
            CanvasButton button = buttons.get(buttons.keyAt(i));
            if (button.visible && button.enabled && button.Position.contains(X, Y))
            {
                result = button.ID;
                break;
            }
        }
        return result;
    }
}
