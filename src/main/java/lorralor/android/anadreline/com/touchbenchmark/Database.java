/*
 * Opens the "Rank" SQLite database and builds its four tables on first use. TotalScore rows point
 * at one row in each of ScoreS, ScoreR and ScoreP by id. Every table has an AUTOINCREMENT id, so
 * SQLite records the last id issued in sqlite_sequence, and LastInsertId reads it there. The class
 * also holds two static converters between Bitmap and PNG bytes.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class Database extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;// データベースのバージョン
	private static final String DB_NAME = "Rank";// データベース名
	/**
	 * Kept from the constructor but not read by any code here.
	 */
	private Context context;

	// コンストラクタ
	public Database(Context context) {

		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	// データベースを生成する
	@Override
	public void onCreate(SQLiteDatabase db) {
		// トランザクション開始
		db.beginTransaction();
		try {
			
			// TotalScore
			StringBuilder createSQL = new StringBuilder();
			createSQL.append("CREATE TABLE TotalScore (");
			createSQL.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
			createSQL.append("isnew INTEGER,");
			createSQL.append("score INTEGER,");
			createSQL.append("s_id INTEGER,");
			createSQL.append("r_id INTEGER,");
			createSQL.append("p_id INTEGER,");
			createSQL.append("model TEXT,");
			createSQL.append("date INTEGER,");
			createSQL.append("operate INTEGER,");
			createSQL.append("memo TEXT");			
			createSQL.append(")");

			db.execSQL(createSQL.toString());
			Log.v(Data.TITLE, "CreateTable:TotalScore");
			
			// ScoreS
			createSQL = new StringBuilder();
			createSQL.append("CREATE TABLE ScoreS (");
			createSQL.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
			createSQL.append("isnew INTEGER,");
			createSQL.append("score INTEGER,");
			createSQL.append("totalpnt INTEGER,");
			createSQL.append("rightpnt INTEGER,");
			createSQL.append("ppi REAL,");
			createSQL.append("pps REAL,");
			createSQL.append("wavering REAL,");
			createSQL.append("wrongpnt INTEGER,");
			createSQL.append("noresponse REAL,");
			createSQL.append("phantomtap INTEGER,");
			createSQL.append("interrupt INTEGER,");
			createSQL.append("model TEXT,");
			createSQL.append("date INTEGER,");
			createSQL.append("operate INTEGER,");
			createSQL.append("memo TEXT");			
			createSQL.append(")");

			db.execSQL(createSQL.toString());
			Log.v(Data.TITLE, "CreateTable:ScoreS");

			// ScoreR
			createSQL = new StringBuilder();
			createSQL.append("CREATE TABLE ScoreR (");
			createSQL.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
			createSQL.append("isnew INTEGER,");
			createSQL.append("score INTEGER,");
			createSQL.append("success INTEGER,");
			createSQL.append("response REAL,");
			createSQL.append("delay REAL,");
			createSQL.append("phantomtap INTEGER,");
			createSQL.append("model TEXT,");
			createSQL.append("date INTEGER,");
			createSQL.append("operate INTEGER,");
			createSQL.append("memo TEXT");			
			createSQL.append(")");

			db.execSQL(createSQL.toString());
			Log.v(Data.TITLE, "CreateTable:ScoreR");
			
			// ScoreP
			createSQL = new StringBuilder();
			createSQL.append("CREATE TABLE ScoreP (");
			createSQL.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
			createSQL.append("isnew INTEGER,");
			createSQL.append("score INTEGER,");
			createSQL.append("total REAL,");
			createSQL.append("min REAL,");
			createSQL.append("max REAL,");
			createSQL.append("phantomtap INTEGER,");
			createSQL.append("model TEXT,");
			createSQL.append("date INTEGER,");
			createSQL.append("operate INTEGER,");
			createSQL.append("memo TEXT");			
			createSQL.append(")");

			db.execSQL(createSQL.toString());
			Log.v(Data.TITLE, "CreateTable:ScoreP");

			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.v(Data.TITLE, "DatabaseCreateError");
		} finally {
			db.endTransaction();
		}
	}

	// データベースを更新する
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Returns the seq value SQLite keeps for an AUTOINCREMENT table, the largest id issued so far,
	 * or 0 when the table has never had a row inserted. It reflects the most recent insert only if
	 * the caller inserted on the same db just before.
	 */
	public static int LastInsertId(SQLiteDatabase db,String sTable) {
		int nInsertID = 0;
        Cursor cCreate = db.query("sqlite_sequence", new String[] { "seq" }, "name = ?", new String[] { sTable }, null, null, null, null);
        if(cCreate.moveToFirst()){
        	nInsertID = cCreate.getInt(cCreate.getColumnIndex("seq"));
        }
        cCreate.close();
		return nInsertID;
	}

	/**
	 * Bitmap→BLOB
	 */
	public static synchronized byte[] getBitmapAsBlob(Bitmap bitmap) {
		ByteArrayOutputStream cOut = new ByteArrayOutputStream();
		// PNG is lossless, so the 100 quality hint does not change the output; a failed compress
		// returns null rather than partial bytes.
		if (bitmap.compress(Bitmap.CompressFormat.PNG, 100,cOut)) {
			return cOut.toByteArray();
		}
		return null;
	}

	/**
	 * BLOB→Bitmap
	 */
	public static synchronized Bitmap getBlobAsBitmap(byte[] blob) {
		// A null blob gives null; bytes that cannot be decoded also yield null from
		// decodeByteArray.
		if (blob != null) {
			return BitmapFactory.decodeByteArray(blob, 0, blob.length);
		}
		return null;
	}

}
