/*
 * Builds the settings screen view and wires its controls to shared preferences, the location
 * services of the hosting MainActivity, and account-based content sync. onCreateView takes a
 * location from the network provider, or from GPS when that gives none, and registers this
 * fragment as an observer. Each location that arrives goes to the LocationNameLoader AsyncTask,
 * which turns it into a place name for the label and caches that name. Sync runs through a stored
 * account name under "selected_account_preference", which getPreferenceAccount resolves and
 * setAccount, setSyncFrequency, syncNow and setAutoSync pass to ContentResolver against _Provider.
 * onDestroyView undoes the observer registration and the polling runnable started in onCreateView.
 */
package com.synebex.LorneFen.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.database.DatabaseHelper;
import com.synebex.LorneFen.font.CustomText;
import com.synebex.LorneFen.interfaces.IConstants;
import com.synebex.LorneFen.itstimings.ILocationObserver;
import com.synebex.LorneFen.itstimings.ILocationProvider;
import com.synebex.LorneFen.supports.AppScreenManager;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.InstructionPreferences;
import com.synebex.LorneFen.supports.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as a location observer of the hosting MainActivity from onCreateView until onDestroyView;
 * the connection callbacks below only log, toast or start a resolution.
 */
public class SettingsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ILocationObserver{

	private LinearLayout _mainmenuButton;
	/**
	 * Content authority used by every ContentResolver sync call in this class:
	 * setSyncAutomatically, requestSync and addPeriodicSync.
	 */
	public static final String _Provider = "com.synebex.LorneFen.SalaatProvider";
	private TextView _town;

	private AppScreenManager _screenManager;
	/**
	 * Latest known location, set by the provider lookup in onCreateView or by locationDidChange;
	 * while it is null the polling runnable keeps rescheduling itself.
	 */
	Location _location;
	private RelativeLayout rl_alarm_tab;
	private Button syncButton;

	/**
	 * Passed to AccountPicker so the chooser offers only accounts of this type.
	 */
	public static final String[] ACCOUNT_TYPE = {"com.google"};
	private SharedPreferences mpPreferences;
	private GoogleAccountManager mAccountManager;

	private CheckBox checkBox_sync;

	private Button update_locationButton;

	private Tracker mGaTracker;

	public TextView txt_sun, txt_mon, txt_tue, txt_wed, txt_thu, txt_fri, txt_sat, txt_sound;
	private Calendar calendar;

	/**
	 * Today's year, zero-based month and day, captured in onCreateView;
	 * updateDbPresentMonthTillCurrentDay builds the upper bound of its date range from them, and
	 * they stay 0 until onCreateView runs.
	 */
	private int currentYearcmp = 0, currentMonthcmp = 0, currentDaycmp = 0;

	private ILocationProvider _locationProvider;

	private boolean is_pressed_once = false;

	Handler mHandler = new Handler();

	private CheckBox checkBox_inverse_trcking;

	/**
	 * Request code shared by the account picker and the connection resolution; onActivityResult
	 * acts only on this code with RESULT_OK.
	 */
	final int REQ_AUTH = 1;
	final String TG = "GDAA";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainview = inflater.inflate(R.layout.settings_fragment_layout, container, false);
		// Hides the activity's logo view while this screen's view is built.
		View view = getActivity().findViewById(R.id.logo);
		view.setVisibility(View.GONE);

		try {
			// The network provider is tried first: it registers the activity's network listener
			// (200 ms, 5 m) and reads a last fix. GPS is tried only when that leaves _location
			// null, either because no network provider exists or because it had no fix.
			if (_location == null)
			{
				String provider = "gps";
				if(((MainActivity)getActivity()).locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
				{
					provider = LocationManager.NETWORK_PROVIDER;
					((MainActivity)getActivity()).locationManager.requestLocationUpdates(provider, 200, 5, ((MainActivity)getActivity()).networkLocationListner);
					_location = Utils.getLocationByProvider(getActivity(), provider, ((MainActivity)getActivity()).locationManager);
				}
				if (_location == null) {
					provider = LocationManager.GPS_PROVIDER;
					_location = Utils.getLocationByProvider(getActivity(), provider, ((MainActivity)getActivity()).locationManager);
					((MainActivity)getActivity()).locationManager.requestLocationUpdates(provider, 200, 5, ((MainActivity)getActivity()).gpsLocationListner);
				}
			}
			// Registration pairs with removeObserver in onDestroyView; in between, every
			// locationDidChange starts a new name lookup.
			_locationProvider = (MainActivity) getActivity();
			_locationProvider.addObserver(this);

			PackageInfo pInfo;

			String version = "";
			try {
				// When the package lookup fails, version stays empty and the label ends with
				// "Version ".
				pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				version = pInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			((TextView)mainview.findViewById(R.id.app_version)).setText(this.getString(R.string.app_name) + " Version " + version);

			_town = (TextView) mainview.findViewById(R.id.qibla_town);
			// Online, the name is geocoded in the background. Offline, the cached name from the
			// last successful lookup is shown with a yellow "(last known location)" suffix, and
			// with no cache a toast asks for internet. With no location the label keeps its layout
			// text.
			if (_location != null) {
				if(Utils.haveInternet(getActivity().getApplicationContext()))
				new LocationNameLoader(false).execute(_location);
				else{
					String loc = InstructionPreferences.readString(getActivity(), "INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", "");
					if(loc!=null && !loc.equals("")){
						_town.setText(loc);
						_town.append(Html.fromHtml("<font color=\"#ece51f\">(last known location)</font>"));
					}else{
						Toast.makeText(getActivity(), "Switch on your internet connection to reterieve your location.", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			// The tracker built here is the one onStart sends the screen view to.
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
			analytics.setDebug(true); // Logs verbose output.
			mGaTracker = analytics.getTracker("UA-XXXXXXXX-X");
			analytics.setDefaultTracker(mGaTracker); // Set as default tracker.

			_screenManager = (MainActivity) getActivity();

			mpPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());        
			mAccountManager = new GoogleAccountManager(getActivity());
			mpPreferences.edit().putString("fileId", "valid").commit();

			_mainmenuButton = (LinearLayout) mainview.findViewById(R.id.lin_settings);
			_mainmenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_screenManager.showScreen(4, 1, null);
				}
			});

			rl_alarm_tab = (RelativeLayout) mainview.findViewById(R.id.rl_frst);
			rl_alarm_tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTagManager.tagManager.fragmentTransaction(IConstants.ALARM_FRAGMENT_VIEW, null);
				}
			});

			CustomText alarm_time_text = (CustomText)mainview.findViewById(R.id.time_text);

			// A stored non-empty time is shown as is; a missing or empty one shows "9:00PM", and
			// formatNecessaryInformation reports the same case as "21:00".
			String time = "";
			time = mpPreferences.getString("alarm_time", time);
			if(null!=time && time.length() > 0){
				alarm_time_text.setText(time);
				Log.e("time pref", time);
			}else{
				Log.e("time", "No time");
				alarm_time_text.setText("9:00PM");
			}

			txt_sun = (TextView)mainview.findViewById(R.id.sunday_s);
			txt_mon = (TextView)mainview.findViewById(R.id.monday_s);
			txt_tue = (TextView)mainview.findViewById(R.id.tuesday_s);
			txt_wed = (TextView)mainview.findViewById(R.id.wednesday_s);
			txt_thu = (TextView)mainview.findViewById(R.id.thursday_s);
			txt_fri = (TextView)mainview.findViewById(R.id.friday_s);
			txt_sat = (TextView)mainview.findViewById(R.id.saturday_s);

			// When "all" is true (the default), every weekday is black. Otherwise each day is
			// black when its own flag is true or absent, and gray #808080 when false; for example,
			// all=false and sun=false turns only Sunday gray if no other flag is stored.
			if(null!=mpPreferences){
				if(mpPreferences.getBoolean("all", true)){
					txt_sun.setTextColor(Color.BLACK);
					txt_mon.setTextColor(Color.BLACK);
					txt_tue.setTextColor(Color.BLACK);
					txt_wed.setTextColor(Color.BLACK);
					txt_thu.setTextColor(Color.BLACK);
					txt_fri.setTextColor(Color.BLACK);
					txt_sat.setTextColor(Color.BLACK);
				}else{
					if(mpPreferences.getBoolean("sun", true))
						txt_sun.setTextColor(Color.BLACK);
					else
						txt_sun.setTextColor(Color.parseColor("#808080"));

					if(mpPreferences.getBoolean("mon", true))
						txt_mon.setTextColor(Color.BLACK);
					else
						txt_mon.setTextColor(Color.parseColor("#808080"));

					if(mpPreferences.getBoolean("tue", true))
						txt_tue.setTextColor(Color.BLACK);
					else
						txt_tue.setTextColor(Color.parseColor("#808080"));

					if(mpPreferences.getBoolean("wed", true))
						txt_wed.setTextColor(Color.BLACK);
					else
						txt_wed.setTextColor(Color.parseColor("#808080"));

					if(mpPreferences.getBoolean("thu", true))
						txt_thu.setTextColor(Color.BLACK);
					else
						txt_thu.setTextColor(Color.parseColor("#808080"));

					if(mpPreferences.getBoolean("fri", true))
						txt_fri.setTextColor(Color.BLACK);
					else
						txt_fri.setTextColor(Color.parseColor("#808080"));

					if(mpPreferences.getBoolean("sat", true))
						txt_sat.setTextColor(Color.BLACK);
					else
						txt_sat.setTextColor(Color.parseColor("#808080"));

				}
			}

			// Calendar.MONTH is zero-based (January is 0), which is why the date built later adds
			// 1 to the month.
			calendar = Calendar.getInstance();
			currentYearcmp = calendar.get(Calendar.YEAR);
			currentMonthcmp = calendar.get(Calendar.MONTH);
			currentDaycmp = calendar.get(Calendar.DAY_OF_MONTH);


			checkBox_inverse_trcking = (CheckBox)mainview.findViewById(R.id.chk_box_inv);

			// The box starts from the stored "inverse_tracking" value, defaulting to the static
			// flag; it is set before the listener is attached, so this does not run the listener.
			if(null!=mpPreferences && mpPreferences.getBoolean("inverse_tracking", Constants.IS_INVERSE_TRACKING_ON)){
				checkBox_inverse_trcking.setChecked(true);
			}else{
				checkBox_inverse_trcking.setChecked(false);
			}

			checkBox_inverse_trcking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView, boolean isChecked) {
					// Checking the box while the static flag is off runs the backfill, which turns
					// the flag on and stores true. Any other change clears the flag and stores
					// false.
					if(buttonView.isChecked() && !Constants.IS_INVERSE_TRACKING_ON){
						updateDbPresentMonthTillCurrentDay();
					}else{
						Constants.IS_INVERSE_TRACKING_ON = false;
						mpPreferences.edit().putBoolean("inverse_tracking", Constants.IS_INVERSE_TRACKING_ON).commit();
					}
				}
			});

			update_locationButton= (Button) mainview.findViewById(R.id.btn_update_location);
			syncButton= (Button) mainview.findViewById(R.id.btn_sync);
			checkBox_sync= (CheckBox) mainview.findViewById(R.id.chk_box_sync);
			// The listener is attached before the stored value is applied below. CompoundButton
			// fires it only when the state actually changes, so restoring true onto an unchecked
			// box writes "autoSync" again and calls setAutoSync(true), which disables syncButton.
			if(mpPreferences==null){
				checkBox_sync.setChecked(false);
			}
			checkBox_sync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(
						CompoundButton buttonView, boolean isChecked) {
					mpPreferences.edit().putBoolean("autoSync",isChecked).commit();
					setAutoSync(isChecked);
				}
			});
			if(null != mpPreferences)
				checkBox_sync.setChecked(mpPreferences.getBoolean("autoSync", true));		
			
			// initLocation is asked for a fresh fix, and the runnable then polls every 2000 ms
			// until _location is set. The wait dialog opens only when a network or GPS provider
			// exists and one of them is enabled; the runnable or onPostExecute dismisses it.
			update_locationButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).initLocation();
					mHandler.postDelayed(runnable, 2000);
					if( ((MainActivity)getActivity()).locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) 
							|| ((MainActivity)getActivity()).locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
						
						if(Utils.isGPSEnabled(getActivity(), LocationManager.GPS_PROVIDER) || Utils.isGPSEnabled(getActivity(), LocationManager.NETWORK_PROVIDER)){
							waitDialog = new ProgressDialog(getActivity());
							waitDialog.setMessage("Please wait...");					
							waitDialog.show();
						}
					}
				}
			});

			syncButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A manual sync happens only when the stored account name resolves to an
					// account on the device; otherwise the tap does nothing and shows no message.
					Account account = getPreferenceAccount();
					if(account!=null){
						syncNow(account);
						Toast.makeText(getActivity(), "Sync with Google Cloud", Toast.LENGTH_LONG).show();
					}
				}
			});

			Button feedbackButton= (Button) mainview.findViewById(R.id.feedback);

			feedbackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// formatNecessaryInformation returns null when any step throws, and then no
					// mail is prepared.
					String necessaryInformation= formatNecessaryInformation();
					if(necessaryInformation!=null )
					{
						sendEmail(necessaryInformation);
					}
				}
			});

			// The root view must be focusable and focused to receive the key events handled by the
			// listener below.
			mainview.setFocusableInTouchMode(true);
			mainview.requestFocus();
			mainview.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// The first back press (counted on key-up) only sets the flag, and the second
					// finishes the activity. The flag is never reset. Only these keys are consumed.
					boolean backKey = keyCode == KeyEvent.KEYCODE_BACK ||  keyCode == KeyEvent.KEYCODE_UNKNOWN;
					if( backKey && event.getAction() == KeyEvent.ACTION_UP){
						if(!is_pressed_once){
							is_pressed_once = true;
						}else{
							if(is_pressed_once){
								getActivity().finish();
							}
						}
					}
					return backKey;
				}
			});
			// When Play Services is available and no stored account name resolves, the account
			// picker opens; its result arrives in onActivityResult.
			if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS){
				Toast.makeText(getActivity(),"missing "+"GOOGLE Play Services", Toast.LENGTH_LONG).show();
			}else{
				Account account = getPreferenceAccount();
				if(account==null){
					chooseAccount();
				}
			}
		} catch (Exception e) {
			Utils.haveInternet(getActivity());
		}
		return mainview;
	}

	/**
	 * Writes the report to UserData.txt in "folderName" under external storage, overwriting
	 * earlier content. Any failure while writing returns before a send intent is built. Otherwise
	 * an ACTION_SEND intent carries the file as a stream and the report text as EXTRA_TITLE.
	 */
	protected void sendEmail( String necessaryInformation) {
		File myFile = null ;
		String fileName = "UserData";

		try {
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "folderName" + "/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			myFile = new File(dir, fileName + ".txt");

			myFile.getAbsolutePath();
			if (!myFile.exists()) {
				myFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(myFile);
			try {
				fos.write(necessaryInformation.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			return;
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// Intent.setSelector exists from API 15, so only those versions get a mailto ACTION_SENDTO
		// selector that narrows the handlers to mail apps; older versions fall back to a
		// text/plain type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			sharingIntent.setType(null);
			Intent restrictIntent = new Intent(Intent.ACTION_SENDTO);
			Uri data = Uri.parse("mailto:?to=" + "feedback@app.example");
			restrictIntent.setData(data);

			sharingIntent.setSelector(restrictIntent);
		} else {
			sharingIntent.setType("text/plain");
		}
		sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Salaat Tracker Android Bug Report");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Sent from my Android (Salaat Tracker)");
		sharingIntent.putExtra(Intent.EXTRA_TITLE,necessaryInformation);
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + myFile.getAbsolutePath()));

		getActivity().startActivity(sharingIntent);
	}

	/**
	 * Reposts itself every 2 seconds while _location is null. Once a location exists, it starts a
	 * name lookup and closes the wait dialog. onDestroyView removes pending posts so polling stops
	 * with the view.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (_location == null) {
				mHandler.postDelayed(runnable, 2000);
			} else {
				new LocationNameLoader(false).execute(_location);
				if (SettingsFragment.this.waitDialog != null && SettingsFragment.this.waitDialog.isShowing()) {
					SettingsFragment.this.waitDialog.dismiss();
				}
			}
		}
	};
	ProgressDialog waitDialog;
	
	@Override
	public void onStart() {
		super.onStart();
		// mGaTracker is still null when onCreateView failed before the tracker assignment, and
		// then no view is sent.
		if (mGaTracker != null)
			mGaTracker.sendView("Setting Screen");
	}

	/**
	 * Turns the static flag on, then for each of the five columns FAJR, ZUHR, ASR, MAGHRIB and
	 * ISHA sets 1 on "daily" rows dated from January 1 of the current year through today where
	 * that column is 0. The stored preference is written only after all five updates.
	 */
	private void updateDbPresentMonthTillCurrentDay(){

		Constants.IS_INVERSE_TRACKING_ON = true;

		String data_of_date = "";
		// The day is zero-padded to two digits; it stays empty only if onCreateView never captured
		// a date.
		if (currentDaycmp != 0) {
			if (currentDaycmp < 10) {
				data_of_date = "0" + currentDaycmp;
			} else {
				data_of_date = "" + currentDaycmp;
			}
		}

		String present_date = "";
		// Example: year Y, month index 2 and day 7 give "Y-03-07". The BETWEEN test compares text,
		// which follows date order only for zero-padded yyyy-MM-dd strings like this one.
		if (currentMonthcmp + 1 < 10) {
			int my_month = currentMonthcmp+1;
			String mod_month = "0" + my_month;
			present_date = currentYearcmp + "-" + mod_month + "-" + data_of_date;
		} else {
			String mod_month = "" + (currentMonthcmp + 1);
			present_date = currentYearcmp + "-" + mod_month + "-" + data_of_date;
		}
		Log.e("my month", currentYearcmp + "-" + "01" + "-" + "01" + "date" + present_date);

		SQLiteDatabase database = new DatabaseHelper(getActivity()).getWritableDatabase();

		// The range starts at January 1 of the captured year, not the first day of the month, and
		// "FAJR=0" limits it to rows still unmarked.
		String sql = " date BETWEEN '" + currentYearcmp + "-01"
				+ "-01" + "' AND '"
				+ present_date + "' AND "+"FAJR"+"="
				+ 0;
		ContentValues contentValues = new ContentValues();
		contentValues.put("FAJR", "1");

		database.update("daily",
				contentValues,
				sql, null);

		String sql1 = " date BETWEEN '" + currentYearcmp + "-01"
				+ "-01" + "' AND '"
				+ present_date + "' AND "+"ZUHR"+"=" + 0;
		// Cleared before each put, so every update writes only its own column.
		contentValues.clear();
		contentValues.put("ZUHR", "1");

		database.update(
				"daily",
				contentValues,
				sql1, null);


		String sql2 = " date BETWEEN '" + currentYearcmp + "-01"
				+ "-01" + "' AND '"
				+ present_date + "' AND "+"ASR"+"=" + 0;
		contentValues.clear();
		contentValues.put("ASR", "1");

		database.update(
				"daily",
				contentValues,
				sql2, null);

		String sql3 = " date BETWEEN '" + currentYearcmp + "-01"
				+ "-01" + "' AND '"
				+ present_date + "' AND "+"MAGHRIB"+"=" + 0;
		contentValues.clear();
		contentValues.put("MAGHRIB", "1");

		database.update(
				"daily",			
				contentValues,
				sql3, null);

		String sql4 = " date BETWEEN '" + currentYearcmp + "-01"
				+ "-01" + "' AND '"
				+ present_date + "' AND "+"ISHA"+"=" + 0;
		contentValues.clear();
		contentValues.put("ISHA", "1");

		database.update(
				"daily",
				contentValues,
				sql4, null);

		mpPreferences.edit().putBoolean("inverse_tracking", Constants.IS_INVERSE_TRACKING_ON).commit();
		database.close();

	}
	
	/**
	 * Opens the platform account chooser limited to ACCOUNT_TYPE with nothing preselected; the
	 * chosen name comes back to onActivityResult under REQ_AUTH.
	 */
	private void chooseAccount() {
		startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, ACCOUNT_TYPE, false, null, null, null, null), REQ_AUTH);
	}

	@Override    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {     
		// Any other request code, or a result other than OK, only shows a toast. If the picked
		// name has no device account, the picker opens again, yet the name is still stored below.
		if (requestCode == REQ_AUTH && resultCode == android.app.Activity.RESULT_OK) { 			
			Account account = mAccountManager.getAccountByName(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
			if(account!=null){
				// Sync is scheduled for the new account only when auto sync is on, and it defaults
				// to on. setAccount turns it off for the account stored so far, so the picked name
				// is stored after it.
				if(mpPreferences.getBoolean("autoSync", true))
					setAccount(account);
			}else{
				chooseAccount();
			}
			SharedPreferences.Editor editor = mpPreferences.edit();

			editor.putString("selected_account_preference",data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));			
			editor.commit();
		}else{
			Toast.makeText(getActivity(), "No Account configured for Data Sync", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
		// Without a resolution only a toast is shown; otherwise the resolution is started on the
		// activity under REQ_AUTH.
		if (!result.hasResolution()) {
            Toast.makeText(getActivity(), "connect fail",Toast.LENGTH_LONG).show();
            return;
        }
		
		try {
			result.startResolutionForResult(getActivity(), REQ_AUTH);
		} catch (IntentSender.SendIntentException e) {
		  e.printStackTrace();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.e("CONNECTED", "connrect");
	}
	
	
	/**
	 * The old account must be read before its name is overwritten, so automatic sync can be turned
	 * off for it first. The new account then gets automatic and periodic sync and an immediate
	 * forced sync request.
	 */
	private void setAccount(Account account) {
		if (account != null) {
			Account oldAccount = getPreferenceAccount();
			if (oldAccount != null) {
				ContentResolver.setSyncAutomatically(oldAccount, _Provider, false);
			}

			SharedPreferences.Editor editor = mpPreferences.edit();
			editor.putString("selected_account_preference",account.name);
			editor.commit();

			setSyncFrequency(account);
			
			syncNow(account);
		}
	}

	/**
	 * Requests a one-off sync of _Provider for the account; "force" is true, and "expedited" and
	 * "do_not_retry" are false.
	 */
	private void syncNow(Account account) {
		Bundle extras = new Bundle();
		extras.putBoolean("expedited", false);
		extras.putBoolean("do_not_retry", false);
		extras.putBoolean("force", true);
		ContentResolver.requestSync(account, _Provider, extras);
	}

	/**
	 * The frequency is stored as a string of seconds, "900" by default, so that is a 15-minute
	 * period; addPeriodicSync takes seconds, and a non-numeric value makes parseLong throw.
	 */
	private void setSyncFrequency(Account account) {
		if (account != null) {
			String syncValue = mpPreferences.getString("sync_frequency_preference", "900");
			ContentResolver.setSyncAutomatically(account, _Provider, true);
			ContentResolver.addPeriodicSync(account, _Provider, new Bundle(), Long.parseLong(syncValue));
		}
	}

	/**
	 * With no stored name the lookup uses an empty string; every caller here treats a null result
	 * as no account.
	 */
	private Account getPreferenceAccount() {
		return mAccountManager.getAccountByName(mpPreferences.getString("selected_account_preference", ""));
	}

	/**
	 * Turns automatic sync on and adds a periodic sync of the given number of seconds for the
	 * stored account; with no resolvable account nothing changes.
	 */
	private void setSyncFrequencyTime(long time) {
		Account account = getPreferenceAccount();
		if (account != null) {
			this.setAutoSync(true);
			ContentResolver.addPeriodicSync(account, _Provider, new Bundle(), time);
		}
	}

	/**
	 * Manual sync is offered only while automatic sync is off: the button is disabled for true and
	 * enabled for false. The sync setting itself changes only when a stored account resolves.
	 */
	private void setAutoSync(boolean val) {
		if (val) {
			syncButton.setEnabled(false);
		} else {
			syncButton.setEnabled(true);
		}

		Account account = getPreferenceAccount();
		if (account != null) {
			ContentResolver.setSyncAutomatically(account, _Provider, val);
		}
	}
	
	/**
	 * Undoes what onCreateView set up: after this, location updates no longer reach this fragment
	 * and the polling runnable no longer fires.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity) getActivity()).removeObserver(this);
		mHandler.removeCallbacks(runnable);
	}

	/**
	 * Each location update replaces _location and starts its own lookup, so overlapping lookups
	 * can finish in any order and the last to finish sets the label.
	 */
	@Override
	public void locationDidChange(Location location) {
		_location = location;
		new LocationNameLoader(false).execute(_location);
	}

	@Override
	public void locationDidEnable() {
		
	}
	
	/**
	 * Turns a location into "locality, country" in the background. The geocoder is asked for up to
	 * 5 results and only the first is used. An IOException or an empty result falls back to the
	 * JSON lookup in Constants, and any other exception gives null.
	 */
	private class LocationNameLoader extends AsyncTask<Location, Void, String>{


		private String locationName;
		boolean isFragmentRunning = true;

		@Override
		protected String doInBackground(Location... params) {
			String output = null;
			try {
				Geocoder geo = new Geocoder(getActivity(), Locale.ENGLISH);
				List<Address> addresses = null;
				try {
					addresses = geo.getFromLocation(params[0].getLatitude(), params[0].getLongitude(), 5);
				} catch (IOException e1) {
					try{
						return Constants.getCurrentLocationViaJSON(params[0].getLatitude(), params[0].getLongitude());
					}catch(Exception e){

					}
				}

				if (addresses != null && addresses.size() > 0)
				{
					String signalLocation = "";				
					String locality = addresses.get(0).getLocality();
					// Example: locality L and country C give "L, C"; a null locality or the
					// literal text "null" gives just "C".
					signalLocation = (locality == null || locality.equals("null"))?"":locality + ", ";
					signalLocation += addresses.get(0).getCountryName();
					output =signalLocation;
				} else{
					output = Constants.getCurrentLocationViaJSON(params[0].getLatitude(), params[0].getLongitude());
				}
			}catch (Exception e) {
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			if(isFragmentRunning == false) return ;
			if(waitDialog!=null && waitDialog.isShowing()){ waitDialog.dismiss();}
			if (result!=null && !result.equals("")) {

				String previousLocation = _town.getText().toString();
				if(previousLocation.contains("(last known location)"))
				{
					previousLocation = previousLocation.substring(0,previousLocation.indexOf("(last known location)"));
				}
				if(from)
				{
					Toast.makeText(getActivity(), "Your location has been update.", Toast.LENGTH_SHORT).show();
				}
				// A non-empty name is shown with a "Current Location: " prefix and cached under
				// the key that the offline path and the feedback report read.
				locationName = result;
				_town.setText("Current Location: "+result);
				InstructionPreferences.writeString(getActivity(), "INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", result);
			}else{
				// A null or empty result clears the label, including any cached name shown
				// earlier.
				_town.setText("");
			}
		}
		
		
		boolean from = false;
		public LocationNameLoader(boolean from)
		{
			this.from=from;
		}
	}
	
	/**
	 * Builds the newline-separated feedback report from build fields, the provider's coordinates,
	 * the cached place name, the app version, the cached bearing and the sync, tracking and alarm
	 * preferences. Any exception returns null, which stops sendEmail from being called.
	 */
	protected String formatNecessaryInformation()
	{

		try {

			String msg = "";
			PackageInfo pInfo = null;
			try {
				pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
			}

			msg += "\nDevice OS Version: "
					+ "Android " + Build.VERSION.RELEASE;
			msg += "\nDevice Model: " + Build.MODEL;
			msg += "\nDevice Product: " + Build.PRODUCT;
			msg += "\nDevice Manufacturer: " + Build.MANUFACTURER;
			msg += "\nDevice Lat: " + _locationProvider.getLatitude() + " || Long: " + _locationProvider.getLongitude();
			String location_address = "";
			location_address = InstructionPreferences.readString(getActivity(), "INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", "");
			if(location_address == null)
				location_address = "";
			msg += "\nDevice Location: " +location_address;
			// A failed package lookup leaves pInfo null, and the version line is then written with
			// no value.
			if(pInfo==null)
			{
				msg +="\nApplication Verison:";
			}
			else
			{
				msg += "\nApplication Verison: " + pInfo.versionName;
			}

			String qibla_value = "\n\nQibla Bearing: ";
			try {
				qibla_value = ("\n\nQibla Bearing: " + InstructionPreferences.readString(getActivity(), "INSTRUCT_PREF_SALAAT_TRACKERQIBLA_VALUE", ""));
			} catch (Exception e) {
			}
			msg +=qibla_value;

			boolean inverse_tracking = mpPreferences.getBoolean("inverse_tracking", Constants.IS_INVERSE_TRACKING_ON);
			msg += "\nInverse Tracking: "+inverse_tracking;

			boolean autosyncGoogle = mpPreferences.getBoolean("autoSync",false);
			msg += "\nAutosync Google: "+autosyncGoogle;

			boolean alarmTracking = mpPreferences.getBoolean("alarm_tracking",false);
			msg += "\nAlarm Tracking: "+alarmTracking;

			String prev_time = mpPreferences.getString("alarm_time", "");		
			// An empty stored time is reported as the default 21:00, the same as the "9:00PM"
			// shown on screen.
			if(prev_time.equals("")){
				msg += "\nDefault Alarm Time: 21:00";
			}else{
				msg += "\nAlarm Time: "+prev_time;
			}


			Calendar c = Calendar.getInstance();
			// The timestamp uses the device's default time zone, which is also named in the lines
			// that follow.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formattedDate = df.format(c.getTime());

			TimeZone tz = TimeZone.getDefault();
			msg += "\n\n---OtherData---\nTimeZone: "+tz.getDisplayName(false, TimeZone.SHORT)+"\n"+"Timezon ID: "+tz.getID()+
					"\nDate: "+formattedDate;

			return msg;
		} catch (Exception e) {
		}
		return null;
	}

}
