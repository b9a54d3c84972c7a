/*
 * Carries one touch or gesture event as plain public fields, built either from raw values or from
 * a platform MotionEvent, and maps action codes to short text names. Codes 0 to 6 reuse the
 * platform's action values. Gesture kinds such as long press, fling or scale use a separate block
 * starting at 0x0400, so they cannot clash with the platform codes.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.view.MotionEvent;

public class MotionEventEx
{
    
	public int ID;
	public int X;
	public int Y;
	public float DX;
	public float DY;
	public int Action;
	public long Time;
    public int UID = 0;
    
	public static final int ACTION_DOWN       = 0x0000;
	public static final int ACTION_UP         = 0x0001;
	public static final int ACTION_MOVE       = 0x0002;
	public static final int ACTION_PDOWN      = 0x0005;
	public static final int ACTION_PUP        = 0x0006;
	public static final int ACTION_LONGPRESS  = 0x0400;
	public static final int ACTION_SCROLL     = 0x0401;
	public static final int ACTION_FLING      = 0x0402;
	public static final int ACTION_SINGLETAPUP     = 0x0403;
	public static final int ACTION_SHOWPRESS     = 0x0404;
	public static final int ACTION_DOUBLETAP     = 0x0405;
	public static final int ACTION_DOUBLEEVENT     = 0x0406;
	public static final int ACTION_SINGLECONFIRM     = 0x0407;
	public static final int ACTION_SCALEBEGIN     = 0x0408;
	public static final int ACTION_ONSCALE     = 0x0409;
	public static final int ACTION_SCALEEND     = 0x040A;

	public MotionEventEx(int id, int action, int x, int y,  long time)
	{
		ID = id;
		Action = action;
		X = x;
		Y = y;
		Time = time;
	}
	
	/**
	 * Reads the pointer at getActionIndex(), so for a pointer-down or pointer-up the id and
	 * position belong to the finger that changed, not the first finger. Coordinates are truncated
	 * to int, while dx and dy keep their float values.
	 */
	public MotionEventEx(MotionEvent e, float dx, float dy, int action, long time)
	{
	    this.ID = e.getPointerId(e.getActionIndex());
		this.X = (int) e.getX(e.getActionIndex());
		this.Y = (int) e.getY(e.getActionIndex());
		this.DX = dx;
		this.DY = dy;
		this.Action = action;
		this.Time = time;
	}
	
	/**
	 * Tests the code against each known value in turn. The scale codes have no branch, so they,
	 * like any unlisted code, return the initial value unchanged.
	 */
	public static String GetEventName(int eventCode)
	{
		String event = "";
		
		if (eventCode == MotionEvent.ACTION_DOWN) {
			event = "DOWN";
		} else if (eventCode == MotionEvent.ACTION_MOVE) {
			event = "MOVE";
		} else if (eventCode == MotionEvent.ACTION_UP) {
			event = "UP";
		}else if (eventCode == MotionEvent.ACTION_POINTER_DOWN) {
			event = "POINTER_DOWN";
		}else if (eventCode == MotionEvent.ACTION_POINTER_UP) {
			event = "POINTER_UP";
		}else if (eventCode == MotionEventEx.ACTION_LONGPRESS) {
			event = "LONGPRESS";
		}else if (eventCode == MotionEventEx.ACTION_SCROLL) {
			event = "SCROLL";
		}else if (eventCode == MotionEventEx.ACTION_FLING) {
			event = "FLING";
		}else if (eventCode == MotionEventEx.ACTION_SINGLETAPUP) {
			event = "SINGLETAPUP";
		}else if (eventCode == MotionEventEx.ACTION_SHOWPRESS) {
			event = "SHOWPRESS";
		}else if (eventCode == MotionEventEx.ACTION_DOUBLETAP) {
			event = "DOUBLETAP";
		}else if (eventCode == MotionEventEx.ACTION_DOUBLEEVENT) {
			event = "DOUBLEEVENT";
		}else if (eventCode == MotionEventEx.ACTION_SINGLECONFIRM) {
			event = "SINGLECONFIRMED";
		}
		return event;
	}
}
