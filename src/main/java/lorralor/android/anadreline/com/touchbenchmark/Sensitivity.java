/*
 * Runs a two-pass touch tracing benchmark on Android: a guide point moves at a fixed speed along
 * an inward rectangular spiral laid over a grid, and the user follows it with a finger, with the
 * second pass shown mirrored left to right. AddEvent tracks each pointer and, once a main pointer
 * is chosen, sorts its records into main traces, wrong-pointer moves, phantom taps or lifts.
 * Proccss is called repeatedly; it advances the mode sequence, picks the main pointer and times
 * spans with no touch. SetView builds the grid, route and cumulative lengths that getLength,
 * getNavi and OnDraw read. setResult turns the per-stage lists into Global.ResultS, and OnDraw
 * renders the guide, route and result markers.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Overrides the SetView, AddEvent, Proccss and OnDraw entry points of Bench; the inherited Total
 * flag chooses between the Next and Score buttons after the results.
 */
public class Sensitivity extends Bench {
    /**
     * Countdown in milliseconds before the guide starts; the three ready lamps in OnDraw light at
     * 700, 1400 and 2100 ms, so the guide starts one 700 ms step after the last lamp.
     */
    private final long ready_time = 2800;
    /**
     * Milliseconds the guide rests on the final route point before Proccss ends the stage.
     */
    private final long margin_time = 200;
    /**
     * Global.GetTime value when the guide started, treated as nanoseconds by the TimeUnit
     * conversions; -1 while no pass runs, which sends AddEvent into menu handling and makes
     * getNavi return null.
     */
    private long start = -1;
    /**
     * ready marks the countdown start, margin the moment the guide first reached the last point,
     * and response the last Proccss call that found no pointer down (-1 while something is down).
     */
    private long ready = -1, margin = -1, response = -1;

    private float view_width, view_height, hmargin, vmargin;

    /**
     * Milliseconds the guide takes for the first segment, the full height of the left column;
     * getLength applies this one speed to the whole route.
     */
    private final float navi_time = 1500;

    /**
     * Modes run in order: ready, first countdown, first pass, second countdown, second pass, then
     * one of two result views showing stage 0 or stage 1.
     */
    private final int mode_ready = 1, mode_1stready = 2, mode_1st = 3, mode_2ndready = 4, mode_2nd = 5,
            mode_1stresult = 6, mode_2ndresult = 7;
    private int mode = mode_ready;
    /**
     * Number of corner points on the spiral, giving 13 segments; index 13 is the end point.
     */
    private final int rcount = 14;
    /**
     * hcount is the number of cells across; vcount is computed from the view height in SetView.
     */
    private int vcount, hcount = 6;

    private Plot[][] grid;
    /**
     * pointm below is half the width of mainp and centres every result marker, so all marker
     * bitmaps are placed as if they were that wide.
     */
    private Bitmap mainp = null, wrongp = null, interruptp = null, phantomp = null, readyback = null, readyon = null;
    private int pointm = 0, ready_width;
    private Bitmap[] naviguide = new Bitmap[4], naviline = new Bitmap[4];
    /**
     * guidew is half the width of the left guide arrow and places all four arrows; stage indexes
     * the per-stage result arrays, 0 for the first pass and 1 for the mirrored second pass.
     */
    private int guidew = 0, stage = 0;
    /**
     * navi_width is the pixel length of the trail image drawn behind the guide; guide_width is the
     * length of the gradient lines drawn in from each screen edge.
     */
    private final float navi_width = 80, guide_width = 70;
    /**
     * A pointer whose average distance from the guide exceeds this many dp is passed over when
     * Proccss picks the main pointer.
     */
    private final int area_dp = 64;
    private int wavering_width;
    /**
     * wavering_dp is the radius around each route corner inside which setResult skips the wavering
     * test; wavering_judge is the angle in degrees beyond which a step counts as wavering.
     */
    private final int wavering_dp = 50;
    private final float wavering_judge = 110;
    /**
     * route holds the 14 corner points of the spiral; length[i] is the path distance in pixels
     * from route[0] to route[i].
     */
    private Plot[] route;
    private float[] length;
    private Paint line, dash, glinel, glinet, gliner, glineb, corner, point, mainc, maint;
    private int line_width;

    /**
     * Builds the paints and loads every bitmap once; positions that depend on the view size are
     * set later in SetView.
     */
    public Sensitivity(boolean t) {
        Total = t;
        // The dp sizes are converted with the activity's resources, so Main.MActivity must be set
        // before construction.
        wavering_width = Utl.getDpToPx(Main.MActivity.getResources(), wavering_dp);
        line_width = Utl.getDpToPx(Main.MActivity.getResources(), Main.MActivity.getResources().getInteger(R.integer.sensitivity_line));

        line = new Paint();
        line.setColor(Color.rgb(96, 96, 96));
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(line_width);

        dash = new Paint();
        dash.setStyle(Paint.Style.STROKE);
        dash.setStrokeWidth(1);
        dash.setColor(Color.BLACK);
        // The second setColor overrides the first, so grid lines use the same grey as the route.
        dash.setColor(Color.rgb(96, 96, 96));

        // Each gradient spans guide_width pixels; left and top run opaque to transparent, right
        // and bottom the other way, so after OnDraw translates the canvas all four are opaque at
        // the screen edge and fade inward.
        LinearGradient glinearleft = new LinearGradient(0, 0, guide_width, 1, Color.rgb(0, 191, 255), Color.argb(0, 0, 191, 255), Shader.TileMode.CLAMP);
        glinel = new Paint();
        glinel.setStrokeWidth(2);
        glinel.setShader(glinearleft);

        LinearGradient glineartop = new LinearGradient(0, 0, 1, guide_width, Color.rgb(0, 191, 255), Color.argb(0, 0, 191, 255), Shader.TileMode.CLAMP);
        glinet = new Paint();
        glinet.setStrokeWidth(2);
        glinet.setShader(glineartop);

        LinearGradient glinearright = new LinearGradient(0, 0, guide_width, 1, Color.argb(0, 0, 191, 255), Color.rgb(0, 191, 255), Shader.TileMode.CLAMP);
        gliner = new Paint();
        gliner.setStrokeWidth(2);
        gliner.setShader(glinearright);

        LinearGradient glinearbottom = new LinearGradient(0, 0, 1, guide_width, Color.argb(0, 0, 191, 255), Color.rgb(0, 191, 255), Shader.TileMode.CLAMP);
        glineb = new Paint();
        glineb.setStrokeWidth(2);
        glineb.setShader(glinearbottom);

        corner = new Paint();
        corner.setColor(Color.argb(100, 80, 80, 80));
        corner.setStyle(Paint.Style.FILL);

        point = new Paint();

        mainc = new Paint();
        mainc.setColor(Color.rgb(0, 191, 255));
        mainc.setStyle(Paint.Style.FILL);
        mainc.setAntiAlias(true);

        maint = new Paint();
        maint.setColor(Color.WHITE);
        maint.setTextAlign(Paint.Align.CENTER);
        maint.setTextSize(9);
        maint.setTypeface(Typeface.DEFAULT_BOLD);
        maint.setAntiAlias(true);

        readyback = Utl.getImage(Main.MActivity.getResources(), R.drawable.ready_back, readyback);
        readyon = Utl.getImage(Main.MActivity.getResources(), R.drawable.ready_on, readyon);
        mainp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_main, mainp);
        wrongp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_wrong, wrongp);
        interruptp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_interruput, interruptp);
        phantomp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_phantom, phantomp);
        pointm = Utl.getRect(mainp).width() / 2;

        naviguide[0] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_guide_l, naviguide[0]);
        naviguide[1] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_guide_t, naviguide[1]);
        naviguide[2] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_guide_r, naviguide[2]);
        naviguide[3] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_guide_b, naviguide[3]);
        // All four arrows share this half width, taken from the left one.
        guidew = Utl.getRect(naviguide[0]).width() / 2;

        naviline[0] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_l, naviline[0]);
        naviline[1] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_t, naviline[1]);
        naviline[2] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_r, naviline[2]);
        naviline[3] = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_navi_b, naviline[3]);

        // The decorations get their size and position in SetView once the grid exists.
        deco[0] = new CanvasImage(0, Utl.getImage(Main.MActivity.getResources(), R.drawable.l_plus_l, null));
        deco[1] = new CanvasImage(1, Utl.getImage(Main.MActivity.getResources(), R.drawable.l_plus_r, null));
        deco[2] = new CanvasImage(2, Utl.getImage(Main.MActivity.getResources(), R.drawable.l_plus_ml, null));
        deco[3] = new CanvasImage(3, Utl.getImage(Main.MActivity.getResources(), R.drawable.l_plus_mr, null));
        deco[4] = new CanvasImage(4, Utl.getImage(Main.MActivity.getResources(), R.drawable.l_plus_t, null));
        deco[5] = new CanvasImage(5, Utl.getImage(Main.MActivity.getResources(), R.drawable.l_plus_b, null));
        deco[6] = new CanvasImage(6, Utl.getImage(Main.MActivity.getResources(), R.drawable.title_s, null));
    }

    @Override
    public void SetView(int width, int height) {
        // Cleared first so OnDraw skips drawing while grid and route are rebuilt; set again once
        // decorations are placed.
        isSetview = false;

        view_width = width;
        view_height = height;

        // w splits the width into hcount + 1 parts, leaving a half cell (hmargin) on each side;
        // vcount is how many whole cells fit the height. If the leftover top and bottom margin is
        // under a quarter cell, one row is dropped and half the freed cell goes to each side.
        // Example: 700 by 1200 gives w 100, vcount 12 and vmargin 0, below 25, so vcount becomes
        // 11 and vmargin 50.
        float w = view_width / (float) (hcount + 1);
        vcount = (int) Math.floor(view_height / w);
        hmargin = w / 2.0f;
        vmargin = (view_height - vcount * w) / 2.0f;
        vcount = vmargin < hmargin / 2.0f ? vcount - 1 : vcount;
        vmargin = vmargin < hmargin / 2.0f ? vmargin + hmargin : vmargin;

        // The ready lamps are drawn in the bottom margin below route[0], so they scale with it: a
        // 50 px margin gives 20 px.
        ready_width = (int) (vmargin / 2.4f);

        // grid[h][v] holds the pixel point where column line h meets row line v; both ranges
        // include the far edge.
        grid = new Plot[hcount + 1][vcount + 1];
        for (int h = 0; h <= hcount; h++) {
            for (int v = 0; v <= vcount; v++) {
                grid[h][v] = new Plot((int) (hmargin + h * w), (int) (vmargin + v * w));
            }
        }

        // The route spirals inward clockwise from the bottom-left corner: up the left edge, across
        // the top, down the right, back along the bottom to column 1, then each lap one cell
        // further in, ending at grid[3][3]. The indices need hcount and vcount of at least 3 to
        // stay inside grid.
        route = new Plot[rcount];
        route[0] = grid[0][vcount];
        route[1] = grid[0][0];
        route[2] = grid[hcount][0];
        route[3] = grid[hcount][vcount];
        route[4] = grid[1][vcount];
        route[5] = grid[1][1];
        route[6] = grid[hcount - 1][1];
        route[7] = grid[hcount - 1][vcount - 1];
        route[8] = grid[2][vcount - 1];
        route[9] = grid[2][2];
        route[10] = grid[hcount - 2][2];
        route[11] = grid[hcount - 2][vcount - 2];
        route[12] = grid[3][vcount - 2];
        route[13] = grid[3][3];

        // Each entry adds the length of the segment ending at that point to the previous total,
        // with the subtraction order chosen per direction so every term is positive. With the
        // layout above, length[1] = 1150 - 50 = 1100 and length[2] = 1100 + 600 = 1700.
        length = new float[rcount];
        length[0] = 0;
        length[1] = route[0].y - route[1].y + length[0];
        length[2] = route[2].x - route[1].x + length[1];
        length[3] = route[3].y - route[2].y + length[2];
        length[4] = route[3].x - route[4].x + length[3];
        length[5] = route[4].y - route[5].y + length[4];
        length[6] = route[6].x - route[5].x + length[5];
        length[7] = route[7].y - route[6].y + length[6];
        length[8] = route[7].x - route[8].x + length[7];
        length[9] = route[8].y - route[9].y + length[8];
        length[10] = route[10].x - route[9].x + length[9];
        length[11] = route[11].y - route[10].y + length[10];
        length[12] = route[11].x - route[12].x + length[11];
        length[13] = route[12].y - route[13].y + length[12];

        // Side decorations sit one and a half line widths outside the outer and second columns, so
        // they touch the route stroke without covering it; top and bottom ones are centred just
        // outside rows 1 and vcount - 1.
        deco[0].setSize(grid[0][0].x - (int)(line_width*1.5), grid[0][0].y - line_width / 2, line_width, grid[0][vcount].y - grid[0][0].y + line_width);
        deco[1].setSize(grid[hcount][0].x + (int)(line_width*0.5), grid[0][0].y - line_width / 2, line_width, grid[0][vcount].y - grid[0][0].y + line_width);
        deco[2].setSize(grid[1][0].x - (int)(line_width*1.5), (int) (view_height / 2.0f - deco[2].res.height() / 2), line_width, deco[2].res.height());
        deco[3].setSize(grid[hcount - 1][0].x + (int)(line_width*0.5), (int) (view_height / 2.0f - deco[3].res.height() / 2), line_width, deco[3].res.height());
        deco[4].setSize((int) (view_width / 2.0f - deco[4].res.width() / 2), grid[0][1].y - (int)(line_width*1.5), deco[4].res.width(), line_width);
        deco[5].setSize((int) (view_width / 2.0f - deco[5].res.width() / 2), grid[0][vcount - 1].y + (int)(line_width*0.5), deco[5].res.width(), line_width);
        // The title is half the view width wide, with its height scaled by the bitmap's aspect
        // ratio.
        int tw = (int) (view_width * 0.5f);
        deco[6].setSize((int) (view_width / 2.0f) - tw / 2, 0, tw, deco[6].image.getHeight() * tw / deco[6].image.getWidth());

        isSetview = true;

        setMenu();
    }

    /**
     * Computed during field initialization, which runs before the constructor body, so it also
     * needs Main.MActivity set.
     */
    private int area_px = Utl.getDpToPx(Main.MActivity.getResources(), area_dp);
    /**
     * uids maps each pointer id currently down to its UID, pids lists those ids, and events keeps
     * each one's records for the main-pointer choice in Proccss.
     */
    private LinkedHashMap<Integer, Integer> uids;
    private int uid;
    private int mainpid = -1;
    private LinkedHashMap<Integer, ArrayList<MotionRecord>> events = new LinkedHashMap<Integer, ArrayList<MotionRecord>>();
    private ArrayList<Integer> pids;

    /**
     * Per-stage results, index 0 for the first pass and 1 for the second: sub-traces of the main
     * pointer, moves of other pointers by UID, lifts of the main pointer, touches of other
     * pointers, and untouched milliseconds.
     */
    private ArrayList<ArrayList<MotionRecord>>[] mainroute;
    private LinkedHashMap<Integer, ArrayList<MotionRecord>>[] wrongroute;
    private ArrayList<MotionRecord>[] interrupution;
    private ArrayList<MotionRecord>[] phantomtap;
    private long[] noResponse;

    @Override
    public void AddEvent(MotionEventEx me) {
        if (start > 0) {
            boolean add = false;
            switch (me.Action) {
                case MotionEvent.ACTION_DOWN: {
                    Log.v("Touch Screen Benchmark", "ACTION_DOWN");
                    // setID registers the pointer and its first record is stored at once, so
                    // Proccss can weigh it on the next frame.
                    me.UID = setID(me.ID);
                    events.get(me.ID).add(new MotionRecord(me));
                    add = true;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    Log.v("Touch Screen Benchmark", "ACTION_UP");
                    // Lifting removes the pointer from pids, uids and events, so events only holds
                    // pointers that are down; Proccss relies on an empty map to detect the
                    // untouched state.
                    me.UID = removeID(me.ID);
                    add = true;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // A move can register a pointer with no down seen in this pass, such as a
                    // finger already resting when startNavi reset the maps; a record is kept only
                    // when the position changed, so a still finger does not inflate its count.
                    me.UID = setID(me.ID);
                    if (events.get(me.ID).size() > 0) {
                        if (events.get(me.ID).get(events.get(me.ID).size() - 1).X != me.X
                                || events.get(me.ID).get(events.get(me.ID).size() - 1).Y != me.Y) {
                            events.get(me.ID).add(new MotionRecord(me));
                            add = true;
                        }
                    } else {
                        events.get(me.ID).add(new MotionRecord(me));
                        add = true;
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    Log.v("Touch Screen Benchmark", "ACTION_PDOWN");
                    me.UID = setID(me.ID);
                    events.get(me.ID).add(new MotionRecord(me));
                    add = true;
                }
                break;
                case MotionEvent.ACTION_POINTER_UP: {
                    Log.v("Touch Screen Benchmark", "ACTION_PUP");
                    me.UID = removeID(me.ID);
                    add = true;
                }
                break;
            }
            // Sorting starts only once Proccss has picked a main pointer. Main-pointer records,
            // including its final up, go to the newest sub-trace; its lift is also logged as an
            // interruption and clears mainpid so Proccss chooses again.
            if (add && mainpid != -1) {
                if (me.ID == mainpid) {
                    mainroute[stage].get(mainroute[stage].size() - 1).add(new MotionRecord(me));
                    if (me.Action == MotionEvent.ACTION_UP || me.Action == MotionEvent.ACTION_POINTER_UP) {
                        interrupution[stage].add(new MotionRecord(me));
                        mainpid = -1;
                    }
                } else {
                    // For any other pointer, a new touch counts as a phantom tap and each changed
                    // move as a wrong point, keyed by UID so a pointer id reused after a lift gets
                    // a separate list.
                    if (me.Action == MotionEvent.ACTION_DOWN || me.Action == MotionEvent.ACTION_POINTER_DOWN) {
                        phantomtap[stage].add(new MotionRecord(me));

                    }
                    if (me.Action == MotionEvent.ACTION_MOVE) {
                        if (!wrongroute[stage].containsKey(me.UID)) {
                            wrongroute[stage].put(me.UID, new ArrayList<MotionRecord>());
                        }
                        wrongroute[stage].get(me.UID).add(new MotionRecord(me));
                    }
                }
            }
        } else {
            // MenuGet > 0 means the touch is on a button; a down presses it, any other action
            // releases it, and only an up over the button triggers its action.
            int m = Main.Menu.MenuGet(me.X, me.Y);
            if (m > 0) {
                if (me.Action == MotionEvent.ACTION_DOWN) {
                    Main.Menu.MenuPress(me.X, me.Y);
                } else {
                    Main.Menu.MenuUnpress();
                    if (me.Action == MotionEvent.ACTION_UP) {
                        // Start and Retry clear all results through initialize and begin the first
                        // countdown; Proccss moves on once ready_time has passed.
                        if (m == Main.MENU_START || m == Main.MENU_RETRY) {
                            Main.Menu.MenuClose();
                            initialize();
                            ready = Global.GetTime();
                            Log.v("Touch Screen Benchmark", "mode_1stready");
                            mode = mode_1stready;
                        }
                        // The result buttons switch between the two stage views; setMenu then
                        // rebuilds the button row with the opposite switch.
                        if (m == Main.MENU_RESULTB) {
                            Log.v("Touch Screen Benchmark", "mode_2ndresult");
                            mode = mode_2ndresult;
                            Main.Menu.MenuClose();
                            setMenu();
                        }
                        if (m == Main.MENU_RESULTA) {
                            Log.v("Touch Screen Benchmark", "mode_1stresult");
                            mode = mode_1stresult;
                            Main.Menu.MenuClose();
                            setMenu();
                        }
                        // Score and Next write results into Global.ResultS before opening the next
                        // screen.
                        if (m == Main.MENU_SCORE) {
                            setResult();
                            Main.OpenResult(Main.MActivity, Main.MHandler);
                        }
                        if (m == Main.MENU_NEXT) {
                            setResult();
                            Main.OpenNext(Main.MActivity, Main.MHandler);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the UID for a pointer id, issuing the next value of the uid counter and an empty
     * record list when the id is not tracked yet. Nothing in this class resets uid, so UIDs stay
     * distinct across passes and retries even when pointer ids are reused.
     */
    private int setID(int id) {
        int u;
        if (!pids.contains(id)) {
            pids.add(id);
            u = uid;
            uids.put(id, uid++);
            events.put(id, new ArrayList<MotionRecord>());
        } else {
            u = uids.get(id);
        }
        return u;
    }

    /**
     * Drops a pointer from all three tracking structures and returns its UID, or -1 for an id not
     * tracked, such as a lift whose down arrived before the pass began.
     */
    private int removeID(int id) {
        int u;
        if (pids.contains(id)) {
            u = uids.get(id);
            // Boxing to Integer makes remove work by value rather than by index.
            pids.remove(Integer.valueOf(id));
            uids.remove(id);
            events.remove(id);
        } else {
            u = -1;
        }
        return u;
    }

    /**
     * Allocates fresh per-stage containers and rewinds stage; the arrays are raw because Java
     * cannot create generic arrays. noResponse starts at 0 for both stages.
     */
    private void initialize() {
        stage = 0;
        mainroute = (ArrayList<ArrayList<MotionRecord>>[]) new ArrayList[2];
        mainroute[0] = new ArrayList<ArrayList<MotionRecord>>();
        mainroute[1] = new ArrayList<ArrayList<MotionRecord>>();
        wrongroute = new LinkedHashMap[2];
        wrongroute[0] = new LinkedHashMap<Integer, ArrayList<MotionRecord>>();
        wrongroute[1] = new LinkedHashMap<Integer, ArrayList<MotionRecord>>();
        interrupution = new ArrayList[2];
        interrupution[0] = new ArrayList<MotionRecord>();
        interrupution[1] = new ArrayList<MotionRecord>();
        phantomtap = new ArrayList[2];
        phantomtap[0] = new ArrayList<MotionRecord>();
        phantomtap[1] = new ArrayList<MotionRecord>();
        noResponse = new long[2];
    }

    @Override
    public void Proccss() {
        long now = Global.GetTime();
        // Once ready_time ms have passed since ready, the matching pass begins; startNavi stamps
        // start only when none is set.
        if (mode == mode_1stready || mode == mode_2ndready) {
            long t = TimeUnit.NANOSECONDS.toMillis(now - ready);
            if (t > ready_time) {
                mode = mode == mode_1stready ? mode_1st : mode_2nd;
                startNavi();
            }
        }
        if (mode == mode_1st || mode == mode_2nd) {
            // For every pointer down, builds its record count and its average distance from where
            // the guide was at each record's time. Every list in events receives a record as soon
            // as setID creates it, so total[i] is at least 1 and the division is defined.
            int count = events.size();
            if (count > 0) {
                int[] ids = new int[count];
                int[] dist = new int[count];
                int[] total = new int[count];
                int i = 0, mainindex = -1;
                // average distance of each pointer from the guide position
                for (int pid : events.keySet()) {
                    ids[i] = pid;
                    if (pid == mainpid) {
                        mainindex = i;
                    }
                    total[i] = events.get(pid).size();
                    for (MotionRecord ev : events.get(pid)) {
                        Plot p = getNavi(ev.Time, start);
                        dist[i] += Utl.getDistancePtoP(p.x, ev.X, p.y, ev.Y);
                    }
                    dist[i] /= total[i];
                    i++;
                }
                // pick the pointer with the most records that stays near the guide
                int[] sk = new int[count];
                // Candidates are tried by falling record count; m0 keeps the first, highest-count
                // one for when all are too far. Example with area_px 128: A with 30 records at 200
                // px is skipped and B with 10 records at 20 px is chosen; if B were at 300 px too,
                // the loop breaks and A is used.
                int m = -1, m0 = -1, c0 = 0;
                while (m == -1) {
                    int max = -1;
                    for (int j = 0; j < count; j++) {
                        if (total[j] > max && sk[j] != 1) {
                            max = total[j];
                            m = j;
                        }
                    }
                    if (m0 == -1) {
                        m0 = m;
                    }
                    if (m != -1 && dist[m] > area_px) {
                        c0++;
                        sk[m] = 1;
                        m = -1;
                    }
                    if (c0 == count) {
                        break;
                    }
                }
                if (m == -1) {
                    m = m0;
                }
                // A new main pointer is taken when none is set, or when the best candidate differs
                // and has more than 30 % of the current main pointer's records, e.g. 40 against
                // 100; each switch opens a new sub-trace, numbered in OnDraw.
                if (mainpid == -1 || (mainpid != ids[m] && total[m] > total[mainindex] * 0.3)) {
                    mainroute[stage].add(new ArrayList<MotionRecord>());
                    mainpid = ids[m];
                }
                // Touching clears response, so a later untouched span counts only from its own
                // first frame.
                response = -1;
            } else {
                // With nothing down, the time since the previous untouched frame is added to
                // noResponse, so the first such frame only sets the timestamp. Example: untouched
                // frames at 0, 16 and 32 ms add 32 ms.
                mainpid = -1;
                if (response != -1) {
                    noResponse[stage] += TimeUnit.NANOSECONDS.toMillis(now - response);
                }
                response = now;
            }

            // Once the guide's path length passes length[13], the margin timer starts; after
            // margin_time the first pass hands over to the second countdown, or the second pass
            // opens the first result view. Resetting start stops the guide and routes touches to
            // the menu.
            if (getCurrent(getLength(now, start)) == 13) {
                if (margin < 0) {
                    margin = Global.GetTime();
                }
                long t = TimeUnit.NANOSECONDS.toMillis(now - margin);
                if (t > margin_time) {
                    Log.v("Touch Screen Benchmark", "Route End");
                    if (mode == mode_1st) {
                        stage++;
                        ready = Global.GetTime();
                        mode = mode_2ndready;
                    } else {
                        mode = mode_1stresult;
                        setMenu();
                    }
                    margin = -1;
                    start = -1;
                }
            }
        }
    }

    /**
     * isSetview stays false until SetView has built grid, route and decoration sizes; OnDraw draws
     * nothing before that.
     */
    private CanvasImage[] deco = new CanvasImage[7];
    private boolean isSetview = false;

    /**
     * Only the ready and result modes set buttons; other modes leave the menu as it is. The third
     * result button is Next when Total is set, otherwise Score.
     */
    private void setMenu() {
        switch (mode) {
            case mode_ready: {
                Main.Menu.MenuSet(new int[]{Main.MENU_START});
            }
            break;
            case mode_1stresult: {
                Main.Menu.MenuSet(new int[]{Main.MENU_RESULTB, Main.MENU_RETRY, Total ? Main.MENU_NEXT : Main.MENU_SCORE});
            }
            break;
            case mode_2ndresult: {
                Main.Menu.MenuSet(new int[]{Main.MENU_RESULTA, Main.MENU_RETRY, Total ? Main.MENU_NEXT : Main.MENU_SCORE});
            }
            break;
        }
    }

    /**
     * Clears pointer tracking and timers so no touch from the countdown or the previous pass
     * carries over, then stamps start.
     */
    private void startNavi() {
        if (start < 0) {
            Log.v("Touch Screen Benchmark", "startNavi");
            mainpid = -1;
            pids = new ArrayList<Integer>();
            uids = new LinkedHashMap<Integer, Integer>();
            events = new LinkedHashMap<Integer, ArrayList<MotionRecord>>();
            ready = margin = response = -1;
            start = Global.GetTime();
        }
    }

    /**
     * Returns the guide position at time now for a pass begun at start, or null when start is not
     * positive. Within segment current it moves from route[current] by the distance travelled past
     * length[current], along y on even segments and x on odd ones. Example with the layout above
     * at len 1300: current is 1 and sign +1, so the guide is at x 250, y 50.
     */
    private Plot getNavi(long now, long start) {
        Plot np;
        if (start > 0) {
            float len = getLength(now, start);
            int current = getCurrent(len);
            if (current == 13) {
                np = route[13];
            } else {
                // even segments are vertical, odd segments horizontal
                int sign = current % 2 == 0 ? (((current / 2) % 2 == 0) ? -1 : 1) : (((current + 1) / 2) % 2 == 0 ? -1 : 1);
                np = new Plot(route[current].x + (int) (current % 2 == 0 ? 0 : (len - length[current]) * sign), route[current].y + (int) (current % 2 != 1 ? (len - length[current]) * sign : 0));
            }
        } else {
            np = null;
        }
        return np;
    }

    /**
     * Returns the last index whose cumulative length is strictly below len, i.e. the segment the
     * guide is on: 0 before it moves and 13 past the final point. Because the test is strict, a
     * guide exactly on route[2] still reports segment 1.
     */
    private int getCurrent(float len) {
        int c = 0;
        for (int i = 0; i < rcount; i++) {
            if (length[i] < len) {
                c = i;
            }
        }
        return c;
    }

    /**
     * Distance in pixels covered after now - start nanoseconds, at the first segment's height per
     * navi_time ms. Example: 1100 px per 1500 ms is about 0.733 px per ms, so after 3000 ms the
     * guide has covered 2200 px.
     */
    private float getLength(long now, long start) {
        long t = TimeUnit.NANOSECONDS.toMillis(now - start);
        float len = (route[0].y - route[1].y) / navi_time * t;
        return len;
    }

    /**
     * Every main-trace record counts as a right point and every wrong-pointer move as a wrong
     * point. Path length sums only move-to-move steps, and each stage's duration runs from its
     * first main record to the last record the pair loop examines.
     */
    private void setResult() {
        Global.ResultS.TotalPoints = 0;
        Global.ResultS.RightPoints = 0;
        Global.ResultS.WrongPoints = 0;
        long totallength = 0, wavering = 0, duration = -1;
        for (int s = 0; s < 2; s++) {
            // These shadow the fields and hold record times of this stage only.
            long start = -1, end = -1;
            for (int i = 0; i < mainroute[s].size(); i++) {
                Global.ResultS.TotalPoints += mainroute[s].get(i).size();
                Global.ResultS.RightPoints += mainroute[s].get(i).size();
                for (int j = 0; j < mainroute[s].get(i).size() - 1; j++) {
                    if (start == -1) {
                        start = mainroute[s].get(i).get(j).Time;
                    }
                    end = mainroute[s].get(i).get(j).Time;
                    if (mainroute[s].get(i).get(j).Action == MotionEvent.ACTION_MOVE && mainroute[s].get(i).get(j + 1).Action == MotionEvent.ACTION_MOVE) {
                        totallength += Utl.getDistancePtoP(mainroute[s].get(i).get(j).X, mainroute[s].get(i).get(j + 1).X, mainroute[s].get(i).get(j).Y, mainroute[s].get(i).get(j + 1).Y);
                    } else {
                        Log.v("Touch Screen Benchmark", mainroute[s].get(i).get(j).Action + "_" + mainroute[s].get(i).get(j + 1).Action);
                    }
                    // The guide segment for a step is estimated from time since the stage's first
                    // main record, not from the pass start.
                    int current = getCurrent(getLength(end, start));
                    if (current < 13) {
                        // points near a corner are not judged for wavering
                        boolean passremove = true;
                        // Only route[0] to route[12] are tested; route[13] is the end point.
                        for (int r = 0; r < 13; r++) {
                            if (Utl.getDistancePtoP(mainroute[s].get(i).get(j).X, route[r].x, mainroute[s].get(i).get(j).Y, route[r].y) < wavering_width) {
                                passremove = false;
                                break;
                            }
                        }
                        if (passremove) {
                            // The step direction from record j to j+1 is compared with the
                            // segment's direction; more than wavering_judge degrees apart, such as
                            // moving left on a rightward segment, counts one wavering step. In the
                            // second stage horizontal segments appear mirrored, so odd segments
                            // use the reversed target. A NaN angle counts as no deviation.
                            float control = Utl.getDegrees(mainroute[s].get(i).get(j).X, mainroute[s].get(i).get(j).Y, mainroute[s].get(i).get(j + 1).X, mainroute[s].get(i).get(j + 1).Y);
                            float target;
                            if (s == 1 && current % 2 == 1) {
                                target = Utl.getDegrees(route[current + 1], route[current]);
                            } else {
                                target = Utl.getDegrees(route[current], route[current + 1]);
                            }
                            float d = !Float.isNaN(control) && !Float.isNaN(target) ? Utl.getDegreesDiff(control, target) : 0;
                            if (Math.abs(d) > wavering_judge) {
                                wavering++;
                            }
                        }
                    }
                }
            }
            for (ArrayList<MotionRecord> w : wrongroute[s].values()) {
                Global.ResultS.TotalPoints += w.size();
                Global.ResultS.WrongPoints += w.size();
            }
            // Adds this stage's span in the records' Time units; a stage without steps adds
            // nothing.
            duration += end > 0 ? end - start : 0;
        }
        Log.v("Touch Screen Benchmark", "w_" + wavering);
        Log.v("Touch Screen Benchmark", "rl_" + totallength + " " + "dpi_" + Global.Dpi);
        // Ppi divides right points by traced length in inches, e.g. 300 points over 1200 px at Dpi
        // 400 gives 100; Pps divides them by the duration; Wavering is the share of right points
        // judged wavering, in percent.
        Global.ResultS.Ppi = totallength > 0 ? Global.ResultS.RightPoints / ((float) totallength / Global.Dpi) : 0;
        Global.ResultS.Pps = duration > 0 ? (float) Global.ResultS.RightPoints * 1000f / Utl.NanoToMill(duration) : 0;
        Global.ResultS.Wavering = Global.ResultS.RightPoints > 0 ? wavering * 100f / Global.ResultS.RightPoints : 0;
        Global.ResultS.NoResponse = noResponse[0] + noResponse[1];
        Global.ResultS.PhantomTap = phantomtap[0].size() + phantomtap[1].size();
        // One lift per stage, the normal end of the trace, is not counted as an interruption;
        // OnDraw likewise skips the last one.
        Global.ResultS.Interrupt = (interrupution[0].size() > 1 ? interrupution[0].size() - 1 : 0) + (interrupution[1].size() > 1 ? interrupution[1].size() - 1 : 0);
        // The accuracy ratio is worth up to 15000, plus 40 per Ppi and 80 per Pps; the wavering,
        // phantom tap and interruption figures then each cut that percentage from the running
        // score, so they compound, and each untouched second costs half a point. Example: 35000,
        // 10 % wavering leaves 31500, 2000 ms untouched 31499, one phantom tap 31185.
        long score = 0;
        score += Global.ResultS.TotalPoints > 0 ? Global.ResultS.RightPoints * 15000 / Global.ResultS.TotalPoints : 0;
        score += Global.ResultS.Ppi * 40;
        score += Global.ResultS.Pps * 80;
        score -= Global.ResultS.Wavering * score / 100;
        score -= Global.ResultS.NoResponse * 0.5f / 1000;
        score -= Global.ResultS.PhantomTap * score / 100;
        score -= Global.ResultS.Interrupt * score / 100;
        Global.ResultS.Score = score;
    }

    @Override
    public void OnDraw(Canvas canvas) {
        if (isSetview) {
            deco[6].draw(canvas);
            // the second run is drawn mirrored
            if (mode == mode_2nd || mode == mode_2ndready || mode == mode_2ndresult) {
                canvas.scale(-1f, 1f, view_width / 2f, view_height / 2f);
            }
            // The four corner cells of the grid are shaded.
            canvas.drawRect(new Rect(grid[0][0].x, grid[0][0].y, grid[1][1].x, grid[1][1].y), corner);
            canvas.drawRect(new Rect(grid[hcount - 1][0].x, grid[hcount - 1][0].y, grid[hcount][1].x, grid[hcount][1].y), corner);
            canvas.drawRect(new Rect(grid[0][vcount - 1].x, grid[0][vcount - 1].y, grid[1][vcount].x, grid[1][vcount].y), corner);
            canvas.drawRect(new Rect(grid[hcount - 1][vcount - 1].x, grid[hcount - 1][vcount - 1].y, grid[hcount][vcount].x, grid[hcount][vcount].y), corner);
            for (int h = 0; h <= hcount; h++) {
                canvas.drawLine(grid[h][0].x, grid[h][0].y, grid[h][0].x, grid[h][vcount].y, dash);
            }
            for (int v = 0; v <= vcount; v++) {
                canvas.drawLine(grid[0][v].x, grid[0][v].y, grid[hcount][v].x, grid[0][v].y, dash);
            }
            // Vertical segments are pushed out by half the line width at both ends so the stroke
            // fills the corner where it meets its horizontal neighbour; horizontal segments are
            // drawn end to end.
            for (int r = 0; r < rcount - 1; r++) {
                canvas.drawLine(route[r].x, route[r].y == route[r + 1].y ? route[r].y : (route[r].y < route[r + 1].y ? route[r].y - line_width / 2 : route[r].y + line_width / 2), route[r + 1].x, route[r].y == route[r + 1].y ? route[r + 1].y : (route[r].y < route[r + 1].y ? route[r + 1].y + line_width / 2 : route[r + 1].y - line_width / 2), line);
            }
            for(int i=0; i<6; i++){
                deco[i].draw(canvas);
            }
            // Three lamp backgrounds are stacked below the start point; the bottom lamp lights
            // after 700 ms, the middle after 1400 and the top after 2100.
            if (mode == mode_1stready || mode == mode_2ndready) {
                canvas.drawBitmap(readyback, Utl.getRect(readyback), new Rect(route[0].x - ready_width / 2, route[0].y + (int) (ready_width / 2 * 0.5), route[0].x + ready_width / 2, route[0].y + (int) (ready_width / 2 * 2.5)), point);
                canvas.drawBitmap(readyback, Utl.getRect(readyback), new Rect(route[0].x - ready_width / 2, route[0].y + (int) (ready_width / 2 * 1.5), route[0].x + ready_width / 2, route[0].y + (int) (ready_width / 2 * 3.5)), point);
                canvas.drawBitmap(readyback, Utl.getRect(readyback), new Rect(route[0].x - ready_width / 2, route[0].y + (int) (ready_width / 2 * 2.5), route[0].x + ready_width / 2, route[0].y + (int) (ready_width / 2 * 4.5)), point);
                long now = Global.GetTime();
                if (TimeUnit.NANOSECONDS.toMillis(now - ready) > 700) {
                    canvas.drawBitmap(readyon, Utl.getRect(readyon), new Rect(route[0].x - ready_width / 2, route[0].y + (int) (ready_width / 2 * 2.5), route[0].x + ready_width / 2, route[0].y + (int) (ready_width / 2 * 4.5)), point);
                }
                if (TimeUnit.NANOSECONDS.toMillis(now - ready) > 1400) {
                    canvas.drawBitmap(readyon, Utl.getRect(readyon), new Rect(route[0].x - ready_width / 2, route[0].y + (int) (ready_width / 2 * 1.5), route[0].x + ready_width / 2, route[0].y + (int) (ready_width / 2 * 3.5)), point);
                }
                if (TimeUnit.NANOSECONDS.toMillis(now - ready) > 2100) {
                    canvas.drawBitmap(readyon, Utl.getRect(readyon), new Rect(route[0].x - ready_width / 2, route[0].y + (int) (ready_width / 2 * 0.5), route[0].x + ready_width / 2, route[0].y + (int) (ready_width / 2 * 2.5)), point);
                }
            }
            long now = Global.GetTime();
            // np is null outside a pass, which hides all guide decorations.
            Plot np = getNavi(now, start);
            int current = getCurrent(getLength(now, start));
            if (np != null) {
                // Gradient lines and arrows on all four screen edges line up with the guide's row
                // and column, so the guide can be located from the margins.
                canvas.drawLine(guidew, np.y, guide_width, np.y, glinel);
                canvas.drawLine(np.x, guidew, np.x, guide_width, glinet);

                // The right and bottom gradients are drawn after translating because their shaders
                // are fixed between 0 and guide_width in local coordinates.
                canvas.save();
                canvas.translate(view_width - guide_width, 0);
                canvas.drawLine(0, np.y, guide_width - guidew, np.y, gliner);
                canvas.translate(-(view_width - guide_width), view_height - guide_width);
                canvas.drawLine(np.x, 0, np.x, guide_width - guidew, glineb);
                canvas.restore();

                canvas.drawBitmap(naviguide[0], 2, np.y - guidew, point);
                canvas.drawBitmap(naviguide[1], np.x - guidew, 2, point);
                canvas.drawBitmap(naviguide[2], view_width - guidew * 2 - 2, np.y - guidew, point);
                canvas.drawBitmap(naviguide[3], np.x - guidew, view_height - guidew * 2 - 2, point);

                // A trail navi_width px long is drawn behind the guide. Within navi_width of the
                // segment's start corner it shortens to ch and the remaining ch2 is drawn on the
                // previous segment into that corner, except on segment 0, which has none. Source
                // rectangles are cut in the same proportion, so the image is cropped, not
                // squashed. Example: 30 px past the corner gives ch 30 and ch2 50.
                if (current < 13) {
                    // Vertical segment: upward uses naviline[1] hanging below the guide, downward
                    // naviline[3] above it; the leftover piece lies on the horizontal segment
                    // before the corner.
                    if (current % 2 == 0) {
                        if (route[current].y > route[current + 1].y) {
                            float ch = route[current].y - np.y;
                            float ch2 = ch > navi_width ? 0 : navi_width - ch;
                            Rect rc = new Rect(0, 0, Utl.getRect(naviline[1]).width(), (int) (Utl.getRect(naviline[1]).height() * (navi_width - ch2) / navi_width));
                            Rect r = new Rect(0, 0, line_width, (int) (navi_width - ch2));
                            r.offset(np.x - line_width / 2, np.y);
                            canvas.drawBitmap(naviline[1], rc, r, point);
                            if (current != 0) {
                                if (ch2 > 0) {
                                    Rect rc2 = new Rect((int) (Utl.getRect(naviline[0]).width() * ch2 / navi_width), 0, Utl.getRect(naviline[0]).width(), Utl.getRect(naviline[0]).height());
                                    Rect r2 = new Rect(0, 0, (int) (ch2), line_width);
                                    r2.offset(route[current].x - line_width / 2 + 3, route[current].y - line_width / 2);
                                    canvas.drawBitmap(naviline[0], rc2, r2, point);
                                }
                            }
                        } else {
                            float ch = np.y - route[current].y;
                            float ch2 = ch > navi_width ? 0 : navi_width - ch;
                            Rect rc = new Rect(0, (int) (Utl.getRect(naviline[3]).height() * ch2 / navi_width), Utl.getRect(naviline[3]).width(), Utl.getRect(naviline[3]).height());
                            Rect r = new Rect(0, 0, line_width, (int) (navi_width - ch2));
                            r.offset(np.x - line_width / 2, np.y - (int) (navi_width - ch2));
                            canvas.drawBitmap(naviline[3], rc, r, point);
                            if (current != 0) {
                                if (ch2 > 0) {
                                    Rect rc2 = new Rect(0, 0, (int) (Utl.getRect(naviline[2]).width() * ch2 / navi_width), Utl.getRect(naviline[2]).height());
                                    Rect r2 = new Rect(0, 0, (int) (ch2), line_width);
                                    r2.offset((int) (route[current].x - ch2) + line_width / 2 - 3, route[current].y - line_width / 2);
                                    canvas.drawBitmap(naviline[2], rc2, r2, point);
                                }
                            }
                        }
                    } else {
                        // Horizontal segment: rightward uses naviline[2] to the left of the guide,
                        // leftward naviline[0] to its right; the leftover piece lies on the
                        // vertical segment before the corner.
                        if (route[current].x < route[current + 1].x) {
                            float ch = np.x - route[current].x;
                            float ch2 = ch > navi_width ? 0 : navi_width - ch;
                            Rect rc = new Rect((int) (Utl.getRect(naviline[2]).width() * ch2 / navi_width), 0, Utl.getRect(naviline[2]).width(), Utl.getRect(naviline[2]).height());
                            Rect r = new Rect(0, 0, (int) (navi_width - ch2), line_width);
                            r.offset(np.x - (int) (navi_width - ch2), np.y - line_width / 2);
                            canvas.drawBitmap(naviline[2], rc, r, point);
                            if (current != 0) {
                                if (ch2 > 0) {
                                    Rect rc2 = new Rect(0, (int) (Utl.getRect(naviline[1]).height() * ch2 / navi_width), Utl.getRect(naviline[1]).width(), Utl.getRect(naviline[1]).height());
                                    Rect r2 = new Rect(0, 0, line_width, (int) (ch2));
                                    r2.offset(route[current].x - line_width / 2, route[current].y - line_width / 2 + 3);
                                    canvas.drawBitmap(naviline[1], rc2, r2, point);
                                }
                            }
                        } else {
                            float ch = route[current].x - np.x;
                            float ch2 = ch > navi_width ? 0 : navi_width - ch;
                            Rect rc = new Rect(0, 0, (int) (Utl.getRect(naviline[0]).width() * (navi_width - ch2) / navi_width), Utl.getRect(naviline[0]).height());
                            Rect r = new Rect(0, 0, (int) (navi_width - ch2), line_width);
                            r.offset(np.x, np.y - line_width / 2);
                            canvas.drawBitmap(naviline[0], rc, r, point);

                            if (current != 0) {
                                if (ch2 > 0) {
                                    Rect rc2 = new Rect(0, 0, Utl.getRect(naviline[3]).width(), (int) (Utl.getRect(naviline[3]).height() * ch2 / navi_width));
                                    Rect r2 = new Rect(0, 0, line_width, (int) (ch2));
                                    r2.offset(route[current].x - line_width / 2, (int) (route[current].y - ch2 + line_width / 2 - 3));
                                    canvas.drawBitmap(naviline[3], rc2, r2, point);
                                }
                            }
                        }
                    }
                }
            }
            if (mode == mode_2nd || mode == mode_2ndready || mode == mode_2ndresult) {
                canvas.scale(-1f, 1f, view_width / 2f, view_height / 2f);
            }
            // Result views pick stage 0 or 1 by setting the stage field. Records hold touch
            // coordinates as received, so they are drawn after the flip is undone; each sub-trace
            // is numbered at its first record in the order Proccss opened them.
            if (mode == mode_1stresult || mode == mode_2ndresult) {
                stage = mode == mode_1stresult ? 0 : 1;
                for (int i = 0; i < mainroute[stage].size(); i++) {
                    ArrayList<MotionRecord> mr = mainroute[stage].get(i);
                    if (mr.size() > 0) {
                        for (MotionRecord m : mr) {
                            canvas.drawBitmap(mainp, m.X - pointm, m.Y - pointm, point);
                        }
                        canvas.drawCircle(mr.get(0).X, mr.get(0).Y, 8, mainc);
                        canvas.drawText("" + (i + 1), mr.get(0).X, mr.get(0).Y + 4, maint);
                    }
                }
                for (ArrayList<MotionRecord> m : wrongroute[stage].values()) {
                    for (MotionRecord mw : m) {
                        canvas.drawBitmap(wrongp, mw.X - pointm, mw.Y - pointm, point);
                    }
                }
                // The last interruption of the stage is skipped, matching the count in setResult.
                for (int i = 0; i < interrupution[stage].size() - 1; i++) {
                    MotionRecord ir = interrupution[stage].get(i);
                    canvas.drawBitmap(interruptp, ir.X - pointm, ir.Y - pointm, point);
                }
                for (MotionRecord p : phantomtap[stage]) {
                    canvas.drawBitmap(phantomp, p.X - pointm, p.Y - pointm, point);
                }
            }
        }
    }
}
