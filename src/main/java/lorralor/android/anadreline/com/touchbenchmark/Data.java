/*
 * Stores and reads the benchmark's ranking rows in the SQLite database that Database opens. Each
 * public method opens its own Database helper and closes it before returning, so callers need no
 * setup or call order. AddScore copies the latest results held in Global into the tables, clearing
 * every "new" flag first. GetScore reads them back as Score objects for one mode. For the total
 * mode it rebuilds each entry from the three part tables through the ids stored with it.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class Data {
	/**
	 * Used as the log tag here and by Database.
	 */
	public static final String TITLE = "Touch Screen Benchmark";
	public static final int Version = 8;

	// ランキングスコア
	public static ArrayList<Score> GetScore(Context context,int _mode) {
		ArrayList<Score> score = new ArrayList<Score>();

		Database db = new Database(context);
		try {
			SQLiteDatabase dbRead = db.getReadableDatabase();
			String sSQL = "";
			switch(_mode) {
			case Bench.MODE_TOTAL:	// トータルスコア
				sSQL = "SELECT * FROM TotalScore";
				break;
			case Bench.MODE_SENSITIVITY:	// シングルスコア
				sSQL = "SELECT * FROM ScoreS";
				break;
			case Bench.MODE_RESPONSE:	// レスポンススコア
				sSQL = "SELECT * FROM ScoreR";
				break;
			case Bench.MODE_PRECISION:	// プッシュ＆ホールドスコア
				sSQL = "SELECT * FROM ScoreP";
				break;
			}
			// Ordering by isnew first puts the row flagged new at the top even if its score is
			// low, so it survives the 51-row limit. For example, with 60 rows and the new one
			// scoring worst, the query returns it plus the 50 best.
			Cursor cur = dbRead.rawQuery(sSQL + " ORDER BY isnew DESC,score DESC LIMIT 51", null);	// isnewも優先する
			// An empty table skips the loop, leaving an empty list.
			if (cur.moveToFirst()) {
				boolean GetData = false;
				// Reads the current row, then advances; the loop ends when moveToNext finds no
				// further row.
				while (!GetData) {
					Score obj = new Score(_mode);
					switch(_mode) {
					case Bench.MODE_TOTAL:	// トータルスコア
						Cursor cur2;
						// A total row holds only the ids of its three part rows, so each part is
						// fetched by id. If a part row is missing, that part of obj is simply left
						// unset.
						cur2 = dbRead.rawQuery("SELECT * FROM ScoreS WHERE id = " + cur.getInt(cur.getColumnIndex("s_id")), null);
						if (cur2.moveToFirst()) {
							obj.SetData(Bench.MODE_SENSITIVITY,cur2);
						}
						cur2.close();
						cur2 = dbRead.rawQuery("SELECT * FROM ScoreR WHERE id = " + cur.getInt(cur.getColumnIndex("r_id")), null);
						if (cur2.moveToFirst()) {
							obj.SetData(Bench.MODE_RESPONSE,cur2);
						}
						cur2.close();
						cur2 = dbRead.rawQuery("SELECT * FROM ScoreP WHERE id = " + cur.getInt(cur.getColumnIndex("p_id")), null);
						if (cur2.moveToFirst()) {
							obj.SetData(Bench.MODE_PRECISION,cur2);
						}
						cur2.close();
						break;
					case Bench.MODE_SENSITIVITY:	// シングルスコア
					case Bench.MODE_RESPONSE:	// レスポンススコア
					case Bench.MODE_PRECISION:	// プッシュ＆ホールドスコア
						obj.SetData(_mode,cur);
						break;
					}
					score.add(obj);

					if (!cur.moveToNext()) {
						GetData = true;
					}
				}
			}
			cur.close();
			Log.v(TITLE, "GetScore");
		} catch (SQLiteException e) {
			Log.v(TITLE, "GetScore:"+e.toString());
		}
		db.close();

		// The SQL order only picks which rows are read; Collections.sort applies Score's own
		// ordering to the final list.
		Collections.sort(score);	// ここで並べなおす

		return score;
	}

	// データ全削除
	public static void DeleteData(Context context) {
		Database db = new Database(context);
		SQLiteDatabase dbWrite = db.getWritableDatabase();
		dbWrite.beginTransaction();
		try {
			dbWrite.execSQL("delete from ScoreS");
			dbWrite.execSQL("delete from ScoreR");
			dbWrite.execSQL("delete from ScoreP");
			dbWrite.execSQL("delete from TotalScore");
			dbWrite.setTransactionSuccessful();
			Log.v(TITLE, "DeleteData");
		} catch (SQLiteException e) {
			Log.v(TITLE, "DeleteData:"+e.toString());
		} finally {
			dbWrite.endTransaction();
		}
		dbWrite.close();
		db.close();
	}

	// Newクリア
	public static void ClearNew(Context context) {
		Database db = new Database(context);
		SQLiteDatabase dbWrite = db.getWritableDatabase();
		dbWrite.beginTransaction();
		try {
			dbWrite.execSQL("update TotalScore set isnew = 0 where isnew = 1");
			dbWrite.execSQL("update ScoreS set isnew = 0 where isnew = 1");
			dbWrite.execSQL("update ScoreR set isnew = 0 where isnew = 1");
			dbWrite.execSQL("update ScoreP set isnew = 0 where isnew = 1");
			dbWrite.setTransactionSuccessful();
			Log.v(TITLE, "ClearNew");
		} catch (SQLiteException e) {
			Log.v(TITLE, "ClearNew:"+e.toString());
		} finally {
			dbWrite.endTransaction();
		}
		dbWrite.close();
		db.close();
	}
	
	// 新しいデータを追加
	public static void AddScore(Context context,int _mode) {
		Log.v(TITLE, "AddScore:"+_mode);
		Date nDate = new Date();
		Database db = new Database(context);
		SQLiteDatabase dbWrite = db.getWritableDatabase();
		dbWrite.beginTransaction();
		try {
			// Old flags are cleared before the insert so that, after a commit, only the rows added
			// by this call carry isnew = 1.
			dbWrite.execSQL("update TotalScore set isnew = 0 where isnew = 1");
			dbWrite.execSQL("update ScoreS set isnew = 0 where isnew = 1");
			dbWrite.execSQL("update ScoreR set isnew = 0 where isnew = 1");
			dbWrite.execSQL("update ScoreP set isnew = 0 where isnew = 1");
			ContentValues values = new ContentValues();
			switch (_mode) {
			case Bench.MODE_SENSITIVITY:	// シングルスコア
				values.put("isnew", 1);
				values.put("score",Global.ResultS.Score);	// スコア
				values.put("totalpnt", Global.ResultS.TotalPoints);	// 総押下箇所
				values.put("rightpnt", Global.ResultS.RightPoints);	// 押下箇所(正答回数)
				values.put("ppi", Global.ResultS.Ppi);	// pixel per inch
				values.put("pps", Global.ResultS.Pps);	// 1秒間に押下した回数(正答+誤答)
				values.put("wavering", Global.ResultS.Wavering);	// 平均のブレ
				values.put("wrongpnt", Global.ResultS.WrongPoints);	// 押下箇所(誤答回数)
				values.put("noresponse", Global.ResultS.NoResponse);	// 平均反応速度
				values.put("phantomtap",Global.ResultS.PhantomTap);	// ファントムタップ発生回数
				values.put("interrupt",Global.ResultS.Interrupt);	// 中断回数
				values.put("model", Build.MODEL);	//  モデル名
				// Stored in whole seconds; for example, 12,345 ms becomes 12.
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("ScoreS", null, values);
				break;
			case Bench.MODE_RESPONSE:	// レスポンススコア
				values.put("isnew", 1);	
				values.put("score",Global.ResultR.Score);	// スコア
				values.put("success", Global.ResultR.TapSuccess);	// タップに成功した回数
				values.put("response",Global.ResultR.TapResponse);	// 平均レスポンス(ms)
				values.put("delay",Global.ResultR.DelayAverage);	// タッチからレスポンスまでの遅延
				values.put("phantomtap",Global.ResultR.PhantomTap);	// ファントムタップ発生回数
				values.put("model", Build.MODEL);	//  モデル名
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("ScoreR", null, values);
				break;
			case Bench.MODE_PRECISION:	// プッシュ＆ホールドスコア
				values.put("isnew", 1);				
				values.put("score",Global.ResultP.Score);	// スコア
				values.put("total", Global.ResultP.TotalMatching);	// 平均マッチング(%)
				values.put("min", Global.ResultP.MinMatching);	// 最低マッチング(%)
				values.put("max", Global.ResultP.MaxMatching);	// 最高マッチング(%)
				values.put("phantomtap",Global.ResultP.PhantomTap);	// ファントムタップ発生回数
				values.put("model", Build.MODEL);	//  モデル名
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("ScoreP", null, values);
				break;
			case Bench.MODE_TOTAL:	// トータルスコア
				int s_id = 0;
				int r_id = 0;
				int p_id = 0;

				// ScoreS
				values.put("isnew", 1);
				values.put("score",Global.ResultS.Score);	// スコア
				values.put("totalpnt", Global.ResultS.TotalPoints);	// 総押下箇所
				values.put("rightpnt", Global.ResultS.RightPoints);	// 押下箇所(正答回数)
				values.put("ppi", Global.ResultS.Ppi);	// pixel per inch
				values.put("pps", Global.ResultS.Pps);	// 1秒間に押下した回数(正答+誤答)
				values.put("wavering", Global.ResultS.Wavering);	// 平均のブレ
				values.put("wrongpnt", Global.ResultS.WrongPoints);	// 押下箇所(誤答回数)
				values.put("noresponse", Global.ResultS.NoResponse);	// 平均反応速度
				values.put("phantomtap",Global.ResultS.PhantomTap);	// ファントムタップ発生回数
				values.put("interrupt",Global.ResultS.Interrupt);	// 中断回数
				values.put("model", Build.MODEL);	//  モデル名
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("ScoreS", null, values);
				
				// Reads the id just assigned in ScoreS from sqlite_sequence on this same
				// connection, inside the transaction, so the insert is already visible.
				s_id = Database.LastInsertId(dbWrite,"ScoreS");
				
				// ScoreR
				values = new ContentValues();
				values.put("isnew", 1);	
				values.put("score",Global.ResultR.Score);	// スコア
				values.put("success", Global.ResultR.TapSuccess);	// タップに成功した回数
				values.put("response",Global.ResultR.TapResponse);	// 平均レスポンス(ms)
				values.put("delay",Global.ResultR.DelayAverage);	// タッチからレスポンスまでの遅延
				values.put("phantomtap",Global.ResultR.PhantomTap);	// ファントムタップ発生回数
				values.put("model", Build.MODEL);	//  モデル名
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("ScoreR", null, values);

				r_id = Database.LastInsertId(dbWrite,"ScoreR");
				
				// ScoreP
				values = new ContentValues();
				values.put("isnew", 1);				
				values.put("score",Global.ResultP.Score);	// スコア
				values.put("total", Global.ResultP.TotalMatching);	// 平均マッチング(%)
				values.put("min", Global.ResultP.MinMatching);	// 最低マッチング(%)
				values.put("max", Global.ResultP.MaxMatching);	// 最高マッチング(%)
				values.put("phantomtap",Global.ResultP.PhantomTap);	// ファントムタップ発生回数
				values.put("model", Build.MODEL);	//  モデル名
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("ScoreP", null, values);
				
				p_id = Database.LastInsertId(dbWrite,"ScoreP");

				// TotalScore
				values = new ContentValues();
				values.put("isnew", 1);
				// The total is the plain sum of the three parts; for example, 300 + 200 + 100 is
				// stored as 600.
				values.put("score",Global.ResultS.Score + Global.ResultR.Score + Global.ResultP.Score);
				// These ids link the total row to its parts; GetScore follows them to rebuild the
				// entry.
				values.put("s_id",s_id);	// ScoreS ID				
				values.put("r_id",r_id);	// ScoreR ID
				values.put("p_id",p_id);	// ScoreP ID
				values.put("model", Build.MODEL);	//  モデル名
				values.put("date", nDate.getTime()/1000);	//  日付
				values.put("operate", 1);
				values.put("memo", "");				
				dbWrite.insert("TotalScore", null, values);
				
				break;
			}			
			dbWrite.setTransactionSuccessful();
			Log.v(TITLE, "AddScore");
		} catch (SQLiteException e) {
			Log.v(TITLE, "AddScore:"+e.toString());
		} finally {
			dbWrite.endTransaction();
		}
		dbWrite.close();
		db.close();
	}
}
