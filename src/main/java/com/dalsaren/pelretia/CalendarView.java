/*
 * Lets the user pick meal dates on a month grid, in one of four modes (CREATE, MODIFY, CHANGE or
 * RESUME) read from the "cal" extra. onCreate parses a start date into month, builds the adapter
 * and seeds it from userModel.calenderdates: strings in CREATE and MODIFY, JSONObjects with a
 * "Date" key in CHANGE. It then wires the Next button for the mode. Grid taps reject dates that
 * are past or less than 48 hours ahead. MODIFY and CHANGE then replace the edited date in place,
 * while CREATE and RESUME toggle a selection capped at numberOfDays. Next either writes the dates
 * back to the shared userModel lists and opens ChooseMealActivity, or returns RESULT_OK.
 */
package com.dalsaren.pelretia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.ExpandableHeightGridView;
import com.pelretia.utilis.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

public class CalendarView extends Activity {

	/** start date of the calendar which will show today's month */
	public GregorianCalendar month;

	/** items added into the calendar */
	public ArrayList<String> items;

	public GregorianCalendar itemmonth;// calendar instance for this month

	/** caledar adapter which takes care of everything */
	public CalendarAdapter adapter;

	public Handler handler;

	/**
	 * Rebuilds items from every entry of Utility.startDates and hands the list to the adapter. It
	 * runs through handler posts, so it runs after onCreate returns and again after each month
	 * change. items and itemmonth must both be assigned before the first post.
	 */
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			items.clear();

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Log.d("=====Date ARRAY====", Utility.startDates.toString());
			for (int i = 0; i < Utility.startDates.size(); i++) {
				df.format(itemmonth.getTime());
				// itemmonth moves one day per startDates entry and is never reset, so each refresh
				// carries it further from month.
				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add(Utility.startDates.get(i));
			}

			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Number of dates that must be chosen before Next proceeds, taken from the "numOfDays" extra.
	 * When it is 0, the remaining-days check never blocks.
	 */
	private int numberOfDays = 0;
	ArrayList<String> date;
	ArrayList<String> desc;


	LinearLayout rLayout;


	/**
	 * Mode of this screen; every branch in onCreate and both click handlers switch on it.
	 */
	Constant.CALREQUEST calRequest;
	/**
	 * The startdate field is set only in MODIFY and CHANGE. CREATE and RESUME declare local finals
	 * of the same name, so the grid handler's lookups see the field.
	 */
	String startdate,changeDate;
	Constant.MEALSTYPE mealType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		calRequest = (Constant.CALREQUEST) getIntent().getSerializableExtra("cal");
   	 	((CustomTextView)findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("calender_heading"));
   	 	((CustomTextView)findViewById(R.id.nav_title)).setTextAppearance(CalendarView.this,android.R.style.TextAppearance_Medium);
   	 	((CustomTextView)findViewById(R.id.nav_title)).setTextColor(getResources().getColor(android.R.color.white));
   	 	((CustomTextView)findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getSemiBoldFont());
   	 	mealType = (Constant.MEALSTYPE) getIntent().getSerializableExtra("mealtype");
   	 	
   	 	((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
   	 	((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
   	 	
		// Changes the process default locale, so the SimpleDateFormat instances created later
		// without a locale parse with US conventions.
		Locale.setDefault(Locale.US);

		Intent intent = getIntent();
		numberOfDays = intent.getIntExtra("numOfDays", 0);

		rLayout = (LinearLayout) findViewById(R.id.text);

		// month starts at the current time. Each branch overwrites it with the parsed start date,
		// and if parsing fails it stays on today.
		month = (GregorianCalendar) GregorianCalendar.getInstance();

		((Button) findViewById(R.id.chooseMealNext)).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
		((Button) findViewById(R.id.chooseMealNext)).setText(PelretiaAppDelegate.userModel.getString("next"));

		if (calRequest == Constant.CALREQUEST.CREATE) {

			((Button) findViewById(R.id.chooseMealNext)).setText(PelretiaAppDelegate.userModel.getString("next"));
			final String planId = getIntent().getStringExtra("planId");
			final String orderId = getIntent().getStringExtra("orderId");
			final String startdate = getIntent().getStringExtra("sdate");
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = formatter.parse(startdate);
				month.setTime(date);
			} catch (ParseException e2) {
				e2.printStackTrace();
			}
			
			// setting up a default date
			adapter = new CalendarAdapter(this, month);
			adapter.calRequest = calRequest;
			// Only String entries are preselected; any other entry type is skipped.
			for (int i = 0; i < PelretiaAppDelegate.userModel.calenderdates.size(); i++) {
				Object data = PelretiaAppDelegate.userModel.calenderdates.get(i);
				if (data instanceof String) {
					adapter.addDate((String) data);
				}
			}

			// With nothing cached, the "sdate" extra becomes the single preselected date.
			if (PelretiaAppDelegate.userModel.calenderdates.size() == 0) {
				adapter.addDate(startdate);
			}

			((Button) findViewById(R.id.chooseMealNext)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						final ArrayList<String> items = adapter.getmArrayDates();
						
						// With numberOfDays 5 and 3 dates chosen, 5 - 3 = 2 > 0, so the alert
						// shows and nothing is saved. With 5 chosen, it proceeds.
						if (numberOfDays - items.size() > 0) {
							Utils.ShowAlertWithMessage(CalendarView.this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("remaining_date"));
						} else {
							Intent intent = new Intent(CalendarView.this, ChooseMealActivity.class);
							intent.putExtra("numOfDays", numberOfDays);
							intent.putExtra("planId", planId);
							intent.putExtra("orderId", orderId);
							intent.putExtra("sdate", startdate);
							intent.putExtra("mealtype", mealType);

							// Clearing before addAll leaves both lists holding exactly the
							// adapter's dates in its order. MODIFY later looks the edited date up
							// in calenderOlddates to find its slot.
							PelretiaAppDelegate.userModel.calenderdates.clear();
							PelretiaAppDelegate.userModel.calenderOlddates.clear();

							PelretiaAppDelegate.userModel.calenderdates.addAll(items);
							PelretiaAppDelegate.userModel.calenderOlddates.addAll(items);
							PelretiaAppDelegate.userModel.saveCache();
							
							// setting up the default date
							if (items != null && items.size() > 0 && PelretiaAppDelegate.userModel.cacheMealsData.containsKey("sdate")) {
								// The cached "sdate" is replaced by the first chosen date, but
								// only when that key already exists.
								PelretiaAppDelegate.userModel.cacheMealsData.put("sdate", items.get(0));
							}

							startActivity(intent);
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// On entry, if the cached count already equals numberOfDays, the screen forwards
			// straight to ChooseMealActivity with the same write-back as Next. A larger or smaller
			// cached count leaves the screen open.
			if (PelretiaAppDelegate.userModel.calenderdates != null && numberOfDays != 0) {

				if (PelretiaAppDelegate.userModel.calenderdates.size() == numberOfDays) {
					// It means all have been filled, just fire the intent

					try {

						final ArrayList<String> items = adapter.getmArrayDates();

						Intent nextIntent = new Intent(CalendarView.this, ChooseMealActivity.class);
						nextIntent.putExtra("numOfDays", numberOfDays);
						nextIntent.putExtra("planId", planId);
						nextIntent.putExtra("orderId", orderId);
						nextIntent.putExtra("sdate", startdate);
						nextIntent.putExtra("mealtype", mealType);

						PelretiaAppDelegate.userModel.calenderdates.clear();
						PelretiaAppDelegate.userModel.calenderOlddates.clear();

						PelretiaAppDelegate.userModel.calenderdates.addAll(items);
						PelretiaAppDelegate.userModel.calenderOlddates.addAll(items);
						
						PelretiaAppDelegate.userModel.saveCache();

						// setting up the default date
						if (items != null && items.size() > 0 && PelretiaAppDelegate.userModel.cacheMealsData.containsKey("sdate")) {
							PelretiaAppDelegate.userModel.cacheMealsData.put("sdate", items.get(0));
						}

						startActivity(nextIntent);
						finish();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		else if (calRequest == Constant.CALREQUEST.MODIFY) {

			// In MODIFY and CHANGE, "cDate" is the date being edited. The lookups in the grid click handler
			// match on it, so it has to stay unchanged while this screen is open.
			startdate = getIntent().getStringExtra("cDate");

			((Button) findViewById(R.id.chooseMealNext)).setText(PelretiaAppDelegate.userModel.getString("Select_Date"));

			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = formatter.parse(startdate);
				month.setTime(date);
			} catch (ParseException e2) {
				e2.printStackTrace();
			}

			adapter = new CalendarAdapter(this, month);
			adapter.calRequest = calRequest;
			// The adapter is told which date is being edited; the grid handler moves this to each
			// newly tapped date.
			adapter.dateformodify = startdate;
			for (int i = 0; i < PelretiaAppDelegate.userModel.calenderdates.size(); i++) {
				Object data = PelretiaAppDelegate.userModel.calenderdates.get(i);
				if (data instanceof String) {
					adapter.addDate((String) data);
				}
			}

		}

		else if (calRequest == Constant.CALREQUEST.CHANGE) {

			// startdate and changeDate hold the same extra. The grid handler matches startdate
			// against calenderOlddates, and the Next handler matches changeDate against
			// calenderdates.
			startdate = getIntent().getStringExtra("cDate");
			((Button) findViewById(R.id.chooseMealNext)).setText(PelretiaAppDelegate.userModel.getString("Select_Date"));
			changeDate = getIntent().getStringExtra("cDate");

			try {

				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = formatter.parse(changeDate);
					month.setTime(date);
				} catch (ParseException e2) {
					e2.printStackTrace();
				}

				adapter = new CalendarAdapter(this, month);
				adapter.calRequest = calRequest;
				adapter.dateformodify = changeDate;
				for (int i = 0; i < PelretiaAppDelegate.userModel.calenderdates.size(); i++) {
					Object data = PelretiaAppDelegate.userModel.calenderdates.get(i);
					// In CHANGE the cached entries are JSONObjects. Each one's "Date" is
					// preselected, and entries without it are skipped silently.
					if (data instanceof JSONObject) {
						try {
							adapter.addDate(((JSONObject) data).getString("Date"));
						} catch (Exception e) {
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (calRequest == Constant.CALREQUEST.RESUME) {
			((Button) findViewById(R.id.chooseMealNext)).setText(PelretiaAppDelegate.userModel.getString("Select_Date"));

			// In RESUME, planId and orderId come from userModel rather than the intent, and the
			// grid opens on today instead of the parsed start date.
			final String planId = PelretiaAppDelegate.userModel.planId;
			final String orderId = PelretiaAppDelegate.userModel.orderId;
			final String startdate = getIntent().getStringExtra("sdate");

			Date date = new Date();

			month.setTime(date);

			// setting up a default date
			adapter = new CalendarAdapter(this, month);
			adapter.calRequest = calRequest;
			adapter.addDate(startdate);

			((Button) findViewById(R.id.chooseMealNext)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						final ArrayList<String> items = adapter.getmArrayDates();

						if (numberOfDays - items.size() > 0) {
							Utils.ShowAlertWithMessage(CalendarView.this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("remaining_date"));
						} else {
							Intent intent = new Intent(CalendarView.this, ChooseMealActivity.class);
							intent.putExtra("numOfDays", numberOfDays);
							intent.putExtra("planId", planId);
							intent.putExtra("orderId", orderId);
							intent.putExtra("mealtype", mealType);

							// Unlike CREATE, the chosen dates are appended without clearing the
							// lists first and without saveCache.
							PelretiaAppDelegate.userModel.calenderdates.addAll(items);
							PelretiaAppDelegate.userModel.calenderOlddates.addAll(items);

							startActivity(intent);

							if (calRequest == Constant.CALREQUEST.RESUME) {
								finish();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		// MODIFY and CHANGE share this listener; CREATE and RESUME keep their own set above.
		if (calRequest != Constant.CALREQUEST.CREATE && calRequest != Constant.CALREQUEST.RESUME) {
			((Button) findViewById(R.id.chooseMealNext)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {

						// Same remaining-days check as CREATE, so back navigation in these modes
						// is blocked until enough dates are chosen.
						final ArrayList<String> items = adapter.getmArrayDates();

						if (numberOfDays - items.size() > 0) {
							Utils.ShowAlertWithMessage(CalendarView.this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("remaining_date"));
						} else {

							// In MODIFY, grid taps have already written the new date into
							// calenderdates, so only the cached "sdate" is updated before
							// returning.
							if (calRequest == Constant.CALREQUEST.MODIFY) {

								// setting up the default date
								if (items != null && items.size() > 0 && PelretiaAppDelegate.userModel.cacheMealsData.containsKey("sdate")) {
									PelretiaAppDelegate.userModel.cacheMealsData.put("sdate", items.get(0));
								}

								setResult(RESULT_OK);
								finish();
							}

							else if (calRequest == Constant.CALREQUEST.CHANGE) {

								// Walks calenderdates in step with the adapter's dates by index. A
								// grid tap in CHANGE keeps the entry's "Date" as the original and
								// stores the new day under "nDate", while the adapter slot holds
								// the new day. So the entry matching changeDate differs from
								// adapter.getDate(i) exactly when the user moved it. Errors on a
								// single entry are ignored.
								for (int i = 0; i < PelretiaAppDelegate.userModel.calenderdates.size(); i++) {
									try {

										JSONObject obj = (JSONObject) PelretiaAppDelegate.userModel.calenderdates.get(i);
										String date = adapter.getDate(i);

										if (obj.getString("Date").equalsIgnoreCase(changeDate)) {

											// if it is different then
											if (!obj.getString("Date").equalsIgnoreCase(date)) {
												obj.put("isSelected", false);
												Utils.setBooleanPrefernce(CalendarView.this, "datechanged", true);
											}

										}

									} catch (Exception e) {
									}
								}

								setResult(RESULT_OK);
								finish();
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		// itemmonth is cloned after the branches so it starts from the parsed month. items is
		// created here so calendarUpdater has a list to fill when the post below runs.
		itemmonth = (GregorianCalendar) month.clone();
		items = new ArrayList<String>();
		ExpandableHeightGridView gridview = (ExpandableHeightGridView) findViewById(R.id.gridview);
		gridview.setExpanded(true);
		gridview.setAdapter(adapter);
		handler = new Handler();
		handler.post(calendarUpdater);

		adapter.notifyDataSetChanged();

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

		RelativeLayout previous = (RelativeLayout) findViewById(R.id.previous);

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar();
			}
		});

		RelativeLayout next = (RelativeLayout) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar();

			}
		});

		updateText();

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// dayString is indexed by grid position. Blank entries are padding cells, and taps
				// on them are ignored.
				String selectedGridDate = CalendarAdapter.dayString.get(position);
				if (selectedGridDate.trim().length() > 0) {

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date dd = null;
					try {
						dd = format.parse(selectedGridDate);
						// The parsed date is midnight of that day, so any day up to and including
						// today falls before now and is ignored.
						boolean disabled = new Date().after(dd);
						if (disabled) {
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// the selected date must be at least 48 hours ahead
					Date date = new Date();

					Date d1 = null;
					try {
						d1 = format.parse(selectedGridDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// d1 stays null if the grid string fails to parse, so this subtraction then
					// throws; the parse above has already logged the same failure without
					// returning.
					long diff = d1.getTime() - date.getTime();

					// Integer division truncates to whole hours. At 10:00, a day three days ahead
					// is 62 hours away and allowed; a day two days ahead is 38 hours away and
					// rejected.
					long diffHours = diff / (60 * 60 * 1000);

					if (diffHours < 48)
						return;

					if (calRequest == Constant.CALREQUEST.MODIFY) {
						// A date already in calenderdates is refused, so two slots never share a
						// day.
						if (PelretiaAppDelegate.userModel.calenderdates.contains(selectedGridDate)) {

							Toast.makeText(getApplicationContext(), PelretiaAppDelegate.userModel.getString("Already have meal on date."), Toast.LENGTH_LONG).show();

							return;
						} else {

							// The slot is found in calenderOlddates, which taps here never change,
							// so repeated taps keep overwriting the same slot. If startdate is not
							// found, index stays 0 and the first slot is replaced.
							int index = 0;
							for (int i = 0; i < PelretiaAppDelegate.userModel.calenderOlddates.size(); i++) {
								String date1 = (String) PelretiaAppDelegate.userModel.calenderOlddates.get(i);
								if (date1.equalsIgnoreCase(startdate)) {
									index = i;
									break;
								}
							}

							PelretiaAppDelegate.userModel.calenderdates.set(index, selectedGridDate);
							adapter.dateformodify = selectedGridDate;
							adapter.replace(index, selectedGridDate);

						}
					}

					else if (calRequest == Constant.CALREQUEST.CHANGE) {

						try {

							boolean alreadyExists = false;

							// Only each entry's original "Date" is compared; a day already
							// recorded under "nDate" does not count as taken.
							for (Object data : PelretiaAppDelegate.userModel.calenderdates) {
								if (((JSONObject) data).getString("Date").equalsIgnoreCase(selectedGridDate)) {
									alreadyExists = true;
									break;
								}
							}

							if (alreadyExists) {
								Toast.makeText(getApplicationContext(), PelretiaAppDelegate.userModel.getString("Already have meal on date."), Toast.LENGTH_LONG).show();

								return;
							}

							else {

								// If no entry in calenderOlddates matches startdate, obj stays
								// null and index stays 0, and that null is what gets stored in
								// slot 0.
								int index = 0;
								JSONObject obj = null;

								for (int i = 0; i < PelretiaAppDelegate.userModel.calenderOlddates.size(); i++) {
									JSONObject date1 = (JSONObject) PelretiaAppDelegate.userModel.calenderOlddates.get(i);
									if (date1.getString("Date").equalsIgnoreCase(startdate)) {
										index = i;
										obj = date1;
										// obj is the same object held in calenderOlddates. After
										// the set below, both lists reference it, and "nDate" is
										// visible through either one.
										obj.put("nDate", selectedGridDate);
										break;
									}
								}

								// setting up the new date
								PelretiaAppDelegate.userModel.calenderdates.set(index, obj);

								adapter.dateformodify = selectedGridDate;
								adapter.replace(index, selectedGridDate);
							}
						} catch (Exception e) {
						}

					}

					if (calRequest == Constant.CALREQUEST.RESUME || calRequest == Constant.CALREQUEST.CREATE) {

						if (calRequest == Constant.CALREQUEST.RESUME) {

							boolean alreadyExists = false;

							// get an array of forbidden dated
							String[] FORBIDDEN = getIntent().getStringArrayExtra("forbiddendates");

							for (int i = 0; i < FORBIDDEN.length; i++) {
								if (selectedGridDate.equalsIgnoreCase(FORBIDDEN[i])) {
									alreadyExists = true;
									break;
								}
							}

							if (alreadyExists) {
								Toast.makeText(CalendarView.this, PelretiaAppDelegate.userModel.getString("Already have meal on date."), Toast.LENGTH_LONG).show();
								return;
							}
						}

						boolean removed = false;
						// Tapping a chosen date deselects it. Any other date is added unless the
						// cap is reached: with numberOfDays 3 and 3 chosen, a new date shows
						// "all_date", while a chosen date drops the count to 2.
						if (adapter.isDateSelected(selectedGridDate)) {
							// need to remove
							adapter.removeDate(selectedGridDate);
							removed = true;
						}
						// adding up only if the number of days not exceeds
						if (!removed) {

							if (adapter.getmArrayDates().size() == numberOfDays) {
								Toast.makeText(CalendarView.this, PelretiaAppDelegate.userModel.getString("all_date"), Toast.LENGTH_LONG).show();
								return;

							} else {
								adapter.addDate(selectedGridDate);
							}
						}

					}

					// Redraws the grid and refreshes the remaining-days text after any change
					// above.
					adapter.notifyDataSetChanged();

					updateText();

					String[] separatedTime = selectedGridDate.split("-");
					// last part of the date, e.g. 2 from 2012-12-02
					String gridvalueString = separatedTime[2].replaceFirst("^0*", "");
					Integer.parseInt(gridvalueString);

					((CalendarAdapter) parent.getAdapter()).setSelected(v);
				}

			}
		});
	}

	/**
	 * GregorianCalendar is lenient by default, so a month past the range rolls the year: December
	 * plus 1 becomes January of the next year.
	 */
	private void setMonth(int position) {
		month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + position);
	}

	/**
	 * Picks the text by language flag and by mealType, which is separate from calRequest. For
	 * CREATE it shows required and remaining counts: with 5 required and 2 chosen, it reads "5
	 * days 3 Remaining".
	 */
	private void updateText() {

		if (PelretiaAppDelegate.userModel.isEnglish) {
			if (mealType == Constant.MEALSTYPE.CREATE) {
				String text = "You have selected " + numberOfDays + " days " + (numberOfDays - adapter.getmArrayDates().size()) + " Remaining";
				((CustomTextView) findViewById(R.id.textViewSelectedDay)).setText(text);
			} else if (mealType == Constant.MEALSTYPE.RESUME) {
				String text1 = "";
				// Only the day/days wording changes with the count.
				if (numberOfDays > 1) {
					text1 = "You have skipped  " + numberOfDays + " days, you can select meal for those days.";
				} else {
					text1 = "You have skipped  " + numberOfDays + " day, you can select meal for those days.";
				}
				((CustomTextView) findViewById(R.id.textViewSelectedDay)).setText(text1);
			} else {
				String text2 = PelretiaAppDelegate.userModel.getString("meal_date_change");
				((CustomTextView) findViewById(R.id.textViewSelectedDay)).setText(text2);
			}
		} else {
			if (mealType == Constant.MEALSTYPE.CREATE) {
				// Uses the same required and remaining numbers as the English branch, set in
				// other-language text.
				String text = " لقد حددت " + numberOfDays + " يوم والباقي " + (numberOfDays - adapter.getmArrayDates().size()) + " يوم ";
				((CustomTextView) findViewById(R.id.textViewSelectedDay)).setText(text);
			} else if (mealType == Constant.MEALSTYPE.RESUME) {
				String text1 = "";
				if (numberOfDays > 1) {
					text1 = "أيام ، يمكنك اختيار وجبة لتلك الأيام  " + numberOfDays + " لقد تخطي";
				} else {
					text1 = "يوم، يمكنك اختيار وجبة لتلك الأيام  " + numberOfDays + " لقد تخطي";
				}
				((CustomTextView) findViewById(R.id.textViewSelectedDay)).setText(text1);
			} else {
				String text2 = PelretiaAppDelegate.userModel.getString("meal_date_change");
				((CustomTextView) findViewById(R.id.textViewSelectedDay)).setText(text2);
			}
		}
	}

	protected void setNextMonth() {
		// At the year's last month it jumps to the first month of the next year and resets the day
		// to 1; otherwise it adds one to MONTH.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	protected void setPreviousMonth() {
		// At the year's first month it jumps to the last month of the previous year, day 1;
		// otherwise it subtracts one from MONTH.
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	protected void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Expects month to have moved already. It regenerates the adapter's days, queues
	 * calendarUpdater and retitles the header from month.
	 */
	public void refreshCalendar() {
		TextView title = (TextView) findViewById(R.id.title);

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	@Override
	public void onBackPressed() {
		try {
			// In CREATE, back leaves normally. Other modes simulate a Next press, so leaving runs
			// the same validation and result path and is blocked while dates remain unchosen.
			if (calRequest == Constant.CALREQUEST.CREATE) {
				super.onBackPressed();
			} else {
				((Button) findViewById(R.id.chooseMealNext)).performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Network detection is registered only while the screen is in the foreground, paired with
		// the unregister in onPause.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
	

}
