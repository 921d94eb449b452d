package com.synebex.LorneFen.supports;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.calendar.CalenderFragment;
import com.synebex.LorneFen.fragments.AlarmFragment;
import com.synebex.LorneFen.fragments.HomeTabFragment;
import com.synebex.LorneFen.fragments.QiblaFragment;
import com.synebex.LorneFen.fragments.LorneFenFragment;
import com.synebex.LorneFen.fragments.SettingsFragment;
import com.synebex.LorneFen.fragments.WeeklyReportsFragment;
import com.synebex.LorneFen.interfaces.IConstants;

import java.util.HashMap;
import java.util.Stack;

/**
 * This class will be used to manage fragments and activities in the application
 *
 */
public class FragmentTagManager implements IConstants {

	private long time = 0;
	public static FragmentTagManager tagManager;
	private MainActivity activity;

	private int CURRENT_FRAGMENT_ID = 1;
	private int PREVIOUS_FRAGMENT_ID = -1;

	private FragmentManager fragmentManager;

	/**
	 * Holds the latest bundle per fragment ID; the stack below holds navigation order, with each
	 * ID at most once.
	 */
	private HashMap<Integer, Bundle> _serving_map = new HashMap<Integer, Bundle>();
	private Stack<Integer> _stack_serving = new Stack<Integer>();

	private boolean toAdd = true;

	/**
	 * The purpose of this method is to initialize the class variable.
	 * @param activity reference of the calling activity
	 */
	private FragmentTagManager(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * This method is used to remove the values from different lists.
	 */
	public void reInitStack() {
		CURRENT_FRAGMENT_ID = -1;
		PREVIOUS_FRAGMENT_ID = -1;
		_serving_map = new HashMap<Integer, Bundle>();
		_stack_serving = new Stack<Integer>();
		toAdd = true;

	}

	/**
	 * The purpose of this method is to get ID of the current fragment
	 * @return CURRENT_FRAGMENT_ID value of the current fragment id 
	 */
	public int getCURRENT_FRAGMENT_ID() {
		return CURRENT_FRAGMENT_ID;
	}
	/**
	 * The purpose of this method is to set ID of the current fragment
	 * @param cURRENT_FRAGMENT_ID value set in the current fragment 
	 */

	public void setCURRENT_FRAGMENT_ID(int cURRENT_FRAGMENT_ID) {
		CURRENT_FRAGMENT_ID = cURRENT_FRAGMENT_ID;
	}
	/**
	 * The purpose of this method is to get ID of the previous fragment
	 * @return preivous value
	 */

	public int getPREVIOUS_FRAGMENT_ID() {
		return PREVIOUS_FRAGMENT_ID;
	}
	/**
	 * The purpose of the method is set value of the previous fragment id
	 * @param pREVIOUS_FRAGMENT_ID value set in the previous fragment
	 */

	public void setPREVIOUS_FRAGMENT_ID(int pREVIOUS_FRAGMENT_ID) {
		PREVIOUS_FRAGMENT_ID = pREVIOUS_FRAGMENT_ID;
	}

	/**
	 * The purpose of the method is to show the fragment with the given id
	 * @param fragID current fragment id
	 * @param bundle value of bundle objects
	 */
	public void fragmentTransaction(int fragID, Bundle bundle) {

		// toAdd is false only for a back navigation, which drops the bundle of the screen it
		// leaves, popped by onBack; the target keeps its bundle for a later return.
		if (toAdd) {
			addToMap(fragID, bundle);
		} else {
			removeFromMap(CURRENT_FRAGMENT_ID);
		}
		time = System.currentTimeMillis();
		Fragment fragment = null;
		// Recorded before the switch so the old ID survives the update below.
		PREVIOUS_FRAGMENT_ID = CURRENT_FRAGMENT_ID;
		// Only IDs 1–7 create a fragment; any other ID leaves fragment null for the calls below.
		switch (fragID) {
		case SALAAT_TRACKER:
			fragment = new LorneFenFragment();
			break;

		case REPORTS:
			fragment = new HomeTabFragment();
			break;

		case SETTINGS:
			fragment = new SettingsFragment();
			break;

		case CALENDER_VIEW:
			fragment = new CalenderFragment();
			break;

		case WEEKLY_VIEW:
			fragment = new WeeklyReportsFragment();
			break;

		case ALARM_FRAGMENT_VIEW:
			fragment = new AlarmFragment();
			break;
		// The guide flag is passed once and then cleared, so only the first Qibla screen gets
		// true. A non-null bundle replaces these arguments.
		case QIBLA:
			fragment = new QiblaFragment();
			Bundle b=new Bundle();
			b.putBoolean("isGuideShown", Constants.qiblaGuide);
			fragment.setArguments(b);
			Constants.qiblaGuide=false;
			break;

		default:
			break;
		}

		// Resets the flag so only one transaction is treated as a back navigation.
		if (!toAdd)
			toAdd = true;
		Log.e("CURRENT_FRAGMENT_ID", "" + fragID);
		CURRENT_FRAGMENT_ID = fragID;
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		fragmentManager = activity.getSupportFragmentManager();
		// Only the first screen after a new manager is created goes through ShowFragment and its
		// two-second wait dialog; later screens replace at once.
		if (isFirstTime) {
			new ShowFragment().execute(fragment);
			isFirstTime = isFirstTime ? false : true;
		} else {
			// commitAllowingStateLoss lets the change run after the activity has saved its state,
			// at the cost of it not being restored.
			fragmentManager.beginTransaction()
					.replace(R.id.activityFrame, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * This method is used to add the fragments to the activity and it can be tracked
	 * @param fragID id of the fragment which will be added in the list
	 * @param bundle bundle object for the fragment
	 */
	public void addToMap(int fragID, Bundle bundle) {
		// A revisited ID moves to the top, so the stack keeps the order of the visits.
		_stack_serving.remove((Integer) fragID);
		_stack_serving.push(fragID);
		_serving_map.put(fragID, bundle);
	}

	/**
	 * This method is used to remove the fragment from the list. 
	 * @param fragID remove the particular fragment from the list
	 */
	public void removeFromMap(int fragID) {
		_serving_map.remove(fragID);
	}

	/**
	 * The purpose of this method is to manage the overall back activity. 
	 * If the alarm screen is shown or nothing is tracked it lets the application exit, otherwise it goes to the previous screen.
	 * @return isExitNeeded will be true in case the application should exit
	 */
	public boolean onBack() {
		boolean isExitNeeded = true;
		// On the alarm screen (ID 6) back always asks to exit.
		if (!(CURRENT_FRAGMENT_ID == ALARM_FRAGMENT_VIEW)) {
			if (_serving_map.size() > 0 && !_stack_serving.isEmpty()) {

				// Pops the current screen so lastElement gives the previous one. If the stack is
				// then empty, lastElement throws and the catch resets to the alarm screen.
				_stack_serving.pop();

				isExitNeeded = false;
				try {
					int _id = _stack_serving.lastElement();
					toAdd = false;
					fragmentTransaction(_id, _serving_map.get(_id));

				} catch (Exception ex) {
					reInitStack();
					toAdd = true;
					fragmentTransaction(ALARM_FRAGMENT_VIEW, null);
				}

			}
		}

		return isExitNeeded;

	}

	/**
	 * This method is used to set the flag in case the fragments is needed to add to the list.
	 * @param toAdd
	 */
	public void setToAdd(boolean toAdd) {

		this.toAdd = toAdd;
	}

	/***
	 * The purpose of this isFirstTime variable is to keep the track of first time screen showing
	 */
	static boolean isFirstTime = false;

	
	/**
	 * Keeps one shared instance; isFirstTime is true only when a new instance is created here.
	 */
	public static void initFragmentTagManager(MainActivity activity) {
		// if already created then dont create this again
		if (tagManager == null) {
			isFirstTime = true;
			tagManager = new FragmentTagManager(activity);
		} else {
			isFirstTime = false;
		}
	}

	/**
	 * After this, getHomeFRagmentActivity throws NullPointerException until initFragmentTagManager
	 * runs again.
	 */
	public static void destroyFragmentTagManager() {
		if (tagManager != null) {
			tagManager = null;
		}
	}

	/**
	 * 
	 * @return the source activity i.e. application activity
	 */
	public static MainActivity getHomeFRagmentActivity() {

		return tagManager.activity;
	}

	/**
	 * The purpose of this method is to close the current fragment.
	 */
	public void closeFragment() {
		// Pops the top screen only when bundles are tracked and the stack has one, and always
		// drops the Qibla (7) entry.
		if (_serving_map.size() > 0 && !_stack_serving.isEmpty())

			_stack_serving.pop();
		removeFromMap(QIBLA);
	}
	
	/**
	 * 
	 * The purpose of the class is to show a dialog while changing/loading the fragments from one fragment to another.
	 *
	 */
	private class ShowFragment extends AsyncTask<Fragment, Fragment, Fragment> {

		ProgressDialog waitDialog;

		public ShowFragment() {
			waitDialog = new ProgressDialog(activity);
			waitDialog.setMessage("Please wait!");
			waitDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog.show();

		}

		@Override
		protected Fragment doInBackground(Fragment... params) {
			try {
				// Fixed 2000 ms delay; an interrupt just returns early with the same fragment.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				return params[0];
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Fragment result) {
			waitDialog.dismiss();

			// Runs on the UI thread and uses whichever fragmentManager the field holds at that
			// moment.
			fragmentManager
					.beginTransaction()
					.replace(R.id.activityFrame, result)
					.commitAllowingStateLoss();

		}

	}

}
