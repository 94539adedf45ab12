/*
 * Collects a name, mobile number, email, subject and comment, checks them, and posts them as JSON
 * to a feedback service. onCreate inflates the layout, sets the title, and makes the navigation
 * button slide the shared menu left. It also wires the submit button to postFeedbac and applies
 * fonts from the shared user model to the direct children of the feedback layout. postFeedbac
 * shows a progress dialog before the asynchronous post, and both completion callbacks move back
 * onto the UI thread to dismiss it. onResume and onPause register and unregister the shared
 * connection detector as a pair.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;

import org.json.JSONObject;

public class FeedbackFragment extends FragmentActivity {

	

	private Context appContext;
	private View rootView;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		setContentView(R.layout.fragment_feedback_view);
		((CustomTextView) findViewById(R.id.nav_title)).setText("Feedback");
		findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SlideMenuActivityGroup.getMenu().slide("left");	
			}
		});
		
		findViewById(R.id.btnSubmitFeedback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postFeedbac();
				
			}
		});
		
		//Set Custom font into view
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_feedback);
		// Only direct children of layout_feedback are visited, so views nested inside child
		// layouts keep their default typeface. The checks are separate ifs, not else-ifs, so a
		// view matching several types gets each typeface in turn and the last match wins. A
		// CustomEditText that is also a TextView ends with getItFont's typeface.
		for(int i=0; i<layout.getChildCount(); i++){
			View view = layout.getChildAt(i);
			if(view instanceof CustomTextView){
				((CustomTextView) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof TextView){
				((TextView) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof CustomEditText){
				((CustomEditText) view).setTypeface(PelretiaAppDelegate.userModel.getItFont());
			}
			if(view instanceof CustomButton){
				((CustomButton) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
		}
	}
	
	

	
	/**
	 *  Submit feedback
	 */
	private void postFeedbac()
	{
		String name = ((CustomEditText) findViewById(R.id.edtNameFeedback)).getText().toString();
		String mobile = ((CustomEditText) findViewById(R.id.edtMobileFeedback)).getText().toString();
		String email = ((CustomEditText) findViewById(R.id.edtEmailFeedback)).getText().toString();
		String subject = ((CustomEditText) findViewById(R.id.edtSubjectFeedback)).getText().toString();
		String comments = ((CustomEditText) findViewById(R.id.edtCommentFeedback)).getText().toString();
	
		
		// Fields are checked in a fixed order, and the first blank one shows an alert and stops.
		// Text is trimmed first, so input of only spaces counts as blank. For example, if both
		// name and email are blank, only the name alert appears.
		if(name.trim().length() == 0){
			com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Please enter name.");
			return;
		}
		
		if(mobile.trim().length() == 0){
			com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Please enter mobile no.");
			return;
		}
		
		if(email.trim().length() == 0){
			com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Please enter email address.");
			return;
		}
		
		// This runs only after the emptiness check, so an empty email gets the "enter" message
		// rather than the "valid" one.
		if(!com.pelretia.utilis.Utils.isValidEmail(email)){
			com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Please enter valid email address.");
			return;
		}
		
		if(subject.trim().length() == 0){
			com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Please enter subject.");
			return;
		}
		
		if(comments.trim().length() == 0){
			com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Please enter comment.");
			return;
		}
		
		// The dialog is shown before the asynchronous post starts, and only the callbacks below
		// dismiss it.
		final ProgressDialog progressDialog = ProgressDialog.show(appContext, "", "Please wait...");
		try{
			// These keys are the field names the service receives; the mobile value goes under
			// "MobileNo".
			final JSONObject requestParams = new JSONObject();
			requestParams.put("Name", name);
			requestParams.put("Email", email);
			requestParams.put("MobileNo",mobile);
			requestParams.put("Subject", subject);
			requestParams.put("Comments", comments);
			
			
			new ServiceHelper().postJson(appContext, "http://203.0.113.10/services/service.svc/sendFeedback", requestParams, new com.pelretia.utilis.ServiceHelper.OnServiceCompletion() {
				
				@Override
				public void onSuccess(String response) {
					// Dismissing the dialog and showing alerts or toasts are view operations, so
					// the work is posted to the main thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(progressDialog != null){
								progressDialog.cancel();
							}
							// A null response only dismisses the dialog. A parsed response with a
							// "Message" key is shown in an alert; without that key a success toast
							// appears. Any exception while parsing is swallowed.
							if(response !=null){
								try {
									JSONObject jsonResponse = new JSONObject(response);
									if(jsonResponse.has("Message")){
										com.pelretia.utilis.Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jsonResponse.getString("Message"));
									}
									else{
										Toast.makeText(appContext, PelretiaAppDelegate.userModel.getString("feedback_send_toast"), Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
								}
							}
						}
					});
				}
				
				@Override
				public void onError(String error) {
					// On error the dialog is dismissed and nothing else is shown to the user.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(progressDialog != null){
								progressDialog.cancel();
							}
						}
					});
				}
			});
		}catch(Exception exception){
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is paired with unregistration in onPause, so each return to the
		// foreground registers once.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
}
