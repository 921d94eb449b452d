/*
 * Lets the user set a daily alarm time, pick the weekdays it fires on, choose its sound and switch
 * it on or off, keeping every choice in the default SharedPreferences. onCreateView restores the
 * saved time, day labels and tone from those preferences and wires the controls. The time dialog
 * and the checkbox clear all seven weekday slots and then call setAlarm once for each selected
 * day, while the first-visit path schedules all seven. setAlarm reads the shared hour and minute
 * fields at call time, so those fields must hold the new time before anything is scheduled. The
 * repeat dialog hands its day map back through onDoneChecked, and the ringtone picker returns
 * through onActivityResult.
 */
package com.synebex.LorneFen.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.synebex.LorneFen.MainActivity;
import com.synebex.LorneFen.R;
import com.synebex.LorneFen.font.CustomText;
import com.synebex.LorneFen.interfaces.IConstants;
import com.synebex.LorneFen.supports.AddDateDialog;
import com.synebex.LorneFen.supports.AppScreenManager;
import com.synebex.LorneFen.supports.Constants;
import com.synebex.LorneFen.supports.FragmentTagManager;
import com.synebex.LorneFen.supports.Receiver;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements the repeat dialog's done listener, so the chosen day map comes back to this instance
 * through onDoneChecked.
 */
public class AlarmFragment extends Fragment implements
        AddDateDialog.IOnDoneListner {
    /**
     * The hosting MainActivity, used here only to switch screens from the settings button.
     */
    private AppScreenManager _screenManager;
    private LinearLayout _mainmenuButton;
    /**
     * Every setting on this screen is read from and written to these preferences, with commit, so
     * each write is finished before the next line runs.
     */
    private SharedPreferences mpPreferences;
    AlarmManager alarmManager ;
    Calendar alarmCalendar;
    private CheckBox alarm_cCheckBox;
    /**
     * Holds the PendingIntent from the latest setAlarm call, so it refers only to the most
     * recently scheduled slot.
     */
    private PendingIntent pendingIntent;
    /**
     * The time as shown, in h:mm AM/PM form; this is the value written back to alarm_time when
     * scheduling.
     */
    private String aTime = "";
    String timeSet = "";
    /**
     * Alarm time in 24-hour form, shared by the label parser, the time dialog and setAlarm.
     */
    private int hour = 0, minute = 0;
    /**
     * Day choices from the repeat dialog, read with keys 1 up to its size, where key k selects
     * slot k-1. It stays empty until onDoneChecked replaces it, and while empty, scheduling falls
     * back to the day preferences.
     */
    private HashMap<Integer, Boolean> chosenDays;
    private CustomText txt_time;
    private RelativeLayout rl_time_chooser, rl_repeat, rl_sound;
    public TextView txt_everyday, txt_sun, txt_mon, txt_tue, txt_wed,
            txt_thu, txt_fri, txt_sat, txt_sound;
    private String chosenRingtone;
    Uri uri;
    /**
     * Tone to preselect in the picker, read once from final_uri during onCreateView.
     */
    String selected_uri = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainview = inflater.inflate(R.layout.alarm_settings_fragment,
                container, false);

        mpPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException.
        _screenManager = (MainActivity) getActivity();

        _mainmenuButton = (LinearLayout) mainview
                .findViewById(R.id.lin_settings);

        alarmManager = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);

        // These values of now are always overwritten below by the saved or default time, so they
        // never reach the picker.
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);

        chosenDays = new HashMap<Integer, Boolean>();

        alarmCalendar = Calendar.getInstance();

        txt_time = (CustomText) mainview.findViewById(R.id.txt_time);

        txt_sound = (TextView) mainview.findViewById(R.id.txt_sound_title);

        // Default label state before the preference checks: the everyday label is hidden and all
        // seven weekday labels are shown.
        txt_everyday = (TextView) mainview.findViewById(R.id.everyday);
        txt_everyday.setVisibility(View.GONE);
        txt_sun = (TextView) mainview.findViewById(R.id.sunday);
        txt_mon = (TextView) mainview.findViewById(R.id.monday);
        txt_tue = (TextView) mainview.findViewById(R.id.tuesday);
        txt_wed = (TextView) mainview.findViewById(R.id.wednesday);
        txt_thu = (TextView) mainview.findViewById(R.id.thursday);
        txt_fri = (TextView) mainview.findViewById(R.id.friday);
        txt_sat = (TextView) mainview.findViewById(R.id.saturday);

        txt_sun.setVisibility(View.VISIBLE);
        txt_mon.setVisibility(View.VISIBLE);
        txt_tue.setVisibility(View.VISIBLE);
        txt_wed.setVisibility(View.VISIBLE);
        txt_thu.setVisibility(View.VISIBLE);
        txt_fri.setVisibility(View.VISIBLE);
        txt_sat.setVisibility(View.VISIBLE);

        // The all preference defaults to true, so before anything is saved only the everyday label
        // shows. Otherwise a day set to true is black and a day set to false is grey, and both
        // stay visible because every weekday label was made visible above.
        if (mpPreferences != null) {

            if (mpPreferences.getBoolean("all", true)) {
                txt_everyday.setVisibility(View.VISIBLE);
                txt_sun.setVisibility(View.INVISIBLE);
                txt_mon.setVisibility(View.INVISIBLE);
                txt_tue.setVisibility(View.INVISIBLE);
                txt_wed.setVisibility(View.INVISIBLE);
                txt_thu.setVisibility(View.INVISIBLE);
                txt_fri.setVisibility(View.INVISIBLE);
                txt_sat.setVisibility(View.INVISIBLE);

                txt_sun.setTextColor(Color.BLACK);
                txt_mon.setTextColor(Color.BLACK);
                txt_tue.setTextColor(Color.BLACK);
                txt_wed.setTextColor(Color.BLACK);
                txt_thu.setTextColor(Color.BLACK);
                txt_fri.setTextColor(Color.BLACK);
                txt_sat.setTextColor(Color.BLACK);

            } else {

                if (mpPreferences.getBoolean("sun", true)) {
                    txt_sun.setTextColor(Color.BLACK);
                    txt_sun.setVisibility(View.VISIBLE);
                } else {
                    txt_sun.setTextColor(Color.parseColor("#808080"));
                }

                if (mpPreferences.getBoolean("mon", true)) {
                    txt_mon.setTextColor(Color.BLACK);
                    txt_mon.setVisibility(View.VISIBLE);
                } else {
                    txt_mon.setTextColor(Color.parseColor("#808080"));
                }

                if (mpPreferences.getBoolean("tue", true)) {
                    txt_tue.setTextColor(Color.BLACK);
                    txt_tue.setVisibility(View.VISIBLE);
                } else {
                    txt_tue.setTextColor(Color.parseColor("#808080"));
                }

                if (mpPreferences.getBoolean("wed", true)) {
                    txt_wed.setTextColor(Color.BLACK);
                    txt_wed.setVisibility(View.VISIBLE);
                } else {
                    txt_wed.setTextColor(Color.parseColor("#808080"));
                }

                if (mpPreferences.getBoolean("thu", true)) {
                    txt_thu.setTextColor(Color.BLACK);
                    txt_thu.setVisibility(View.VISIBLE);
                } else {
                    txt_thu.setTextColor(Color.parseColor("#808080"));
                }

                if (mpPreferences.getBoolean("fri", true)) {
                    txt_fri.setTextColor(Color.BLACK);
                    txt_fri.setVisibility(View.VISIBLE);
                } else {
                    txt_fri.setTextColor(Color.parseColor("#808080"));
                }

                if (mpPreferences.getBoolean("sat", true)) {
                    txt_sat.setTextColor(Color.BLACK);
                    txt_sat.setVisibility(View.VISIBLE);
                } else {
                    txt_sat.setTextColor(Color.parseColor("#808080"));
                }
            }
        }

        // Turns a saved h:mm AM/PM string back into a 24-hour hour and minute. Example: 9:05 PM
        // splits into 9 and "05 PM", then into 05 and PM, giving hour 21 and minute 5. 12:30 AM
        // gives hour 0, and 12:15 PM keeps 12. With no space after the minutes, hour keeps the raw
        // number and minute stays 0. With no single colon, 21:00 is used while the label still
        // shows the saved text.
        String prev_time = "";
        prev_time = mpPreferences.getString("alarm_time", prev_time);
        if (prev_time != null && prev_time.length() > 0) {
            System.out.println("time" + prev_time);
            hour = 21;
            minute = 0;

            String[] time = prev_time.split(":");
            if (time.length == 2) {
                hour = Integer.parseInt(time[0]);
                String[] ampm = time[1].split(" ");
                if (ampm.length == 2) {
                    minute = Integer.parseInt(ampm[0]);
                    if (ampm[1].equalsIgnoreCase("pm")) {
                        if (hour == 12)
                            hour = Integer.parseInt(time[0]);
                        else
                            hour = Integer.parseInt(time[0]) + 12;

                    } else {
                        // 12 AM is midnight
                        if (hour == 12)
                            hour = 0;
                        else
                            hour = Integer.parseInt(time[0]);
                    }
                }

            }

            // aTime takes the saved text, so ticking the checkbox before picking a time writes the
            // same value back.
            txt_time.setText(prev_time);
            aTime = prev_time;
        } else {
            // With no saved time, the alarm defaults to 21:00, shown as 09:00 PM, and aTime stays
            // empty.
            hour = 21;
            minute = 0;
            txt_time.setText("09:00 PM");
        }

        String ringtone = "";
        ringtone = mpPreferences.getString("ringtone_name", ringtone);
        // With no saved name or sound, the system default ringtone is stored under both URI keys
        // and its title as the name, so later loads skip this branch. getRingtone gives null when
        // the device cannot open that sound, and the name then stays empty.
        if ((ringtone != null && ringtone.length() > 0) || mpPreferences.contains("uri")) {
            txt_sound.setText(ringtone);
        } else {
            System.out.println("buddy");
            Ringtone defaultRingtone = RingtoneManager.getRingtone(getActivity(),
                    Settings.System.DEFAULT_RINGTONE_URI);
            String name = defaultRingtone == null ? "" : defaultRingtone.getTitle(getActivity());
            Log.e("name", name);
            mpPreferences.edit().putString("final_uri", Settings.System.DEFAULT_RINGTONE_URI
                    .toString()).commit();
            mpPreferences.edit().putString("uri", Settings.System.DEFAULT_RINGTONE_URI
                    .toString()).commit();
            mpPreferences.edit().putString("ringtone_name", name).commit();

            txt_sound.setText(name);
        }

        rl_time_chooser = (RelativeLayout) mainview.findViewById(R.id.rl_time);
        rl_repeat = (RelativeLayout) mainview.findViewById(R.id.rl_repeat);
        rl_sound = (RelativeLayout) mainview.findViewById(R.id.rl_sound);

        // Read only here, so a tone picked later in onActivityResult is stored but is not
        // preselected until this view is created again.
        selected_uri = mpPreferences.getString("final_uri", selected_uri);
        rl_sound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the system ringtone picker listing notification sounds; onActivityResult
                // matches request code 5 to take its result.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_NOTIFICATION);

                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                        "Select Tone");


                if (selected_uri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            Uri.parse(selected_uri));
                } else {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            (Parcelable) null);
                }

                startActivityForResult(intent, 5);
            }
        });

        rl_time_chooser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs when the user confirms a time. The new time is always formatted and saved.
                // Scheduling happens only while alarm_tracking is true or the checkbox is ticked;
                // otherwise the method returns after saving.
                TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int selectedHour,
                                          int selectedMinute) {
                        hour = selectedHour;
                        minute = selectedMinute;
                        // Setting this also keeps later creations of this screen from rescheduling
                        // all seven slots and resetting the day preferences.
                        Constants.IS_NOT_EDITED = true;

                        updateTime(hour, minute);
                        // alarm_cCheckBox is assigned further down in onCreateView, before any tap
                        // can open this dialog, so it is set when this runs.
                        if ((mpPreferences != null && mpPreferences
                                .getBoolean("alarm_tracking", false))
                                || alarm_cCheckBox.isChecked()) {
                            mpPreferences.edit().putBoolean("alarm_tracking",
                                    true).commit();

                        } else {
                            return;
                        }
                        // All seven slots are cleared first, so a day that is no longer selected
                        // keeps no alarm from an earlier round.
                        for (int i = 0; i < 7; i++)
                            alarmManager.cancel(PendingIntent.getBroadcast(getActivity(), i,
                                    new Intent(getActivity(), Receiver.class),
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                        // With a non-empty day map from the repeat dialog, the slots follow that
                        // map; otherwise the saved day preferences decide.
                        if (chosenDays != null && chosenDays.size() > 0) {
                            // Keys 1 to size map to slots 0 to size-1. With a full map of seven,
                            // key 1 schedules slot 0 (Sunday) and key 7 schedules slot 6
                            // (Saturday).
                            for (int i = 0; i < chosenDays.size(); i++) {
                                if (chosenDays.get(i + 1))
                                    setAlarm(i);

                            }
                            // Only this branch stores aTime again; in the fallback branch
                            // updateTime has already saved it.
                            mpPreferences.edit().putString("alarm_time", aTime)
                                    .commit();
                        } else {
                            // Each day preference defaults to true, so a day that was never saved
                            // gets scheduled.
                            if (mpPreferences != null) {
                                if (mpPreferences.getBoolean("sun", true)) {
                                    setAlarm(0);

                                }

                                if (mpPreferences.getBoolean("mon", true)) {
                                    setAlarm(1);
                                }

                                if (mpPreferences.getBoolean("tue", true)) {
                                    setAlarm(2);

                                }

                                if (mpPreferences.getBoolean("wed", true)) {
                                    setAlarm(3);

                                }
                                if (mpPreferences.getBoolean("thu", true)) {
                                    setAlarm(4);

                                }
                                if (mpPreferences.getBoolean("fri", true)) {
                                    setAlarm(5);

                                }
                                if (mpPreferences.getBoolean("sat", true)) {
                                    setAlarm(6);

                                }
                            }
                        }
                    }
                };
                // Opens at the current hour and minute fields, in 12-hour mode because the last
                // argument is false.
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        getActivity(), timePickerListener, hour, minute, false);
                timePickerDialog.show();
            }
        });

        rl_repeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog reports its day map back to this fragment's onDoneChecked.
                AddDateDialog dateDialog = AddDateDialog.newInstance();
                dateDialog.setOnDoneAlarmSetListner(AlarmFragment.this);
                dateDialog.show(getActivity().getSupportFragmentManager(), "");

            }
        });

        _mainmenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves this screen through the activity's AppScreenManager, passing these
                // arguments unchanged.
                _screenManager.showScreen(4, 1, null);
            }
        });
        alarm_cCheckBox = (CheckBox) mainview.findViewById(R.id.chk_box_alarm);
        // On the first visit, before any day preference is saved, this view schedules all seven
        // slots and marks every day preference true. Later visits, and those after a time was
        // picked in this process, keep the saved days.
        if (!Constants.IS_NOT_EDITED && !mpPreferences.contains("sun")) {
            setAlarm(0);

            setAlarm(1);

            setAlarm(2);

            setAlarm(3);

            setAlarm(4);

            setAlarm(5);

            setAlarm(6);
            // All seven day preferences are written true here, while all is not written and keeps
            // its default.
            if (mpPreferences != null) {
                mpPreferences.edit().putBoolean("mon", true).commit();
                mpPreferences.edit().putBoolean("tue", true).commit();
                mpPreferences.edit().putBoolean("wed", true).commit();

                mpPreferences.edit().putBoolean("fri", true).commit();
                mpPreferences.edit().putBoolean("thu", true).commit();
                mpPreferences.edit().putBoolean("sat", true).commit();
                mpPreferences.edit().putBoolean("sun", true).commit();
            }
        }
        // The box ends up matching alarm_tracking, because the check below sets it either way.
        // Both checks run before the change listener is attached, so restoring the state schedules
        // nothing.
        if (mpPreferences != null
                && mpPreferences.getBoolean("alarm_tracking", false)
                && Constants.IS_NOT_EDITED) {
            alarm_cCheckBox.setChecked(true);
        }

        if (mpPreferences != null
                && (!mpPreferences.getBoolean("alarm_tracking", false))) {

            alarm_cCheckBox.setChecked(false);

        } else {
            alarm_cCheckBox.setChecked(true);
        }

        alarm_cCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Unticking only stores false. Ticking also clears all seven slots and
                        // reschedules the selected ones.
                        mpPreferences.edit().putBoolean("alarm_tracking",
                                isChecked).commit();

                        if (isChecked) {
                            // A bare Intent to Receiver matches the PendingIntent that setAlarm
                            // made for each request code 0 to 6, because that match ignores
                            // extras. So each pass of this loop cancels one slot.
                            for (int i = 0; i < 7; i++)
                                alarmManager.cancel(PendingIntent.getBroadcast(getActivity(), i,
                                        new Intent(getActivity(), Receiver.class),
                                        PendingIntent.FLAG_UPDATE_CURRENT));
                            // Same choice as in the time dialog: the repeat dialog's map if it has
                            // entries, otherwise the saved day preferences.
                            if (chosenDays != null && chosenDays.size() > 0) {
                                for (int i = 0; i < chosenDays.size(); i++) {
                                    if (chosenDays.get(i + 1))
                                        setAlarm(i);

                                }
                                // aTime holds the saved time until a time is picked in this view,
                                // and stays empty only when none was saved, which keeps the
                                // 9:00 PM default.
                                mpPreferences.edit().putString("alarm_time",
                                        aTime).commit();
                            } else {
                                if (mpPreferences != null) {
                                    if (mpPreferences.getBoolean("sun", true)) {
                                        setAlarm(0);

                                    }

                                    if (mpPreferences.getBoolean("mon", true)) {
                                        setAlarm(1);
                                    }

                                    if (mpPreferences.getBoolean("tue", true)) {
                                        setAlarm(2);

                                    }

                                    if (mpPreferences.getBoolean("wed", true)) {
                                        setAlarm(3);

                                    }
                                    if (mpPreferences.getBoolean("thu", true)) {
                                        setAlarm(4);

                                    }
                                    if (mpPreferences.getBoolean("fri", true)) {
                                        setAlarm(5);

                                    }
                                    if (mpPreferences.getBoolean("sat", true)) {
                                        setAlarm(6);

                                    }

                                    mpPreferences.edit().putString(
                                            "alarm_time", aTime).commit();

                                }
                            }
                        }
                    }
                });

        // The root view must be focusable and focused to receive key events, which is what lets it
        // handle the back key here.
        mainview.setFocusableInTouchMode(true);
        mainview.requestFocus();
        mainview.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Back goes to the settings screen through the shared tag manager, and if that
                // transaction throws, the activity is finished instead. Only the back key is
                // consumed, and every other key passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        FragmentTagManager.tagManager.fragmentTransaction(
                                IConstants.SETTINGS, null);
                    } catch (Exception e) {
                        getActivity().finish();
                    }
                    consumed = true;

                }
                return consumed;
            }
        });

        return mainview;

    }

    /**
     * Converts a 24-hour time to h:mm AM/PM text, stores it in aTime and alarm_time, and shows it.
     * Examples: 0:07 gives 12:07 AM, 12:00 gives 12:00 PM, and 21:05 gives 9:05 PM. The hour is
     * not zero-padded, and the parser in onCreateView reads either form.
     */
    private void updateTime(int hours, int mins) {

        timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        // Minutes are padded to two digits, so 5 prints as 05.
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        aTime = hours + ":" + minutes + " " + timeSet;

        mpPreferences.edit().putString("alarm_time", aTime).commit();

        txt_time.setText(aTime);

    }

    /**
     * Schedules one wake-up alarm for weekday slot dayOfWeek at the current hour and minute
     * fields. Each slot owns a PendingIntent whose request code equals the slot, so scheduling a
     * slot again replaces its earlier alarm rather than adding a second one. AlarmManager.set
     * delivers once, and nothing in this method repeats it weekly.
     */
    public void setAlarm(int dayOfWeek) {

        Calendar alarmCalendar = Calendar.getInstance();

        // Taken before any field is changed, this is the moment the target time is compared
        // against.
        Timestamp currentTimeStamp = new Timestamp(alarmCalendar.getTimeInMillis());

        // Slots 0 to 6 are Sunday to Saturday, so the slot plus 1 is its Calendar.DAY_OF_WEEK, and
        // setting it moves the date to that weekday of the current week. Example: on a Wednesday at
        // 10:00 with hour 21 and minute 0, index 5 gives this Friday 21:00:00.
        alarmCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
        alarmCalendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed but milliseconds keep the current value. So picking the current
        // minute for today's slot always lands a week ahead, because the target is never after now.
        alarmCalendar.set(Calendar.SECOND, 0);

        Long alarmTime = alarmCalendar.getTimeInMillis();

        Timestamp alramTimeStamp = new Timestamp(alarmCalendar.getTimeInMillis());

        Intent myIntent = new Intent(getActivity(), Receiver.class);

        // The slot number travels to Receiver as the index extra.
        myIntent.putExtra("index", dayOfWeek);

        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its extras.
        pendingIntent = PendingIntent.getBroadcast(getActivity(), dayOfWeek,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Log.e("alarm time", "-" + alarmTime + "day-" + dayOfWeek + "-" + hour
                + minute);

        // Cancelling first removes any alarm already set for this slot.
        alarmManager.cancel(pendingIntent);

        // A target that is not after now is pushed back a week. With index 3 or 1 and hour 9 on a
        // Wednesday at 10:00, the alarm goes to next Wednesday or next Monday 09:00.
        if (alramTimeStamp.after(currentTimeStamp)) {
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

        } else {
            // time already passed: push one week ahead
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime + DateUtils.WEEK_IN_MILLIS, pendingIntent);
        }
        alarmCalendar.getTime();
    }

    /**
     * Takes the repeat dialog's result: a non-null map replaces chosenDays and the day labels are
     * redrawn from the all and day preferences, not from the map. Nothing is rescheduled here; the
     * new days take effect at the next time pick or checkbox tick. A null map leaves everything
     * unchanged.
     */
    @Override
    public void onDoneChecked(HashMap<Integer, Boolean> map) {

        if (map != null) {
            chosenDays = map;
            if (mpPreferences != null) {
                if (mpPreferences.getBoolean("all", true)) {
                    txt_everyday.setVisibility(View.VISIBLE);
                    txt_sun.setVisibility(View.INVISIBLE);
                    txt_mon.setVisibility(View.INVISIBLE);
                    txt_tue.setVisibility(View.INVISIBLE);
                    txt_wed.setVisibility(View.INVISIBLE);
                    txt_thu.setVisibility(View.INVISIBLE);
                    txt_fri.setVisibility(View.INVISIBLE);
                    txt_sat.setVisibility(View.INVISIBLE);

                    txt_sun.setTextColor(Color.BLACK);
                    txt_mon.setTextColor(Color.BLACK);
                    txt_tue.setTextColor(Color.BLACK);
                    txt_wed.setTextColor(Color.BLACK);
                    txt_thu.setTextColor(Color.BLACK);
                    txt_fri.setTextColor(Color.BLACK);
                    txt_sat.setTextColor(Color.BLACK);
                } else {
                    // Unlike onCreateView, this branch hides the everyday label, which may still
                    // be showing from an earlier all choice.
                    txt_everyday.setVisibility(View.INVISIBLE);
                    if (mpPreferences.getBoolean("sun", true)) {
                        txt_sun.setTextColor(Color.BLACK);
                        txt_sun.setVisibility(View.VISIBLE);
                    } else {
                        txt_sun.setTextColor(Color.parseColor("#808080"));
                    }

                    if (mpPreferences.getBoolean("mon", true)) {
                        txt_mon.setTextColor(Color.BLACK);
                        txt_mon.setVisibility(View.VISIBLE);
                    } else {
                        txt_mon.setTextColor(Color.parseColor("#808080"));
                    }

                    if (mpPreferences.getBoolean("tue", true)) {
                        txt_tue.setTextColor(Color.BLACK);
                        txt_tue.setVisibility(View.VISIBLE);
                    } else {
                        txt_tue.setTextColor(Color.parseColor("#808080"));
                    }

                    if (mpPreferences.getBoolean("wed", true)) {
                        txt_wed.setTextColor(Color.BLACK);
                        txt_wed.setVisibility(View.VISIBLE);
                    } else {
                        txt_wed.setTextColor(Color.parseColor("#808080"));
                    }

                    if (mpPreferences.getBoolean("thu", true)) {
                        txt_thu.setTextColor(Color.BLACK);
                        txt_thu.setVisibility(View.VISIBLE);
                    } else {
                        txt_thu.setTextColor(Color.parseColor("#808080"));
                    }

                    if (mpPreferences.getBoolean("fri", true)) {
                        txt_fri.setTextColor(Color.BLACK);
                        txt_fri.setVisibility(View.VISIBLE);
                    } else {
                        txt_fri.setTextColor(Color.parseColor("#808080"));
                    }

                    if (mpPreferences.getBoolean("sat", true)) {
                        txt_sat.setTextColor(Color.BLACK);
                        txt_sat.setVisibility(View.VISIBLE);
                    } else {
                        txt_sat.setTextColor(Color.parseColor("#808080"));
                    }
                }
            }

        }
    }

    /**
     * Handles the ringtone picker's answer for request code 5. resultCode is not read, so a cancel
     * shows up only as a missing URI.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String name = "";
        if (requestCode == 5) {
            uri = null;

// data is possibly null. But do not mind
            try {
                // When data is null this call throws, and the catch leaves uri null, which leads
                // to the branch that clears chosenRingtone.
                uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (uri != null) {
                Ringtone ringtone = null;
                try {
                    // chosenRingtone is set before the title lookup. So if getRingtone gives null
                    // and getTitle throws, the URI is still saved below with an empty name and the
                    // label keeps its old text.
                    ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                    chosenRingtone = uri.toString();
                    name = ringtone.getTitle(getActivity());
                    txt_sound.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // final_uri supplies the picker's preselection on the next creation of this view;
                // uri and ringtone_name are the keys onCreateView checks before it installs the
                // default tone.
                mpPreferences.edit().putString("final_uri", uri
                        .toString()).commit();
                mpPreferences.edit().putString("uri", chosenRingtone).commit();

                mpPreferences.edit().putString("ringtone_name", name).commit();
                System.out.println("choosen" + chosenRingtone);
            } else {
                // No tone came back, so the saved tone preferences are left as they were.
                chosenRingtone = null;

            }
        }
    }
}
