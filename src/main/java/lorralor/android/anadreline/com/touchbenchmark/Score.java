/*
 * Holds one touch benchmark result and ranks results by score. A Score is built for a mode, then
 * SetData fills the matching sub-result from the current cursor row. GetScore and compareTo then
 * read the score for that mode, and total mode adds the three sub-scores. compareTo puts higher
 * scores first, so sorting a list of Scores puts the best result at the top.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.database.Cursor;
import android.util.Log;

/**
 * compareTo casts its argument to Score, so it only works against other Score objects.
 */
public class Score implements Comparable {

    /**
     * Chooses which sub-result GetScore and compareTo read; SetData takes its own type argument
     * instead of this field.
     */
    public int Mode;

    /**
     * Copied from the row's "isnew" column; stays 0 until SetData reads a sensitivity, response or
     * precision row.
     */
    public int IsNew=0;

    public ResultSensitivity ResultS;
    public ResultResponse ResultR;
    public ResultPrecision ResultP;

    /**
     * All three result objects are created up front so that total mode can add their scores even
     * when only some were loaded.
     */
    public Score(int type){
        Mode = type;

        ResultS = new ResultSensitivity();
        ResultR = new ResultResponse();
        ResultP = new ResultPrecision();
    }

    /**
     * The cursor must already be positioned on a row that has the columns for the given type;
     * total mode reads nothing and leaves every sub-result as constructed.
     */
    public void SetData(int type, Cursor cs){

        switch (type){
            case Bench.MODE_TOTAL:
                break;
            case Bench.MODE_SENSITIVITY:
                ResultS.Score       = cs.getInt(cs.getColumnIndex("score"));
                ResultS.TotalPoints = cs.getInt(cs.getColumnIndex("totalpnt"));
                ResultS.RightPoints = cs.getInt(cs.getColumnIndex("rightpnt"));
                ResultS.Ppi         = cs.getFloat(cs.getColumnIndex("ppi"));
                ResultS.Pps         = cs.getFloat(cs.getColumnIndex("pps"));
                ResultS.Wavering    = cs.getFloat(cs.getColumnIndex("wavering"));
                ResultS.WrongPoints = cs.getInt(cs.getColumnIndex("wrongpnt"));
                ResultS.NoResponse  = cs.getFloat(cs.getColumnIndex("noresponse"));
                ResultS.PhantomTap  = cs.getInt(cs.getColumnIndex("phantomtap"));
                ResultS.Interrupt   = cs.getInt(cs.getColumnIndex("interrupt"));
                IsNew               = cs.getInt(cs.getColumnIndex("isnew"));
                break;
            case Bench.MODE_RESPONSE:
                ResultR.Score       = cs.getInt(cs.getColumnIndex("score"));
                ResultR.TapSuccess  = cs.getInt(cs.getColumnIndex("success"));
                ResultR.TapResponse = cs.getFloat(cs.getColumnIndex("response"));
                ResultR.DelayAverage= cs.getFloat(cs.getColumnIndex("delay"));
                ResultR.PhantomTap  = cs.getInt(cs.getColumnIndex("phantomtap"));
                IsNew               = cs.getInt(cs.getColumnIndex("isnew"));
                Log.v("Touch Screen Benchmark", "r"+ResultR.TapResponse);
                break;
            case Bench.MODE_PRECISION:
                ResultP.Score           = cs.getInt(cs.getColumnIndex("score"));
                ResultP.TotalMatching   = cs.getFloat(cs.getColumnIndex("total"));
                ResultP.MinMatching     = cs.getFloat(cs.getColumnIndex("min"));
                ResultP.MaxMatching     = cs.getFloat(cs.getColumnIndex("max"));
                ResultP.PhantomTap      = cs.getInt(cs.getColumnIndex("phantomtap"));
                IsNew                   = cs.getInt(cs.getColumnIndex("isnew"));
                break;
        }

    }

    /**
     * For example, sub-scores of 300, 250 and 400 give 950 in total mode; a mode outside the four
     * cases returns 0.
     */
    public long GetScore(){

        long score =0;
        switch (Mode){
            case Bench.MODE_TOTAL:
                score =  ResultS.Score + ResultR.Score + ResultP.Score ;
                break;
            case Bench.MODE_SENSITIVITY:
                score =  ResultS.Score;
                break;
            case Bench.MODE_RESPONSE:
                score =  ResultR.Score;
                break;
            case Bench.MODE_PRECISION:
                score =  ResultP.Score;
                break;

        }
        return score;

    }

    // Higher scores sort first
    public int compareTo(Object obj){

        long diff=0;

        Score q = (Score) obj;

        switch (Mode){
            case Bench.MODE_TOTAL:
                // The other score minus this one: if this is 950 and the other is 700, diff is
                // -250, so this sorts before it; unmatched modes leave diff 0, meaning equal.
                diff =  q.ResultS.Score + q.ResultR.Score + q.ResultP.Score- ( ResultS.Score + ResultR.Score + ResultP.Score);
                break;
            case Bench.MODE_SENSITIVITY:
                diff = q.ResultS.Score - ResultS.Score;
                break;
            case Bench.MODE_RESPONSE:
                diff = q.ResultR.Score - ResultR.Score;
                break;
            case Bench.MODE_PRECISION:
                diff = q.ResultP.Score - ResultP.Score;
                break;

        }



        return (int)diff;
    }
}
