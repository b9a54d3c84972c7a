/*
 * Holds one response run's score, tap success count and rate, average delay and phantom tap count.
 * The copy constructor copies every field into a separate object.
 */
package lorralor.android.anadreline.com.touchbenchmark;

public class ResultResponse {

    public long Score = 0;
    public int TapSuccess = 0;
    public float TapResponse = 0;
    public float DelayAverage = 0.0f;
    public long PhantomTap = 0;

    public ResultResponse() { }

    public ResultResponse(ResultResponse Original) {
        this.Score = Original.Score;
        this.TapSuccess = Original.TapSuccess;
        this.TapResponse = Original.TapResponse;
        this.DelayAverage = Original.DelayAverage;
        this.PhantomTap = Original.PhantomTap;
    }
}
