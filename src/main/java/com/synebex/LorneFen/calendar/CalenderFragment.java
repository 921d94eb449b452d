/*
 * Shows one month of prayer records as five per-prayer percentages, a monthly total and five
 * animated progress wheels, and switches to a day grid for one prayer when its row is tapped.
 * getMonthDateComparison does most of the work: it queries the month's rows from DBOperation,
 * splits them into five lists, and updates the labels and wheel geometry. It then picks the grid
 * adapter from the static Constants pressed flags that the row listeners set. Horizontal flings
 * change month and year and reload through the same method, and the back key returns from the grid
 * to the wheels. Animation runs on mHandler, where mRunnable moves each wheel one step toward its
 * final_progress target every 8 ms, so the targets must be set before startSpinning is called.
 */
package com.synebex.LorneFen.calendar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.adapters.GridCellAdapter;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.dataobjects.DateObjectData;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.font.CustomText;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.ProgressWheelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalenderFragment extends Fragment {
	
	/**
	 * Modal dialog shown when the view is created and closed by dialogHandler after a fixed delay,
	 * not when loading finishes.
	 */
	ProgressDialog dialog;
	private LinearLayout lin_top_calendar_days;
	private CustomText txt_total_percentage;
	private CustomText fjr_prcnt_txt;
	private CustomText zuhr_prcnt_txt;
	private CustomText asr_prcnt_txt;
	private CustomText mghrb_prcnt_txt;
	private CustomText isha_prcnt_txt;
	private Calendar _calendar;
	/**
	 * month is 1-based (January is 1), unlike java.util.Calendar, and year is the full year; both
	 * change on each fling and are read by getMonthDateComparison.
	 */
	private int month, year;
	private int currentDaycmp;
	private GridCellAdapter adapter;
	private TextView currentMonth;
	private GridView calendarView;
	private LinearLayout lin_fajr;
	private LinearLayout lin_zuhr;
	private LinearLayout lin_asr;
	private LinearLayout lin_maghrib;
	private LinearLayout lin_isha;
	private LinearLayout.LayoutParams params_fjr;
	private LinearLayout.LayoutParams params_zuhr;
	private LinearLayout.LayoutParams params_asr;
	private LinearLayout.LayoutParams params_maghrib;
	private LinearLayout.LayoutParams params_isha;
	/**
	 * True while the day grid is shown instead of the wheel chart; it decides whether a fling
	 * rebuilds the grid and whether the back key is consumed.
	 */
	private  boolean isCalendarVisible = false;
	/**
	 * Per-prayer rows of the last non-null month query; each list stays null until the first such
	 * load, which setGridCellAdapterToDate checks before using it.
	 */
	private List<ItemObjectDateData> fajr_list, zuhr_list, asr_list,maghrib_list,isha_list ;
	private static final String tag = "MyCalendarActivity";
	private static final String dateTemplate = "MMMM yyyy";
	/**
	 * Start angles handed to each wheel's setValues, recomputed from the counted entries on every
	 * load.
	 */
	float start_angle_fajr = 0.0f, start_angle_zuhr = 0.0f, start_angle_asr = 0.0f,
	start_angle_maghrib = 0.0f, start_angle_isha =0.0f;
	
	/**
	 * Each full/blank pair is set by the percentage step of getMonthDateComparison and cleared
	 * when the wheel step reads it, so no flag carries over from one load to the next.
	 */
	private  boolean is_Fajr_full = false;
	private  boolean is_Fajr_blank = false;
	
	private boolean is_ZUHR_full = false;
	private boolean is_Zuhr_blank = false;
	
	private boolean is_Asr_full = false;
	private boolean is_Asr_blank = false;
	
	private boolean is_Maghrib_full = false;
	private boolean is_Maghrib_blank = false;
	
	private boolean is_Isha_full = false;
	private boolean is_Isha_blank = false;
	
	/**
	 * Target progress that mRunnable steps each wheel toward: the rounded percentage times 3, or
	 * 361 when the prayer is full; for example 50% gives 150.
	 */
	int       final_progress_fajr  = 0;
	int       final_progress_zuhr  = 0;
	int       final_progress_asr   = 0;
	int       final_progress_mghrib= 0;
	int       final_progress_isha  = 0;
	/**
	 * Tick counter shared with mRunnable; startSpinning and stopSpnning reset it to 0, and the
	 * animation ends once it passes 361.
	 */
	int progress = 0;

	/**
	 * Posts mRunnable; it is created in onCreateView, so startSpinning and the runnable must not
	 * run before that.
	 */
	private Handler mHandler;
	private ProgressWheelLayout progressWheelLayout;
	private RelativeLayout rl_circle_chart_month;
	/**
	 * Used only to dismiss the startup dialog.
	 */
	Handler dialogHandler= new Handler();
	Tracker mGaTracker;// Google Analytics
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// Passing false means container only supplies layout params; the fragment machinery
		// attaches the returned view itself.
		final View mainview = inflater.inflate(R.layout.monthly_reports, container, false);
		
		
		mHandler = new Handler();

		dialog=new ProgressDialog(getActivity());
		dialog.setTitle("Salaat Tracker");
		dialog.setMessage("Please wait");
		dialog.setCancelable(false);
		dialog.show();
		// Dismissal is on a plain 2000 ms timer; nothing below waits for it or ends it early.
		dialogHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			dialog.dismiss();
				
			}
		}, 2000);
		
		// The tracker set up here is what onStart uses to send the screen view; a fragment creates
		// its view before onStart, so it is ready in time.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());	//Initializing Google Analytics
		analytics.setDebug(true);
		String property_id= "UA-XXXXXXXX-X";
		mGaTracker = analytics.getTracker(property_id);
		analytics.setDefaultTracker(mGaTracker);
		
		
		rl_circle_chart_month = (RelativeLayout) mainview.findViewById(R.id.rl_circle_chart_week);
	
		lin_top_calendar_days= (LinearLayout) mainview.findViewById(R.id.ln_week);
		_calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is 0-based, so 1 is added to keep month in 1..12 for the range switch and
		// the wrap logic; for example March gives 2 + 1 = 3.
		month = _calendar.get(Calendar.MONTH) + 1;
		year = _calendar.get(Calendar.YEAR);
		currentDaycmp = _calendar.get(Calendar.DATE);
		Log.e(tag, "Calendar Instance:= " + "Month: " + month + " Year: "+ year + "day" + currentDaycmp);
		currentMonth=(TextView) mainview.findViewById(R.id.currentMonth);
		currentMonth.setText(DateFormat.format(dateTemplate,_calendar.getTime()));


		calendarView = (GridView) mainview.findViewById(R.id.calendar);
		txt_total_percentage=(CustomText)mainview.findViewById(R.id.txt_cntre_calendar);
		fjr_prcnt_txt=(CustomText)mainview.findViewById(R.id.txt_fjr_prcnt);
		zuhr_prcnt_txt=(CustomText)mainview.findViewById(R.id.txt_zuhr_prcnt);
		asr_prcnt_txt=(CustomText)mainview.findViewById(R.id.txt_asr_prcnt);
		mghrb_prcnt_txt=(CustomText)mainview.findViewById(R.id.txt_maghrib_prcnt);
		isha_prcnt_txt=(CustomText)mainview.findViewById(R.id.txt_isha_prcnt);
		lin_fajr=(LinearLayout)mainview.findViewById(R.id.rl_fjhr);
		lin_zuhr=(LinearLayout)mainview.findViewById(R.id.lin_zuhr);
		lin_asr=(LinearLayout)mainview.findViewById(R.id.lin_asr);
		lin_maghrib=(LinearLayout)mainview.findViewById(R.id.lin_maghrib);
		lin_isha=(LinearLayout)mainview.findViewById(R.id.lin_isha);

		//Margin set to layout parameters for onclick reaction
		params_fjr = (android.widget.LinearLayout.LayoutParams) lin_fajr.getLayoutParams();
		params_zuhr = (android.widget.LinearLayout.LayoutParams) lin_zuhr.getLayoutParams();
		params_asr = (android.widget.LinearLayout.LayoutParams) lin_asr.getLayoutParams();
		params_maghrib = (android.widget.LinearLayout.LayoutParams) lin_maghrib.getLayoutParams();
		params_isha = (android.widget.LinearLayout.LayoutParams) lin_isha.getLayoutParams();

		//Main monthly Calender
		lin_fajr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.setVisibility(View.VISIBLE);
				isCalendarVisible = true;
				lin_top_calendar_days.setVisibility(View.VISIBLE);
				rl_circle_chart_month.setVisibility(View.INVISIBLE);
				params_fjr.setMargins(0, 0, 0, 0);
				params_zuhr.setMargins(0, 7, 0, 0);
				params_asr.setMargins(0, 7, 0, 0);
				params_maghrib.setMargins(0, 7, 0, 0);
				params_isha.setMargins(0, 7, 0, 0);
				// The pressed flags are static on Constants, so the chosen prayer outlives this
				// fragment instance; after any tap exactly one of them is true.
				Constants.IS_FAJR_PRESSED = true;
				Constants.IS_ZUHR_PRESSED = false;
				Constants.IS_ASR_PRESSED = false;
				Constants.IS_MAGHRIB_PRESSED = false;
				Constants.IS_ISHA_PRESSED = false;
				// The reload is needed even when the month has not changed, because the grid
				// adapter for the chosen prayer is only built inside getMonthDateComparison.
				getMonthDateComparison(month);

			}

		});

		//Main monthly Calender
		lin_zuhr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCalendarVisible = true;
				calendarView.setVisibility(View.VISIBLE);
				lin_top_calendar_days.setVisibility(View.VISIBLE);
				rl_circle_chart_month.setVisibility(View.INVISIBLE);
				params_fjr.setMargins(0, 7, 0, 0);
				params_zuhr.setMargins(0, 0, 0, 0);
				params_asr.setMargins(0, 7, 0, 0);
				params_maghrib.setMargins(0, 7, 0, 0);
				params_isha.setMargins(0, 7, 0, 0);
				Constants.IS_FAJR_PRESSED = false;
				Constants.IS_ZUHR_PRESSED = true;
				Constants.IS_ASR_PRESSED = false;
				Constants.IS_MAGHRIB_PRESSED = false;
				Constants.IS_ISHA_PRESSED = false;
				getMonthDateComparison(month);
				
			
			}
		});

		//Main monthly Calender
		lin_asr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCalendarVisible = true;
				calendarView.setVisibility(View.VISIBLE);
				lin_top_calendar_days.setVisibility(View.VISIBLE);
				rl_circle_chart_month.setVisibility(View.INVISIBLE);
				params_fjr.setMargins(0, 7, 0, 0);
				params_zuhr.setMargins(0, 7, 0, 0);
				params_asr.setMargins(0, 0, 0, 0);
				params_maghrib.setMargins(0, 7, 0, 0);
				params_isha.setMargins(0, 7, 0, 0);
				Constants.IS_FAJR_PRESSED = false;
				Constants.IS_ZUHR_PRESSED = false;
				Constants.IS_ASR_PRESSED = true;
				Constants.IS_MAGHRIB_PRESSED = false;
				Constants.IS_ISHA_PRESSED = false;
				getMonthDateComparison(month);
				
			}
		});
		
		//Main monthly Calender
		lin_maghrib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCalendarVisible = true;
				calendarView.setVisibility(View.VISIBLE);
				lin_top_calendar_days.setVisibility(View.VISIBLE);
				rl_circle_chart_month.setVisibility(View.INVISIBLE);
				params_fjr.setMargins(0, 7, 0, 0);
				params_zuhr.setMargins(0, 7, 0, 0);
				params_asr.setMargins(0, 7, 0, 0);
				params_maghrib.setMargins(0, 0, 0, 0);
				params_isha.setMargins(0, 7, 0, 0);
				Constants.IS_FAJR_PRESSED = false;
				Constants.IS_ZUHR_PRESSED = false;
				Constants.IS_ASR_PRESSED = false;
				Constants.IS_MAGHRIB_PRESSED = true;
				Constants.IS_ISHA_PRESSED = false;
				getMonthDateComparison(month);
				
			}
		});

		//Main monthly Calender
		lin_isha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCalendarVisible = true;
				calendarView.setVisibility(View.VISIBLE);
				lin_top_calendar_days.setVisibility(View.VISIBLE);
				rl_circle_chart_month.setVisibility(View.INVISIBLE);
				params_fjr.setMargins(0, 7, 0, 0);
				params_zuhr.setMargins(0, 7, 0, 0);
				params_asr.setMargins(0, 7, 0, 0);
				params_maghrib.setMargins(0, 7, 0, 0);
				params_isha.setMargins(0, 0, 0, 0);
				Constants.IS_FAJR_PRESSED = false;
				Constants.IS_ZUHR_PRESSED = false;
				Constants.IS_ASR_PRESSED = false;
				Constants.IS_MAGHRIB_PRESSED = false;
				Constants.IS_ISHA_PRESSED = true;
				getMonthDateComparison(month);
			}
		});


		// The view has to be focusable and hold focus to receive key events; without these two
		// calls the back-key listener below would never be called.
		mainview.setFocusableInTouchMode(true);
		mainview.requestFocus();
		// When the grid is hidden the listener returns false, so the back key falls through to the
		// activity as usual.
		mainview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While the grid is shown, the back key is consumed here. It switches from the grid
				// back to the wheel chart and restores the 7 px top margin on all five rows.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && isCalendarVisible) {
					isCalendarVisible = false;
					calendarView.setVisibility(View.INVISIBLE);
					lin_top_calendar_days.setVisibility(View.INVISIBLE);
					rl_circle_chart_month.setVisibility(View.VISIBLE);
					params_fjr.setMargins(0, 7, 0, 0);
					params_zuhr.setMargins(0, 7, 0, 0);
					params_asr.setMargins(0, 7, 0, 0);
					params_maghrib.setMargins(0, 7, 0, 0);
					params_isha.setMargins(0, 7, 0, 0);
					return true;
				}
				return false;
			}
		});
	
		
		// The callback does the first month load and installs swipe handling; until it runs,
		// flings are not handled and the wheels have no values.
		progressWheelLayout = new ProgressWheelLayout(rl_circle_chart_month, new ProgressWheelLayout.IOnViewPrepareListner() {
			
			@Override
			public void onPrepared() {
				isFragmentRunning=true;
				getMonthDateComparison(month);
				// The detector is created inside the callback, so flings only reach gestur once
				// the wheels it stops and fills exist.
				final GestureDetector gesture = new GestureDetector(getActivity(),gestur);
				mainview.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
				
						 // Because onDown returns true, the detector's result claims the touch and
						 // the view keeps receiving the move and up events that a fling needs.
						 return gesture.onTouchEvent(event);
					}
				});
			}
		});
	return mainview;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Sent on every start, so coming back to this fragment counts as another screen view.
		this.mGaTracker.sendView("Monthly Screen.");
	}
	
	/**
	 * Fling listener: a horizontal move of more than sensitvity (50 px) in either direction
	 * changes the month; swipe only collects text for the log.
	 */
	GestureDetector.SimpleOnGestureListener gestur  = new GestureDetector.SimpleOnGestureListener(){

	String swipe = "";
	float sensitvity = 50;

	@Override
	public boolean onDown(MotionEvent e)
	{
	// Claiming the down event is required; if it returned false, the rest of the touch would not
	// be delivered and onFling would never be called.
	return true;
	}




	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
	{
	// e1 is the down event and e2 the release. A drop in x of more than 50 is a leftward fling and
	// moves to the next month. Vertical distance and velocity are ignored.
	if((e1.getX() - e2.getX()) > sensitvity){
		 progressWheelLayout.getFazrProgressWheel().stopSpinning();
			progressWheelLayout.getZuhrProgressWheel().stopSpinning();
			progressWheelLayout.getAsarProgressWheel().stopSpinning();
			progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
			progressWheelLayout.getEshaProgressWheel().stopSpinning();
		// Clearing this flag makes the end of getMonthDateComparison start the animation again for
		// the new month.
		Constants.IS_MONTHLY_CHART_DRAWN = false;
		 //--------------------------NEXT FIRST SCROLL-----------------------------------------
		if(month > 11){
			month = 1;
			year = year+1 ;
		}
		else {
			month=month+1;
		}
		//Reload the data of the selected month
		if(isCalendarVisible){
			setGridCellAdapterToDate(month, year);
			getMonthDateComparison(month);
		}else{
			if(!isCalendarVisible){
				System.out.println("hello next");
				// Calendar takes a 0-based month, hence month-1; day 1 is enough because the
				// header only shows month and year.
				_calendar.set((year), month-1, 1);
				currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
				getMonthDateComparison(month);
			}

		}	
				
	}
	else if((e2.getX() - e1.getX())>sensitvity){
	swipe += "Swipe Down\n";
	 progressWheelLayout.getFazrProgressWheel().stopSpinning();
		progressWheelLayout.getZuhrProgressWheel().stopSpinning();
		progressWheelLayout.getAsarProgressWheel().stopSpinning();
		progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
		progressWheelLayout.getEshaProgressWheel().stopSpinning();
		Constants.IS_MONTHLY_CHART_DRAWN = false;
		 //--------------------------PREVIOUS SECOND SCROLL-----------------------------------------
			if(month <= 1){
				month = 12;
				year = year-1 ;
			}
			else {
				month=month-1;
			}
			//Reload the data of the selected month
			if(isCalendarVisible){
				setGridCellAdapterToDate(month, year);
				getMonthDateComparison(month);
			}
			else{
				if(!isCalendarVisible){
					System.out.println("hello pre");
					_calendar.set((year), month-1, 1);
					currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
					getMonthDateComparison(month);
				}

			}													 
			
	}

	else{
	// Moves of 50 px or less either way leave month, year and the display unchanged.
	swipe += "\n";
	}
	Log.e("my action", swipe);	
	// SimpleOnGestureListener.onFling returns false, so the fling is not reported as consumed even
	// when it changed the month.
	return super.onFling(e1, e2, velocityX, velocityY);
	}
	}; 
		
		
	/**
	 * Loads one month for the given 1-based month and the field year. It builds a date range,
	 * queries it, splits and counts the rows per prayer, updates the labels and grid, then sets
	 * wheel targets and angles and starts the animation. It returns the raw query result, which
	 * may be null.
	 */
	private List<ItemObjectDateData> getMonthDateComparison(int month){

		DateObjectData dateObjectData= new DateObjectData();
		List<DateObjectData>list= new ArrayList<DateObjectData>();

		//--------------GET SPECIFIC MONTH START END DATES------------------------------
		if (month == 1) {
			dateObjectData.startDate = year + "-01-01";
			dateObjectData.endDate = year + "-01-31";
		}else if (month == 2) {
			dateObjectData.startDate = year + "-02-01";
			// The 29th takes a leap day in; other years have no row of that date.
			dateObjectData.endDate = year + "-02-29";
		}else if (month == 3) {
			dateObjectData.startDate = year + "-03-01";
			dateObjectData.endDate = year + "-03-31";
		}else if (month == 4) {
			dateObjectData.startDate = year + "-04-01";
			dateObjectData.endDate = year + "-04-30";
		}else if (month == 5) {
			dateObjectData.startDate = year + "-05-01";
			dateObjectData.endDate = year + "-05-31";
		}else if (month == 6) {
			dateObjectData.startDate = year + "-06-01";
			dateObjectData.endDate = year + "-06-30";
		}else if (month == 7) {
			dateObjectData.startDate = year + "-07-01";
			dateObjectData.endDate = year + "-07-31";
		}else if (month == 8) {
			dateObjectData.startDate = year + "-08-01";
			dateObjectData.endDate = year + "-08-31";
		}else if (month == 9) {
			dateObjectData.startDate = year + "-09-01";
			dateObjectData.endDate = year + "-09-30";
		}else if (month == 10) {
			dateObjectData.startDate = year + "-10-01";
			dateObjectData.endDate = year + "-10-31";
		}else if (month == 11) {
			dateObjectData.startDate = year + "-11-01";
			dateObjectData.endDate = year + "-11-30";
		}else if (month == 12) {
			dateObjectData.startDate = year + "-12-01";
			dateObjectData.endDate = year + "-12-31";
		}

		// Single-element list that only carries the range into the query below.
		list.add(dateObjectData);
	
		//--------------------------INITIALIZE VALUES-----------------------------------	
		float fajr_index =0;
		float zuhr_index =0;
		float asr_index =0;
		float mghrb_index =0;
		float isha_index =0;
		int  fajr_index_big=0, fajr_index_small=0,  fajr_index_medium=0;
		int zuhr_index_big=0, zuhr_index_small=0, zuhr_index_medium=0;
		int asr_index_big=0, asr_index_small=0, asr_index_medium=0;
		int mgrb_index_big=0, mgrb_index_small=0, mgrb_index_medium=0;
		int isha_index_big=0, isha_index_small=0, isha_index_medium=0;
		
		//--------------------------ASSIGN COMPARISIONS TO LIST-------------------------------------------
		List<ItemObjectDateData> monthList = DBOperation.getdateBetweenDates(getActivity(),list.get(0).startDate, list.get(0).endDate);
	    
		
	    // On a null result the lists, labels and adapter keep their previous values, while the
	    // wheel step further down still runs with every count at zero.
	    if (monthList != null){
			fajr_list =	new ArrayList<ItemObjectDateData>();
			zuhr_list =	new ArrayList<ItemObjectDateData>();
			asr_list =	new ArrayList<ItemObjectDateData>();
			maghrib_list =	new ArrayList<ItemObjectDateData>();
			isha_list =	new ArrayList<ItemObjectDateData>();
		//-----------------LOOP TO ASSIGN VALUES TO INDIEVIDUAL LIST----------------------------
		for (int i = 0; i < monthList.size(); i++) {
			// Each row is copied into a fresh object holding only type, timings and date before it
			// goes into a per-prayer list.
			ItemObjectDateData dataObject = new ItemObjectDateData();

			dataObject.namaaz_type    = monthList.get(i).namaaz_type;
			dataObject.timings        = monthList.get(i).timings;
			dataObject.myDate         = monthList.get(i).myDate;

	    	// Prayer names match case-insensitively and rows of any other type are dropped. Rows
	    	// with null timings go into no list. Rows with a timings value other than 1, 2 or 3
	    	// are listed for the grid but not counted.
	    	if(dataObject.namaaz_type.equalsIgnoreCase("FAJR")){
				if(dataObject.timings !=null){
					fajr_list.add(dataObject);
					if(dataObject.timings.equalsIgnoreCase("1") || dataObject.timings.equalsIgnoreCase("2") || dataObject.timings.equalsIgnoreCase("3")){
						fajr_index = fajr_index+1;
						if(dataObject.timings.equalsIgnoreCase("1")){
							fajr_index_big= fajr_index_big +1;
						}else if(dataObject.timings.equalsIgnoreCase("2")){
							fajr_index_medium = fajr_index_medium+1;
						}else{
							fajr_index_small=fajr_index_small+1;
						}
					}
				}

				
			}
			else if(dataObject.namaaz_type.equalsIgnoreCase("ZUHR")){
				if(dataObject.timings !=null){
					zuhr_list.add(dataObject);
					if(dataObject.timings.equalsIgnoreCase("1") || dataObject.timings.equalsIgnoreCase("2") || dataObject.timings.equalsIgnoreCase("3")){
						zuhr_index = zuhr_index+1;
						if(dataObject.timings.equalsIgnoreCase("1")){
							zuhr_index_big= zuhr_index_big +1;
						}else if(dataObject.timings.equalsIgnoreCase("2")){
							zuhr_index_medium = zuhr_index_medium+1;
						}else{
							zuhr_index_small=zuhr_index_small+1;
						}
					}
				}

				
			}
			else if(dataObject.namaaz_type.equalsIgnoreCase("ASR")){
				if(dataObject.timings !=null){
					asr_list.add(dataObject);
					if(dataObject.timings.equalsIgnoreCase("1") || dataObject.timings.equalsIgnoreCase("2") || dataObject.timings.equalsIgnoreCase("3")){
						asr_index = asr_index+1;
						if(dataObject.timings.equalsIgnoreCase("1")){
							asr_index_big= asr_index_big +1;
						}else if(dataObject.timings.equalsIgnoreCase("2")){
							asr_index_medium = asr_index_medium+1;
						}else{
							asr_index_small=asr_index_small+1;
						}
					}
				}

			}
			else if(dataObject.namaaz_type.equalsIgnoreCase("MAGHRIB")){
				if(dataObject.timings !=null){
					maghrib_list.add(dataObject);
					if(dataObject.timings.equalsIgnoreCase("1") || dataObject.timings.equalsIgnoreCase("2") || dataObject.timings.equalsIgnoreCase("3")){
						mghrb_index = mghrb_index+1;
						if(dataObject.timings.equalsIgnoreCase("1")){
							mgrb_index_big= mgrb_index_big +1;
						}else if(dataObject.timings.equalsIgnoreCase("2")){
							mgrb_index_medium = mgrb_index_medium+1;
						}else{
							mgrb_index_small=mgrb_index_small+1;
						}
					}
				}

			}
			else if(dataObject.namaaz_type.equalsIgnoreCase("ISHA")){
				if(dataObject.timings !=null){
					isha_list.add(dataObject);
					if(dataObject.timings.equalsIgnoreCase("1") || dataObject.timings.equalsIgnoreCase("2") || dataObject.timings.equalsIgnoreCase("3")){
						isha_index = isha_index+1;
						if(dataObject.timings.equalsIgnoreCase("1")){
							isha_index_big= isha_index_big +1;
						}else if(dataObject.timings.equalsIgnoreCase("2")){
							isha_index_medium = isha_index_medium+1;
						}else{
							isha_index_small=isha_index_small+1;
						}

					}
				}

			}
			
		}
		//--------------------------COMPUTE PERCENTAGE FROM ITEMS-----------------------------------------------------

		if(((int)Math.ceil(100 *(fajr_index/30)))<=99 && ((int)Math.ceil(100 *(fajr_index/30)) > 1)){
			fjr_prcnt_txt.setText((int)Math.ceil(100 *(fajr_index/30))+"%");
		}else{
			if(((int)Math.ceil(100 *(fajr_index/30))== 0)){
				fjr_prcnt_txt.setText("0%");
				is_Fajr_blank = true;
			}else{
				is_Fajr_full = true;
				fjr_prcnt_txt.setText("100%");
			}
		}
		
		if(((int)Math.ceil(100 *(zuhr_index/30)))<=99 && (((int)Math.ceil(100 *(zuhr_index/30)) > 1))){
			zuhr_prcnt_txt.setText((int)Math.ceil(100 *(zuhr_index/30))+"%");
		}else{
			if(((int)Math.ceil(100 *(zuhr_index/30))== 0)){
				zuhr_prcnt_txt.setText("0%");
				is_Zuhr_blank = true;
			}else{
				
				is_ZUHR_full = true;
				zuhr_prcnt_txt.setText("100%");
			}
		}
		
		if(((int)Math.ceil(100 *(asr_index/30)))<=99 && ((int)Math.ceil(100 *(asr_index/30))>1)){
			asr_prcnt_txt.setText((int)Math.ceil(100 *(asr_index/30))+"%");
		}else{
			if(((int)Math.ceil(100 *(asr_index/30))== 0)){
				asr_prcnt_txt.setText("0%");
				is_Asr_blank = true;
			}else{
				is_Asr_full = true;
				asr_prcnt_txt.setText("100%");
			}
		}
		
		if(((int)Math.ceil(100 *(mghrb_index/30)))<=99 && (((int)Math.ceil(100 *(mghrb_index/30))) > 1)){
			mghrb_prcnt_txt.setText((int)Math.ceil(100 *(mghrb_index/30))+"%");
		}else{
			if(((int)Math.ceil(100 *(mghrb_index/30))== 0)){
				mghrb_prcnt_txt.setText("0%");
				is_Maghrib_blank = true;
			}else{
				is_Maghrib_full = true;
				mghrb_prcnt_txt.setText("100%");
			}
		}
		
		if(((int)Math.ceil(100 *(isha_index/30)))<=99 && (((int)Math.ceil(100 *(isha_index/30))) > 1)){
			isha_prcnt_txt.setText((int)Math.ceil(100 *(isha_index/30))+"%");
		}else{
			if(((int)Math.ceil(100 *(isha_index/30))== 0)){
				isha_prcnt_txt.setText("0%");
				is_Isha_blank = true;
			}else{
				is_Isha_full = true;
				isha_prcnt_txt.setText("100%");
				
			}
		}
		
		//Total percentage of the month, capped at 100
		if(((int)Math.ceil((((int)Math.ceil(100 *(fajr_index/30)))+((int)Math.ceil(100 *(zuhr_index/30)))+((int)Math.ceil(100 *(asr_index/30)))+((int)Math.ceil(100 *(mghrb_index/30)))+((int)Math.ceil(100 *(isha_index/30))))*100/500))<100){
			txt_total_percentage.setText("you have prayed "+((int)Math.ceil((((int)Math.ceil(100 *(fajr_index/30)))+((int)Math.ceil(100 *(zuhr_index/30)))+((int)Math.ceil(100 *(asr_index/30)))+((int)Math.ceil(100 *(mghrb_index/30)))+((int)Math.ceil(100 *(isha_index/30))))*100/500))+"% this month");
		}else{
			txt_total_percentage.setText("You have prayed 100% in this month");
		}
		// The grid adapter is built from the list of the first pressed flag found, checked from
		// Fajr to Isha; with no flag set the grid keeps whatever adapter it had.
		if (Constants.IS_FAJR_PRESSED) {
			adapter = new GridCellAdapter(((MainActivity) getActivity()),
					fajr_list, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		} else 

		if (Constants.IS_ZUHR_PRESSED) {
			adapter = new GridCellAdapter(((MainActivity) getActivity()),
					zuhr_list, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		} else

		if (Constants.IS_ASR_PRESSED) {
			adapter = new GridCellAdapter(((MainActivity) getActivity()),
					asr_list, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		} else 

		if (Constants.IS_MAGHRIB_PRESSED) {
			adapter = new GridCellAdapter(((MainActivity) getActivity()),
					maghrib_list, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
		else 

		if (Constants.IS_ISHA_PRESSED) {
			adapter = new GridCellAdapter(((MainActivity) getActivity()),
					isha_list, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
		
		}
		
		// Months 1, 3, 5, 7, 8, 10 and 12 use divisor 30 and 12 degrees per counted entry for the
		// wheels; every other month uses 31 and 11.
		if    (   (month == 1)
				  ||(month == 3)
				  ||(month == 5)
				  ||(month == 7)
				  ||(month == 8)
				  ||(month == 10)
				  ||(month == 12)){
			
			
			
			// The wheel target is the rounded percentage times 3; for example 50 gives 150, the
			// number of ticks mRunnable needs to fill that wheel.
			final_progress_fajr   = (int) Math.ceil(((int)Math.ceil(100 *(fajr_index/30)))*3);
			final_progress_zuhr   = (int) Math.ceil(((int)Math.ceil(100 *(zuhr_index/30)))*3);
			final_progress_asr    = (int) Math.ceil(((int)Math.ceil(100 *(asr_index/30)))*3);
			final_progress_mghrib = (int) Math.ceil(((int)Math.ceil(100 *(mghrb_index/30)))*3);
			final_progress_isha   = (int) Math.ceil(((int)Math.ceil(100 *(isha_index/30)))*3);
			
			// Start angle is a base plus or minus half the arc of the counted entries, in int
			// arithmetic. For 15 entries the half arc is 15 * 12 / 2 = 90, giving 270 for Fajr,
			// Asr and Isha (360 minus) and 270 for Zuhr and Maghrib (180 plus).
			start_angle_fajr      = 360 -((fajr_index_big+fajr_index_medium+fajr_index_small)*(12)/2);
			start_angle_zuhr      = 180 +((zuhr_index_big+zuhr_index_medium+zuhr_index_small)*(12)/2);
			start_angle_asr       = 360 -((asr_index_big+asr_index_medium+asr_index_small)*(12)/2);
			start_angle_maghrib   = 180 +((mgrb_index_big+mgrb_index_medium+mgrb_index_small)*(12)/2);
			start_angle_isha      = 360 -((isha_index_big+isha_index_medium+isha_index_small)*(12)/2);
		
		
			// Each wheel is handled the same way. A full prayer gets its values, target 361 and
			// stays visible. A blank one is hidden without new values. Any other is shown with its
			// values. The flag that was read is then cleared.
			if(is_Fajr_full){
				progressWheelLayout.getFazrProgressWheel().setValues(start_angle_fajr, fajr_index_big, fajr_index_medium, fajr_index_small,30);
				final_progress_fajr = 361;
				progressWheelLayout.getFazrProgressWheel().setVisibility(View.VISIBLE);
			 	is_Fajr_full = false;
			}
			else if(is_Fajr_blank){
				progressWheelLayout.getFazrProgressWheel().setVisibility(View.INVISIBLE);
				is_Fajr_blank = false;
			}else{
				progressWheelLayout.getFazrProgressWheel().setVisibility(View.VISIBLE);
				progressWheelLayout.getFazrProgressWheel().setValues(start_angle_fajr, fajr_index_big, fajr_index_medium, fajr_index_small,30);
			}
			if(is_ZUHR_full){
				progressWheelLayout.getZuhrProgressWheel().setValues(start_angle_zuhr, zuhr_index_big, zuhr_index_medium, zuhr_index_small,30);
				final_progress_zuhr = 361;
				progressWheelLayout.getZuhrProgressWheel().setVisibility(View.VISIBLE);
				is_ZUHR_full = false;
			}
			else if(is_Zuhr_blank){
				progressWheelLayout.getZuhrProgressWheel().setVisibility(View.INVISIBLE);
				is_Zuhr_blank = false;
			}else{
				progressWheelLayout.getZuhrProgressWheel().setVisibility(View.VISIBLE);
				progressWheelLayout.getZuhrProgressWheel().setValues(start_angle_zuhr, zuhr_index_big, zuhr_index_medium, zuhr_index_small,30);
			}
			
			if(is_Asr_full){
				progressWheelLayout.getAsarProgressWheel().setValues(start_angle_asr, asr_index_big, asr_index_medium, asr_index_small,30);
				final_progress_asr = 361;
				progressWheelLayout.getAsarProgressWheel().setVisibility(View.VISIBLE);
				is_Asr_full = false;
			}
			else if(is_Asr_blank){
				progressWheelLayout.getAsarProgressWheel().setVisibility(View.INVISIBLE);
				is_Asr_blank = false;
			}else{
				progressWheelLayout.getAsarProgressWheel().setVisibility(View.VISIBLE);
				progressWheelLayout.getAsarProgressWheel().setValues(start_angle_asr, asr_index_big, asr_index_medium, asr_index_small,30);
			}
			if(is_Maghrib_full){
				progressWheelLayout.getMaghrvProgressWheel().setValues(start_angle_maghrib, mgrb_index_big, mgrb_index_medium, mgrb_index_small,30);
			    final_progress_mghrib = 361;
			    progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.VISIBLE);
				is_Maghrib_full = false;
			}
			else if(is_Maghrib_blank){
				progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.INVISIBLE);
				is_Maghrib_blank = false;
			}else{
				progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.VISIBLE);
				progressWheelLayout.getMaghrvProgressWheel().setValues(start_angle_maghrib, mgrb_index_big, mgrb_index_medium, mgrb_index_small,30);
			}
			
			if(is_Isha_full){
				progressWheelLayout.getEshaProgressWheel().setValues(start_angle_isha, isha_index_big, isha_index_medium, isha_index_small,30);
				final_progress_isha = 361;
				progressWheelLayout.getEshaProgressWheel().setVisibility(View.VISIBLE);
				is_Isha_full = false;
			}
			else if(is_Isha_blank){
				progressWheelLayout.getEshaProgressWheel().setVisibility(View.INVISIBLE);
				is_Isha_blank = false;
			}else{
				progressWheelLayout.getEshaProgressWheel().setVisibility(View.VISIBLE);
				progressWheelLayout.getEshaProgressWheel().setValues(start_angle_isha, isha_index_big, isha_index_medium, isha_index_small,30);
			}
		
					
			// Starts the animation toward the new targets; a later call to startSpinning simply
			// restarts it from tick 0.
			startSpinning();
			
		}
		else{
			
			
		// Same steps with divisor 31: 15 entries give ceil(48.39) = 49 and a target of 147, and
		// the half arc is 15 * 11 / 2 = 82 in int arithmetic, so Fajr starts at 278.
		final_progress_fajr   = (int) Math.ceil(((int)Math.ceil(100 *(fajr_index/31)))*3);
		final_progress_zuhr   = (int) Math.ceil(((int)Math.ceil(100 *(zuhr_index/31)))*3);
		final_progress_asr    = (int) Math.ceil(((int)Math.ceil(100 *(asr_index/31)))*3);
		final_progress_mghrib = (int) Math.ceil(((int)Math.ceil(100 *(mghrb_index/31)))*3);
		final_progress_isha   = (int) Math.ceil(((int)Math.ceil(100 *(isha_index/31)))*3);
		
		start_angle_fajr      = 360 -((fajr_index_big+fajr_index_medium+fajr_index_small)*(11)/2);
		start_angle_zuhr      = 180 +((zuhr_index_big+zuhr_index_medium+zuhr_index_small)*(11)/2);
		start_angle_asr       = 360 -((asr_index_big+asr_index_medium+asr_index_small)*(11)/2);
		start_angle_maghrib   = 180 +((mgrb_index_big+mgrb_index_medium+mgrb_index_small)*(11)/2);
		start_angle_isha      = 360 -((isha_index_big+isha_index_medium+isha_index_small)*(11)/2);
	
		if(is_Fajr_full){
			// In this branch a full prayer passes one more big entry than it counted, along with
			// 31.
			progressWheelLayout.getFazrProgressWheel().setValues(start_angle_fajr, fajr_index_big+1, fajr_index_medium, fajr_index_small,31);
			final_progress_fajr = 361;
			progressWheelLayout.getFazrProgressWheel().setVisibility(View.VISIBLE);
		 	is_Fajr_full = false;
		}
		else if(is_Fajr_blank){
			progressWheelLayout.getFazrProgressWheel().setVisibility(View.INVISIBLE);
			is_Fajr_blank = false;
		}else{
			progressWheelLayout.getFazrProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getFazrProgressWheel().setValues(start_angle_fajr, fajr_index_big, fajr_index_medium, fajr_index_small,31);
		}
		if(is_ZUHR_full){
			progressWheelLayout.getZuhrProgressWheel().setValues(start_angle_zuhr, zuhr_index_big+1, zuhr_index_medium, zuhr_index_small,31);
			final_progress_zuhr = 361;
			progressWheelLayout.getZuhrProgressWheel().setVisibility(View.VISIBLE);
			is_ZUHR_full = false;
		}
		else if(is_Zuhr_blank){
			progressWheelLayout.getZuhrProgressWheel().setVisibility(View.INVISIBLE);
			is_Zuhr_blank = false;
		}else{
			progressWheelLayout.getZuhrProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getZuhrProgressWheel().setValues(start_angle_zuhr, zuhr_index_big, zuhr_index_medium, zuhr_index_small,31);
		}
		
		if(is_Asr_full){
			progressWheelLayout.getAsarProgressWheel().setValues(start_angle_asr, asr_index_big+1, asr_index_medium, asr_index_small,31);
			final_progress_asr = 361;
			progressWheelLayout.getAsarProgressWheel().setVisibility(View.VISIBLE);
			is_Asr_full = false;
		}
		else if(is_Asr_blank){
			progressWheelLayout.getAsarProgressWheel().setVisibility(View.INVISIBLE);
			is_Asr_blank = false;
		}else{
			progressWheelLayout.getAsarProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getAsarProgressWheel().setValues(start_angle_asr, asr_index_big, asr_index_medium, asr_index_small,31);
		}
		if(is_Maghrib_full){
			progressWheelLayout.getMaghrvProgressWheel().setValues(start_angle_maghrib, mgrb_index_big+1, mgrb_index_medium, mgrb_index_small,31);
		    final_progress_mghrib = 361;
		    progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.VISIBLE);
			is_Maghrib_full = false;
		}
		else if(is_Maghrib_blank){
			progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.INVISIBLE);
			is_Maghrib_blank = false;
		}else{
			progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getMaghrvProgressWheel().setValues(start_angle_maghrib, mgrb_index_big, mgrb_index_medium, mgrb_index_small,31);
		}
		
		if(is_Isha_full){
			progressWheelLayout.getEshaProgressWheel().setValues(start_angle_isha, isha_index_big+1, isha_index_medium, isha_index_small,31);
			final_progress_isha = 361;
			progressWheelLayout.getEshaProgressWheel().setVisibility(View.VISIBLE);
			is_Isha_full = false;
		}
		else if(is_Isha_blank){
			progressWheelLayout.getEshaProgressWheel().setVisibility(View.INVISIBLE);
			is_Isha_blank = false;
		}else{
			progressWheelLayout.getEshaProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getEshaProgressWheel().setValues(start_angle_isha, isha_index_big, isha_index_medium, isha_index_small,31);
		}
	
		
		long fajr_timer = final_progress_fajr * 0;
		long zuhr_timer = final_progress_zuhr * 0;
		long asr_timer = final_progress_asr * 0;
		long mghrb_timer = final_progress_mghrib * 0;
		long isha_timer = final_progress_isha * 0;
		progressWheelLayout.getFazrProgressWheel().setDelayMillis(fajr_timer);
		progressWheelLayout.getZuhrProgressWheel().setDelayMillis(zuhr_timer);
		progressWheelLayout.getAsarProgressWheel().setDelayMillis(asr_timer);
		progressWheelLayout.getMaghrvProgressWheel().setDelayMillis(mghrb_timer);
		progressWheelLayout.getEshaProgressWheel().setDelayMillis(isha_timer);

		startSpinning();
		
		}
		
		// Both branches above have already called startSpinning; when a fling has cleared the
		// flag, this restarts the animation once more from tick 0 and marks the chart as drawn.
		if(!Constants.IS_MONTHLY_CHART_DRAWN){
			startSpinning();
			Constants.IS_MONTHLY_CHART_DRAWN = true;
		}
		// Raw query result, possibly null; the callers shown ignore it.
		return monthList;
	}
	
	/**
	 * Rebuilds the grid for the given month and year from the lists of the previous load, since
	 * the fling handler calls this before getMonthDateComparison reloads. If the chosen list is
	 * null or no flag is set, the previous adapter is shown again with its own month.
	 */
	private void setGridCellAdapterToDate(int month, int year){


		if (Constants.IS_FAJR_PRESSED) {
			if(fajr_list!=null){
				adapter = new GridCellAdapter(((MainActivity) getActivity()),
						fajr_list, month, year);
			}
		} 
		else 

			if (Constants.IS_ZUHR_PRESSED) {
				if(zuhr_list!=null){
					adapter = new GridCellAdapter(((MainActivity) getActivity()),
							zuhr_list, month, year);
				}
			} 
			else 

				if (Constants.IS_ASR_PRESSED) {
					if(asr_list!=null){
						adapter = new GridCellAdapter(((MainActivity) getActivity()),
								asr_list, month, year);
					}
				}
				else 

					if (Constants.IS_MAGHRIB_PRESSED) {
						if(maghrib_list!=null){
							adapter = new GridCellAdapter(((MainActivity) getActivity()),
									maghrib_list, month, year);
						}
					}	
					else 

						if (Constants.IS_ISHA_PRESSED) {
							if(isha_list!=null){
								adapter = new GridCellAdapter(((MainActivity) getActivity()),
										isha_list, month, year);
							}
						}						


		// Calendar.set takes a 0-based month, so month 1 becomes 0; day 1 is enough for the
		// month-and-year header.
		_calendar.set(year, month-1, 1);
		currentMonth.setText(DateFormat.format(dateTemplate, _calendar.getTime()));
		// adapter stays null only until a grid has been built for the first time.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "Destroying View ...");
		super.onDestroy();
	}
	
	
	
	boolean isFragmentRunning = false;
	/**
	 * Animation tick. While progress is at most 361, every wheel still below its target gets one
	 * increment and the next tick is posted 8 ms later. That makes at most 362 ticks, at least
	 * about 2.9 s, and a target of 150 is reached after 150 ticks.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			
			// If the wheel layout or its first wheel is not available, the fragment pops the back
			// stack instead of animating.
			if(progressWheelLayout!=null && progressWheelLayout.getFazrProgressWheel()!=null){
				if (progress <=361) {
					progress++;
					if(progressWheelLayout.getFazrProgressWheel().getProgress() < final_progress_fajr){
						Log.e("Progress:", ":"+progressWheelLayout.getFazrProgressWheel().getProgress());
						progressWheelLayout.getFazrProgressWheel().incrementProgress();
					}
					if(progressWheelLayout.getZuhrProgressWheel().getProgress() < final_progress_zuhr){
						progressWheelLayout.getZuhrProgressWheel().incrementProgress();
					}
					if(progressWheelLayout.getAsarProgressWheel().getProgress() < final_progress_asr){
						progressWheelLayout.getAsarProgressWheel().incrementProgress();
					}
					if(progressWheelLayout.getMaghrvProgressWheel().getProgress() < final_progress_mghrib){
						progressWheelLayout.getMaghrvProgressWheel().incrementProgress();
					}
					if(progressWheelLayout.getEshaProgressWheel().getProgress() < final_progress_isha){
						progressWheelLayout.getEshaProgressWheel().incrementProgress();
					}
					
					mHandler.postDelayed(mRunnable, 8);	

			
				}else{
					// The counter has passed 361, so any pending tick is removed and the loop ends
					// here.
					mHandler.removeCallbacks(mRunnable);
				}
		}else{
			getFragmentManager().popBackStack();
		}
		}
	};
	
	
	
	/**
	 * Resets the shared tick counter, halts the wheels, removes any pending tick and posts the
	 * first animation tick after 80 ms.
	 */
	private void startSpinning() {
		
		progress =0;
		progressWheelLayout.getFazrProgressWheel().stopSpinning();
		progressWheelLayout.getZuhrProgressWheel().stopSpinning();
		progressWheelLayout.getAsarProgressWheel().stopSpinning();
		progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
		progressWheelLayout.getEshaProgressWheel().stopSpinning();
		// Removing the pending tick first keeps a single tick chain running; without it, repeated
		// calls would post parallel chains that move the wheels faster.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 80);

	}
	/**
	 * Halts the animation: resets the tick counter, stops the wheels and drops any pending tick
	 * without posting another.
	 */
	public void stopSpnning(){

		progress =0;
		progressWheelLayout.getFazrProgressWheel().stopSpinning();
		progressWheelLayout.getZuhrProgressWheel().stopSpinning();
		progressWheelLayout.getAsarProgressWheel().stopSpinning();
		progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
		progressWheelLayout.getEshaProgressWheel().stopSpinning();
		if(mHandler!=null){
		mHandler.removeCallbacks(mRunnable);
		}
	}
	
	
	
}
