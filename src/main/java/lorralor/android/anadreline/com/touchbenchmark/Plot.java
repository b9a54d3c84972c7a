/*
 * Serializable integer point with component-wise add and subtract that return new instances, copy
 * helpers, and equality over all three components.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import java.io.Serializable;

public class Plot implements Serializable
{

	private static final long serialVersionUID = 1L;
	public int x = 0, y = 0, z = 0;

	public Plot() { }

	public Plot (Plot copy)
	{
		x = copy.x;
		y = copy.y;
		z = copy.z;
	}

	public Plot (int inpx, int inpy) {
		this.x = inpx;
		this.y = inpy;
	}

	public Plot (int inpx, int inpy, int inpz) {
		this.x = inpx;
		this.y = inpy;
		this.z = inpz;
	}

	public Plot add(Plot p)
	{
		return new Plot(this.x + p.x, this.y + p.y, this.z + p.z);
	}

	public Plot sub(Plot p)
	{
		return new Plot(this.x - p.x, this.y - p.y, this.z - p.z);
	}
	/**
	 * Both dot and cross use only x and y and ignore z. Cross gives the scalar 2D cross product,
	 * so (1,0) cross (0,1) is 1 and the swapped order gives -1.
	 */
	public float dot(Plot p)
	{
		return (this.x*p.x + this.y*p.y);
	}

	public float cross(Plot p)
	{
		return (this.x * p.y - this.y * p.x);
	}
	
	public Plot copy()
	{
		return new Plot(this.x, this.y, this.z);
	}
	
	@Override
	public String toString()
	{
		return "(" + this.x + "," + this.y + "," + this.z + ")";
	}
	
	@Override
	public boolean equals(Object obj1)
	{
		Plot pl = (Plot) obj1;
		
		return this.x == pl.x && this.y == pl.y && this.z == pl.z;
	}
	
}
