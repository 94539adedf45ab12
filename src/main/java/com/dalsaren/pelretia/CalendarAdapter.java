/*
 * Feeds a month grid to an adapter view: refreshDays turns the month calendar into a list of
 * "yyyy-MM-dd" strings, one per cell, with blanks for cells outside the month. getView draws each
 * cell and highlights dates found in mArrayDates, which callers edit through addDate, removeDate,
 * replace and setmArrayDates. In MODIFY and CHANGE modes only the date in dateformodify is drawn
 * as active. The cell list is static, so it is shared by every instance, and each new adapter
 * replaces it.
 */
package com.dalsaren.pelretia;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelretia.utilis.Constant;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {
	private Context mContext;

	private Calendar month;
	/**
	 * Set to the month before month by getMaxP and used as the start for pmonthmaxset.
	 */
	public GregorianCalendar pmonth; // calendar instance for previous month

	/**
	 * calendar instance for previous month for getting complete view
	 */
	public GregorianCalendar pmonthmaxset;
	/**
	 * Cloned before month is moved to day 1, so curentDateString keeps the day the caller passed.
	 */
	private GregorianCalendar selectedDate;
	int firstDay;
	int maxWeeknumber;
	int maxP;
	int calMaxP;
	int lastWeekDay;
	int leftDays;
	int mnthlength;
	String itemvalue, curentDateString;
	DateFormat df;
	public String dateformodify;
    /**
     * Must be set before the grid is drawn; in MODIFY and CHANGE modes dateformodify must also be
     * non-null.
     */
    public Constant.CALREQUEST calRequest;
	private ArrayList<String> items;
	/**
	 * Static, so a second adapter's constructor replaces the list the first one reads in getCount
	 * and getView.
	 */
	public static List<String> dayString;
	private View previousView;

	/**
	 * Selected dates as "yyyy-MM-dd" strings; they must match the dayString format exactly to be
	 * highlighted.
	 */
	ArrayList<String> mArrayDates;

	public CalendarAdapter(Context c, GregorianCalendar monthCalendar) {
		CalendarAdapter.dayString = new ArrayList<>();
		// Changes the default locale of the whole process, not just this adapter.
		Locale.setDefault(Locale.US);
		month = monthCalendar;
		selectedDate = (GregorianCalendar) monthCalendar.clone();
		mContext = c;
		// The caller's calendar object itself is moved to day 1 of its month, since month is not a
		// clone.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		this.items = new ArrayList<>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		curentDateString = df.format(selectedDate.getTime());
		mArrayDates = new ArrayList<>();



		// Fills dayString right away, so the grid can be drawn as soon as the constructor returns.
		refreshDays();
	}

	/**
	 * Pads single-character entries with a leading zero, so "7" becomes "07"; the caller's list is
	 * changed in place and kept.
	 */
	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	/**
	 * Exact string match, so "2-5" style dates without zero padding never match.
	 */
	public boolean isDateSelected(String date){
		if (mArrayDates.contains(date)){
			return true;
		}
		return false;
	}
	
	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public void setmArrayDates(ArrayList<String> mArrayDates) {
        this.mArrayDates = mArrayDates;
    }

	public void replace(int index , String date)
	{
		mArrayDates.set(index, date);
	}
    public void addDate(String date)
	{
		this.mArrayDates.add(date);
	}
	public void removeDate(String date)
	{
		this.mArrayDates.remove(date);
	}
    public String getDate(int index)
	{
		return this.mArrayDates.get(index);
	}

	/**
	 * The list is handed to userModel.sortDates and its result is returned.
	 */
	public ArrayList<String> getmArrayDates() {
		return PelretiaAppDelegate.userModel.sortDates(mArrayDates);
	}

	/**
	 * Every cell reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TextView dayView;
		// Recycled views skip inflation but are restyled in each branch below.
		if (convertView == null) { // if it's not recycled, initialize some
									// attributes
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);

		}
		dayView = (TextView) v.findViewById(R.id.date);

		// Blank strings mark cells outside the month; they are drawn empty and not clickable.
		if (dayString.get(position).trim().length() == 0) {
			dayView.setTextColor(Color.TRANSPARENT);
			dayView.setClickable(false);
			dayView.setFocusable(false);
			dayView.setText("");
			v.setBackgroundResource(R.drawable.list_item_background);

		} else {
			// Leading zeros are stripped from the day part, so "05" becomes "5".
			String[] separatedTime = dayString.get(position).split("-");
			// taking last part of date. ie; 2 from 2012-12-02
			String gridvalue = separatedTime[2].replaceFirst("^0*", "");
			// checking whether the day is in current month or not.
			if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay)) {
				// setting offdays to gray color.
				dayView.setTextColor(Color.GRAY);
				dayView.setClickable(false);
				dayView.setFocusable(false);
			} else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
				dayView.setTextColor(Color.GRAY);
				dayView.setClickable(false);
				dayView.setFocusable(false);
			} else {
				// Selected dates get the circle background; the rest get the plain background with
				// white text.
				if (this.mArrayDates.contains(dayString.get(position))) {

					if ((this.calRequest == Constant.CALREQUEST.MODIFY || this.calRequest == Constant.CALREQUEST.CHANGE))
					{
						// The date being modified is drawn orange, and the other selected dates
						// are shown with the disabled circle.
						if (this.dateformodify.equalsIgnoreCase(dayString.get(position)))
						{
							dayView.setTextColor(mContext.getResources().getColor(R.color.Orange));
							v.setBackgroundResource(R.drawable.circle_cal);

						}
						else {

							dayView.setTextColor(mContext.getResources().getColor(R.color.app_colror));
							v.setBackgroundResource(R.drawable.circle_cal_disable);
						}
					}
					else
					{
						dayView.setTextColor(mContext.getResources().getColor(R.color.Orange));
						v.setBackgroundResource(R.drawable.circle_cal);
					}


				}
				else
				{
					dayView.setTextColor(mContext.getResources().getColor(R.color.app_colror));
					v.setBackgroundResource(R.drawable.list_item_background);
					dayView.setTextColor(Color.WHITE);
				}

				dayView.setText(gridvalue);
			}
		}
		return v;
	}
	
	/**
	 * Tapping the view highlighted last resets it to plain; any other view becomes the new
	 * highlight, and the earlier view is left untouched.
	 */
	public View setSelected(View view) {
        if (previousView == view)
		{
            view.setBackgroundResource(R.drawable.list_item_background);
            TextView tv = (TextView) view.findViewById(R.id.date);
            tv.setTextColor(Color.WHITE);
			return view;
        }

		previousView = view;
		TextView tv = (TextView) view.findViewById(R.id.date);
		tv.setTextColor(mContext.getResources().getColor(R.color.app_colror));
		view.setBackgroundResource(R.drawable.circle_cal);

		return view;
	}

	public void refreshDays() {
		// clear items
		items.clear();
		dayString.clear();
		Locale.setDefault(Locale.US);
		// pmonth must be a fresh clone of month here, because getMaxP moves it back one month.
		pmonth = (GregorianCalendar) month.clone();
		// month start day. ie; sun, mon, etc
		firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
		// finding number of weeks in current month.
		maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
		// allocating maximum row number for the gridview.
		mnthlength = maxWeeknumber * 7;
		maxP = getMaxP(); // previous month maximum day 31,30....
		// For a month that starts on a Wednesday (DAY_OF_WEEK 4) after a 30-day month, calMaxP is
		// 30 - 3 = 27, so the grid starts on day 28 and the first three cells come out blank.
		calMaxP = maxP - (firstDay - 1);// calendar offday starting 24,25 ...
		/**
		 * Calendar instance for getting a complete gridview including the three
		 * month's (previous,current,next) dates.
		 */
		pmonthmaxset = (GregorianCalendar) pmonth.clone();
		/**
		 * setting the start date as previous month's required date.
		 */
		pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

		/**
		 * filling calendar gridview.
		 */
		for (int n = 0; n < mnthlength; n++) {

			// Only days in the current month get a date string; days spilling in from the months
			// on either side stay as empty strings, so the cell count is still maxWeeknumber * 7.
			if (pmonthmaxset.get(GregorianCalendar.MONTH) == month.get(GregorianCalendar.MONTH)) {
				itemvalue = df.format(pmonthmaxset.getTime());
				pmonthmaxset.add(GregorianCalendar.DATE, 1);
				dayString.add(itemvalue);
			} else {
				itemvalue = "";
				pmonthmaxset.add(GregorianCalendar.DATE, 1);
				dayString.add(itemvalue);
			}
		}
	}

	/**
	 * Moves pmonth to the previous month and returns its length in days.
	 */
	private int getMaxP() {

		// For January the previous month is December of the year before, so the year is set back
		// as well.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			pmonth.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			pmonth.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
		}

		return pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}

}
