/*
 * Shows a compass that turns with the device and a fixed arrow and text for the Qibla bearing at
 * the device's location. On view creation it registers with the hosting MainActivity as a location
 * observer and checks for both an accelerometer and a magnetic sensor. On resume it computes the
 * bearing and, when both sensors exist, collects their readings and runs a timer that animates the
 * compass about three times a second. The bearing comes from QiblaCalculation using the activity's
 * stored location, and falls back to network or GPS positions and then to the provider's
 * coordinates. A nested AsyncTask resolves a place name and caches it in preferences so it can be
 * shown offline.
 */
package com.synebex.LorneFen.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.itstimings.ILocationObserver;
import com.synebex.LorneFen.itstimings.ILocationProvider;
import com.synebex.LorneFen.supports.AppScreenManager;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.InstructionPreferences;
import com.synebex.LorneFen.supports.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class QiblaFragment extends Fragment implements ILocationObserver {

	View _compass;
	ImageView image_arrow;
	TextView text_qibla;
	View _mainmenuButton;
	View _waitSpinner;
	ProgressBar _progressLock;
	View _lockText;
	/**
	 * True only between StartLock and EndLock. locationDidEnable acts only while this is set.
	 */
	boolean _isLocked;


	boolean _hasQibla;

	Location _location;
	double _qibla;

	private ILocationProvider _locationProvider;

	/**
	 * Set in onCreateView and cleared by the first updateArrowPosition, so the arrow bitmap is
	 * rotated once per view creation.
	 */
	boolean isScreenLaunch;


	/**
	 * Heading in degrees from the latest timer tick and from the tick before it; the two are the
	 * start and end angles of each compass animation.
	 */
	float _rotateAngle;
	float _oldRotateAngle;

	/**
	 * The method reads the arrow's current bitmap, so rotating on every call would add angles on
	 * top of each other. For this reason only the first call after creation rotates it. Later
	 * calls, even with a new bearing, only clear the flag.
	 */
	private void updateArrowPosition() {

		if (isScreenLaunch) {

			Bitmap bMap = ((BitmapDrawable) image_arrow.getDrawable())
					.getBitmap();
			Matrix mat = new Matrix();
			// A positive angle turns the image clockwise on screen. For example, _qibla = -45
			// turns it 45 degrees counterclockwise, which matches the "West of North" text.
			mat.postRotate((float) _qibla);
			// Passing true filters the rotated bitmap, and the result's bounds grow to contain the
			// rotated image.
			Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0,
					bMap.getWidth(), bMap.getHeight(), mat, true);

			image_arrow.setImageBitmap(bMapRotate);

		}
		isScreenLaunch = false;

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_qibla, container,
				false);
		final Bundle argm = getArguments();
		try {


			// The same activity serves as both screen manager and location provider. Any exception
			// during setup, including a failed cast, goes to Utils.restartApplication.
			_screenManager = (MainActivity) getActivity();

			_locationProvider = (MainActivity) getActivity();
			// This registration is undone by removeObserver in onDestroyView.
			_locationProvider.addObserver(this);

			_location = ((MainActivity) getActivity())._location;
			_hasQibla = false;
			isScreenLaunch = true;


			_mainmenuButton = rootView.findViewById(R.id.qibla_menu);
			_compass = rootView.findViewById(R.id.qibla_compass);
			image_arrow = (ImageView) rootView.findViewById(R.id.qibla_arrow);
			text_qibla = (TextView) rootView.findViewById(R.id.qibla_angle);
			_waitSpinner = rootView.findViewById(R.id.qibla_spinner);
			_progressLock = (ProgressBar) rootView
					.findViewById(R.id.qibla_progress);
			locTextView = (TextView) rootView.findViewById(R.id.qibla_town);
			_lockText = rootView.findViewById(R.id.qibla_alert);
			_oldLocation = (TextView) rootView
					.findViewById(R.id.qibla_oldlocation);

			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.qibla_menu:
						_screenManager.showScreen(3, 1, null);
						break;
					default:
						break;
					}
				}
			};
			_mainmenuButton.setOnClickListener(clickListener);

			sensorManager = (SensorManager) getActivity().getSystemService(
					Context.SENSOR_SERVICE);
			// getRotationMatrix needs both readings. Without both sensors, sensorAccel and
			// sensorMagnet stay null, onResume starts no listener or timer, and an alert is shown
			// instead.
			if ((sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)
					&& (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)) {

				sensorAccel = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				sensorMagnet = sensorManager
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

				if (argm != null) {
					argm.getBoolean("isGuideShown");
				}

			}

			else {
				showAlert();
			}

			// The root view must hold focus in touch mode for its key listener to receive the back
			// key.
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
			// Only the back key is consumed. The first press (counted on key-up) only sets
			// is_pressed_once, and any later one finishes the activity.
			rootView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean backPressed = keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
					if (backPressed && !is_pressed_once) {
						is_pressed_once = true;
					} else if (backPressed && is_pressed_once) {
						getActivity().finish();

					}
					return keyCode == KeyEvent.KEYCODE_BACK;
				}

			});

		} catch (Exception e) {
			Utils.restartApplication(getActivity());
		}
		return rootView;
	}

	/**
	 * Informational only: the single button just dismisses the dialog.
	 */
	private void showAlert() {
		new AlertDialog.Builder(getActivity())
				.setTitle("Alert")
				.setMessage(
						"Your device does not have a built in compass which is required for Qibla directions.")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						})
				.show();

	}

	/**
	 * Waiting-for-fix state, shown with the spinner and progress bar. calculateQibla chooses
	 * between this, StartLock, and the two End methods.
	 */
	private void StartWaitGPS() {
		_waitSpinner.setVisibility(View.VISIBLE);
		image_arrow.setVisibility(View.GONE);
		_progressLock.setVisibility(View.VISIBLE);
		_lockText.setVisibility(View.GONE);
		_oldLocation.setVisibility(View.GONE);
	}

	private void EndWaitGPS() {
		_waitSpinner.setVisibility(View.GONE);
		image_arrow.setVisibility(View.VISIBLE);
		_progressLock.setVisibility(View.GONE);
	}

	/**
	 * No-location state. It is the only place that sets _isLocked, and it also blanks the town
	 * text.
	 */
	private void StartLock() {
		_isLocked = true;
		_waitSpinner.setVisibility(View.VISIBLE);
		image_arrow.setVisibility(View.GONE);
		_progressLock.setVisibility(View.GONE);
		_lockText.setVisibility(View.VISIBLE);
		locTextView.setText("");
		_oldLocation.setVisibility(View.GONE);
	}

	private void EndLock() {
		_isLocked = false;
		_waitSpinner.setVisibility(View.GONE);
		image_arrow.setVisibility(View.VISIBLE);
		_progressLock.setVisibility(View.GONE);
		_lockText.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();

		// The bearing is computed on every resume even without sensors, so the text and arrow
		// still appear when the compass cannot turn.
		calculateQibla();

		if (null == sensorAccel || null == sensorMagnet) {

		} else {
			sensorManager.registerListener(listener, sensorAccel,
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorManager.registerListener(listener, sensorMagnet,
					SensorManager.SENSOR_DELAY_NORMAL);

			// A new Timer is made on each resume, after the one of an earlier resume without a
			// stop is cancelled, and cancelled in onStop. The task hops to the UI thread because it
			// touches views, and it checks getActivity() because the fragment can detach before
			// the cancel.
			if (null != timer) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								getDeviceOrientation();
								updateCompassRotation();

							}
						});
					}
				}
			};
			// Runs first with no delay, then every 300 ms, which matches the 300 ms animation
			// length in updateCompassRotation.
			timer.schedule(task, 0, 300); // update 3x / second
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Removes this listener from every sensor it was registered for in onResume.
		sensorManager.unregisterListener(listener);
		if (null != timer) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainActivity) getActivity()).removeObserver(this);
	}

	@Override
	public void locationDidChange(Location location) {
		_location = location;
		new LocationNameLoader().execute(_location);
		calculateQibla();
	}

	@Override
	public void locationDidEnable() {
		if (_isLocked == true) {
			EndLock();
			StartWaitGPS();
		}
	}


	TextView _oldLocation;



	/**
	 * These hold the latest raw readings, copied element by element because SensorEvent.values may
	 * be reused. They stay all zero until the first event arrives, which updateCompassRotation
	 * uses to skip frames. r holds a 3x3 rotation matrix.
	 */
	float[] valuesAccel = new float[3];
	float[] valuesMagnet = new float[3];
	float[] valuesResult = new float[3];
	float[] r = new float[9];

	SensorManager sensorManager;
	Sensor sensorAccel;
	Sensor sensorMagnet;
	Timer timer;

	private boolean is_pressed_once = false;

	SensorEventListener listener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				for (int i = 0; i < 3; i++) {
					valuesAccel[i] = event.values[i];
				}
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				for (int i = 0; i < 3; i++) {
					valuesMagnet[i] = event.values[i];
				}
				break;
			}
		}
	};

	private AppScreenManager _screenManager;

	/**
	 * The activity's stored location is preferred. Without it, the method asks for network updates
	 * (200 ms and 5 m minimums) if the device has that provider and reads its last position
	 * through Utils. If that is still null, it does the same with GPS. A position found this way
	 * is not used for the bearing in this call. The bearing instead comes from _locationProvider,
	 * and only when both of its coordinates are non-zero. Otherwise the screen shows the lock
	 * state if noLocation() is true, and the waiting state if not.
	 */
	public void calculateQibla() {

		if (getActivity() != null) {
			_location = ((MainActivity) getActivity())._location;
		}
		if (null != _location) {
			QiblaCalculation qiblaCalc = new QiblaCalculation();
			_qibla = qiblaCalc.calculateQibla(_location.getLatitude(),
					_location.getLongitude());
			_hasQibla = true;

			EndWaitGPS();
			EndLock();
			updateScreen();
		}

		else {

			if (null == _location) {
				String provider;
				if (((MainActivity) getActivity()).locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
					provider = LocationManager.NETWORK_PROVIDER;
					((MainActivity) getActivity()).locationManager
							.requestLocationUpdates(provider, 200, 5,
									((MainActivity) getActivity()).networkLocationListner);
					_location = Utils.getLocationByProvider(getActivity(),provider, ((MainActivity) getActivity()).locationManager);
					

				}if (_location == null) {
					provider = LocationManager.GPS_PROVIDER;
					_location = Utils.getLocationByProvider(getActivity(),
							provider, ((MainActivity) getActivity()).locationManager);
					((MainActivity) getActivity()).locationManager
					.requestLocationUpdates(provider, 200, 5,
							((MainActivity) getActivity()).gpsLocationListner);


				}
			}
			// For example, latitude 21.4 with longitude 0 fails this test and falls through to the
			// noLocation check.
			if (0 != _locationProvider.getLatitude()
					&& 0 != _locationProvider.getLongitude()) {
				QiblaCalculation qiblaCalc = new QiblaCalculation();
				_qibla = qiblaCalc.calculateQibla(
						_locationProvider.getLatitude(),
						_locationProvider.getLongitude());
				_hasQibla = true;

				EndWaitGPS();
				EndLock();
				updateScreen();
			} else if (true == _locationProvider.noLocation()) {
				StartLock();
			} else {
				StartWaitGPS();
			}
		}
	}

	TextView locTextView;

	/**
	 * The cast to int truncates before abs is applied. For example, -37.8 gives " 37° West of
	 * North" and 118.6 gives " 118° East of North". This text is also saved to preferences.
	 */
	public void updateScreen() {
		String qibla_text = new StringBuilder(" ")
				.append(String.valueOf(Math.abs((int) _qibla))).append('\u00b0')
				.append((_qibla < 0.0) ? " West of North" : " East of North")
				.toString();
		/**
		 * saves value to preferences
		 */
		InstructionPreferences.writeString(getActivity(),
				"INSTRUCT_PREF_SALAAT_TRACKERQIBLA_VALUE", qibla_text);

		text_qibla.setText(qibla_text);

		updateArrowPosition();
		String s = InstructionPreferences.readString(getActivity(),
				"INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", "");
		// The cached name is shown first and replaced when the lookup finishes. When offline, the
		// cached name is shown with a "(last known location)" suffix, or a toast appears if
		// nothing is cached.
		locTextView.setText("Current Location: " + s);
		if (null != _location) {
			Log.v("location", _location.toString());
			if (Utils.haveInternet(getActivity())) {
				new LocationNameLoader().execute(_location);
			} else {
				try {
					if (s != null && !s.equals("")) {
						locTextView.setText(s);
						locTextView
								.append(Html
										.fromHtml("<font color=\"#ece51f\">(last known location)</font>"));
					} else {
						Toast.makeText(
								getActivity(),
								"Switch on your internet connection to reterieve your location.",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Tries the Geocoder first. On IOException it returns the Constants JSON lookup directly. If
	 * that lookup throws, the code falls through with no addresses and calls it again. An empty
	 * Geocoder result also uses the JSON lookup, and any other exception gives null.
	 */
	private class LocationNameLoader extends
			AsyncTask<Location, Void, String> {

		boolean isFragmentRunning = true;

		private String locationName;

		public LocationNameLoader() {
		}

		@Override
		protected String doInBackground(Location... params) {
			String s;
			try {
				Geocoder geo = new Geocoder(
						QiblaFragment.this.getActivity(),
						Locale.ENGLISH);
				List<Address> addresses = null;
				try {
					addresses = geo.getFromLocation(params[0].getLatitude(),
							params[0].getLongitude(), 5);
				} catch (IOException e) {
					try {
						return Constants.getCurrentLocationViaJSON(
								params[0].getLatitude(), params[0].getLongitude());
					} catch (Exception e1) {

					}
				}

				if (addresses != null && addresses.size() > 0) {
					String cityName = (addresses.get(0).getLocality() != null && !addresses.get(0).getLocality()
							.equals("null")) ? (addresses.get(0).getLocality() + ", ")
							: "";
					s = cityName + addresses.get(0).getCountryName();
				} else {
					s = Constants.getCurrentLocationViaJSON(params[0].getLatitude(),
							params[0].getLongitude());
				}

			} catch (Exception e) {
				s = null;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String s) {
			// A successful name is written under the same preference key that updateScreen reads,
			// so later offline visits can show it. On failure, the cached name is shown instead,
			// defaulting to "".
			if (isFragmentRunning) {
				if (s != null && !s.equals("")) {
					String oldLocation = locTextView.getText().toString();

					if (oldLocation.contains("(last known location)")) {
						oldLocation.substring(0, oldLocation
								.indexOf("(last known location)"));

					}
					locationName = s;
					locTextView.setText("Current Location: " + s);

					InstructionPreferences.writeString(getActivity(),
							"INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", s);
				} else {
					String loc = InstructionPreferences.readString(
							getActivity(), "INSTRUCT_PREF_SALAAT_TRACKERLAST_LOCATION", "");
					if (loc != null) {
						locTextView.setText("Current Location: " + loc);
					}

				}
			}
		}
	}

	/**
	 * Builds a rotation matrix from the gravity and geomagnetic readings, and getOrientation puts
	 * the azimuth in radians in valuesResult[0]. The azimuth is negated so the compass turns
	 * against the device. For example, 0.5 rad gives about -28.6 degrees.
	 */
	private void getDeviceOrientation() {
		SensorManager.getRotationMatrix(r, null, valuesAccel, valuesMagnet);
		SensorManager.getOrientation(r, valuesResult);

		_oldRotateAngle = _rotateAngle;
		// 0 for portrait up
		_rotateAngle = (float) -Math.toDegrees(valuesResult[0]);
	}

	/**
	 * Nothing is animated until both sensors have reported at least one non-zero vector.
	 */
	private void updateCompassRotation() {
		if (valuesMagnet[0] == 0 && valuesMagnet[1] == 0
				&& valuesMagnet[2] == 0) {
			return;
		} else if (valuesAccel[0] == 0 && valuesAccel[1] == 0
				&& valuesAccel[2] == 0) {
			return;
		}
		int duration = 300;
		// The pivot is the view's centre in pixels. The division is done on ints before the result
		// becomes a float.
		float pivotX = _compass.getWidth() / 2; // pixels
		float pivotY = _compass.getHeight() / 2;
		// This keeps the animation on the short way round. For example, an old angle of 170 and a
		// new one of -170 differ by 340, so old becomes -190 and the compass turns 20 degrees
		// instead of 340.
		if (Math.abs(_oldRotateAngle - _rotateAngle) > 180) {
			if (_rotateAngle < 0) {
				_oldRotateAngle -= 360;
			} else {
				_oldRotateAngle += 360;
			}
		}
		Animation anim = new RotateAnimation(_oldRotateAngle, _rotateAngle,
				pivotX, pivotY);
		anim.setDuration(duration);
		anim.setInterpolator(new LinearInterpolator());
		// Holding the end angle stops the compass snapping back between ticks, and each new
		// animation starts from the previous end angle.
		anim.setFillAfter(true);
		_compass.clearAnimation();
		_compass.startAnimation(anim);
	}
}
