/*
 * Stores and reads one row per calendar day in the SQLite table daily, which holds five prayer
 * timings under the columns FAJR, ZUHR, ASR, MAGHRIB and ISHA, keyed by a text date.
 * insertAllEntries seeds a year of zero-filled rows. After that, update overwrites the timings of
 * an existing date, while insert adds a fresh row, so update changes something only once a row for
 * that date exists. The readers either flatten each row into five per-prayer items or map it to
 * one object holding all timings and a parsed update time. Each method builds its own
 * DatabaseHelper and calls the static DatabaseHelper.closedatabase on its normal path;
 * deleteFavourite is the only one that works on a different table, LoveQuotes.
 */
package com.synebex.LorneFen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.dataobjects.JsonObjectDateData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All members are static, and each call builds a new DatabaseHelper from the Context it is given,
 * so the class keeps no mutable state between calls.
 */
public class DBOperation
{
	static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Reads the row of the given date. For a single matching row it returns five entries in
	 * the order ASR, FAJR, MAGHRIB, ZUHR, ISHA, which is not prayer-time order, and myDate is not
	 * set on them. Returns an empty list when no row has that date.
	 */
	public static List<ItemObjectDateData> getall(Context c, String date)
	{
		DatabaseHelper databaseHelper = null;
		ItemObjectDateData item = null;
		databaseHelper = new DatabaseHelper(c);
		System.out.println("in update" + date);
		item = new ItemObjectDateData();
		
			List<ItemObjectDateData> items = new ArrayList<ItemObjectDateData>();

		try
		{
			String sql = "select * from daily where date = ?";
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			// The date is bound as a parameter and compared for exact text equality, so it must be
			// written the way the rows were stored, such as the zero-padded year-month-day form
			// that insertAllEntries produces.
			Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(date) });
			cur.moveToNext();
			for (int i = 0; i < cur.getCount(); i++)
			{
				item.timings = cur.getString(cur.getColumnIndex("ASR"));
				
				item.namaaz_type = "ASR";
				items.add(item);
	
				
				
				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur.getColumnIndex("FAJR")));
				
				item.namaaz_type ="FAJR";
				items.add(item);
				
				Log.e("Fajr Value", items.get(i).namaaz_type+items.get(i).timings);
				
				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur.getColumnIndex("MAGHRIB")));
				
				item.namaaz_type ="MAGHRIB";
				items.add(item);
				
				item = new ItemObjectDateData();
				item.timings =(cur.getString(cur.getColumnIndex("ZUHR")));
				
				item.namaaz_type ="ZUHR";
				items.add(item);
				
				item = new ItemObjectDateData();
				item.timings =(cur.getString(cur.getColumnIndex("ISHA")));
				
				item.namaaz_type ="ISHA";
				items.add(item);
			}
			cur.close();
			DatabaseHelper.closedatabase();

		}
		catch (Exception e)
		{
			// Any failure is printed and the result becomes null rather than a list, so callers
			// have to handle null as well as an empty list.
			e.printStackTrace();
			items = null;

		}
		return items;
	}
	
	/**
	 * Returns five items per matching row, each stamped with that row's date, in the order ASR,
	 * FAJR, MAGHRIB, ZUHR, ISHA; a range covering three stored days yields 15 items.
	 */
	public static List<ItemObjectDateData> getdateBetweenDates(Context c, String startDate,String endDate)
	{
		DatabaseHelper databaseHelper = null;
		ItemObjectDateData item = null;
		databaseHelper = new DatabaseHelper(c);
		
		
			List<ItemObjectDateData> items = new ArrayList<ItemObjectDateData>();

		try
		{
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			// BETWEEN compares the date strings as text and includes both ends. This matches
			// calendar order only because dates are stored zero-padded: day 5 of January is stored
			// ending in "-01-05", so it sorts before "-01-10", whereas an unpadded "-01-5" would
			// sort after it.
			String sql = "SELECT * FROM daily WHERE date BETWEEN ? AND ?";
			Log.e("sql query", sql);
			Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(startDate), String.valueOf(endDate) });
			// The first moveToNext places the cursor on row one and the moveToNext at the end of
			// each pass advances it, so the loop visits each of the getCount rows once; with no
			// ORDER BY, rows come in whatever order SQLite returns them.
			cur.moveToNext();
			for (int i = 0; i < cur.getCount(); i++)
			{
				// A fresh object per prayer keeps the five list entries independent, so changing
				// one entry later does not alter the others.
				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur.getColumnIndex("ASR")));

				item.namaaz_type = "ASR";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur.getColumnIndex("FAJR")));
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				item.namaaz_type = "FAJR";
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur
						.getColumnIndex("MAGHRIB")));

				item.namaaz_type = "MAGHRIB";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur
						.getColumnIndex("ZUHR")));

				item.namaaz_type = "ZUHR";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur
						.getColumnIndex("ISHA")));

				item.namaaz_type = "ISHA";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);
				cur.moveToNext();
			}
			cur.close();
			DatabaseHelper.closedatabase();
			Log.e("Here I am Returning", "Here I am Returning");

		}
		catch (Exception e)
		{
			// On any exception the method returns null, not a partial list, even if some rows were
			// already read.
			e.printStackTrace();
			items = null;

		}
		return items;
	}
	
	
	/**
	 * Applies the same per-row flattening as getdateBetweenDates to the whole table; a full year
	 * seeded by insertAllEntries gives 365 rows and so 1825 items.
	 */
	public static List<ItemObjectDateData> getdataall(Context c)
	{
		DatabaseHelper databaseHelper = null;
		ItemObjectDateData item = null;
		databaseHelper = new DatabaseHelper(c);
		
		
			List<ItemObjectDateData> items = new ArrayList<ItemObjectDateData>();

		try
		{
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			String sql = "SELECT * FROM "+" daily ";
			Log.e("sql query", sql);
			// The statement has no placeholders, so the selection arguments are null.
			Cursor cur = database.rawQuery(sql, null);
			cur.moveToNext();
			for (int i = 0; i < cur.getCount(); i++)
			{
				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur.getColumnIndex("ASR")));

				item.namaaz_type = "ASR";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur.getColumnIndex("FAJR")));
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				item.namaaz_type = "FAJR";
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur
						.getColumnIndex("MAGHRIB")));

				item.namaaz_type = "MAGHRIB";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur
						.getColumnIndex("ZUHR")));

				item.namaaz_type = "ZUHR";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);

				item = new ItemObjectDateData();
				item.timings = (cur.getString(cur
						.getColumnIndex("ISHA")));

				item.namaaz_type = "ISHA";
				item.myDate = cur.getString(cur.getColumnIndex("date"));
				items.add(item);
				cur.moveToNext();
			}
			cur.close();
			DatabaseHelper.closedatabase();
			Log.e("Here I am Returning", "Here I am Returning");

		}
		catch (Exception e)
		{
			// Failures are printed and turn the result into null, as in the other readers.
			e.printStackTrace();
			items = null;

		}
		return items;
	}

	/**
	 * Clears the isFav flag of the LoveQuotes row whose ID equals id_, returning true once the
	 * statement has run.
	 */
	public static boolean deleteFavourite(Context c, String id_)
	{
		boolean flag = false;
		DatabaseHelper databaseHelper = null;
		databaseHelper = new DatabaseHelper(c);
		
		try
		{
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			String sql = "update LoveQuotes set isFav=0 where ID=? ";
			// execSQL reports no affected-row count, so true is returned even when no row has that
			// ID.
			database.execSQL(sql, new Object[] { String.valueOf(id_) });
			database.close();
			DatabaseHelper.closedatabase();
			flag = true;
		}
		catch (Exception e)
		{

		}

		// Any exception is swallowed and shows up only as a false result.
		return flag;

	}

	
	/**
	 * Seeds the daily table with 365 rows for current_year; the twelve month loops run 31, 28, 31,
	 * 30, 31, 30, 31, 31, 30, 31, 30 and 31 times.
	 */
	public static boolean insertAllEntries(Context c, String current_year)
	{
		boolean flag = false;
		DatabaseHelper databaseHelper = null;

		try
		{

			databaseHelper = new DatabaseHelper(c);
			SQLiteDatabase database = databaseHelper.getWritableDatabase();

			// One ContentValues is reused for every insert, which works because each pass
			// overwrites all seven keys before inserting.
			ContentValues newValues = new ContentValues();
			// One empty row per day of the year, month after month (February always has 28 days)
			for (int i = 1; i < 32; i++)
			{
				// Days below 10 get a leading zero, for example i = 5 gives current_year followed
				// by "-01-05", so every date string has the same length and text comparisons sort
				// by date.
				if (i < 10)
					newValues.put("date", current_year + "-" + "01" + "-"
							+ "0" + i);
				else
					newValues.put("date", current_year + "-" + "01" + "-" + i);
				newValues.put("FAJR", 0);
				newValues.put("ZUHR", 0);
				newValues.put("ASR", 0);
				newValues.put("MAGHRIB", 0);
				newValues.put("ISHA", 0);
				// ID holds the marker text isnotupdated and every timing starts at 0 until update
				// fills in real values for that date.
				newValues.put("ID", "isnotupdated");
				// SQLiteDatabase.insert reports a rejected row by returning -1 instead of
				// throwing, and the result is ignored here, so one failed day does not stop the
				// rest; the inserts also run outside a transaction, so earlier days stay in the
				// table if an exception ends the method.
				database.insert("daily", null, newValues);
				// Each following month's loop is nested and entered only after the last day of the
				// current month is inserted, so every month runs exactly once per call.
				if (i == 31)
				{
					for (int j = 1; j < 29; j++)
					{
						if (j < 10)
							newValues.put("date", current_year + "-" + "02" + "-"
									+ "0" + j);
						else
							newValues.put("date", current_year + "-" + "02" + "-" + j);
						newValues.put("FAJR", 0);
						newValues.put("ZUHR", 0);
						newValues.put("ASR", 0);
						newValues.put("MAGHRIB", 0);
						newValues.put("ISHA", 0);
						newValues.put("ID", "isnotupdated");
						database.insert("daily", null, newValues);
						if (j == 28)
						{
							for (int k = 1; k < 32; k++)
							{
								if (k < 10)
									newValues.put("date", current_year + "-" + "03" + "-"
											+ "0" + k);
								else
									newValues.put("date", current_year + "-" + "03" + "-" + k);
								newValues.put("FAJR", 0);
								newValues.put("ZUHR", 0);
								newValues.put("ASR", 0);
								newValues.put("MAGHRIB", 0);
								newValues.put("ISHA", 0);
								newValues.put("ID", "isnotupdated");
								database.insert("daily", null, newValues);
								if (k == 31)
								{
									for (int l = 1; l < 31; l++)
									{
										if (l < 10)
											newValues.put("date", current_year + "-" + "04" + "-"
													+ "0" + l);
										else
											newValues.put("date", current_year + "-" + "04" + "-" + l);
										newValues.put("FAJR", 0);
										newValues.put("ZUHR", 0);
										newValues.put("ASR", 0);
										newValues.put("MAGHRIB", 0);
										newValues.put("ISHA", 0);
										newValues.put("ID", "isnotupdated");
										database.insert("daily", null, newValues);
										if (l == 30)
										{
											for (int m = 1; m < 32; m++)
											{
												if (m < 10)
													newValues.put("date", current_year + "-" + "05" + "-"
															+ "0" + m);
												else
													newValues.put("date", current_year + "-" + "05" + "-" + m);
												newValues.put("FAJR", 0);
												newValues.put("ZUHR", 0);
												newValues.put("ASR", 0);
												newValues.put("MAGHRIB", 0);
												newValues.put("ISHA", 0);
												newValues.put("ID", "isnotupdated");
												database.insert("daily", null, newValues);
												if (m == 31)
												{
													for (int n = 1; n < 31; n++)
													{
														if (n < 10)
															newValues.put("date", current_year + "-" + "06" + "-"
																	+ "0" + n);
														else
															newValues.put("date", current_year + "-" + "06" + "-" + n);
														newValues.put("FAJR", 0);
														newValues.put("ZUHR", 0);
														newValues.put("ASR", 0);
														newValues.put("MAGHRIB", 0);
														newValues.put("ISHA", 0);
														newValues.put("ID", "isnotupdated");
														database.insert("daily", null, newValues);
														if (n == 30)
														{
															for (int p = 1; p < 32; p++)
															{
																if (p < 10)
																	newValues.put("date", current_year + "-" + "07" + "-"
																			+ "0" + p);
																else
																	newValues.put("date", current_year + "-" + "07" + "-" + p);
																newValues.put("FAJR", 0);
																newValues.put("ZUHR", 0);
																newValues.put("ASR", 0);
																newValues.put("MAGHRIB", 0);
																newValues.put("ISHA", 0);
																newValues.put("ID", "isnotupdated");
																database.insert("daily", null, newValues);
																if (p == 31)
																{
																	for (int q = 1; q < 32; q++)
																	{
																		if (q < 10)
																			newValues.put("date", current_year + "-" + "08" + "-"
																					+ "0" + q);
																		else
																			newValues.put("date", current_year + "-" + "08" + "-" + q);
																		newValues.put("FAJR", 0);
																		newValues.put("ZUHR", 0);
																		newValues.put("ASR", 0);
																		newValues.put("MAGHRIB", 0);
																		newValues.put("ISHA", 0);
																		newValues.put("ID", "isnotupdated");
																		database.insert("daily", null, newValues);
																		if (q == 31)
																		{
																			for (int r = 1; r < 31; r++)
																			{
																				if (r < 10)
																					newValues.put("date", current_year + "-" + "09" + "-"
																							+ "0" + r);
																				else
																					newValues.put("date", current_year + "-" + "09" + "-" + r);
																				newValues.put("FAJR", 0);
																				newValues.put("ZUHR", 0);
																				newValues.put("ASR", 0);
																				newValues.put("MAGHRIB", 0);
																				newValues.put("ISHA", 0);
																				newValues.put("ID", "isnotupdated");
																				database.insert("daily", null, newValues);
																				if (r == 30)
																				{
																					for (int s = 1; s < 32; s++)
																					{
																						if (s < 10)
																							newValues.put("date", current_year + "-" + "10" + "-"
																									+ "0" + s);
																						else
																							newValues.put("date", current_year + "-" + "10" + "-" + s);
																						newValues.put("FAJR", 0);
																						newValues.put("ZUHR", 0);
																						newValues.put("ASR", 0);
																						newValues.put("MAGHRIB", 0);
																						newValues.put("ISHA", 0);
																						newValues.put("ID", "isnotupdated");
																						database.insert("daily", null, newValues);
																						if (s == 31)
																						{
																							for (int t = 1; t < 31; t++)
																							{
																								if (t < 10)
																									newValues.put("date", current_year + "-" + "11" + "-"
																											+ "0" + t);
																								else
																									newValues.put("date", current_year + "-" + "11" + "-" + t);
																								newValues.put("FAJR", 0);
																								newValues.put("ZUHR", 0);
																								newValues.put("ASR", 0);
																								newValues.put("MAGHRIB", 0);
																								newValues.put("ISHA", 0);
																								newValues.put("ID", "isnotupdated");
																								database.insert("daily", null, newValues);
																								if (t == 30)
																								{
																									for (int u = 1; u < 32; u++)
																									{
																										if (u < 10)
																											newValues.put("date", current_year + "-" + "12" + "-"
																													+ "0" + u);
																										else
																											newValues.put("date", current_year + "-" + "12" + "-" + u);
																										newValues.put("FAJR", 0);
																										newValues.put("ZUHR", 0);
																										newValues.put("ASR", 0);
																										newValues.put("MAGHRIB", 0);
																										newValues.put("ISHA", 0);
																										newValues.put("ID", "isnotupdated");
																										database.insert("daily", null, newValues);

																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// The toast is shown before the database is closed; an exception from here or from the
			// inserts above lands in the empty catch and yields false, while rows already inserted
			// remain.
			Toast.makeText(c, "Reminder Is Successfully Saved", Toast.LENGTH_LONG).show();
			
			database.close();
			DatabaseHelper.closedatabase();
			flag = true;
		}
		catch (Exception e)
		{

		}

		return flag;

	}

	/**
	 * Overwrites the five timings of the row whose date equals data.myDate; ID and any other
	 * columns keep their values.
	 */
	public static void update(Context c, JsonObjectDateData data) 
	{
		DatabaseHelper databaseHelper = null;
		databaseHelper = new DatabaseHelper(c);
		try {
				SQLiteDatabase database = databaseHelper.getWritableDatabase();
				ContentValues newValues = new ContentValues();
				newValues.put("FAJR", data.timings_fajr);
				newValues.put("ZUHR", data.timings_zuhr);
				newValues.put("ASR", data.timings_asr);
				newValues.put("MAGHRIB", data.timings_maghrib);
				newValues.put("ISHA", data.timings_isha);
			
				// The count of changed rows is discarded, so a date with no stored row is silently
				// left alone; only insert creates rows.
				database.update("daily",newValues, "date=?", new String[] { String.valueOf(data.myDate) });

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Placed in finally so closedatabase runs whether the update succeeded or threw.
				DatabaseHelper.closedatabase();
			}
	
		
		
		
	}
	
	/**
	 * Adds a new row with data's date and five timings; ID is not put, so its value is whatever
	 * the table gives a column left out of an insert.
	 */
	public static void insert(Context applicationContext, JsonObjectDateData data) 
	{

		DatabaseHelper databaseHelper = null;
		databaseHelper = new DatabaseHelper(applicationContext);
		try {
				SQLiteDatabase database = databaseHelper.getWritableDatabase();
				ContentValues newValues = new ContentValues();
				newValues.put("FAJR", data.timings_fajr);
				newValues.put("ZUHR", data.timings_zuhr);
				newValues.put("ASR", data.timings_asr);
				newValues.put("MAGHRIB", data.timings_maghrib);
				newValues.put("ISHA", data.timings_isha);
				newValues.put("date", data.myDate);
				// insert returns the new row id, or -1 when SQLite rejects the row, and that value
				// is only logged.
				long check = database.insert("daily", null, newValues);
				Log.e("Rows inserted at",""+check);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Placed in finally so closedatabase runs after success and failure alike.
				DatabaseHelper.closedatabase();
			}
		
		
	}
	/**
	 * Maps each daily row to one JsonObjectDateData holding the date, all five timings and
	 * last_updated as epoch milliseconds.
	 */
	public static List<JsonObjectDateData> getAllJsonObjectDateData(Context c)
	{
		DatabaseHelper databaseHelper = null;
		JsonObjectDateData row = null;
		databaseHelper = new DatabaseHelper(c);
		row = new JsonObjectDateData();
		
		
			List<JsonObjectDateData> rows = new ArrayList<JsonObjectDateData>();

		try
		{
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			String sql = "SELECT * FROM "+" daily ";
			Log.e("sql query", sql);
			Cursor cur = database.rawQuery(sql, null);
			// Same cursor pattern as the other readers: position on the first row, then advance at
			// the end of each pass so each row is visited once.
			cur.moveToNext();
			for (int i = 0; i < cur.getCount(); i++)
			{
				row = new JsonObjectDateData();
				row.myDate = (cur.getString(cur.getColumnIndex("date")));

				row.timings_fajr = cur.getString(cur.getColumnIndex("FAJR"));
				row.timings_maghrib = cur.getString(cur.getColumnIndex("MAGHRIB"));
				row.timings_zuhr = cur.getString(cur.getColumnIndex("ZUHR"));
				row.timings_isha =cur.getString(cur.getColumnIndex("ISHA"));
				row.timings_asr =cur.getString(cur.getColumnIndex("ASR"));
				// time stays -1 unless the update time below is read and parsed.
				long time = -1;
				try
				{
					String formDate = cur.getString(cur.getColumnIndex("UpdatedTime"));
					// UpdatedTime must be text of the form yyyy-MM-dd HH:mm:ss; SimpleDateFormat
					// reads it in the device's default time zone, so the same stored text gives
					// different millisecond values on devices set to different zones.
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date strToLongDate = new Date();
					strToLongDate = formater.parse(formDate);
					time = strToLongDate.getTime();
				}
				catch (Exception e)
				{
					// missing or unparsable update time keeps -1
				}
				// Each row gets its own last_updated, so one unparsable value affects only that
				// row, not the whole list.
				row.last_updated = time;
				
				rows.add(row);
				
				cur.moveToNext();
			}
			cur.close();
			DatabaseHelper.closedatabase();

		}
		catch (Exception e)
		{
			// Any failure outside the inner parse is printed and the method returns null instead
			// of a partial list.
			e.printStackTrace();
			rows = null;

		}
		return rows;
		
	}
}
