/*
 * Opens the url_database SQLite file at schema version 1, creating one urls table whose rows get
 * an autoincrement id and a default insert timestamp.
 */
package app.urlcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UrlDatabaseHelper extends SQLiteOpenHelper {
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table and all its rows, then recreates it with the onCreate
        // schema.
        db.execSQL("DROP TABLE IF EXISTS urls");
        db.execSQL("CREATE TABLE urls (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, insert_time DATETIME DEFAULT CURRENT_TIMESTAMP)");
	}
	
	public UrlDatabaseHelper(Context context) {
        super(context, "url_database", null, 1);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE urls (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, insert_time DATETIME DEFAULT CURRENT_TIMESTAMP)");
	}

}
