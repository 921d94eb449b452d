package com.synebex.LorneFen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens namaaz.sqlite. Table daily holds one row per yyyy-MM-dd date with the five prayer states;
 * UpdatedTime holds the time of the user's last mark on the row as yyyy-MM-dd HH:mm:ss, which the
 * tracker writes with the mark, so a row that was only seeded or caught up has none. LoveQuotes
 * holds the favourite flags.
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
