/*
 * Shows a full-screen, untitled dialog of weekday checkboxes plus an "all" box. It restores their
 * state from the default SharedPreferences, and on Add it writes the choice back and hands it to a
 * listener. The keys "all" and "sun" through "sat" default to true, so a first opening shows every
 * day checked. The "all" box and the seven day boxes stay in step through the isWithSingleUnCheck
 * flag, which the day listeners set and the "all" listener clears. The listener must be registered
 * with setOnDoneAlarmSetListner before Add is tapped for the caller to receive the choice.
 */
package com.synebex.LorneFen.supports;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.synebex.LorneFen.R;

import java.util.HashMap;

public class AddDateDialog extends DialogFragment {

	/**
	 * Called by the Add button with keys 1 to 7 for Sunday to Saturday, each true when that day is
	 * chosen.
	 */
	public interface IOnDoneListner {
		public void onDoneChecked(HashMap<Integer, Boolean> map);
	}

	private SharedPreferences mPreferences;
	
	private CheckBox allChk, sunChk, monChk, tueChk, wedChk, thuChk, friChk,
			satChk;
	/**
	 * Rebuilt on each onCreateDialog call, and this same instance is what the listener receives.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * Set to true only by a day listener just before it clears "all". The "all" listener resets it
	 * on every change.
	 */
	private boolean isWithSingleUnCheck = false;
	IOnDoneListner doneListner;

	public static AddDateDialog newInstance() {
		return new AddDateDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		// requestFeature has to come before setContentView, because Android throws once content
		// has been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialog.setContentView(R.layout.dialog_select_days);
		// A color value of 0 is fully transparent, so only the layout's own drawing shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
		dialog.setCancelable(false);
		
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		allChk = (CheckBox) dialog.findViewById(R.id.chk_all);
		sunChk = (CheckBox) dialog.findViewById(R.id.chk_sun);
		monChk = (CheckBox) dialog.findViewById(R.id.chk_mon);
		tueChk = (CheckBox) dialog.findViewById(R.id.chk_tue);
		wedChk = (CheckBox) dialog.findViewById(R.id.chk_wed);
		thuChk = (CheckBox) dialog.findViewById(R.id.chk_thu);
		friChk = (CheckBox) dialog.findViewById(R.id.chk_fri);
		satChk = (CheckBox) dialog.findViewById(R.id.chk_sat);

		// Days are restored before any listener is attached, so these setChecked calls trigger no
		// listener logic and cannot clear other boxes.
		if(mPreferences != null){
			// When "all" is true, the per-day keys are ignored. Otherwise a missing key counts as
			// checked, so only days saved as false start unchecked.
			if(mPreferences.getBoolean("all", true)){
				sunChk.setChecked(true);
				monChk.setChecked(true);
				tueChk.setChecked(true);
				wedChk.setChecked(true);
				thuChk.setChecked(true);
				friChk.setChecked(true);
				satChk.setChecked(true);
			}else{
				if(mPreferences.getBoolean("sun", true)){
					sunChk.setChecked(true);
				}
				if(mPreferences.getBoolean("mon", true)){
					monChk.setChecked(true);
				}
				if(mPreferences.getBoolean("tue", true)){
					tueChk.setChecked(true);
				}
				if(mPreferences.getBoolean("wed", true)){
					wedChk.setChecked(true);
				}
				
				if(mPreferences.getBoolean("thu", true)){
					thuChk.setChecked(true);
				}
				if(mPreferences.getBoolean("fri", true)){
					friChk.setChecked(true);
				}
				if(mPreferences.getBoolean("sat", true)){
					satChk.setChecked(true);
				}
			}
		}

		// Cancel closes the dialog without writing preferences or calling the listener.
		Button cancel = (Button) dialog
				.findViewById(R.id.btn_Cancel_add_promotion_dialog);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Every day starts as false. Both branches of the Add handler overwrite all seven entries
		// before the map is sent.
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 7; i++)
			map.put(i + 1, false);

		allChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
				// unchecking a single day also unchecks "all", which must not clear the other days
				if (!isWithSingleUnCheck) {
					sunChk.setChecked(isChecked);
					monChk.setChecked(isChecked);
					tueChk.setChecked(isChecked);
					wedChk.setChecked(isChecked);
					thuChk.setChecked(isChecked);
					friChk.setChecked(isChecked);
					satChk.setChecked(isChecked);
				}
				isWithSingleUnCheck = false;
			}
		});
		sunChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking a day while "all" is checked sets the flag before clearing "all". The
				// "all" listener then leaves the other days alone and resets the flag.
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		// Monday through Saturday follow exactly the same rule as Sunday.
		monChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		tueChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		wedChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		thuChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		friChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		satChk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked && allChk.isChecked()) {
					isWithSingleUnCheck = true;
					allChk.setChecked(false);
				}
			}
		});

		Button add = (Button) dialog.findViewById(R.id.btn_Add_add_promotion_dialog);
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// With "all" checked, every per-day key is saved as true as well, since the boot
				// receiver and the alarm screen arm the days from those keys.
				if(allChk.isChecked()){
					// map.size() is 7 here, so keys 1 to 7 all become true.
					for(int i=0;i<map.size();i++)
						map.put(i+1, true);
					
					// Each edit is committed separately, and commit writes synchronously before
					// the next line runs.
					mPreferences.edit().putBoolean("all", allChk.isChecked()).commit();
					for(String day : new String[] {"sun", "mon", "tue", "wed", "thu", "fri", "sat"})
						mPreferences.edit().putBoolean(day, true).commit();
				}else{
					map.put(1, sunChk.isChecked());
					map.put(2, monChk.isChecked());
					map.put(3, tueChk.isChecked());
					map.put(4, wedChk.isChecked());
					map.put(5, thuChk.isChecked());
					map.put(6, friChk.isChecked());
					map.put(7, satChk.isChecked());

					// Saving "all" as false makes the next opening restore each day from its own
					// key.
					mPreferences.edit().putBoolean("all", false).commit();
					mPreferences.edit().putBoolean("mon", monChk.isChecked()).commit();
					mPreferences.edit().putBoolean("tue", tueChk.isChecked()).commit();
					mPreferences.edit().putBoolean("wed", wedChk.isChecked()).commit();
					mPreferences.edit().putBoolean("fri", friChk.isChecked()).commit();
					mPreferences.edit().putBoolean("thu", thuChk.isChecked()).commit();
					mPreferences.edit().putBoolean("sat", satChk.isChecked()).commit();
					mPreferences.edit().putBoolean("sun", sunChk.isChecked()).commit();
					
				}
				// The listener runs before dismiss. With no listener registered, the choice is
				// still saved to preferences.
				if(doneListner != null)
				doneListner.onDoneChecked(map);
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Replaces any earlier listener; passing null turns the callback off.
	 */
	public void setOnDoneAlarmSetListner(IOnDoneListner doneListner) {
		this.doneListner = doneListner;
	}

}
