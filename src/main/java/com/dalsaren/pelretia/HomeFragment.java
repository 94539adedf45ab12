/*
 * Shows the signed-in user's chosen meals one delivery date at a time: a main course with its
 * image and name, and up to four selected side dishes in fixed slots. onCreate lays out the
 * screen, wires the arrow buttons and calls getUpcomingdates. That call fills the shared date
 * lists on PelretiaAppDelegate.userModel and then shows the first date through setCurretSetDate,
 * which fetches that date's meal and places each selected side dish with setView. When the server
 * replies with a "Message" field instead of data, a dialog either sends the user to payment or
 * plan selection or closes the screen. onResume and onPause register and unregister network
 * detection as a pair.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * An activity despite its name. Nearly all of its data lives in the shared
 * PelretiaAppDelegate.userModel, so other screens see the dates, cached meals and item lists it
 * fills.
 */
public class HomeFragment extends FragmentActivity {

	private ImageView mealImage;
	/**
	 * txtViewDate gets "weekday|dd MM yyyy" for the shown date, and txtViewMealTitle gets the
	 * selected main course name in the current language.
	 */
	private CustomTextView txtViewDate, txtViewMealTitle;
	private View rootView;
	/**
	 * Container for the meal content, kept GONE until a getMeal response with data has been drawn.
	 */
	private RelativeLayout relativeLayout;
	AQuery ajaxQuery;
	/**
	 * layout1 to layout4 are the four side-dish slots that setView fills by index 0 to 3;
	 * rlOverlay covers the screen while the "pause_meal" preference is set.
	 */
	RelativeLayout layout1, layout2, layout3, layout4, rlOverlay;
	/**
	 * Spinner over the main course image, shown while Picasso loads it and hidden by either
	 * Picasso callback.
	 */
	ProgressBar progressBar;
	/**
	 * Position in userModel.selectedDate of the date on screen; getUpcomingdates sets it to 0 and
	 * the arrow handlers move it by one.
	 */
	private int selectedindex;
	/**
	 * Holds the activity itself, used as the context for the progress dialogs and AQuery requests.
	 */
	private Context appContext;
	boolean flagPaid = false;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home_view);
		appContext = HomeFragment.this;
		// Cleared on every creation; each dialog action in this class that moves to
		// PaymentActivity or ChosePlanActivity sets it back to true just before leaving.
		PelretiaAppDelegate.userModel.isFromHome=false;
		((CustomTextView) findViewById(R.id.nav_title))
				.setText(PelretiaAppDelegate.userModel.getString("Ghadan"));
		((CustomTextView) findViewById(R.id.nav_title))
				.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
		relativeLayout = (RelativeLayout) findViewById(R.id.lay);
		txtViewDate = (CustomTextView) findViewById(R.id.txtCalenderDate);
		progressBar = findViewById(R.id.progressBarMeal);
		txtViewMealTitle = (CustomTextView) findViewById(R.id.txtFoodName);
		mealImage = (ImageView) findViewById(R.id.imgvwFood1);
		ajaxQuery = new AQuery(this);
		// Hidden until a meal response is drawn, so an empty layout is not shown while the first
		// request runs.
		relativeLayout.setVisibility(View.GONE);
		rlOverlay = findViewById(R.id.breakInfo);
		((CustomTextView) findViewById(R.id.txtMealTitle))
				.setText(PelretiaAppDelegate.userModel.getString("my_meal"));
		((CustomTextView) findViewById(R.id.break_meal_info))
				.setText(PelretiaAppDelegate.userModel.getString("no_recive_meal"));

		layout1 = (RelativeLayout) findViewById(R.id.layFood1);
		layout2 = (RelativeLayout) findViewById(R.id.layFood2);
		layout3 = (RelativeLayout) findViewById(R.id.layFood3);
		layout4 = (RelativeLayout) findViewById(R.id.layFood4);

		// Makes each slot half the screen width minus 15dp. For example, a 1080px-wide screen at
		// density 3 gives 15dp = 45px, so each slot is 540 - 45 = 495px wide.
		int padding_in_dp = 15;
		int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, getResources().getDisplayMetrics());
		int width = getResources().getDisplayMetrics().widthPixels / 2 - padding_in_px;
		// One LayoutParams object is shared by all four slots, so each slot gets the same width
		// and fills its parent's height.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		layout1.setLayoutParams(param);
		layout2.setLayoutParams(param);
		layout3.setLayoutParams(param);
		layout4.setLayoutParams(param);
		findViewById(R.id.nav_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SlideMenuActivityGroup.getMenu().slide("left");

			}
		});

		// In English the greeting goes before the name; otherwise the Arabic word follows the
		// name.
		String userName = PelretiaAppDelegate.userModel.isEnglish ?
				"Hello " + PelretiaAppDelegate.userModel.getValue("fullname") :
				PelretiaAppDelegate.userModel.getValue("fullname") + " مرحبا";

		((CustomTextView) findViewById(R.id.txtUsername))
				.setText(userName);

		((ImageView) findViewById(R.id.imgvwArrowLeft)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Steps back one date. Below 0 the index is set back to 0 and nothing is reloaded,
				// so pressing left on the first date does nothing.
				selectedindex--;
				if (selectedindex > -1) {
					setCurretSetDate(selectedindex);
				} else {
					selectedindex = 0;
				}

			}
		});
		((ImageView) findViewById(R.id.imgvwArrowRight)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Steps forward one date. Past the end the index is clamped to the last position
				// and nothing is reloaded. For example, with 5 dates, pressing right at index 4
				// makes it 5, which fails the check and is reset to 4.
				selectedindex++;
				if (selectedindex < PelretiaAppDelegate.userModel.selectedDate.size()) {
					setCurretSetDate(selectedindex);
				} else {
					selectedindex = PelretiaAppDelegate.userModel.selectedDate.size() - 1;
				}

			}
		});
		// Starts the asynchronous date request. The first meal is loaded only from its success
		// callback, not here.
		getUpcomingdates();
		flagPaid=Utils.getBooleanPrefernce(this, "isPaid");
		// The device token is sent only when a user ID is stored; the request runs in parallel
		// with the date request.
		if (PelretiaAppDelegate.userModel != null
				&& PelretiaAppDelegate.userModel.getValue("userID") != null) {
			callEditNotificationApi(PelretiaAppDelegate.userModel
					.getValue("userID"));
		}

	}

	/**
	 * Loads and draws the meal for the date at index in userModel.selectedDate. An index at or
	 * beyond the list size does nothing. The date is read from the entry's "Date" field in
	 * yyyy-MM-dd form and reused both for the request URL and as the cache key.
	 */
	private void setCurretSetDate(int index) {
		try {
			if (PelretiaAppDelegate.userModel.selectedDate.size() > index) {
				final String date = ((JSONObject) PelretiaAppDelegate.userModel.selectedDate
						.get(index)).getString("Date");
				// One formatter is reused with three patterns: it parses yyyy-MM-dd, then prints
				// the weekday name, then prints "dd MM yyyy". The two parts are joined with "|".
				// The weekday name follows the device's default locale, because no locale is
				// given.
				SimpleDateFormat input_format = new SimpleDateFormat("yyyy-MM-dd");
				Date d = input_format.parse(date);
				input_format.applyPattern("EEEE");
				String day = input_format.format(d);
				input_format.applyPattern("dd MM yyyy");
				String str = day
						+ "|"
						+ input_format
						.format(d);
				txtViewDate.setText(str);
				txtViewDate.setVisibility(View.VISIBLE);
				// A modal wait dialog stays up until the callback ends; every path through the
				// callback reaches the dismiss at its end.
				final ProgressDialog dialog = ProgressDialog.show(appContext,
						"", PelretiaAppDelegate.userModel.getString("please_wait"));
				AQuery aQuery = new AQuery(appContext);
				// The user ID and date are sent as one path segment separated by a comma.
				String urlString = "http://203.0.113.10/services/service.svc/getMeal/"
						+ PelretiaAppDelegate.userModel.getValue("userID") + ","
						+ date;
				aQuery.ajax(urlString, String.class, new AjaxCallback<String>() {

					@Override
					public void callback(String url, String object,
										 AjaxStatus status) {

						super.callback(url, object, status);
						JSONObject tempobject = null;
						// A null body means the request failed; that case is handled further down
						// by reading the error text instead.
						if (object != null) {
							try {
								Log.e("requestgetMeal", "is : " + url);
								Log.e("here getmealResponse", "is : " + object);
								tempobject = new JSONObject(object);

								// The server reports account problems as a "Message" field in an
								// otherwise normal reply, so its absence is what marks a reply as
								// meal data.
								if (!tempobject.has("Message")) {

									object = tempobject.getJSONObject(
											"getMealResult").toString();
									JSONObject jsonObject = new JSONObject(
											object);
									// The raw getMealResult JSON is stored in cacheMealsData under
									// its date, and a repeat visit to the same date replaces it.
									PelretiaAppDelegate.userModel.cacheMealsData
											.put(date, jsonObject.toString());
									JSONArray foodarry = jsonObject
											.getJSONArray("MainCourses");

									// Every main course is appended to userModel.arrayMeals,
									// selected or not. Only the one with isSelected true sets the
									// image and title, so if several are selected the last one
									// drawn wins.
									for (int i = 0; i < foodarry.length(); i++) {

										JSONObject robject = foodarry
												.getJSONObject(i);
										boolean isSelected = robject
												.getBoolean("isSelected");
										if (isSelected) {
											// Shows the spinner on the UI thread; the onSuccess
											// and onError handlers below hide it again once
											// Picasso finishes.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													progressBar.setVisibility(View.VISIBLE);
												}
											});
											mealImage.refreshDrawableState();
											String Imageurl = robject
													.getString("Image");

											// Image paths from the server are relative and may use
											// backslashes. They are joined to the service base and
											// every backslash is turned into "/". For example,
											// "img\a.png" becomes ".../services/img/a.png".
											Imageurl = "http://203.0.113.10/services/"
													+ Imageurl;
											Imageurl = Imageurl.replace("\\",
													"/");
											Picasso.with(
													PelretiaAppDelegate.userModel.appDelegateContexts)
													.load(Imageurl)
													.placeholder(
															R.drawable.preloader_img)
													.into(mealImage, new Callback() {
														@Override
														public void onSuccess() {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	progressBar.setVisibility(View.GONE);
																}
															});

														}

														@Override
														public void onError() {
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
																	progressBar.setVisibility(View.GONE);
																}
															});
														}
													});

											if (PelretiaAppDelegate.userModel.isEnglish)
												txtViewMealTitle
														.setText(robject
																.getString("Name"));
											else
												txtViewMealTitle
														.setText(robject
																.getString("Name_Ar"));

										}
										PelretiaAppDelegate.userModel.arrayMeals
												.add(robject);

									}
									boolean isSoupSelected = false;
									JSONArray arraySoup = jsonObject
											.getJSONArray("Soups");
									// slot index for the next selected side dish; the slots of the date shown before are emptied
									int count = 0;
									// All four slots are hidden first, so a slot left over from
									// the previously shown date disappears when the new date has
									// fewer selected items.
									layout1.setVisibility(View.INVISIBLE);
									layout2.setVisibility(View.INVISIBLE);
									layout3.setVisibility(View.INVISIBLE);
									layout4.setVisibility(View.INVISIBLE);

									// In each side-dish array, a "title" field is set from
									// Title_En or Title_Ar for the current language. Selected
									// items go on screen; the others are added to the matching
									// shared list for later choosing.
									for (int i = 0; i < arraySoup.length(); i++) {
										JSONObject jsObject = arraySoup
												.getJSONObject(i);
										if (PelretiaAppDelegate.userModel.isEnglish)
											jsObject.put("title", jsObject.getString("Title_En"));
										else
											jsObject.put("title", jsObject.getString("Title_Ar"));
										boolean isSoup = jsObject
												.getBoolean("isSelected");
										// A selected soup always goes into slot 0, and count does
										// not move inside this loop.
										if (isSoup) {
											isSoupSelected = true;
											setView(count, jsObject);
										} else {
											PelretiaAppDelegate.userModel.arraSoup
													.add(jsObject);
										}

									}
									// Salads start at slot 1 when a soup was selected, otherwise
									// at slot 0. For example, with one soup, one salad, one
									// appetizer and one sweet selected: soup is slot 0, salad slot
									// 1, appetizer slot 2 and sweet slot 3.
									if (isSoupSelected)
										count = 1;
									JSONArray arraySalad = jsonObject
											.getJSONArray("Salads");
									for (int i = 0; i < arraySalad.length(); i++) {
										JSONObject jsObject = arraySalad
												.getJSONObject(i);
										if (PelretiaAppDelegate.userModel.isEnglish)
											jsObject.put("title", jsObject.getString("Title_En"));
										else
											jsObject.put("title", jsObject.getString("Title_Ar"));
										boolean isSalad = jsObject
												.getBoolean("isSelected");
										// Each selected salad takes the next slot and advances
										// count; setView ignores indexes above 3.
										if (isSalad) {
											setView(count, jsObject);
											count += 1;
										} else {
											PelretiaAppDelegate.userModel.arraSalad
													.add(jsObject);
										}
									}

									JSONArray arrayApp = jsonObject
											.getJSONArray("Appitizers");
									for (int i = 0; i < arrayApp.length(); i++) {
										JSONObject jsObject = arrayApp
												.getJSONObject(i);
										if (PelretiaAppDelegate.userModel.isEnglish)
											jsObject.put("title", jsObject.getString("Title_En"));
										else
											jsObject.put("title", jsObject.getString("Title_Ar"));
										boolean isApp = jsObject
												.getBoolean("isSelected");
										// Appetizers continue from wherever the salads left count.
										if (isApp) {
											setView(count, jsObject);
											count += 1;
										} else {
											PelretiaAppDelegate.userModel.arraAppetizers
													.add(jsObject);
										}
									}

									JSONArray arraySwt = jsonObject
											.getJSONArray("Sweets");
									for (int i = 0; i < arraySwt.length(); i++) {
										JSONObject jsObject = arraySwt
												.getJSONObject(i);
										if (PelretiaAppDelegate.userModel.isEnglish)
											jsObject.put("title", jsObject.getString("Title_En"));
										else
											jsObject.put("title", jsObject.getString("Title_Ar"));
										boolean isswt = jsObject
												.getBoolean("isSelected");
										// Sweets use the current count but do not advance it, so
										// every selected sweet is drawn into that same slot.
										if (isswt) {
											setView(count, jsObject);
										} else {
											PelretiaAppDelegate.userModel.arraSweets
													.add(jsObject);
										}
									}
									relativeLayout.setVisibility(View.VISIBLE);

									// The four lists of unselected items are added to
									// arrayAllSlider in a fixed order: soups, salads, appetizers,
									// sweets.
									PelretiaAppDelegate.userModel.arrayAllSlider.add(PelretiaAppDelegate.userModel.arraSoup);
									PelretiaAppDelegate.userModel.arrayAllSlider.add(PelretiaAppDelegate.userModel.arraSalad);
									PelretiaAppDelegate.userModel.arrayAllSlider.add(PelretiaAppDelegate.userModel.arraAppetizers);
									PelretiaAppDelegate.userModel.arrayAllSlider.add(PelretiaAppDelegate.userModel.arraSweets);

								} else {
									String message = tempobject
											.getString("Message");
									// Only two message texts lead to a dialog, compared ignoring
									// case; any other message leaves the screen unchanged apart
									// from dismissing the wait dialog.
									if (message
											.equalsIgnoreCase("The Payment for the meal is pending")) {
										// The dialog cannot be dismissed by back or by touching
										// outside. OK opens PaymentActivity and closes this
										// screen; Cancel just closes this screen.
										AlertDialog.Builder builder = new AlertDialog.Builder(
												HomeFragment.this);
										builder.setMessage(
												PelretiaAppDelegate.userModel.getString("payment_pending"))
												.setCancelable(false)
												.setPositiveButton(
														PelretiaAppDelegate.userModel.getString("ok_txt"),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																PelretiaAppDelegate.userModel.isFromHome=true;
																Intent execMealsIntent = new Intent(
																		HomeFragment.this,
																		PaymentActivity.class);
																startActivity(execMealsIntent);
																finish();

															}
														})
												.setNegativeButton(
														PelretiaAppDelegate.userModel.getString("cancel_txt"),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.cancel();
																finish();

															}
														});
										AlertDialog alert = builder
												.create();
										alert.show();
									} else if (message
											.equalsIgnoreCase("Incomplete Plan")) {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												HomeFragment.this);
										builder.setMessage(
												PelretiaAppDelegate.userModel.getString("incomplete_expired"))
												.setCancelable(false)
												.setPositiveButton(
														PelretiaAppDelegate.userModel.getString("ok_txt"),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																// Before the user picks a new plan, the shared date
																// lists and the meal cache are emptied, so the next
																// screens do not see the old plan's data.
																PelretiaAppDelegate.userModel.calenderdates.clear();
																PelretiaAppDelegate.userModel.calenderOlddates
																		.clear();
																PelretiaAppDelegate.userModel.cacheMealsData.clear();
																PelretiaAppDelegate.userModel.selectedDate.clear();
																PelretiaAppDelegate.userModel.selectedOldDate.clear();
																PelretiaAppDelegate.userModel.isFromHome=true;
																Intent execMealsIntent = new Intent(
																		HomeFragment.this,
																		ChosePlanActivity.class);
																// Tells ChosePlanActivity to start creating a plan
																// rather than editing one.
																execMealsIntent.putExtra(
																		"mealtype",
																		Constant.MEALSTYPE.CREATE);
																startActivity(execMealsIntent);
																finish();

															}
														})
												.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int id) {
																dialog.cancel();
																finish();

															}
														});
										AlertDialog alert = builder
												.create();
										alert.show();

									}
								}
							} catch (Exception e) {

							}

						} else {
							// On failure the error text is parsed as JSON, and the same two
							// messages lead to the same dialogs as in the success path. If the
							// error text is not JSON, no dialog is shown.
							if (status.getError() != null) {
								JSONObject error;

								try {
									error = new JSONObject(status.getError());
									if (error.has("Message")) {
										String message = error
												.getString("Message");
										if (message
												.equalsIgnoreCase("The Payment for the meal is pending")) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													HomeFragment.this);
											builder.setMessage(
													PelretiaAppDelegate.userModel.getString("payment_pending"))
													.setCancelable(false)
													.setPositiveButton(
															PelretiaAppDelegate.userModel.getString("ok_txt"),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	PelretiaAppDelegate.userModel.isFromHome=true;
																	Intent execMealsIntent = new Intent(
																			HomeFragment.this,
																			PaymentActivity.class);
																	startActivity(execMealsIntent);
																	finish();

																}
															})
													.setNegativeButton(
															PelretiaAppDelegate.userModel.getString("cancel_txt"),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	dialog.cancel();
																	finish();

																}
															});
											AlertDialog alert = builder
													.create();
											alert.show();
										} else if (message
												.equalsIgnoreCase("Incomplete Plan")) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													HomeFragment.this);
											builder.setMessage(
													PelretiaAppDelegate.userModel.getString("incomplete_expired"))
													.setCancelable(false)
													.setPositiveButton(
															PelretiaAppDelegate.userModel.getString("ok_txt"),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	PelretiaAppDelegate.userModel.calenderdates.clear();
																	PelretiaAppDelegate.userModel.calenderOlddates
																			.clear();
																	PelretiaAppDelegate.userModel.cacheMealsData.clear();
																	PelretiaAppDelegate.userModel.selectedDate.clear();
																	PelretiaAppDelegate.userModel.selectedOldDate
																			.clear();
																	PelretiaAppDelegate.userModel.isFromHome=true;
																	Intent execMealsIntent = new Intent(
																			HomeFragment.this,
																			ChosePlanActivity.class);
																	execMealsIntent
																			.putExtra(
																					"mealtype",

																					Constant.MEALSTYPE.CREATE);
																	startActivity(execMealsIntent);
																	finish();

																}
															})
													.setNegativeButton(
															PelretiaAppDelegate.userModel.getString("cancel_txt"),
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	dialog.cancel();
																	finish();

																}
															});
											AlertDialog alert = builder
													.create();
											alert.show();
										}
									}
								} catch (Exception e) {

								}

							}

						}
						// Reached after both the data and the error branches, so the wait dialog
						// closes whatever the outcome.
						if (dialog != null)
							dialog.dismiss();
					}
				});
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * Draws one selected side dish into slot count (0 to 3). The slot becomes visible, its name is
	 * set from Name or Name_Ar, and its image is loaded. Any other count leaves the screen
	 * unchanged. It throws JSONException when a field is missing; the caller's catch then stops
	 * drawing the rest of the response.
	 */
	private void setView(int count, JSONObject robject) throws JSONException {
		// Starts as the first slot's image view; cases 1 to 3 replace it with their own view
		// before loading.
		ImageView view=findViewById(R.id.imgFood1);
		switch (count) {
			case 0:
				layout1.setVisibility(View.VISIBLE);

				if (PelretiaAppDelegate.userModel.isEnglish) {
					((CustomTextView) findViewById(R.id.txtFoodname))
							.setText(robject
									.getString("Name"));
				} else
					((CustomTextView) findViewById(R.id.txtFoodname))
							.setText(robject
									.getString("Name_Ar"));
				// The same URL rule as for the main course: relative path on the service base,
				// with backslashes turned into slashes.
				String strUrl = "http://203.0.113.10/services/"
						+ robject
						.getString("Image");
				strUrl = strUrl.replace("\\", "/");

				Picasso.with(
						PelretiaAppDelegate.userModel.appDelegateContexts)
						.load(strUrl)
						.placeholder(
								R.drawable.small_place).into(view);
				break;


			case 1:
				layout2.setVisibility(View.VISIBLE);

				if (PelretiaAppDelegate.userModel.isEnglish) {
					((CustomTextView) findViewById(R.id.txtFoodname2))
							.setText(robject
									.getString("Name"));
				} else
					((CustomTextView) findViewById(R.id.txtFoodname2))
							.setText(robject
									.getString("Name_Ar"));
				view=findViewById(R.id.imgFood2);

				String strUrl2 = "http://203.0.113.10/services/"
						+ robject
						.getString("Image");
				strUrl2 = strUrl2.replace("\\", "/");

				Picasso.with(
						PelretiaAppDelegate.userModel.appDelegateContexts)
						.load(strUrl2)
						.placeholder(
								R.drawable.small_place).into(view);
				break;
			case 2:
				layout3.setVisibility(View.VISIBLE);

				if (PelretiaAppDelegate.userModel.isEnglish) {
					((CustomTextView) findViewById(R.id.txtFoodname3))
							.setText(robject
									.getString("Name"));
				} else
					((CustomTextView) findViewById(R.id.txtFoodname3))
							.setText(robject
									.getString("Name_Ar"));
				view=findViewById(R.id.imgFood3);

				String strUrl3 = "http://203.0.113.10/services/"
						+ robject
						.getString("Image");
				strUrl3 = strUrl3.replace("\\", "/");

				Picasso.with(
						PelretiaAppDelegate.userModel.appDelegateContexts)
						.load(strUrl3)
						.placeholder(
								R.drawable.small_place).into(view);
				break;
			case 3:
				layout4.setVisibility(View.VISIBLE);

				if (PelretiaAppDelegate.userModel.isEnglish) {
					((CustomTextView) findViewById(R.id.txtFoodname4))
							.setText(robject
									.getString("Name"));
				} else
					((CustomTextView) findViewById(R.id.txtFoodname4))
							.setText(robject
									.getString("Name_Ar"));
				view=findViewById(R.id.imgFood4);

				String strUrl4 = "http://203.0.113.10/services/"
						+ robject
						.getString("Image");
				strUrl4 = strUrl4.replace("\\", "/");

				Picasso.with(
						PelretiaAppDelegate.userModel.appDelegateContexts)
						.load(strUrl4)
						.placeholder(
								R.drawable.small_place).into(view);
				break;
			default:
				break;
		}
	}


	/**
	 * Requests the user's upcoming meal dates and keeps them in userModel.selectedDate and
	 * userModel.calenderdates. On success it shows the first date, and the wait dialog closes in
	 * both callbacks. The trailing ",0" in the URL is sent as it stands.
	 */
	private void getUpcomingdates() {

		final ProgressDialog dialog = ProgressDialog.show(appContext, "",
				PelretiaAppDelegate.userModel.getString("please_wait"));

		String serviceURL = "http://203.0.113.10/services/service.svc/"
				+ "getMealDates/"
				+ PelretiaAppDelegate.userModel.getValue("userID")+",0";

		ServiceHelper sHelper = new ServiceHelper();
		sHelper.sAFQAPI(appContext,serviceURL, new ServiceHelper.OnAPICompletion() {

			@Override
			public void onSuccess(String response) {
				JSONObject object = null;
				if (response != null) {
					try {
						object = new JSONObject(response.toString());
						// Any "Message" in this reply is treated as an expired plan, whatever its
						// text, and offers the way to plan selection.
						if (object.has("Message")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									HomeFragment.this);
							builder.setMessage(PelretiaAppDelegate.userModel.getString("expired_meal"))
									.setCancelable(false)
									.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Clears all the shared date lists and the meal
													// cache before leaving for a new plan, as the
													// getMeal handler does.
													PelretiaAppDelegate.userModel.calenderdates.clear();
													PelretiaAppDelegate.userModel.calenderOlddates.clear();
													PelretiaAppDelegate.userModel.cacheMealsData.clear();
													PelretiaAppDelegate.userModel.selectedDate.clear();
													PelretiaAppDelegate.userModel.selectedOldDate.clear();

													Intent execMealsIntent = new Intent(
															HomeFragment.this,
															ChosePlanActivity.class);
													execMealsIntent.putExtra(
															"mealtype",
															Constant.MEALSTYPE.CREATE);
													PelretiaAppDelegate.userModel.isFromHome=true;
													startActivity(execMealsIntent);
													finish();

												}
											})
									.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
													finish();

												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							// Both lists are emptied before refilling, so a repeat call replaces
							// the dates instead of adding duplicates; the same JSONObject is
							// placed in both lists.
							PelretiaAppDelegate.userModel.selectedDate.clear();
							PelretiaAppDelegate.userModel.calenderdates.clear();
							JSONObject jsonObject1 = object
									.getJSONObject("getMealDatesResult");
							JSONArray ja = jsonObject1
									.getJSONArray("mealDates");

							// The plan ID from the reply is stored as userModel.orderId for use
							// elsewhere.
							PelretiaAppDelegate.userModel.orderId = jsonObject1.getString("PlanID");
							if (ja.length() > 0) {
								for (int i = 0; i < ja.length(); i++) {
									JSONObject obj2 = ja
											.getJSONObject(i);
									PelretiaAppDelegate.userModel.selectedDate.add(obj2);
									PelretiaAppDelegate.userModel.calenderdates.add(obj2);

								}
								// Drawing always starts at the first date, and the arrows move
								// within the list filled just above.
								selectedindex = 0;
								setCurretSetDate(selectedindex);
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										HomeFragment.this);
								builder.setMessage(PelretiaAppDelegate.userModel.getString("incomplete_expired"))
										.setCancelable(false)
										.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														PelretiaAppDelegate.userModel.calenderdates.clear();
														PelretiaAppDelegate.userModel.calenderOlddates.clear();
														PelretiaAppDelegate.userModel.cacheMealsData.clear();
														PelretiaAppDelegate.userModel.selectedDate.clear();
														PelretiaAppDelegate.userModel.selectedOldDate.clear();

														Intent execMealsIntent = new Intent(
																HomeFragment.this,
																ChosePlanActivity.class);
														execMealsIntent
																.putExtra(
																		"mealtype",

																		Constant.MEALSTYPE.CREATE);
														PelretiaAppDelegate.userModel.isFromHome=true;
														startActivity(execMealsIntent);
														finish();

													}
												})
										.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
														finish();

													}
												});
								AlertDialog alert = builder.create();
								alert.show();
							}
						}
					} catch (Exception e) {
					}

				}
				// Called after parsing whatever the outcome, including when the response is null
				// or parsing throws.
				if (dialog != null)
					dialog.cancel();

			}

			@Override
			public void onFailure(String exception) {
				if (dialog != null)
					dialog.cancel();

			}
		});

	}


	@Override
	protected void onResume() {
		super.onResume();
		// The overlay follows the "pause_meal" preference each time the screen resumes, so a
		// change made on another screen shows up on return.
		if (Utils.getBooleanPrefernce(HomeFragment.this, "pause_meal"))
			rlOverlay.setVisibility(View.VISIBLE);
		else
			rlOverlay.setVisibility(View.GONE);
		// Paired with the unregister in onPause, so network detection is active only while this
		// screen is in front.
		PelretiaAppDelegate.mSaeQConnectionDetector
				.registerSaeQNetworkDetection();
	}

	/**
	 * Sends this device's stored push token to the server for the given user. The ID must be a
	 * decimal integer string, because it is sent as a JSON number.
	 */
	private void callEditNotificationApi(String userid) {

		JSONObject jsObject = new JSONObject();
		try {
			jsObject.put("userID", Integer.parseInt(userid));
			jsObject.put("device_type", "android");
			// The token comes from the "DeviceToken" preference saved elsewhere and is sent as
			// stored.
			jsObject.put("device_token",
					Utils.getUserPrefernce(this, "DeviceToken"));
			ServiceHelper sHelper = new ServiceHelper();

			sHelper.postJson(
					HomeFragment.this,
					"http://203.0.113.10/services/service.svc/" + "editDeviceToken",
					jsObject, new ServiceHelper.OnServiceCompletion() {

						// Nothing is done on success; only failures are logged.
						@Override
						public void onSuccess(String result) {

						}

						@Override
						public void onError(String errorString) {
							Log.e("Error========", "" + errorString);

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume.
		PelretiaAppDelegate.mSaeQConnectionDetector
				.unregisterSaeQNetworkDetection();
	}


}
