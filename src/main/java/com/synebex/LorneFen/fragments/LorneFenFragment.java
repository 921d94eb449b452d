/*
 * Shows one day of the five-prayer tracker. A header holds the selected date, a background blends
 * through colours for each phase of the day, a sun or moon image is moved along a path by timers,
 * and five slider rows read and write their marks in the daily table. MainActivity reports
 * location and time changes to observer callbacks, and each one recomputes the prayer times and
 * redraws the sky through fillScreen and fillNamaazTimes. The selected date is held in
 * currentYearcmp, currentMonthcmp, currentDaycmp and in the header text, and the database methods
 * build their yyyy-MM-dd keys from both, so the header must be set before they run. Choosing a
 * past date, or arriving with a date in the arguments, first back-fills unmarked prayers and then
 * rebuilds the rows from the stored values.
 */
package com.synebex.LorneFen.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.lornefen.sun.path.MoonPath;
import com.lornefen.sun.path.Point;
import com.lornefen.sun.path.SunPath;
import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.font.CustomText;
import com.synebex.LorneFen.interfaces.IOnSliderCliclListner;
import com.synebex.LorneFen.interfaces.IResponse;
import com.synebex.LorneFen.itstimings.IDateTimeObserver;
import com.synebex.LorneFen.itstimings.IDateTimeProvider;
import com.synebex.LorneFen.itstimings.ILocationObserver;
import com.synebex.LorneFen.itstimings.ILocationProvider;
import com.synebex.LorneFen.itstimings.NamaazCalculation;
import com.synebex.LorneFen.namaaz.sliders.NamaazType;
import com.synebex.LorneFen.supports.AppScreenManager;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.InstructionPreferences;
import com.synebex.LorneFen.supports.MainMenu;
import com.synebex.LorneFen.supports.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

/**
 * Registers itself with MainActivity as location and date-time observer in onCreateView and
 * removes itself in onDestroyView. It is also the slide listener and response target of every row
 * it builds, so row callbacks arrive in onSliderClick and sliderResponse on this instance.
 */
public class LorneFenFragment extends Fragment implements
		ILocationObserver, IDateTimeObserver, IResponse,
		IOnSliderCliclListner {
	ProgressDialog waitDialog;
	/**
	 * The date on screen, with a 1-based month (1 to 12) unlike Calendar.MONTH. Every yyyy-MM-dd
	 * key the database methods build comes from these three values, with the month padded to two
	 * digits.
	 */
	private int currentYearcmp = 0, currentMonthcmp = 0, currentDaycmp = 0;
	private String dayOfTheWeek = "";
	private ILocationProvider _locationProvider;
	private IDateTimeProvider _dateTimeProvider;
	private boolean hasCoordinates;
	/**
	 * Joda date-time of the last redraw. fillScreen refreshes it, and the sun and moon paths read
	 * its millis of day to choose their starting point.
	 */
	private DateTime _currentDate;
	private Location _location;
	/**
	 * Today's day, month and year, taken from _currentDate in fillScreen (Joda months are
	 * 1-based). fillNamaazTimes builds its calculation date from these, so they must be set before
	 * it can draw.
	 */
	private int _currentDay, _currentMonth, _currentYear;
	private NamaazCalculation _namaazCalc;

	private LinearLayout _mainmenuButton;
	private CustomText dateTextView, monthTextView, yearTextView, dayTextView;
	private RelativeLayout rl_back;
	private Timer sun_timer;

	LinearLayout namazTypeLayout;

	private ImageView sunImageView;
	private ImageView moonImageView;
	private Timer moon_timer;

	private AppScreenManager _screenManager;
	private NamaazType fajhr, zuhr, asr, maghrib, isha;

	/**
	 * Start position of the sun image in pixels, used before any path point moves it.
	 */
	private int y = 350;
	private int x = -190;

	private View mainview;
	/**
	 * The five rows in FAJR, ZUHR, ASR, MAGHRIB, ISHA order, rebuilt by getAllDataFromDb. It stays
	 * null until that first call, so every loop over it checks for null.
	 */
	private ArrayList<NamaazType> namaj;
	private Animation animZoomIn, animZoomOut;
	private SharedPreferences mpPreferences;

	private Tracker mGaTracker;

	private SunPath sunPath;
	private MoonPath moonPath;
	/**
	 * Position in the sun path's point list. Each timer tick draws the point at this index and
	 * then advances it; moon_index plays the same role for the moon path.
	 */
	private int index = 0;
	private int moon_index = 0;
	private String get_namaaz_timings = "", get_namaaz_type = "";
	/**
	 * Today's date from Calendar, with a 0-based month. The date picker refreshes these before it
	 * compares the picked date with today.
	 */
	private int system_current_day = 0, system_current_month = 0,
			system_current_year = 0;

	private ItemObjectDateData iData;
	private Calendar calendar;
	private MainMenu nMainMenu;
	int pointMoved = 0;
	/**
	 * Parts of the date passed in the calendar arguments: year, month with its leading zero
	 * removed, and day. The array is empty when no arguments came.
	 */
	private String[] date = {};
	/**
	 * Prayer name passed in the arguments; getAllDataFromDb opens the matching row after each
	 * rebuild.
	 */
	private String namaaz_type = "";
	/**
	 * False until the first picker opens in argument mode. While false, the picker starts at the
	 * argument date; after that it starts at the current selection. Cancelling a picker sets it
	 * back to false.
	 */
	private boolean isDateChange_Coming_from_calendar = false;
	/**
	 * Builds the screen in this order: views and images, observer registration, today's date
	 * fields, the header from the arguments or from today, back-fill of unmarked prayers, and then
	 * the rows. Any exception in these steps restarts the application through Utils.
	 * Calendar.MONTH gives 2 for March, so currentMonthcmp becomes 3 while system_current_month
	 * stays 2.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainview = inflater.inflate(R.layout.salaat_tracker, container, false);
		// The activity's logo view is hidden while this screen is shown.
		getActivity().findViewById(R.id.logo).setVisibility(View.GONE);

		try {
			nMainMenu = new MainMenu(getActivity());
			namazTypeLayout = (LinearLayout) mainview
					.findViewById(R.id.namaz_type_layout);
			GoogleAnalytics analytics = GoogleAnalytics
					.getInstance(getActivity());
			// The tracker made here is set as the default tracker and is used by onStart to send
			// the screen view.
			analytics.setDebug(true);
			mGaTracker = analytics.getTracker("UA-XXXXXXXX-X");
			analytics.setDefaultTracker(mGaTracker);
			mpPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Copies the stored dbAdded flag into the shared static isAdded, keeping its present
			// value when the key is absent. sliderResponse writes only while isAdded is true.
			Constants.isAdded = mpPreferences.getBoolean("dbAdded", Constants.isAdded);

			rl_back = (RelativeLayout) mainview
					.findViewById(R.id.rl_top_back_salaat);
			rl_back.setBackgroundColor(Color.parseColor("#ffa136"));
			sunImageView = new ImageView(getActivity());
			sunImageView.setImageResource(R.drawable.sun);
			sunImageView.setVisibility(View.VISIBLE);
			sunImageView.setX(x);
			sunImageView.setY(y);

			animZoomIn = AnimationUtils.loadAnimation(getActivity(),
					R.anim.zoom_in);
			animZoomOut = AnimationUtils.loadAnimation(getActivity(),
					R.anim.zoom_out);

			moonImageView = new ImageView(getActivity());
			moonImageView.setImageResource(R.drawable.moon);
			moonImageView.setVisibility(View.GONE);

			// The moon is added before the sun, so the sun is drawn above it in the same layer.
			RelativeLayout backLayer = (RelativeLayout) mainview
					.findViewById(R.id.sun_base);
			backLayer.addView(moonImageView);
			backLayer.addView(sunImageView);

			// Both casts require the hosting activity to be MainActivity. That one object supplies
			// location, date-time changes and, further down, screen switching.
			_locationProvider = (MainActivity) getActivity();
			_locationProvider.addObserver(this);
			_dateTimeProvider = (MainActivity) getActivity();
			_dateTimeProvider.addObserver(this);

			hasCoordinates = false;
			_currentDate = DateTime.now();
			// The location may be null at this point; onResume fills it in later.
			_location = _locationProvider.getLocation();

			iData = new ItemObjectDateData();
			calendar = Calendar.getInstance();
			currentYearcmp = calendar.get(Calendar.YEAR);
			currentMonthcmp = calendar.get(Calendar.MONTH) + 1;
			currentDaycmp = calendar.get(Calendar.DAY_OF_MONTH);
			system_current_day = calendar.get(Calendar.DAY_OF_MONTH);
			system_current_month = calendar.get(Calendar.MONTH);
			system_current_year = calendar.get(Calendar.YEAR);

			Log.e("system_current_day", system_current_day + "");

			SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
			// The weekday name is formatted in the default locale, and setDateImage compares it
			// against English names.
			dayOfTheWeek = sdf.format(new Date());

			_screenManager = (MainActivity) getActivity();
			_mainmenuButton = (LinearLayout) mainview.findViewById(R.id.lin);

			dateTextView = (CustomText) mainview.findViewById(R.id.tv_date);
			monthTextView = (CustomText) mainview.findViewById(R.id.tv_month);
			yearTextView = (CustomText) mainview.findViewById(R.id.tv_year);
			dayTextView = (CustomText) mainview.findViewById(R.id.tv_day);
			monthTextView.setTextColor(Color.BLACK);
			dayTextView.setTextColor(Color.BLACK);
			yearTextView.setTextColor(Color.BLACK);
			dateTextView.setTextColor(Color.BLACK);

			// hasCoordinates was just set to false, so this call returns without drawing. The sky
			// is first drawn when fillScreen runs from onResume or from an observer callback.
			fillNamaazTimes(_currentDate.getMillisOfDay());
			Bundle bundle = getArguments();
			if(bundle != null){
				  if(bundle.containsKey("calendar")){
				   // Argument map keys: date, as year, month and day joined by hyphens; timings,
				   // holding a prayer name; and an optional short day name. The month's single
				   // leading zero is removed so setDateCalendarWise can match it, so 03 becomes 3,
				   // while the day keeps its zero.
				   HashMap<String, String> namazMap = (HashMap<String, String>) bundle.getSerializable("calendar");
				   if (namazMap != null) {
					   String mydate = namazMap.get("date");
					   namaaz_type = namazMap.get("timings");
					   nMainMenu.setHighLight(0);
					   date = mydate.split("-");
					   if (date[1].startsWith("0")) {
						   date[1] = date[1].substring(1);
						   
						   } else {
						   date[1] = date[1];
						   }
					   String day = namazMap.get("day");
					   if(day != null && day.length() > 0){
						 dayTextView.setText(getDay(day));
					   }
					   // The header shows the argument date, and the comparison fields then take
					   // the same date so later database keys and the picker use it. dayOfTheWeek
					   // still holds today's name here.
					   setDateCalendarWise(date[1], date[2], date[0]);
					   currentDaycmp = Integer.parseInt(date[2]);
					   currentMonthcmp = Integer.parseInt(date[1]);
					   currentYearcmp = Integer.parseInt(date[0]);

				   }
				  }
				} else {
				   
					// Without arguments, the header shows today from the fields set above.
					setDateImage();
				}
		
			// Under inverse tracking the 0s become 1 first, so the catch-up below finds none left.
			if (mpPreferences.getBoolean("inverse_tracking", Constants.IS_INVERSE_TRACKING_ON)) {
				updateDbwithInverseTracking();
			}

			// The catch-up marking runs here only while the shared flag is still false and then
			// sets it. Later views skip this step, but picking a date still runs a marking.
			if (!Constants.IS_FIRST_TIME_OPEN) {

				updateDbPresentMonthTillCurrentDay();

				Constants.IS_FIRST_TIME_OPEN = true;
			}
			// Rows are rebuilt after the marking above, so their delayed read sees the back-filled
			// values.
			getAllDataFromDb();
		
			

			rl_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The header stays disabled until the picker is set or cancelled, so repeated
					// taps cannot open several pickers. Open rows are closed first so none stays
					// slid out while the date changes.
					v.setEnabled(false);

					if(namaj != null) {
						for (int i = 0; i < namaj.size(); i++) {

							if (namaj.get(i).isOpen()) {
								namaj.get(i).slideToRight();
								namaj.get(i).title.startAnimation(animZoomIn);
							}
						}
					}
					DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							v.setEnabled(true);
							Calendar cal = Calendar.getInstance();
							// Today's values come from cal, read before it is set below.
							system_current_day = cal
									.get(Calendar.DAY_OF_MONTH);
							system_current_month = cal
									.get(Calendar.MONTH);
							system_current_year = cal.get(Calendar.YEAR);
							// Both dates come from the same Calendar set to midnight, so the
							// milliseconds it kept from getInstance match and compareTo depends
							// only on the day. Today or an earlier day is accepted; a later day
							// shows a toast and changes nothing.
							Date currentDate = getDateFromDatePicket(cal,
									system_current_day,
									system_current_year,
									system_current_month);
							Date pickerDate = getDateFromDatePicket(cal,
									dayOfMonth, year, monthOfYear);
							if (pickerDate.compareTo(currentDate) <= 0) {
								// Builds the picked day only to format its weekday name. The
								// picker's month is 0-based, so currentMonthcmp adds one:
								// monthOfYear 11 becomes 12.
								Calendar datCal = Calendar.getInstance();
								datCal.set(Calendar.YEAR, year);
								datCal.set(Calendar.MONTH, monthOfYear);
								datCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

								SimpleDateFormat simpledateformat = new SimpleDateFormat(
										"EEEE");
								dayOfTheWeek = simpledateformat.format(datCal
										.getTime());
								currentYearcmp = year;
								currentMonthcmp = monthOfYear + 1;
								currentDaycmp = dayOfMonth;

								// The header is set before the marking methods run, because they
								// read the day back from dateTextView.
								setDateImage();
								if(namaj != null) {
								for (int i = 0; i < namaj.size(); i++) {

									if (namaj.get(i).isOpen()) {
										namaj.get(i).slideToRight();
									}
								}
								}
							
								
								// A picked date runs exactly one of the two markings, chosen by
								// the stored inverse_tracking setting, and then rebuilds the rows
								// for that date.
								if (mpPreferences.getBoolean("inverse_tracking", Constants.IS_INVERSE_TRACKING_ON)) {
									updateDbwithInverseTracking();
								} else {
									updateDbPresentMonthTillCurrentDay();
								}

								getAllDataFromDb();
							} else {
								Toast.makeText(getActivity(),
										"You can not update future dates.",
										Toast.LENGTH_SHORT).show();
							}
						}
					};
					// bundle is the argument bundle read when the view was created, so the same
					// mode applies to every tap. The picker's month argument is 0-based, hence
					// currentMonthcmp - 1.
					if (bundle == null) {
						DatePickerDialog dpdFromDate = new DatePickerDialog(
								getActivity(), mDateSetListener,
								currentYearcmp, currentMonthcmp - 1,
								currentDaycmp);
						dpdFromDate.setTitle("Select Date");
						dpdFromDate.show();
						dpdFromDate.setButton(DialogInterface.BUTTON_NEGATIVE,
								"Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										v.setEnabled(true);
									}
								});
						// The picker cannot be dismissed without a choice, so Cancel is the only
						// way out without picking, and it re-enables the header.
						dpdFromDate.setCancelable(false);
					} else {
						DatePickerDialog dpdFromDate;

						if (!isDateChange_Coming_from_calendar) {
							// The first picker in argument mode starts at the argument date.
							// date[1] has had its zero removed, but it parses to the same number.
							dpdFromDate = new DatePickerDialog(
									getActivity(),
									mDateSetListener,
									Integer.parseInt(date[0]),
									Integer.parseInt(date[1]) - 1,
									Integer.parseInt(date[2]));
							dpdFromDate.setTitle("Select Date");
							dpdFromDate.show();

							isDateChange_Coming_from_calendar = true;
						} else {
							dpdFromDate = new DatePickerDialog(
									getActivity(),
									mDateSetListener,
									currentYearcmp,
									currentMonthcmp - 1,
									currentDaycmp);
							dpdFromDate.setTitle("Select Date");
							dpdFromDate.show();
						}
						dpdFromDate.setButton(DialogInterface.BUTTON_NEGATIVE,
								"Cancel", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										v.setEnabled(true);
										// Cancelling makes the next picker start from the argument
										// date again.
										if (which == DialogInterface.BUTTON_NEGATIVE) {
											isDateChange_Coming_from_calendar = false;
										}
									}
								});

						dpdFromDate.setCancelable(false);
					}
				}
		});

			_mainmenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both timers are cancelled when leaving for the menu, so they stop posting
					// position updates.
					_screenManager
							.showScreen(4, 1, null);

					if (sun_timer != null) {
						sun_timer.cancel();
					}
					if (moon_timer != null) {

						moon_timer.cancel();
					}

				}
			});
			
			// Focus in touch mode lets this view receive key events for the listener below.
			mainview.setFocusableInTouchMode(true);
			mainview.requestFocus();
			// Back, down or up, finishes the activity and is consumed. Other keys pass on.
			mainview.setOnKeyListener( new View.OnKeyListener() {
			    @Override
			    public boolean onKey( View v, int keyCode, KeyEvent event ) {
			       if (keyCode != KeyEvent.KEYCODE_BACK) {
			           return false;
			       }
			       getActivity().finish();
			        return true;
			    }
			});

		} catch (Exception e) {
			Utils.restartApplication(getActivity());
		}

		return mainview;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sends the screen view through the tracker created in onCreateView.
		mGaTracker.sendView("/Salaat Screen");
	}
	
	/**
	 * For rows dated from January 1 of currentYearcmp through the shown date, sets every prayer
	 * column still at 0 to 1. Each update touches one column so that each prayer's own zeros are
	 * matched. Dates compare as text, which orders correctly because year, month and day are
	 * zero-padded. For example, shown day 7 of month 3 gives an upper bound of year-03-07, and
	 * both bounds are inclusive.
	 */
	private void updateDbwithInverseTracking() {

		String data_of_date = "";

		if (dateTextView.getText().toString() != null) {

			// Day text of one character is padded, so 7 becomes 07 and the key matches the stored
			// dates.
			if (dateTextView.length() < 2) {

				data_of_date = "0" + dateTextView.getText().toString();

			} else {
				data_of_date = dateTextView.getText().toString();

			}
		}

		// Months below 10 get a leading zero, so month 3 becomes 03 and the key keeps the
		// yyyy-MM-dd shape.
		if (currentMonthcmp < 10) {
			String mod_month = "0" + currentMonthcmp;
			iData.myDate = "" + currentYearcmp + "-" + mod_month + "-"
					+ data_of_date;
			Log.e("date", iData.myDate);

		} else {
			String mod_month = "" + currentMonthcmp;

			iData.myDate = "" + currentYearcmp + "-" + mod_month + "-"
					+ data_of_date;
		}
		// Opens its own writable database and closes it at the end. Only existing rows are
		// changed; no rows are inserted.
		SQLiteDatabase database = new DatabaseHelper(getActivity())
				.getWritableDatabase();

		String sql, sql1, sql2, sql3, sql4;
		sql = " date BETWEEN '" + currentYearcmp + "-01-01"
				+ "' AND '" + iData.myDate + "' AND FAJR=0";

		ContentValues contentValues = new ContentValues();

		contentValues.put("FAJR", "1");

		database.update("daily", contentValues, sql, null);

		sql1 = " date BETWEEN '" + currentYearcmp + "-01-01"
				+ "' AND '" + iData.myDate + "' AND ZUHR=0";

		// Cleared before each put, so every update writes only its own column.
		contentValues.clear();
		contentValues.put("ZUHR", "1");
		database.update("daily", contentValues, sql1, null);

		sql2 = " date BETWEEN '" + currentYearcmp + "-01-01"
				+ "' AND '" + iData.myDate + "' AND ASR=0";

		contentValues.clear();
		contentValues.put("ASR", "1");
		database.update("daily", contentValues, sql2, null);
		sql3 = " date BETWEEN '" + currentYearcmp + "-01-01"
				+ "' AND '" + iData.myDate + "' AND MAGHRIB=0";

		contentValues.clear();
		contentValues.put("MAGHRIB", "1");
		database.update("daily", contentValues, sql3, null);
		sql4 = " date BETWEEN '" + currentYearcmp + "-01-01"
				+ "' AND '" + iData.myDate + "' AND ISHA=0";

		contentValues.clear();
		contentValues.put("ISHA", "1");
		database.update("daily", contentValues, sql4, null);

		database.close();

	}


	/**
	 * Uses the same range and per-column updates as updateDbwithInverseTracking, but unmarked
	 * prayers become 4, the code getAllDataFromDb shows as missed. The range starts on January 1
	 * of currentYearcmp, not on the first of the month.
	 */
	private void updateDbPresentMonthTillCurrentDay() {

		String data_of_date = "";

		if (dateTextView.getText().toString() != null) {

			if (dateTextView.length() < 2) {

				data_of_date = "0" + dateTextView.getText().toString();

			} else {
				data_of_date = dateTextView.getText().toString();

			}
		}
		// The shown day must be numeric; other text throws NumberFormatException. Formatting with
		// %02d turns 7 into 07 and keeps 12 as 12.
		int my_day = Integer.parseInt(data_of_date);

		data_of_date = String.format("%02d", my_day);
		Log.e("hello", data_of_date);
		String mod_month;
		if (currentMonthcmp < 10) {
			mod_month = "0" + currentMonthcmp;
			iData.myDate = "" + currentYearcmp + "-" + mod_month + "-"
					+ data_of_date;
			Log.e("date", iData.myDate);

		} else {
			mod_month = "" + currentMonthcmp;

			iData.myDate = "" + currentYearcmp + "-" + mod_month + "-"
					+ data_of_date;

		}
		
		Log.e("mod month", "" + currentYearcmp + "-" + mod_month + "-" + "01"
				+ "date" + iData.myDate);
		SQLiteDatabase database = new DatabaseHelper(getActivity())
				.getWritableDatabase();

		String sql, sql1, sql2, sql3, sql4;
		sql = " date BETWEEN '" + currentYearcmp
				+ "-01-01" + "' AND '" + iData.myDate + "' AND FAJR=0";

		ContentValues contentValues = new ContentValues();
		// As in the inverse method, the values are cleared before each later put, so every update
		// writes only its own column.
		contentValues.put("FAJR", "4");

		database.update("daily", contentValues, sql, null);

		sql1 = " date BETWEEN '" + currentYearcmp
				+ "-01-01" + "' AND '" + iData.myDate
				+ "' AND ZUHR=0";

		contentValues.clear();
		contentValues.put("ZUHR", "4");
		database.update("daily", contentValues, sql1, null);

		sql2 = " date BETWEEN '" + currentYearcmp
				+ "-01-01" + "' AND '" + iData.myDate + "' AND ASR=0";

		contentValues.clear();
		contentValues.put("ASR", "4");
		database.update("daily", contentValues, sql2, null);
		sql3 = " date BETWEEN '" + currentYearcmp
				+ "-01-01" + "' AND '" + iData.myDate
				+ "' AND MAGHRIB=0";

		contentValues.clear();
		contentValues.put("MAGHRIB", "4");
		database.update("daily", contentValues, sql3, null);
		sql4 = " date BETWEEN '" + currentYearcmp
				+ "-01-01" + "' AND '" + iData.myDate + "' AND ISHA=0";

		contentValues.clear();
		contentValues.put("ISHA", "4");
		database.update("daily", contentValues, sql4, null);

		database.close();

	}

	/**
	 * Writes the header from currentDaycmp, currentMonthcmp and currentYearcmp, and the day name
	 * from dayOfTheWeek. The day is shown unpadded, such as 7, so code that reads dateTextView
	 * pads it itself. Only English weekday names match; any other text, or a month outside 1 to
	 * 12, leaves that view unchanged.
	 */
	private void setDateImage() {
		dateTextView.setText("" + currentDaycmp);
		Log.e("month", "" + currentMonthcmp);
		yearTextView.setText(", " + currentYearcmp);

		if (dayOfTheWeek.equalsIgnoreCase("Sunday")) {

			dayTextView.setText("Sunday");

		} else if (dayOfTheWeek.equalsIgnoreCase("Monday")) {
			dayTextView.setText("Monday");
		} else if (dayOfTheWeek.equalsIgnoreCase("Tuesday")) {
			dayTextView.setText("Tuesday");

		} else if (dayOfTheWeek.equalsIgnoreCase("Wednesday")) {

			dayTextView.setText("Wednesday");
		} else if (dayOfTheWeek.equalsIgnoreCase("Thursday")) {

			dayTextView.setText("Thursday");
		} else if (dayOfTheWeek.equalsIgnoreCase("Friday")) {

			dayTextView.setText("Friday");
		} else if (dayOfTheWeek.equalsIgnoreCase("Saturday")) {

			dayTextView.setText("Saturday");
		}

		if (currentMonthcmp == 1) {
			monthTextView.setText("January");

		} else if (currentMonthcmp == 2) {
			monthTextView.setText("February");

		} else if (currentMonthcmp == 3) {
			monthTextView.setText("March");

		} else if (currentMonthcmp == 4) {
			monthTextView.setText("April");

		} else if (currentMonthcmp == 5) {
			monthTextView.setText("May");

		} else if (currentMonthcmp == 6) {
			monthTextView.setText("June");

		} else if (currentMonthcmp == 7) {
			monthTextView.setText("July");

		} else if (currentMonthcmp == 8) {
			monthTextView.setText("August");

		} else if (currentMonthcmp == 9) {
			monthTextView.setText("September");

		} else if (currentMonthcmp == 10) {
			monthTextView.setText("October");

		} else if (currentMonthcmp == 11) {
			monthTextView.setText("November");

		} else if (currentMonthcmp == 12) {
			monthTextView.setText("December");

		}
	}

	/**
	 * Moves the given Calendar to midnight of the date and returns the result as a Date; the month
	 * is 0-based as in Calendar. The Calendar itself is changed, and its millisecond field is left
	 * as it was.
	 */
	public static Date getDateFromDatePicket(Calendar cal, int day, int year,
			int month) {
		cal.set(year, month, day, 0, 0, 0);
		return cal.getTime();
	}

	/**
	 * A known location marks coordinates as available and starts the location-name lookup. Then
	 * today's date is refreshed and the sky is redrawn for the current millis of day. Without a
	 * location, fillNamaazTimes does nothing unless coordinates were found earlier.
	 */
	private void fillScreen() {

		if (_location != null) {
			hasCoordinates = true;
			new LocationName(getActivity())
					.execute(_location);
		}
		_currentDate = DateTime.now();

		_currentDay = _currentDate.get(DateTimeFieldType.dayOfMonth());
		_currentMonth = _currentDate.get(DateTimeFieldType.monthOfYear());
		_currentYear = _currentDate.get(DateTimeFieldType.year());

		fillNamaazTimes(_currentDate.getMillisOfDay());
	}

	/**
	 * Takes the current time as milliseconds since midnight and compares it with the day's prayer
	 * times, which getTimeInMillis brings to the same scale. Without coordinates or an attached
	 * activity it does nothing. It decides whether the sun or the moon shows and starts a
	 * background colour animation for the phase the time falls in. Any failure restarts the
	 * application.
	 */
	private void fillNamaazTimes(long current_sytem_time) {

		if (hasCoordinates && (getActivity() != null)) {
			SharedPreferences sPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			boolean _daylight = sPref.getBoolean("daylight", false);
			// The daylight preference is passed to the calculation together with the coordinates
			// and today's date at midnight.
			_namaazCalc = NamaazCalculation
					.getInstance(_location.getLatitude(),
							_location.getLongitude(), new DateTime(
									_currentYear, _currentMonth, _currentDay,
									0, 0, 0), _daylight);
			try {

				long sihri = getTimeInMillis(_namaazCalc.getSihori());
				long fjhr_time = getTimeInMillis(_namaazCalc.getFajr());
				long sunrise_time = getTimeInMillis(_namaazCalc.getSunrise());
				long zuhr_time = getTimeInMillis(_namaazCalc.getZuhr());
				long asr_time = getTimeInMillis(_namaazCalc.getAsr());
				long maghrib_time = getTimeInMillis(_namaazCalc.getMaghrib());
				long nisfStart = getTimeInMillis(_namaazCalc.getIsha());
				long nisf = getTimeInMillis(_namaazCalc.getNisfulLayl());
				int startColor = Color.parseColor("#d9892e");
				int endtColor = Color.parseColor("#d9892e");
				// The phase after maghrib ends 1,500,000 ms, that is 25 minutes, after maghrib
				// rather than at the calculated isha time.
				long ishaTime = maghrib_time + 1500000;
				// The sun path covers 25 minutes after fajr to 5 minutes before maghrib. Inside
				// that window the image shows only after sunrise, although loadSunPath starts even
				// before sunrise. With fajr at 5:00 and maghrib at 19:00, the window runs from
				// 5:25 to 18:55.
				if (current_sytem_time > fjhr_time + 1500000
						&& current_sytem_time < maghrib_time - 300000) {
					if (current_sytem_time > sunrise_time) {
						sunImageView.setVisibility(View.VISIBLE);
					} else {
						sunImageView.setVisibility(View.GONE);
					}
					moonImageView.setVisibility(View.GONE);
					loadSunPath(sunrise_time, maghrib_time);
				} else {
					
					sunImageView.setVisibility(View.GONE);
				}

				startColor = Color.parseColor("#4b3e4f");
				endtColor = Color.parseColor("#4b3e4f");

				// Each branch animates from the colour for how far the time is into its phase to
				// that phase's end colour. Because the upper bounds use <=, a time exactly on a
				// boundary falls in the earlier phase.
				if (current_sytem_time > fjhr_time
						&& current_sytem_time <= zuhr_time) {
					if (current_sytem_time > fjhr_time
							&& current_sytem_time <= sunrise_time) {
						startColor = Color.parseColor("#4b3e4f");
						endtColor = Color.parseColor("#68c9d0");

						colorTransition(rl_back, startColor, endtColor,
								fjhr_time, sunrise_time, current_sytem_time);
					} else {
						startColor = Color.parseColor("#68c9d0");
						endtColor = Color.parseColor("#ffa136");

						colorTransition(rl_back, startColor, endtColor,
								fjhr_time, zuhr_time, current_sytem_time);
					}

				} else if (current_sytem_time > zuhr_time
						&& current_sytem_time <= asr_time) {
					startColor = Color.parseColor("#ffa136");
					endtColor = Color.parseColor("#e6635a");
					System.out.println("1");

					colorTransition(rl_back, startColor, endtColor, zuhr_time,
							asr_time, current_sytem_time);

				} else if (current_sytem_time > asr_time
						&& current_sytem_time <= maghrib_time) {
					dateTextView.setTextColor(Color.WHITE);
					monthTextView.setTextColor(Color.WHITE);
					dayTextView.setTextColor(Color.WHITE);
					yearTextView.setTextColor(Color.WHITE);

					System.out.println("2");

					startColor = Color.parseColor("#e6635a");
					endtColor = Color.parseColor("#755468");

					colorTransition(rl_back, startColor, endtColor, asr_time,
							maghrib_time, current_sytem_time);
				} else if (current_sytem_time > maghrib_time
						|| current_sytem_time < fjhr_time) {

					// During the 25 minutes after maghrib, both images are hidden and the method
					// returns early, skipping the moon and the colour pass below.
					if (current_sytem_time > maghrib_time
							&& current_sytem_time < ishaTime) {
						moonImageView.setVisibility(View.GONE);
						sunImageView.setVisibility(View.GONE);
						startColor = Color.parseColor("#845666");
						endtColor = Color.parseColor("#4b3e4f");

						colorTransition(rl_back, startColor, endtColor,
								maghrib_time, ishaTime, current_sytem_time);

						return;
					} else {
						// At other night times the moon shows, and loadMoonPath gets two windows:
						// from maghrib to the 25-minute mark, and the 10 minutes before fajr.
						moonImageView.setVisibility(View.VISIBLE);
						dateTextView.setTextColor(Color.WHITE);
						monthTextView.setTextColor(Color.WHITE);
						dayTextView.setTextColor(Color.WHITE);
						yearTextView.setTextColor(Color.WHITE);
						loadMoonPath(maghrib_time, ishaTime, fjhr_time
								- 600000, fjhr_time);
					}
					startColor = Color.parseColor("#4b3e4f");
					endtColor = Color.parseColor("#4b3e4f");

					// Start and end are the same colour, so the night colour holds steady for the
					// distance to fajr. At 4:00 with fajr at 5:00, that is 3,600,000 ms.
					ObjectAnimator anim = ObjectAnimator
							.ofInt(rl_back, "backgroundColor", startColor, endtColor);
					anim.setDuration(Math.abs(fjhr_time - current_sytem_time));
					anim.setEvaluator(new ArgbEvaluator());
					anim.start();
					Log.v("Time", "" + (fjhr_time - current_sytem_time));
				}

				if (current_sytem_time >= sihri
						&& current_sytem_time < sunrise_time) {
					getTransitedColor(rl_back, current_sytem_time, sihri,
							fjhr_time);
				} else if (current_sytem_time >= sunrise_time
						&& current_sytem_time < zuhr_time) {
					getTransitedColor(rl_back, current_sytem_time,
							sunrise_time, zuhr_time);
				} else if (current_sytem_time >= zuhr_time
						&& current_sytem_time < asr_time) {
					getTransitedColor(rl_back, current_sytem_time, zuhr_time,
							asr_time);
				} else if (current_sytem_time >= asr_time
						&& current_sytem_time < maghrib_time) {
					getTransitedColor(rl_back, current_sytem_time, asr_time,
							maghrib_time);
				} else if (current_sytem_time >= maghrib_time
						&& current_sytem_time < nisfStart) {
					getTransitedColor(rl_back, current_sytem_time,
							maghrib_time, nisfStart);
				} else if (current_sytem_time >= nisfStart
						&& current_sytem_time < nisf) {
					getTransitedColor(rl_back, current_sytem_time, nisfStart,
							nisf);
				} else {
					rl_back.setBackgroundColor(Color.BLACK);
					rl_back.invalidate();
				}

			} catch (Exception e) {
				Utils.restartApplication(getActivity());

			}

		}
	}

	private void getTransitedColor(View v, long current_sytem_time,
			long startDate, long endDate) {
		float startRed = 0;
		float startBlue = 0;
		float startGreen = 0;

		float endRed = 0;
		float endBlue = 0;
		float endGreen = 0;

		// Calculate Distances
		float intervalBetweenStartAndEnd = endDate - startDate;
		float intervalBetweenStartAndDate = current_sytem_time - startDate;
		float percentOfInterval = intervalBetweenStartAndDate
				/ intervalBetweenStartAndEnd;

		// Calculate Current Marker Values
		float interpolatedRed = startRed + (endRed - startRed)
				* percentOfInterval;
		float interpolatedGreen = startGreen + (endGreen - startGreen)
				* percentOfInterval;
		float interpolatedBlue = startBlue + (endBlue - startBlue)
				* percentOfInterval;

		int interpolatedColor = getIntFromColor((int) interpolatedRed,
				(int) interpolatedGreen, (int) interpolatedBlue);

		v.setBackgroundColor(interpolatedColor);

	}

	/**
	 * Packs 0 to 255 channel values into an opaque ARGB int, masking each channel to 8 bits after
	 * shifting. For example, 255, 161 and 54 give 0xFFFFA136.
	 */
	public int getIntFromColor(int Red, int Green, int Blue) {
		Red = (Red << 16) & 0x00FF0000;
		Green = (Green << 8) & 0x0000FF00;
		Blue = Blue & 0x000000FF;

		return 0xFF000000 | Red | Green | Blue;
	}

	/**
	 * The arc spans half the screen width horizontally, and its height is the logo's height plus
	 * half the mosque image's height. The starting index comes from the current millis of day, so
	 * a path opened mid-morning resumes part way along.
	 */
	private void loadSunPath(long startTime, long endTime) {

		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		float x_radius = mDisplay.getWidth() / 2;

		Bitmap mosque = BitmapFactory.decodeResource(getResources(),
				R.drawable.mosque);
		Bitmap logo = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		float y_radius = logo.getHeight() + (mosque.getHeight() / 2);
		sunPath = new SunPath(0, y_radius, startTime, endTime, x_radius);
		index = sunPath.getResumedIndex(_currentDate.getMillisOfDay());
		updateSun();

		// The timer of an earlier call is cancelled, so only one moves the sun.
		if (sun_timer != null) {
			sun_timer.cancel();
		}
		sun_timer = new Timer();
		// Ticks every sunPath.getTimeUnit() ms starting now, and each tick switches to the UI
		// thread because views change only there. The cancel() inside the Runnable resolves to the
		// enclosing TimerTask, so the task stops after the last point is drawn. Ticks that occur
		// while no activity is attached are skipped, not cancelled.
		sun_timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				try {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateSun();
								index++;

								if (sunPath.getPointList().size() == index) {

									cancel();
								}
							}
						});
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}, 0, sunPath.getTimeUnit());

	}

	/**
	 * Places the sun at the path point for index, shifted right by the padding dimension and down
	 * by half of it. When getPointAt returns null, the image stays where it is.
	 */
	private void updateSun() {
		Point points = sunPath.getPointAt(index);
		if (points != null) {
			sunImageView.setX(points.getX()
					+ getResources().getDimension(R.dimen.padding_extra_extra_long));
			sunImageView
					.setY(points.getY()
							+ getResources().getDimension(
									R.dimen.padding_extra_extra_long) / 2);
			Log.e("sun position", "" + points.getX() + points.getY());

		}

	}

	/**
	 * Chooses one of three placements from the current millis of day: a path over the rising
	 * window, a path over the setting window with its second and third arguments swapped, or a
	 * fixed spot at x_radius, 10 pixels below the logo's height. Both windows are open intervals,
	 * so their exact endpoints get the fixed spot. Sizes come from the decoded images: x_radius is
	 * the mosque width minus the moon width minus 10.
	 */
	private void loadMoonPath(long raisingStart, long raisingEnd,
			long raisingDownStart, long rainsingDownEnd) {
		Log.e("here", "here i am");
		Bitmap mosque = BitmapFactory.decodeResource(getResources(),
				R.drawable.mosque);
		Bitmap logo = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		Bitmap moon = BitmapFactory.decodeResource(getResources(),
				R.drawable.moon);

		float x_radius = mosque.getWidth() - moon.getWidth() - 10;
		float y_radius = mosque.getHeight() + moon.getHeight() + 10;
		if (raisingStart < _currentDate.getMillisOfDay()
				&& _currentDate.getMillisOfDay() < raisingEnd) {
			moonPath = new MoonPath(x_radius, y_radius, logo.getHeight() + 10,
					raisingStart, raisingEnd);
			Log.e("i am in 1", "i am in 1");
			raiseUp();
		} else if (raisingDownStart < _currentDate.getMillisOfDay()
				&& _currentDate.getMillisOfDay() < rainsingDownEnd) {
			moonPath = new MoonPath(x_radius, logo.getHeight() + 10, y_radius,
					raisingDownStart, rainsingDownEnd);
			Log.e("i am in 2", "i am in 2");
			raiseUp();

		} else {
			Log.e("i am in 3", "i am in 3");
			moonImageView.setX(x_radius);
			moonImageView.setY(logo.getHeight() + 10);

		}

	}

	/**
	 * Follows the same scheme as the sun timer. It takes the resume index from the current time,
	 * draws immediately, cancels any earlier moon timer, and then steps one point every
	 * moonPath.getTimeUnit() ms on the UI thread until the last point. An exception in a tick is
	 * caught and printed, and the timer keeps running.
	 */
	private void raiseUp() {

		moon_index = moonPath.getResumedIndex(_currentDate.getMillisOfDay());
		updateMoon();
		if (moon_timer != null) {
			moon_timer.cancel();
		}
		moon_timer = new Timer();
		moon_timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				try {

					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							updateMoon();
							moon_index++;
							if (moonPath.getPointList().size() == moon_index) {
								cancel();
							}
						}
					});
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}, 0, moonPath.getTimeUnit());
	}

	private void updateMoon() {
		Point points = moonPath.getPointAt(moon_index);
		if (points != null) {
			moonImageView.setX(points.getX());
			moonImageView.setY(points.getY());
			Log.e("moon position", "" + points.getY());

		} else
			Log.e("moon position", "no points on index " + moon_index);
	}

	/**
	 * Starts the animation part way, at the colour matching the time already passed in the phase,
	 * and runs it only for the time left. For a phase from 0 to 1,000,000 ms at time 250,000, it
	 * starts at a 25 % blend and animates to endColor over 750,000 ms.
	 */
	private void colorTransition(View v, int startColor, int endColor,
			long startTime, long endTime, long cTime) {
		long diff = Math.abs(endTime - startTime);
		long timePassed = cTime - startTime;
		float ratio = timePassed / (diff * 1.0f);
		int value = (Integer) new ArgbEvaluator().evaluate(ratio, startColor,
				endColor);

		Log.e("value", "half blending=0x" + Integer.toHexString(value));

		ObjectAnimator anim = ObjectAnimator.ofInt(v, "backgroundColor", value, endColor);
		Log.e("differ", (endTime - cTime) + "");
		anim.setDuration(endTime - cTime);
		anim.setEvaluator(new ArgbEvaluator());
		anim.start();
	}

	/**
	 * Converts fractional hours into milliseconds since midnight, dropping seconds. For example,
	 * 13.75 gives 13 h and 45 min, so (46,800 + 2,700) × 1000 = 49,500,000.
	 */
	public static long getTimeInMillis(double floatTime) {
		int hours = (int) Math.floor(floatTime);
		double minutes_d = (floatTime - hours) * 60.0;
		int minutes = (int) Math.floor(minutes_d);

		return (((hours * 60 * 60) + (minutes * 60)) * 1000);
	}

	/**
	 * Uses the location MainActivity holds. If that is null, it asks the location manager for the
	 * last known fix of the best fine-accuracy provider. It redraws only when a location is found,
	 * so without one the sky stays as it was.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setCostAllowed(false);
		String provider = ((MainActivity) getActivity()).locationManager
				.getBestProvider(criteria, false);
		_location = ((MainActivity) getActivity())._location;
		if (_location == null) {
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			provider = ((MainActivity) getActivity()).locationManager
					.getBestProvider(criteria, false);
			_location = ((MainActivity) getActivity()).locationManager
					.getLastKnownLocation(provider);
		}

		if (_location != null) {
			fillScreen();
		}

	}

	/**
	 * The sun and moon timers and the location and date observers stop with the screen's views,
	 * however the screen is left.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (_locationProvider != null) {
			_locationProvider.removeObserver(this);
			_dateTimeProvider.removeObserver(this);
		}
		if (sun_timer != null) {
			sun_timer.cancel();
		}
		if (moon_timer != null) {
			moon_timer.cancel();
		}
	}

	@Override
	public void dateTimeDidChange() {
		// Both observer callbacks redraw through fillScreen. A new location replaces the stored
		// one first, so the prayer times are computed for it.
		fillScreen();
	}

	@Override
	public void locationDidChange(Location location) {
		_location = location;
		fillScreen();
	}

	@Override
	public void locationDidEnable() {

	}

	private void storeDbtoSd() {

		File dbFile = new File(
				"/data/data/com.synebex.LorneFen/namaaz.sqlite");

		File existingDB = getActivity().getDatabasePath("namaaz.sqlite");

		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {

			fis = new FileInputStream(existingDB);
			fos = new FileOutputStream("/mnt/sdcard/db_dump.db");
			while (true) {
				int i = fis.read();
				if (i != -1) {
					fos.write(i);
				} else {
					break;
				}
			}
			fos.flush();
			Toast.makeText(getActivity(), "DB dump OK", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "DB dump ERROR", Toast.LENGTH_LONG).show();
		}

		finally {
			try {
				fos.close();
				fis.close();
			}

			catch (IOException ioe) {
			}

		}

	}

	/**
	 * Receives a prayer name and an option code (1, 2 or 3) from a row and stores the code in that
	 * prayer's column for the shown date. The write happens only while the shared isAdded and
	 * IS_SLIDER_ITEM_PRESSED flags are true. When the tapped option's getSelectResId() returns the
	 * missed drawable, 4 is written instead. Each write also sets UpdatedTime and updates the row
	 * for the date, or inserts one when none matched.
	 */
	@Override
	public void sliderResponse(String namaaztype, String time) {
		// Counts marks that may prompt sharing. The prompt shows when the count is a multiple of
		// 10 before the increment, so on the first counted mark and then on every tenth.
		int count = InstructionPreferences.readInteger(getActivity(), "INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT", 0);
		
		Log.e("hello", "iiiiiiiiiii");
		iData.namaaz_type = namaaztype;
		String final_day;
		// Day and month are padded to two digits, so day 7 of month 3 gives year-03-07, matching
		// the keys the marking and reading methods use.
		if (currentDaycmp < 10) {
			final_day = "0" + currentDaycmp;
		} else {
			final_day = "" + currentDaycmp;
		}

		if (currentMonthcmp < 10) {
			iData.myDate = "" + currentYearcmp + "-" + "0" + currentMonthcmp
					+ "-" + final_day;
			Log.e("date", iData.myDate);
		} else if (currentMonthcmp >= 10 && currentMonthcmp <= 12) {

			iData.myDate = "" + currentYearcmp + "-" + currentMonthcmp + "-"
					+ final_day;

		}

		iData.timings = "" + time;
		
		if (Constants.isAdded) {
			
			SQLiteDatabase database = new DatabaseHelper(getActivity())
			.getWritableDatabase();
	
	ContentValues contentValues = new ContentValues();
			// The time of the user's own mark, which sync compares; catch-up writes leave it.
			contentValues.put("UpdatedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		
			// For Fajr, only option 3 counts toward the share prompt; the other options just store
			// their code. Zuhr and Asr follow the same rule.
			if (namaaztype.equalsIgnoreCase("FAJR") && Constants.IS_SLIDER_ITEM_PRESSED == true) {

				if (time.equalsIgnoreCase("1")) {
					
					if(fajhr.fjhr_iv_prayed.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("FAJR", "4");
						System.out.println("11111");
					} else {
					contentValues.put("FAJR", time);
					System.out.println("2222");

					}
					
				} else if (time.equalsIgnoreCase("2")) {
				
					if(fajhr.fjhr_iv_prayed_late.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("FAJR", "4");
						System.out.println("1a");

					} else {
					contentValues.put("FAJR", time);
					System.out.println("2a");

					}
				
				} else if (time.equalsIgnoreCase("3")) {
				
					if(fajhr.fjhr_iv_prayed_in_mosque.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("FAJR", "4");
						System.out.println("1c");

					} else {
				
					contentValues.put("FAJR", time);
					System.out.println("2c");
					if (count % 10 == 0) {
						shareNamazWithUsers(namaaztype, time);
					}
					count++;
					InstructionPreferences
							.writeInteger(
									getActivity(),
									"INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT", 
									count);
					}
					
				}
				// If the update touched no row, there is none for this date yet, so the date is
				// added to the same values and a new row is inserted with only this column and
				// UpdatedTime set.
				int rowsUpdated = database.update("daily", contentValues, "date='"+ iData.myDate + "'" ,null);
				if (rowsUpdated < 1)
				{
					contentValues.put("date", iData.myDate);
			
					database.insert("daily", null, contentValues);

				}

			} else if (namaaztype.equalsIgnoreCase("ZUHR") && Constants.IS_SLIDER_ITEM_PRESSED == true) {

				if (time.equalsIgnoreCase("1")) {
					
					if(zuhr.fjhr_iv_prayed.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ZUHR", "4");

					} else {
					contentValues.put("ZUHR", time);

					}
					
				} else if (time.equalsIgnoreCase("2")) {
					if(zuhr.fjhr_iv_prayed_late.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ZUHR", "4");

					} else {
					contentValues.put("ZUHR", time);

					}
				
				} else if (time.equalsIgnoreCase("3")) {
					
					if(zuhr.fjhr_iv_prayed_in_mosque.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ZUHR", "4");

					} else {
						contentValues.put("ZUHR", time);
						if (count % 10 == 0) {
							shareNamazWithUsers(namaaztype, time);
						}
						count++;
						InstructionPreferences
								.writeInteger(
										getActivity(),
										"INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT",
										count);		
					}
					
				}
				int rowsUpdated = database.update("daily", contentValues, "date='"+ iData.myDate + "'" ,null);
				if (rowsUpdated < 1)
				{
					contentValues.put("date", iData.myDate);
			
					database.insert("daily", null, contentValues);

				}

			} else if (namaaztype.equalsIgnoreCase("ASR") && Constants.IS_SLIDER_ITEM_PRESSED == true) {

				if (time.equalsIgnoreCase("1")) {
					if(asr.fjhr_iv_prayed.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ASR", "4");

					} else {
					contentValues.put("ASR", time);

					}
					
				} else if (time.equalsIgnoreCase("2")) {
					if(asr.fjhr_iv_prayed_late.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ASR", "4");

					} else {
					contentValues.put("ASR", time);

					}
				
				} else if (time.equalsIgnoreCase("3")) {
					if(asr.fjhr_iv_prayed_in_mosque.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ASR", "4");

					} else {
					contentValues.put("ASR", time);
					if (count % 10 == 0) {
						shareNamazWithUsers(namaaztype, time);
					}
					count++;
					InstructionPreferences
							.writeInteger(
									getActivity(),
									"INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT",
									count);		
					}
					
				}
				int rowsUpdated = database.update("daily", contentValues, "date='"+ iData.myDate + "'" ,null);
				if (rowsUpdated < 1)
				{
					contentValues.put("date", iData.myDate);
			
					database.insert("daily", null, contentValues);

				}

			} else if (namaaztype.equalsIgnoreCase("MAGHRIB") && Constants.IS_SLIDER_ITEM_PRESSED == true) {

				if (time.equalsIgnoreCase("1")) {
					
					if(maghrib.fjhr_iv_prayed.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("MAGHRIB", "4");

					} else {				
					contentValues.put("MAGHRIB", time);

					}
					
				} else if (time.equalsIgnoreCase("2")) {
					// For Maghrib, the option that counts toward the share prompt is 2.
					if(maghrib.fjhr_iv_prayed_late.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("MAGHRIB", "4");

					} else {
					contentValues.put("MAGHRIB", time);
					if (count % 10 == 0) {
						shareNamazWithUsers(namaaztype, time);
					}
					count++;
					InstructionPreferences
							.writeInteger(
									getActivity(),
									"INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT",
									count);		
					}
				
				} else if (time.equalsIgnoreCase("3")) {
					if(maghrib.fjhr_iv_prayed_in_mosque.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("MAGHRIB", "4");

					} else {
					contentValues.put("MAGHRIB", time);

					}
				}
				int rowsUpdated = database.update("daily", contentValues, "date='"+ iData.myDate + "'" ,null);
				if (rowsUpdated < 1)
				{
					contentValues.put("date", iData.myDate);
			
					database.insert("daily", null, contentValues);

				}

			} else if (namaaztype.equalsIgnoreCase("ISHA") && Constants.IS_SLIDER_ITEM_PRESSED == true) {

				if (time.equalsIgnoreCase("1")) {
					// For Isha, the option that counts toward the share prompt is 1.
					if(isha.fjhr_iv_prayed.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ISHA", "4");

					} else {
					contentValues.put("ISHA", time);
					if (count % 10 == 0) {
						shareNamazWithUsers(namaaztype, time);
					}
					count++;
					InstructionPreferences
							.writeInteger(
									getActivity(),
									"INSTRUCT_PREF_SALAAT_TRACKERLAST_COUNT",
									count);		
					}
					
				} else if (time.equalsIgnoreCase("2")) {
					if(isha.fjhr_iv_prayed_late.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ISHA", "4");

					} else {
						contentValues.put("ISHA", time);

					}
				
				} else if (time.equalsIgnoreCase("3")) {
					if(isha.fjhr_iv_prayed_in_mosque.getSelectResId() == R.drawable.missed_prayed){
						contentValues.put("ISHA", "4");

					} else {
					contentValues.put("ISHA", time);
					}
					
				}
				int rowsUpdated = database.update("daily", contentValues, "date='"+ iData.myDate + "'" ,null);
				if (rowsUpdated < 1)
				{
					contentValues.put("date", iData.myDate);
			
					database.insert("daily", null, contentValues);

				}

			}
			database.close();
		}

		// Cleared after every call; each slider handler sets it again before its write.
		Constants.isAdded = false;

	}

	/**
	 * Shows a prompt that can only be closed with its buttons. Share sends the store listing link
	 * as plain text, going directly to an installed app whose package name starts with the checked
	 * prefix when one can receive it. Otherwise it opens a web share page built from that link in
	 * a view intent.
	 */
	private void shareNamazWithUsers(String namaaztype, String time) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
				.setTitle("Share Salaat Tracker")
				.setMessage("Inspire your friends to pray all namaaz on time everyday with Salaat Tracker.")
				.setPositiveButton("Share",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String url = "https://play.google.com/store/apps/details?id=com.synebex.LorneFen";

								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, url);

								boolean facebookAppFound = false;
								List<ResolveInfo> matches = getActivity()
										.getPackageManager()
										.queryIntentActivities(intent, 0);
								for (ResolveInfo info : matches) {
									if (info.activityInfo.packageName
											.toLowerCase().startsWith(
													"com.facebook.katana")) {
										intent.setPackage(info.activityInfo.packageName);
										facebookAppFound = true;
										break;
									}
								}

								if (!facebookAppFound) {
									String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="
											+ url;
									intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(sharerUrl));

								}

								getActivity().startActivity(intent);
							}
						});
		b.setNegativeButton("Cancel", new DialogInterface.OnClickListener()

		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		b.setCancelable(false);
		b.show();
	}

	/**
	 * Clears the row container and builds all five rows again, so earlier rows and their state are
	 * dropped. After 500 ms on the main thread, it reads the stored values for the shown date and
	 * sets up each row from them.
	 */
	private void getAllDataFromDb() {

		if (namazTypeLayout != null) {
			namazTypeLayout.removeAllViews();
			namazTypeLayout.refreshDrawableState();
			namaj = new ArrayList<NamaazType>();
			LinearLayout.LayoutParams params = Utils.getLayoutParams(getActivity());
			fajhr = new NamaazType(getActivity());
			fajhr.setLayoutParams(params);
			fajhr.setBackgroundColor(Color.parseColor("#68c9d0"));
			fajhr.title.setText("FAJR");
			fajhr.img_fjr.setBackgroundResource(R.drawable.option);
			fajhr.iv_fjhr_right.setBackgroundResource(R.drawable.option);
			fajhr.fjhr_iv_prayed.setBackgroundResource(R.color.fajr_color_prayed_late);
			fajhr.fjhr_iv_prayed_late.setBackgroundResource(R.color.fajr_color_prayed);
			fajhr.fjhr_iv_prayed_in_mosque.setBackgroundResource(R.color.fajr_color_prayed_in_mosque);
			namaj.add(fajhr);

			namazTypeLayout.addView(fajhr);

			zuhr = new NamaazType(getActivity());
			zuhr.setLayoutParams(params);
			zuhr.setBackgroundColor(Color.parseColor("#ffa136"));
			zuhr.title.setText("ZUHR");
			zuhr.img_fjr.setBackgroundResource(R.drawable.option);
			zuhr.iv_fjhr_right.setBackgroundResource(R.drawable.option);
			zuhr.fjhr_iv_prayed.setBackgroundResource(R.color.zuhr_color_prayed_late);
			zuhr.fjhr_iv_prayed_late.setBackgroundResource(R.color.zuhr_color_prayed);
			zuhr.fjhr_iv_prayed_in_mosque.setBackgroundResource(R.color.zuhr_color_prayed_in_mosque);
			namaj.add(zuhr);
			namazTypeLayout.addView(zuhr);

			asr = new NamaazType(getActivity());
			asr.setLayoutParams(params);

			asr.setBackgroundColor(Color.parseColor("#e6635a"));
			asr.title.setText("ASR");
			asr.img_fjr.setBackgroundResource(R.drawable.option);
			asr.iv_fjhr_right.setBackgroundResource(R.drawable.option);
			asr.fjhr_iv_prayed.setBackgroundResource(R.color.asr_color_prayed_late);
			asr.fjhr_iv_prayed_late.setBackgroundResource(R.color.asr_color_prayed);
			asr.fjhr_iv_prayed_in_mosque.setBackgroundResource(R.color.asr_color_prayed_in_mosque);
			namaj.add(asr);

			namazTypeLayout.addView(asr);

			maghrib = new NamaazType(getActivity());

			maghrib.setLayoutParams(params);
			maghrib.setBackgroundColor(Color.parseColor("#755468"));
			maghrib.title.setText("MAGHRIB");
			maghrib.img_fjr.setBackgroundResource(R.drawable.option);
			maghrib.iv_fjhr_right.setBackgroundResource(R.drawable.option);
			maghrib.fjhr_iv_prayed.setBackgroundResource(R.color.maghrib_color_prayed_late);
			maghrib.fjhr_iv_prayed_late.setBackgroundResource(R.color.maghrib_color_prayed);
			maghrib.fjhr_iv_prayed_in_mosque.setBackgroundResource(R.color.maghrib_color_prayed_in_mosque);
			namaj.add(maghrib);

			namazTypeLayout.addView(maghrib);

			isha = new NamaazType(getActivity());

			isha.setLayoutParams(params);

			isha.setBackgroundColor(Color.parseColor("#4b3e4f"));
			isha.title.setText("ISHA");
			isha.img_fjr.setBackgroundResource(R.drawable.option);
			isha.iv_fjhr_right.setBackgroundResource(R.drawable.option);
			isha.fjhr_iv_prayed.setBackgroundResource(R.color.isha_color_prayed_late);
			isha.fjhr_iv_prayed_late.setBackgroundResource(R.color.isha_color_prayed);
			isha.fjhr_iv_prayed_in_mosque.setBackgroundResource(R.color.isha_color_prayed_in_mosque);
			namaj.add(isha);
			namazTypeLayout.addView(isha);

			for (int i = 0; i < namaj.size(); i++) {

				// Each row reports slides to onSliderClick and choices to sliderResponse on this
				// fragment.
				namaj.get(i).setOnSlideListner(this);
				namaj.get(i).regiseterListner(this);

			}
			
			// The Handler is created on the calling thread, the main thread here, so the delayed
			// Runnable runs where the rows can be changed.
			new Handler().postDelayed(new Runnable() {
				

				@Override
				public void run() {
					// A prayer named in the arguments has its row opened and its indicator hidden.
					// isSelectedFromReport records its index, 0 for FAJR through 4 for ISHA, so
					// the read below keeps that one indicator hidden once and then resets the
					// index to -1. namaaz_type is not cleared, so every rebuild opens the same row
					// again.
					if(namaaz_type != null && namaaz_type.length() > 0){
						if (namaaz_type
								.equalsIgnoreCase("FAJR")) {
							isSelectedFromReport = 0;

							fajhr.slideToLeft();
							fajhr.title.startAnimation(animZoomOut);
							fajhr.lin_fajhr_selected_image.setVisibility(View.INVISIBLE);
							fajhr.img_fjr.setVisibility(View.INVISIBLE);

						} else if (namaaz_type
								.equalsIgnoreCase("ZUHR")) {
							isSelectedFromReport = 1;

							zuhr.slideToLeft();
							zuhr.title.startAnimation(animZoomOut);
							zuhr.lin_fajhr_selected_image.setVisibility(View.INVISIBLE);
							zuhr.img_fjr.setVisibility(View.INVISIBLE);

						} else if (namaaz_type
								.equalsIgnoreCase("ASR")) {
							isSelectedFromReport = 2;

							asr.slideToLeft();
							asr.title.startAnimation(animZoomOut);
							asr.lin_fajhr_selected_image.setVisibility(View.INVISIBLE);
							asr.img_fjr.setVisibility(View.INVISIBLE);

						} else if (namaaz_type
								.equalsIgnoreCase("MAGHRIB")) {
							isSelectedFromReport = 3;

							maghrib.slideToLeft();
							maghrib.title.startAnimation(animZoomOut);
							maghrib.lin_fajhr_selected_image.setVisibility(View.INVISIBLE);
							maghrib.img_fjr.setVisibility(View.INVISIBLE);

						} else if (namaaz_type
								.equalsIgnoreCase("ISHA")) {
							isSelectedFromReport = 4;

							isha.slideToLeft();
							isha.title.startAnimation(animZoomOut);
							isha.lin_fajhr_selected_image.setVisibility(View.INVISIBLE);
							isha.img_fjr.setVisibility(View.INVISIBLE);

						}
					}
					
					String data_of_date = "";
					if (dateTextView.getText().toString() != null) {

						// Single-digit day text becomes two digits, from 1 to 01 through 9 to 09;
						// anything else is used exactly as shown.
						if (dateTextView.getText().toString()
								.equalsIgnoreCase("1")) {
							data_of_date = "01";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("2")) {
							data_of_date = "02";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("3")) {
							data_of_date = "03";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("4")) {
							data_of_date = "04";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("5")) {
							data_of_date = "05";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("6")) {
							data_of_date = "06";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("7")) {
							data_of_date = "07";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("8")) {
							data_of_date = "08";
						} else if (dateTextView.getText().toString()
								.equalsIgnoreCase("9")) {
							data_of_date = "09";
						} else {
							data_of_date = dateTextView.getText().toString();
						}

					}

					if (currentMonthcmp < 10) {
						currentMonthcmp = currentMonthcmp;

						iData.myDate = currentYearcmp + "-" + "0"
								+ currentMonthcmp + "-" + data_of_date;
						Log.e("date", iData.myDate);

					} else {
					
						iData.myDate = currentYearcmp + "-" + currentMonthcmp
								+ "-" + data_of_date;
						
					}

					// Each returned item holds one prayer's name and its stored code for the date.
					// An empty list hides every indicator and clears isAdded.
					List<ItemObjectDateData> list = DBOperation.getall(
							getActivity(), iData.myDate);
					
					if (list.size() > 0) {

						for (int i = 0; i < list.size(); i++) {
							get_namaaz_type = list.get(i).namaaz_type;
							get_namaaz_timings = list.get(i).timings;
							
							if (get_namaaz_type.equalsIgnoreCase("ASR")) {

								// Codes 1, 2, 3 and 4 select the prayed, late, in-mosque and
								// missed artwork. The chosen option's image becomes the missed
								// drawable, and for codes 1 to 3 it records the select id that
								// sliderResponse later compares. A null or 0 code hides the
								// indicator. Any non-zero code sets isAdded, which lets
								// sliderResponse write.
								if (get_namaaz_timings != null
										&& !get_namaaz_timings.equalsIgnoreCase("0")) {
									Constants.isAdded = true;
									if (isSelectedFromReport != -1
											&& isSelectedFromReport == 2) {
										isSelectedFromReport = -1;
									} else {
										asr.lin_fajhr_selected_image.setVisibility(View.VISIBLE);
									}
									
									Constants.IS_HAV_VALUE = true;
									if (get_namaaz_timings.equalsIgnoreCase("1")) {
										
										asr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_sel);
										asr.fjhr_iv_prayed.setSelectResId(R.drawable.prayed);
										asr.fjhr_iv_prayed.setImageResource(R.drawable.missed_prayed);
										asr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										asr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
		
									} else if (get_namaaz_timings
											.equalsIgnoreCase("2")) {
										asr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_late_sel);
										asr.fjhr_iv_prayed_late.setSelectResId(R.drawable.prayed_late);
										asr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										asr.fjhr_iv_prayed_late.setImageResource(R.drawable.missed_prayed);
										asr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("3")) {
	
										asr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_in_mosque_sel);
										asr.fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.prayed_in_mosque);
										asr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										asr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										asr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.missed_prayed);
										
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("4")) {
										asr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
										asr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										asr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										asr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
									}
								} else {
									asr.lin_fajhr_selected_image.setVisibility(View.GONE);
								}
								
							} else if (get_namaaz_type
									.equalsIgnoreCase("FAJR")) {

								if (get_namaaz_timings != null
										&& !get_namaaz_timings.equalsIgnoreCase("0")) {
									Constants.isAdded = true;
								
									Constants.IS_HAV_VALUE = true;

									
									if (isSelectedFromReport != -1
											&& isSelectedFromReport == 0) {
										isSelectedFromReport = -1;
									} else {
										fajhr.lin_fajhr_selected_image.setVisibility(View.VISIBLE);
									}
									
									// Only a stored Fajr value sets IS_SLIDER_ITEM_PRESSED in this
									// read.
									Constants.IS_SLIDER_ITEM_PRESSED = true;
									if (get_namaaz_timings
											.equalsIgnoreCase("1")) {
										fajhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_sel);
										fajhr.fjhr_iv_prayed.setSelectResId(R.drawable.prayed);
										fajhr.fjhr_iv_prayed.setImageResource(R.drawable.missed_prayed);
										fajhr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										fajhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
				
									} else if (get_namaaz_timings
											.equalsIgnoreCase("2")) {
										fajhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_late_sel);
										fajhr.fjhr_iv_prayed_late.setSelectResId(R.drawable.prayed_late);
										fajhr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										fajhr.fjhr_iv_prayed_late.setImageResource(R.drawable.missed_prayed);
										fajhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("3")) {
		
										fajhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_in_mosque_sel);
										fajhr.fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.prayed_in_mosque);
										fajhr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										fajhr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										fajhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.missed_prayed);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("4")) {
										fajhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
										fajhr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										fajhr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										fajhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
									}
								} else {
									fajhr.lin_fajhr_selected_image.setVisibility(View.GONE);
								}

							} else if (get_namaaz_type
									.equalsIgnoreCase("ZUHR")) {

								if (get_namaaz_timings != null
										&& !get_namaaz_timings.equalsIgnoreCase("0")) {
									Constants.isAdded = true;
									
									Constants.IS_HAV_VALUE = true;
									
									if (isSelectedFromReport != -1
											&& isSelectedFromReport == 1) {
										isSelectedFromReport = -1;
									} else {
										zuhr.lin_fajhr_selected_image.setVisibility(View.VISIBLE);
									}
								
									if (get_namaaz_timings
											.equalsIgnoreCase("1")) {
										zuhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_sel);
										zuhr.fjhr_iv_prayed.setSelectResId(R.drawable.prayed);
										zuhr.fjhr_iv_prayed.setImageResource(R.drawable.missed_prayed);
										zuhr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										zuhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
				
									} else if (get_namaaz_timings
											.equalsIgnoreCase("2")) {
										zuhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_late_sel);
										zuhr.fjhr_iv_prayed_late.setSelectResId(R.drawable.prayed_late);
										zuhr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										zuhr.fjhr_iv_prayed_late.setImageResource(R.drawable.missed_prayed);
										zuhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("3")) {
		
										zuhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_in_mosque_sel);
										zuhr.fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.prayed_in_mosque);
										zuhr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										zuhr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										zuhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.missed_prayed);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("4")) {
										zuhr.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
										zuhr.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										zuhr.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										zuhr.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
									}
								} else {
									zuhr.lin_fajhr_selected_image.setVisibility(View.GONE);
								}

							} else if (get_namaaz_type
									.equalsIgnoreCase("MAGHRIB")) {

								if (get_namaaz_timings != null
										&& !get_namaaz_timings.equalsIgnoreCase("0")) {
									Constants.isAdded = true;
									
									Constants.IS_HAV_VALUE = true;
									if (isSelectedFromReport != -1
											&& isSelectedFromReport == 3) {
										isSelectedFromReport = -1;
									} else {
										maghrib.lin_fajhr_selected_image.setVisibility(View.VISIBLE);
									}
									
									if (get_namaaz_timings
											.equalsIgnoreCase("1")) {
										maghrib.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_sel);
										maghrib.fjhr_iv_prayed.setSelectResId(R.drawable.prayed);
										maghrib.fjhr_iv_prayed.setImageResource(R.drawable.missed_prayed);
										maghrib.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										maghrib.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
				
									} else if (get_namaaz_timings
											.equalsIgnoreCase("2")) {
										maghrib.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_late_sel);
										maghrib.fjhr_iv_prayed_late.setSelectResId(R.drawable.prayed_late);
										maghrib.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										maghrib.fjhr_iv_prayed_late.setImageResource(R.drawable.missed_prayed);
										maghrib.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("3")) {
		
										maghrib.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_in_mosque_sel);
										maghrib.fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.prayed_in_mosque);
										maghrib.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										maghrib.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										maghrib.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.missed_prayed);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("4")) {
										maghrib.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
										maghrib.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										maghrib.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										maghrib.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
									}
								} else {
									maghrib.lin_fajhr_selected_image.setVisibility(View.GONE);
								}

							} else if (get_namaaz_type
									.equalsIgnoreCase("ISHA")) {

								if (get_namaaz_timings != null
										&& !get_namaaz_timings.equalsIgnoreCase("0")) {
									Constants.isAdded = true;
									
									Constants.IS_HAV_VALUE = true;
									
									if (isSelectedFromReport != -1
											&& isSelectedFromReport == 4) {
										isSelectedFromReport = -1;
									} else {
										isha.lin_fajhr_selected_image.setVisibility(View.VISIBLE);
									}
									
									if (get_namaaz_timings
											.equalsIgnoreCase("1")) {
										isha.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_sel);
										isha.fjhr_iv_prayed.setSelectResId(R.drawable.prayed);
										isha.fjhr_iv_prayed.setImageResource(R.drawable.missed_prayed);
										isha.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										isha.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
				
									} else if (get_namaaz_timings
											.equalsIgnoreCase("2")) {
										isha.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_late_sel);
										isha.fjhr_iv_prayed_late.setSelectResId(R.drawable.prayed_late);
										isha.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										isha.fjhr_iv_prayed_late.setImageResource(R.drawable.missed_prayed);
										isha.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("3")) {
		
										isha.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.prayed_in_mosque_sel);
										isha.fjhr_iv_prayed_in_mosque.setSelectResId(R.drawable.prayed_in_mosque);
										isha.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										isha.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										isha.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.missed_prayed);
										
									} else if (get_namaaz_timings
											.equalsIgnoreCase("4")) {
										isha.iv_drawer_selected_fajhr.setBackgroundResource(R.drawable.missed_prayed_sel);
										isha.fjhr_iv_prayed.setImageResource(R.drawable.prayed);
										isha.fjhr_iv_prayed_late.setImageResource(R.drawable.prayed_late);
										isha.fjhr_iv_prayed_in_mosque.setImageResource(R.drawable.prayed_in_mosque);
									}
								} else {
									isha.lin_fajhr_selected_image.setVisibility(View.GONE);
								}

							}

						}
						System.out.println("hiiii");
					} else {
					
						asr.lin_fajhr_selected_image.setVisibility(View.GONE);
						fajhr.lin_fajhr_selected_image.setVisibility(View.GONE);
						zuhr.lin_fajhr_selected_image.setVisibility(View.GONE);
						maghrib.lin_fajhr_selected_image.setVisibility(View.GONE);
						isha.lin_fajhr_selected_image.setVisibility(View.GONE);
						System.out.println("hello");
						Constants.isAdded = false;
					
					}
				}
			}, 500);
		}
	}

	/**
	 * When a row reports false, every row still open is slid closed and its title zoomed back in.
	 */
	@Override
	public void onSliderClick(boolean isOpen) {
	
		if (isOpen == false) {
			
			if(namaj != null) {
				for (int i = 0; i < namaj.size(); i++) {			
					if (namaj.get(i).isOpen()) {
						namaj.get(i).slideToRight();
						namaj.get(i).title.startAnimation(animZoomIn);
					}
				}
			}
		}
		
	}
	
	/**
	 * Writes the header from strings: the day as given, the year after a comma, and the month name
	 * from a number without a leading zero. A month of 03 would match no branch and leave the
	 * month text unchanged.
	 */
	public void setDateCalendarWise(String month, String day, String year){
		dateTextView.setText(day);
		Log.e("month", "" + currentMonthcmp);
		yearTextView.setText(", " + year);

		if (month.equalsIgnoreCase("1")) {
			monthTextView.setText("January");

		} else if (month.equalsIgnoreCase("2")) {
			monthTextView.setText("February");

		} else if (month.equalsIgnoreCase("3")) {
			monthTextView.setText("March");

		} else if (month.equalsIgnoreCase("4")) {
			monthTextView.setText("April");

		} else if (month.equalsIgnoreCase("5")) {
			monthTextView.setText("May");

		} else if (month.equalsIgnoreCase("6")) {
			monthTextView.setText("June");

		} else if (month.equalsIgnoreCase("7")) {
			monthTextView.setText("July");

		} else if (month.equalsIgnoreCase("8")) {
			monthTextView.setText("August");

		} else if (month.equalsIgnoreCase("9")) {
			monthTextView.setText("September");

		} else if (month.equalsIgnoreCase("10")) {
			monthTextView.setText("October");

		} else if (month.equalsIgnoreCase("11")) {
			monthTextView.setText("November");

		} else if (month.equalsIgnoreCase("12")) {
			monthTextView.setText("December");

		}
	}
	/**
	 * Index of the row opened from the arguments, 0 to 4, or -1 when no row's indicator is waiting
	 * to be kept hidden.
	 */
	int isSelectedFromReport = -1;
	Handler mHandler = new Handler();
	/**
	 * Expands a three-letter weekday name, compared without regard to case, to its full English
	 * name. Any other text is returned unchanged.
	 */
	private String getDay(String day) {
		if (day.equalsIgnoreCase("Sun")) {

			day = "Sunday";

		} else if (day.equalsIgnoreCase("Mon")) {
			day = "Monday";
		} else if (day.equalsIgnoreCase("Tue")) {
			day = "Tuesday";

		} else if (day.equalsIgnoreCase("Wed")) {

			day = "Wednesday";
		} else if (day.equalsIgnoreCase("Thu")) {

			day = "Thursday";
		} else if (day.equalsIgnoreCase("Fri")) {

			day = "Friday";
		} else if (day.equalsIgnoreCase("Sat")) {

			day = "Saturday";
		}
		return day;
	}
}
