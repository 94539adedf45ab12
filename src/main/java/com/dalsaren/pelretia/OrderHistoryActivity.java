/*
 * Shows the user's meal-plan orders from a web service and lets them pause deliveries from a
 * chosen date or resume them. getOrderHistory fetches the orders as JSON and splits them into
 * current and past lists. The Current and History buttons copy one of those lists into arrayList,
 * which the list adapter displays. The "pause_meal" preference records whether the plan is on a
 * break. It is set from the first current order's isOnBreak value and changed by the break and
 * resume requests. A resume that returns days to re-pick opens the calendar screen; one that
 * returns no days reloads the history.
 */
package com.dalsaren.pelretia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryActivity extends FragmentActivity{

	/**
	 * Row adapter built over the activity's arrayList, so the rows always match whatever list the
	 * tab buttons or getOrderHistory last put there.
	 */
	private class OrderHistoryAdapter extends ArrayAdapter<HashMap<String, String>>{
		
		/**
		 * Holds the row layout passed as textViewResourceId; the resource argument is given as 0
		 * and only this id is inflated.
		 */
		int resID;
		public OrderHistoryAdapter(Context context, int resource, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, resource, textViewResourceId, objects);
			resID = textViewResourceId;
		}
		
		
		@Override
		public int getCount() {
			// Reads the outer arrayList, which is the same list handed to the constructor in
			// onCreate, so clearing and refilling it and then calling notifyDataSetChanged
			// refreshes the rows.
			return arrayList.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so the layout is inflated only when no row view is passed
			// in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(resID, null);
			}
			
			LinearLayout layoutInfo = (LinearLayout)convertView.findViewById(R.id.layoutInfo);
			RelativeLayout layoutNoMeal = (RelativeLayout)convertView.findViewById(R.id.layoutNoMeal);
			
			CustomTextView textViewOrderNum = (CustomTextView)convertView.findViewById(R.id.textViewOrderNum);
			// Each text view gets the regular font on every bind, including recycled rows.
			textViewOrderNum.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			CustomTextView textViewExpiredOn = (CustomTextView) convertView.findViewById(R.id.textViewExpiredOn);
			textViewExpiredOn.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			CustomTextView textViewPlan = (CustomTextView) convertView.findViewById(R.id.textViewPlan);
			textViewPlan.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			CustomTextView textViewStartDate = (CustomTextView) convertView.findViewById(R.id.textViewStartDate);
			textViewStartDate.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			CustomTextView textViewTiming = (CustomTextView) convertView.findViewById(R.id.textViewTiming);
			textViewTiming.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			CustomTextView textViewNumOfDay = (CustomTextView) convertView.findViewById(R.id.textViewNumOfDay);
			textViewNumOfDay.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			HashMap<String, String> current = getItem(position);
			// Set before the branch, so placeholder rows get it too; the placeholder map has no
			// such key, so get returns null there.
			textViewTiming.setText(current.get("DeiveryTimes"));
			// The "noMeal" placeholder is added by getOrderHistory when there is no current order;
			// it hides the order details and shows the no-meal layout instead.
			if (current.containsKey("_title") && current.get("_title").equalsIgnoreCase("noMeal")) {
				layoutInfo.setVisibility(View.GONE);
				layoutNoMeal.setVisibility(View.VISIBLE);
			}else{
				layoutInfo.setVisibility(View.VISIBLE);
				layoutNoMeal.setVisibility(View.GONE);
				
				textViewOrderNum.setText(current.get("ID"));
				// Input such as month/day/year with 12-hour time and AM/PM is shown as day, short
				// month name, year; unparseable text is shown as received.
				textViewExpiredOn.setText(getFormmatedDate(current.get("ExpiredOn"), "MM/dd/yyyy hh:mm:ss a"));
				if (PelretiaAppDelegate.userModel.isEnglish) {
					textViewPlan.setText(current.get("PlanType"));
				}else{
					textViewPlan.setText(current.get("PlanType_Ar"));
				}
				
				textViewStartDate.setText(getFormmatedDate(current.get("StartedDate"), "MM/dd/yyyy hh:mm:ss a"));
				// parseInt throws if noOfDays is missing or not numeric. "1" gives "1 Day", while
				// "3" gives "3 Day's".
				if (Integer.parseInt(current.get("noOfDays")) > 1) {
					textViewNumOfDay.setText(current.get("noOfDays") + " Day's");
				}else{
					textViewNumOfDay.setText(current.get("noOfDays") + " Day");
				}
				
			}
			
			
			return convertView;
		}
		
		// Reformats the date to "dd MMM yyyy"; returns the input unchanged if it cannot be parsed
		private String getFormmatedDate(String dateString, String format){
			// Defaults to the input, so any exception, including a null input, leaves the original
			// string.
			String newDate = dateString;
			try {
				// One formatter is reused: it parses with the caller's pattern, then applyPattern
				// switches it to the output pattern, both in the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				Date date = sdf.parse(dateString);
				sdf.applyPattern("dd MMM yyyy");
				newDate = sdf.format(date);
			} catch (Exception e) {
				
			}
			
			return newDate;
		}
	}

	/**
	 * The activity itself, used by the network callbacks and dialogs.
	 */
	private Context mContext;
	/**
	 * The list bound to the adapter; it is refilled in place and never reassigned, because the
	 * adapter keeps this reference.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
	/**
	 * Current orders, or a single "noMeal" placeholder when the server returns none; element 0
	 * supplies the order ID for the break and resume calls.
	 */
	ArrayList<HashMap<String, String>> arrayListCurrent = new ArrayList<HashMap<String,String>>();
	/**
	 * Past orders, shown by the History button.
	 */
	ArrayList<HashMap<String, String>> arrayListOld = new ArrayList<HashMap<String,String>>();
	private OrderHistoryAdapter adapter;
	/**
	 * Dates offered as break start days; rebuilt each time the break dialog opens and read
	 * directly by DialogCustomAdapter.
	 */
	ArrayList<String> listDates = new ArrayList<String>();
	private TextView txtViewMeal;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderhitory);
		mContext = this;
		// Picks the English or Arabic row layout once, from the language flag at creation.
		if (PelretiaAppDelegate.userModel.isEnglish) {
			adapter = new OrderHistoryAdapter(this, 0, R.layout.cell_orderhistory, arrayList);
		}else{
			adapter = new OrderHistoryAdapter(this, 0, R.layout.cell_orderhistory_ar, arrayList);
		}
		
		// Acts as the break/resume toggle; its label follows the pause_meal state.
		txtViewMeal = (TextView) findViewById(R.id.imgBtnMealSetting);
		ListView listViewOrder = (ListView) findViewById(R.id.listViewOrder);
		CustomButton btnCurrent = (CustomButton) findViewById(R.id.btnCurrent);
		btnCurrent.setText(PelretiaAppDelegate.userModel.getString("Current_Plan"));
		CustomButton btnHistory = (CustomButton) findViewById(R.id.btnHistory);
		btnHistory.setText(PelretiaAppDelegate.userModel.getString("History"));
		CustomTextView txtmealNoReceive = (CustomTextView) findViewById(R.id.no_rec_meal);
		txtmealNoReceive.setText(PelretiaAppDelegate.userModel.getString("no_recive_meal"));
		
		listViewOrder.setAdapter(adapter);
		listViewOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Uses arrayList, the same list the adapter shows, so the position maps to the
				// tapped row.
				HashMap<String, String> current = arrayList.get(position);
				if (current.containsKey("_title") && current.get("_title").equalsIgnoreCase("noMeal")) {
					Intent intent = new Intent(OrderHistoryActivity.this, ChosePlanActivity.class);
					// Only the placeholder row reacts; it opens plan selection in CREATE mode,
					// while taps on real orders do nothing.
					intent.putExtra("mealtype", Constant.MEALSTYPE.CREATE);
					startActivity(intent);
				}
			}
		});
		
		CustomTextView nav_title = (CustomTextView) findViewById(R.id.nav_title);
		nav_title.setText(PelretiaAppDelegate.userModel.getString("Order_History"));
		nav_title.setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.nav_btn);
		btnBack.setImageResource(R.drawable.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The initial label and resume banner come from the stored preference; getOrderHistory
		// overwrites them once server data arrives.
		if(Utils.getBooleanPrefernce(OrderHistoryActivity.this, "pause_meal")){
			txtViewMeal.setText(PelretiaAppDelegate.userModel.getString("استئنف"));
			LinearLayout layout_resumemessage = (LinearLayout)findViewById(R.id.layout_resumemessage);
			layout_resumemessage.setVisibility(View.VISIBLE);
		}else{
			txtViewMeal.setText(PelretiaAppDelegate.userModel.getString("Have_break"));
			LinearLayout layout_resumemessage = (LinearLayout)findViewById(R.id.layout_resumemessage);
			layout_resumemessage.setVisibility(View.GONE);
		}
		txtViewMeal.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
		txtViewMeal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A stored true means deliveries are paused, so the tap sends a resume request;
				// otherwise it offers dates to start a break.
				if(Utils.getBooleanPrefernce(OrderHistoryActivity.this, "pause_meal")){
					// Needs a real current order, because its ID goes into the request URL; with
					// only the placeholder the tap does nothing.
					if (arrayListCurrent.size() > 0 && !arrayListCurrent.get(0).containsKey("_title")) {
						final ProgressDialog dialog = ProgressDialog.show(mContext, PelretiaAppDelegate.userModel.getString("please_wait"), "");
						// Path arguments are userID and order ID joined by a comma.
						String URL = "http://203.0.113.10/services/service.svc/resume/"+PelretiaAppDelegate.userModel.getValue("userID")+","+arrayListCurrent.get(0).get("ID");
						AQuery aq = new AQuery((Context)mContext);
						aq.ajax(URL, String.class, new AjaxCallback<String>(){
							@Override
							public void callback(String url, String object,
									AjaxStatus status) {
								super.callback(url, object, status);
								
								try {
									// The error text is parsed as JSON only when it contains
									// "code"; other errors fall to the else branch, where object
									// is checked for null.
									if (status.getError() != null && status.getError().contains("code")) {
										JSONObject error = new JSONObject(status.getError());
										if(error.has("Message")){
											String msg = error.getString("Message");
											Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), msg);
										}
									}else{
										if (object != null) {
											JSONObject jsonObject = new JSONObject(object);
											JSONObject resumeResult = jsonObject.getJSONObject("resumeResult");
												
											// Stores the day count and clears the pause flag
											// before deciding which screen comes next.
											Utils.setIntegerPrefrence(OrderHistoryActivity.this, "resumedays", resumeResult.getInt("noOfDays"));
											Utils.setBooleanPrefernce(OrderHistoryActivity.this, "pause_meal", false);
											String forbidentDate = resumeResult.getString("forbiddenDates");
											if(resumeResult.getInt("noOfDays") > 0 )
											{
												// forbiddenDates may arrive as JSON array text.
												// Brackets and quotes are stripped and the rest is
												// split on commas, so text like ["d1","d2"] becomes
												// the two entries d1 and d2.
												if(forbidentDate.contains("[")){
													forbidentDate = forbidentDate.replace("[", "");
													forbidentDate = forbidentDate.replace("]", "");
													forbidentDate = forbidentDate.replaceAll("\"","");
												}
												
												String dates[] = forbidentDate.split(",");
												Intent intent = new Intent(mContext,CalendarView.class);
												intent.putExtra("numOfDays", resumeResult.getInt("noOfDays"));
												intent.putExtra("forbiddendates", dates);
												intent.putExtra("cal", Constant.CALREQUEST.RESUME);
												intent.putExtra("mealtype", Constant.MEALSTYPE.RESUME);
												// the first day the calendar lets the user pick (48 hours ahead) that has no meal yet
												GregorianCalendar day = new GregorianCalendar();
												// Starts three days from today and moves forward one
												// day at a time while that day appears in dates. The
												// match is by yyyy-MM-dd string, so forbidden dates
												// only block a day when written in that form.
												day.add(GregorianCalendar.DATE, 3);
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
												while (Arrays.asList(dates).contains(sdf.format(day.getTime())))
													day.add(GregorianCalendar.DATE, 1);
												intent.putExtra("sdate", sdf.format(day.getTime()));
												// ChooseMealActivity in RESUME walks only the re-picked dates (as strings)
												PelretiaAppDelegate.userModel.calenderdates.clear();
												PelretiaAppDelegate.userModel.calenderOlddates.clear();
												PelretiaAppDelegate.userModel.selectedDate.clear();
												PelretiaAppDelegate.userModel.orderId = resumeResult.getString("PlanID");
												PelretiaAppDelegate.userModel.planId = resumeResult.getString("PlanType_ID");
												
												LinearLayout layout_resumemessage = (LinearLayout)findViewById(R.id.layout_resumemessage);
												layout_resumemessage.setVisibility(View.GONE);
												startActivity(intent);
												
											}else
												getOrderHistory();
										}
									}
									
									
								}catch(Exception ex){
									ex.printStackTrace();	
								}
								// Reached after success, error or exception, so the progress
								// dialog closes in every case.
								if (dialog != null) {
									dialog.cancel();
								}
							}
						});
					}
					
					
				}else{
					// The same real-order guard as the resume branch, since the order ID is sent
					// with the break date.
					if (arrayListCurrent.size() > 0 && !arrayListCurrent.get(0).containsKey("_title")) {					
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
						mBuilder.setTitle(PelretiaAppDelegate.userModel.getString("date_start_break"));
						listDates.clear();
						// Only dates more than 24 hours ahead can start a break
						for(Object value:PelretiaAppDelegate.userModel.calenderdates)
						{
							if(value instanceof JSONObject)
							{
								try{
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									JSONObject object=(JSONObject)value;
									Date c = new Date();
									
									Date d=null;
								    try {
								    	d= sdf.parse( ((JSONObject) value).getString("Date"));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								    // If parsing failed, d is null, and the resulting exception is
								    // caught below, skipping that entry. Hours are truncated, so a
								    // date 30 hours away (30) is offered, while one 24.9 hours
								    // away (24) is not; parsed dates fall at local midnight.
								    long diff = d.getTime() - c.getTime();
								    int elapsedHours = (int) (diff / (60 * 60 * 1000));
									if(elapsedHours >24){
										listDates.add(object.getString("Date"));
									}
									
									
								}
								
								catch(Exception e){}
							}
						}
						// Tapping an entry picks that date by index from listDates and asks for
						// confirmation before sending anything.
						mBuilder.setAdapter(new DialogCustomAdapter(mContext, R.layout.cell_alert_dialog, listDates), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								final String date = listDates.get(arg1);
								AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
								mBuilder.setMessage(PelretiaAppDelegate.userModel.getString("have_break"));
								mBuilder.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										final ProgressDialog mDialog = ProgressDialog.show(mContext, PelretiaAppDelegate.userModel.getString("please_wait"), "");
										// Path arguments are userID, order ID and the chosen
										// yyyy-MM-dd date, comma-separated.
										String URL = "http://203.0.113.10/services/service.svc/haveABreak/"+PelretiaAppDelegate.userModel.getValue("userID")+","+arrayListCurrent.get(0).get("ID")+","+date;
										AQuery aq = new AQuery(mContext);
										aq.ajax(URL, String.class, new AjaxCallback<String>(){
											@Override
											public void callback(String url, String object,
													AjaxStatus status) {
												super.callback(url, object, status);
												try {
													// Any error text is parsed as JSON; text that is not
													// JSON throws and is swallowed, and the dialog is
													// still cancelled below.
													if (status.getError() != null) {
														JSONObject error = new JSONObject(status.getError());
														if(error.has("Message")){
															String msg = error.getString("Message");
															Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), msg);
															if (mDialog != null) {
																mDialog.cancel();
															}
														}
													}else{
														if (object != null) {
												 			// On success the pause flag, the toggle label and
												 			// the resume banner switch to the paused state
												 			// without reloading the list.
												 			Utils.setBooleanPrefernce(OrderHistoryActivity.this, "pause_meal", true);
															txtViewMeal.setText("Resume");
															 LinearLayout layout = (LinearLayout) findViewById(R.id.layout_resumemessage);
															 layout.setVisibility(View.VISIBLE);
															 Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"),PelretiaAppDelegate.userModel.getString("not_receive_meal"));
														}
													}
													
												}catch(Exception ex){	
												}
												if (mDialog != null) {
													mDialog.cancel();
												}
											}
										});
									}
								});
								mBuilder.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										
									}
								});
								mBuilder.show();
							}
							
							
						});
						AlertDialog alert = mBuilder.create();
						alert.show();
					}
					
					
				}
					
				
			}
		});
		
		// Looks up the same view as btnCurrent; it is final so the listeners below can use it.
		final CustomButton btnCurretn = (CustomButton) findViewById(R.id.btnCurrent);
		
		btnCurretn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnHistory.setBackgroundResource(R.drawable.row_full_width_bg);
				btnCurretn.setBackgroundColor(getResources().getColor(R.color.app_colror));
				btnCurretn.setTextColor(getResources().getColor(R.color.White));
				btnHistory.setTextColor(getResources().getColor(R.color.Black));
				// The contents are replaced rather than the list reassigned, because the adapter
				// holds this exact list.
				arrayList.clear();
				arrayList.addAll(arrayListCurrent);
				adapter.notifyDataSetChanged();
				
				// The resume banner shows only on the current tab, and only while paused.
				if(Utils.getBooleanPrefernce(OrderHistoryActivity.this, "pause_meal")){
					LinearLayout resumeMessageLayout = (LinearLayout)findViewById(R.id.layout_resumemessage);
					resumeMessageLayout.setVisibility(View.VISIBLE);
				}else{
					LinearLayout resumeMessageLayout = (LinearLayout)findViewById(R.id.layout_resumemessage);
					resumeMessageLayout.setVisibility(View.GONE);
				}
				
			}
		});
		

		btnHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnCurretn.setBackgroundResource(R.drawable.row_full_width_bg);
				btnHistory.setBackgroundColor(getResources().getColor(R.color.app_colror));
				btnHistory.setTextColor(getResources().getColor(R.color.White));
				btnCurretn.setTextColor(getResources().getColor(R.color.Black));
				arrayList.clear();
				arrayList.addAll(arrayListOld);
				adapter.notifyDataSetChanged();
				
				LinearLayout resumeMessageLayout = (LinearLayout)findViewById(R.id.layout_resumemessage);
				resumeMessageLayout.setVisibility(View.GONE);
			}
		});
		
		getOrderHistory();
		
	}

	
    /**
     * Inflates one row per date for the break dialog; it reads listDates, which is the same list
     * passed as its items.
     */
    public class DialogCustomAdapter extends ArrayAdapter<String>
    {
        // short hand for android's layout inflater
        LayoutInflater inflater = LayoutInflater.from(mContext);

        public DialogCustomAdapter(final Context context, final int textViewResourceId, final List<String> dates)
        {
            super(context, textViewResourceId, dates);
        }

        @Override
            public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            View view = convertView;
            // this avoids the repeated inflating that we get if we neglect the
            // condition
            // in a listview, where the convert view is returned back to you.
            // this way we inflate the view once and save the work.
            if (view == null)
            {
                view = inflater.inflate(R.layout.cell_alert_dialog, null);
            }

            final TextView listItemText = (TextView) view.findViewById(R.id.textViewTitle);
            listItemText.setText(listDates.get(position));
            
            return view;
        }
    }
	
    
    /**
     * Called from onCreate and after a resume with no days to re-pick; each call rebuilds all
     * three lists from the server.
     */
    private void getOrderHistory(){
    	final ProgressDialog mDialog = ProgressDialog.show(mContext, "", PelretiaAppDelegate.userModel.getString("please_wait"));
		String URL = "http://203.0.113.10/services/service.svc/getOrderHistory/"+PelretiaAppDelegate.userModel.getValue("userID");
		AQuery aq = new AQuery(this);
		aq.ajax(URL, String.class, new AjaxCallback<String>(){
			@Override
			public void callback(String url, String object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Closed first, so the dialog goes away even when the body is null or fails to
				// parse.
				if (mDialog != null) {
				mDialog.cancel();
				}
				if (object != null) {
					try {
						JSONObject clientData = new JSONObject(object);
						// A top-level "Message" is treated as an error and shown; the lists keep
						// their previous contents.
						if (clientData.has("Message")) {
							Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), clientData.getString("Message"));
						} else {
							// All three lists are cleared before refilling, so repeated calls do
							// not duplicate rows.
							arrayListCurrent.clear();
							arrayListOld.clear();
							arrayList.clear();
							JSONArray jsonArray = clientData.getJSONArray("getOrderHistoryResult");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject orderHistory = jsonArray.getJSONObject(i);
								HashMap<String, String> mOrder = Utils.toMap(orderHistory);
								// getBoolean throws if isCurrentOrder is missing, which aborts the
								// loop and leaves the lists partly filled.
								if (orderHistory.getBoolean("isCurrentOrder")) {
									arrayListCurrent.add(mOrder);
								} else {
									arrayListOld.add(mOrder);
								}
							}
							if (arrayListCurrent.size() > 0) {
								// Boolean.valueOf is true only for "true" in any case; a missing
								// value gives false.
								boolean is_pause = Boolean.valueOf(arrayListCurrent.get(0).get("isOnBreak"));
								if(is_pause) {
									Utils.setBooleanPrefernce(mContext, "pause_meal", true);
									txtViewMeal.setText("Resume");
									LinearLayout layout = (LinearLayout) findViewById(R.id.layout_resumemessage);
									layout.setVisibility(View.VISIBLE);
									
								}else
								{
									Utils.setBooleanPrefernce(mContext, "pause_meal", false);
									txtViewMeal.setText("Have a break");
									LinearLayout layout = (LinearLayout) findViewById(R.id.layout_resumemessage);
									layout.setVisibility(View.GONE);
									
								}
							} else {
								// Placeholder row shown when there is no current plan
								HashMap<String, String> mOrder = new HashMap<String, String>();
								mOrder.put("_title", "noMeal");
								arrayListCurrent.add(mOrder);
							}
							
							// After each load the current orders are displayed, whichever tab
							// button was last pressed.
							arrayList.addAll(arrayListCurrent);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			}
			
		});
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Network detection is registered while visible and unregistered in onPause, keeping the
		// calls paired.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
}
