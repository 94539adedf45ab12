/*
 * Contact form screen that sends a user's name, mobile, email, subject and comment to the
 * sendContact service. onCreate localizes the intro text, hints and button, and right-aligns the
 * intro and comment box when the language is not English. The nav button slides the shared menu
 * instead of closing the screen. Submit calls postFeedbac, which validates the fields in a fixed
 * order, posts them as JSON, and shows either the server's message or a thank-you toast.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;

import org.json.JSONObject;

public class ContactUsFragment extends FragmentActivity {

	private View rootView;
	/**
	 * Set to this in onCreate and used as the Context for alerts, the progress dialog and
	 * ServiceHelper.
	 */
	private Context appContext;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_us_view);
		appContext = this;

		((CustomTextView) findViewById(R.id.txtFeedbackContent)).setText(PelretiaAppDelegate.userModel
				.getString("any_queries_write_us"));

		// Only the intro text and the comment box are switched to right alignment; the other
		// fields keep their layout gravity.
		if (!PelretiaAppDelegate.userModel.isEnglish) {
			((CustomTextView) findViewById(R.id.txtFeedbackContent)).setGravity(Gravity.RIGHT);
			((CustomEditText) findViewById(R.id.edtCommentFeedback)).setGravity(Gravity.RIGHT);
		}

		((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("Contact_us"));
		findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Calls slide("left") on the menu from the static SlideMenuActivityGroup.getMenu()
				// rather than finishing this activity.
				SlideMenuActivityGroup.getMenu().slide("left");
			}
		});

		findViewById(R.id.btnSubmitFeedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postFeedbac();
			}
		});

		((CustomEditText) findViewById(R.id.edtNameFeedback)).setHint(PelretiaAppDelegate.userModel.getString("Name"));
		((CustomEditText) findViewById(R.id.edtMobileFeedback)).setHint(PelretiaAppDelegate.userModel
				.getString("Mobile"));
		((CustomEditText) findViewById(R.id.edtEmailFeedback)).setHint(PelretiaAppDelegate.userModel.getString("email"));
		((CustomEditText) findViewById(R.id.edtSubjectFeedback)).setHint(PelretiaAppDelegate.userModel
				.getString("Subject"));
		((CustomEditText) findViewById(R.id.edtCommentFeedback)).setHint(PelretiaAppDelegate.userModel
				.getString("Comments"));

		((CustomButton) findViewById(R.id.btnSubmitFeedback)).setText(PelretiaAppDelegate.userModel.getString("Submit"));
	}

	private void postFeedbac() {
		String name = ((CustomEditText) findViewById(R.id.edtNameFeedback)).getText().toString();
		String mobile = ((CustomEditText) findViewById(R.id.edtMobileFeedback)).getText().toString();
		String email = ((CustomEditText) findViewById(R.id.edtEmailFeedback)).getText().toString();
		String subjet = ((CustomEditText) findViewById(R.id.edtSubjectFeedback)).getText().toString();
		String comment = ((CustomEditText) findViewById(R.id.edtCommentFeedback)).getText().toString();

		// Checks run in order (name, mobile, email, email format, subject, comment), and the first
		// failure alerts and returns. Emptiness uses trim, so whitespace-only input is rejected,
		// but the values sent remain untrimmed. These alert texts are fixed English literals, not
		// userModel strings.
		if (name.trim().length() == 0) {
			Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"),
					"Please enter name.");
			return;
		}
		if (mobile.trim().length() == 0) {
			Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"),
					"Please enter mobile no.");
			return;
		}
		if (email.trim().length() == 0) {
			Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"),
					"Please enter email address.");
			return;
		}
		if (!Utils.isValidEmail(email)) {
			Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"),
					"Please enter valid email address.");
			return;
		}
		if (subjet.trim().length() == 0) {
			Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"),
					"Please enter subject.");
			return;
		}
		if (comment.trim().length() == 0) {
			Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"),
					"Please enter comment.");
			return;
		}
		// Shown before the try block so the callbacks below can close it on success or error.
		final ProgressDialog progressDialog = ProgressDialog.show(appContext, "", "Please wait...");
		try {
			JSONObject jsonObject = new JSONObject();
			// The server keys are Name, Email, MobileNo, Subject and Comments, each holding the
			// field text exactly as typed.
			jsonObject.put("Name", name);
			jsonObject.put("Email", email);
			jsonObject.put("MobileNo", mobile);
			jsonObject.put("Subject", subjet);
			jsonObject.put("Comments", comment);

			ServiceHelper helper = new ServiceHelper();
			helper.postJson(appContext, "http://203.0.113.10/services/service.svc/sendContact", jsonObject,
					new ServiceHelper.OnServiceCompletion() {

						@Override
						public void onSuccess(final String response) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
									if (response != null) {
										try {
											JSONObject jsonObject = new JSONObject(response);
											// A "Message" key is shown as an alert. Any other
											// parsed object counts as success and shows the
											// feedback toast, but the form is not cleared and the
											// screen stays open. Parse errors are swallowed
											// silently.
											if (jsonObject.has("Message")) {
												Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel
														.getString("Ghadan"), jsonObject.getString("Message"));
											} else {
												Toast.makeText(appContext,
														PelretiaAppDelegate.userModel.getString("feedback"),
														Toast.LENGTH_LONG).show();
											}
										} catch (Exception e) {
										}
									}
								}
							});
						}

						@Override
						public void onError(String error) {
							// On error the dialog is closed and no message is shown to the user.
							runOnUiThread(new Runnable() {
								public void run() {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
								}
							});
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister call in onPause so detection runs only while this screen is
		// visible.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}

}
