/*
 * Copies an event's action, position, pointer id and time into a separate record.
 */
package lorralor.android.anadreline.com.touchbenchmark;

public class MotionRecord
{
	public int Action;
	public int X;
	public int Y;
	public int ID;
	public long Time;
	
	public MotionRecord(MotionEventEx e)
	{
		Action = e.Action;
		X = e.X;
		Y = e.Y;
		ID = e.ID;
		Time = e.Time;
	}
}
