/*
 * Runs a two-phase touch-response benchmark on a 5×5 grid, shows the results of each phase, and
 * turns them into a score. SetView lays out cell centers, hit areas and decorations from the view
 * size. AddEvent sends touches to the running phase while start is positive and to the menu
 * otherwise. Proccss advances the timed targets and switches phases, and OnDraw renders whichever
 * mode is current. In the first phase the 25 cells light in turn and must be tapped in order; the
 * second runs 10 rhythm cycles on the center cell and records how far each tap lands from the
 * ideal moment, with stray taps kept per phase in phantomtap by stage. SetView must run before
 * OnDraw draws anything, and START or RETRY must call initialize before the result views or
 * setResult read the tap arrays.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * レスポンスベンチマーククラス
 */
public class Response extends Bench {
    /**
     * SetView関数が正常に呼ばれているかどうか
     */
    private boolean isSetview = false;
    /**
     * 準備画面時間
     */
    private final long next_1sttime = 1200, next_2ndtime = 1995, margin_time = 600;
    /**
     * 準備画面表示サイズ
     */
    private int ready_width;
    /**
     * 開始時間
     */
    private long start = -1, next = -1;

    /**
     * タップ遅延
     */
    private long[] delay;//ns

    /**
     * タップ終了フラグ
     */
    private boolean[][] istap1st;
    /**
     * タップ終了フラグ
     */
    private boolean[] istap2nd = new boolean[6];

    /**
     * イベントを登録するレイヤの選択
     */
    private int stage;

    /**
     * 水平方向のマスの個数
     */
    private final int hcount = 5;
    /**
     * 垂直方向のマスの個数
     */
    private final int vcount = 5;
    /**
     * 数字決定マス
     */
    private int[][] number;
    /**
     * マス位置決定マス
     */
    private Plot[][] grid;
    /**
     * 有効エリア
     */
    private Rect[][] target_area;
    /**
     * 描画エリア
     */
    private Rect[][] target_rect;
    /**
     * 各項のターゲット個数
     */
    private final int count1st = 25, count2nd = 10;
    /**
     * 現在のターゲット
     */
    private int current;
    /**
     * タップされたターゲット
     */
    private int tapped;
    /**
     * ビューサイズ
     */
    private float view_width, view_height;
    /**
     * ターゲットサイズ
     */
    private int target_width;
    /**
     * ゴーストタップ描画インスタンス
     */
    private Bitmap phantomp = null;
    /**
     * ゴーストタップ中心座標
     */
    private int pointm = 0;
    /*お絵かきインスタンス*/
    private Bitmap tap = null, tap_r = null, tap_s = null, tap_f = null;
    /**
     * Countdown markers beside the center target in the second phase; the _on images replace
     * readyl and readyr once their beat has passed.
     */
    private Bitmap readyd = null, readyu = null, readyl = null, readyr = null,
            readyd_on = null, readyl_on = null, readyr_on = null;
    private Bitmap bar = null, bar_back = null;
    /**
     * ゴーストタップ位置
     */
    private ArrayList<MotionRecord> phantomtap[];
    /**
     * 表示画像
     */
    private CanvasImage[] deco = new CanvasImage[8];
    /**
     * 各モード
     */
    private final int mode_ready = 1, mode_1st = 2, mode_2nd = 3, mode_1stresult = 4, mode_2ndresult = 5;
    /**
     * 現在のモード
     */
    private int mode = mode_ready;

    /**
     * Paints for the second-phase timing meter: the fill, its background, its outline, and the red
     * tick at the ideal tap moment.
     */
    private Paint meter,meter_back,meter_frame,meter_line;
    /**
     * 文字サイズ
     */
    private int text_size;
    /**
     * 文字描画インスタンス
     */
    private Paint maint, point;

    /**
     * コンストラクタ
     */
    public Response(boolean total) {
        // Total decides whether setMenu offers NEXT or SCORE as the third button.
        this.Total = total;
        meter = new Paint();
        meter.setColor(Color.argb(185, 0, 191, 255));
        meter.setStyle(Paint.Style.FILL);

        meter_back = new Paint();
        meter_back.setColor(Color.rgb(80, 80, 80));
        meter_back.setStyle(Paint.Style.FILL);

        meter_frame = new Paint();
        meter_frame.setColor(Color.rgb(160, 160, 160));
        meter_frame.setStyle(Paint.Style.STROKE);

        meter_line = new Paint();
        meter_line.setColor(Color.rgb(255, 40, 40));
        meter_line.setStyle(Paint.Style.STROKE);
        meter_line.setStrokeWidth(3);

        // Text size is read from an integer resource as sp and converted to pixels; it also sets
        // the row spacing of the delay list in OnDraw.
        text_size = Utl.getSpToPx(Main.MActivity.getResources(),
                Main.MActivity.getResources().getInteger(R.integer.responce_text));
        maint = new Paint();
        maint.setColor(Color.WHITE);
        // Because of right alignment, every drawText x value in OnDraw is the right edge of its
        // string.
        maint.setTextAlign(Paint.Align.RIGHT);
        maint.setTextSize(text_size);
        maint.setTypeface(Typeface.DEFAULT_BOLD);
        maint.setAntiAlias(true);

        point = new Paint();
        point.setAntiAlias(true);

        //読み込み
        phantomp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_phantom, phantomp);
        // Half the phantom image width, used to center each phantom marker on its touch point.
        pointm = Utl.getRect(phantomp).width() / 2;
        tap = Utl.getImage(Main.MActivity.getResources(), R.drawable.r_tap, tap);
        tap_r = Utl.getImage(Main.MActivity.getResources(), R.drawable.r_tap_r, tap_r);
        tap_s = Utl.getImage(Main.MActivity.getResources(), R.drawable.r_tap_s, tap_s);
        tap_f = Utl.getImage(Main.MActivity.getResources(), R.drawable.r_tap_f, tap_f);
        readyu = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybu_back, readyu);
        readyd = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybd_back, readyd);
        readyd_on = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybd_on, readyd_on);
        readyl = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybl_back, readyl);
        readyl_on = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybl_on, readyl_on);
        readyr = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybr_back, readyr);
        readyr_on = Utl.getImage(Main.MActivity.getResources(), R.drawable.readybr_on, readyr_on);
        bar = Utl.getImage(Main.MActivity.getResources(), R.drawable.bar, bar);
        bar_back = Utl.getImage(Main.MActivity.getResources(), R.drawable.bar_back, bar_back);
        // deco 0–5 are edge decorations drawn in the grid modes, 6 is the center mark for the
        // second phase, and 7 is the title; SetView sets their positions.
        deco[0] = new CanvasImage(0, Utl.getImage(Main.MActivity.getResources(), R.drawable.r_plus_tl, null));
        deco[1] = new CanvasImage(1, Utl.getImage(Main.MActivity.getResources(), R.drawable.r_plus_tr, null));
        deco[2] = new CanvasImage(2, Utl.getImage(Main.MActivity.getResources(), R.drawable.r_plus_bl, null));
        deco[3] = new CanvasImage(3, Utl.getImage(Main.MActivity.getResources(), R.drawable.r_plus_br, null));
        deco[4] = new CanvasImage(4, Utl.getImage(Main.MActivity.getResources(), R.drawable.r_plus_ml, null));
        deco[5] = new CanvasImage(5, Utl.getImage(Main.MActivity.getResources(), R.drawable.r_plus_mr, null));
        deco[6] = new CanvasImage(6, Utl.getImage(Main.MActivity.getResources(), R.drawable.d_plus, null));
        deco[7] = new CanvasImage(7, Utl.getImage(Main.MActivity.getResources(), R.drawable.title_r, null));
    }

    /*
    (non-Javadoc)
    @see Bench#SetView(int, int)
    */
    @Override
    public void SetView(int w, int h) {
        // OnDraw returns early while this is false, so it never draws from arrays that are still
        // being rebuilt.
        isSetview = false;
        ready_width = Utl.getDpToPx(Main.MActivity.getResources(),
                Main.MActivity.getResources().getInteger(R.integer.responce_ready));
        target_width = tap.getWidth();
        int i, j;
        view_width = w;
        view_height = h;
        // The view is split into six bands each way, so the five cell centers fall on the inner
        // band lines; e.g. a 1080 px wide view gives rate_width 180 and centers at x = 180, 360,
        // 540, 720, 900.
        float rate_width = view_width / (hcount + 1);
        float rate_height = view_height / (vcount + 1);
        int createPoint = 0;
        number = new int[hcount][vcount];
        grid = new Plot[hcount][vcount];
        target_area = new Rect[hcount][vcount];
        target_rect = new Rect[hcount][vcount];
        for (j = 0; j < vcount; j++) {
            for (i = 0; i < hcount; i++) {
                // Cells are numbered row by row from the top: number[i][j] = 5*j + i, so the
                // center cell [2][2] is 12.
                number[i][j] = createPoint;
                grid[i][j] = new Plot((int) (rate_width * (i + 1)), (int) (rate_height * (j + 1)));
                // The hit area is a square of side rate_width centered on the cell, using the
                // width for both axes; with rate_width 180, the cell at x 360 accepts x from 270
                // to 450.
                target_area[i][j] = new Rect(grid[i][j].x - (int) (rate_width / 2),
                        grid[i][j].y - (int) (rate_width / 2),
                        grid[i][j].x + (int) (rate_width / 2),
                        grid[i][j].y + (int) (rate_width / 2));
                // The drawn square is the size of the tap bitmap and is independent of the hit
                // area.
                target_rect[i][j] = new Rect(grid[i][j].x - target_width / 2, grid[i][j].y - target_width / 2, grid[i][j].x + target_width / 2, grid[i][j].y + target_width / 2);
                createPoint++;
            }
        }
        // Edge decorations are squares as wide as deco[0]'s bitmap, placed at the four corners and
        // at mid-left and mid-right.
        int length = deco[0].image.getWidth();
        deco[0].setSize(0, 0, length, length);
        deco[1].setSize((int) view_width - length, 0, length, length);
        deco[2].setSize(0, (int) view_height - length, length, length);
        deco[3].setSize((int) view_width - length, (int) view_height - length, length, length);
        deco[4].setSize(0, (int) (view_height / 2) - length / 2, length, length);
        deco[5].setSize((int) view_width - length, (int) (view_height / 2) - length / 2, length, length);
        // The center mark spans 85% of the view width, centered on cell [2][2].
        int mark_length = (int) (view_width * 0.85f);
        deco[6].setSize(grid[2][2].x - mark_length / 2, grid[2][2].y - mark_length / 2, mark_length, mark_length);
        int title_length = (int) (view_width * 0.5f);
        // The title is half the view width at the top center, with its height scaled to keep the
        // bitmap's aspect ratio.
        deco[7].setSize((int) (view_width / 2) - title_length / 2, 0, title_length, title_length * deco[7].image.getHeight() / deco[7].image.getWidth());
        isSetview = true;
        // Runs after layout, so the menu for the current mode is installed again on every size
        // change.
        setMenu();
    }

    /*
    (non-Javadoc)
    @see Bench#AddEvent(MotionEventEx)
    */
    @Override
    public void AddEvent(MotionEventEx event) {
        // start is positive only while a phase is running; at all other times touches drive the
        // menu.
        if (start > 0) {
            switch (event.Action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.v("Touch Screen Benchmark", "ACTION_DOWN");
                    if (mode == mode_1st) {
                        int tapped_num = getTarget(new Plot(event.X, event.Y));
                        // A tap counts if it hits a cell that is already lit and comes after the
                        // last accepted one; e.g. with current 5 and tapped 3, cells 4 and 5 are
                        // accepted, while 2 or 6 become phantom taps.
                        if (tapped_num >= 0 && tapped_num <= current && tapped_num > tapped) {
                            tapped = tapped_num;
                            setTapped(tapped);
                            // Tapping the lit target itself moves on at once and restarts its 1200
                            // ms window in Proccss; tapping an earlier skipped cell only marks it.
                            if (tapped == current) {
                                current++;
                                next = Global.GetTime();
                            }
                        } else {
                            // A touch outside every hit area, on a cell not yet lit, or on one at
                            // or before the last accepted cell is a phantom tap for this stage.
                            phantomtap[stage].add(new MotionRecord(event));
                        }
                    }
                    if (mode == mode_2nd) {
                        if (target_area[2][2].contains(event.X, event.Y)) {
                            // current can briefly equal count2nd before Proccss switches mode, so
                            // the bound keeps delay in range; a second tap in the same cycle
                            // becomes a phantom tap.
                            if (current < count2nd && !istap2nd[current]) {
                                istap2nd[current] = true;
                                // 理想のタップ時刻 (準備表示 5 拍目)
                                long defjust = next + TimeUnit.MILLISECONDS.toNanos(1425L);
                                // The delay is in nanoseconds and negative for early taps; a tap
                                // 1400 ms into the cycle gives -25 ms.
                                delay[current] = event.Time - defjust;
                            } else {
                                phantomtap[stage].add(new MotionRecord(event));
                            }
                        } else {
                            phantomtap[stage].add(new MotionRecord(event));
                        }
                    }
                    break;
            }
        } else {
            // A positive id means the touch is on a button. DOWN shows the press, any other action
            // clears it, and only UP triggers the button.
            int menuid = Main.Menu.MenuGet(event.X, event.Y);
            if (menuid > 0) {
                if (event.Action == MotionEvent.ACTION_DOWN) {
                    Main.Menu.MenuPress(event.X, event.Y);
                } else {
                    Main.Menu.MenuUnpress();
                    if (event.Action == MotionEvent.ACTION_UP) {
                        if (menuid == Main.MENU_START || menuid == Main.MENU_RETRY) {
                            Main.Menu.MenuClose();
                            // initialize clears earlier results, and startNavi then starts the
                            // clock because start is -1 whenever no phase is running.
                            initialize();
                            mode = mode_1st;
                            startNavi();
                        }
                        if (menuid == Main.MENU_RESULTB) {
                            Log.v("Touch Screen Benchmark", "mode_2ndresult");
                            // RESULTB and RESULTA only change which phase's result is shown;
                            // setMenu then offers the other view.
                            mode = mode_2ndresult;
                            Main.Menu.MenuClose();
                            setMenu();
                        }
                        if (menuid == Main.MENU_RESULTA) {
                            Log.v("Touch Screen Benchmark", "mode_1stresult");
                            mode = mode_1stresult;
                            Main.Menu.MenuClose();
                            setMenu();
                        }
                        if (menuid == Main.MENU_SCORE) {
                            // Results are computed only when leaving for the score or next screen.
                            setResult();
                            Main.OpenResult(Main.MActivity, Main.MHandler);
                        }
                        if (menuid == Main.MENU_NEXT) {
                            setResult();
                            Main.OpenNext(Main.MActivity, Main.MHandler);
                        }
                    }
                }
            }
        }
    }

    /*
    (non-Javadoc)
    @see Bench#Proccss()
    */
    @Override
    public void Proccss() {
        long now = Global.GetTime();
        if (mode == mode_1st) {
            // After the last of the 25 targets (current past 24), waits 600 ms from the last
            // advance before starting the second phase.
            if (current > count1st - 1 && TimeUnit.NANOSECONDS.toMillis(now - next) > margin_time) {
                // stage 1 sends phantom taps to the second list, and clearing start lets startNavi
                // reset current, tapped and the clock.
                stage++;
                start = -1;
                next = -1;
                mode = mode_2nd;
                startNavi();
            }
            // A target left untapped for 1200 ms is skipped: current advances and the window
            // restarts. Right after the switch above, next is newer than now, so this check does
            // not fire in that call.
            if (TimeUnit.NANOSECONDS.toMillis(now - next) > next_1sttime) {
                current++;
                next = now;
            }
        }
        if (mode == mode_2nd) {
            // All 10 cycles are done, so the run ends on the first phase's result view, and start
            // -1 returns touches to the menu.
            if (current > count2nd - 1) {
                current = -1;
                start = -1;
                mode = mode_1stresult;
                setMenu();
            }
            // Each cycle lasts 1995 ms, but the last one is held 600 ms longer (2595 ms in all)
            // before current passes the end, which leaves time for a late final tap.
            if (TimeUnit.NANOSECONDS.toMillis(now - next) > next_2ndtime) {
                if (current < count2nd - 1) {
                    current++;
                    next = now;
                } else {
                    if (TimeUnit.NANOSECONDS.toMillis(now - next) > next_2ndtime + 600) {
                        current++;
                    }
                }
            }
        }
    }

    /**
     * 初期化
     */
    private void initialize() {
        stage = 0;
        // Java cannot create a generic array directly, so a raw ArrayList array is cast; index 0
        // holds the first phase and index 1 the second.
        phantomtap = (ArrayList<MotionRecord>[]) new ArrayList[2];
        phantomtap[0] = new ArrayList<MotionRecord>();
        phantomtap[1] = new ArrayList<MotionRecord>();
        // New arrays are made on every start, so a retry begins from empty results.
        istap1st = new boolean[hcount][vcount];
        istap2nd = new boolean[count2nd];
        delay = new long[count2nd];
    }

    /**
     * メニュー変更
     */
    private void setMenu() {
        switch (mode) {
            case mode_ready:
                Main.Menu.MenuSet(new int[]{Main.MENU_START});
                break;
            case mode_1stresult:
                // The third button is NEXT when Total is set and SCORE otherwise; mode_1st and
                // mode_2nd install no menu.
                Main.Menu.MenuSet(new int[]{Main.MENU_RESULTB, Main.MENU_RETRY, Total ? Main.MENU_NEXT : Main.MENU_SCORE});
                break;
            case mode_2ndresult:
                Main.Menu.MenuSet(new int[]{Main.MENU_RESULTA, Main.MENU_RETRY, Total ? Main.MENU_NEXT : Main.MENU_SCORE});
                break;
        }
    }

    /**
     * 時間基準の初期化
     */
    private void startNavi() {
        // Acts only when no phase is running, so a repeated call within a phase does not reset its
        // clock.
        if (start < 0) {
            Log.v("Touch Screen Benchmark", "startNavi");
            start = Global.GetTime();
            current = 0;
            // tapped starts at -1 so that cell 0 passes the tapped_num > tapped check in AddEvent.
            tapped = -1;
            next = start;
        }
    }

    /**
     * タップされたターゲットの取得
     *
     * @param point ベクトル
     * @return ターゲット
     */
    private int getTarget(Plot point) {
        int i, j;
        // -1 means the point lies in no hit area.
        int result = -1;
        for (j = 0; j < vcount; j++) {
            for (i = 0; i < hcount; i++) {
                if (target_area[i][j].contains(point.x, point.y)) {
                    result = number[i][j];
                    // The break leaves only the inner loop, so later rows are still scanned; where
                    // the hit areas of two rows overlap, the lower row's number is returned.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * ターゲットを設定する
     *
     * @param tapped タップされたターゲット
     */
    private void setTapped(int tapped) {
        int i, j;
        for (j = 0; j < vcount; j++) {
            for (i = 0; i < hcount; i++) {
                if (number[i][j] == tapped) {
                    istap1st[i][j] = true;
                    // The return ends both loops, since each number appears in only one cell.
                    return;
                }
            }
        }
    }

    /**
     * 結果を登録する
     */
    private void setResult() {
        int i, j, success = 0;
        for (j = 0; j < vcount; j++) {
            for (i = 0; i < hcount; i++) {
                if (istap1st[i][j]) {
                    success++;
                }
            }
        }
        Global.ResultR.TapSuccess = success;
        // Gives the percentage of the 25 targets hit; e.g. 20 hits gives 80.
        Global.ResultR.TapResponse = success * 100f / count1st;
        long total = 0;
        j = 0;
        for (int k = 0; k < count2nd; k++) {
            if (istap2nd[k]) {
                j++;
                // Early taps with negative delay count as zero, and untapped cycles are left out
                // of the average.
                total += delay[k] < 0 ? 0 : delay[k];
            }
        }
        long ave = j > 0 ? total / j : 0;
        // If no tap was made in the second phase, the average is set to 999 ms.
        Global.ResultR.DelayAverage = j > 0 ? Utl.NanoToMill(ave) : 999.0f;
        Global.ResultR.PhantomTap = phantomtap[0].size() + phantomtap[1].size();
        long score = 0;
        // TapResponse squared times 1.5 (80% gives 9600) plus (1000 − average delay in ms) times
        // 20 (50 ms gives 19000). Each phantom tap then removes 1% with integer division: 3
        // phantom taps on 28600 remove 858, leaving 27742.
        score += (long) (Global.ResultR.TapResponse * Global.ResultR.TapResponse * 1.5f);
        score += (long) ((1000 - Global.ResultR.DelayAverage) * 20.0f);
        score -= score * Global.ResultR.PhantomTap / 100;
        Global.ResultR.Score = score;
    }

    /*
    (non-Javadoc)
    @see Bench#OnDraw(android.graphics.Canvas)
    */
    @Override
    public void OnDraw(Canvas canvas) {
        // Nothing is drawn until SetView has built the layout.
        if (!isSetview) {
            return;
        }
        deco[7].draw(canvas);
        if ((mode == mode_ready || mode == mode_1st || mode == mode_1stresult)) {
            int hindex, vindex;
            for (hindex = 0; hindex < hcount; hindex++) {
                for (vindex = 0; vindex < vcount; vindex++) {
                    // The result view only marks each cell as hit or missed.
                    if (mode == mode_1stresult) {
                        canvas.drawBitmap(istap1st[hindex][vindex] ? tap_s : tap_f, Utl.getRect(tap), target_rect[hindex][vindex], point);
                    } else {
                        if (number[hindex][vindex] == current) {
                            canvas.drawBitmap(tap, Utl.getRect(tap), target_rect[hindex][vindex], point);
                        } else {
                            // Cells up to the last accepted number show hit or missed; later ones,
                            // including any skipped since then, show the unlit image.
                            if (number[hindex][vindex] <= tapped) {
                                canvas.drawBitmap(istap1st[hindex][vindex] ? tap_s : tap_f, Utl.getRect(tap), target_rect[hindex][vindex], point);
                            } else {
                                canvas.drawBitmap(tap_r, Utl.getRect(tap), target_rect[hindex][vindex], point);
                            }
                        }
                    }
                }
            }
            for (int index = 0; index < 6; index++) {
                deco[index].draw(canvas);
            }
        }
        if ((mode == mode_2nd || mode == mode_2ndresult)) {
            // Offsets, in half ready widths, of the static markers shown when no cycle is running.
            float[] rate = {6.8f, 5.2f, 3.6f, 2.0f};
            long now = Global.GetTime();
            deco[6].draw(canvas);
            if (mode == mode_2nd && current < count2nd) {
                for (int i = 0; i < 4; i++) {
                    // Marker pair i lights after (i+1)*285 ms, that is at 285, 570, 855 and 1140
                    // ms. Pair 0 lies farthest out, three widths from the hit area's edges, and
                    // pair 3 sits right against it.
                    if (TimeUnit.NANOSECONDS.toMillis(now - next) > (i + 1) * 285) {
                        canvas.drawBitmap(readyl_on, Utl.getRect(readyl_on), new Rect(target_area[2][2].left - ready_width * (4 - i), grid[2][2].y - ready_width / 2, target_area[2][2].left - ready_width * (4 - i) + ready_width, grid[2][2].y + ready_width / 2), point);
                        canvas.drawBitmap(readyr_on, Utl.getRect(readyr_on), new Rect(target_area[2][2].right + ready_width * (3 - i), grid[2][2].y - ready_width / 2, target_area[2][2].right + ready_width * (3 - i) + ready_width, grid[2][2].y + ready_width / 2), point);
                    } else {
                        canvas.drawBitmap(readyl, Utl.getRect(readyl), new Rect(target_area[2][2].left - ready_width * (4 - i), grid[2][2].y - ready_width / 2, target_area[2][2].left - ready_width * (4 - i) + ready_width, grid[2][2].y + ready_width / 2), point);
                        canvas.drawBitmap(readyr, Utl.getRect(readyr), new Rect(target_area[2][2].right + ready_width * (3 - i), grid[2][2].y - ready_width / 2, target_area[2][2].right + ready_width * (3 - i) + ready_width, grid[2][2].y + ready_width / 2), point);
                    }
                }
                // At 1425 ms, the fifth beat and the ideal moment used in AddEvent, the target
                // switches to its active image, or to the hit image once tapped.
                if (TimeUnit.NANOSECONDS.toMillis(now - next) > 1425) {
                    canvas.drawBitmap(istap2nd[current] ? tap_s : tap, Utl.getRect(tap), target_rect[2][2], point);
                } else {
                    canvas.drawBitmap(tap_r, Utl.getRect(tap), target_rect[2][2], point);
                }
                // The meter fill is the share of the 1995 ms cycle that has elapsed, capped at 1.
                float rate_bar=(float)TimeUnit.NANOSECONDS.toMillis(now-next)/next_2ndtime;
                if(rate_bar>1)rate_bar=1;
                canvas.drawRect(new Rect(grid[1][0].x,target_rect[2][2].top-124,grid[3][0].x,target_rect[2][2].top-108),meter_back);
                canvas.drawRect(new Rect(grid[1][0].x,target_rect[2][2].top-124,grid[3][0].x,target_rect[2][2].top-108),meter_frame);
                // 1000/1400 of 1995 ms is 1425 ms. The fill keeps alpha 185 until that point, then
                // fades as (1 − rate_bar) × 280, which is about 80 just past the mark and 0 at the
                // end.
                meter.setAlpha(rate_bar<1000f/1400f?185:(int)((1.0f-rate_bar)*1400f/5f));
                canvas.drawRect(new Rect(grid[1][0].x,target_rect[2][2].top-124,grid[1][0].x+(int)((grid[3][0].x-grid[1][0].x)*rate_bar),target_rect[2][2].top-108),meter);
                // The red tick at the same 1000/1400 point marks the ideal tap moment on the
                // meter.
                canvas.drawLine(grid[1][0].x+(int)((grid[3][0].x-grid[1][0].x)*(1000f/1400f)),target_rect[2][2].top-123,grid[1][0].x+(int)((grid[3][0].x-grid[1][0].x)*(1000f/1400f)),target_rect[2][2].top-109,meter_line);
            } else {
                for (int i = 0; i < 4; i++) {
                    // Static markers sit about 3.4, 2.6, 1.8 and 1.0 ready widths left of the hit
                    // area and are mirrored on the right, where subtracting ready_width places
                    // each bitmap inside that distance.
                    canvas.drawBitmap(readyl, target_area[2][2].left - (int) (ready_width / 2 * rate[i]), grid[2][2].y - ready_width / 2, point);
                    canvas.drawBitmap(readyr, target_area[2][2].right + (int) (ready_width / 2 * rate[i]) - ready_width, grid[2][2].y - ready_width / 2, point);
                }
                canvas.drawBitmap(tap_r, Utl.getRect(tap), target_area[2][2], point);
            }
            for (int x = 0; x < count2nd; x++) {
                // A row appears once its cycle has passed or it has been tapped, and always in the
                // result view; untapped rows show a dash.
                if (x < current || istap2nd[x] || mode == mode_2ndresult) {
                    String s = "   -";
                    if (istap2nd[x]) {
                        // Delays are printed in ms to one decimal place, with negative values
                        // meaning early.
                        s = (delay[x] > 0 ? " " : "") + String.format("%.1fms", Utl.NanoToMill(delay[x]));
                    }
                    String response = (x + 1) + (x == count2nd - 1 ? " :  " : "  :  ");
                    // Rows are text_size apart, starting 48 px below the hit area; with right
                    // alignment the label ends 20 px right of the area's left edge and the value
                    // ends at its right edge.
                    canvas.drawText(response, target_area[2][2].left + 20, target_area[2][2].bottom + 48 + text_size * x, maint);
                    canvas.drawText(s, target_area[2][2].right, target_area[2][2].bottom + 48 + text_size * x, maint);
                }
            }
        }
        if ((mode == mode_1stresult || mode == mode_2ndresult)) {
            if (mode == mode_1stresult) {
                // stage is reused here to pick which phase's phantom list to draw; no phase is
                // running in these modes.
                stage = 0;
            } else {
                stage = 1;
            }
            for (MotionRecord record : phantomtap[stage]) {
                // Each marker is offset by pointm so that it is centered on the recorded touch
                // point.
                canvas.drawBitmap(phantomp, record.X - pointm, record.Y - pointm, point);
            }
        }
    }
}
