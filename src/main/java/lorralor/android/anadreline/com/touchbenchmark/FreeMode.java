/*
 * Visualizes raw touch input without scoring. Each pointer's positions are collected into a
 * per-pointer trail and drawn live as a colored line with a marker bitmap at every point; after
 * the pointer lifts, the trail fades out over fadeout milliseconds. SetView must run first: it
 * stores the view size and, through startNavi, creates the shared maps and lists and sets start.
 * Until then AddEvent ignores input and OnDraw draws nothing. AddEvent fills events, deletes,
 * dtime and logs; Proccss expires faded trails and positions or drops scrolling log rows; OnDraw
 * renders those same collections plus event, point and pointer counters.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * 　フリーモード
 * 　利用者のタッチ位置を表示し、全ての位置情報を表示するモード
 */
public class FreeMode extends Bench {
    // Paint
    private Paint point;                                    // ポイント描画、ハンドリング
    private Paint logt;                                     // LOGのペイント
    private Paint infot;

    // Values
    private long start = -1;                                // 開始時間
    /**
     * Fade duration in milliseconds: Proccss drops a lifted trail once its age exceeds it, and
     * OnDraw lowers alpha from 255 to 0 across it.
     */
    private int fadeout = 1600;                             // フェードアウト時間(unsignedint = 1.6sec)
    /**
     * Log text size in pixels, converted from an sp resource; it is also the row spacing for log
     * lines and for the info counters.
     */
    private int log_text;                                   // Logのテキスト高さ(px)
    /**
     * Milliseconds a log row takes to scroll down by 80% of the view height.
     */
    private int scroll = 10000;                             // スクロールの時間(unsignedint = 10sec)
    private boolean isSetview = false;                      // View設定済みか？
    private float view_width;                               // 画面幅(px)
    private float view_height;                              // 画面高(px)
    /**
     * Next unique ID; it only increases, so a pointer ID reused after a lift gets a fresh UID and
     * its new trail stays separate from the one still fading.
     */
    private int uid;                                        // ID(自動增加することにより、新規ポインタを区別する)
    private ArrayList<Integer> pids;                        // 領域のあるポインタID管理
    private LinkedHashMap<Integer, Integer> uids;           // 領域のあるポインタUID管理
    /**
     * Keyed by UID rather than pointer ID so it lines up with deletes; values are Global.GetTime()
     * nanoseconds.
     */
    private LinkedHashMap<Integer, Long> dtime;             // 領域のなくなったポインタIDが削除された時間
    private ArrayList<MotionLog> logs;                      // スクロールする動作ログ
    private Paint maint;

    // ライブ時
    private LinkedHashMap<Integer, ArrayList<MotionRecord>> events;         // 移動のレコード
    // 削除時
    private LinkedHashMap<Integer, ArrayList<MotionRecord>> deletes;        // 削除されたレコード

    // 画像リソース
    private Bitmap mainp = null;                            // サークル
    /**
     * Ten marker bitmaps and ten line paints, both indexed by UID % 10 so a pointer's markers and
     * line share one palette slot.
     */
    private Bitmap[] points = null;                         // ポイント画像
    private Paint[] colors = null;                          // ラインカラー
    /**
     * Markers are drawn at (X - pointm, Y - pointm), offsetting each bitmap by this amount around
     * the touch point.
     */
    private int pointm = 0;                                 // ポインタ枠補正
    private Bitmap[] naviline = new Bitmap[4];              // ギャップ描画
    /**
     * Number of events accepted by AddEvent; shown as Events and also gates whether the info text
     * is drawn at all.
     */
    private long evcount = 0;                              // イベントカウント

    /**
     * コンストラクタ
     */
    public FreeMode() {
        // 一発モード
        Total = false;

        // ポイント描画
        point = new Paint();

        // メイン文字
        maint = new Paint();
        maint.setColor(Color.WHITE);
        maint.setTextAlign(Paint.Align.CENTER);
        maint.setTextSize(9);
        maint.setTypeface(Typeface.DEFAULT_BOLD);
        maint.setAntiAlias(true);

        // ログ文字
        log_text = Utl.getSpToPx(Main.MActivity.getResources(), Main.MActivity.getResources().getInteger(R.integer.free_logtext));
        Log.v("Touch Screen Benchmark", "lt"+ log_text);
        logt = new Paint();
        logt.setTextAlign(Paint.Align.LEFT);
        logt.setTextSize(log_text);
        logt.setTypeface(Typeface.DEFAULT_BOLD);
        logt.setAntiAlias(true);

        // 情報文字
        infot = new Paint();
        infot.setColor(Color.WHITE);
        infot.setTextAlign(Paint.Align.RIGHT);
        infot.setTextSize(Utl.getSpToPx(Main.MActivity.getResources(), Main.MActivity.getResources().getInteger(R.integer.free_infotext)));
        infot.setTypeface(Typeface.DEFAULT_BOLD);
        infot.setAntiAlias(true);
        events = new LinkedHashMap<>();

        // 描画するリソースを読み込む
        // PointerLine
        mainp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_main, mainp);
        // Pointer
        points = new Bitmap[10];
        points[0] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p0, points[0]);
        points[1] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p1, points[1]);
        points[2] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p2, points[2]);
        points[3] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p3, points[3]);
        points[4] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p4, points[4]);
        points[5] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p5, points[5]);
        points[6] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p6, points[6]);
        points[7] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p7, points[7]);
        points[8] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p8, points[8]);
        points[9] = Utl.getImage(Main.MActivity.getResources(), R.drawable.f_p9, points[9]);
        // Pointer色
        colors = new Paint[10];
        // Each line paint is a 1 px outline stroke; its color is set per slot below.
        for (int i = 0; i < 10; i++) {
            colors[i] = new Paint();
            colors[i].setStyle(Paint.Style.STROKE);
            colors[i].setStrokeWidth(1f);
            colors[i].setAlpha(128);
        }
        colors[0].setColor(Color.rgb(60, 190, 239));
        colors[1].setColor(Color.rgb(80, 100, 240));
        colors[2].setColor(Color.rgb(155, 80, 240));
        colors[3].setColor(Color.rgb(235, 94, 225));
        colors[4].setColor(Color.rgb(239, 60, 118));
        colors[5].setColor(Color.rgb(217, 121, 86));
        colors[6].setColor(Color.rgb(237, 214, 62));
        colors[7].setColor(Color.rgb(154, 239, 60));
        colors[8].setColor(Color.rgb(69, 213, 80));
        colors[9].setColor(Color.rgb(79, 234, 203));
        // Half the width of mainp, so this must come after mainp is loaded.
        pointm = Utl.getRect(mainp).width() / 2;
        // ナビゲータのライン
        naviline[0] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_l, naviline[0]);
        naviline[1] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_t, naviline[1]);
        naviline[2] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_r, naviline[2]);
        naviline[3] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_b, naviline[3]);
   }

    /**
     * 画面幅設定
     *
     * @param width  画面幅
     * @param height 画面高
     */
    @Override
    public void SetView(int width, int height) {
        // isSetview is cleared while the size fields change and set again after, since OnDraw
        // checks it before using them.
        isSetview = false;
        view_width = width;
        view_height = height;
        isSetview = true;

        // Navi開始
        startNavi();
    }

    /**
     * イベント受け取る
     *
     * @param event イベント
     */
    @Override
    public void AddEvent(MotionEventEx event) {
        // start stays -1 until startNavi runs, so events arriving before SetView are dropped.
        if (start > 0) {
            // setID must run before the switch: for a new pointer it creates the record list that
            // events.get(event.ID) reads below.
            event.UID = setID(event.ID);

            // ログ管理
            logs.add(new MotionLog(event));
            evcount++;

            // アクション
            switch (event.Action) {
                // SINGLE TOUCH DOWN
                case MotionEvent.ACTION_DOWN:
                    Log.v("Touch Screen Benchmark", "ACTION_DOWN");
                    events.get(event.ID).add(new MotionRecord(event));
                    break;
                // SINGLE TOUCH UP
                case MotionEvent.ACTION_UP:
                    Log.v("Touch Screen Benchmark", "ACTION_UP");
                    // The lift's own position is not recorded; removeID moves the existing trail
                    // into deletes under the UID so it can fade.
                    event.UID = removeID(event.ID);
                    break;
                // MULTI TOUCH DOWN
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.v("Touch Screen Benchmark", "ACTION_PDOWN");
                    events.get(event.ID).add(new MotionRecord(event));
                    break;
                // MULTI TOUCH UP
                case MotionEvent.ACTION_POINTER_UP:
                    Log.v("Touch Screen Benchmark", "ACTION_PUP");
                    event.UID = removeID(event.ID);
                    break;
                // SINGLE CONFIRM
                case MotionEventEx.ACTION_SINGLECONFIRM:
                    Log.v("Touch Screen Benchmark", "SINGLECONFIRM");
                    // Treated like a lift: the trail stops being live and starts fading.
                    event.UID = removeID(event.ID);
                    break;
                // 移動
                case MotionEvent.ACTION_MOVE:
                    // 変更のありのみ
                    if (events.get(event.ID).size() > 0 && events.get(event.ID).get(events.get(event.ID).size() - 1).X == event.X && events.get(event.ID).get(events.get(event.ID).size() - 1).Y == event.Y) {
                        // NOP
                    } else {
                        // Reached when the list is empty or the position differs from the last
                        // record, so a finger held still adds no duplicate points.
                        events.get(event.ID).add(new MotionRecord(event));
                    }
                    break;
            }
        }
    }

    /**
     * 処理コール
     */
    @Override
    public void Proccss() {
        // Read once so every age computed in this pass uses the same now.
        long now = Global.GetTime();
        if (start > 0) {
            //  Deletes
            ArrayList<Integer> listd = new ArrayList<>();
            // Expired UIDs are gathered first and removed after the loop, since removing from
            // dtime while iterating its keySet would throw ConcurrentModificationException.
            for (Integer buf : dtime.keySet()) {
                // 削除時間を超えた
                if (TimeUnit.NANOSECONDS.toMillis(now - dtime.get(buf)) > fadeout) {
                    listd.add(buf);
                }
            }
            // レコード削除
            for (Integer buf : listd) {
                deletes.remove(buf);
                dtime.remove(buf);
            }

            // ログスクロール
            if (logs.size() > 0) {
                // Rows are ordered by MotionLog's compareTo before positions are assigned.
                Collections.sort(logs);
                // エリア表示以内カウント
                int count = 0;
                // 削除ログ
                ArrayList<MotionLog> removelog = new ArrayList<>();
                // 開始位置
                int dp = (int)(view_height * 0.1);
                // A row with DY 0 is new: it gets a base at 10% of the height plus one row height
                // per new row already placed this pass, and each older row is pushed down by
                // log_text times the new rows seen so far. Example: height 1000 and log_text 30
                // give DY 100 and 130 for two new rows, and an older row after them moves down 60.
                for (MotionLog log : logs) {
                    // 処理済みは除外
                    if(log.DY == 0) {
                        // 最初の絶対位置
                        log.DY = dp + (log_text * count);
                       count++;
                    } else {
                       log.DY +=  (log_text * count);
                    }
                    // スクロール値と重ね
                    if (log.DY + ((int)(view_height * 0.8 * TimeUnit.NANOSECONDS.toMillis(now - log.Time) / scroll)) > view_height * 0.9) {
                        // Dropped once base plus scroll offset passes 90% of the height; the
                        // offset grows by 0.8 × height per scroll ms, so with height 1000 a row
                        // 5000 ms old has moved 400 px.
                        removelog.add(log);
                    }
                }
                // ログ削除
                for (int i = removelog.size() - 1; i >= 0; i--) {
                    // Removed by object after the loop so logs is not changed while it is being
                    // iterated.
                    logs.remove(removelog.get(i));
                }
            }
        }
    }

    /**
     * ユニークなID登録
     *
     * @param pid ポインタID
     * @return ユニークID
     */
    private int setID(int pid) {
        // A pointer ID not yet active gets the next UID and an empty trail; an active ID keeps its
        // UID, so every event of one touch shares it.
        if (pids.contains(pid) == false) {
            // 新規
            pids.add(pid);
            uids.put(pid, uid);
            events.put(pid, new ArrayList<MotionRecord>());
            uid++;

            // The value before the increment, i.e. the UID just stored.
            return uid - 1;
        } else {
            // 現在利用中
            return uids.get(pid);
        }
    }

    /**
     * ユニークなID削除
     *
     * @param pid ポインタID
     * @return ユニークID
     */
    private int removeID(int pid) {
        // -1 is returned when the pointer ID is not active, and nothing is moved then.
        int uid = -1;
        if (pids.contains(pid)) {
            uid = uids.get(pid);
            // The trail is copied record by record into a new list under the UID, and its fade
            // clock starts now.
            deletes.put(uid, new ArrayList<MotionRecord>());
            dtime.put(uid, Global.GetTime());
            for (MotionRecord buf : events.get(pid)) {
                deletes.get(uid).add(buf);
            }

            // new Integer(pid) selects remove(Object); pids.remove with a plain int would remove
            // by index instead.
            pids.remove(new Integer(pid));
            uids.remove(new Integer(pid));
            events.remove(new Integer(pid));
        }
        return uid;
    }

    /**
     * Navi開始
     */
    private void startNavi() {
        // Setup happens only once: later SetView calls keep the existing collections and start
        // time.
        if (start < 0) {
            Log.v("Touch Screen Benchmark", "startNavi");
            // 領域のあるポインタID管理
            pids = new ArrayList<>();
            // 領域のあるポインタUID管理
            uids = new LinkedHashMap<>();
            // 領域のない時間
            dtime = new LinkedHashMap<>();
            // レコード
            events = new LinkedHashMap<>();
            deletes = new LinkedHashMap<>();
            // スクロールする動作ログ
            logs = new ArrayList<>();
            // 時間
            start = Global.GetTime();
        }
    }

    /**
     * 描画
     *
     * @param canvas キャンバス
     */
    @Override
    public void OnDraw(Canvas canvas) {
        // 処理時間
        long now = Global.GetTime();
        // ライブ描画
        if(isSetview) {
            // ポインタ数
            int sum_pointer = 0;
            // ポイント数
            int sum_point = 0;

            // Lines
            for (ArrayList<MotionRecord> recs : events.values()) {
                // Only pointers with at least one record count toward Pointer and Points.
                if (recs.size() > 0) {
                    sum_pointer++;

                    // The path starts at the first record and then draws a line to every record,
                    // including the first again.
                    Path drawpath = new Path();
                    drawpath.moveTo(recs.get(0).X, recs.get(0).Y);
                    // ライン描画
                    for (MotionRecord buf : recs) {
                        sum_point++;
                       drawpath.lineTo(buf.X, buf.Y);
                    }

                    // アウトライン描画
                    canvas.drawPath(drawpath, colors[uids.get(recs.get(0).ID) % 10]);

                    // 頂点描画
                    for (MotionRecord buf : recs) {
                        // Line and markers both pick the slot from the pointer's UID modulo 10, so
                        // UIDs 0 and 10 share a color.
                        canvas.drawBitmap(points[uids.get(buf.ID) % 10], buf.X - pointm, buf.Y - pointm, point);
                    }

                }
            }

            // フェードアウト描画
            for (Integer buf : deletes.keySet()) {
                // Empty trails are skipped here and stay in deletes until Proccss expires them.
                if(deletes.get(buf).size() > 0) {
                    // フェード
                    long dol = TimeUnit.NANOSECONDS.toMillis(now - dtime.get(buf));
                    // Alpha falls linearly with age: 800 ms into a 1600 ms fade gives 255 - 127 =
                    // 128 for markers and 64 for the line. The clamp covers ages past fadeout
                    // before Proccss removes the trail.
                    int avols = 255 - (int)((dol *255) / fadeout) ;
                    if(avols < 0) {
                        avols = 0;
                    } else if(avols > 255) {
                        avols = 255;
                    }
                    point.setAlpha(avols);
                    colors[buf % 10].setAlpha(avols/2);

                    // ライン描画
                    Path drawpath = new Path();
                    drawpath.moveTo(deletes.get(buf).get(0).X, deletes.get(buf).get(0).Y);
                    for (MotionRecord mrs : deletes.get(buf)) {
                        drawpath.lineTo(mrs.X, mrs.Y);
                    }

                    // アウトライン描画
                    canvas.drawPath(drawpath, colors[buf % 10]);

                    // 頂点描画
                    for (MotionRecord mrs : deletes.get(buf)) {
                        canvas.drawBitmap(points[buf % 10], mrs.X - pointm, mrs.Y - pointm, point);
                    }

                    // リセット
                    point.setAlpha(255);
                    // point and the color paints are shared with live drawing, so their alpha is
                    // restored after each faded trail.
                    colors[buf % 10].setAlpha(128);
                }
            }

            // ログ描画
            for (MotionLog log : logs) {
                // Same scroll offset formula as Proccss, so each row is drawn where the removal
                // check measures it.
                int ym = (int)(view_height * 0.8 * TimeUnit.NANOSECONDS.toMillis(now - log.Time) / scroll);
                // Alpha is set after the color because setColor also replaces the paint's alpha.
                logt.setColor(colors[log.UID % 10].getColor());
                logt.setAlpha(180);
                canvas.drawText(log.UID + ":" + MotionEventEx.GetEventName(log.Action) + log.Position() , 12, log.DY + ym, logt);
            }

            // 情報
            if (evcount > 0) {
                // イベント
                canvas.drawText("Events:" + evcount , view_width - 12, (int)(view_height * 0.1), infot);
                // Counters stack at the right edge starting at 10% of the height, 1.5 and 3 log
                // text heights apart.
                canvas.drawText("Points:" + sum_point , view_width - 12, (int)(view_height * 0.1) + (int)(log_text * 1.5), infot);
                canvas.drawText("Pointer:" + sum_pointer , view_width - 12, (int)(view_height * 0.1) + log_text * 3, infot);
            }

        }
    }

}
