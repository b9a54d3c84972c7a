/*
 * Opens the app's Database helper on the Robolectric application and reads one table, closing the
 * helper before returning. only fails unless the table has exactly one row, then copies that row
 * into a ContentValues keyed by column name; count returns how many rows a table has.
 */
package lorralor.android.anadreline.com.touchbenchmark;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Reads what the app stored in its ranking database. */
final class Stored {
    private Stored() {
    }

    /** The one row of a table. */
    static ContentValues only(String table) {
        Database helper = new Database(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        // The table name is the failure message, so a failing check shows which table it was.
        assertEquals(table, 1, cursor.getCount());
        cursor.moveToFirst();
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, row);
        cursor.close();
        helper.close();
        return row;
    }

    /**
     * Returns the table's row count without reading any row.
     */
    static long count(String table) {
        Database helper = new Database(RuntimeEnvironment.getApplication());
        long rows = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
        helper.close();
        return rows;
    }
}
