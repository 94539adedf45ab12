/*
 * Lets the user choose a delivery time slot, a plan, a number of days and persons, and a start
 * date, shows the price the server quotes, and registers the plan with the server before opening
 * the calendar screen. On every resume it restores earlier choices from the shared user model's
 * cacheMealsData map, or falls back to defaults, then runs a chain of requests: addTimingPlan
 * builds the time chips and calls setnumberofDays, which builds the day and person selectors and
 * calls addBasePlan, which loads plans and calls getPrice. Each selection handler updates the
 * fields planId, timeId, numberOfDays or numberOfPersons and asks for a new quote. When an order
 * already exists and isChangedPlan is false, changing the date, plan or days first asks for
 * confirmation and then sets isChangedPlan. The Next button sends that flag to the server and uses
 * it to clear cached calendar data.
 */
package com.dalsaren.pelretia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentActivity, but the date picker is still created through the Activity's managed
 * showDialog/onCreateDialog pair, keyed by DATE_DIALOG_ID.
 */
public class ChosePlanActivity extends FragmentActivity{

	private Context mContext;
	private CustomTextView txtViewStartDate;
	/**
	 * Raw price string from the latest getPrice response. The Next handler writes it into
	 * cacheMealsData under "_price".
	 */
	String payment;
	/**
	 * Chosen start date, with month kept 1-based (January is 1). onCreateDialog subtracts one
	 * because DatePickerDialog expects 0-based months.
	 */
	private int year, month, day;
	/**
	 * Current selections, sent both to getPrice and to setPlan. onResume seeds them from the
	 * cache, or with 1 person and 7 days.
	 */
	int numberOfPersons, numberOfDays;
	/**
	 * Upper bound for the person chips. It starts at 6 and is overwritten by the NoOfPersons value
	 * of each delivery time entry that has one, so the last such entry wins.
	 */
	private int noOfPersons = 6;
	/**
	 * timeId and strTime come from the highlighted delivery slot, planId and strPlanName from the
	 * highlighted plan. orderId comes from the setPlan response or from the restored cache.
	 */
	private String timeId,strTime, planId, orderId,strPlanName;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * isChangedPlan is true when there is no existing order to protect, or when the user has
	 * confirmed a change. isRamadan is set from the IsRamazan value of the last delivery time
	 * entry.
	 */
	private boolean isChangedPlan,isRamadan=false;
	/**
	 * Server entries kept in response order. The tag stored on each chip is its index into these
	 * lists.
	 */
	private ArrayList<JSONObject> arrayTime,arrayPlan;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen by the language flag, so both layouts must contain every view id
		// looked up below.
		if (PelretiaAppDelegate.userModel.isEnglish) {
			setContentView(R.layout.registration_layout);
		}
		else {
			setContentView(R.layout.registration_layout_ar);
		}
		this.mContext = this;
		this.txtViewStartDate = (CustomTextView) findViewById(R.id.edtStartDate);
		arrayTime = new ArrayList<JSONObject>();
		arrayPlan = new ArrayList<JSONObject>();
		// The default start date is three days from today. Calendar.add rolls month and year over,
		// so three days added near the end of a year land in January of the next year.
		final Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_YEAR, 3);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        
        ((ImageButton) findViewById(R.id.nav_btnlogout)).setVisibility(View.VISIBLE);
        ((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("choose_plan"));
        ((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
        ((ImageButton) findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
        ((ImageButton) findViewById(R.id.nav_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
        ((Button) findViewById(R.id.buttonLoadMoreFirst)).setTag("0");
        ((Button) findViewById(R.id.buttonLoadMoreFirst)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 exists only when at least one plan was loaded. The second button checks
				// for more than one plan for the same reason.
				if(arrayPlan.size()>0)
				{
					showMoreDetails(arrayPlan.get(Integer.parseInt((String)v.getTag())));
				}
			}
		});
        ((Button) findViewById(R.id.buttonLoadMoreSecond)).setTag("1");
        ((Button) findViewById(R.id.buttonLoadMoreSecond)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(arrayPlan.size()>1)
				{
					Log.e("load more", "is : "+arrayPlan.get(Integer.parseInt((String)v.getTag())));
					showMoreDetails(arrayPlan.get(Integer.parseInt((String)v.getTag())));
				}
			}
		});
        ((ImageButton) findViewById(R.id.nav_btnlogout)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout confirmation. setCancelable(false) makes the user press one of the two
				// buttons.
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ChosePlanActivity.this);
				builder.setMessage(PelretiaAppDelegate.userModel.getString("logout_alert_meelplan"))
						.setCancelable(false)
						.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();

										// After the model's logout, LoginActivity is started with
										// CLEAR_TOP and this screen is finished, so back does not
										// return here.
										PelretiaAppDelegate.userModel.logout();
										Intent i = new Intent(ChosePlanActivity.this, LoginActivity.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
										ChosePlanActivity.this.finish();

									}
								})
						.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				androidx.appcompat.app.AlertDialog alert = builder.create();
				alert.show();
			}
		});
        
        findViewById(R.id.chooseMealNext).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A date counts as chosen only when the field no longer holds the placeholder text
				// set in onResume and is not blank.
				if(txtViewStartDate.getText().toString().contains(PelretiaAppDelegate.userModel.getString("starting_date")) || txtViewStartDate.getText().toString().trim().length()<=0)
				{
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("start_date"));
				}else {
					// Path arguments are comma-separated in a fixed order: userID, planId,
					// persons, days, area_id and timeId. An order id and the changed flag are
					// appended next.
					String strURL = "http://203.0.113.10/services/service.svc/setPlan/"+PelretiaAppDelegate.userModel.getValue("userID")+","+planId+","+numberOfPersons+","+numberOfDays+","+PelretiaAppDelegate.userModel.getValue("area_id")+","+timeId;
					// the stored order id takes precedence over the one held by this screen
					if (orderId == null && Utils.getUserPrefernce(mContext, "orderId") == null) {
						// When neither this screen nor the stored preferences hold an order id, 0
						// is sent in its place.
						strURL = strURL + "," + 0;
					} else if (Utils.getUserPrefernce(mContext, "orderId") != null) {
						strURL = strURL + "," + Utils.getUserPrefernce(mContext, "orderId");
					} else {
						strURL = strURL + "," + orderId;
					}

					// The changed flag is sent as 1 or 0.
					strURL = strURL +","+ (isChangedPlan ? 1 : 0);
					
					// The progress dialog is shown before the request and cancelled at the end of
					// the callback, whatever the outcome.
					final ProgressDialog progress = ProgressDialog.show(mContext, "", PelretiaAppDelegate.userModel.getString("please_wait"));
					AQuery aquery = new AQuery(mContext);
					aquery.ajax(strURL, String.class, new AjaxCallback<String>()
							{
								@Override
								public void callback(String url, String obj, AjaxStatus status) {
									super.callback(url, obj, status);
									// A null body means the request failed. Then only the progress
									// dialog is cancelled and the user stays on this screen.
									if (obj != null) {
										try {
											JSONObject jobject = new JSONObject(obj);
											// A "Message" key is shown to the user as the server's
											// answer, and no navigation happens.
											if (jobject.has("Message")) {
												Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jobject.getString("Message"));
											} else {
												jobject = jobject.getJSONObject("setPlanResult");
												// The new orderID is also saved to preferences, so
												// later setPlan calls send it through the branch
												// above.
												orderId = jobject.getString("orderID");

												Utils.setUserPrefernce(mContext,"orderId",orderId);
												Utils.setUserPrefernce(mContext,"planId",planId);

												Intent intent = new Intent(mContext, CalendarView.class);
												intent.putExtra("orderId", orderId);
												intent.putExtra("planId", planId);
												intent.putExtra("month", month);
												intent.putExtra("year", year);
												intent.putExtra("numOfDays", numberOfDays);
												intent.putExtra("cal", Constant.CALREQUEST.CREATE);
												// The meal type is passed through unchanged from the
												// intent that opened this screen.
												Constant.MEALSTYPE meal = (Constant.MEALSTYPE) (getIntent().getSerializableExtra("mealtype"));

												// After a confirmed change, the collections that
												// belong to the previous order are cleared before
												// the new plan data are stored.
												if (isChangedPlan) {
													PelretiaAppDelegate.userModel.calenderdates.clear();
													PelretiaAppDelegate.userModel.calenderOlddates.clear();
													PelretiaAppDelegate.userModel.cacheMealsData.clear();
													PelretiaAppDelegate.userModel.selectedDate.clear();
													PelretiaAppDelegate.userModel.selectedOldDate.clear();
												}
												PelretiaAppDelegate.userModel.planId = planId;
												PelretiaAppDelegate.userModel.orderId = orderId;
												PelretiaAppDelegate.userModel.numberOfDays = numberOfDays;
												intent.putExtra("mealtype", meal);
												// These cache keys are the ones onResume reads back
												// to restore the selections. saveCache is called
												// after all of them are written.
												PelretiaAppDelegate.userModel.cacheMealsData.put("_price", payment);
												PelretiaAppDelegate.userModel.cacheMealsData.put("plan_name", strPlanName);
												PelretiaAppDelegate.userModel.cacheMealsData.put("plan_id", planId);
												PelretiaAppDelegate.userModel.cacheMealsData.put("order_id", orderId);
												PelretiaAppDelegate.userModel.cacheMealsData.put("numberOfPerson", numberOfPersons + "");
												PelretiaAppDelegate.userModel.cacheMealsData.put("numOfDays", numberOfDays + "");
												PelretiaAppDelegate.userModel.cacheMealsData.put("_time", strTime);
												PelretiaAppDelegate.userModel.cacheMealsData.put("_timeid", timeId);
												PelretiaAppDelegate.userModel.cacheMealsData.put("sdate",txtViewStartDate.getText().toString());
												PelretiaAppDelegate.userModel.cacheMealsData.put("discount", jobject.getString("dicountPerc"));
												PelretiaAppDelegate.userModel.saveCache();
												intent.putExtra("sdate",txtViewStartDate.getText().toString());

												startActivity(intent);
											}
										} catch (Exception e) {
											Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
										}
									}
									if (progress != null)
										progress.cancel();
								}
							});
				}
			}
		});
		findViewById(R.id.edtStartDate).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
	}
	/**
	 * Zero-pads values to two digits for yyyy-MM-dd text: 7 becomes "07" and 12 stays "12".
	 */
	private String getValue(int value) {
		if(value <10){
			return "0"+value;
		}else {
			return ""+value;
		}
	}
	/**
	 * Returns null for any id other than DATE_DIALOG_ID. The picker opens on the stored date, with
	 * month converted back to 0-based, so month 1 becomes 0.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, myDateSetListener, year, month - 1, day);
		}
		return null;
	}

	DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int selectedYear, int selectedMonth, int selectedDay) {
			// Picker months are 0-based, so the third month arrives as 2 and is written as "03".
			String dateString = selectedYear+ "-" + (getValue(selectedMonth + 1)) + "-" + getValue(selectedDay);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date currentDate = new Date();
			Date selectedDate = null;
			
			try {
				selectedDate = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// the start date has to be at least 48 hours ahead
			long diffInHours = (selectedDate.getTime() - currentDate.getTime()) / (60 * 60 * 1000);
			// The parsed date is local midnight, so the hours are counted up to the start of the
			// chosen day. At 10:00, a day two days ahead gives 38 and is rejected, and a day three
			// days ahead gives 62 and is accepted.
			if(diffInHours <48){
				Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("date_after_hrs"), Toast.LENGTH_LONG).show();
			}else {
				// With an existing order, a new date may need confirmation. Without one, the date
				// is applied directly in the else branch.
				if(orderId!=null){
					String currentPlanDate = txtViewStartDate.getText().toString();
					try
					{
						Date objCurrentPlanDate = null,objSelectedDate=null;
						try {
							objSelectedDate = sdf.parse(dateString);
							// While the field still shows the placeholder, this parse fails and
							// objCurrentPlanDate stays null. That case is treated as having no
							// earlier date.
							objCurrentPlanDate = sdf.parse(currentPlanDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The date is applied without asking when there is no earlier date, when
						// the same date is picked again, or when a change was already confirmed.
						// Any other date opens the confirmation dialog.
						if (objCurrentPlanDate == null || objCurrentPlanDate.compareTo(objSelectedDate) == 0 || isChangedPlan) {
							isChangedPlan = true;
							year = selectedYear;
							month = selectedMonth + 1;
							day = selectedDay;
							txtViewStartDate.setText(year + "-" + getValue(month) + "-" + getValue(day));
						}
						else {
							// OK marks the plan as changed and applies the date. Cancel keeps the
							// earlier date and leaves isChangedPlan as it was.
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle(PelretiaAppDelegate.userModel.getString("Ghadan"));
							builder.setMessage(PelretiaAppDelegate.userModel.getString("plan_date_selection_cancel"));
							builder.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											isChangedPlan = true;
											year = selectedYear;
											month = selectedMonth + 1;
											day = selectedDay;
											txtViewStartDate.setText(year + "-" + getValue(month) + "-" + getValue(day));
										}
									});
							builder.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// With no order there is nothing to protect, so the date is applied and
					// isChangedPlan is left untouched.
					year = selectedYear;
					month = selectedMonth + 1;
					day = selectedDay;
					txtViewStartDate.setText(year + "-" + getValue(month) + "-" + getValue(day));
				}
			}
		}
	};
	/**
	 * One shared listener for every person chip. The clicked view itself carries the number.
	 */
	private View.OnClickListener onPersonCliclistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setPersonSelection(v);
		}
	};
	/**
	 * One shared listener for the day containers. setDaySelection reads the number from the
	 * container's first child.
	 */
	private OnClickListener mDayClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setDaySelection(v);
		}

		
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered here and unregistered in onPause, so detection is active only while this
		// screen is in the foreground.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
		// The placeholder is what the Next handler checks for. It is replaced below when a cached
		// start date exists.
		txtViewStartDate.setText(PelretiaAppDelegate.userModel.getString("starting_date"));
		
		((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("choose_plan"));
        ((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
        
		((CustomTextView)findViewById(R.id.chosePlanTitle)).setText(PelretiaAppDelegate.userModel.getString("as_simple"));
		((CustomTextView)findViewById(R.id.chosePlanTitle)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());

		((CustomTextView)findViewById(R.id.choosePlan)).setText(PelretiaAppDelegate.userModel.getString("choos_your_plan"));
		((CustomTextView)findViewById(R.id.choosePlan)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());

		((CustomTextView)findViewById(R.id.txtNumOfDays)).setText(PelretiaAppDelegate.userModel.getString("numb_day"));
		((CustomTextView)findViewById(R.id.txtNumOfDays)).setTypeface(PelretiaAppDelegate.userModel.getCondFont());

		((CustomTextView)findViewById(R.id.txtDeliveryTime)).setText(PelretiaAppDelegate.userModel.getString("delivery_tim"));
		((CustomTextView)findViewById(R.id.txtDeliveryTime)).setTypeface(PelretiaAppDelegate.userModel.getCondFont());

		((CustomTextView)findViewById(R.id.txtNumOfPeople)).setText(PelretiaAppDelegate.userModel.getString("number_person"));
		((CustomTextView)findViewById(R.id.txtNumOfPeople)).setTypeface(PelretiaAppDelegate.userModel.getCondFont());

		((Button)findViewById(R.id.buttonLoadMoreFirst)).setText(PelretiaAppDelegate.userModel.getString("more_info"));
		((Button)findViewById(R.id.buttonLoadMoreFirst)).setTypeface(PelretiaAppDelegate.userModel.getCondFont());

		((Button)findViewById(R.id.buttonLoadMoreSecond)).setText(PelretiaAppDelegate.userModel.getString("more_info"));
		((Button)findViewById(R.id.buttonLoadMoreSecond)).setTypeface(PelretiaAppDelegate.userModel.getCondFont());

		((CustomButton)findViewById(R.id.chooseMealNext)).setText(PelretiaAppDelegate.userModel.getString("next"));
		((CustomButton)findViewById(R.id.chooseMealNext)).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());

		System.out.println("@@@--->"+PelretiaAppDelegate.userModel.cacheMealsData.containsKey("numberOfPerson"));
		
		// The presence of "numberOfPerson" is taken to mean that the other keys, written together
		// by the Next handler, are present too. In this branch isChangedPlan keeps its current
		// value, which is false on a fresh instance.
		if (PelretiaAppDelegate.userModel.cacheMealsData.containsKey("numberOfPerson")) {
			numberOfPersons = Integer.parseInt(PelretiaAppDelegate.userModel.cacheMealsData.get("numberOfPerson"));
			numberOfDays = Integer.parseInt(PelretiaAppDelegate.userModel.cacheMealsData.get("numOfDays"));
			timeId = (PelretiaAppDelegate.userModel.cacheMealsData.get("_timeid"));
			txtViewStartDate.setText(PelretiaAppDelegate.userModel.cacheMealsData.get("sdate"));
			planId = (PelretiaAppDelegate.userModel.cacheMealsData.get("plan_id"));
			orderId = (PelretiaAppDelegate.userModel.cacheMealsData.get("order_id"));
			strPlanName = (PelretiaAppDelegate.userModel.cacheMealsData.get("plan_name"));
			System.out.println("@@@--->"+PelretiaAppDelegate.userModel.cacheMealsData.get("numberOfPerson"));
			System.out.println("@@@--->"+PelretiaAppDelegate.userModel.cacheMealsData.get("numOfDays"));
		}else {
			// With nothing cached, nulls let addTimingPlan and addBasePlan highlight the first
			// slot and plan. isChangedPlan is true because no order exists yet.
			numberOfDays=7;
			numberOfPersons = 1;
			planId=null;
			orderId=null;
			strPlanName = null;
			timeId=null;
			isChangedPlan = true;
		}
		
		// Starts the request chain. The plans and the price are loaded only after the delivery
		// times arrive.
		addTimingPlan();
	}

	@SuppressLint("NewApi")
	private void addTimingPlan() {

		// Delivery times depend on the user's stored area_id.
		String strURL = "http://203.0.113.10/services/service.svc/getDeliveryTimes/"+ PelretiaAppDelegate.userModel.getValue("area_id");
		AQuery aquery = new AQuery(mContext);
		aquery.ajax(strURL, String.class, new AjaxCallback<String>()
		{
			@Override
			public void callback(String url, String obj, AjaxStatus status) {
				super.callback(url, obj, status);
				if(obj!=null){
					try{
						Log.d("getDeliveryTimes", obj+"");
						JSONObject jobject = new JSONObject(obj);
						if (jobject.has("Message")) {
							Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jobject.getString("Message"));

						} else {
							// The list is cleared before refilling, so repeated resumes do not
							// append duplicates. removeAllViews below does the same for the chips.
							arrayTime.clear();

							JSONArray jArray = jobject.getJSONArray("getDeliveryTimesResult");
							for (int i = 0; i < jArray.length(); ++i) {
								jobject = jArray.getJSONObject(i);
								Log.e("timing", "jObject : "+jobject.toString());
								arrayTime.add(jobject);
							}
							final LinearLayout layoutplan = (LinearLayout)findViewById(R.id.layoutTiming);
							layoutplan.removeAllViews();
							for(int i=0;i<arrayTime.size();i++){
								View viewPlan = LayoutInflater.from(mContext).inflate(R.layout.layout_timing, null);
								final CustomTextView customText = (CustomTextView)viewPlan.findViewById(R.id.textViewTiming);
								customText.setTag(String.valueOf(i));
								jobject = arrayTime.get(i);
								// With no timeId, the first slot is highlighted and becomes the
								// selection. Otherwise the slot whose ID matches, ignoring case,
								// is highlighted. If none matches, no chip is highlighted and
								// timeId is kept.
								if (i == 0 && timeId==null) {
									customText.setBackgroundResource(R.drawable.new_active_circle_no_bg);
									customText.setTextColor(getResources().getColor(android.R.color.white));
									timeId = jobject.getString("ID");
									strTime = jobject.getString("TimeRange");
								}else if (timeId!=null && timeId.equalsIgnoreCase(jobject.getString("ID"))) {
									customText.setBackgroundResource(R.drawable.new_active_circle_no_bg);
									customText.setTextColor(getResources().getColor(android.R.color.white));
									timeId = jobject.getString("ID");
									strTime = jobject.getString("TimeRange");
								}
								// This local variable shadows the strTime field, which is set only
								// in the branches above. A range such as "10:00-13:00" is shown on
								// three lines: start, "-" and end. A range without "-" makes
								// time[1] throw, and the silent outer catch stops building the
								// rest.
								String strTime  = jobject.getString("TimeRange");
								String [] time = strTime.split("-");
								customText.setText(time[0]+"\n"+"-"+"\n"+time[1]);
								// The click resets every chip to the border style, then highlights
								// this chip. customText is captured per iteration, and the tag
								// gives the index into arrayTime.
								customText.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int position = Integer.parseInt((String)v.getTag());
										for(int i=0;i<layoutplan.getChildCount();i++){
											View viewPlan = layoutplan.getChildAt(i);		
											CustomTextView customText = (CustomTextView)viewPlan.findViewById(R.id.textViewTiming);					
											customText.setBackgroundResource(R.drawable.new_border_circle_no_bg);
											customText.setTextColor(getResources().getColor(R.color.app_colror));
										}
										customText.setBackgroundResource(R.drawable.new_active_circle_no_bg);
										customText.setTextColor(getResources().getColor(android.R.color.white));
										JSONObject jobject = arrayTime.get(position);
										try {
											timeId = jobject.getString("ID");
											ChosePlanActivity.this.strTime = jobject.getString("TimeRange");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
								layoutplan.addView(viewPlan);
								// Both values are overwritten for every entry, so the last entry
								// in the response decides the Ramadan day set and the person
								// limit.
								if (jobject.getString("IsRamazan").equalsIgnoreCase("true")) {
									isRamadan = true;
								}else {
									isRamadan = false;
								}
								try {
									if(jobject.has("NoOfPersons")){
										noOfPersons = Integer.parseInt(jobject.getString("NoOfPersons"));
									}
								}catch (Exception e)
								{
									e.printStackTrace();
								}
							}
							// Runs once after all chips are built. If anything above throws, the
							// day and person selectors and the plan list are not built.
							setnumberofDays(isRamadan,noOfPersons);
						}
					}catch (Exception e) {
					}
				}
			}
		});
	}
	/**
	 * Sets the day labels to 7/14/30 with the fourth option hidden, or to 7/16/20/30. The label
	 * text is parsed as numberOfDays, so it must stay numeric.
	 */
	private void setnumberofDays(boolean isRamadan,int maxPersons) {
			if(isRamadan)
				{
				((CustomTextView) findViewById(R.id.MealSelectionDay1)).setText("7");
				((CustomTextView) findViewById(R.id.MealSelectionDay2)).setText("14");
				((CustomTextView) findViewById(R.id.MealSelectionDay3)).setText("30");
				findViewById(R.id.txtVDay4).setVisibility(View.GONE);
				}
			else {
				((CustomTextView) findViewById(R.id.MealSelectionDay1)).setText("7");
				((CustomTextView) findViewById(R.id.MealSelectionDay2)).setText("16");
				((CustomTextView) findViewById(R.id.MealSelectionDay3)).setText("20");
				((CustomTextView) findViewById(R.id.MealSelectionDay4)).setText("30");
				findViewById(R.id.txtVDay4).setVisibility(View.VISIBLE);
			}
		// Listeners are attached to the containers, not to the inner text views, because
		// setDaySelection casts its argument to LinearLayout.
		findViewById(R.id.txtVDay1).setOnClickListener(mDayClickListener);
		findViewById(R.id.txtVDay2).setOnClickListener(mDayClickListener);
		findViewById(R.id.txtVDay3).setOnClickListener(mDayClickListener);
		findViewById(R.id.txtVDay4).setOnClickListener(mDayClickListener);
		((LinearLayout)findViewById(R.id.layoutPerson)).removeAllViews();
		if(PelretiaAppDelegate.userModel.isEnglish)
		{
			// One chip per count from 1 to maxPersons, with the chip for 1 highlighted at first.
			// The listener is attached to child 0 of txtVPerson, which is the view
			// setPersonSelection expects: a LinearLayout whose first child is the number text.
			for(int i=1;i<=maxPersons;i++){
				final LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View viewPerson = mInflater.inflate(R.layout.no_of_persons_layout, null);
				((CustomTextView)viewPerson.findViewById(R.id.txtVPersonNumber)).setText(String.valueOf(i));
				((LinearLayout)findViewById(R.id.layoutPerson)).addView(viewPerson);
				if (i == 1) {
					((LinearLayout) viewPerson.findViewById(R.id.txtVPerson)).getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.new_active_circle_no_bg));
					((CustomTextView) viewPerson.findViewById(R.id.txtVPersonNumber)).setTextColor(Color.WHITE);
				}
				((LinearLayout) viewPerson.findViewById(R.id.txtVPerson)).getChildAt(0).setOnClickListener(onPersonCliclistener);
			}
		}else {
			// right-to-left layout lists the person counts in descending order
			for(int i=maxPersons;i>=1;i--){
				final LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View viewPerson = mInflater.inflate(R.layout.no_of_persons_layout, null);
				((CustomTextView)viewPerson.findViewById(R.id.txtVPersonNumber)).setText(String.valueOf(i));
				((LinearLayout)findViewById(R.id.layoutPerson)).addView(viewPerson);
				// The chip for 1 is highlighted here too. In this descending order it is the last
				// chip added.
				if (i == 1) {
					((LinearLayout) viewPerson.findViewById(R.id.txtVPerson)).getChildAt(0).setBackgroundDrawable(getResources().getDrawable(R.drawable.new_active_circle_no_bg));
					((CustomTextView) viewPerson.findViewById(R.id.txtVPersonNumber)).setTextColor(Color.WHITE);
				}
				((LinearLayout) viewPerson.findViewById(R.id.txtVPerson)).getChildAt(0).setOnClickListener(onPersonCliclistener);
			}
		}
		((HorizontalScrollView)findViewById(R.id.NoOfPersonScrollView)).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((HorizontalScrollView)findViewById(R.id.NoOfPersonScrollView)).fullScroll(PelretiaAppDelegate.userModel.isEnglish?View.FOCUS_LEFT:View.FOCUS_RIGHT);
			}
		}, 10);
		// Moves the highlights to the restored counts. Each match triggers a getPrice request.
		focusPersonAndDaysButtons();
		addBasePlan();
	}

	@SuppressLint("NewApi")
	private void addBasePlan() {

		// Requests the plans without any parameters.
		String strURL = "http://203.0.113.10/services/service.svc/getPlanBase";
		AQuery aquery = new AQuery(mContext);
		final ProgressDialog progress = ProgressDialog.show(mContext, PelretiaAppDelegate.userModel.getString("please_wait"), "");
		aquery.ajax(strURL, String.class, new AjaxCallback<String>()
				{
					@Override
					public void callback(String url, String obj, AjaxStatus status) {
						super.callback(url, obj, status);
						if(obj!=null){
							try{
								Log.d("getbaseplan", obj+"");
								JSONObject jobject = new JSONObject(obj);
								if (jobject.has("Message")) {
									Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jobject.getString("Message"));

								} else {
									arrayPlan.clear();

									JSONArray jArray = jobject.getJSONArray("getPlanBaseResult");
									for (int i = 0; i < jArray.length(); ++i) {
										jobject = jArray.getJSONObject(i);
										// Only entries whose planBase_id equals "2" are kept, so
										// arrayPlan holds just those, in response order.
										if(jArray.getJSONObject(i).getString("planBase_id").equalsIgnoreCase("2")){
											arrayPlan.add(jobject);
										}
									}
									final LinearLayout layoutplan = (LinearLayout)findViewById(R.id.layoutPlan);
									layoutplan.removeAllViews();
									for(int i=0;i<arrayPlan.size();i++){
										View viewPlan = LayoutInflater.from(mContext).inflate(R.layout.layout_plans, null);
										final CustomTextView customText = (CustomTextView)viewPlan.findViewById(R.id.textViewTitle);
										LinearLayout layoutTextContainer = (LinearLayout)viewPlan.findViewById(R.id.textContainer);

										LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										customText.setLayoutParams(lparam);
										layoutTextContainer.setLayoutParams(lparam);
										jobject = arrayPlan.get(i);
										// Same selection rule as the time chips: the first plan
										// when none is set, otherwise the plan whose id matches,
										// ignoring case.
										if (i == 0 && planId==null) {
											planId = jobject.getString("planBase_id");
											strPlanName = PelretiaAppDelegate.userModel.isEnglish? jobject.getString("planName_En"):jobject.getString("planName_Ar");
											customText.setBackgroundColor(getResources().getColor(R.color.app_colror));
											customText.setTextColor(getResources().getColor(android.R.color.white));
										}else if (planId!=null && planId.equalsIgnoreCase(jobject.getString("planBase_id"))) {
											planId = jobject.getString("planBase_id");
											strPlanName = PelretiaAppDelegate.userModel.isEnglish? jobject.getString("planName_En"):jobject.getString("planName_Ar");
											customText.setBackgroundColor(getResources().getColor(R.color.app_colror));
											customText.setTextColor(getResources().getColor(android.R.color.white));
										}
										customText.setTag(String.valueOf(i));

										customText.setTypeface(PelretiaAppDelegate.userModel.getSemiBoldFont());

										customText.setTextSize(18.0f);
										// The title shows "Pelretia Package" only when planName_En
										// is "full", ignoring case. Every other plan gets an empty
										// title.
										if (jobject.getString("planName_En").equalsIgnoreCase("full")) {
											customText.setText("Pelretia Package");
										} else {
											customText.setText("");
										}
										// Confirmation is needed only when an order exists, a
										// different plan is clicked and no change was confirmed
										// yet. Either path highlights the clicked plan, stores its
										// id and name, and asks for a new quote.
										customText.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(final View v) {
												int position = Integer.parseInt((String)v.getTag());
												JSONObject jobject = arrayPlan.get(position);
												try {
													if (orderId != null && planId != null
															&& !(planId.equalsIgnoreCase(jobject.getString("planBase_id"))) && !isChangedPlan) {
														AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
														builder.setTitle(PelretiaAppDelegate.userModel.getString("Ghadan"));
														builder.setMessage(PelretiaAppDelegate.userModel.getString("plan_date_selection_cancel"));
														builder.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"),
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int id) {
																		try {
																			for (int i = 0; i < layoutplan.getChildCount(); i++) {
																				View viewPlan = layoutplan.getChildAt(i);
																				CustomTextView customText = (CustomTextView) viewPlan.findViewById(R.id.textViewTitle);
																				customText.setBackgroundResource(R.drawable.white_orange_border_bg);
																				customText.setTextColor(getResources().getColor(R.color.app_colror));
																			}
																			// customText here is the clicked plan's own view,
																			// captured from the loop iteration that created the
																			// listener.
																			customText.setBackgroundColor(getResources().getColor(R.color.app_colror));
																			customText.setTextColor(getResources().getColor(android.R.color.white));
																			isChangedPlan = true;

																			planId = jobject.getString("planBase_id");
																			strPlanName = PelretiaAppDelegate.userModel.isEnglish?jobject.getString("planName_En"):jobject.getString("planName_Ar");
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		getPrice();

																	}
																});
														builder.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
																new DialogInterface.OnClickListener() {
																	public void onClick(DialogInterface dialog, int id) {
																		dialog.cancel();
																	}
																});
														AlertDialog alert = builder.create();
														alert.show();
													} else {
														for (int i = 0; i < layoutplan.getChildCount(); i++) {
															View viewPlan = layoutplan.getChildAt(i);
															CustomTextView customText = (CustomTextView) viewPlan.findViewById(R.id.textViewTitle);
															customText.setBackgroundResource(R.drawable.white_orange_border_bg);
															customText.setTextColor(getResources().getColor(R.color.app_colror));
														}
														customText.setBackgroundColor(getResources().getColor(R.color.app_colror));
														customText.setTextColor(getResources().getColor(android.R.color.white));

														planId = jobject.getString("planBase_id");
														strPlanName = PelretiaAppDelegate.userModel.isEnglish?jobject.getString("planName_En"):jobject.getString("planName_Ar");
														getPrice();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
										layoutplan.addView(viewPlan);
									}

								}
								// Runs after both the error branch and the success branch, unless
								// an exception was thrown earlier.
								getPrice();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// Cancelled for null and non-null bodies alike.
						if (progress != null)
							progress.cancel();
					}
				});
	}
	
	/**
	 * When the "lang" preference is "EN", ignoring case, a missing planId defaults to "2".
	 * Otherwise a null planId means no request is sent.
	 */
	private void getPrice() {
		
		// The dialog is shown first, so the early return must dismiss it.
		final ProgressDialog progress = ProgressDialog.show(mContext, "", PelretiaAppDelegate.userModel.getString("please_wait"));
		
		if(Utils.getUserPrefernce(mContext,"lang").equalsIgnoreCase("EN")) {
			if (planId == null)
				planId = "2";
		}
		if (planId == null) {
			progress.dismiss();
			return;
		}
		// The quote depends only on the plan, the number of persons and the number of days.
		String strURL ="http://203.0.113.10/services/service.svc/getPrice/"+(planId )+","+numberOfPersons+","+numberOfDays;
		AQuery aquery = new AQuery(mContext);
		System.out.println("@@@url--->"+strURL);
		aquery.ajax(strURL, String.class, new AjaxCallback<String>()
		{
			@Override
			public void callback(String url, String obj, AjaxStatus status) {
				super.callback(url, obj, status);
				if(obj!=null){
					try{
						JSONObject jobject = new JSONObject(obj);
						if (jobject.has("Message")) {
							Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jobject.getString("Message"));
						} else {
							((CustomTextView)findViewById(R.id.txtViewPrice)).setText(" KD "+String.format("%.2f", Float.valueOf(jobject.getString("getPriceResult"))));
							// The raw string is stored unformatted, both in the cache and in
							// payment.
							PelretiaAppDelegate.userModel.cacheMealsData.put("_price", jobject.getString("getPriceResult"));
							payment = jobject.getString("getPriceResult");
							System.out.println("@@@url--->"+url);
							System.out.println("@@@getPriceResult--->"+payment);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if (progress != null)
					progress.dismiss();
			}
		});
	}

	/**
	 * v is the inner chip layout. Each child of layoutPerson is an inflated row whose first child
	 * is such a layout, and every one is reset before v is highlighted.
	 */
	private void setPersonSelection(View v) {
		try {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPerson);
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = layout.getChildAt(i);
				if (view instanceof LinearLayout) {
					LinearLayout txtVRadioText = (LinearLayout) ((LinearLayout) view).getChildAt(0);
					CustomTextView ctxtViw = (CustomTextView) txtVRadioText.getChildAt(0);
					txtVRadioText.setBackgroundResource(R.drawable.new_border_circle_no_bg);
					ctxtViw.setTextColor(getResources().getColor(R.color.app_colror));
				}
			}

			LinearLayout txtVRadioText = (LinearLayout) v;
			CustomTextView ctxtViw = (CustomTextView) txtVRadioText.getChildAt(0);
			// The person count is taken from the label text, so it must be numeric.
			numberOfPersons = Integer.parseInt(ctxtViw.getText().toString());
			txtVRadioText.setBackgroundResource(R.drawable.new_active_circle_no_bg);
			ctxtViw.setTextColor(getResources().getColor(android.R.color.white));
			// The focus request travels up the view hierarchy, so the enclosing horizontal scroll
			// view can bring the chip into view.
			txtVRadioText.getParent().requestChildFocus(txtVRadioText, txtVRadioText);
			getPrice();
		} catch (Exception e) {
			// Any exception, including a failed parse, leaves numberOfPersons unchanged and sends
			// no price request.
			e.printStackTrace();
		}

	}

	/**
	 * mainview is a day container whose first child holds the number. Confirmation is asked only
	 * when an order exists, the value differs from numberOfDays and no change was confirmed yet.
	 */
	private void setDaySelection(final View mainview) {
		final LinearLayout ll = (LinearLayout) mainview;
		final CustomTextView ctxtViw = (CustomTextView) ll.getChildAt(0);
		if (orderId != null && numberOfDays != Integer.parseInt(ctxtViw.getText().toString()) && !isChangedPlan) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(PelretiaAppDelegate.userModel.getString("Ghadan"));
			builder.setMessage(PelretiaAppDelegate.userModel.getString("plan_date_selection_cancel"));
			builder.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LinearLayout layout = (LinearLayout) findViewById(R.id.layoutDay);
							isChangedPlan = true;
							int count = layout.getChildCount();
							for (int i = 0; i < count; i++) {
								View view = layout.getChildAt(i);
								if (view instanceof LinearLayout) {
									LinearLayout txtVRadioText = (LinearLayout) view;
									// The clicked container is skipped in the reset, so it does
									// not flicker before being highlighted.
									if(!txtVRadioText.equals(mainview)) {
										CustomTextView ctxtViw = (CustomTextView) txtVRadioText.getChildAt(0);
										txtVRadioText.setBackgroundResource(R.drawable.new_border_circle_no_bg);
										ctxtViw.setTextColor(getResources().getColor(R.color.app_colror));
									}
								}
							}

							// Applied only on OK. Cancel leaves the earlier highlight and
							// numberOfDays as they were.
							numberOfDays = Integer.parseInt(ctxtViw.getText().toString());
							ll.setBackgroundResource(R.drawable.new_active_circle_no_bg);
							ctxtViw.setTextColor(getResources().getColor(android.R.color.white));
							getPrice();
						}
					});
			builder.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layoutDay);
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = layout.getChildAt(i);
				if (view instanceof LinearLayout) {
					LinearLayout txtVRadioText = (LinearLayout) view;
					if(!txtVRadioText.equals(mainview)) {
						CustomTextView otherTxtViw = (CustomTextView) txtVRadioText.getChildAt(0);
						txtVRadioText.setBackgroundResource(R.drawable.new_border_circle_no_bg);
						otherTxtViw.setTextColor(getResources().getColor(R.color.app_colror));
					}
				}
			}

			// Direct path: reset the other containers, take the value, highlight this one and ask
			// for a new quote.
			numberOfDays = Integer.parseInt(ctxtViw.getText().toString());
			ll.setBackgroundResource(R.drawable.new_active_circle_no_bg);
			ctxtViw.setTextColor(getResources().getColor(android.R.color.white));
			getPrice();
		}
	}

	/**
	 * Shows a dialog with the plan's image, name and details, in the current language.
	 */
	private void showMoreDetails(JSONObject jobject) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(this).inflate(R.layout.layout_more_info, null);
        TextView title = (TextView)view.findViewById(R.id.textViewTitle);
        TextView detail = (TextView)view.findViewById(R.id.textViewDetail);
        CustomTextView textType = (CustomTextView)view.findViewById(R.id.textViewMealType);
        ImageView imageMeal = (ImageView)view.findViewById(R.id.imageViewMeal);
        CustomTextView textSides = (CustomTextView)view.findViewById(R.id.textViewSides);
        
        try {
        		// This call throws when "planImage" is missing. Control then jumps to the catch,
        		// so the image, title and details all stay unset.
        		jobject.getString("planImage");
            	String strImageURL = "http://203.0.113.10/services/English/"+jobject.getString("planImage");
            	// Backslashes become forward slashes, so "img\a.png" becomes "img/a.png".
            	strImageURL = strImageURL.replace("\\", "/");
        		// Picasso shows the placeholder until the image loads. Both callbacks are empty.
        		Picasso.with(PelretiaAppDelegate.userModel.appDelegateContexts)
        			.load(strImageURL)
        			.placeholder(R.drawable.preloader_img)
        			.into(imageMeal, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        
                        }
                    });
                if(PelretiaAppDelegate.userModel.isEnglish) {
                    title.setText(jobject.getString("planName_En"));
                    // The English details have " + Dessert" removed. The Arabic text is shown as
                    // it is.
                    detail.setText(jobject.getString("planDetails_EN").replace(" + Dessert", ""));
                }else
                {
                    title.setText(jobject.getString("planName_Ar"));
                    detail.setText(jobject.getString("planDetails_Ar"));
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content is set after filling. A transparent background with no title lets the layout
        // draw its own frame, full width and centred.
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        view.findViewById(R.id.txtClose).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * When the screen was opened from home, the "login" preference is set and
	 * SlideMenuActivityGroup is started in a fresh task with from=1, replacing this screen.
	 * Otherwise back just closes this screen.
	 */
	@Override
	public void onBackPressed() {
		if (PelretiaAppDelegate.userModel.isFromHome) {
			Utils.setBooleanPrefernce(mContext, "login", true);
			Intent i = new Intent(ChosePlanActivity.this, SlideMenuActivityGroup.class);
			i.putExtra("from", 1);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Pairs with the registration in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}

	/**
	 * Re-applies the restored counts by calling the selection methods on matching chips. Each
	 * label equals the current value, so setDaySelection's confirmation branch is never taken. If
	 * a restored count has no chip, such as 16 days while the 7/14/30 set is shown, no day is
	 * highlighted.
	 */
	private void focusPersonAndDaysButtons() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPerson);
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = layout.getChildAt(i);
			if (view instanceof LinearLayout) {
				LinearLayout txtVRadioText = (LinearLayout) ((LinearLayout) view).getChildAt(0);
				CustomTextView ctxtViw = (CustomTextView) txtVRadioText.getChildAt(0);
				System.out.println("@@@ctxtViw numberOfPersons--->"+numberOfPersons);
				if (Integer.parseInt(ctxtViw.getText().toString()) == numberOfPersons) {
					setPersonSelection(txtVRadioText);
				}
			}
		}

		LinearLayout layoutDay = (LinearLayout) findViewById(R.id.layoutDay);
		int countDay = layoutDay.getChildCount();
		for (int i = 0; i < countDay; i++) {
			View view = layoutDay.getChildAt(i);
			if (view instanceof LinearLayout) {
				LinearLayout txtVRadioText = (LinearLayout) view;
				CustomTextView ctxtViw = (CustomTextView) txtVRadioText.getChildAt(0);
				System.out.println("@@@ctxtViw numberOfDays--->"+numberOfDays);
				if (Integer.parseInt(ctxtViw.getText().toString()) == numberOfDays) {
					setDaySelection(txtVRadioText);
				}
			}
		}
	}
}
