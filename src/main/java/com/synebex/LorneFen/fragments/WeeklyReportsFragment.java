/*
 * Shows one week of prayer records at a time: it reads the week's rows from the database, counts
 * the recorded prayers for each of five names, and shows a percentage per prayer, a weekly total
 * and five animated wheels. onCreateView finds the views, sets the current Monday-to-Sunday week
 * and waits for ProgressWheelLayout to report that it is ready before it calls getalldatas for the
 * first time. Horizontal flings move both week calendars by seven days and call getalldatas again.
 * getalldatas sets the target values that mRunnable then steps the wheels toward, one tick every 8
 * ms. Picking an item from a slider opens another screen with that record's date and type, unless
 * the date is later than today.
 */
package com.synebex.LorneFen.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.font.CustomText;
import com.synebex.LorneFen.interfaces.IOnSliderWeekListner;
import com.synebex.LorneFen.interfaces.IonSliderItemClickListener;
import com.synebex.LorneFen.namaaz.sliders.Slider;
import com.synebex.LorneFen.supports.DateFormat;
import com.synebex.LorneFen.supports.ProgressWheelLayout;
import com.synebex.LorneFen.supports.TimeManager;
import com.synebex.LorneFen.supports.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the week-change and item-click listener for all five Slider views, so the slider
 * callbacks reach onSliderClick and onItemSelected here.
 */
public class WeeklyReportsFragment extends Fragment implements IOnSliderWeekListner,IonSliderItemClickListener {

	private RelativeLayout relativeLayout_circle;
	private Handler mHandler;
	private ProgressWheelLayout progressWheelLayout;
	/**
	 * Target wheel progress for each prayer: three times its percentage, or 361 when the prayer is
	 * full. getalldatas writes these and mRunnable reads them.
	 */
	int final_progress_fajr=0, final_progress_zuhr = 0, final_progress_asr = 0,final_progress_mghrib=0,final_progress_isha = 0;
	private CustomText txt_total_percentage, txt_fjr, txt_zuhr, txt_asr, txt_mgrb, txt_isha;
	private TextView tv_year;
	private TextView date_range;
	private Calendar calendar;
	private LinearLayout lin_mghrb,lin_zuhr,lin_asr;
	/**
	 * Year when the view was created, shown in tv_year until getalldatas replaces it.
	 */
	private int currentYearcmp = 0;
	/**
	 * Pattern used in onItemSelected to turn the rebuilt day-month-year string into a Date, so
	 * that it can take the weekday name from it.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
	/**
	 * Bounds of the week on screen. getalldatas reads them, and each fling shifts both by the same
	 * seven days so that they stay six days apart.
	 */
	private Calendar startCalendar,endCalendar;

	private Slider lin_slider_asr,lin_slider_fajr,lin_slider_isha,lin_slider_mghrb,lin_slider_zuhr;
	private LinearLayout lin_fajr,isha_bottom;

	/**
	 * Holds the five sliders so that the touch, click and fling handlers can close any open one in
	 * a single loop.
	 */
	private ArrayList<Slider> list_sliders;
	/**
	 * Tick counter for mRunnable. It is reset to 0 before each run, and the run ends after
	 * progress passes 361.
	 */
	private int progress = 0;
	/**
	 * Full and blank flags for each prayer, set from the percentage and read when the wheel is
	 * chosen. The Zuhr, Asr, Maghrib and Isha flags are cleared after they are read; the Fajr pair
	 * is written in every branch instead.
	 */
	private boolean is_Fajr_full=false;
	private boolean is_Fajr_blank=false;

	private boolean is_ZUHR_full=false;
	private boolean is_Zuhr_blank=false;


	private boolean is_Asr_full=false;
	private boolean is_Asr_blank=false;


	private boolean is_Maghrib_full=false;
	private boolean is_Maghrib_blank=false;

	private boolean is_Isha_full=false;
	private boolean is_Isha_blank=false;

	/**
	 * Set to true when the first delayed load runs and set to false in onDestroy.
	 */
	boolean isFragmentRunning;

	Tracker mGaTracker;
	ProgressDialog dialog ;
	/**
	 * Created with the field, so the two-second dismiss posts to the thread that creates the
	 * fragment.
	 */
	Handler dialogHandler=new Handler();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view keeps the back key and the swipe gestures, so it is kept final for the
		// listeners below.
		final View mainview = inflater.inflate(R.layout.weekly_reports, null);
		getActivity().findViewById(R.id.logo).setVisibility(View.GONE);
		try{
			mHandler = new Handler();

			// A dialog that the user cannot cancel covers the screen while loading. The handler
			// closes it after 2000 ms, however long the load takes.
			dialog = new ProgressDialog(getActivity());
			dialog.setTitle("Salaat Tracker");
			dialog.setMessage("Please wait");
			dialog.setCancelable(false);

			dialog.show();
			dialogHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();

				}
			}, 2000);

			// Get the tracker.
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
			// The tracker is kept in a field because onStart sends the screen view with it. If
			// setup fails before this point, the field stays null.
			analytics.setDebug(true);
			mGaTracker = analytics.getTracker("UA-XXXXXXXX-X");
			analytics.setDefaultTracker(mGaTracker);

			relativeLayout_circle = (RelativeLayout) mainview.findViewById(R.id.rl_circle);
			// Filled in the order Fajr, Zuhr, Asr, Isha, Maghrib; the loops below treat all five
			// the same way, so the order does not matter.
			list_sliders=new ArrayList<Slider>();


			txt_total_percentage = (CustomText) mainview.findViewById(R.id.txt_cntre);
			txt_fjr = (CustomText) mainview.findViewById(R.id.txt_fjr_prcnt);
			txt_zuhr = (CustomText) mainview.findViewById(R.id.txt_zuhr_prcnt);
			txt_asr = (CustomText) mainview.findViewById(R.id.txt_asr_prcnt);
			txt_mgrb = (CustomText) mainview.findViewById(R.id.txt_maghrib_prcnt);
			txt_isha = (CustomText) mainview.findViewById(R.id.txt_isha_prcnt);

			startCalendar = Calendar.getInstance();
			// With Monday as the first day of the week, setting DAY_OF_WEEK moves to this week's
			// Monday, and adding six days gives Sunday as the end.
			startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
			startCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

			endCalendar = Calendar.getInstance();
			endCalendar.setTime(startCalendar.getTime());
			endCalendar.add(Calendar.DATE, 6);

			calendar = Calendar.getInstance();

			currentYearcmp = calendar.get(Calendar.YEAR);

			lin_slider_isha= (Slider) mainview.findViewById(R.id.lin_slider_isha);
			lin_slider_mghrb= (Slider) mainview.findViewById(R.id.lin_slider_mghrb);
			lin_slider_fajr= (Slider) mainview.findViewById(R.id.lin_slider_fajr);
			lin_slider_zuhr= (Slider) mainview.findViewById(R.id.lin_slider_zuhr);
			lin_slider_asr= (Slider) mainview.findViewById(R.id.lin_slider_asr);

			isha_bottom= (LinearLayout) mainview.findViewById(R.id.isha_btm);

			lin_mghrb= (LinearLayout) mainview.findViewById(R.id.lin_mghrb_week);
			lin_fajr= (LinearLayout) mainview.findViewById(R.id.rl_fjhr);
			lin_zuhr= (LinearLayout) mainview.findViewById(R.id.lin_zuhr_week);
			lin_asr= (LinearLayout) mainview.findViewById(R.id.lin_asr_week);

			list_sliders.add(lin_slider_fajr);
			list_sliders.add(lin_slider_zuhr);
			list_sliders.add(lin_slider_asr);
			list_sliders.add(lin_slider_isha);
			list_sliders.add(lin_slider_mghrb);

			Log.e("list_sliders",""+list_sliders.size());
			// Each slider reports week and click events back to this fragment.
			for(int i=0;i<list_sliders.size();i++)
			{
				list_sliders.get(i).setOnSlideListner(this);
				list_sliders.get(i).setOnSliderItemClickListener(this);
			}
			date_range = (TextView) mainview.findViewById(R.id.txt_date_range);
			tv_year = (TextView) mainview.findViewById(R.id.txt_year);
			tv_year.setText("" + currentYearcmp);

			// The root view must be focusable in touch mode and hold focus, otherwise the key
			// listener below never gets the back key.
			mainview.setFocusableInTouchMode(true);
			mainview.requestFocus();
			// The back key finishes the activity and is consumed; other keys pass on.
			mainview.setOnKeyListener( new View.OnKeyListener()
			{
				@Override
				public boolean onKey( View v, int keyCode, KeyEvent event )
				{
					if(keyCode!=KeyEvent.KEYCODE_BACK)
						return false;
					getActivity().finish();
					if(lin_slider_isha!=null)
					{
						lin_slider_isha.removeAllViews();
					}
					return true;
				}
			} );
			
			// This local Handler hides the field of the same name; the first delayed load is
			// posted on it, while mRunnable uses the field.
			final Handler mHandler = new Handler();
			// The rest of the setup runs only after the wheel layout reports that it is ready, so
			// getalldatas never touches wheels that are not yet prepared.
			progressWheelLayout = new ProgressWheelLayout(relativeLayout_circle, new ProgressWheelLayout.IOnViewPrepareListner() {

				@Override
				public void onPrepared() {


					// The first week loads 500 ms after the layout is ready, using the Monday and
					// Sunday set above, with months turned from 0-based into 1-based.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							isFragmentRunning=true;
							getalldatas(startCalendar.get(Calendar.DATE), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.DATE), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.YEAR));

						}
					}, 500);

					// The gesture detector is attached inside onPrepared, so swipes that would
					// reload a week are only handled once the wheels exist.
					final GestureDetector gesture = new GestureDetector(getActivity(), simpleGetur);
					mainview.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {

							// Any touch on the root view first closes every open slider.
							if(list_sliders!=null)
							{
								for(int i=0;i<list_sliders.size();i++)
								{
									if(list_sliders.get(i).isOpen())
									{
										list_sliders.get(i).slideToDown();
									}
								}
							}



							// The touch is then passed to the detector. Because its onDown returns
							// true, later events of the gesture arrive and onFling can fire.
							return gesture.onTouchEvent(event);
						}
					});
					
				}
			});

		}catch (Exception e) {
			// Any exception during setup restarts the whole application and does not leave a
			// half-built screen.
			Utils.restartApplication(getActivity());
		}

		return mainview;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Relies on onCreateView having run first and set mGaTracker.
		mGaTracker.sendView("Weekly Screen.");

	}

	/**
	 * When a slider reports that it is not open, every slider that is still open is closed.
	 */
	@Override
	public void onSliderClick(boolean isOpen) {
		if(!isOpen)
		{
			if(list_sliders!=null)
			{
				for(int i=0;i<list_sliders.size();i++)
				{
					if(list_sliders.get(i).isOpen())
					{
						list_sliders.get(i).slideToDown();
					}
				}
			}


		}
	}

	/**
	 * Takes 1-based months and turns the range into yyyy-MM-dd keys for DBOperation, sets the
	 * date-range and year labels, counts each prayer, and then sets the percentages, the wheels
	 * and the click handlers for this week.
	 */
	@SuppressWarnings("unused")
	private void getalldatas(int startdate, int startMonth, int startyear, int enddate, int endMonth, int endyear)
	{
		// Resets the tick counter and stops all wheels before the new week's values are set.
		progress = 0;
		progressWheelLayout.getFazrProgressWheel().stopSpinning();
		progressWheelLayout.getZuhrProgressWheel().stopSpinning();
		progressWheelLayout.getAsarProgressWheel().stopSpinning();
		progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
		progressWheelLayout.getEshaProgressWheel().stopSpinning();


		// Counts of rows that are counted for each prayer, as floats so that dividing by 7 keeps
		// the fraction.
		float fajr_index = 0, zuhr_index = 0, asr_index = 0, maghrib_index = 0,isha_index = 0;

		// Splits each counted prayer by its timings value: "1" counts as big, "2" as medium and
		// any other counted value as small, so big plus medium plus small always equals the float
		// count.
		int fajr_index_big = 0, fajr_index_small = 0,fajr_index_medium=0,
				zuhr_index_big = 0, zuhr_index_small = 0,zuhr_index_medium=0,
				asr_index_big = 0, asr_index_small = 0,asr_index_medium=0,
				mgrb_index_big = 0, mgrb_index_small = 0,mgrb_index_medium=0,
				isha_index_big = 0, isha_index_small = 0,isha_index_medium=0;
		// New lists are made on every call, so the click handlers set later get only this week's
		// rows.
		List<ItemObjectDateData> fajr_list = new ArrayList<ItemObjectDateData>();
		List<ItemObjectDateData> zuhr_list = new ArrayList<ItemObjectDateData>();
		List<ItemObjectDateData> asr_list = new ArrayList<ItemObjectDateData>();
		List<ItemObjectDateData> mghrb_list = new ArrayList<ItemObjectDateData>();
		List<ItemObjectDateData> ishaList=new ArrayList<ItemObjectDateData>();
		String start_month_text = getMonthName(startMonth);
		String end_month_text = getMonthName(endMonth);
		String full_startmonth = "", full_endmonth = "";
		// Months and days are padded to two digits for the query keys and labels; for example
		// month 3 becomes "03".
		if(startMonth<10){
			full_startmonth = "0"+startMonth;
		}else{
			full_startmonth = ""+startMonth;
			}
		if(endMonth<10){
			full_endmonth = "0"+endMonth;
		}else{
			full_endmonth = ""+endMonth;
			}

		String sorted_start_day = "",sorted_end_day="";
		boolean isRectified=false;
		if(startdate<10)
		{
			sorted_start_day = "0"+startdate;
		}
		else
		{
			sorted_start_day=""+startdate;
		}

		// The end day is checked against the largest day of the current month, not of endMonth.
		// When it is larger, TimeManager builds the day string instead.
		if(enddate>Calendar.getInstance().getActualMaximum(Calendar.DATE))
		{
			TimeManager timeManager=new TimeManager();
			sorted_end_day=timeManager.rectifyDate(enddate, endMonth);
			isRectified=true;
		}
		else if(enddate<10)
		{
			sorted_end_day = "0"+enddate;
		}
		else
		{
			sorted_end_day=""+enddate;
		}

		// A day string built by TimeManager is shown through getProperDate without the end month
		// name; otherwise the label reads like "03 March - 09 March".
		if(isRectified)
		{
			TimeManager timeManager=new TimeManager();
			date_range.setText(sorted_start_day + " " + start_month_text + " " + "-" + " " + timeManager.getProperDate(sorted_end_day));

		}
		else
		{
			date_range.setText(sorted_start_day + " " + start_month_text + " " + "-" + " " + sorted_end_day + " " + end_month_text);
		}

		// Builds the query keys, for example year-03-05. A day string from TimeManager goes
		// straight after the year, without full_endmonth.
		sorted_start_day=startyear+"-"+full_startmonth+"-"+sorted_start_day;
		if(isRectified)
		{
			sorted_end_day = endyear+"-"+sorted_end_day;
		}
		else
		{
			sorted_end_day = endyear+"-"+full_endmonth+"-"+sorted_end_day;
		}

		// A week that crosses into a new year shows both years in the year label.
		if(startyear==endyear)
		{
			tv_year.setText(""+endyear);
		}
		else
		{
			tv_year.setText(""+startyear +" - "+endyear);
		}



		// Rows between the two keys; a null result leaves every count at zero, so the week shows
		// 0% everywhere.
		List<ItemObjectDateData> weekList=DBOperation.getdateBetweenDates(getActivity(), sorted_start_day, sorted_end_day);
		if(weekList!=null){
			for (int z = 0; z < weekList.size(); z++) {
				
				// Each row is copied into a new object before it is sorted by prayer name,
				// ignoring case.
				ItemObjectDateData dataObject = new ItemObjectDateData();
				dataObject.namaaz_type=weekList.get(z).namaaz_type;
				dataObject.timings=weekList.get(z).timings;
				dataObject.myDate=weekList.get(z).myDate;
				
				if (dataObject.namaaz_type.
						equalsIgnoreCase("FAJR")) {
					fajr_list.add(dataObject);
					if(dataObject.timings != null){
						// Rows whose timings value is null, "0" or "4" go into the list but are
						// not counted in any percentage.
						if(!(dataObject.timings.equalsIgnoreCase("0")||dataObject.timings.equalsIgnoreCase("4")))
						{
							fajr_index = fajr_index + 1;
	
							if (dataObject.timings.
									equalsIgnoreCase("1"))
								fajr_index_big = fajr_index_big + 1;
							else if(dataObject.timings.equalsIgnoreCase("2"))
							{
								fajr_index_medium=fajr_index_medium+1;

							}else{
								fajr_index_small = fajr_index_small + 1;
								}
						}
					}
				} else if (dataObject.namaaz_type.
						equalsIgnoreCase("ZUHR")) {
					zuhr_list.add(dataObject);
					if(dataObject.timings != null){
						if(!(dataObject.timings.equalsIgnoreCase("0")||dataObject.timings.equalsIgnoreCase("4")))
						{
							zuhr_index = zuhr_index + 1;

							if (dataObject.timings.
									equalsIgnoreCase("1"))
								zuhr_index_big = zuhr_index_big + 1;
							else if(dataObject.timings.equalsIgnoreCase("2"))
							{
								zuhr_index_medium=zuhr_index_medium+1;
							}else{
								zuhr_index_small = zuhr_index_small + 1;
							}
						}
					}
				} else if (dataObject.namaaz_type.
						equalsIgnoreCase("ASR")) {
					asr_list.add(dataObject);
					if(dataObject.timings != null){
						if(!(dataObject.timings.equalsIgnoreCase("0")||dataObject.timings.equalsIgnoreCase("4")))
						{
							asr_index = asr_index + 1;

							if (dataObject.timings.
									equalsIgnoreCase("1"))
								asr_index_big = asr_index_big + 1;
							else if(dataObject.timings.equalsIgnoreCase("2"))
							{
								asr_index_medium=asr_index_medium+1;

							}else{
								asr_index_small = asr_index_small + 1;
							}
						}
					}
				} else if (dataObject.namaaz_type.
						equalsIgnoreCase("MAGHRIB")) {
					mghrb_list.add(dataObject);
					if(dataObject.timings != null){
						if(!(dataObject.timings.equalsIgnoreCase("0")||dataObject.timings.equalsIgnoreCase("4")))
						{
							maghrib_index = maghrib_index + 1;

							if (dataObject.timings.
									equalsIgnoreCase("1"))
								mgrb_index_big = mgrb_index_big + 1;
							else if(dataObject.timings.equalsIgnoreCase("2"))
							{
								mgrb_index_medium=mgrb_index_medium+1;

							}else{
								mgrb_index_small = mgrb_index_small + 1;
							}
						}
					}
				} else if (dataObject.namaaz_type.
						equalsIgnoreCase("ISHA")) {
					ishaList.add(dataObject);
					if(dataObject.timings != null){
						if(!(dataObject.timings.equalsIgnoreCase("0")||dataObject.timings.equalsIgnoreCase("4")))
						{
							isha_index = isha_index + 1;

							if (dataObject.timings.
									equalsIgnoreCase("1"))
								isha_index_big = isha_index_big + 1;
							else if(dataObject.timings.equalsIgnoreCase("2"))
							{
								isha_index_medium=isha_index_medium+1;

							}else{
								isha_index_small = isha_index_small + 1;
							}
						}
					}
				}
			}
		}
		else{
			Log.e("list", "list is null");
			}
		
		// The percentage is ceil(100 * count / 7); for example 3 counted days give 42.857, shown
		// as 43%. Values from 2 to 99 are shown as they are, 0 marks the prayer blank, and
		// anything above 99, such as 100 for seven days, marks it full.
		if((int) Math.ceil((100 * (fajr_index / 7)))<=99&&(int) Math.ceil((100 * (fajr_index / 7)))>1){

			txt_fjr.setText(""+(int) Math.ceil((100 * (fajr_index / 7))) +"%");
			is_Fajr_full=false;
			is_Fajr_blank=false;
		}else if((int) Math.ceil((100 * (fajr_index / 7)))==0){
			txt_fjr.setText("0%");
			is_Fajr_blank=true;
			is_Fajr_full=false;
		}
		else{
			is_Fajr_full=true;
			is_Fajr_blank=false;
			txt_fjr.setText("100%");
			}
		// Same rule as for Fajr, but these flags are only set here and are cleared after the wheel
		// step below.
		if((int) Math.ceil((100 * (zuhr_index / 7)))<=99&&(int) Math.ceil((100 * (zuhr_index / 7)))>1){

			txt_zuhr.setText((int) Math.ceil((100 * (zuhr_index / 7))) +"%");
		}else if((int) Math.ceil((100 * (zuhr_index / 7)))==0){
			txt_zuhr.setText("0%");

			is_Zuhr_blank=true;
		}
		else{
			is_ZUHR_full=true;
			txt_zuhr.setText("100%");
			}
		if((int) Math.ceil((100 * (asr_index / 7)))<=99&&(int) Math.ceil((100 * (asr_index / 7)))>1){

			txt_asr.setText((int) Math.ceil((100 * (asr_index / 7))) +"%");
		}else if((int) Math.ceil((100 * (asr_index / 7)))==0){

			txt_asr.setText("0%");
			is_Asr_blank=true;
		}
		else{
			is_Asr_full=true;

			txt_asr.setText("100%");
			}
		if((int) Math.ceil((100 * (maghrib_index / 7)))<=99&&(int) Math.ceil((100 * (maghrib_index / 7)))>1){
			txt_mgrb.setText((int) Math.ceil((100 * (maghrib_index / 7))) +"%");
		}else if((int) Math.ceil((100 * (maghrib_index / 7)))==0){
			txt_mgrb.setText("0%");
			is_Maghrib_blank=true;
		}
		else{
			is_Maghrib_full=true;
			txt_mgrb.setText("100%");
			}
		if((int) Math.ceil((100 * (isha_index / 7)))<=99&&(int) Math.ceil((100 * (isha_index / 7)))>1){

			txt_isha.setText((int) Math.ceil((100 * (isha_index / 7))) +"%");
		}else if((int) Math.ceil((100 * (isha_index / 7)))==0)
		{
			txt_isha.setText("0%");
			is_Isha_blank=true;
		}
		else{
			is_Isha_full=true;
			txt_isha.setText("100%");
			}
		// The total adds the five ceiled percentages and scales them to 100 with integer division,
		// for example (43+100+0+15+29)*100/500 = 37. A result of 100 or more is shown as 100.
		if((int) Math.ceil((((int) Math.ceil((100 * (fajr_index / 7))) + (int) Math.ceil((100 * (zuhr_index / 7)))+ (int) Math.ceil((100 * (asr_index / 7))) + (int) Math.ceil((100 * (maghrib_index / 7)))+ (int) Math.ceil((100 * (isha_index / 7)))) * 100 / 500))<100)
			{
			txt_total_percentage.setText("you have prayed " +(int) Math.ceil((((int) Math.ceil((100 * (fajr_index / 7))) + (int) Math.ceil((100 * (zuhr_index / 7)))+ (int) Math.ceil((100 * (asr_index / 7))) + (int) Math.ceil((100 * (maghrib_index / 7)))+ (int) Math.ceil((100 * (isha_index / 7)))) * 100 / 500)) + "% this week");			
			}
		else{
			txt_total_percentage.setText("you have prayed " +100 + "% this week");
			}

		// Wheel targets are three times the percentage, for example 43% gives 129; full prayers
		// are raised to 361 below.
		final_progress_fajr = 3 * ((int) Math.ceil(100 * (fajr_index / 7)));


		final_progress_zuhr = 3 * ((int) Math.ceil(100 * (zuhr_index / 7)));

		final_progress_asr = 3 * ((int) Math.ceil(100 * (asr_index / 7)));

		final_progress_mghrib= 3 * ((int) Math.ceil(100 * (maghrib_index / 7)));

		final_progress_isha = 3 * ((int) Math.ceil(100 * (isha_index / 7)));



		// starting angle of pie
		final int start_angle_fajr=360-((fajr_index_big+fajr_index_medium+fajr_index_small)*51/2);
		// Zuhr and Maghrib start at 180 plus half of 51 per counted day, while the others start at
		// 360 minus it. For example, 3 days give 153/2 = 76, so the angle is 284 or 256.
		final int start_angle_zuhr=180+((zuhr_index_big+zuhr_index_medium+zuhr_index_small)*51/2);

		final int start_angle_asr=360-((asr_index_big+asr_index_medium+asr_index_small)*51/2);
		final int start_angle_maghrib=180+((mgrb_index_big+mgrb_index_medium+mgrb_index_small)*51/2);
		final int start_angle_isha=360-((isha_index_big+isha_index_medium+isha_index_small)*51/2);



		// A full wheel gets target 361 so that it closes the whole circle; a blank wheel is hidden
		// and gets no new values; any other wheel is shown with the counts out of 7.
		if(is_Fajr_full)
		{
			progressWheelLayout.getFazrProgressWheel().setValues(start_angle_fajr, fajr_index_big, fajr_index_medium, fajr_index_small, 7);
			final_progress_fajr=361;
			progressWheelLayout.getFazrProgressWheel().setVisibility(View.VISIBLE);
		}
		else if(is_Fajr_blank)
		{
			progressWheelLayout.getFazrProgressWheel().setVisibility(View.INVISIBLE);

		}
		else
		{

			progressWheelLayout.getFazrProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getFazrProgressWheel().setValues(start_angle_fajr, fajr_index_big, fajr_index_medium, fajr_index_small, 7);
		}



		// Each flag is cleared after it is read, so it cannot carry over into the next week's
		// call.
		if(is_ZUHR_full)
		{
			progressWheelLayout.getZuhrProgressWheel().setValues(start_angle_zuhr, zuhr_index_big, zuhr_index_medium, zuhr_index_small, 7);
			final_progress_zuhr=361;
			progressWheelLayout.getZuhrProgressWheel().setVisibility(View.VISIBLE);
			is_ZUHR_full=false;
		}
		else if (is_Zuhr_blank){
			progressWheelLayout.getZuhrProgressWheel().setVisibility(View.INVISIBLE);

			is_Zuhr_blank=false;
		}
		else{

			progressWheelLayout.getZuhrProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getZuhrProgressWheel().setValues(start_angle_zuhr, zuhr_index_big, zuhr_index_medium, zuhr_index_small, 7);
		}

		if(is_Asr_full)
		{
			progressWheelLayout.getAsarProgressWheel().setValues(start_angle_asr, asr_index_big, asr_index_medium, asr_index_small, 7);
			final_progress_asr=361;
			progressWheelLayout.getAsarProgressWheel().setVisibility(View.VISIBLE);
			is_Asr_full=false;
		}
		else if(is_Asr_blank){
			progressWheelLayout.getAsarProgressWheel().setVisibility(View.INVISIBLE);
			is_Asr_blank=false;
		}
		else{
			progressWheelLayout.getAsarProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getAsarProgressWheel().setValues(start_angle_asr, asr_index_big, asr_index_medium, asr_index_small, 7);
		}

		if(is_Maghrib_full)
		{
			progressWheelLayout.getMaghrvProgressWheel().setValues(start_angle_maghrib, mgrb_index_big, mgrb_index_medium, mgrb_index_small, 7);
			final_progress_mghrib=361;
			progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.VISIBLE);
			is_Maghrib_full=false;
		}
		else if(is_Maghrib_blank){
			progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.INVISIBLE);
			is_Maghrib_blank=false;
		}
		else{
			progressWheelLayout.getMaghrvProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getMaghrvProgressWheel().setValues(start_angle_maghrib, mgrb_index_big, mgrb_index_medium, mgrb_index_small, 7);
		}

		if(is_Isha_full)
		{
			progressWheelLayout.getEshaProgressWheel().setValues(start_angle_isha, isha_index_big, isha_index_medium, isha_index_small, 7);
			final_progress_isha=361;
			progressWheelLayout.getEshaProgressWheel().setVisibility(View.VISIBLE);
			is_Isha_full=false;
		}
		else if(is_Isha_blank){
			progressWheelLayout.getEshaProgressWheel().setVisibility(View.INVISIBLE);
			is_Isha_blank=false;
		}
		else{
			progressWheelLayout.getEshaProgressWheel().setVisibility(View.VISIBLE);
			progressWheelLayout.getEshaProgressWheel().setValues(start_angle_isha, isha_index_big, isha_index_medium, isha_index_small, 7);
		}



		// Each delay is its target times zero, so every wheel gets a delay of 0 ms.
		final long fajr_timer = final_progress_fajr * 0;
		final long zuhr_timer = final_progress_zuhr * 0;
		final long asr_timer = final_progress_asr * 0;

		final long mghrb_timer = final_progress_mghrib * 0;
		final long isha_timer = final_progress_isha * 0;
		
		
		progressWheelLayout.getFazrProgressWheel().setDelayMillis(fajr_timer);
		progressWheelLayout.getZuhrProgressWheel().setDelayMillis(zuhr_timer);
		progressWheelLayout.getAsarProgressWheel().setDelayMillis(asr_timer);
		progressWheelLayout.getMaghrvProgressWheel().setDelayMillis(mghrb_timer);
		progressWheelLayout.getEshaProgressWheel().setDelayMillis(isha_timer);
		// Starts the tick chain only after every target and wheel value for this week is set.
		startSpinning();


		// Each header opens its slider with the list captured in this call, so a later week's call
		// replaces these handlers with handlers for the new lists.
		isha_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_slider_isha.setList(ishaList);

				}
		});

		lin_mghrb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_slider_mghrb.setList(mghrb_list);

			}
		});
		lin_zuhr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				lin_slider_zuhr.setList(zuhr_list);
			}
		});
		lin_fajr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_slider_fajr.setList(fajr_list);
			}
		});
		lin_asr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin_slider_asr.setList(asr_list);
			}
		});

	}

	/**
	 * Maps 1 to 12 to English month names; any other number, such as 0 or 13, returns "December".
	 */
	private String getMonthName(int monthNum){
		String monthName = "December";
		if(monthNum==1)
		{
			monthName="January";
		}
		else if(monthNum==2)
		{
			monthName="February";
		}
		else if(monthNum==3)
		{
			monthName="March";
		}
		else if(monthNum==4)
		{
			monthName="April";
		}
		else if(monthNum==5)
		{
			monthName="May";
		}
		else if(monthNum==6)
		{
			monthName="June";
		}
		else if(monthNum==7)
		{
			monthName="July";
		}
		else if(monthNum==8)
		{
			monthName="August";
		}
		else if(monthNum==9)
		{
			monthName="September";
		}
		else if(monthNum==10)
		{
			monthName="October";
		}
		else if(monthNum==11)
		{
			monthName="November";
		}
		else if(monthNum==12)
		{
			monthName="December";
		}
		return monthName;
	}

	/**
	 * Handles horizontal flings on the root view to move between weeks; the swipe text only
	 * collects log output.
	 */
	GestureDetector.SimpleOnGestureListener simpleGetur = new GestureDetector.SimpleOnGestureListener() {
		String swipe = "";
		// Minimum horizontal distance in pixels between the down and up events for a fling to
		// change the week.
		float sensitvity = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling to the left closes the open sliders and moves forward a week; a fling to the
			// right stops the wheels, closes the open sliders and moves back a week.
			if ((e1.getX() - e2.getX()) > sensitvity){
				if(list_sliders!=null)
				{
					for(int i=0;i<list_sliders.size();i++)
					{
						if(list_sliders.get(i).isOpen())
						{
							list_sliders.get(i).slideToDown();
						}
					}
				}
				// Both calendars move together, so the range stays Monday to Sunday; Calendar
				// carries the month and year over by itself.
				startCalendar.add(Calendar.DATE, 7);
				endCalendar.add(Calendar.DATE, 7);
				getalldatas(startCalendar.get(Calendar.DATE), startCalendar.get(Calendar.MONTH) + 1, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.DATE), endCalendar.get(Calendar.MONTH) + 1, endCalendar.get(Calendar.YEAR));

			}else if ((e2.getX() - e1.getX()) > sensitvity){
				// The text added here is only logged at the end of the fling.
				swipe += "Swipe Down\n";
				progressWheelLayout.getFazrProgressWheel().stopSpinning();
				progressWheelLayout.getZuhrProgressWheel().stopSpinning();
				progressWheelLayout.getAsarProgressWheel().stopSpinning();
				progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
				progressWheelLayout.getEshaProgressWheel().stopSpinning();
				if(list_sliders!=null)
				{
					for(int i=0;i<list_sliders.size();i++)
					{
						if(list_sliders.get(i).isOpen())
						{
							list_sliders.get(i).slideToDown();
						}
					}
				}
				// Moving back by seven days keeps the same six-day gap between the two calendars.
				endCalendar.add(Calendar.DATE, -7);
				startCalendar.add(Calendar.DATE, -7);
				getalldatas(startCalendar.get(Calendar.DATE),startCalendar.get(Calendar.MONTH)+1, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.DATE), endCalendar.get(Calendar.MONTH)+1, endCalendar.get(Calendar.YEAR));

			}
			else
			{
				swipe +="\n";
			}
			Log.e("my action", swipe);
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	/**
	 * One animation tick: each wheel whose progress is below its target moves one step, and the
	 * runnable posts itself again every 8 ms while progress is 361 or less, which gives 362 ticks,
	 * enough to reach the 361 used for full wheels.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if(progressWheelLayout != null && progressWheelLayout.getFazrProgressWheel()!=null){
					// Once the counter passes 361, any copy still queued is removed and the chain
					// ends.
					if (progress <= 361)
					{
						progress++;
						if(progressWheelLayout.getFazrProgressWheel().getProgress()<final_progress_fajr)
						{
							progressWheelLayout.getFazrProgressWheel().incrementProgress();
						}
						if(progressWheelLayout.getZuhrProgressWheel().getProgress()<final_progress_zuhr)
						{
							progressWheelLayout.getZuhrProgressWheel().incrementProgress();
						}
						if(progressWheelLayout.getAsarProgressWheel().getProgress()<final_progress_asr)
						{
							progressWheelLayout.getAsarProgressWheel().incrementProgress();
						}
						if(progressWheelLayout.getMaghrvProgressWheel().getProgress()<final_progress_mghrib)
						{
							progressWheelLayout.getMaghrvProgressWheel().incrementProgress();
						}
						if(progressWheelLayout.getEshaProgressWheel().getProgress()<final_progress_isha)
						{
							progressWheelLayout.getEshaProgressWheel().incrementProgress();
						}

						mHandler.postDelayed(mRunnable, 8);
					}else {
						mHandler.removeCallbacks(mRunnable);
					}

				}
			else{
				// Without a wheel layout or a Fajr wheel there is nothing to animate, so the
				// fragment is popped off the back stack.
				getFragmentManager().popBackStack();
			}
		}
	};
	/**
	 * Resets the tick counter and stops the wheels before starting the tick chain from zero.
	 */
	private void startSpinning()
	{
		progress = 0;

		progressWheelLayout.getFazrProgressWheel().stopSpinning();
		progressWheelLayout.getZuhrProgressWheel().stopSpinning();
		progressWheelLayout.getAsarProgressWheel().stopSpinning();
		progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
		progressWheelLayout.getEshaProgressWheel().stopSpinning();

		// The first tick runs 80 ms after the wheels are stopped and progress is reset; a chain
		// still running from an earlier load is removed first.
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 80);

	}
	/**
	 * Ends the animation: resets the counter, stops all wheels and removes any queued tick. The
	 * null check is needed because mHandler is set only in onCreateView.
	 */
	public void stopSpnning(){
		progress = 0;
		progressWheelLayout.getFazrProgressWheel().stopSpinning();
		progressWheelLayout.getZuhrProgressWheel().stopSpinning();
		progressWheelLayout.getAsarProgressWheel().stopSpinning();
		progressWheelLayout.getMaghrvProgressWheel().stopSpinning();
		progressWheelLayout.getEshaProgressWheel().stopSpinning();
		if(mHandler!=null)
		{
			mHandler.removeCallbacks(mRunnable);
		}
	}
	/**
	 * Clears the running flag that the first delayed load set to true.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isFragmentRunning=false;
	}



	/**
	 * Called by a slider with the chosen record. It builds a bundle with the date, the prayer name
	 * and the weekday, then opens the detail screen only for today or an earlier day.
	 */
	@Override
	public void onItemSelected(ItemObjectDateData itemObjectDateData) {
		Log.e("itemObjectDateData",":"+itemObjectDateData.namaaz_type);
		Bundle bundle = new Bundle();
		// The prayer name is stored under the key "timings", and the key "day" is added after the
		// map is put into the bundle.
		HashMap<String, String> namazMap = new HashMap<String, String>();
		namazMap.put("date", itemObjectDateData.myDate);
		namazMap.put("timings", itemObjectDateData.namaaz_type);
		bundle.putSerializable("calendar", namazMap);

		// Expects myDate in year-month-day order, separated by dashes; index 0 is the year, 1 the
		// month and 2 the day.
		String[] dates=itemObjectDateData.myDate.split("-");

		// Parsing and padding makes both "3" and "03" into "03"; the day is only padded, not
		// trimmed or parsed.
		String month=""+String.valueOf(Integer.parseInt(dates[1].trim()));

		if(month.length()==1)
		{
			month="0"+month;
		}

		String date=dates[2];

		if(date.length()==1)
		{
			date="0"+date;
		}
		int system_current_month=calendar.get(Calendar.MONTH)+1;

		// Days are compared as month * 30 + day, with today measured the same way. For example,
		// month 3, day 5 gives 95. An earlier year is always allowed; in this year the month and the
		// total must both be no later than today.
		int total_days=Integer.parseInt(month)*30+Integer.parseInt(date);
		int year=Integer.parseInt(dates[0]);

		int system_total_days=system_current_month*30+calendar.get(Calendar.DATE);
		// The weekday is built with the year in myDate. The first three characters of
		// Date.toString() are the short day name.
		String date_month_year=date+"-"+ new DateFormat().setmonth(month)+"-"+year;
		// If the rebuilt string does not match the dd-MMM-yyyy pattern, the stack trace is printed
		// and the map is left without a "day" entry.
		try {
			namazMap.put("day", dateFormatter.parse(date_month_year).toString().substring(0, 3));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Dates later than today show a toast and do not open the screen; the check compares
		// against the calendar field set in onCreateView, not the current time.
		if(year<calendar.get(Calendar.YEAR)||year==calendar.get(Calendar.YEAR)&&Integer.parseInt(month)<=system_current_month&&total_days<=system_total_days)
		{
			((MainActivity) getActivity()).showScreen(7, 4, bundle);
		}
		else
		{
			Toast.makeText(getActivity(), "You can not update future dates.", Toast.LENGTH_SHORT).show();
		}

	}
}
