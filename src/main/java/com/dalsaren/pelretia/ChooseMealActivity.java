/*
 * Lets the user pick a main course, side dishes and a note for each day of a meal plan and posts
 * each day to a web service. Day circles from addNumberOfDays lead to setCurrentDate, which fills
 * the shared userModel lists from a menu cached in cacheMealsData or fetched from the server, then
 * rebuilds the meal pager and the radio slide rows. A new pick marks the day unsaved; setMeal
 * posts it, and its callback marks the day saved and moves selecteddays on. In CREATE and RESUME
 * calenderdates holds date strings; in EDIT it holds JSON objects with Date and an optional moved
 * date nDate.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.fragmes.MealsFragment;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;

public class ChooseMealActivity extends FragmentActivity {

	/**
	 * Mode read from the mealtype extra. CREATE and RESUME keep each calendar entry as a plain
	 * date string, EDIT keeps it as a JSONObject, and most methods here branch on this value
	 * before casting entries.
	 */
	private Constant.MEALSTYPE mealType;
	private Context mContext;
	/**
	 * Shows which day number is being chosen in CREATE; updateTextCount fills it and hides its
	 * layout in the other modes.
	 */
	private CustomTextView txtCount;
	private CustomTextView txtViewIntruction;
	private CustomTextView textViewCurentSelectedDate;
	private ImageButton btnCheck;
	private CustomTextView textViewMeal;
	private ViewPager mPager;
	/**
	 * Display format for the date header; setCurrentDate parses the stored yyyy-MM-dd value and
	 * reformats it with this pattern.
	 */
	private SimpleDateFormat dateformatemeal;
	private final int SOUP = 0;
	private final int SALAD = 1;
	private final int APPITIZERS = 2;
	private final int SWEETS = 3;
	/**
	 * Keys into userModel.cacheMealsData for the shown day's picks, rebuilt by setCurrentDate as a
	 * prefix plus the day's date, so for a date D they read appitizerid_D, mealid_D, salad_D,
	 * soup_D and sweets_D. Each holds the chosen item's ID as a string.
	 */
	private String kSelectedAppetizer;
	private String kSelectedMealKey;
	private String kSelectedSalad;
	private String kSelectedSoup;
	private String kSelectedSweets;
	/**
	 * Scrolled back to the top after each save callback and on resume.
	 */
	ScrollView scrollView1;
	MyPagerAdapter adapter;
	/**
	 * Index into calenderdates of the day on screen. It is -1 until setCurrentDate runs, is set by
	 * setCurrentDate before any lookup, and is moved forward or to a tapped day by setMeal's
	 * callback after a post.
	 */
	private int selecteddays;
	/**
	 * Note as loaded with the day's menu or as last sent. checkTextChanged compares the note field
	 * against it to detect edits, and setMeal replaces a blank note with a single dot before
	 * sending.
	 */
	String mealNoteString = "";
	EditText mealNote;
	/**
	 * In EDIT, the index returned by getCurrentDateFlag: the last entry dated today or earlier.
	 * Circles at or below it are drawn shaded and get no click listener.
	 */
	int dateSelectionFlag = 0;
	/**
	 * Counts parsed from the day's menu. The pair 1 and 2 or the pair 2 and 3 chooses which
	 * side-dish rules setMeal, setCurrentDate, setInstuction and setSelectionSlides apply. Both
	 * keep the previous day's values until a new menu is parsed and start at 0.
	 */
	private int noOfApptiziersAllowed;
	private int noOfSidesAllowed;
	/**
	 * The planType field of the last parsed menu; EDIT uses it to request the menu of a moved
	 * day's new date.
	 */
	String planBaseType;

	/**
	 * Builds the screen in the English or Arabic layout, reads mealtype, draws the day circles and
	 * loads a first day. EDIT with dates already present starts on the day after today's index,
	 * clamped to the last entry; EDIT with no dates fetches them first. CREATE and RESUME start on
	 * index 0. The whole setup runs in one try, so an exception stops the remaining steps and only
	 * prints the stack trace.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			// userModel.isEnglish chooses the layout here and the labels and name fields in every
			// later view build.
			if (userModel.isEnglish) {
				setContentView(R.layout.activity_meal_selection);
			} else {
				setContentView(R.layout.activity_meal_selection_ar);
			}
			mContext = ChooseMealActivity.this;
			scrollView1 = findViewById(R.id.scrollView1);
			txtCount = findViewById(R.id.txtViewCount);
			mealNote = findViewById(R.id.mealNote);
			textViewCurentSelectedDate = findViewById(R.id.Selecteddates);
			dateformatemeal = new SimpleDateFormat("EEE dd MMMM yyyy");
			btnCheck = findViewById(R.id.imageButtonCheck);
			textViewMeal = findViewById(R.id.txtViewMealName);
			txtViewIntruction = findViewById(R.id.txtViewMealInfo);
			txtViewIntruction.setTypeface(userModel.getRegularFont());
			CirclePageIndicator indicator = findViewById(R.id.indicator);
			mPager = findViewById(R.id.viewPagerMeal);
			// The adapter sizes itself from userModel.arrayMeals, which stays empty until
			// setCurrentDate refills it and notifies the adapter through addMeals.
			adapter = new MyPagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(adapter);
			indicator.setViewPager(mPager);
			TextView textView1 = findViewById(R.id.textView1);
			textView1.setText(userModel.getString("select"));
			TextView noteLabel = findViewById(R.id.noteLabel);
			noteLabel.setText(userModel.getString("noteLabel"));
			CustomTextView nav_title = findViewById(R.id.nav_title);
			nav_title.setText(userModel.getString("choose_meal"));
			nav_title.setTypeface(userModel.getBoldFont());
			ImageButton nav_button = findViewById(R.id.nav_btn);
			nav_button.setImageResource(R.drawable.back);
			mealType = (Constant.MEALSTYPE) getIntent().getSerializableExtra("mealtype");
			// Circles must exist before a day is loaded, because setCurrentDate ends in
			// setDaySelectionWithIndex, which finds the circles by child index in layoutDasy.
			addNumberOfDays();
			if (mealType == Constant.MEALSTYPE.EDIT) {
				// A non-empty selectedDate means the dates were supplied before this screen
				// opened; otherwise getUpComingMealDates loads them and chooses the start day
				// itself.
				if (userModel.selectedDate.size() > 0) {
					selecteddays = -1;
					// Example: with three entries and today matching the second, the flag is 1 and
					// index 2 is loaded; if today matches the third the flag is 2, index 3 does
					// not exist, and index 2 is loaded instead.
					dateSelectionFlag = getCurrentDateFlag();
					if (dateSelectionFlag + 1 < userModel.calenderdates.size()) {
						setCurrentDate(dateSelectionFlag + 1);
					} else {
						setCurrentDate(dateSelectionFlag);
					}
					updateTextCount();
				} else {
					getUpComingMealDates();
				}
			} else {
				// Starting from -1 tells the later checks that no day has been shown yet.
				selecteddays = -1;
				setCurrentDate(0);
				updateTextCount();
			}
			// The next button reads done once selectedDate is as long as calenderdates, otherwise
			// the next-date label; the same check repeats after every load and save.
			if (userModel.selectedDate.size() == userModel.calenderdates.size()) {
				CustomButton nextbutton = findViewById(R.id.nextPayment);
				nextbutton.setText(userModel.getString("done"));
			} else {
				CustomButton nextbutton = findViewById(R.id.nextPayment);
				nextbutton.setText(userModel.getString("meal_nextdate"));
			}
			mealNote.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Once the trimmed note reaches 4000 characters each further change hides the
					// keyboard and shows a toast; the text itself is not shortened.
					if (mealNote.getText().toString().trim().length() > 3999) {
						final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mealNote.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						Toast.makeText(mContext, userModel.getString("meal_note_text_limit_reached"), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			mealNote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mealNote.setFocusable(true);
					mealNote.setFocusableInTouchMode(true);
					mealNote.setEnabled(true);
				}
			});
			findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Opens the calendar screen for the shown day. CREATE and RESUME send request code 1
			// with MODIFY, the day's date string and the total number of days; EDIT sends code 2
			// with CHANGE, the entry's Date field and a day count of 1. onActivityResult treats
			// the two codes differently.
			textViewCurentSelectedDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mInten = new Intent(mContext, CalendarView.class);
					Constant.CALREQUEST cal = Constant.CALREQUEST.MODIFY;
					String date = null;
					int requestCode = 1;
					if (mealType == Constant.MEALSTYPE.CREATE || mealType == Constant.MEALSTYPE.RESUME) {
						// In these modes entries are date strings, so the cast gives the plain
						// date used as cDate.
						date = (String) userModel.calenderdates.get(selecteddays);
						cal = Constant.CALREQUEST.MODIFY;
						requestCode = 1;
						if (date != null) {
							mInten.putExtra("cDate", date);
						}
						mInten.putExtra("numOfDays", userModel.calenderdates.size());
					} else if (mealType == Constant.MEALSTYPE.EDIT) {
						cal = Constant.CALREQUEST.CHANGE;
						requestCode = 2;

						// An entry without a Date field just leaves out the cDate extra; the
						// calendar still opens.
						try {
							JSONObject obj = (JSONObject) userModel.calenderdates.get(selecteddays);
							date = obj.getString("Date");
						} catch (Exception e) {
							date = null;
						}
						mInten.putExtra("numOfDays", 1);
					}
					mInten.putExtra("cal", cal);
					if (date != null) {
						mInten.putExtra("cDate", date);
					}
					startActivityForResult(mInten, requestCode);
				}
			});
			// Next button: hides the keyboard, then either saves the shown day or moves on. The
			// first branch runs in EDIT, and in CREATE or RESUME while some day is still unsaved.
			findViewById(R.id.nextPayment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mealNote.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if ((mealType != Constant.MEALSTYPE.CREATE && mealType != Constant.MEALSTYPE.RESUME) || userModel.calenderdates.size() != userModel.selectedDate.size()) {
							// Both inner branches need a loaded day (selecteddays above -1) inside
							// the list they read, and both first pass note edits into the saved
							// state through checkTextChanged so an edited note also counts as
							// unsaved.
							int cMealIndex = selecteddays;
							boolean isSelected = true;
							int nextIndex = cMealIndex + 1;
							if (selecteddays > -1 && nextIndex > selecteddays && selecteddays < userModel.cacheMealsData.size() && (mealType == Constant.MEALSTYPE.CREATE || mealType == Constant.MEALSTYPE.RESUME)) {
								checkTextChanged();
								// In CREATE and RESUME a day counts as saved while its date string
								// is in selectedDate; in EDIT while mealselectioninfo maps its
								// Date to true.
								isSelected = userModel.selectedDate.contains(userModel.calenderdates.get(selecteddays));
							} else if (selecteddays > -1 && nextIndex > selecteddays && selecteddays < userModel.selectedDate.size() && mealType == Constant.MEALSTYPE.EDIT) {
								try {
									checkTextChanged();
									JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
									isSelected = userModel.mealselectioninfo.get(obj.getString("Date"));
								} catch (Exception ignored) {
									ignored.printStackTrace();
								}
							}
							// An unsaved day is posted with dayIndex -3, which setMeal's callback
							// reads as advance by one instead of jump to a tapped day; navigation
							// waits for the response.
							if (!isSelected) {
								setMeal(false, -3);
								return;
							}
							// A saved day moves to the next index. On the last day CREATE shows a
							// reminder toast and EDIT closes the screen, while RESUME stays where
							// it is.
							if (nextIndex < userModel.calenderdates.size()) {
								setCurrentDate(nextIndex);
							} else if (mealType == Constant.MEALSTYPE.CREATE) {
								Toast.makeText(mContext, userModel.getString("select_remaining_date_toast"), Toast.LENGTH_SHORT).show();
							} else if (mealType == Constant.MEALSTYPE.EDIT) {
								finish();
							}
						} else if (mealType == Constant.MEALSTYPE.CREATE) {
							Intent mInten = new Intent(ChooseMealActivity.this, ConfirmationActivity.class);
							startActivity(mInten);
						} else if (mealType == Constant.MEALSTYPE.RESUME) {
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// Marks the course on the pager's current page as the only selected one, caches its ID
			// under the day's meal key, then marks the day unsaved so the next button or a day tap
			// posts it.
			btnCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int cIndex = mPager.getCurrentItem();
					try {
						for (int i = 0; i < userModel.arrayMeals.size(); i++) {
							JSONObject obj = userModel.arrayMeals.get(i);
							if (i == cIndex) {
								// Only the current page's ID goes into the cache; setting every
								// other course's flag to false keeps the pager listener showing a
								// single check.
								userModel.cacheMealsData.put(kSelectedMealKey, obj.getString("ID"));
								obj.put("isSelected", true);
							} else {
								obj.put("isSelected", false);
							}
							userModel.arrayMeals.set(i, obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// CREATE tracks saved days by presence in selectedDate, so removing the date
					// marks it unsaved; the other modes set the day's mealselectioninfo entry to
					// false.
					if (mealType == Constant.MEALSTYPE.CREATE) {
						try {
							if (PelretiaAppDelegate.userModel.selectedDate.contains(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays))) {
								PelretiaAppDelegate.userModel.selectedDate.remove(PelretiaAppDelegate.userModel.selectedDate.indexOf(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays)));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
							userModel.mealselectioninfo.put(obj.getString("Date"), false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					btnCheck.setSelected(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pager adapter that creates one MealsFragment per entry in userModel.arrayMeals.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Overrides the View-based destroyItem and removes the page view from the pager.
		 */
		@Override
		public void destroyItem(@NonNull View collection, int position, @NonNull Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@NonNull
		@Override
		public Fragment getItem(int pos) {
			// Each page gets a new MealsFragment whose pos argument is the page index into
			// arrayMeals.
			MealsFragment mealsFragment = new MealsFragment();
			Bundle mBun = new Bundle();
			mBun.putInt("pos", pos);
			mealsFragment.setArguments(mBun);
			return mealsFragment;
		}

		@Override
		public int getCount() {
			// The count follows arrayMeals, so it is zero between the clearing in setCurrentDate
			// and the refill.
			return userModel.arrayMeals.size();
		}

		/**
		 * Returning POSITION_NONE makes the pager drop and recreate its pages on
		 * notifyDataSetChanged, so a newly loaded day never keeps the previous day's fragments.
		 */
		@Override
		public int getItemPosition(@NonNull Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * Set by onPause when it reverts an uncommitted date change, so onResume knows to reload the
	 * shown day.
	 */
	private boolean isDataResteOnpause = false;
	// Listener for the day circles. For Example one day, two Day....
	private View.OnClickListener onDaySelect = new View.OnClickListener() {
		// Switches to a tapped day circle. If the shown day has unsaved picks, they are posted
		// through setMeal with the tapped index, and the callback jumps there once the save
		// returns. Otherwise a pending date change on the shown day is confirmed in a dialog and
		// reverted before switching; without one the switch happens at once.
		@Override
		public void onClick(final View v) {
			try {
				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mealNote.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
			try {
				// The tag is the circle index stored as a string by addNumberOfDays; past EDIT
				// circles carry no listener and never reach this handler.
				int selIndex = Integer.parseInt((String) v.getTag());
				boolean isMealUnsaved = false;
				if (selecteddays > -1) {
					if (mealType == Constant.MEALSTYPE.CREATE && selecteddays < userModel.calenderdates.size()) {
						checkTextChanged();
						// CREATE reads saved state from selectedDate and EDIT from
						// mealselectioninfo; RESUME falls through both and is treated as saved.
						isMealUnsaved = !userModel.selectedDate.contains(userModel.calenderdates.get(selecteddays));
					} else if (mealType == Constant.MEALSTYPE.EDIT && selecteddays < userModel.selectedDate.size()) {
						checkTextChanged();
						try {
							JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
							isMealUnsaved = !userModel.mealselectioninfo.get(obj.getString("Date"));
						} catch (Exception ignored) {
							// A missing map entry or a failed cast counts as saved, so the tap
							// switches days without posting.
							isMealUnsaved = false;
						}
					}
				}
				if (isMealUnsaved) {
					setMeal(true, selIndex);
				} else {
					if (mealType == Constant.MEALSTYPE.CREATE) {
						// The entry stays the same object as its stored original until a calendar
						// result replaces it; a replaced date needs the user's consent before it
						// is thrown away.
						if (userModel.calenderdates.get(selecteddays) == userModel.calenderOlddates.get(selecteddays)) {
							setDaySelectionWithIndex(selIndex);
							setCurrentDate(selIndex);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(ChooseMealActivity.this);
							builder.setMessage(userModel.getString("meal_date_changes_reset")).setCancelable(false)
									.setNegativeButton(userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
												public void onClick(final DialogInterface dialog, final int id) {
													dialog.cancel();
												}
											}
									).setPositiveButton(userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
									// OK restores the original date into calenderdates first, so
									// the day just left keeps its old date.
									userModel.calenderdates.set(selecteddays, userModel.calenderOlddates.get(selecteddays));
									setDaySelectionWithIndex(selIndex);
									setCurrentDate(selIndex);
								}
							});
							builder.create().show();
						}
					} else if (mealType == Constant.MEALSTYPE.EDIT) {
						JSONObject jObj = (JSONObject) userModel.calenderdates.get(selecteddays);
						// In EDIT a moved day is an entry whose nDate differs from Date. OK strips
						// nDate and isSelected from the entry and marks the original Date saved
						// again before switching.
						if (jObj.has("Date") && jObj.has("nDate") && !jObj.getString("Date").equalsIgnoreCase(jObj.getString("nDate"))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ChooseMealActivity.this);
							builder.setMessage(userModel.getString("meal_date_changes_reset")).setCancelable(false)
									.setNegativeButton(userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {
											dialog.cancel();
										}
									}).setPositiveButton(userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
									try {
										JSONObject dateObj = (JSONObject) userModel.calenderdates.get(selecteddays);
										if (dateObj.has("nDate")) {
											dateObj.remove("nDate");
											if (dateObj.has("isSelected")) {
												dateObj.remove("isSelected");
											}
											userModel.calenderdates.set(selecteddays, dateObj);
										}
										userModel.mealselectioninfo.put(jObj.getString("Date"), true);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									setDaySelectionWithIndex(selIndex);
									setCurrentDate(selIndex);
								}
							});
							builder.create().show();
						} else {
							setDaySelectionWithIndex(selIndex);
							setCurrentDate(selIndex);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Add Days. Will display the Days one Day two Day three Day etc.
	private void addNumberOfDays() {
		// Inflates one circle per calenderdates entry into layoutDasy, labelled DAY with its
		// 1-based number, or with the Arabic label and the view mirrored by a 180 degree Y
		// rotation. CREATE and RESUME fill saved days and outline unsaved ones, with the first
		// circle drawn active. EDIT shades days up to dateSelectionFlag and draws later ones
		// active with a dot.
		try {
			if (mealType == Constant.MEALSTYPE.EDIT) {
				dateSelectionFlag = getCurrentDateFlag();
			}
			LinearLayout layout = findViewById(R.id.layoutDasy);
			int dayscounts = userModel.calenderdates.size();
			for (int i = 0; i < dayscounts; i++) {
				// Inflated without a parent, so layout parameters come from addView below.
				View dayView = LayoutInflater.from(this).inflate(R.layout.layout_days, null);
				CustomTextView textViewDays = dayView.findViewById(R.id.textViewDays);
				ImageView dotImageView = dayView.findViewById(R.id.imageViewIndicator);
				if (mealType == Constant.MEALSTYPE.CREATE || mealType == Constant.MEALSTYPE.RESUME) {
					if (userModel.selectedDate.contains(userModel.calenderdates.get(i))) {
						textViewDays.setBackgroundResource(R.drawable.new_active_circle_no_bg);
						textViewDays.setTextColor(getResources().getColor(android.R.color.white));
					} else {
						textViewDays.setBackgroundResource(R.drawable.new_border_circle_no_bg);
						textViewDays.setTextColor(getResources().getColor(R.color.app_colror));
						dotImageView.setVisibility(View.GONE);
					}
					// The first circle is drawn active in CREATE and RESUME because those modes
					// open on index 0.
					if (i == 0) {
						textViewDays.setBackgroundResource(R.drawable.new_active_circle_no_bg);
						textViewDays.setTextColor(getResources().getColor(android.R.color.white));
						dotImageView.setVisibility(View.VISIBLE);
					}
				} else if (mealType == Constant.MEALSTYPE.EDIT) {
					try {
						// EDIT indexes selectedDate with the circle index, so the two lists are
						// expected to line up; an exception here only skips the styling of that
						// circle.
						JSONObject obj = (JSONObject) userModel.selectedDate.get(i);
						if (userModel.mealselectioninfoold.get(obj.getString("Date"))) {
							textViewDays.setBackgroundResource(R.drawable.new_active_circle_no_bg);
							textViewDays.setTextColor(getResources().getColor(android.R.color.white));
						}
						// Example: with a flag of 1, circles 0 and 1 are shaded without a dot and
						// circles from 2 on are active with a dot.
						if (i <= dateSelectionFlag) {
							textViewDays.setBackgroundResource(R.drawable.new_active_circle_shaded_bg);
							textViewDays.setTextColor(getResources().getColor(android.R.color.white));
							dotImageView.setVisibility(View.GONE);
						} else {
							textViewDays.setBackgroundResource(R.drawable.new_active_circle_no_bg);
							textViewDays.setTextColor(getResources().getColor(android.R.color.white));
							dotImageView.setVisibility(View.VISIBLE);
						}
					} catch (Exception ignored) {

					}
				}
				// In EDIT only circles after dateSelectionFlag get a tag and the day listener, so
				// past days cannot be opened; in the other modes every circle does.
				if (mealType == Constant.MEALSTYPE.EDIT) {
					if (i > dateSelectionFlag) {
						dayView.setTag(String.valueOf(i));
						dayView.setOnClickListener(onDaySelect);
					}
				} else {
					dayView.setTag(String.valueOf(i));
					dayView.setOnClickListener(onDaySelect);
				}
				if (userModel.isEnglish) {
					textViewDays.setText("DAY\n" + (i + 1));
					dayView.setRotationY(0);
				} else {
					textViewDays.setText("يوم" + "\n" + (i + 1));
					dayView.setRotationY(180);
				}
				layout.addView(dayView);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Set_Day_Selection_With_Index
	private void setDaySelectionWithIndex(int index) {
		// Highlights the circle at index. It hides every dot, then in EDIT shades or activates the
		// chosen circle by comparing index with dateSelectionFlag; in the other modes it redraws
		// unsaved circles as outlined and fills the chosen one. It finishes by asking the circle's
		// parent to focus it and refreshing the day counter.
		try {
			LinearLayout layout = this.findViewById(R.id.layoutDasy);
			View childAt = layout.getChildAt(index);
			for (int i = 0; i < layout.getChildCount(); i++) {
				View day = layout.getChildAt(i);
				ImageView dotImageView = day.findViewById(R.id.imageViewIndicator);
				dotImageView.setVisibility(View.GONE);
			}
			CustomTextView textViewDayValue = childAt.findViewById(R.id.textViewDays);
			ImageView dotImageView = childAt.findViewById(R.id.imageViewIndicator);
			if (mealType == Constant.MEALSTYPE.EDIT) {
				if (index <= dateSelectionFlag) {
					textViewDayValue.setBackgroundResource(R.drawable.new_active_circle_shaded_bg);
					textViewDayValue.setTextColor(getResources().getColor(android.R.color.white));
					dotImageView.setVisibility(View.GONE);
				} else {
					textViewDayValue.setBackgroundResource(R.drawable.new_active_circle_no_bg);
					textViewDayValue.setTextColor(getResources().getColor(android.R.color.white));
					dotImageView.setVisibility(View.VISIBLE);
				}
			} else {
				for (int i = 0; i < layout.getChildCount(); i++) {
					View mChild = layout.getChildAt(i);
					// Circles past the end of calenderdates are skipped before the list is read.
					if ((i < userModel.calenderdates.size()) && (!userModel.selectedDate.contains(userModel.calenderdates.get(i)))) {
						CustomTextView mTextViewDayValue = mChild.findViewById(R.id.textViewDays);
						mTextViewDayValue.setBackgroundResource(R.drawable.new_border_circle_no_bg);
						mTextViewDayValue.setTextColor(getResources().getColor(R.color.app_colror));
					}
				}
				textViewDayValue.setBackgroundResource(R.drawable.new_active_circle_no_bg);
				textViewDayValue.setTextColor(getResources().getColor(android.R.color.white));
				dotImageView.setVisibility(View.VISIBLE);
			}
			textViewDayValue.getParent().requestChildFocus(textViewDayValue, textViewDayValue);
			updateTextCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks and posts the shown day's picks. With isMealNext true and a dayIndex other than -3
	 * the callback jumps to that day after the post; otherwise it moves one day on. Both known
	 * plans need a cached soup or salad pick, and CREATE also needs a cached main course; a failed
	 * check shows an alert and returns without a request.
	 */
	private void setMeal(boolean isMealNext, int dayIndex) {
		try {
			if (noOfApptiziersAllowed == 1 && noOfSidesAllowed == 2) {
				if (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSoup) && !PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSalad)) {
					Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), userModel.getString("one_dishes"));
					return;
				}
			} else if (noOfApptiziersAllowed == 2 && noOfSidesAllowed == 3) {
				if (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSoup) && !PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSalad)) {
					Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), userModel.getString("one_dishes"));
					return;
				}
			}
			if (mealType == Constant.MEALSTYPE.CREATE) {
				if (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedMealKey) || PelretiaAppDelegate.userModel.cacheMealsData.get(kSelectedMealKey) == null) {
					Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), userModel.getString("select_slide"));
					return;
				}
			}
			// mealID comes from the pager's current page rather than from the cached meal key.
			int cIndex = mPager.getCurrentItem();
			JSONObject mealObj = userModel.arrayMeals.get(cIndex);
			JSONObject newMeal = new JSONObject();
			// Service choice: change for EDIT, set for CREATE, reset for RESUME; CREATE switches
			// to the change service below when the day was saved before.
			String urlStr = "http://203.0.113.10/services/service.svc/changeMealNew";
			if (mealType == Constant.MEALSTYPE.CREATE || mealType == Constant.MEALSTYPE.RESUME) {
				urlStr = "http://203.0.113.10/services/service.svc/setMealNew";
			}
			// A blank note is sent as a single dot; addSlides and checkTextChanged strip dots, so
			// the dot does not show up in the field.
			if (mealNote.getText().toString() != null && mealNote.getText().toString().trim().length() > 0) {
				mealNoteString = mealNote.getText().toString().trim();
			} else {
				mealNoteString = ".";
			}
			if (mealType == Constant.MEALSTYPE.RESUME) {
				urlStr = "http://203.0.113.10/services/service.svc/resetMealNew";
				Log.e("coingRESUME", "here : " + urlStr);
			}
			// CREATE sends a change request when the day's original date is in selectedOldDate,
			// meaning an earlier save exists. Date carries the original date, and newDate is 0
			// when the current entry parses to the same day, otherwise the new date string.
			if (mealType == Constant.MEALSTYPE.CREATE) {
				String oldDate = (String) userModel.calenderOlddates.get(selecteddays);
				if (userModel.selectedOldDate.contains(oldDate)) {
					String newDate = (String) userModel.calenderdates.get(selecteddays);
					SimpleDateFormat oldDateFormat = new SimpleDateFormat();
					oldDateFormat.applyPattern("yyyy-MM-dd");
					if (oldDateFormat.parse(oldDate).compareTo(oldDateFormat.parse(newDate)) == 0) {
						newDate = "0";
					}
					// Every field is sent as a string; picks never made become 0 through
					// checkNullValue.
					newMeal.put("orderID", "" + userModel.orderId);
					newMeal.put("Date", "" + oldDate);
					newMeal.put("mealID", "" + mealObj.getString("ID"));
					newMeal.put("saladID", "" + checkNullValue(kSelectedSalad));
					newMeal.put("soupID", "" + checkNullValue(kSelectedSoup));
					newMeal.put("appitizerID", "" + checkNullValue(kSelectedAppetizer));
					newMeal.put("sweetID", "" + checkNullValue(kSelectedSweets));
					newMeal.put("newDate", "" + newDate);
					newMeal.put("Notes", "" + mealNoteString);
					urlStr = "http://203.0.113.10/services/service.svc/changeMealNew";
					Log.e("here comes", "value : " + urlStr);
					Log.e("here comes", "data : " + newMeal.toString());
				} else {
					newMeal.put("orderID", "" + userModel.orderId);
					newMeal.put("mealID", "" + mealObj.getString("ID"));
					newMeal.put("saladID", "" + checkNullValue(kSelectedSalad));
					newMeal.put("soupID", "" + checkNullValue(kSelectedSoup));
					newMeal.put("appitizerID", "" + checkNullValue(kSelectedAppetizer));
					newMeal.put("sweetID", "" + checkNullValue(kSelectedSweets));
					newMeal.put("Date", "" + userModel.calenderdates.get(selecteddays));
					newMeal.put("UserNotes", "" + mealNoteString);
					Log.e("here comes", "value : " + urlStr);
					Log.e("here comes", "data : " + newMeal.toString());
				}
			} else if (mealType == Constant.MEALSTYPE.RESUME) {
				// RESUME sends the stored order id under the name planID.
				newMeal.put("planID", "" + userModel.orderId);
				newMeal.put("mealID", "" + mealObj.getString("ID"));
				newMeal.put("saladID", "" + checkNullValue(kSelectedSalad));
				newMeal.put("soupID", "" + checkNullValue(kSelectedSoup));
				newMeal.put("appitizerID", "" + checkNullValue(kSelectedAppetizer));
				newMeal.put("sweetID", "" + checkNullValue(kSelectedSweets));
				newMeal.put("Date", "" + userModel.calenderdates.get(selecteddays));
				newMeal.put("Notes", "" + mealNoteString);
				Log.e("here comes", "value : " + urlStr);
				Log.e("here comes", "data : " + newMeal.toString());
			} else if (mealType == Constant.MEALSTYPE.EDIT) {
				// EDIT sends the entry's Date and its nDate, or 0 when the day was not moved.
				String oldNDate = "0";
				JSONObject tempObj = (JSONObject) userModel.selectedDate.get(selecteddays);
				if (tempObj.has("nDate")) {
					oldNDate = tempObj.getString("nDate");
				}
				newMeal.put("orderID", "" + userModel.orderId);
				newMeal.put("Date", "" + tempObj.getString("Date"));
				newMeal.put("mealID", "" + mealObj.getString("ID"));
				newMeal.put("saladID", "" + checkNullValue(kSelectedSalad));
				newMeal.put("soupID", "" + checkNullValue(kSelectedSoup));
				newMeal.put("appitizerID", "" + checkNullValue(kSelectedAppetizer));
				newMeal.put("sweetID", "" + checkNullValue(kSelectedSweets));
				newMeal.put("newDate", "" + oldNDate);
				newMeal.put("Notes", "" + mealNoteString);
				Log.e("here comes", "value : " + urlStr);
				Log.e("here comes", "data : " + newMeal.toString());
			}
			// Shown before the request and cancelled at the end of the callback.
			final ProgressDialog mProgressDialog = ProgressDialog.show(mContext, "", userModel.getString("please_wait"));
			// The JSON text is posted as a UTF-8 entity with a JSON content type; everything below
			// runs in the callback after the response arrives.
			new AQuery(mContext).ajax(urlStr, Collections.singletonMap(AQuery.POST_ENTITY, (Object) new StringEntity(newMeal.toString(), "UTF-8")), String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					super.callback(url, object, status);
					Log.e("here comes", "api response : " + object);
					// A null body means the request failed, and the status error text is used
					// instead.
					if (object != null) {
						try {
							JSONObject jObj = new JSONObject(object);
							// A Message field is shown to the user as an alert. Before that, in
							// EDIT, the day is marked saved and, if its menu was cached, the menu
							// and all pick keys are dropped and the screen moves to dayIndex or
							// the next day.
							if (jObj.has("Message")) {
								btnCheck.setSelected(false);
								if (mealType == Constant.MEALSTYPE.EDIT) {
									JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
									if (!userModel.mealselectioninfo.get(obj.getString("Date"))) {
										userModel.mealselectioninfo.put(obj.getString("Date"), true);
									}
									if (userModel.cacheMealsData.containsKey(userModel.calenderdates.get(selecteddays) + "_days")) {
										userModel.cacheMealsData.remove(userModel.calenderdates.get(selecteddays) + "_days");
										if (userModel.cacheMealsData.containsKey(kSelectedAppetizer)) {
											userModel.cacheMealsData.remove(kSelectedAppetizer);
										}
										if (userModel.cacheMealsData.containsKey(kSelectedMealKey)) {
											userModel.cacheMealsData.remove(kSelectedMealKey);
										}
										if (userModel.cacheMealsData.containsKey(kSelectedSalad)) {
											userModel.cacheMealsData.remove(kSelectedSalad);
										}
										if (userModel.cacheMealsData.containsKey(kSelectedSoup)) {
											userModel.cacheMealsData.remove(kSelectedSoup);
										}
										if (userModel.cacheMealsData.containsKey(kSelectedSweets)) {
											userModel.cacheMealsData.remove(kSelectedSweets);
										}
										// Moves only while not on the last day; on the last index
										// selecteddays stays put.
										if (selecteddays < userModel.calenderdates.size() - 1) {
											if (isMealNext && dayIndex != -3) {
												selecteddays = dayIndex;
											} else {
												selecteddays++;
											}
											setDaySelectionWithIndex(selecteddays);
											setCurrentDate(selecteddays);
										}
									}
								}
								Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), jObj.getString("Message"));
							} else if (jObj.has("result") && jObj.getBoolean("result")) {
								if (mealType != Constant.MEALSTYPE.EDIT && !userModel.selectedDate.contains(userModel.calenderdates.get(selecteddays))) {
									userModel.selectedDate.add(userModel.calenderdates.get(selecteddays));
									if (!userModel.selectedOldDate.contains(userModel.calenderdates.get(selecteddays))) {
										userModel.selectedOldDate.add(userModel.calenderdates.get(selecteddays));
									}
									// Keeping the note in the cached menu lets a later visit to
									// this day show it without a new request.
									if (userModel.cacheMealsData.containsKey(userModel.calenderdates.get(selecteddays) + "_days")) {
										String jStr = userModel.cacheMealsData.get(userModel.calenderdates.get(selecteddays) + "_days");
										JSONObject jObj1 = new JSONObject(jStr);
										jObj1.put("UserNotes", mealNoteString);
										userModel.cacheMealsData.put(userModel.calenderdates.get(selecteddays) + "_days", jObj1.toString());
									}
									userModel.saveCache();
									// Making the current entry the original clears any pending
									// date change, so later reference comparisons find them equal.
									userModel.calenderOlddates.set(selecteddays, userModel.calenderdates.get(selecteddays));
									// CREATE opens confirmation once every day is saved, unless a
									// day tap started the post; otherwise the screen moves to the
									// tapped or next day.
									if (mealType == Constant.MEALSTYPE.CREATE && userModel.calenderdates.size() == userModel.selectedDate.size() && !isMealNext) {
										Intent mInten = new Intent(ChooseMealActivity.this, ConfirmationActivity.class);
										startActivity(mInten);
									} else {
										if (selecteddays < userModel.calenderdates.size() - 1) {
											if (isMealNext && dayIndex != -3) {
												selecteddays = dayIndex;
											} else {
												selecteddays++;
											}
											setDaySelectionWithIndex(selecteddays);
											setCurrentDate(selecteddays);
										}
									}
								} else if (mealType == Constant.MEALSTYPE.EDIT) {
									try {
										JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
										if (!userModel.mealselectioninfo.get(obj.getString("Date"))) {
											userModel.mealselectioninfo.put(obj.getString("Date"), true);
										}
										if (selecteddays < userModel.selectedDate.size()) {
											if (userModel.cacheMealsData.containsKey(userModel.calenderdates.get(selecteddays) + "_days")) {
												userModel.cacheMealsData.remove(userModel.calenderdates.get(selecteddays) + "_days");
											}
											try {
												JSONObject jobj = (JSONObject) userModel.calenderdates.get(selecteddays);
												if (jobj.has("nDate")) {
													jobj.put("Date", jobj.get("nDate"));
													jobj.remove("nDate");
													if (jobj.has("isSelected")) {
														jobj.remove("isSelected");
													}
													userModel.calenderdates.set(selecteddays, jobj);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (selecteddays < userModel.calenderdates.size() - 1) {
												if (isMealNext && dayIndex != -3) {
													selecteddays = dayIndex;
												} else {
													selecteddays++;
												}
												setDaySelectionWithIndex(selecteddays);
												setCurrentDate(selecteddays);
											}
										}
									} catch (Exception ignored) {

									}
									Toast.makeText(mContext, userModel.getString("meal_changes_toast"), Toast.LENGTH_LONG).show();
								} else {
									updateTextCount();
									Toast.makeText(mContext, userModel.getString("meal_select_toast"), Toast.LENGTH_LONG).show();
									if (mealType == Constant.MEALSTYPE.CREATE && userModel.calenderdates.size() == userModel.selectedDate.size()) {
										Intent mInten = new Intent(ChooseMealActivity.this, ConfirmationActivity.class);
										startActivity(mInten);
									}
								}
								if (userModel.selectedDate.size() == userModel.calenderdates.size()) {
									CustomButton nextbutton = findViewById(R.id.nextPayment);
									nextbutton.setText(userModel.getString("done"));
								} else {
									CustomButton nextbutton = findViewById(R.id.nextPayment);
									nextbutton.setText(userModel.getString("meal_nextdate"));
								}
							} else {
								// Any other response clears the check button and changes nothing
								// else.
								btnCheck.setSelected(false);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (status.getError() != null) {
						try {
							JSONObject errorObj = new JSONObject(status.getError());
							if (mealType == Constant.MEALSTYPE.EDIT) {
								JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
								if (!userModel.mealselectioninfo.get(obj.getString("Date"))) {
									userModel.mealselectioninfo.put(obj.getString("Date"), true);
								}
								if (userModel.cacheMealsData.containsKey(userModel.calenderdates.get(selecteddays) + "_days")) {
									userModel.cacheMealsData.remove(userModel.calenderdates.get(selecteddays) + "_days");
									if (userModel.cacheMealsData.containsKey(kSelectedAppetizer)) {
										userModel.cacheMealsData.remove(kSelectedAppetizer);
									}
									if (userModel.cacheMealsData.containsKey(kSelectedMealKey)) {
										userModel.cacheMealsData.remove(kSelectedMealKey);
									}
									if (userModel.cacheMealsData.containsKey(kSelectedSalad)) {
										userModel.cacheMealsData.remove(kSelectedSalad);
									}
									if (userModel.cacheMealsData.containsKey(kSelectedSoup)) {
										userModel.cacheMealsData.remove(kSelectedSoup);
									}
									if (userModel.cacheMealsData.containsKey(kSelectedSweets)) {
										userModel.cacheMealsData.remove(kSelectedSweets);
									}
									if (selecteddays < userModel.calenderdates.size() - 1) {
										if (isMealNext && dayIndex != -3) {
											selecteddays = dayIndex;
										} else {
											if (selecteddays < userModel.cacheMealsData.size() - 1) {
												selecteddays++;
											}
										}
										setDaySelectionWithIndex(selecteddays);
										setCurrentDate(selecteddays);
									}
								}
							}
							Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), errorObj.getString("Message"));
						} catch (Exception ignored) {

						}
						btnCheck.setSelected(false);
					}
					// Cancelling the dialog also scrolls the page back to the top.
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
						scrollView1.scrollTo(0, 0);
					}
				}

			}.header("Content-Type", "application/json"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used in EDIT when no dates are known: fetches the user's upcoming meal dates, replaces the
	 * four date lists with the returned objects, marks each Date saved in both selection maps and
	 * stores PlanID as orderId. It then picks the start day exactly as onCreate does. The same
	 * JSONObject instance is added to all four lists.
	 */
	private void getUpComingMealDates() {
		try {
			final ProgressDialog mProgressDialog = ProgressDialog.show(mContext, "", userModel.getString("please_wait"));
			final String url = "http://203.0.113.10/services/service.svc/getMealDates/" + userModel.getValue("userID") + "," + 0;
			new AQuery(mContext).ajax(url, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					super.callback(url, object, status);
					if (object != null) {
						try {
							JSONObject jResponse = new JSONObject(object);
							if (jResponse.has("Message")) {
								Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), jResponse.getString("Message"));
							} else {
								// Clearing first makes the response replace any dates held from
								// before instead of adding to them.
								userModel.selectedDate.clear();
								userModel.selectedOldDate.clear();
								userModel.calenderdates.clear();
								userModel.calenderOlddates.clear();
								JSONObject mealDatesObj = jResponse.getJSONObject("getMealDatesResult");
								userModel.orderId = mealDatesObj.getString("PlanID");
								JSONArray mealDates = mealDatesObj.getJSONArray("mealDates");
								for (int i = 0; i < mealDates.length(); i++) {
									JSONObject dateJson = mealDates.getJSONObject(i);
									userModel.selectedDate.add(dateJson);
									userModel.selectedOldDate.add(dateJson);
									userModel.calenderdates.add(dateJson);
									userModel.calenderOlddates.add(dateJson);
									userModel.mealselectioninfo.put(dateJson.getString("Date"), true);
									userModel.mealselectioninfoold.put(dateJson.getString("Date"), true);
								}
								updateTextCount();
								// selecteddays is reset so the chosen start day is loaded as a
								// fresh day.
								selecteddays = -1;
								dateSelectionFlag = getCurrentDateFlag();
								if (dateSelectionFlag + 1 < PelretiaAppDelegate.userModel.calenderdates.size()) {
									setCurrentDate(dateSelectionFlag + 1);
								} else {
									setCurrentDate(dateSelectionFlag);
								}
							}
						} catch (Exception ignored) {

						}
					}
					if (mProgressDialog != null) {
						mProgressDialog.cancel();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the cached ID for a pick key, or the string 0 when nothing was picked; setMeal sends
	 * that value for each side dish.
	 */
	private String checkNullValue(String aText) {
		if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(aText)) {
			return PelretiaAppDelegate.userModel.cacheMealsData.get(aText);
		}
		return "0";
	}

	// This function is used to show the text which is shown between the slider.
	private void setInstuction() {
		// Chooses the localized instruction for the 1-and-2 or the 2-and-3 plan; any other pair,
		// including the 0 and 0 before a menu is parsed, sets empty text.
		String instuction = "";
		try {
			if (noOfApptiziersAllowed == 1 && noOfSidesAllowed == 2) {
				instuction = userModel.getString("regular_plan");
			} else if (noOfApptiziersAllowed == 2 && noOfSidesAllowed == 3) {
				instuction = userModel.getString("fullplan");
			}
			txtViewIntruction.setText(instuction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Loads the menu of the day at the given index, from the cache or from the server.
	private void setCurrentDate(int index) {
		// Loads the day at index: builds its cache keys, clears the menu lists and the pager,
		// shows the date, drops an incomplete set of cached picks, then fills the lists from the
		// cached menu or from the server. Both paths end in setInstuction, addMeals, addSlides and
		// setDaySelectionWithIndex; on the server path they run in the callback after the
		// response.
		try {
			String currentMealDate;
			String nDate = "0";
			if (mealType == Constant.MEALSTYPE.CREATE || mealType == Constant.MEALSTYPE.RESUME) {
				currentMealDate = (String) (userModel.calenderdates.get(index));
			} else {
				JSONObject obj = (JSONObject) userModel.calenderdates.get(index);
				currentMealDate = obj.getString("Date");
			}
			// Set before the lookups below so later code and callbacks read the new index.
			selecteddays = index;
			// A moved EDIT day is keyed and displayed by its new date: for an entry with Date A
			// and nDate B the keys become mealid_B, soup_B and so on. An nDate of 0 means not
			// moved.
			if (userModel.calenderdates.get(index) instanceof JSONObject) {
				if (((JSONObject) userModel.calenderdates.get(index)).has("nDate")) {
					nDate = ((JSONObject) userModel.calenderdates.get(index)).getString("nDate");
				}
				if (!nDate.equalsIgnoreCase("0")) {
					currentMealDate = nDate;
				}
			}
			kSelectedAppetizer = "appitizerid_" + currentMealDate;
			kSelectedMealKey = "mealid_" + currentMealDate;
			kSelectedSalad = "salad_" + currentMealDate;
			kSelectedSoup = "soup_" + currentMealDate;
			kSelectedSweets = "sweets_" + currentMealDate;
			// The lists are emptied and the adapter notified before refilling so the pager drops
			// the previous day's meals.
			userModel.arrayAllSlider.clear();
			userModel.arraAppetizers.clear();
			userModel.arraSalad.clear();
			userModel.arraSoup.clear();
			userModel.arraSweets.clear();
			userModel.arrayMeals.clear();
			adapter.notifyDataSetChanged();
			mPager.removeAllViews();
			btnCheck.setSelected(false);
			// A date that fails to parse leaves the previous header text.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if (!nDate.equalsIgnoreCase("0")) {
					Date dateValue = dateformat.parse(nDate);
					textViewCurentSelectedDate.setText(dateformatemeal.format(dateValue));
				} else {
					Date dateValue = dateformat.parse(currentMealDate);
					textViewCurentSelectedDate.setText(dateformatemeal.format(dateValue));
				}
			} catch (Exception ignored) {

			}
			// Drops a partial cache. For the 2-and-3 plan the day's menu and pick keys are removed
			// unless the menu, a main course and a salad or soup are all cached. The counts still
			// belong to the previously loaded day, and are both 0 before the first load, so
			// neither branch runs then.
			if (noOfApptiziersAllowed == 2 && noOfSidesAllowed == 3) {
				if (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days") || !PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedMealKey) || (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSalad) && !PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSoup))) {
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days")) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days");
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedMealKey)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedMealKey);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedAppetizer)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedAppetizer);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSalad)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedSalad);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSoup)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedSoup);
					}
				}
			} else if (noOfApptiziersAllowed == 1 && noOfSidesAllowed == 2) {
				// For the 1-and-2 plan the same removal happens unless the menu and main course
				// are cached together with a salad, or with both a soup and sweets; this branch
				// also clears the sweets key.
				if (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days") || !PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedMealKey) || (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSalad) && (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSoup) || !PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSweets)))) {
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days")) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days");
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedMealKey)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedMealKey);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedAppetizer)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedAppetizer);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSalad)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedSalad);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSoup)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedSoup);
					}
					if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSweets)) {
						PelretiaAppDelegate.userModel.cacheMealsData.remove(kSelectedSweets);
					}
				}
			}
			// Cache miss: the menu comes from the server. CREATE and RESUME request the menu of
			// the date for userModel.planId; EDIT requests the user's existing meal for an unmoved
			// day, or the menu of the new date for planBaseType.
			if (!PelretiaAppDelegate.userModel.cacheMealsData.containsKey(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays) + "_days")) {
				final ProgressDialog mProgressDialog = ProgressDialog.show(mContext, "", userModel.getString("please_wait"));
				AQuery mAQuery = new AQuery(mContext);
				String url;
				if (mealType == Constant.MEALSTYPE.CREATE || mealType == Constant.MEALSTYPE.RESUME) {
					url = "http://203.0.113.10/services/service.svc/getMenuOfDay_New/" + PelretiaAppDelegate.userModel.planId + "," + currentMealDate;
				} else {
					if (nDate.equalsIgnoreCase("0")) {
						url = "http://203.0.113.10/services/service.svc/getMeal/" + PelretiaAppDelegate.userModel.getValue("userID") + "," + currentMealDate;
					} else {
						url = "http://203.0.113.10/services/service.svc/getMenuOfDay_New/" + planBaseType + "," + currentMealDate;
					}
				}
				// Copied to a final local so the callback can read it.
				final String finalNDate = nDate;
				mAQuery.ajax(url, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object, AjaxStatus status) {
						super.callback(url, object, status);
						try {
							if (object != null) {
								Log.d("url is :", url);
								Log.d("Response is ", object);
								Utility.writeStringAsFile(object, "getMenuOfDay_New Response");
								JSONObject jResponse = new JSONObject(object);
								// A Message response is shown as an alert and nothing is added to
								// the lists, though the view rebuild below still runs for it.
								if (jResponse.has("Message")) {
									Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), jResponse.getString("Message"));
								} else {
									JSONObject mealTodayObj = null;
									// EDIT reads getMealResult when present and otherwise
									// getMenuOfDay_NewResult, matching the two requests it can
									// make.
									if (mealType == Constant.MEALSTYPE.EDIT) {
										if (jResponse.has("getMealResult")) {
											mealTodayObj = jResponse.getJSONObject("getMealResult");
										} else {
											mealTodayObj = jResponse.getJSONObject("getMenuOfDay_NewResult");
										}
									} else {
										mealTodayObj = jResponse.getJSONObject("getMenuOfDay_NewResult");
									}
									// The raw menu is cached before picks are applied to it, so a
									// later cache hit applies them again from the pick keys.
									userModel.cacheMealsData.put(userModel.calenderdates.get(selecteddays) + "_days", mealTodayObj.toString());
									// The plan counts arrive as strings; a value that is not a
									// number ends parsing through the catch below.
									noOfApptiziersAllowed = Integer.parseInt(mealTodayObj.getString("noOfApptiziersAllowed"));
									noOfSidesAllowed = Integer.parseInt(mealTodayObj.getString("noOfSidesAllowed"));
									// A menu without UserNotes resets the note to empty for this
									// day.
									if(mealTodayObj.has("UserNotes")) {
										mealNoteString = mealTodayObj.getString("UserNotes");
									}else {
										mealNoteString = "";
									}
									if (mealTodayObj.has("planType")) {
										 planBaseType = mealTodayObj.getString("planType");
									}

									// The first course seeds the meal name and check button. A
									// course whose ID equals the cached meal key is flagged
									// selected; otherwise a course the server flags selected
									// becomes the cached pick. IDs are compared as integers, so a
									// non-numeric ID throws and ends parsing.
									JSONArray meals = mealTodayObj.getJSONArray("MainCourses");
									for (int i = 0; i < meals.length(); i++) {
										JSONObject mObj = meals.getJSONObject(i);
										if (i == 0) {
											btnCheck.setSelected(mObj.getBoolean("isSelected"));
											if (userModel.isEnglish) {
												textViewMeal.setText(mObj.getString("Name"));
											} else {
												textViewMeal.setText(mObj.getString("Name_Ar"));
											}
										}
										if (userModel.cacheMealsData.containsKey(kSelectedMealKey) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedMealKey)) == Integer.parseInt(mObj.getString("ID"))) {
											if (i == 0) {
												btnCheck.setSelected(mObj.getBoolean("isSelected"));
											}
											mObj.put("isSelected", true);
										} else {
											if (mObj.getBoolean("isSelected")) {
												userModel.cacheMealsData.put(kSelectedMealKey, mObj.getString("ID"));
											}
										}
										// Moved EDIT days tag each course with the new date.
										if (mealType == Constant.MEALSTYPE.EDIT && !finalNDate.equalsIgnoreCase("0")) {
											mObj.put("nDate", finalNDate);
										}
										userModel.arrayMeals.add(mObj);
									}
									// Appetizers, salads, soups and sweets follow the same
									// pattern, first adding a title in the display language and
									// then matching against their pick key.
									JSONArray appitizers = mealTodayObj.getJSONArray("Appitizers");
									for (int j = 0; j < appitizers.length(); j++) {
										JSONObject aObj = appitizers.getJSONObject(j);
										if (userModel.isEnglish) {
											aObj.put("title", aObj.getString("Title_En"));
										} else {
											aObj.put("title", aObj.getString("Title_Ar"));
										}
										if (userModel.cacheMealsData.containsKey(kSelectedAppetizer) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedAppetizer)) == Integer.parseInt(aObj.getString("ID"))) {
											aObj.put("isSelected", true);
										} else {
											if (aObj.getBoolean("isSelected")) {
												userModel.cacheMealsData.put(kSelectedAppetizer, aObj.getString("ID"));
											}
										}
										userModel.arraAppetizers.add(aObj);
									}
									JSONArray salads = mealTodayObj.getJSONArray("Salads");
									for (int j = 0; j < salads.length(); j++) {
										JSONObject sObj = salads.getJSONObject(j);
										if (userModel.isEnglish) {
											sObj.put("title", sObj.getString("Title_En"));
										} else {
											sObj.put("title", sObj.getString("Title_Ar"));
										}
										if (userModel.cacheMealsData.containsKey(kSelectedSalad) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedSalad)) == Integer.parseInt(sObj.getString("ID"))) {
											sObj.put("isSelected", true);
										} else {
											if (sObj.getBoolean("isSelected")) {
												userModel.cacheMealsData.put(kSelectedSalad, sObj.getString("ID"));
											}
										}
										userModel.arraSalad.add(sObj);
									}
									JSONArray soups = mealTodayObj.getJSONArray("Soups");
									for (int j = 0; j < soups.length(); j++) {
										JSONObject sObj = soups.getJSONObject(j);
										if (userModel.isEnglish) {
											sObj.put("title", sObj.getString("Title_En"));
										} else {
											sObj.put("title", sObj.getString("Title_Ar"));
										}
										if (userModel.cacheMealsData.containsKey(kSelectedSoup) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedSoup)) == Integer.parseInt(sObj.getString("ID"))) {
											sObj.put("isSelected", true);
										} else {
											if (sObj.getBoolean("isSelected")) {
												userModel.cacheMealsData.put(kSelectedSoup, sObj.getString("ID"));
											}
										}
										userModel.arraSoup.add(sObj);
									}
									// Sweets are read only for the 1-and-2 plan.
									if (noOfApptiziersAllowed == 1 && noOfSidesAllowed == 2) {
										JSONArray sweets = mealTodayObj.getJSONArray("Sweets");
										for (int j = 0; j < sweets.length(); j++) {
											JSONObject sObj = sweets.getJSONObject(j);
											if (userModel.isEnglish) {
												sObj.put("title", sObj.getString("Title_En"));
											} else {
												sObj.put("title", sObj.getString("Title_Ar"));
											}
											if (userModel.cacheMealsData.containsKey(kSelectedSweets) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedSweets)) == Integer.parseInt(sObj.getString("ID"))) {
												sObj.put("isSelected", true);
											} else {
												if (sObj.getBoolean("isSelected")) {
													userModel.cacheMealsData.put(kSelectedSweets, sObj.getString("ID"));
												}
											}
											userModel.arraSweets.add(sObj);
										}
									}
									// Slide rows are made from soups, appetizers and sweets in
									// that order, skipping empty lists; salads stay in arraSalad.
									// This order is the row index that addSlides tags and
									// setSlides resolves back to a list.
									if (userModel.arraSoup.size() > 0) {
										userModel.arrayAllSlider.add(userModel.arraSoup);
									}
									if (userModel.arraAppetizers.size() > 0) {
										userModel.arrayAllSlider.add(userModel.arraAppetizers);
									}

									if (userModel.arraSweets.size() > 0) {
										userModel.arrayAllSlider.add(userModel.arraSweets);
									}
								}
								// These run for every non-null response, so the views show
								// whatever lists were filled.
								setInstuction();
								addMeals();
								addSlides();
								setDaySelectionWithIndex(selecteddays);
								if (userModel.selectedDate.size() == userModel.calenderdates.size()) {
									CustomButton nextbutton = findViewById(R.id.nextPayment);
									nextbutton.setText(userModel.getString("done"));
								} else {
									CustomButton nextbutton = findViewById(R.id.nextPayment);
									nextbutton.setText(userModel.getString("meal_nextdate"));
								}
							} else if (status.getError() != null && status.getError().contains("Code")) {
								JSONObject errorObj = new JSONObject(status.getError());
								if (errorObj.has("Message")) {
									Utils.ShowAlertWithMessage(mContext, userModel.getString("Ghadan"), errorObj.getString("Message"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed whether parsing succeeded or not.
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				});
			} else {
				try {
					// Cache hit: the same parsing as the server callback, applied to the stored
					// string. A failure part way keeps the lists filled so far and still builds
					// the rows.
					JSONObject jMenuOFDayObj = new JSONObject((userModel.cacheMealsData.get(userModel.calenderdates.get(selecteddays) + "_days")));
					if (jMenuOFDayObj.has("UserNotes")) {
						mealNoteString = jMenuOFDayObj.getString("UserNotes");
					} else {
						mealNoteString = "";
					}
					noOfApptiziersAllowed = Integer.parseInt(jMenuOFDayObj.getString("noOfApptiziersAllowed"));
					noOfSidesAllowed = Integer.parseInt(jMenuOFDayObj.getString("noOfSidesAllowed"));
					JSONArray meals = jMenuOFDayObj.getJSONArray("MainCourses");
					for (int i = 0; i < meals.length(); i++) {
						JSONObject mObj = meals.getJSONObject(i);
						if (i == 0) {
							btnCheck.setSelected(mObj.getBoolean("isSelected"));
							if (userModel.isEnglish) {
								textViewMeal.setText(mObj.getString("Name"));
							} else {
								textViewMeal.setText(mObj.getString("Name_Ar"));
							}
						}
						if (userModel.cacheMealsData.containsKey(kSelectedMealKey) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedMealKey)) == Integer.parseInt(mObj.getString("ID"))) {
							if (i == 0) {
								btnCheck.setSelected(mObj.getBoolean("isSelected"));
							}
							mObj.put("isSelected", true);
						} else {
							if (mObj.getBoolean("isSelected")) {
								userModel.cacheMealsData.put(kSelectedMealKey, mObj.getString("ID"));
							}
						}
						userModel.arrayMeals.add(mObj);
					}
					JSONArray appitizers = jMenuOFDayObj.getJSONArray("Appitizers");
					for (int j = 0; j < appitizers.length(); j++) {
						JSONObject aObj = appitizers.getJSONObject(j);
						if (userModel.isEnglish) {
							aObj.put("title", aObj.getString("Title_En"));
						} else {
							aObj.put("title", aObj.getString("Title_Ar"));
						}
						if (userModel.cacheMealsData.containsKey(kSelectedAppetizer) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedAppetizer)) == Integer.parseInt(aObj.getString("ID"))) {
							aObj.put("isSelected", true);
						} else {
							if (aObj.getBoolean("isSelected")) {
								userModel.cacheMealsData.put(kSelectedAppetizer, aObj.getString("ID"));
							}
						}
						userModel.arraAppetizers.add(aObj);
					}
					JSONArray salads = jMenuOFDayObj.getJSONArray("Salads");
					for (int j = 0; j < salads.length(); j++) {
						JSONObject sObj = salads.getJSONObject(j);
						if (userModel.isEnglish) {
							sObj.put("title", sObj.getString("Title_En"));
						} else {
							sObj.put("title", sObj.getString("Title_Ar"));
						}
						if (userModel.cacheMealsData.containsKey(kSelectedSalad) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedSalad)) == Integer.parseInt(sObj.getString("ID"))) {
							sObj.put("isSelected", true);
						} else {
							if (sObj.getBoolean("isSelected")) {
								userModel.cacheMealsData.put(kSelectedSalad, sObj.getString("ID"));
							}
						}
						userModel.arraSalad.add(sObj);
					}
					JSONArray soups = jMenuOFDayObj.getJSONArray("Soups");
					for (int j = 0; j < soups.length(); j++) {
						JSONObject sObj = soups.getJSONObject(j);
						if (userModel.isEnglish) {
							sObj.put("title", sObj.getString("Title_En"));
						} else {
							sObj.put("title", sObj.getString("Title_Ar"));
						}
						if (userModel.cacheMealsData.containsKey(kSelectedSoup) && Integer.parseInt(userModel.cacheMealsData.get(kSelectedSoup)) == Integer.parseInt(sObj.getString("ID"))) {
							sObj.put("isSelected", true);
						} else {
							if (sObj.getBoolean("isSelected")) {
								userModel.cacheMealsData.put(kSelectedSoup, sObj.getString("ID"));
							}
						}
						userModel.arraSoup.add(sObj);
					}
					if (noOfApptiziersAllowed == 1 && noOfSidesAllowed == 2) {
						JSONArray sweets = jMenuOFDayObj.getJSONArray("Sweets");
						for (int j = 0; j < sweets.length(); j++) {
							JSONObject sObj = sweets.getJSONObject(j);
							if (userModel.isEnglish) {
								sObj.put("title", sObj.getString("Title_En"));
							} else {
								sObj.put("title", sObj.getString("Title_Ar"));
							}
							if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey(kSelectedSweets) && Integer.parseInt(PelretiaAppDelegate.userModel.cacheMealsData.get(kSelectedSweets)) == Integer.parseInt(sObj.getString("ID"))) {
								sObj.put("isSelected", true);
							} else {
								if (sObj.getBoolean("isSelected")) {
									PelretiaAppDelegate.userModel.cacheMealsData.put(kSelectedSweets, sObj.getString("ID"));
								}
							}
							userModel.arraSweets.add(sObj);
						}
					}
				} catch (Exception ignored) {

				}
				if (userModel.arraSoup.size() > 0) {
					userModel.arrayAllSlider.add(userModel.arraSoup);
				}
				if (userModel.arraAppetizers.size() > 0) {
					userModel.arrayAllSlider.add(userModel.arraAppetizers);
				}

				if (userModel.arraSweets.size() > 0) {
					userModel.arrayAllSlider.add(userModel.arraSweets);
				}
				if (userModel.selectedDate.size() == userModel.calenderdates.size()) {
					CustomButton nextbutton = findViewById(R.id.nextPayment);
					nextbutton.setText(userModel.getString("done"));
				} else {
					CustomButton nextbutton = findViewById(R.id.nextPayment);
					nextbutton.setText(userModel.getString("meal_nextdate"));
				}
				setInstuction();
				addMeals();
				addSlides();
				setDaySelectionWithIndex(selecteddays);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the pager after arrayMeals is refilled. The listener updates the check button and
	 * meal name from the current page while the user scrolls; each call adds one more listener of
	 * this kind to the pager.
	 */
	private void addMeals() {
		try {
			adapter.notifyDataSetChanged();
			// The pager goes back to the first page only when it has child views.
			if (mPager.getChildCount() > 0) {
				mPager.setCurrentItem(0);
			}
			mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageScrollStateChanged(int arg0) {
				}

				public void onPageScrolled(int pos, float arg1, int arg2) {
					int cIndex = mPager.getCurrentItem();
					try {
						JSONObject obj = userModel.arrayMeals.get(cIndex);
						btnCheck.setSelected(obj.getBoolean("isSelected"));
						// The English name is set first and then replaced by the name in the
						// display language.
						textViewMeal.setText(obj.getString("Name"));
						if (PelretiaAppDelegate.userModel.isEnglish) {
							textViewMeal.setText(obj.getString("Name"));
						} else {
							textViewMeal.setText(obj.getString("Name_Ar"));
						}
					} catch (Exception e) {
					}
				}

				public void onPageSelected(int arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Add Slides. That Will Set the Slider Value. and will add the Soups and Appitizers to the List.
	private void addSlides() {
		// Rebuilds one row per arrayAllSlider list under layout_slides. Every row fills radio0 to
		// radio3 from items 0 to 3, so a list with fewer than four items throws and stops the
		// remaining rows. radio4 shows item 4 only when the list has exactly five items; with more
		// than six, radio5 to radio8 show items 4 to 7, with radio8 hidden at exactly seven.
		try {
			LinearLayout parentView = findViewById(R.id.layout_slides);
			parentView.removeAllViews();
			System.out.println("@@@ userModel.arrayAllSlider --->" + new Gson().toJson(userModel.arrayAllSlider));
			System.out.println("@@@userModel.arrayAllSlider.size()---->" + userModel.arrayAllSlider.size());
			for (int j = 0; j < userModel.arrayAllSlider.size(); j++) {
				System.out.println("@@@i---->" + j);
				System.out.println("@@@j---->" + j);
				System.out.println("AP:----->>>>>>>" + userModel.arrayAllSlider.get(j).get(0).getString("title"));
				ArrayList<JSONObject> slideArray = userModel.arrayAllSlider.get(j);

				Log.e("here", "plan i " + userModel.arrayAllSlider.get(j).get(j).toString());
				View slidesLayout;

				if (userModel.isEnglish) {
					slidesLayout = LayoutInflater.from(this).inflate(R.layout.layout_slides, null);

				} else {
					slidesLayout = LayoutInflater.from(this).inflate(R.layout.layout_slides_ar, null);
				}
				// Rows are joined by a plus sign, and the last row hides its separator.
				RelativeLayout mRelativeLayout = slidesLayout.findViewById(R.id.seperator);
				TextView textViewjoint = slidesLayout.findViewById(R.id.textViewjoint);
				if (j == 0) {
					if (userModel.isEnglish) {
						textViewjoint.setText("+");
					} else {
						textViewjoint.setText("+");
					}
				} else if (j == 1) {
					if (userModel.isEnglish) {
						textViewjoint.setText("+");
					} else {
						textViewjoint.setText("+");
					}
				} else if (j == 2) {
					if (userModel.isEnglish) {
						textViewjoint.setText("+");
					} else {
						textViewjoint.setText("+");
					}
				}
				if (j == userModel.arrayAllSlider.size() - 1) {
					mRelativeLayout.setVisibility(View.INVISIBLE);
				}
				CustomTextView textiewTitle = (CustomTextView) slidesLayout.findViewById(R.id.textiewTitle);
				ImageView imageViewSlide = (ImageView) slidesLayout.findViewById(R.id.imageViewSlide);
				final LinearLayout layoutRadio1Layout = (LinearLayout) slidesLayout.findViewById(R.id.ll_radio1);
				final LinearLayout layoutRadio2Layout = (LinearLayout) slidesLayout.findViewById(R.id.ll_radio2);
				final ProgressBar sliderprogrssBar = (ProgressBar) slidesLayout.findViewById(R.id.progressBarSides);
				textiewTitle.setText(slideArray.get(0).getString("title"));
				// Each radio button is tagged with its row index, which onCheckedChangeListener
				// reads to find the changed list.
				slidesLayout.setTag(String.valueOf(j));
				RadioButton mRadioButton0 = (RadioButton) slidesLayout.findViewById(R.id.radio0);
				mRadioButton0.setTag(String.valueOf(j));
				RadioButton mRadioButton1 = (RadioButton) slidesLayout.findViewById(R.id.radio1);
				mRadioButton1.setTag(String.valueOf(j));
				RadioButton mRadioButton2 = (RadioButton) slidesLayout.findViewById(R.id.radio2);
				mRadioButton2.setTag(String.valueOf(j));
				RadioButton mRadioButton3 = (RadioButton) slidesLayout.findViewById(R.id.radio3);
				mRadioButton3.setTag(String.valueOf(j));
				RadioButton mRadioButton4 = (RadioButton) slidesLayout.findViewById(R.id.radio4);
				mRadioButton4.setTag(String.valueOf(j));
				RadioButton mRadioButton5 = (RadioButton) slidesLayout.findViewById(R.id.radio5);
				mRadioButton5.setTag(String.valueOf(j));
				RadioButton mRadioButton6 = (RadioButton) slidesLayout.findViewById(R.id.radio6);
				mRadioButton6.setTag(String.valueOf(j));
				RadioButton mRadioButton7 = (RadioButton) slidesLayout.findViewById(R.id.radio7);
				mRadioButton7.setTag(String.valueOf(j));
				RadioButton mRadioButton8 = (RadioButton) slidesLayout.findViewById(R.id.radio8);
				mRadioButton8.setTag(String.valueOf(j));
				if (slideArray.size() == 5) {
					mRadioButton4.setVisibility(View.VISIBLE);
					mRadioButton4.setText(userModel.isEnglish ? slideArray.get(4).getString("Name") : slideArray.get(4).getString("Name_Ar"));
					mRadioButton4.setChecked(slideArray.get(4).getBoolean("isSelected"));
				} else {
					mRadioButton4.setVisibility(View.GONE);
				}
				// Listeners are detached before setChecked so restoring saved flags does not fire
				// the change handler, which would mark the day unsaved; they are attached again
				// after the image starts loading.
				mRadioButton0.setOnCheckedChangeListener(null);
				mRadioButton1.setOnCheckedChangeListener(null);
				mRadioButton2.setOnCheckedChangeListener(null);
				mRadioButton3.setOnCheckedChangeListener(null);
				mRadioButton4.setOnCheckedChangeListener(null);
				mRadioButton5.setOnCheckedChangeListener(null);
				mRadioButton6.setOnCheckedChangeListener(null);
				mRadioButton7.setOnCheckedChangeListener(null);
				mRadioButton8.setOnCheckedChangeListener(null);
				mRadioButton0.setText(userModel.isEnglish ? slideArray.get(0).getString("Name") : slideArray.get(0).getString("Name_Ar"));
				mRadioButton0.setChecked(slideArray.get(0).getBoolean("isSelected"));
				mRadioButton1.setText(userModel.isEnglish ? slideArray.get(1).getString("Name") : slideArray.get(1).getString("Name_Ar"));
				mRadioButton1.setChecked(slideArray.get(1).getBoolean("isSelected"));
				mRadioButton2.setText(userModel.isEnglish ? slideArray.get(2).getString("Name") : slideArray.get(2).getString("Name_Ar"));
				mRadioButton2.setChecked(slideArray.get(2).getBoolean("isSelected"));
				mRadioButton3.setText(userModel.isEnglish ? slideArray.get(3).getString("Name") : slideArray.get(3).getString("Name_Ar"));
				mRadioButton3.setChecked(slideArray.get(3).getBoolean("isSelected"));
				String sliderImageUrl = "";
				if (slideArray.size() > 6) {
					layoutRadio1Layout.setVisibility(View.VISIBLE);
					layoutRadio2Layout.setVisibility(View.VISIBLE);
					mRadioButton5.setText(userModel.isEnglish ? slideArray.get(4).getString("Name") : slideArray.get(4).getString("Name_Ar"));
					mRadioButton5.setChecked(slideArray.get(4).getBoolean("isSelected"));
					mRadioButton6.setText(userModel.isEnglish ? slideArray.get(5).getString("Name") : slideArray.get(5).getString("Name_Ar"));
					mRadioButton6.setChecked(slideArray.get(5).getBoolean("isSelected"));
					mRadioButton7.setText(userModel.isEnglish ? slideArray.get(6).getString("Name") : slideArray.get(6).getString("Name_Ar"));
					mRadioButton7.setChecked(slideArray.get(6).getBoolean("isSelected"));
					if (slideArray.size() > 7) {
						mRadioButton8.setText(userModel.isEnglish ? slideArray.get(7).getString("Name") : slideArray.get(7).getString("Name_Ar"));
						mRadioButton8.setChecked(slideArray.get(7).getBoolean("isSelected"));
					} else {
						mRadioButton8.setVisibility(View.GONE);
					}
				} else {
					layoutRadio1Layout.setVisibility(View.GONE);
					layoutRadio2Layout.setVisibility(View.GONE);
				}
				// Below API 17 every button gets a left padding of 40 pixels.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					mRadioButton0.setPadding(40, 0, 0, 0);
					mRadioButton1.setPadding(40, 0, 0, 0);
					mRadioButton2.setPadding(40, 0, 0, 0);
					mRadioButton3.setPadding(40, 0, 0, 0);
					mRadioButton4.setPadding(40, 0, 0, 0);
					mRadioButton5.setPadding(40, 0, 0, 0);
					mRadioButton6.setPadding(40, 0, 0, 0);
					mRadioButton7.setPadding(40, 0, 0, 0);
					mRadioButton8.setPadding(40, 0, 0, 0);
				}
				// The row image is the first checked item, with radio4 checked last, falling back
				// to item 0. Image paths are appended to the service base and backslashes become
				// slashes.
				if (mRadioButton0.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton1.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(1).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton2.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(2).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton3.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(3).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println("error clicl" + e.toString());
					}
				} else if (mRadioButton5.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(4).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton6.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(5).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton7.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(6).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton8.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(7).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (mRadioButton4.isChecked()) {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(4).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The spinner hides when Picasso finishes, whether the image loaded or not.
				sliderprogrssBar.setVisibility(View.VISIBLE);
				// Picasso loads with the app-wide context held in userModel and shows a
				// placeholder meanwhile.
				Picasso.with(userModel.appDelegateContexts).load(sliderImageUrl).placeholder(R.drawable.preloader_img).into(imageViewSlide, new com.squareup.picasso.Callback() {

					@Override
					public void onSuccess() {
						sliderprogrssBar.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						sliderprogrssBar.setVisibility(View.GONE);
					}

				});
				mRadioButton0.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton1.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton2.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton3.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton4.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton5.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton6.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton7.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton8.setOnCheckedChangeListener(onCheckedChangeListener);
				parentView.addView(slidesLayout);
				// Notes made only of dots and spaces show as empty, matching the dot setMeal sends
				// for a blank note.
				if (mealNoteString.trim().replace(".", "").length() > 0) {
					mealNote.setText(mealNoteString);
				} else {
					mealNote.setText("");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Checks only the chosen radio button of a slide and loads the image of that item.
	private void setMealSelection(int index, int radioId) {
		// Exclusivity inside a row is kept here: with listeners off it unchecks all nine buttons
		// and checks the one for radioId, then attaches the listeners again. radio4 and radio5
		// both load the image of item 4.
		try {
			LinearLayout parentView = findViewById(R.id.layout_slides);
			// The row view is found by child index, which matches its index in arrayAllSlider
			// because addSlides adds the rows in order.
			View view = parentView.getChildAt(index);
			RadioButton mRadioButton0 = (RadioButton) view.findViewById(R.id.radio0);
			mRadioButton0.setOnCheckedChangeListener(null);
			RadioButton mRadioButton1 = (RadioButton) view.findViewById(R.id.radio1);
			mRadioButton1.setOnCheckedChangeListener(null);
			RadioButton mRadioButton2 = (RadioButton) view.findViewById(R.id.radio2);
			mRadioButton2.setOnCheckedChangeListener(null);
			RadioButton mRadioButton3 = (RadioButton) view.findViewById(R.id.radio3);
			mRadioButton3.setOnCheckedChangeListener(null);
			RadioButton mRadioButton4 = (RadioButton) view.findViewById(R.id.radio4);
			mRadioButton4.setOnCheckedChangeListener(null);
			RadioButton mRadioButton5 = (RadioButton) view.findViewById(R.id.radio5);
			mRadioButton5.setOnCheckedChangeListener(null);
			RadioButton mRadioButton6 = (RadioButton) view.findViewById(R.id.radio6);
			mRadioButton6.setOnCheckedChangeListener(null);
			RadioButton mRadioButton7 = (RadioButton) view.findViewById(R.id.radio7);
			mRadioButton7.setOnCheckedChangeListener(null);
			RadioButton mRadioButton8 = (RadioButton) view.findViewById(R.id.radio8);
			mRadioButton8.setOnCheckedChangeListener(null);
			mRadioButton0.setChecked(false);
			mRadioButton1.setChecked(false);
			mRadioButton2.setChecked(false);
			mRadioButton3.setChecked(false);
			mRadioButton4.setChecked(false);
			mRadioButton5.setChecked(false);
			mRadioButton6.setChecked(false);
			mRadioButton7.setChecked(false);
			mRadioButton8.setChecked(false);
			ArrayList<JSONObject> slideArray = userModel.arrayAllSlider.get(index);
			String sliderImageUrl = "";
			ImageView imageViewSlide = (ImageView) view.findViewById(R.id.imageViewSlide);
			switch (radioId) {
				case R.id.radio0:
					mRadioButton0.setChecked(true);
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case R.id.radio1:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(1).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("radio1" + sliderImageUrl);
					mRadioButton1.setChecked(true);
					break;
				case R.id.radio2:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(2).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
						System.out.println("radio2 " + sliderImageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					mRadioButton2.setChecked(true);
					break;
				case R.id.radio3:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(3).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					System.out.println("radio3 " + sliderImageUrl);
					mRadioButton3.setChecked(true);
					break;
				case R.id.radio4:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(4).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
						System.out.println("radio4 " + sliderImageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRadioButton4.setChecked(true);
					break;
				case R.id.radio5:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(4).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
						System.out.println("radio5 " + sliderImageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRadioButton5.setChecked(true);
					break;
				case R.id.radio6:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(5).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
						System.out.println("radio6 " + sliderImageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRadioButton6.setChecked(true);
					break;
				case R.id.radio7:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(6).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
						System.out.println("radio7 " + sliderImageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRadioButton7.setChecked(true);
					break;
				case R.id.radio8:
					try {
						sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(7).getString("Image");
						sliderImageUrl = sliderImageUrl.replace("\\", "/");
						System.out.println("radio8 " + sliderImageUrl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mRadioButton8.setChecked(true);
					break;
			}
			// Loaded without a callback, so the row's spinner is left as it was.
			Picasso.with(userModel.appDelegateContexts).load(sliderImageUrl).placeholder(R.drawable.preloader_img).into(imageViewSlide);
			mRadioButton0.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton1.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton2.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton3.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton4.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton5.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton6.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton7.setOnCheckedChangeListener(onCheckedChangeListener);
			mRadioButton8.setOnCheckedChangeListener(onCheckedChangeListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a pick in the first slide row (index 0), clears the salad pick for either known plan:
	 * the salad key leaves the cache and every salad loses its flag. All rows are then redrawn
	 * through refreshSlides.
	 */
	private void setSelectionSlides(int selectedIndex) {
		try {
			if (noOfApptiziersAllowed == 2 && noOfSidesAllowed == 3) {
				if (selectedIndex == 0) {
					if (userModel.cacheMealsData.containsKey(kSelectedSalad)) {
						userModel.cacheMealsData.remove(kSelectedSalad);
					}
					ArrayList<JSONObject> slideArray = userModel.arraSalad;
					for (int i = 0; i < slideArray.size(); i++) {
						JSONObject obj = slideArray.get(i);
						if (obj.getBoolean("isSelected")) {
							obj.put("isSelected", false);
						}
						slideArray.set(i, obj);
					}
				}
			}

			if (noOfApptiziersAllowed == 1 && noOfSidesAllowed == 2) {
				if (selectedIndex == 0) {
					if (userModel.cacheMealsData.containsKey(kSelectedSalad)) {
						userModel.cacheMealsData.remove(kSelectedSalad);
					}
					ArrayList<JSONObject> slideArray = userModel.arraSalad;
					for (int i = 0; i < slideArray.size(); i++) {
						JSONObject obj = slideArray.get(i);
						if (obj.getBoolean("isSelected")) {
							obj.put("isSelected", false);
						}
						slideArray.set(i, obj);
					}
				}
			}
			refreshSlides();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the existing rows from their lists' flags without inflating new views: title, button
	 * texts and checks with listeners off, then the image of the checked item. Views and lists are
	 * paired by index.
	 */
	private void refreshSlides() {
		try {
			LinearLayout parentView = (LinearLayout) findViewById(R.id.layout_slides);

			Log.e("comig", "is : a: " + parentView.getChildCount());
			for (int i = 0; i < parentView.getChildCount(); i++) {

				ArrayList<JSONObject> slideArray = userModel.arrayAllSlider.get(i);
				View mview = parentView.getChildAt(i);

				CustomTextView textiewTitle = (CustomTextView) mview.findViewById(R.id.textiewTitle);
				ImageView imageViewSlide = (ImageView) mview.findViewById(R.id.imageViewSlide);
				final ProgressBar sliderprogrssBar = (ProgressBar) mview.findViewById(R.id.progressBarSides);
				Log.e("here", "coming : " + slideArray.get(0).getString("title"));
				if (userModel.isEnglish) {
					textiewTitle.setText(slideArray.get(0).getString("title"));
				} else {
					textiewTitle.setText(slideArray.get(0).getString("title"));
				}

				mview.setTag(String.valueOf(i));
				RadioButton mRadioButton0 = (RadioButton) mview.findViewById(R.id.radio0);
				LinearLayout layoutRadio1Layout = (LinearLayout) mview.findViewById(R.id.ll_radio1);
				LinearLayout layoutRadio2Layout = (LinearLayout) mview.findViewById(R.id.ll_radio2);
				mRadioButton0.setTag(String.valueOf(i));
				RadioButton mRadioButton1 = (RadioButton) mview.findViewById(R.id.radio1);
				mRadioButton1.setTag(String.valueOf(i));
				RadioButton mRadioButton2 = (RadioButton) mview.findViewById(R.id.radio2);
				mRadioButton2.setTag(String.valueOf(i));
				RadioButton mRadioButton3 = (RadioButton) mview.findViewById(R.id.radio3);
				mRadioButton3.setTag(String.valueOf(i));
				RadioButton mRadioButton4 = (RadioButton) mview.findViewById(R.id.radio4);
				mRadioButton4.setTag(String.valueOf(i));
				RadioButton mRadioButton5 = (RadioButton) mview.findViewById(R.id.radio5);
				mRadioButton5.setTag(String.valueOf(i));
				RadioButton mRadioButton6 = (RadioButton) mview.findViewById(R.id.radio6);
				mRadioButton6.setTag(String.valueOf(i));
				RadioButton mRadioButton7 = (RadioButton) mview.findViewById(R.id.radio7);
				mRadioButton7.setTag(String.valueOf(i));
				RadioButton mRadioButton8 = (RadioButton) mview.findViewById(R.id.radio8);
				mRadioButton8.setTag(String.valueOf(i));

				mRadioButton0.setOnCheckedChangeListener(null);
				mRadioButton1.setOnCheckedChangeListener(null);
				mRadioButton2.setOnCheckedChangeListener(null);
				mRadioButton3.setOnCheckedChangeListener(null);
				mRadioButton4.setOnCheckedChangeListener(null);
				mRadioButton5.setOnCheckedChangeListener(null);
				mRadioButton6.setOnCheckedChangeListener(null);
				mRadioButton7.setOnCheckedChangeListener(null);
				mRadioButton8.setOnCheckedChangeListener(null);

				mRadioButton0.setText(userModel.isEnglish ? slideArray.get(0).getString("Name") : slideArray.get(0).getString("Name_Ar"));
				mRadioButton0.setChecked(slideArray.get(0).getBoolean("isSelected"));
				mRadioButton1.setText(userModel.isEnglish ? slideArray.get(1).getString("Name") : slideArray.get(1).getString("Name_Ar"));
				mRadioButton1.setChecked(slideArray.get(1).getBoolean("isSelected"));
				mRadioButton2.setText(userModel.isEnglish ? slideArray.get(2).getString("Name") : slideArray.get(2).getString("Name_Ar"));
				mRadioButton2.setChecked(slideArray.get(2).getBoolean("isSelected"));
				mRadioButton3.setText(userModel.isEnglish ? slideArray.get(3).getString("Name") : slideArray.get(3).getString("Name_Ar"));
				mRadioButton3.setChecked(slideArray.get(3).getBoolean("isSelected"));

				if (slideArray.size() > 6) {
					layoutRadio1Layout.setVisibility(View.VISIBLE);
					layoutRadio2Layout.setVisibility(View.VISIBLE);
					mRadioButton5.setText(userModel.isEnglish ? slideArray.get(4).getString("Name") : slideArray.get(4).getString("Name_Ar"));
					mRadioButton5.setChecked(slideArray.get(4).getBoolean("isSelected"));
					mRadioButton6.setText(userModel.isEnglish ? slideArray.get(5).getString("Name") : slideArray.get(5).getString("Name_Ar"));
					mRadioButton6.setChecked(slideArray.get(5).getBoolean("isSelected"));
					mRadioButton7.setText(userModel.isEnglish ? slideArray.get(6).getString("Name") : slideArray.get(6).getString("Name_Ar"));
					mRadioButton7.setChecked(slideArray.get(6).getBoolean("isSelected"));
					if (slideArray.size() > 7) {
						mRadioButton8.setText(userModel.isEnglish ? slideArray.get(7).getString("Name") : slideArray.get(7).getString("Name_Ar"));
						mRadioButton8.setChecked(slideArray.get(7).getBoolean("isSelected"));
					} else {
						mRadioButton8.setVisibility(View.GONE);
					}
				} else {
					layoutRadio1Layout.setVisibility(View.GONE);
					layoutRadio2Layout.setVisibility(View.GONE);
				}

				String sliderImageUrl = "";
				// radio4 is refreshed only in the third row and only when it has exactly five
				// items.
				if (i == 2 && slideArray.size() == 5) {
					mRadioButton4.setText(userModel.isEnglish ? slideArray.get(4).getString("Name") : slideArray.get(4).getString("Name_Ar"));
					mRadioButton4.setChecked(slideArray.get(4).getBoolean("isSelected"));

					if (mRadioButton0.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio1 is " + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton1.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(1).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio2 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton2.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(2).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio3 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton3.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(3).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio4 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton5.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(4).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio4 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton6.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(5).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio4 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton7.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(6).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio4 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton8.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(7).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio4 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio def 0 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					System.out.println("AP:--->>" + slideArray.toString());
					if (mRadioButton0.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio1 is " + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton1.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(1).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio2 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton2.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(2).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio3 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (mRadioButton3.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(3).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio4 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton5.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(4).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio6 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton6.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(5).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio7 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton7.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(6).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio8 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (mRadioButton8.isChecked()) {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(7).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio9 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						try {
							sliderImageUrl = "http://203.0.113.10/services/" + slideArray.get(0).getString("Image");
							sliderImageUrl = sliderImageUrl.replace("\\", "/");
							System.out.println("radio def 0 is" + sliderImageUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				sliderprogrssBar.setVisibility(View.VISIBLE);
				Picasso.with(userModel.appDelegateContexts).load(sliderImageUrl).placeholder(R.drawable.preloader_img).into(imageViewSlide, new com.squareup.picasso.Callback() {

					@Override
					public void onSuccess() {
						sliderprogrssBar.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
						sliderprogrssBar.setVisibility(View.GONE);
					}

				});
				mRadioButton0.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton1.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton2.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton3.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton4.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton5.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton6.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton7.setOnCheckedChangeListener(onCheckedChangeListener);
				mRadioButton8.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a radio pick in the data. The cache key is found by comparing the row's list by
	 * identity with the four category lists, the button id maps to an item index, that item alone
	 * is flagged and its ID cached. Example: radio6 in the soup row flags item 5 and stores its ID
	 * under the soup key. An unmatched id leaves index 0.
	 */
	private void setSlides(int index, int id) {
		try {
			Log.e("setslide", "is index : " + index + " ids : " + id);
			int checkedIndex = 0;
			String currentSlideKey = "";
			ArrayList<JSONObject> shownList = userModel.arrayAllSlider.get(index);
			if (shownList == userModel.arraSoup) {
				currentSlideKey = kSelectedSoup;
			} else if (shownList == userModel.arraAppetizers) {
				currentSlideKey = kSelectedAppetizer;
			} else if (shownList == userModel.arraSweets) {
				currentSlideKey = kSelectedSweets;
			} else if (shownList == userModel.arraSalad) {
				currentSlideKey = kSelectedSalad;
			}
			if (id == R.id.radio1) {
				checkedIndex = 1;
			}
			if (id == R.id.radio2) {
				checkedIndex = 2;
			}
			if (id == R.id.radio3) {
				checkedIndex = 3;
			}
			if (id == R.id.radio5) {
				checkedIndex = 4;
			}
			if (id == R.id.radio6) {
				checkedIndex = 5;
			}

			if (id == R.id.radio7) {
				checkedIndex = 6;
			}
			if (id == R.id.radio8) {
				checkedIndex = 7;
			}
			try {
				// radio4 and radio5 both stand for item 4, since only one of them is shown for a
				// given list size.
				if (id == R.id.radio4) {
					checkedIndex = 4;
				}
				ArrayList<JSONObject> slideArray = userModel.arrayAllSlider.get(index);
				for (int i = 0; i < slideArray.size(); i++) {
					JSONObject obj = slideArray.get(i);
					if (i == checkedIndex) {
						obj.put("isSelected", true);
						userModel.cacheMealsData.put(currentSlideKey, obj.getString("ID"));
					} else {
						obj.put("isSelected", false);
					}
					slideArray.set(i, obj);
				}
				// The list was changed in place; setting it back keeps the same reference in
				// arrayAllSlider.
				userModel.arrayAllSlider.set(index, slideArray);
			} catch (Exception ignored) {

			}
			setSelectionSlides(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// OnCheckedChange Property : Used to Set Current Slider value On Value Change
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		// Any radio change first marks the shown day unsaved, removing its date from selectedDate
		// in CREATE or setting its mealselectioninfo entry to false otherwise. It then applies the
		// pick to the views with setMealSelection and to the data with setSlides, using the row
		// index from the button's tag.
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				if (mealType == Constant.MEALSTYPE.CREATE) {
					try {
						if (PelretiaAppDelegate.userModel.selectedDate.contains(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays))) {
							PelretiaAppDelegate.userModel.selectedDate.remove(PelretiaAppDelegate.userModel.selectedDate.indexOf(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
						userModel.mealselectioninfo.put(obj.getString("Date"), false);
					} catch (Exception e) {
					}
				}
				int currentPos = Integer.parseInt((String) buttonView.getTag());
				int id = buttonView.getId();
				setMealSelection(currentPos, id);
				setSlides(currentPos, id);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("error clock" + e.toString());
			}
		}
	};

	/**
	 * Handles the calendar screen's result. For request 1, if the day's entry is no longer the
	 * same object as its original, the original date leaves selectedDate, both dates' cached menus
	 * are dropped and the day reloads under its new date. For request 2 the day reloads in every
	 * case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				if (requestCode == 1) {
					if (userModel.calenderdates.get(selecteddays) != userModel.calenderOlddates.get(selecteddays)) {
						if (userModel.selectedDate.contains(userModel.calenderOlddates.get(selecteddays))) {
							userModel.selectedDate.remove(userModel.selectedDate.indexOf(userModel.calenderOlddates.get(selecteddays)));
						}
						if (userModel.cacheMealsData.containsKey(userModel.calenderdates.get(selecteddays) + "_days")) {
							userModel.cacheMealsData.remove(userModel.calenderdates.get(selecteddays) + "_days");
						}
						if (userModel.cacheMealsData.containsKey(userModel.calenderOlddates.get(selecteddays) + "_days")) {
							userModel.cacheMealsData.remove(userModel.calenderOlddates.get(selecteddays) + "_days");
						}
						setCurrentDate(selecteddays);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (requestCode == 2) {
				try {
					JSONObject obj = (JSONObject) userModel.calenderdates.get(selecteddays);
					// An entry with Date, nDate and isSelected has been moved; its Date is marked
					// unsaved and its cached menu dropped so the reload fetches the new date's
					// menu.
					if (obj.has("Date") && obj.has("nDate") && obj.has("isSelected")) {
						if (userModel.mealselectioninfo.get(obj.getString("Date"))) {
							userModel.mealselectioninfo.put(obj.getString("Date"), false);
						}
						if (userModel.cacheMealsData.containsKey(obj.getString("Date") + "_days")) {
							userModel.cacheMealsData.remove(obj.getString("Date") + "_days");
						}
					}
					setCurrentDate(selecteddays);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * In CREATE shows the number of the day being chosen: the saved count plus one, or the saved
	 * count once every day is saved. Example: 2 of 5 saved shows 3. The Days2 label replaces Days
	 * once at least one day is saved. The other modes hide the counter.
	 */
	public void updateTextCount() {
		CustomTextView textOrderCompleted = findViewById(R.id.txtViewMealSelectTitle2);
		textOrderCompleted.setText(userModel.getString("Days"));
		if (mealType == Constant.MEALSTYPE.CREATE) {
			findViewById(R.id.MealsCountLayoutLinear).setVisibility(View.VISIBLE);
			int selectedDateCount = userModel.selectedDate.size();
			int totalCount = userModel.calenderdates.size();
			if (selectedDateCount == totalCount) {
				txtCount.setText("" + selectedDateCount);
				textOrderCompleted = findViewById(R.id.txtViewMealSelectTitle2);
				textOrderCompleted.setText(userModel.getString("Days2"));
			} else {
				txtCount.setText("" + (selectedDateCount + 1));
				if (selectedDateCount > 0) {
					textOrderCompleted = findViewById(R.id.txtViewMealSelectTitle2);
					textOrderCompleted.setText(userModel.getString("Days2"));
				}
			}
		} else {
			findViewById(R.id.MealsCountLayoutLinear).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the index of the last entry dated today or earlier, comparing yyyy-MM-dd values. It
	 * returns -1 when today is before the first entry or the list is empty, and size minus one
	 * when the first entry cannot be read or parsed. Example: entries for yesterday, today and
	 * tomorrow give 1.
	 */
	private int getCurrentDateFlag() {
		int todayCount = userModel.calenderdates.size() - 1;
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = dateFormat.format(cal.getTime());
			int calSize = userModel.calenderdates.size();
			if (calSize > 0) {
				String dateInfo = "0";
				if (((JSONObject) userModel.calenderdates.get(0)).has("Date")) {
					dateInfo = ((JSONObject) userModel.calenderdates.get(0)).getString("Date");
				}
				Date currentDateValue = dateFormat.parse(currentDate);
				Date JsonDateValue = dateFormat.parse(dateInfo);
				if (currentDateValue.before(JsonDateValue)) {
					return -1;
				} else {
					for (int i = 0; i < userModel.calenderdates.size(); i++) {
						if (userModel.calenderdates.get(i) instanceof JSONObject) {
							String jsonDateInfo = "0";
							if (((JSONObject) userModel.calenderdates.get(i)).has("Date")) {
								jsonDateInfo = ((JSONObject) userModel.calenderdates.get(i)).getString("Date");
							}
							// Each date equal to or before today overwrites todayCount, so after
							// the loop it holds the last such index.
							if (currentDate.trim().equalsIgnoreCase(jsonDateInfo.trim()) || currentDateValue.after(dateFormat.parse(jsonDateInfo))) {
								todayCount = i;
							}
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return todayCount;
	}

	/**
	 * Marks the shown day unsaved when the note field differs from mealNoteString, ignoring dots,
	 * surrounding spaces and case: EDIT sets mealselectioninfo to false and CREATE removes the
	 * date from selectedDate. Callers run it just before asking whether a day is saved.
	 */
	private void checkTextChanged() {
		try {
			if (!mealNote.getText().toString().trim().replace(".", "").equalsIgnoreCase(mealNoteString.trim().replace(".", ""))) {
				if (mealType == Constant.MEALSTYPE.EDIT) {
					JSONObject obj = (JSONObject) userModel.selectedDate.get(selecteddays);
					userModel.mealselectioninfo.put(obj.getString("Date"), false);
				} else if (mealType == Constant.MEALSTYPE.CREATE) {
					try {
						if (PelretiaAppDelegate.userModel.selectedDate.contains(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays))) {
							PelretiaAppDelegate.userModel.selectedDate.remove(PelretiaAppDelegate.userModel.selectedDate.indexOf(PelretiaAppDelegate.userModel.calenderdates.get(selecteddays)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CREATE returns to ChosePlanActivity with mealtype CREATE and uses finishAffinity to close
	 * this activity together with those below it in the task, first asking to revert a changed
	 * date. EDIT asks before closing when a moved date is pending; OK closes without posting.
	 * Otherwise the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		try {
			if (mealType == Constant.MEALSTYPE.CREATE) {
				if (userModel.calenderdates.get(selecteddays) == userModel.calenderOlddates.get(selecteddays)) {
					Intent mInten = new Intent(ChooseMealActivity.this, ChosePlanActivity.class);
					mInten.putExtra("mealtype", Constant.MEALSTYPE.CREATE);
					startActivity(mInten);
					finishAffinity();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ChooseMealActivity.this);
					builder.setMessage(userModel.getString("meal_date_changes_reset")).setCancelable(false)
							.setNegativeButton(userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
										public void onClick(final DialogInterface dialog, final int id) {
											dialog.cancel();
										}
									}
							).setPositiveButton(userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
							userModel.calenderdates.set(selecteddays, userModel.calenderOlddates.get(selecteddays));
							Intent mInten = new Intent(ChooseMealActivity.this, ChosePlanActivity.class);
							mInten.putExtra("mealtype", Constant.MEALSTYPE.CREATE);
							startActivity(mInten);
							finishAffinity();
						}
					});
					builder.create().show();
				}
			} else if (mealType == Constant.MEALSTYPE.EDIT) {
				JSONObject jObj = (JSONObject) userModel.calenderdates.get(selecteddays);
				if (jObj.has("Date") && jObj.has("nDate") && !jObj.getString("Date").equalsIgnoreCase(jObj.getString("nDate"))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ChooseMealActivity.this);
					builder.setMessage(userModel.getString("meal_date_changes_reset")).setPositiveButton(userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.cancel();
									finish();
								}
							}
					).setNegativeButton(userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else {
					super.onBackPressed();
				}

			} else {
				super.onBackPressed();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls to the top, resets the counter titles and, if onPause reverted a date change,
	 * reloads the shown day. When that day is index 0 and an sdate key exists, it is overwritten
	 * with the first calendar entry.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			scrollView1.scrollTo(0, 0);
			CustomTextView textOrderCompleted = findViewById(R.id.txtViewMealSelectTitle2);
			textOrderCompleted.setText(userModel.getString("Days"));
			textOrderCompleted = findViewById(R.id.txtViewMealSelectTitle1);
			textOrderCompleted.setText(userModel.getString("meal_select"));
			if (isDataResteOnpause) {
				isDataResteOnpause = false;
				setDaySelectionWithIndex(selecteddays);
				setCurrentDate(selecteddays);
				if (selecteddays == 0) {
					if (userModel.calenderdates.size() > 0) {
						if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey("sdate")) {
							userModel.cacheMealsData.put("sdate", (String) userModel.calenderdates.get(0));
						}
					}
				}
			}
			// Network detection is registered here and unregistered in onPause, so it is active
			// only while the screen is in front.
			PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reverts an uncommitted date change on the shown day so the shared lists hold the original
	 * date while the screen is paused, and flags onResume to reload that day.
	 */
	@Override
	protected void onPause() {
		try {
			if (userModel.calenderdates.get(selecteddays) != userModel.calenderOlddates.get(selecteddays)) {
				isDataResteOnpause = true;
				userModel.calenderdates.set(selecteddays, userModel.calenderOlddates.get(selecteddays));
			}
			PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super.onPause runs last, after the revert and the unregister.
		super.onPause();
	}

}
