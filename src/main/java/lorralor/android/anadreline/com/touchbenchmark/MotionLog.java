/*
 * Snapshot of an event's action, position, id and time, with a text form of the position and an
 * ordering by time.
 */
package lorralor.android.anadreline.com.touchbenchmark;

public class MotionLog implements Comparable
{
	public int Action;
	public int X;
	public int Y;
	public int UID = 0;
    public int DX;
    public int DY;
	public long Time;
	
	public MotionLog(MotionEventEx e)
	{
		Action = e.Action;
		X = e.X;
		Y = e.Y;
		UID = e.UID;
		Time = e.Time;
	}
	
	public String Position()
	{
		return "(" + X + "," + Y + ")";
	}
	
	@Override
	public int compareTo(Object another) {
		MotionLog e = (MotionLog) another;
		
		long subval = e.Time - this.Time;
		if (subval > 0) {
			return 1;
		} else if (subval < 0) {
		    return -1;
		}
		return 0;
	}
}
