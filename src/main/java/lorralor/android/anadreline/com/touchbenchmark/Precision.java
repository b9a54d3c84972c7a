/*
 * Runs a two-stage tap-precision test on a 3 by 4 grid of targets and turns the taps into a score.
 * SetView lays out cells, visit order and decorations for the view size. AddEvent works the menu
 * while no run is active and otherwise checks finger-downs against the lit target. Proccss is
 * polled to skip timed-out targets and switch stages, and OnDraw renders the state. Per-stage
 * arrays hold hits, positions, match percentages and stray taps, which setResult folds into the
 * shared result.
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

public class Precision extends Bench
{

	private Rect[][] target_area;
	/**
	 * target_area is the hit box that decides which cell a tap belongs to; target_rect is the
	 * square the target image is drawn in.
	 */
	private Rect[][] target_rect;
	private Plot[][] grid;
	private int target_width;

	private float view_width;
	private float view_height;
	private long start = -1;
	private long next = -1;
    private final long next_time = 10000;

	private final int mode_ready = 1;
	private final int mode_1st = 2;
	private final int mode_2nd = 3;
	private final int mode_1stresult = 4;
	private final int mode_2ndresult = 5;
	/**
	 * The two running stages are mode_1st and mode_2nd. Each result mode shows one stage's taps.
	 */
	private int mode = mode_ready;

	private boolean isSetview = false;
	private int stage = 0;
	private final int hcount = 3;
	private final int vcount = 4;
	private final int count1st = hcount * vcount;

	/**
	 * number[stage][i][j] is the visit order of cell (i,j) in that stage. istap, position and
	 * matching record whether that cell was hit, where, and how closely.
	 */
	private int[][][] number;
	private boolean[][][] istap;
	private Plot[][][] position;
	private float[][][] matching;
	private Bitmap tapp = null;
	private Bitmap phantomp = null;
	private int pointm = 0;
	private Bitmap pos_s = null;
	private Bitmap pos_e = null;
    private CanvasImage[] deco = new CanvasImage[7];

	private Paint maint;
	private Paint point;
	private Paint line;
	/**
	 * Holds taps that landed outside every target or on a target other than the current one, with
	 * one list per stage.
	 */
	private ArrayList<MotionRecord>[] phantomtap;

	/**
	 * Order number of the expected target, or -1 while no run is going. A value above 11 ends the
	 * stage.
	 */
	private int current = -1;

	public Precision(boolean total) {

		this.Total = total;

		maint = new Paint();
		maint.setColor(Color.WHITE);
		maint.setTextAlign(Paint.Align.CENTER);
		maint.setTextSize(20);
		maint.setTypeface(Typeface.DEFAULT_BOLD);

		line = new Paint();
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(1);
		line.setColor(Color.BLACK);
		line.setColor(Color.rgb(96, 96, 96));

		point = new Paint();
		point.setAntiAlias(true);

		tapp =  Utl.getImage(Main.MActivity.getResources(), R.drawable.s_wrong, tapp);
		phantomp = Utl.getImage(Main.MActivity.getResources(), R.drawable.s_phantom, phantomp);
		pointm = Utl.getRect(phantomp).width() / 2;
		pos_s = Utl.getImage(Main.MActivity.getResources(), R.drawable.r_pos_s, pos_s);
		pos_e = Utl.getImage(Main.MActivity.getResources(), R.drawable.r_pos_e, pos_e);

		deco[0] = new CanvasImage(0, Utl.getImage(Main.MActivity.getResources(), R.drawable.p_plus_tl, null));
		deco[1] = new CanvasImage(1, Utl.getImage(Main.MActivity.getResources(), R.drawable.p_plus_tr, null));
		deco[2] = new CanvasImage(2, Utl.getImage(Main.MActivity.getResources(), R.drawable.p_plus_bl, null));
		deco[3] = new CanvasImage(3, Utl.getImage(Main.MActivity.getResources(), R.drawable.p_plus_br, null));
		deco[4] = new CanvasImage(4, Utl.getImage(Main.MActivity.getResources(), R.drawable.p_plus_ml, null));
		deco[5] = new CanvasImage(5, Utl.getImage(Main.MActivity.getResources(), R.drawable.p_plus_mr, null));
		deco[6] = new CanvasImage(6, Utl.getImage(Main.MActivity.getResources(), R.drawable.title_p, null));
	}

	/**
	 * Example for a 400 by 500 view: x_dis and y_dis are both 100, so cell (i,j) is centered at
	 * (100*(i+1), 100*(j+1)) and its hit box reaches 50 to each side. isSetview stays false while
	 * the arrays are rebuilt, so OnDraw skips drawing in between.
	 */
	public void SetView(int width, int height)
	{
		isSetview = false;
		
		target_width = pos_e.getWidth();
		
		view_width  = width;
		view_height = height;
		float x_dis = view_width  / (hcount + 1);
		float y_dis = view_height / (vcount + 1);

		number      = new int[2][hcount][vcount];
		grid        = new Plot[hcount][vcount];
		target_area = new Rect[hcount][vcount];
		target_rect = new Rect[hcount][vcount];

		for (int j = 0, num = 0; j < vcount; j++) {
			for (int i = 0; i < hcount; i++) {
				//左右対称にする
				number[0][i][j] = num;
				// Stage 1 mirrors each row. In the first row, stage 0 numbers i=0,1,2 as 0,1,2,
				// while stage 1 gives 0 to i=2 and 2 to i=0.
				number[1][hcount - i - 1][j] = num;

				grid[i][j] = new Plot((int) (x_dis * (i + 1)), (int) (y_dis * (j + 1)));
				target_area[i][j] = new Rect(grid[i][j].x - (int) (x_dis / 2), grid[i][j].y - (int) (x_dis / 2),
							     grid[i][j].x + (int) (x_dis / 2), grid[i][j].y + (int) (x_dis / 2));
				target_rect[i][j] = new Rect(grid[i][j].x - target_width / 2, grid[i][j].y - target_width/2,
                                             grid[i][j].x + target_width / 2, grid[i][j].y + target_width/2);
				num++;
			}
		}

        int size = deco[0].image.getWidth();
        deco[0].setSize(0, 0, size, size);
        deco[1].setSize((int) view_width - size, 0, size, size);
        deco[2].setSize(0, (int) view_height - size, size, size);
        deco[3].setSize((int) view_width - size, (int) view_height - size, size, size);
        deco[4].setSize(0, (int)(view_height / 2) - size / 2, size, size);
        deco[5].setSize((int)view_width - size, (int)(view_height / 2) - size / 2, size, size);
        size = (int) (0.5f * view_width);
        // The title is half the view width, and its height is scaled to keep the image's aspect
        // ratio.
        deco[6].setSize((int) (view_width / 2) - size / 2, 0, size, size * deco[6].image.getHeight() / deco[6].image.getWidth());
        
	    isSetview = true;
	    
	    setMenu();
	}

	public void AddEvent(MotionEventEx event)
	{
		int target;
		// start > 0 means a run is active; otherwise the event is treated as a menu interaction.
		if (start > 0) {
			switch (event.Action) {
			case MotionEvent.ACTION_DOWN:
		    case MotionEvent.ACTION_POINTER_DOWN:
				Log.v("Touch Screen Benchmark", "ACTION_DOWN");
				// A hit on the current target records it, advances current and restarts the
				// timeout clock. Any other tap is kept as a stray tap for this stage.
				if (mode == mode_1st || mode == mode_2nd) {
					target = getTarget(new Plot(event.X, event.Y));
					if (target >= 0) {
						if (target == current) {
							setTapped(target, new Plot(event.X, event.Y));
							current++;
							next = Global.GetTime();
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
			int menuid = Main.Menu.MenuGet(event.X, event.Y);
			if (menuid > 0) {
				// A down press highlights the item, and any other action clears the highlight.
				// Only a lift over an item triggers that item.
				if (event.Action == MotionEvent.ACTION_DOWN) {
					Main.Menu.MenuPress(event.X, event.Y);
				} else {
					
					Main.Menu.MenuUnpress();
					
					if (event.Action == MotionEvent.ACTION_UP) {
						if (menuid == Main.MENU_START || menuid == Main.MENU_RETRY) {
							Main.Menu.MenuClose();
							// Creates fresh arrays before the stage starts, since drawing and
							// tapping in the running modes read them.
							initialize();
							mode = mode_1st;
							startNavi();
						}
						
						if (menuid == Main.MENU_RESULTB) {
							Log.v("Touch Screen Benchmark", "mode_2ndresult");
							mode = mode_2ndresult;
							stage = 1;
							Main.Menu.MenuClose();
							setMenu();
						}
		
						if (menuid == Main.MENU_RESULTA) {
							Log.v("Touch Screen Benchmark", "mode_1stresult");
							mode = mode_1stresult;
							stage = 0;
							Main.Menu.MenuClose();
							setMenu();
						}
		
						if (menuid == Main.MENU_SCORE) {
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

	public void Proccss()
	{
		// When all 12 targets of a stage are done, the first stage hands over straight to the
		// second, and the second ends the run in the first stage's result view.
		long time = Global.GetTime();
		if (mode == mode_1st || mode == mode_2nd)
		{
			if (current > count1st - 1) {
				current = -1;
				start = -1;
				next = -1;

				if (mode == mode_1st) {
					stage++;
					mode = mode_2nd;
					startNavi();
				} else {
					stage = 0;
					mode = mode_1stresult;
					setMenu();
				}
			}
			
			// advance to the next target when the current one times out
			if (TimeUnit.NANOSECONDS.toMillis(time - next) > next_time) {
				current++;
				next = time;
			}
		}
	}

	private void initialize()
	{
		stage = 0;
		// Fresh storage for both stages, so a retry discards earlier hits and stray taps.
		phantomtap = new ArrayList[2];
		phantomtap[0] = new ArrayList<MotionRecord>();
		phantomtap[1] = new ArrayList<MotionRecord>();
		istap = new boolean[2][hcount][vcount];
		position = new Plot[2][hcount][vcount];
		matching = new float[2][hcount][vcount];
	}
	
	private void setMenu()
	{
		// The result menus offer the other stage's view, a retry, and either the next test or the
		// score, depending on Total. The running modes set no menu.
		switch (mode) {
		case mode_ready:
			Main.Menu.MenuSet(new int[]{Main.MENU_START});
		break;

		case mode_1stresult:
			Main.Menu.MenuSet(new int[]{Main.MENU_RESULTB, Main.MENU_RETRY, this.Total ? Main.MENU_NEXT : Main.MENU_SCORE});
		break;
		case mode_2ndresult:
			Main.Menu.MenuSet(new int[]{Main.MENU_RESULTA, Main.MENU_RETRY, this.Total ? Main.MENU_NEXT : Main.MENU_SCORE});
		break;
		}
	}

	private void startNavi()
	{
		if (start < 0) {
			Log.v("Touch Screen Benchmark", "startNavi");
			start = Global.GetTime();
			current = 0;
			next = start;
		}
	}

	/**
	 * Returns the visit number, under the current stage's numbering, of the cell whose hit box
	 * holds the tap, or -1.
	 */
	private int getTarget(Plot tap)
	{
		int target = -1;
		for (int j = 0; j < vcount;j++) {
			for(int i = 0; i < hcount; i++) {
				if (target_area[i][j].contains(tap.x, tap.y)) {
					target = number[stage][i][j];
					break;
				}
			}
		}
		return target;
	}

	private void setTapped(int target, Plot tap)
	{

		boolean br = false;

		for(int j = 0; j < vcount; j++) {
			for (int i = 0; i < hcount; i++) {
				if (number[stage][i][j] == target) {
					this.istap[stage][i][j] = true;
					this.position[stage][i][j] = tap;
					// Scores the hit against target_width. With a width of 40 and getDistancePtoP
					// returning 10, the score is (40 - 10) * 100 / 40 = 75%. Any result above the
					// width gives a negative score.
					matching[stage][i][j] = (this.target_width - Utl.getDistancePtoP(grid[i][j], position[stage][i][j])) * 100.0f / target_width;
					br = true;
					break;
				}
			}

			if (br) {
				break;
			}
		}

	}

	private void setResult()
	{
		float total = 0;
		int count = 0;
		// max starts at -Float.MAX_VALUE because a match can be negative. With no hits, all three
		// figures become 0.
		float max = -Float.MAX_VALUE;
		float min = Float.MAX_VALUE;

		for(int s = 0; s < 2; s++) {
			for (int j = 0; j < vcount; j++) {
				for (int i = 0; i < hcount; i++) {
					if (istap[s][i][j]) {
						count++;
						if (max < this.matching[s][i][j]) {
							max = this.matching[s][i][j];
						}
						if (min > this.matching[s][i][j]) {
							min = this.matching[s][i][j];
						}
						total += this.matching[s][i][j];
					}
				}
			}
		}

        Global.ResultP.TotalMatching = count > 0 ? total / count : 0;
        Global.ResultP.MaxMatching   = count > 0 ? max : 0;
        Global.ResultP.MinMatching   = count > 0 ? min : 0;
        Global.ResultP.PhantomTap    = phantomtap[0].size() + phantomtap[1].size();
        
        // each phantom tap costs one percent of the score
        long s = (long)(Global.ResultP.TotalMatching * Global.ResultP.TotalMatching * 2.5f);
        // Example: an average of 80 gives 80 * 80 * 2.5 = 16000, and 3 stray taps give 16000 - 3 *
        // 16000 / 100 = 15520.
        s = s - (Global.ResultP.PhantomTap * s / 100l);
        Global.ResultP.Score         = s;
	}

	public void OnDraw(Canvas canvas)
	{
		if (isSetview) {

            for (int i = 0; i < 7; i++) {
                deco[i].draw(canvas);
            }

			for (int i = 0; i < hcount; i++) {
				canvas.drawLine(grid[i][0].x, grid[i][0].y, grid[i][0].x, grid[i][3].y, line);
			}
			for (int j = 0; j < vcount; j++) {
				canvas.drawLine(grid[0][j].x, grid[0][j].y, grid[2][j].x, grid[0][j].y, line);
			}

			for (int j = 0; j < vcount; j++) {

				for (int i = 0; i < hcount; i++) {

					// Outside the running stages, every target uses the finished image. During a
					// stage, the current target uses the start image, earlier targets the finished
					// image, and later targets stay hidden.
					if (mode == mode_1stresult || mode == mode_2ndresult || mode == mode_ready) {
						canvas.drawBitmap(pos_e, Utl.getRect(pos_e), target_rect[i][j], point);
					} else {
						if (number[stage][i][j] == current){
							canvas.drawBitmap(pos_s, Utl.getRect(pos_s), target_rect[i][j], point);
						} else if (number[stage][i][j] <= current) {
							canvas.drawBitmap(pos_e, Utl.getRect(pos_e), target_rect[i][j], point);
						}
					}

					// Skipped in mode_ready, where the per-stage arrays are not created until the
					// first start.
					if (mode != mode_ready) {
						if (istap[stage][i][j]) {
							canvas.drawBitmap(tapp, position[stage][i][j].x - pointm,
									                position[stage][i][j].y - pointm, point);
							canvas.drawText(String.format("%.2f", matching[stage][i][j])+"%",
									          target_rect[i][j].centerX(), target_rect[i][j].bottom + 20, maint);
						}
					}
				}
			}

			if (mode != mode_ready) {
				for (MotionRecord e : phantomtap[stage]) {
					canvas.drawBitmap(phantomp, e.X - pointm, e.Y - pointm, point);
				}
			}
		}
	}
	
}
