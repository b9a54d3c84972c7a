/*
 * Holds one precision run's score, the total, minimum and maximum matching percentages and the
 * phantom tap count. The copy constructor duplicates each field so a stored result does not share
 * an object with the source.
 */
package lorralor.android.anadreline.com.touchbenchmark;

public class ResultPrecision  {

    public long Score = 0;
    public float TotalMatching = 0;
    public float MinMatching = 0;
    public float MaxMatching = 0;
    public long PhantomTap = 0;

    public ResultPrecision() {}

    public ResultPrecision(ResultPrecision Original) {
        this.Score = Original.Score;
        this.TotalMatching = Original.TotalMatching;
        this.MinMatching = Original.MinMatching;
        this.MaxMatching = Original.MaxMatching;
        this.PhantomTap = Original.PhantomTap;
    }
}
