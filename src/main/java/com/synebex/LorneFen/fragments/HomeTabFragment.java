/*
 * Builds a two-tab reports screen on the TabHost of the reports_tab layout: a weekly tab backed by
 * WeeklyReportsFragment and a monthly tab backed by CalenderFragment, both registered through a
 * TabManager. The fragment is its own tab-change listener, passes each change on to the
 * TabManager, and then restyles every tab indicator. A menu view clears the shared
 * Constants.IS_MONTHLY_CHART_DRAWN flag and asks the hosting activity, used as an
 * AppScreenManager, to show another screen. The host must be a MainActivity, because it is cast to
 * one.
 */
package com.synebex.LorneFen.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarevex.tab.supports.TabManager;
import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.calendar.CalenderFragment;
import com.synebex.LorneFen.supports.AppScreenManager;
import com.synebex.LorneFen.supports.Constants;

public class HomeTabFragment extends Fragment implements
		TabHost.OnTabChangeListener {
	View rootView;


	private TabHost _tab_host;
	private TabManager _tab_manager;


	public static String TAG_WEEKLY_TAB = "Weekly";
	public static String TAG_MONTHLY_TAB = "Monthly";

	private AppScreenManager _screenManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container. initalizeViews looks up
		// views through this stored rootView, not through its own v parameter.
		rootView = inflater.inflate(R.layout.reports_tab,
				container, false);
		initalizeViews(rootView, savedInstanceState);
		
		
		return rootView;
	}

	private LinearLayout _mainmenuButton;

	/**
	 * reterieves view from there ids and instantiates them.
	 * 
	 * 
	 * @param savedInstanceState
	 */
	private void initalizeViews(View v, Bundle savedInstanceState) {

		// This cast throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		_screenManager = (MainActivity) getActivity();

		_mainmenuButton = (LinearLayout) rootView.findViewById(R.id.lin);
		_mainmenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// IS_MONTHLY_CHART_DRAWN is static state shared through Constants, so clearing it
				// here changes what every other reader sees.
				if (Constants.IS_MONTHLY_CHART_DRAWN) {
					Constants.IS_MONTHLY_CHART_DRAWN = false;
				}
				_screenManager.showScreen(4, 1, null);
			}
		});

		_tab_host = (TabHost) rootView.findViewById(android.R.id.tabhost);
		// TabHost requires setup() before any tab is added when it is found through findViewById
		// rather than used as a TabActivity.
		_tab_host.setup();
		_tab_host.setOnTabChangedListener(this);

		_tab_manager = new TabManager(this, _tab_host);

		// Both tabs use the same icon, and both receive savedInstanceState so the TabManager can
		// use it.
		_tab_manager.addTab(TAG_WEEKLY_TAB, R.drawable.ic_launcher,
				savedInstanceState, WeeklyReportsFragment.class, 0);
		_tab_manager
				.addTab(TAG_MONTHLY_TAB, R.drawable.ic_launcher,
						savedInstanceState, CalenderFragment.class,
						0);

		// The handler is called by hand for the weekly tab so that its content and indicator
		// styling apply at start. This happens only when the TabManager reports at least one tab.
		if (_tab_manager.getTabCount() > 0) {
			onTabChanged(TAG_WEEKLY_TAB);
		}
	}

	@Override
	public void onTabChanged(String tag) {

		// The listener is registered before _tab_manager is created, so a change reported in that
		// window would otherwise dereference null.
		if (_tab_manager != null) {
			_tab_manager.onTabChanged(tag);
		}
		// Every indicator must contain a TextView with the id android.R.id.title. Each one gets a
		// white title and the custom_tab_indicator background.
		for (int i = 0; i < _tab_host.getTabWidget().getChildCount(); i++) {

			TextView tv = (TextView) _tab_host.getTabWidget()
					.getChildAt(i).findViewById(android.R.id.title); // Unselected
																		// Tabs
			tv.setTextColor(Color.WHITE);
			_tab_host
					.getTabWidget()
					.getChildAt(i)
					.setBackgroundResource(
							R.drawable.custom_tab_indicator);

		}

		// The current tab's title is also set to white, so titles read the same whether or not the
		// tab is selected.
		TextView tv = (TextView) _tab_host.getCurrentTabView()
				.findViewById(android.R.id.title); // for Selected Tab
		tv.setTextColor(Color.WHITE);

	}

}
