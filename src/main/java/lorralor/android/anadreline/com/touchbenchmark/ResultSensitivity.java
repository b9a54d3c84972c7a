/*
 * Holds one sensitivity run's score, point counts, Ppi and Pps rates, wavering, no-response time,
 * phantom taps and interrupts. The copy constructor copies every field into a new object.
 */
package lorralor.android.anadreline.com.touchbenchmark;

public class ResultSensitivity {

    public long Score = 0;
    public long TotalPoints = 0;
    public long RightPoints = 0;
    public float Ppi = 0.0f;
    public float Pps = 0.0f;
    public float Wavering = 0;
    public long WrongPoints = 0;
    /**
     * ResultActivity divides this by 1000 and shows it in milliseconds.
     */
    public float NoResponse = 0.0f;
    public long PhantomTap = 0;
    public long Interrupt = 0;

    public ResultSensitivity() {}
    public ResultSensitivity(ResultSensitivity Original) {
        this.Score = Original.Score;
        this.TotalPoints = Original.TotalPoints;
        this.RightPoints = Original.RightPoints;
        this.Ppi = Original.Ppi;
        this.Pps = Original.Pps;
        this.Wavering = Original.Wavering;
        this.WrongPoints = Original.WrongPoints;
        this.NoResponse = Original.NoResponse;
        this.PhantomTap = Original.PhantomTap;
        this.Interrupt = Original.Interrupt;
    }
}
