/*
 * Static helpers for a touch-screen benchmark. They cover system-bar visibility, one stored
 * preference int, path string splitting, finding storage mounts from system files, number parsing,
 * list-to-array conversion and joining, date formatting, resource lookups and density conversions,
 * bitmap loading, and an ad banner. The largest group is integer 2D geometry on Plot points (x, y,
 * z ints): segment intersection, point-in-polygon, bounding boxes, distances, rotation and area.
 * The class keeps no state of its own, so the methods can be called in any order; the only
 * persisted value lives in the default SharedPreferences. Several polygon routines stop their
 * loops one short of the list end, so they expect a closed ring whose last point repeats the
 * first, which is the shape getLineBandBox builds.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class Utl {


	/**
	 * Picks flags by API level. Above 18 it adds sticky immersive mode, so the bars stay hidden
	 * after a swipe. Levels 16 to 18 get fullscreen plus hidden navigation, and 14 to 15 only
	 * hidden navigation.
	 */
	public static void NavigationbarHide(Activity activity, boolean hide) {
		View view = activity.getWindow().getDecorView();
		if (hide && Build.VERSION.SDK_INT > 18) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (hide && Build.VERSION.SDK_INT > 15) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (hide && Build.VERSION.SDK_INT > 13) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else {
			// A hide of false also reaches this branch, so it replaces any earlier combination
			// with the fullscreen flag alone, which brings the navigation bar back.
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}


	/**
	 * Default-preferences key shared by GetShowMsg and SetShowMsg; both must use it for the stored
	 * value to round-trip.
	 */
	private static final String PREF_SHOW_MSG_KEY = "ShowMsgId";

	public static int GetShowMsg(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 1 when nothing has been stored yet, so the first run behaves as if 1 had been
		// saved.
		return pref.getInt(PREF_SHOW_MSG_KEY, 1);
	}

	public static void SetShowMsg(Context context, int msgId) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(PREF_SHOW_MSG_KEY, msgId);
		// commit writes synchronously and its boolean result is ignored, so a failed write goes
		// unnoticed by the caller.
		editor.commit();
	}


	public static boolean isFileExist(String path) {
		File _file = new File(path);
		return _file.exists();
	}

	/**
	 * Takes the text after the last slash, so "a/b/c.txt" gives "c.txt". A path with no slash
	 * comes back unchanged.
	 */
	public static String getName(String path) {
		String[] _z = path.split("/");
		String _name = path;
		if (_z.length > 0) _name = _z[_z.length - 1];
		return _name;
	}

	public static String removeExtension(String filePath) {
		int pos = filePath.lastIndexOf('.');
		if (pos == -1) return filePath;
		// A dot at index 0 marks a hidden name, not an extension, so ".bashrc" stays whole.
		if (pos == 0)  return filePath;
		return filePath.substring(0,pos);
	}

	/**
	 * Uses the last dot, so "a.tar.gz" gives "gz". No dot, or only a leading dot, gives an empty
	 * string.
	 */
	public static String getExtension(String filePath) {
		int pos = filePath.lastIndexOf('.');
		if (pos == -1) return "";
		if (pos == 0) return  "";
		return filePath.substring(pos + 1);
	}

	/**
	 * Rejoins every segment but the last with slashes, so "a/b/c" gives "a/b". A single segment
	 * gives an empty string.
	 */
	public static String getPath(String path) {
		String[] _z = path.split("/");
		String _path = "";
		if (_z.length > 0) {
			for (int i = 0; i < _z.length - 1; i++) {
				_path += i == 0 ? "" : "/";
				_path += _z[i];
			}
		}
		return _path;
	}

	/**
	 * Collects mount points from the vold config, falling back to environment-derived paths when
	 * it yields none. The list never holds the same path twice.
	 */
	public static List<String> getStoragePaths() {
		Scanner s = null;
		List<String> storageList = new ArrayList<String>();

		try {
			s = new Scanner(new FileInputStream("/system/etc/vold.fstab"));
			while (s.hasNextLine()) {
				String line = s.nextLine();
				if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
					String path = "";
					String[] lineElements = line.split(" ");
					// The mount point is the third field. Space separation is tried first, then
					// tab, for lines that split into fewer than three parts on spaces.
					if (lineElements.length > 2) path = lineElements[2];
					else {
						lineElements = line.split("\t");
						if (lineElements.length > 2)  path = lineElements[2];
					}
					if (!path.equals("")) {
						if (!storageList.contains(path)) storageList.add(path);
					}
				}
			}
		} catch (FileNotFoundException e) {
			// A device without this file lists no mounts here and takes the fallback below.
		} finally {
			if (s != null) s.close();
		}
		// The primary external storage goes first, then the alternate from getExternalStorageOld
		// if it differs.
		if (storageList.size() == 0) {
			storageList.add(Environment.getExternalStorageDirectory().getPath());
			String ExtStorageOld = getExternalStorageOld();
			if (!storageList.contains(ExtStorageOld))
				storageList.add(ExtStorageOld);
		}
		return storageList;
	}

	/**
	 * Precedence is EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, then an "ext_sd" folder under
	 * the primary storage. The last resort is the primary storage itself.
	 */
	public static String getExternalStorageOld() {
		String secondaryStorage = System.getenv("EXTERNAL_ALT_STORAGE");
		if (secondaryStorage != null) {
			return secondaryStorage;
		}

		secondaryStorage = System.getenv("EXTERNAL_STORAGE2");

		if (secondaryStorage != null) {
			return secondaryStorage;
		}

		String path = System.getenv("EXTERNAL_STORAGE");
		if (path == null) path = Environment.getExternalStorageDirectory().getPath();
		// The primary root comes from EXTERNAL_STORAGE, or from Environment when that variable is
		// unset.
		File f = new File(path + "/ext_sd");

		if (f.exists()) {
			return f.getPath();
		}
		return path;
	}

	/**
	 * Logs every candidate, then drops the primary external storage when other candidates exist,
	 * so a secondary card is preferred. Otherwise it returns the only entry.
	 */
	public static String getSDCardPath() {
		List<String> pathlist = getStoragePaths();
		for (String i : pathlist) Log.v("Touch Screen Benchmark", i);
		Log.v("Touch Screen Benchmark", "e:" + Environment.getExternalStorageDirectory().getPath());

		if (pathlist.size() > 1) {
			String path = Environment.getExternalStorageDirectory().getPath();
			pathlist.remove(path);
		}
		if (pathlist.size() > 0) {
			return pathlist.get(0);
		}
		return pathlist.get(1);
	}

	/**
	 * Matches by substring on each /proc/mounts line, so the path also matches any line that
	 * merely contains it, such as a longer path starting with it.
	 */
	public static boolean isMount(String Path) {
		boolean ret = false;
		Scanner s = null;
		try {
			File f = new File("/proc/mounts");
			s = new Scanner(new FileInputStream(f));
			String line;
			while (s.hasNextLine()) {
				line = s.nextLine();
				if (line.contains(Path)) {
					ret = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			if (s != null) s.close();
		}
		return ret;
	}

	/**
	 * Keeps only digits, dots and minus signs, then parses. "12.5 ms" gives 12.5, while "1.2.3"
	 * fails to parse and gives 0.0.
	 */
	public static double trimDouble(String in) {
		String out = "";
		for (int i = 0; i < in.length(); ++i) {
			if (isNumeric(in.charAt(i)) || in.charAt(i)=='.' || in.charAt(i)=='-') out += in.charAt(i);
		}
		return isDouble(out) ? Double.parseDouble(out) : 0.0;
	}

	/**
	 * Validity is decided by trying Double.parseDouble, so anything that method accepts counts as
	 * a double.
	 */
	public static final boolean isDouble(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static final boolean isNumeric(char c) {
		return Character.isDigit(c);
	}
	
	public static String[] arrayToString(ArrayList<String> in) {
		String[] out = new String[in.size()];
		for (int i=0;i<in.size();++i) out[i] = in.get(i).toString();
		return out;
	}
	
	public static CharSequence[] arrayToCharSequence(ArrayList<String> in) {
		CharSequence[] out = new CharSequence[in.size()];
		for (int i=0;i<in.size();++i) out[i] = in.get(i).toString();
		return out;
	}

	/**
	 * Auto-unboxing throws NullPointerException if the list holds a null element; the same holds
	 * for arrayTodouble.
	 */
	public static int[] arrayToInt(ArrayList<Integer> in) {
		int[] out = new int[in.size()];
		for (int i=0;i<in.size();++i) out[i] = in.get(i);
		return out;
	}
	public static double[] arrayTodouble(ArrayList<Double> in) {
		double[] out = new double[in.size()];
		for (int i=0;i<in.size();++i) out[i] = in.get(i);
		return out;
	}

	public static ArrayList<Integer> intToArray(int[] in) {
		ArrayList<Integer> out = new ArrayList<Integer>();
		for (int i=0;i<in.length;++i) out.add(in[i]);
		return out;
	}

	/**
	 * Puts the delimiter only between elements, so an empty list gives "" and a single element
	 * gives that element alone.
	 */
	public static String join(ArrayList<String> list, String delim) {
		StringBuffer buf = new StringBuffer();

		for (int i=0;i<list.size(); i++) {
			if (i != 0) buf.append(delim);
			buf.append(list.get(i));
		}
		return buf.toString();
	}

	public static String join(String[] list, String delim) {

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < list.length; i++) {
			if (i != 0) buf.append(delim);
			buf.append(list[i]);
		}

		return buf.toString();
	}
	
	
	static final String DEFAULT_DATE_FORMAT ="yyyy-MM-dd";

	/**
	 * Reads the user's system date-format setting and uses "yyyy-MM-dd" when it is unset (null).
	 */
	public static final String getDateFormatPattern( Context context ) {
		String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
		if (format == null) return DEFAULT_DATE_FORMAT;
		return format;
	}

	/**
	 * Each call builds a new SimpleDateFormat, so no formatter instance is shared between callers
	 * or threads.
	 */
	public static final SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat(DEFAULT_DATE_FORMAT);
	}

	public static final SimpleDateFormat getDateFormat( Context context ) {
		return new SimpleDateFormat(getDateFormatPattern(context));
	}
	public static String getFormatDate(Date date) {
		return getDateFormat().format(date);
	}

	public static String getFormatDate(Context context,Date date) {
		return getDateFormat(context).format(date);
	}

	public static String getFormatDate(String format, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * Divides the millisecond difference by 86,400,000 and truncates toward zero, so 47 hours
	 * gives 1. d1 earlier than d2 gives a negative count.
	 */
	public static int differenceDays(Date d1, Date d2) {
		return (int)((d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24));
	}
	/**
	 * Uses calendar fields only, so the day is ignored. Jan 2020 minus Dec 2019 gives 1*12 + (0 -
	 * 11) = 1.
	 */
	public static int differenceMonths(Date d1, Date d2) {
		return (d1.getYear() - d2.getYear()) * 12 + (d1.getMonth() - d2.getMonth());
	}

	public static String getString(Context c, int id) {
		return c.getResources().getString(id);
	}
	
	/**
	 * getIdentifier returns 0 when no resource of that name and kind exists in the app's package.
	 */
	public static int getID(Context c, String name) {
		return c.getResources().getIdentifier(name, "id", c.getPackageName());
	}

	public static int getID(Context c,String kind, String name) {
		return c.getResources().getIdentifier(name, kind, c.getPackageName());
	}
	/**
	 * Multiplies by the display density and truncates. At density 2.0, 16 dp gives 32 px.
	 */
	public static int getDpToPx(Resources sResources ,float dp) {
		final float scale = sResources.getDisplayMetrics().density;
		return (int) (dp * scale);
	}
	public static int getPxToDp(Resources sResources ,int pixel) {
		final float scale = sResources.getDisplayMetrics().density;
		return (int) (pixel / scale);
	}
	/**
	 * scaledDensity also carries the user's font-size setting, so sp results change with it,
	 * unlike the dp methods.
	 */
	public static int getSpToPx(Resources sResources ,float sp) {
		final float scale = sResources.getDisplayMetrics().scaledDensity;
		return (int) (sp * scale);
	}
	public static int getPxToSp(Resources sResources ,int pixel) {
		final float scale = sResources.getDisplayMetrics().scaledDensity;
		return (int) (pixel / scale);
	}

	/**
	 * Lazy-load pattern: a non-null bitmap is returned as is, so the resource is decoded only when
	 * the caller's cached bitmap is still null.
	 */
	public static Bitmap getImage(Resources sResources ,int imgid , Bitmap bitmap ) {
		if ( bitmap == null ) {
			return BitmapFactory.decodeResource(sResources, imgid);
		}
		return bitmap;
	}

	/**
	 * Scaling happens only on a fresh decode; a bitmap that is passed in comes back at its current
	 * size.
	 */
	public static Bitmap getImage(Resources sResources ,int imgid , Bitmap bitmap ,int dpx , int dpy) {
		if ( bitmap == null ) {
			Bitmap img = BitmapFactory.decodeResource(sResources, imgid);
			return Bitmap.createScaledBitmap(img, dpx, dpy, true);
		}
		return bitmap;
	}

	public static Rect getRect( Bitmap buff ) {
		return new Rect(0, 0, buff.getWidth(), buff.getHeight());
	}

	/**
	 * Cheap bounding-box rejection first, then any edge crossing, then a vertex of one polygon
	 * inside the other. The last check covers one polygon lying wholly inside the other with no
	 * crossing edges.
	 */
	public static boolean isHitPolygon(ArrayList<Plot> cor1 , ArrayList<Plot> cor2 ) {
		Rect rect1 = getBBox(cor1);
		Rect rect2 = getBBox(cor2);
		if( rect2.left > rect1.right || rect1.left > rect2.right) {
			return false;
		}
		if( rect2.top > rect1.bottom || rect1.top > rect2.bottom) {
			return false;
		}

		// The loops run to size-1 because consecutive points form the edges; a closed ring (last
		// point equal to first) is needed for the closing edge to be tested.
		for ( int i = 0; i < cor1.size() - 1 ; i++ ) {
			for ( int j = 0; j < cor2.size() - 1 ; j++ ) {
				if ( isCrossLine(cor1.get(i), cor1.get(i+1) , cor2.get(j), cor2.get(j+1))) {
					return true;
				}
			}
		}

		for ( int i = 0; i < cor1.size() - 1 ; i++ ) {
			if (isContainsPolygon(cor1.get(i) , cor2)) return true;
		}

		for ( int i = 0; i < cor2.size() - 1 ; i++ ) {
			if (isContainsPolygon(cor2.get(i) , cor1)) return true;
		}

		return false;
	}

	/**
	 * Segment-versus-segment test on integer coordinates. Touching, including at an endpoint,
	 * counts as crossing.
	 */
	public static boolean isCrossLine(Plot aGPlot,Plot aGPlot2 ,Plot pGPlot,Plot pGPlot2)
	{
		Plot aMinGPlot = new Plot((aGPlot.x < aGPlot2.x ? aGPlot.x : aGPlot2.x) ,
				(aGPlot.y < aGPlot2.y ? aGPlot.y : aGPlot2.y));
		Plot aMaxGPlot = new Plot((aGPlot.x > aGPlot2.x ? aGPlot.x : aGPlot2.x) ,
				(aGPlot.y > aGPlot2.y ? aGPlot.y : aGPlot2.y));
		Plot pMinGPlot = new Plot((pGPlot.x < pGPlot2.x ? pGPlot.x : pGPlot2.x) ,
				(pGPlot.y < pGPlot2.y ? pGPlot.y : pGPlot2.y));
		Plot pMaxGPlot = new Plot((pGPlot.x > pGPlot2.x ? pGPlot.x : pGPlot2.x) ,
				(pGPlot.y > pGPlot2.y ? pGPlot.y : pGPlot2.y));


		// Segments whose bounding boxes do not overlap cannot meet, so this rejects most pairs
		// before any cross products.
		if( pMaxGPlot.x >= aMinGPlot.x  && aMaxGPlot.x >= pMinGPlot.x  &&
			pMaxGPlot.y >= aMinGPlot.y  && aMaxGPlot.y >= pMinGPlot.y ){

			// cross product of the second segment's end points seen from aGPlot
			int cross = (pGPlot.x - aGPlot.x) * (pGPlot2.y - aGPlot.y) - (pGPlot.y - aGPlot.y) * (pGPlot2.x - aGPlot.x);

			// The sign of cross gives the orientation of the second segment as seen from aGPlot.
			// SS1 and SS2 must share that sign, so the direction toward aGPlot2 lies between the
			// directions to pGPlot and pGPlot2. The quotient of their sum by cross then reaches 1
			// only if aGPlot2 is on or past the line through pGPlot and pGPlot2.
			if( cross < 0){

				int SS1 =(pGPlot2.y - aGPlot.y) *(aGPlot2.x - aGPlot.x) -(pGPlot2.x - aGPlot.x) *(aGPlot2.y - aGPlot.y);

				int SS2 =(pGPlot.x - aGPlot.x) *(aGPlot2.y - aGPlot.y) -(pGPlot.y - aGPlot.y) *(aGPlot2.x - aGPlot.x);

				// Worked case: a=(0,0), a2=(2,2), p=(2,0), p2=(0,2) take the positive branch, with
				// cross=4, SS1=4 and SS2=4. Since (4+4)/4 = 2 is not below 1, they cross at (1,1).
				if(SS1 > 0 || SS2 > 0 || (SS1 + SS2) / cross < 1){
					return false;
				}
				return true;
			}
			if( cross > 0){
				int SS1 =(pGPlot2.y - aGPlot.y) *(aGPlot2.x - aGPlot.x) -(pGPlot2.x - aGPlot.x) *(aGPlot2.y - aGPlot.y);
				int SS2 =(pGPlot.x - aGPlot.x) *(aGPlot2.y - aGPlot.y) -(pGPlot.y - aGPlot.y) *(aGPlot2.x - aGPlot.x);

				if(SS1 < 0 || SS2 < 0 || (SS1 + SS2) / cross < 1){
					return false;
				}
				return true;
			}

			// collinear segments
			int SS1 = (pGPlot.x - aGPlot.x) * (pGPlot2.x - aGPlot.x) + (pGPlot.y - aGPlot.y) * (pGPlot2.y - aGPlot.y);
			int SS2 = (pGPlot.x - aGPlot2.x) * (pGPlot2.x - aGPlot2.x) + (pGPlot.y - aGPlot2.y) * (pGPlot2.y - aGPlot2.y);
			int SS3 = (aGPlot.x - pGPlot.x) * (aGPlot2.x - pGPlot.x) + (aGPlot.y - pGPlot.y) * (aGPlot2.y - pGPlot.y);

			// Collinear case: each dot product is positive when its point sits outside the other
			// segment's span. Only all three being outside means no shared point.
			if(SS1 > 0 && SS2 > 0 && SS3 > 0) return false;
			return true;
		} else return false;
	}

	/**
	 * Parametric intersection: ua runs from aGPlot to aGPlot2 and ub from pGPlot2 back to pGPlot,
	 * both over [0,1]. Parallel segments make denom zero, so ua and ub become infinite or NaN,
	 * fail the range test and the result is null.
	 */
	public static Plot getLineVSLine(Plot aGPlot,Plot aGPlot2 ,Plot pGPlot,Plot pGPlot2) {
		double numA = (pGPlot2.y - pGPlot.y) * (pGPlot2.x - aGPlot.x) - (pGPlot2.x - pGPlot.x) * (pGPlot2.y - aGPlot.y);
		double numB = (aGPlot2.x - aGPlot.x) * (pGPlot2.y - aGPlot.y) - (aGPlot2.y - aGPlot.y) * (pGPlot2.x - aGPlot.x);
		double denom = (aGPlot2.x - aGPlot.x) * (pGPlot2.y - pGPlot.y) - (aGPlot2.y - aGPlot.y) * (pGPlot2.x - pGPlot.x);

		double ua = numA / denom;
		double ub = numB / denom;

		Plot nGPlot = null;
		// Both parameters inside [0,1] means the point lies on both segments. z is interpolated
		// along the first segment with the same ua.
		if ( ua >= 0.0 && ua <= 1.0 && ub >= 0.0 && ub <= 1.0 ) {

			nGPlot = new Plot();
			nGPlot.x = (int)(aGPlot.x + (aGPlot2.x - aGPlot.x) * ua);
			nGPlot.y = (int)(aGPlot.y + (aGPlot2.y - aGPlot.y) * ua);
			nGPlot.z = (int)(aGPlot.z + ua * (aGPlot2.z - aGPlot.z));
		}
		return nGPlot;
	}

	/**
	 * Intersects the two infinite lines using slopes, with a vertical line's slope set to 0 and
	 * the crossing then taken at that line's x.
	 */
	public static Plot getELineVSELine(Plot aGPlot,Plot aGPlot2 ,Plot pGPlot,Plot pGPlot2) {
		double m1;
		if ((aGPlot2.x - aGPlot.x) == 0)
			m1 = 0;
		else
			m1 = (double) (aGPlot2.y - aGPlot.y) / (aGPlot2.x - aGPlot.x);
		double y_ic_1 = 0;
		double m2;
		if ((pGPlot2.x - pGPlot.x) == 0)
			m2 = 0;
		else
			m2 = (double) (pGPlot2.y - pGPlot.y) / (pGPlot2.x - pGPlot.x);
		Plot nGPlot = null;
		// Setting m1(x - ax) + ay equal to m2(x - px) + py and solving for x gives the numerator
		// below over m1 - m2. y then comes from the first line's equation, or from the second's
		// when the first is vertical.
		if (m1 != m2)
		{
			double nx = (aGPlot.x * m1 - aGPlot.y - pGPlot.x * m2 + pGPlot.y) / (m1 - m2);
			if ((aGPlot2.x - aGPlot.x) == 0) nx = aGPlot.x;
			if ((pGPlot2.x - pGPlot.x) == 0) nx = pGPlot.x;
			double ny = aGPlot.y + y_ic_1 ;
			if ( (aGPlot2.x - aGPlot.x) != 0 && (nx - aGPlot.x) != 0)
				ny = aGPlot.y + m1 * (nx - aGPlot.x) + y_ic_1;
			else if ((aGPlot2.x - aGPlot.x) == 0)
				ny = pGPlot.y + m2 * (nx - pGPlot.x);
			nGPlot = new Plot((int)nx, (int)ny);
		} else
		{
			// Equal slopes are resolved only for a horizontal first line against a vertical second
			// one, or the reverse. Any other equal-slope pair returns null.
			if ((aGPlot2.y - aGPlot.y) == 0 && (pGPlot2.x - pGPlot.x) == 0 )
			{
				nGPlot = new Plot(pGPlot.x, aGPlot.y);
			} else if (
					(aGPlot2.x - aGPlot.x) == 0 && (pGPlot2.y - pGPlot.y) == 0 ) {
				nGPlot = new Plot(aGPlot.x, pGPlot.y);
			}
		}
		return nGPlot;
	}

	/**
	 * Tests the segment against each of the four rectangle edges. A segment lying wholly inside
	 * the rectangle touches no edge and gives false.
	 */
	public static boolean isLineCrossRect(Plot aGPlot,Plot aGPlot2 ,Rect ch ) {
		if (isCrossLine(aGPlot, aGPlot2,new Plot(ch.left, ch.top), (new Plot(ch.right, ch.top)))) return true;
		if (isCrossLine(aGPlot, aGPlot2,new Plot(ch.right, ch.top), (new Plot(ch.right, ch.bottom)))) return true;
		if (isCrossLine(aGPlot, aGPlot2,new Plot(ch.right, ch.bottom), (new Plot(ch.left, ch.bottom)))) return true;
		if (isCrossLine(aGPlot, aGPlot2,new Plot(ch.left, ch.bottom), (new Plot(ch.left, ch.top)))) return true;
		return false;
	}


	/**
	 * Even-odd rule: counts polygon edges crossed by a ray running right from the point, and an
	 * odd count means inside. The bounding-box checks return early for points clearly outside.
	 */
	public static boolean isContainsPolygon(Plot Pg, ArrayList<Plot> Plotlist) {
		Rect BBox=getBBox(Plotlist);

		if (Pg.x < BBox.left) return false;
		if (Pg.y < BBox.top) return false;
		if (Pg.x > BBox.right) return false;
		if (Pg.y > BBox.bottom) return false;

		int x = Plotlist.get(0).x;
		int y = Plotlist.get(0).y;

		// even-odd test: count the polygon edges lying to the right of the point
		int crossings = 0;
		int sub = Plotlist.size();
		// Walks indices from last to first while (x, y) holds the previous vertex. The first edge
		// tested therefore joins the last point back to the first.
		while (sub > 0) {
			sub--;
			int x1 = Plotlist.get(sub).x;
			int y1 = Plotlist.get(sub).y;

			// Horizontal edges never cross a horizontal ray, so they are skipped.
			if (y1 != y) {
				int minX = x1 < x ? x1 : x;
				int maxX = x1 < x ? x : x1;
				if (Pg.x < maxX) {
					if (y1 < y) {
						// The half-open y range counts a vertex shared by two edges only once.
						// Below, the point counts if it is left of both ends, or left of the edge
						// at its own height.
						if (Pg.y >= y1 && Pg.y < y) {
							if (Pg.x < minX)
								crossings++;
							else if ((double)(Pg.x - x1) < (double)(Pg.y - y1) / (y - y1) * (x - x1))
								crossings++;
						}
					} else {
						if (Pg.y >= y && Pg.y < y1) {
							if (Pg.x < minX)
								crossings++;
							else if ((double)(Pg.x - x) < (double)(Pg.y - y) / (y - y1) * (x - x1))
								crossings++;
						}
					}
				}
			}
			x = x1;
			y = y1;
		}

		// Example: the square (0,0),(4,0),(4,4),(0,4) with point (2,2) finds one crossing, on the
		// right edge, so the point is inside.
		return crossings % 2 == 1;
	}


	/**
	 * Grows a rectangle from the first point to cover every point, and edges sit exactly on the
	 * extreme coordinates. An empty list gives Rect() with all sides 0.
	 */
	public static Rect getBBox(ArrayList<Plot> cor) {
		Rect retRect = new Rect();

		if (cor.size() > 0) {
			Plot tPlot;
			retRect = new Rect(cor.get(0).x, cor.get(0).y,
					cor.get(0).x, cor.get(0).y);

			for (int i = 1; i < cor.size(); i++) {
				tPlot = cor.get(i);
				if (retRect.left > tPlot.x) retRect.left = tPlot.x;
				if (retRect.top > tPlot.y) retRect.top = tPlot.y;
				if (retRect.right < tPlot.x) retRect.right = tPlot.x;
				if (retRect.bottom < tPlot.y) retRect.bottom = tPlot.y;
			}
		}


		return retRect;
	}

	/**
	 * Builds a closed 5-point ring around the segment at distance wlan on each side, stepping each
	 * end inward by wlan and rotating that step a quarter-turn. For a=(0,0), a2=(10,0), wlan=2:
	 * (0,2),(10,2),(10,-2),(0,-2),(0,2). A zero-length segment collapses every corner onto the
	 * points.
	 */
	public static ArrayList<Plot> getLineBandBox(Plot aGPlot,Plot aGPlot2 ,int wlan) {
		ArrayList<Plot> out = new ArrayList<Plot>();

		int Kx=getDistancePtoP(aGPlot, aGPlot2);

		Plot LETA = Kx == 0 ? aGPlot.copy() : new Plot(aGPlot.x + (aGPlot2.x - aGPlot.x) * wlan / Kx,
												aGPlot.y + (aGPlot2.y - aGPlot.y) * wlan / Kx);
		Plot LETB = Kx == 0 ? aGPlot2.copy() : new Plot(aGPlot2.x - (aGPlot2.x - aGPlot.x) * wlan / Kx,
												 aGPlot2.y - (aGPlot2.y - aGPlot.y) * wlan / Kx);

		out.add(rotate90(  90, aGPlot, LETA ));
		out.add(rotate90( -90, aGPlot2, LETB ));

		out.add(rotate90(  90, aGPlot2, LETB ));
		out.add(rotate90( -90, aGPlot, LETA ));

		out.add(rotate90( 90, aGPlot, LETA ));

		return out;
	}

	
	/**
	 * Euclidean distance truncated to int, so (0,0) to (3,4) gives 5 and (0,0) to (1,1) gives 1.
	 */
	public static int getDistancePtoP(Plot p1, Plot p2) {

		int x1 = p1.x;
		int y1 = p1.y;
		int x2 = p2.x;
		int y2 = p2.y;


		return (int)Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	/**
	 * Takes both x coordinates first, then both y coordinates, as its callers pass them.
	 */
	public static int getDistancePtoP(int x1 , int x2 , int y1, int y2) {
		return (int)Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	public static int getDistancePtoL(Plot p, Plot l1, Plot l2) {
		return getDistancePtoL(p.x, p.y, l1.x, l1.y, l2.x, l2.y);
	}

	/**
	 * Projects the point onto the segment, then clamps the parameter to [0,1], so the distance is
	 * to the nearest point of the segment and not of the infinite line.
	 */
	public static int getDistancePtoL(int px , int py , int x1, int y1, int x2, int y2) {
		int Xfx = x2 - x1;
		int Xfy = y2 - y1;
		float squareSum = (float)(Math.pow(Xfx,2) + Math.pow(Xfy,2));
		int toStartX = x1 - px;
		int toStartY = y1 - py;
		float dot = (toStartX * Xfx) + (toStartY * Xfy);


		float t ;
		if(squareSum != 0){
			t = - dot / squareSum;
		}
		else{
			t = 0;
		}
		// Example: segment (0,0)-(10,0). Point (5,5) projects to t=0.5 and foot (5,0), so distance
		// 5. Point (15,0) gives t=1.5, clamped to 1, foot (10,0), so distance 5.
		if(t < 0){
			t = 0;
		}
		if(t > 1){
			t = 1;
		}
		int X0 = x1 + (int)(t * Xfx);
		int Y0 = y1 + (int)(t * Xfy);

		return (int)Math.sqrt(   Math.pow((px - X0), 2) + Math.pow((py - Y0), 2));
	}

	/**
	 * Returns the length of the chord the line through the two points cuts from the circle,
	 * truncated to int. The line is written as a·x + b·y + c = 0 and the chord is centred on the
	 * foot of the perpendicular from the centre. A line that misses or only touches the circle
	 * leaves PlinRs at 0, so the result is 0.
	 */
	public static int getDistanceCrsC(Plot aCPlot , Plot bCPlot , Plot Cti ,int radius ) {
		double PlinRs = 0;
		double a = (aCPlot.y - bCPlot.y);
		double b = (bCPlot.x - aCPlot.x);
		double c = (aCPlot.x * bCPlot.y - bCPlot.x * aCPlot.y);
		double d = (a * a + b * b);
		double R = (a * Cti.x + b * Cti.y + c);
		double S = d * radius * radius - R * R;
		if (S > 0)
			PlinRs = Math.sqrt(S);
		double xj0 = Cti.x - (a / d) * R;
		double yj0 = Cti.y - (b / d) * R;

		// Example: line through (0,0) and (10,0), centre (5,3), radius 5. Then d=100, R=30,
		// S=1600, PlinRs=40 and the foot is (5,0), so the ends are (9,0) and (1,0) and the chord
		// is 8.
		double px1 = xj0 + (b / d) * PlinRs;
		double py1 = yj0 - (a / d) * PlinRs;
		double px2 = xj0 - (b / d) * PlinRs;
		double py2 = yj0 + (a / d) * PlinRs;


		return getDistancePtoP(new Plot((int)px1, (int)py1), new Plot((int)px2, (int)py2));
	}


	/**
	 * Foot of the perpendicular onto the infinite line, with no clamping, so the foot can lie
	 * beyond either end. z is always 0, and identical line points give aGPlot2 back.
	 */
	public static Plot getPlotPtoL(Plot kans, Plot aGPlot2,Plot pGPlot2) {
		int Kv2x = pGPlot2.x - aGPlot2.x;
		int Kv2y = pGPlot2.y - aGPlot2.y;

		float Kem = (float)(Math.pow(Kv2x,2) + Math.pow(Kv2y,2));
		float Keai = (aGPlot2.x - kans.x) * Kv2x + (aGPlot2.y - kans.y) * Kv2y;
		float t = 0;
		if (Kem != 0) t = -Keai / Kem;
		return new Plot(aGPlot2.x + (int)(Kv2x * t), aGPlot2.y + (int)(Kv2y * t), 0);
	}

	/**
	 * per is a percentage along the segment with integer truncation. per=50 between (0,0,0) and
	 * (10,20,0) gives (5,10,0), and values outside 0..100 extrapolate.
	 */
	public static Plot getPlotInLine(int per , Plot aGPlot2,Plot pGPlot2) {
		return new Plot(aGPlot2.x + (pGPlot2.x - aGPlot2.x) * per / 100,
				aGPlot2.y + (pGPlot2.y - aGPlot2.y) * per / 100,
				aGPlot2.z + (pGPlot2.z - aGPlot2.z) * per / 100);
	}

	/**
	 * Shoelace sum over consecutive pairs with no wrap to the start, so the ring must repeat its
	 * first point. (0,0),(2,0),(2,2),(0,2),(0,0) gives 8 * 0.5 = 4.
	 */
	public static float getArea(ArrayList<Plot> Plotlist){
		float Bsx = 0;
		int q;
		int IOSize=Plotlist.size();
		for(q=0 ;q<IOSize-1;q++){
			Bsx += Plotlist.get(q).x * Plotlist.get(q+1).y - Plotlist.get(q+1).x * Plotlist.get(q).y;
		}
		Bsx *= 0.5;
		return Math.abs(Bsx);
	}

	/**
	 * Averages the first size-1 points with integer division, leaving out the last, so a closed
	 * ring counts each vertex once.
	 */
	public static Plot getGravityCener(ArrayList<Plot> Plotlist) {
		int movU = 0;
		int movV = 0;
		int size = Plotlist.size();
		for(int i=0;i<size-1;++i){

			movU += Plotlist.get(i).x;
			movV += Plotlist.get(i).y;
		}

		int Bx = movU / (size-1);
		int By = movV / (size-1);
		return new Plot( Bx, By );
 	}

	/**
	 * Standard rotation about the base point, rounded to ints. On a y-down canvas a positive angle
	 * turns clockwise on screen, and 90 degrees takes (1,0) about (0,0) to (0,1).
	 */
	public static Plot rotate(double rotateDegree, Plot base, Plot point) {
		double center_x = base.x;
		double center_y = base.y;

		double rotateRad  = Math.toRadians(rotateDegree);
		double rotatex = (Math.cos(rotateRad) * (point.x - center_x)) -
						 (Math.sin(rotateRad) * (point.y - center_y));
		double rotatey = (Math.sin(rotateRad) * (point.x - center_x)) +
						 (Math.cos(rotateRad) * (point.y - center_y));
		Plot out = new Plot((int)Math.round(rotatex), (int)Math.round(rotatey));
		out.x += center_x;
		out.y += center_y;
		return out;
	}

	/**
	 * Exact integer quarter-turn with no trig: any value of 0 or above acts like rotate(90, ...),
	 * and any negative value acts like rotate(-90, ...).
	 */
	public static Plot rotate90( int rotateDegree,Plot base,Plot point){
		int diff_x = point.x -base.x;
		int diff_y = point.y -base.y;

		Plot out;
		if ( rotateDegree>=0 ) out = new Plot(-diff_y,diff_x);
		else out = new Plot(diff_y,-diff_x);
		out.x += base.x;
		out.y += base.y;
		return out;
	}

	public static float getDegrees(Plot BPOT, Plot CPOT) {
		return getDegrees( BPOT.x, BPOT.y, CPOT.x, CPOT.y);
	}

	public static float getDegrees(float base_x, float base_y, float pt1_x, float pt1_y) {
		float diff_x = pt1_x - base_x;
		float diff_y = pt1_y - base_y;

		float theta = 0;
		try {
			theta = (float)Math.atan2(diff_y, diff_x);
			// atan2 returns NaN only for NaN input; that case becomes 90. Otherwise the angle is
			// in degrees within -180..180.
			if (Float.isNaN(theta)) {
				theta = 90;
			} else {
				theta = (float)Math.toDegrees(theta);
			}
		} catch (Exception e) {}
		return theta;
	}

	
	public static float getRadians(Plot base, Plot point) {
		return getRadians( base.x,  base.y, point.x, point.y);
	}

	/**
	 * Same calculation as getDegrees but left in radians, with NaN mapped to pi/2.
	 */
	public static float getRadians(float base_x, float base_y, float pt1_x, float pt1_y){
		float diff_x = pt1_x - base_x;
		float diff_y = pt1_y - base_y;

		float theta = 0;
		try {
			theta = (float)Math.atan2(diff_y, diff_x);
			if (Float.isNaN(theta)) theta = (float)Math.toRadians(90) ;
		} catch (Exception e) {}
		return theta;
	}

	/**
	 * Cosine of the angle between the two vectors taken from the origin, so (1,0,0) and (0,1,0)
	 * give 0. A zero vector divides by zero and yields NaN.
	 */
	public static float getInnerProduct(Plot p0 , Plot p1) {
		double np_a0 = Math.sqrt(p0.x * p0.x + p0.y * p0.y + p0.z * p0.z);
		double np_a1 = Math.sqrt(p1.x * p1.x + p1.y * p1.y + p1.z * p1.z);

		return (float)((p0.x / np_a0) * (p1.x / np_a1) + (p0.y / np_a0) * (p1.y / np_a1) + (p0.z / np_a0) * (p1.z / np_a1));

	}

	public static void drawLine(Canvas canvas , Paint paint  , Plot p1 , Plot p2) {
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
	}

	/**
	 * Mirrors the point across the plane through the origin perpendicular to the vector, p - 2(p·v
	 * / v·v)v.
	 * p=(3,4,0) with v=(0,1,0) gives (3,-4,0).
	 */
	public static Plot getReflect(Plot point, Plot vector) {
		double A = -(double) (vector.x * point.x + vector.y * point.y + vector.z * point.z)
		/ (vector.x * vector.x + vector.y * vector.y + vector.z * vector.z);
		A *= 2.0;
		return new Plot((int)(point.x + vector.x * A), (int)(point.y + vector.y * A), (int)(point.z + vector.z * A));
	}
	

	/**
	 * Creates a banner AdView inside the LinearLayout found by layout_id and returns it, so the
	 * caller can drive its lifecycle or load it later.
	 */
	public static AdView SetAdView(Activity activity, int layout_id, String Ad, boolean reload) {
		LinearLayout ad_layout = (LinearLayout) activity.findViewById(layout_id);
		AdView adview = new AdView(activity);

        adview.setAdUnitId(Ad);
		adview.setAdSize(AdSize.BANNER);
		ad_layout.addView(adview);

		// With reload false the view is attached but no request is sent.
		if (reload) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adview.loadAd(adRequest);
		}
		return adview;
	}


	/**
	 * Divides nanoseconds by one million, so 1,500,000 gives 1.5 ms.
	 */
	public static float NanoToMill ( long NanoTime ) {
		return (float)NanoTime / 1000000.0f;
	}
	
	/**
	 * Folds the difference into -180 to 180, the short turn. first=10, second=350 gives 340, then
	 * -20.
	 */
	public static float getDegreesDiff( float first, float second ) {
		float diff = ( second - first ) % 360;
		return diff > 180 ? diff - 360 : diff < -180 ? diff + 360 : diff;
	}
	
	
}
