package com.synebex.LorneFen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synebex.LorneFen.R;
import com.synebex.LorneFen.dataobjects.ItemObjectDateData;
import com.synebex.LorneFen.namaaz.sliders.SliderSupport;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Monthly grid of one prayer. Blank cells fill the week row up to the 1st, then each day shows its
 * number and the prayer's state for that date, with the same colour and icon as the weekly slider.
 */
public class GridCellAdapter extends BaseAdapter {

	/**
	 * First day of the ln_week header row in monthly_reports.xml.
	 */
	private static final int FIRST_DAY_OF_WEEK = Calendar.SUNDAY;

	private final Context context;
	private final SliderSupport sliderSupport = new SliderSupport();
	private final HashMap<Integer, ItemObjectDateData> dayItems = new HashMap<Integer, ItemObjectDateData>();
	private String namaazType;
	private final int leadingBlanks;
	private final int daysInMonth;

	/**
	 * month is 1-based (January = 1). Entries of the list outside that month and year are ignored;
	 * a null list shows the days with no state.
	 */
	public GridCellAdapter(Context context, List<ItemObjectDateData> list, int month, int year) {
		this.context = context;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		leadingBlanks = (calendar.get(Calendar.DAY_OF_WEEK) - FIRST_DAY_OF_WEEK + 7) % 7;
		if (list != null) {
			for (ItemObjectDateData item : list) {
				if (item == null || item.myDate == null)
					continue;
				if (namaazType == null)
					namaazType = item.namaaz_type;
				int day = getDayOfMonth(item.myDate, month, year);
				if (day > 0)
					dayItems.put(day, item);
			}
		}
	}

	/**
	 * Day of month of a "yyyy-MM-dd" date in the given month and year, or 0 otherwise.
	 */
	private int getDayOfMonth(String myDate, int month, int year) {
		String[] parts = myDate.trim().split("-");
		if (parts.length < 3)
			return 0;
		try {
			if (Integer.parseInt(parts[0].trim()) != year || Integer.parseInt(parts[1].trim()) != month)
				return 0;
			return Integer.parseInt(parts[2].trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int getCount() {
		return leadingBlanks + daysInMonth;
	}

	/**
	 * The record of the cell's day, or null for a blank cell or a day with no record.
	 */
	@Override
	public ItemObjectDateData getItem(int position) {
		return dayItems.get(position - leadingBlanks + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null)
			cell = LayoutInflater.from(context).inflate(R.layout.calendar_day_cell, parent, false);
		TextView dayNumber = (TextView) cell.findViewById(R.id.calendar_day_number);
		ImageView state = (ImageView) cell.findViewById(R.id.calendar_day_state);

		int day = position - leadingBlanks + 1;
		if (day < 1) {
			dayNumber.setText("");
			state.setImageDrawable(null);
			cell.setBackgroundColor(Color.TRANSPARENT);
			return cell;
		}
		dayNumber.setText(String.valueOf(day));

		// A day without a record shows as not yet marked ("0") in the prayer's colour.
		ItemObjectDateData item = dayItems.get(day);
		if (item == null && namaazType != null) {
			item = new ItemObjectDateData();
			item.namaaz_type = namaazType;
			item.timings = "0";
		}
		int[] res = (item != null && item.namaaz_type != null && item.timings != null)
				? sliderSupport.getFilterResourceIdes(item) : new int[2];
		cell.setBackgroundColor(res[0]);
		dayNumber.setTextColor(res[0] != 0 ? Color.WHITE : Color.DKGRAY);
		if (res[1] != 0)
			state.setImageResource(res[1]);
		else
			state.setImageDrawable(null);
		return cell;
	}
}
