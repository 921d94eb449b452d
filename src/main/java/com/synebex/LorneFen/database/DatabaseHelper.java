package com.synebex.LorneFen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens namaaz.sqlite. Table daily holds one row per yyyy-MM-dd date with the five prayer states;
 * UpdatedTime holds the time of the row's last change as yyyy-MM-dd HH:mm:ss, set by a trigger,
 * so a seeded row that never changed has none. LoveQuotes holds the favourite flags.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "namaaz.sqlite";
	private static final int DATABASE_VERSION = 1;

	/** The helper opened last, which closedatabase closes. */
	private static DatabaseHelper openHelper;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		openHelper = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE daily (date TEXT UNIQUE, FAJR TEXT, ZUHR TEXT, ASR TEXT, "
				+ "MAGHRIB TEXT, ISHA TEXT, ID TEXT, UpdatedTime TEXT)");
		db.execSQL("CREATE TRIGGER daily_updated AFTER UPDATE OF FAJR, ZUHR, ASR, MAGHRIB, ISHA ON daily "
				+ "BEGIN UPDATE daily SET UpdatedTime = datetime('now', 'localtime') "
				+ "WHERE rowid = NEW.rowid; END");
		db.execSQL("CREATE TABLE LoveQuotes (ID TEXT, isFav INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static synchronized void closedatabase() {
		if (openHelper != null) {
			openHelper.close();
			openHelper = null;
		}
	}
}
