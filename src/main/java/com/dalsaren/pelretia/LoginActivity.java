/*
 * Drives the sign-in screen: it checks the email and password fields, posts them with the device
 * id as JSON to a Login service, and on success stores the returned user record, sends the device
 * token through a second call and opens the slide menu. Every server callback moves back to the UI
 * thread with runOnUiThread before it touches dialogs, toasts or navigation. Labels are read again
 * from the shared user model on every resume, so they follow the current language. Network
 * detection is registered in onResume and unregistered in onPause. Guest entry may first fetch a
 * delivery-times flag once and keep it on the user model.
 */
package com.dalsaren.pelretia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in onCreate and used as the context for alerts, progress dialogs and
	 * preference access.
	 */
	Context mContext;
	/**
	 * Bound in initComponent; onClick reads their text when login is pressed.
	 */
	CustomEditText ediTextEmail, editTextPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;

		((ImageButton) findViewById(R.id.nav_btn)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
		((ImageButton) findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((CustomTextView) findViewById(R.id.txtHeadingHeader)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
		// The appContext field is declared further down; the anonymous callbacks below use it for
		// toasts and intents.
		appContext = this;
		initComponent();
	}

	/**
	 * Sets localized hints and registers this activity as the listener for the four controls, so a
	 * single onClick handles them by view id.
	 */
	private void initComponent() {
		ediTextEmail = (CustomEditText) findViewById(R.id.edtEmailLogin);
		ediTextEmail.setHint(PelretiaAppDelegate.userModel.getString("email_add"));
		editTextPassword = (CustomEditText) findViewById(R.id.edtPasswordLogin);
		editTextPassword.setHint(PelretiaAppDelegate.userModel.getString("password"));
		((CustomTextView) findViewById(R.id.txtForgotPassword)).setOnClickListener(this);
		((CustomButton) findViewById(R.id.btnLogin)).setOnClickListener(this);
		((CustomButton) findViewById(R.id.btnRegister)).setOnClickListener(this);
		((CustomButton) findViewById(R.id.btnGuest)).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		((CustomTextView) findViewById(R.id.txtHeadingHeader)).setText(PelretiaAppDelegate.userModel.getString("Login"));
		((CustomTextView) findViewById(R.id.txtLogin)).setText(PelretiaAppDelegate.userModel.getString("Login"));
		((CustomTextView) findViewById(R.id.txtHeadingHeader)).setText(PelretiaAppDelegate.userModel.getString("Login"));
		((CustomButton) findViewById(R.id.btnLogin)).setText(PelretiaAppDelegate.userModel.getString("Login"));
		((CustomTextView) findViewById(R.id.txtForgotPassword)).setText(PelretiaAppDelegate.userModel.getString("Forget_Password"));
		((CustomTextView) findViewById(R.id.txtNewUser)).setText(PelretiaAppDelegate.userModel.getString("newuser"));
		((CustomButton) findViewById(R.id.btnRegister)).setText(PelretiaAppDelegate.userModel.getString("register"));
		((CustomButton) findViewById(R.id.btnGuest)).setText(PelretiaAppDelegate.userModel.getString("guest"));
		// Paired with the unregister call in onPause, so detection is active only while the screen
		// is in the foreground.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}

	@Override
	public void onClick(View v) {

		// Each branch is chosen by the clicked view's id; clicks on any other view do nothing.
		if (v.getId() == R.id.btnLogin) {
			// Hides the keyboard for both fields before any alert appears. A failure here is only
			// logged and does not stop the login.
			try {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ediTextEmail.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editTextPassword.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checks run in order: trimmed email emptiness, then format on the untrimmed text,
			// then password length without trimming, so a password of only spaces passes. Each
			// failure shows an alert with the English or Arabic resource string, chosen by
			// isEnglish, and returns before any request is made.
			if (ediTextEmail.getText().toString().trim().length() == 0) {
				if (PelretiaAppDelegate.userModel.isEnglish) {
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), getResources().getString(R.string.empty_email));
				} else {
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), getResources().getString(R.string.empty_email_ar));
				}
				return;
			} else if (!Utils.isValidEmail(ediTextEmail.getText().toString())) {
				if (PelretiaAppDelegate.userModel.isEnglish) {
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), getResources().getString(R.string.invalid_email));
				} else {
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), getResources().getString(R.string.invalid_email_ar));
				}
				return;
			} else if (editTextPassword.getText().toString().length() == 0) {
				if (PelretiaAppDelegate.userModel.isEnglish) {
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), getResources().getString(R.string.empty_pwd));
				} else {
					Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), getResources().getString(R.string.empty_pwd_ar));
				}
				return;
			}

			// Request body keys: username, password, deviceType fixed to "android", and
			// deviceToken taken from Utils.getDeviceId.
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("username", ediTextEmail.getText().toString());
				jsonRequest.put("password", editTextPassword.getText().toString());
				jsonRequest.put("deviceType", "android");
				jsonRequest.put("deviceToken", Utils.getDeviceId(mContext));

				ServiceHelper serviceHelper = new ServiceHelper();
				// Shown before posting; both onSuccess and onError cancel it on the UI thread.
				final ProgressDialog progressDialog = ProgressDialog.show(mContext, PelretiaAppDelegate.userModel.getString("please_wait"), "");
				serviceHelper.postJson(appContext, "http://203.0.113.10/services/service.svc/Login", jsonRequest,
						new ServiceHelper.OnServiceCompletion() {
							@Override
							public void onSuccess(final String response) {
								// postJson may call back off the main thread, and dialogs, toasts
								// and startActivity must run on the UI thread.
								LoginActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// A null response skips parsing but still falls through to
										// dismiss the dialog, so the user is left on the form with
										// no message.
										if (response != null) {
											Log.e("response login", "is :" + response);

											try {
												JSONObject jsonObject = new JSONObject(response);
												// A "Message" key marks a failed login. A trimmed,
												// case-insensitive "Invalid Credentials" maps to the
												// localized text; any other message is shown exactly
												// as the server sent it.
												if (jsonObject.has("Message")) {
													if (jsonObject.getString("Message").trim().equalsIgnoreCase("Invalid Credentials")) {

														Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("invalid_credentials"));
													} else {
														Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jsonObject.getString("Message"));
													}
												} else {
													// Save comes before load so that getValue("userID")
													// reads the new record. A non-numeric userID makes
													// Integer.parseInt throw, and the catch below turns
													// that into the connection toast.
													PelretiaAppDelegate.userModel.saveUserInfo(jsonObject.toString());
													PelretiaAppDelegate.userModel.loadUserInfo();
													callEditNotificationApi(PelretiaAppDelegate.userModel.getValue("userID"));
													Utils.setBooleanPrefernce(mContext, "login", true);
													Utils.setBooleanPrefernce(mContext, "isPaid", jsonObject.getBoolean("isPaid"));
													// CLEAR_TOP together with finish removes the login
													// screen, so back does not return here after signing
													// in.
													Intent intent = new Intent(LoginActivity.this, SlideMenuActivityGroup.class);
													intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													finish();
												}
											} catch (Exception e) {
												// Any JSON parse error or missing key on the success
												// path ends here with a generic connection toast.
												Toast.makeText(appContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
											}
										}
										if (progressDialog != null) {
											progressDialog.cancel();
										}
									}
								});

							}

							@Override
							public void onError(final String ex) {
								// Transport failure: the dialog is dismissed and a connection
								// toast shown, and the form keeps its input.
								Log.e("Error========", "" + ex);
								LoginActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (progressDialog != null) {
											progressDialog.cancel();
										}

										Toast.makeText(appContext,
												PelretiaAppDelegate.userModel.getString("connection_problem_toast"),
												Toast.LENGTH_LONG).show();
									}
								});

							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.btnRegister) {
			// Registration replaces this screen rather than stacking on it.
			Intent mintent = new Intent(this, RegistrationActivity.class);
			startActivity(mintent);
			finish();
		} else if (v.getId() == R.id.btnGuest) {
			// A null flag means the delivery-times check has not run yet. It runs only when
			// online; otherwise a toast in the current language is shown and nothing opens.
			if (PelretiaAppDelegate.userModel.isGuestRamadan == null) {
				if (Utils.isOnlineWithOutDialog(mContext)) {
					isRamadan();
				} else {
					Toast.makeText(mContext, PelretiaAppDelegate.userModel.isEnglish ? "No Internet Connection" : "عفوا لايوجد اتصال بالانترنت.", Toast.LENGTH_LONG).show();
				}

			} else {
				// The flag was already fetched earlier, so the guest screen opens without another
				// request.
				startActivity(new Intent(appContext, GuestActvity.class));
			}

		} else if (v.getId() == R.id.txtForgotPassword) {

			// Forgot-password is pushed on top without finishing, so back returns to this form.
			Intent mintent = new Intent(appContext, ForgotPassword.class);
			startActivity(mintent);
		}
	}

	/**
	 * Sends the numeric userID and the token stored under the "DeviceToken" preference, which
	 * differs from the device id sent at login. The response is only logged and the progress
	 * dialog is dismissed either way.
	 */
	private void callEditNotificationApi(String uid) {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("userID", Integer.parseInt(uid));
			jsonRequest.put("device_type", "android");
			jsonRequest.put("device_token", Utils.getUserPrefernce(this, "DeviceToken"));

			ServiceHelper serviceHelper = new ServiceHelper();
			final ProgressDialog progressDialog = ProgressDialog.show(mContext, PelretiaAppDelegate.userModel.getString("please_wait"), "");
			serviceHelper.postJson(appContext, "http://203.0.113.10/services/service.svc/editDeviceToken",
					jsonRequest, new ServiceHelper.OnServiceCompletion() {
						@Override
						public void onSuccess(final String response) {
							LoginActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (response != null) {
										Log.e("response editdevice", "is :" + response);
									}
									if (progressDialog != null) {
										progressDialog.cancel();
									}
								}
							});
						}

						@Override
						public void onError(final String ex) {
							Log.e("Error========", "" + ex);
							LoginActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
								}
							});

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds this activity; assigned in onCreate.
	 */
	private Context appContext;

	/**
	 * Returns true only when Build.MANUFACTURER is exactly "unknown".
	 */
	public boolean isEmulator() {
		return Build.MANUFACTURER.equals("unknown");
	}

	/**
	 * Throws NullPointerException with a fixed message when reference is null; otherwise it
	 * returns without effect.
	 */
	private void checkNotNull(Object reference, String string) {
		if (reference == null) {
			throw new NullPointerException("SenderId is Null");
		}

	}

	@Override
	public void onBackPressed() {
		// Back always goes to LanguageActivity, clearing activities above it, instead of returning
		// to the previous screen.
		startActivity(new Intent(this, LanguageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every exit from this screen slides out, including after
		// login, registration and back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Balances the registration done in onResume.
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();

	}

	/**
	 * Fetches delivery times through AQuery to decide the guest flag, then opens the guest screen.
	 * Its callback arrives on the UI thread, so it calls startActivity and toasts directly.
	 */
	private void isRamadan() {
		new AQuery(mContext).ajax("http://203.0.113.10/services/service.svc/getDeliveryTimes/123", String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				if (object != null) {
					try {
						// Set to "false" before parsing, so the flag is non-null even if parsing
						// fails or the array is empty. Later guest taps then skip this request.
						PelretiaAppDelegate.userModel.isGuestRamadan = "false";
						JSONObject jsonObject = new JSONObject(object);
						// A "Message" reply opens the guest screen with the flag left at "false".
						if (jsonObject.has("Message")) {
							startActivity(new Intent(appContext, GuestActvity.class));
						} else {
							JSONArray array = jsonObject.getJSONArray("getDeliveryTimesResult");
							if (array.length() > 0) {
								JSONObject obj = array.getJSONObject(0);
								// Only the first element is read; "IsRamazan" equal to "true",
								// ignoring case, sets the flag, and any other value keeps "false".
								if (obj.getString("IsRamazan").equalsIgnoreCase("true")) {
									PelretiaAppDelegate.userModel.isGuestRamadan = "true";
								} else {
									PelretiaAppDelegate.userModel.isGuestRamadan = "false";
								}

							}
							startActivity(new Intent(appContext, GuestActvity.class));
						}

					} catch (Exception e) {
						Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
					}

				} else {
					// A null body means the request failed. The flag stays null, so the next guest
					// tap tries again.
					Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

}
