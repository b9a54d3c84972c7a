/*
 * Runs when the app process starts: it records a start timestamp and the screen density and
 * creates empty result holders, all in static fields other classes read directly. GetTime returns
 * nanoseconds since that start, and SetScore replaces the three results with ones built from a
 * Score.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.app.Application;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * グローバル
 */

public class Global extends Application {
    // 画面Dpi情報
    public static int Dpi;
    // 計測情報
    public static ResultSensitivity ResultS;
    public static ResultResponse ResultR;
    public static ResultPrecision ResultP;

    // 利用時間
    private static long starttime = 0;

    @Override
    public void onCreate() {
        Log.v("Touch Screen Benchmark", "Global:onCreate");

        // 利用時間スタート
        starttime = System.nanoTime();
        // 解像度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Dpi = dm.densityDpi;
        // ResultS
        ResultS = new ResultSensitivity();
        // ResultR
        ResultR = new ResultResponse();
        // ResultP
        ResultP = new ResultPrecision();
    }

    @Override
    public void onTerminate() {
        // 終了
    }

    /**
     * ベンチ時間
     *
     * @return 経過時間(ns)
     */
    public static long GetTime() {
        // Relative to onCreate, so values are only comparable within one process run.
        return System.nanoTime() - starttime;
    }

    /**
     * 計測結果設定
     */
    public static void SetScore(Score sc){
        ResultS = new ResultSensitivity(sc.ResultS);
        ResultR = new ResultResponse(sc.ResultR);
        ResultP = new ResultPrecision(sc.ResultP);
    }

}
