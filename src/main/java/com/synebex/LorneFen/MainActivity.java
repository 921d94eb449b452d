/*
 * Hosts the app's screens under a left sliding menu and acts as their screen manager, location
 * provider and date/time provider. onCreate runs its steps in a needed order: the tag manager and
 * layout come first, then the saved flags, the banner ad, seeding of the current year's rows when
 * none exist, analytics, the observer lists and location setup. The menu and the start screen,
 * shown through showScreen, come last. Fixes arrive through up to two LocationListner instances,
 * one per provider; each fix lands in the shared _location field and is passed to every registered
 * ILocationObserver. onStart and onStop each request a sync for the chosen account, and onDestroy
 * removes the location listeners.
 */
package com.synebex.LorneFen;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.synebex.LorneFen.database.DBOperation;
import com.synebex.LorneFen.interfaces.IConstants;
import com.synebex.LorneFen.itstimings.IDateTimeObserver;
import com.synebex.LorneFen.itstimings.IDateTimeProvider;
import com.synebex.LorneFen.itstimings.ILocationObserver;
import com.synebex.LorneFen.itstimings.ILocationProvider;
import com.synebex.LorneFen.supports.AppScreenManager;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.MainMenu;
import com.synebex.LorneFen.supports.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends FragmentActivity implements
		AppScreenManager, ILocationProvider, IDateTimeProvider{

	Handler handler = new Handler();

	private SlidingMenu _menuDrawer;
	private MainMenu _mainMenu;

	private ArrayList<IDateTimeObserver> _dateTimeObservers;
	private ArrayList<ILocationObserver> _locationObservers;
	/**
	 * Holds the latest fix, written by initLocation, updateLocation, the listeners and
	 * notifyLocationDidChange; getLocation exposes it only once _hasLocation is set.
	 */
	public Location _location;
	/**
	 * These are assigned only in initLocation from its starting fix, so later fixes change
	 * _location but not these; both stay 0.0 when no starting fix was found.
	 */
	private double _lat, _lon;
	/**
	 * Set when initLocation starts from a last-known fix, and cleared by checkEnabled once GPS is
	 * enabled.
	 */
	private boolean _oldLocation;

	/**
	 * Holds the screen code last shown through showScreen; it starts at 0, so the first request
	 * always goes through.
	 */
	private int _currentScreen;
	public LocationManager locationManager;
	private Criteria criteria;
	/**
	 * onLocationChanged never sets this, so a listener fix reaches getLocation only after
	 * initLocation or notifyLocationDidChange has set it.
	 */
	private boolean _hasLocation = false;
	private String provider;
	public LocationListner gpsLocationListner;
	public LocationListner networkLocationListner;
	/**
	 * Persisted under "autoUpdateLocation" in this activity's own preferences; loadParams defaults
	 * it to true.
	 */
	private boolean _autoUpdate;

	GoogleAccountManager mAccountManager;
	SharedPreferences mPreferences;


	int backPressCount = 0;

	private boolean _noLocation;
	
	private String ADD_ID = "ca-app-pub-0000000000000000/0000000000";
	
	private boolean isGuideShown = false;

	Tracker mGaTracker;

	AdView adView;

	/**
	 * Each LocationListner callback dismisses this dialog when it is showing, and runable does the
	 * same.
	 */
	ProgressDialog waitDialog;

	Runnable runable = new Runnable() {
		public void run() {
			if(waitDialog!=null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tag manager must exist before the showScreen call below, which reads
		// FragmentTagManager.tagManager.
		FragmentTagManager.initFragmentTagManager(this);

		// The layout must be set before loadAd, which looks up R.id.web in it.
		setContentView(R.layout.activity_main);

		loadParams();
		loadAd();

		mAccountManager = new GoogleAccountManager(this);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The first start, and the first start in each new year, seeds one row per day of the
		// current year before the tracker reads "dbAdded" and runs its catch-up.
		String year = "" + Calendar.getInstance().get(Calendar.YEAR);
		if (DBOperation.getdateBetweenDates(this, year + "-01-01", year + "-12-31").isEmpty()) {
			mPreferences.edit().putBoolean("dbAdded", DBOperation.insertAllEntries(this, year)).commit();
		}



		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		ga.setDebug(true);

		mGaTracker = ga.getTracker("UA-00000000-0"); // tracker id

		// onStart sends a view hit through this default tracker on each start.
		ga.setDefaultTracker(mGaTracker);


		// init date/time
		_dateTimeObservers = new ArrayList<IDateTimeObserver>();
		// Both lists must exist before initLocation, which can call onLocationChanged and so
		// iterate over _locationObservers.
		_locationObservers = new ArrayList<ILocationObserver>();
		// End init date/time
		// Location status
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		initLocation();
		// End init location status

		_menuDrawer = new SlidingMenu(this);
		_menuDrawer.setMode(SlidingMenu.LEFT);
		_menuDrawer.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		_menuDrawer.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		_mainMenu = new MainMenu(this);
		_mainMenu.setScreenManager(this);
		// The menu must be set up before showScreen, which highlights an entry in _mainMenu.
		_menuDrawer.setMenu(_mainMenu);

		// Home screen
		int startScreen = 4;
		try {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			String id = pref.getString("fileId", "invalid");
			if (id.equals("invalid")) {
				startScreen = 4;
				showScreen(0, startScreen, null);
			} else {
				showScreen(0, startScreen, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.restartApplication(this);
		}

	}

	protected void onStart()
	{
		super.onStart();
		mGaTracker.sendView("/HomeScreen");
		syncNow();
	}

	private void syncNow(){
		if(mAccountManager==null){
			mAccountManager = new GoogleAccountManager(this);
		}
		if(mPreferences==null){
			mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
		// Request a sync for the selected account
		Account account = mAccountManager.getAccountByName(mPreferences.getString("selected_account_preference", ""));
		if(account!=null){
			Bundle params = new Bundle();
			params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
			params.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
			params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
			ContentResolver.requestSync(account, "com.synebex.LorneFen.SalaatProvider", params);
		}
	}

	/**
	 * Registers the network provider when the device has one, then GPS when it has one. GPS is
	 * read second, so its last-known fix, when there is one, replaces the network one.
	 */
	public void initLocation() {

		// When the device has no network provider but does have GPS, checkEnabled prompts the
		// user, though its dialog appears only while GPS is off.
		if(!locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {

			checkEnabled();
		}
		// When neither GPS nor network is enabled, checkEnabled prompts as well.
		if (!Utils.isGPSEnabled(this,LocationManager.GPS_PROVIDER) && !Utils.isGPSEnabled(this,LocationManager.NETWORK_PROVIDER)) {
			checkEnabled();
		}

		String provider;

		if(locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			
			provider = LocationManager.NETWORK_PROVIDER;
			_location = Utils.getLocationByProvider(this,provider,locationManager);
			networkLocationListner = new LocationListner();
			// Updates come at most every 200 ms or every 1 m of movement, as set by the minTime
			// and minDistance arguments.
			locationManager.requestLocationUpdates(provider, 200, 1, networkLocationListner);
			
		}
		if(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
			Location gpsLocation = Utils.getLocationByProvider(this,provider,locationManager);
			if (gpsLocation != null) {
				_location = gpsLocation;
			}
			gpsLocationListner = new LocationListner();
			locationManager.requestLocationUpdates(provider, 200, 1, gpsLocationListner);
		}

		// The fix came from one of the branches above, so the listener used here exists; passing
		// the fix through onLocationChanged stores it and forwards it to any observers already
		// registered.
		if (_location != null) {
			if(networkLocationListner != null) {
				networkLocationListner.onLocationChanged(_location);
			} else {
				gpsLocationListner.onLocationChanged(_location);

			}
			_hasLocation = true;
			_oldLocation = true;
			this._lat = _location.getLatitude();
			this._lon = _location.getLongitude();
		}
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this._autoUpdate = autoUpdate;
	}

	public boolean getAutoUpdate() {
		return _autoUpdate;
	}

	/**
	 * Uses the best enabled provider with fine accuracy. A null fix throws at the log line, and a
	 * null provider (none enabled) at the lookup; both end in the failure toast.
	 */
	public void updateLocation() {
		Log.e("update", "updated location");
		checkEnabled();
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		try {
			// Calling getBestProvider with enabledOnly set to true picks only among enabled
			// providers.
			_location = locationManager.getLastKnownLocation(locationManager.getBestProvider(crit,true));
			Log.e("location updated", _location.getLatitude() + "....." + _location.getLongitude());
			Toast.makeText(this, "Location updated successfully",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e1) {
			// The fallback looks the fix up through Utils with the same best provider, and the
			// failure toast shows whatever that lookup returns.
			_location = Utils.getLocationByProvider(this,locationManager.getBestProvider(crit,true),locationManager);
			Toast.makeText(this, "Location not updated", Toast.LENGTH_SHORT).show();
		}

	}

	private void saveParams() {
		// getPreferences keeps a file private to this activity, separate from the default
		// preferences that hold the account and "dbAdded".
		SharedPreferences sPref = this.getPreferences(this.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("autoUpdateLocation", _autoUpdate);
		ed.commit();
	}

	private void loadParams() {
		SharedPreferences sPref = this.getPreferences(this.MODE_PRIVATE);
		_autoUpdate = sPref.getBoolean("autoUpdateLocation", true);
	}

	private void loadAd() {
		// Create the adView
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(ADD_ID);

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.web);
		layout.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	
	/**
	 * There is one instance per provider; both share the activity's fields and observer list, so
	 * whichever reports last decides _location.
	 */
	public class LocationListner implements LocationListener {


		public void onLocationChanged(Location location) {
			if(waitDialog!=null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
			// A null fix only prompts about GPS, and _location keeps its previous value.
			if(location == null) {
				checkEnabled();
			} else {
				_location = location;
				Log.e("location", location.getLatitude() + "....." + location.getLongitude());

				for (ILocationObserver locObs : _locationObservers) {
					locObs.locationDidChange(_location);
				}
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			if(waitDialog!=null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
			// When GPS or network becomes AVAILABLE, the last-known fixes are read again instead
			// of waiting for the next update.
			if ((provider.equals(LocationManager.GPS_PROVIDER) || provider
					.equals(LocationManager.NETWORK_PROVIDER))
					&& (status == LocationProvider.AVAILABLE)) {

				notifyLocationDidChange();
			}

		}

		public void onProviderEnabled(String provider) {
			if(waitDialog!=null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
			// Enabling network re-registers both listeners with the same 200 ms and 1 m limits;
			// provider may be reassigned to GPS here, and GPS still passes the check below.
			if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
				if(locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
					provider = LocationManager.NETWORK_PROVIDER;
					locationManager.requestLocationUpdates(provider, 200, 1, networkLocationListner);
				}
				if(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
					provider = LocationManager.GPS_PROVIDER;
					locationManager.requestLocationUpdates(provider, 200, 1, gpsLocationListner);
				}
			} 
			if (provider.equals(LocationManager.GPS_PROVIDER)
					|| provider.equals(LocationManager.NETWORK_PROVIDER)) {
				// Either provider coming on clears _noLocation and tells each observer through
				// locationDidEnable.
				_noLocation = false;
				notifyLocationDidEnable();
			} 
		}

		/**
		 * Disabling a provider only dismisses the wait dialog, and observers are not told.
		 */
		public void onProviderDisabled(String provider) {
			if(waitDialog!=null && waitDialog.isShowing()){
				waitDialog.dismiss();
			}
		}
	}

	@Override
	protected void onStop() {
		// A sync is requested before the activity stops, and the auto-update flag is saved after
		// super.onStop.
		syncNow();
		super.onStop();
		saveParams();
	}

	private void notifyLocationDidChange() {
		// An earlier fix must not stop the lookups below on a device without GPS.
		_location = null;
		// The lookup order is GPS, then network, then passive, and observers and _hasLocation are
		// updated only when one of them yields a fix.
		if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			_location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (_location == null) {
			_location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (_location == null) {
			_location = locationManager
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		}
		if (_location != null) {
			_hasLocation = true;
			for (ILocationObserver locObs : _locationObservers) {
				locObs.locationDidChange(_location);

			}
		}
	}

	private void notifyLocationDidEnable() {
		for (ILocationObserver locObs : _locationObservers) {
			locObs.locationDidEnable();
		}
	}

	private void checkEnabled() {
		locationManager.getProviders(true);
		// While GPS is off, a dialog that cannot be cancelled offers the location settings screen,
		// and choosing No just closes it; with GPS on, both flags are cleared instead.
		if (!Utils.isGPSEnabled(this,LocationManager.GPS_PROVIDER)) {
			new AlertDialog.Builder(this)
					.setTitle("Alert")
					.setMessage(
							"Please enable GPS location service for correct work of application")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setCancelable(false).show();

		} else {
			_noLocation = false;
			_oldLocation = false;
		}

	}

	public void onBackPressed() {
		
		// The activity handles back when the tag manager is null or onBack returns true.
		// backPressCount is never reset, so after one warning every later press exits.
		if (FragmentTagManager.tagManager == null
				|| FragmentTagManager.tagManager.onBack()) {
			if (backPressCount == 0) {
				backPressCount++;
				Toast.makeText(this, "Press once more for Exit",
						Toast.LENGTH_SHORT).show();
			} else {
				this.finish();
			}
		}
	}

	protected void onDestroy() {

		FragmentTagManager.destroyFragmentTagManager();
		// The updates requested in initLocation end with the activity.
		if (networkLocationListner != null) {
			locationManager.removeUpdates(networkLocationListner);
		}
		if (gpsLocationListner != null) {
			locationManager.removeUpdates(gpsLocationListner);
		}

		super.onDestroy();
	}

	/**
	 * Screen codes map to a fragment id and menu highlight: 4→1/0, 7→2/1, 3→7/2, 6→3/3. Code 1
	 * opens the menu and 8 opens a share chooser; neither updates _currentScreen. Requesting the
	 * screen already shown is ignored; the alarm screen, opened from Settings without this method,
	 * leaves _currentScreen at Settings, so there every request goes through.
	 */
	@Override
	public void showScreen(int aCurrentSceen, int aScreenToShow, Bundle bundle) {
		boolean selected = false;
		int fragment_id = 0;

		if (aCurrentSceen == 1) {
			_menuDrawer.showContent();
		}

		// With the tracker (4) shown, showScreen(0, 7, null) maps to REPORTS, highlights entry 1
		// and stores 7. A second call with 7 then does nothing unless the alarm fragment is
		// current.
		if (_currentScreen != aScreenToShow || FragmentTagManager.tagManager.getCURRENT_FRAGMENT_ID() == IConstants.ALARM_FRAGMENT_VIEW) {

			switch (aScreenToShow) {

			case 4:
				fragment_id = IConstants.SALAAT_TRACKER;
				_mainMenu.setHighLight(0);
				selected = true;

				break;

			case 7:
				fragment_id = IConstants.REPORTS;
				_mainMenu.setHighLight(1);
				selected = true;

				break;

			case 3:
				fragment_id = IConstants.QIBLA;
				_mainMenu.setHighLight(2);
				selected = true;

				break;

			case 6:
				fragment_id = IConstants.SETTINGS;
				_mainMenu.setHighLight(3);
				selected = true;

				break;

			case 1:
				_menuDrawer.showMenu();
				break;

			case 8:
				// Code 8 sends the same plain-text string as both title and text through a
				// chooser.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String url = "https://play.google.com/store/apps/details?id=com.synebex.LorneFen";
				sharingIntent.putExtra(Intent.EXTRA_TITLE, url);
				sharingIntent.putExtra(Intent.EXTRA_TEXT,url);
				startActivity(Intent.createChooser(sharingIntent, "Share Salaat tracker with friends."));
				break;

			default:
				break;

			}

			if(selected == true) {
				// reInitStack runs before the transaction, and _currentScreen changes only for the
				// four fragment codes.
				FragmentTagManager.tagManager.reInitStack();
				FragmentTagManager.tagManager.fragmentTransaction(fragment_id,
						bundle);
				_currentScreen = aScreenToShow;
			} 
		}

	}


	@Override
	public void addObserver(IDateTimeObserver dateTimeObserver) {
		_dateTimeObservers.add(dateTimeObserver);
	}

	@Override
	public void removeObserver(IDateTimeObserver dateTimeObserver) {

		_dateTimeObservers.remove(dateTimeObserver);
	}

	/**
	 * Returns null until initLocation or notifyLocationDidChange has marked a fix.
	 */
	public Location getLocation() {
		return _hasLocation ? _location : null;
	}

	public boolean noLocation() {
		return _noLocation;
	}

	public boolean isOldLocation() {
		return _oldLocation;
	}

	public void addObserver(ILocationObserver locationObserver) {
		_locationObservers.add(locationObserver);
	}

	public void removeObserver(ILocationObserver locationObserver) {
		_locationObservers.remove(locationObserver);
	}

	public double getLatitude() {
		return _lat;
	}

	public double getLongitude() {
		return _lon;
	}

}
