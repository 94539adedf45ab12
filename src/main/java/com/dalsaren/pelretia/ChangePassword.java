/*
 * Lets a signed-in user change their password, with every visible string and font taken from
 * PelretiaAppDelegate.userModel. onCreate localizes the title, hints and submit label, wires the
 * back and submit buttons, and applies the regular font to the layout's children up to two levels
 * deep. Submit calls postChangePassword, which validates the three fields and posts old password,
 * new password and customer ID through ServiceHelper. It then handles the reply on the UI thread,
 * either showing the server's message or finishing the screen on success. onResume and onPause
 * switch the shared network detector on and off.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends FragmentActivity {
	
	/**
	 * Assigned in onCreate and read by postChangePassword, so they must be set before the submit
	 * button can be pressed.
	 */
	CustomEditText editTextOldPwd,editTextConfirmPwd,editTextNewPWD;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("Change_Password"));
		((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
		
	    // Hints come from userModel.getString keys instead of layout text, so they follow the
	    // language held by the user model.
	    editTextConfirmPwd = (CustomEditText)findViewById(R.id.edtConfirmPwd);
	    editTextConfirmPwd.setHint(PelretiaAppDelegate.userModel.getString("confirm_pass"));
	    editTextNewPWD  = (CustomEditText)findViewById(R.id.edtNewPassword);
	    editTextNewPWD.setHint(PelretiaAppDelegate.userModel.getString("new_Password"));
	    editTextOldPwd  = (CustomEditText)findViewById(R.id.editOldPwd);
	    editTextOldPwd.setHint(PelretiaAppDelegate.userModel.getString("old_pass"));
		
		((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
		((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		((CustomButton)findViewById(R.id.btnReg1Next)).setText(PelretiaAppDelegate.userModel.getString("Submit"));
		findViewById(R.id.btnReg1Next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postChangePassword();
			}
		});

		// Only direct children and grandchildren of layout_change_pwd get the font; views nested
		// deeper keep theirs. The checks are separate ifs, so a view matching several checked
		// types is given the same font more than once.
		LinearLayout ll = (LinearLayout)findViewById(R.id.layout_change_pwd);
		for(int i=0;i<ll.getChildCount();i++){
			View view = ll.getChildAt(i);
			if(view instanceof LinearLayout){
				LinearLayout ll_inner = (LinearLayout)view;
				for(int j=0;j<ll_inner.getChildCount();j++){
					View view_inner = ll_inner.getChildAt(j);
					if(view_inner instanceof CustomTextView){
						((CustomTextView)view_inner).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(view_inner instanceof TextView){
						((TextView)view_inner).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(view_inner instanceof CustomEditText){
						((CustomEditText)view_inner).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(view_inner instanceof EditText){
						((EditText)view_inner).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(view_inner instanceof CustomButton){
						((CustomButton)view_inner).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
				}
			}
			if(view instanceof CustomTextView){
				((CustomTextView)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof TextView){
				((TextView)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof CustomEditText){
				((CustomEditText)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof CustomButton){
				((CustomButton)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof EditText){
				((EditText)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
		}
	}
	
	private void postChangePassword(){
		// Checks run in order (old, new, confirm, then new equals confirm), and the first failure
		// shows one alert and returns. Emptiness is tested by raw length without trimming, so an
		// all-space password passes. Example: new "abc" with confirm "abd" passes the three length
		// checks and stops at the pwd_notmatch alert.
		if(editTextOldPwd.getText().toString().length()==0){
			Utils.ShowAlertWithMessage(this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_old_pass"));
			return;
		}else if(editTextNewPWD.getText().toString().length()==0){
			Utils.ShowAlertWithMessage(this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_new_password"));
			return;
		}else if(editTextConfirmPwd.getText().toString().length()==0){
			Utils.ShowAlertWithMessage(this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_conf_pass"));
			return;
		}else if(!editTextNewPWD.getText().toString().equals(editTextConfirmPwd.getText().toString())){
			Utils.ShowAlertWithMessage(this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("pwd_notmatch"));
			return;
		}else{
			try{
				// Created before the request and captured as final, so both the success and error
				// callbacks can cancel it.
				final ProgressDialog mDialog = ProgressDialog.show(this, "", PelretiaAppDelegate.userModel.getString("please_wait"));
				JSONObject jsonObject =  new JSONObject();
				jsonObject.put("oldPassword", editTextOldPwd.getText().toString());
				jsonObject.put("newPassword", editTextNewPWD.getText().toString());
				// The customer ID is read from the user model's "userID" value, not from any field
				// on this screen.
				jsonObject.put("customerID", PelretiaAppDelegate.userModel.getValue("userID"));
				
				ServiceHelper helper = new ServiceHelper();
				helper.postJson(this, "http://203.0.113.10/services/service.svc/changePassword", jsonObject, new ServiceHelper.OnServiceCompletion() {
					
					@Override
					public void onSuccess(final String response) {
						// Work is posted through runOnUiThread, so the dialog, alerts and toasts
						// are handled on the main thread whichever thread ServiceHelper calls back
						// on.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(mDialog != null){
									mDialog.cancel();
								}
								// A null response only closes the dialog; the user sees nothing
								// else and stays on the screen.
								if(response != null){
									try{
										JSONObject jsonObject = new JSONObject(response);
										// A "Message" key takes priority and is shown verbatim.
										// Otherwise changePasswordResult true shows a toast and
										// closes the screen, while false shows nothing. A missing
										// key or unparsable body throws JSONException and lands in
										// the connection-problem toast.
										if(jsonObject.has("Message")){
											Utils.ShowAlertWithMessage(ChangePassword.this, PelretiaAppDelegate.userModel.getString("Ghadan"), jsonObject.getString("Message"));
										}else{
											if(jsonObject.getBoolean("changePasswordResult")){
												Toast.makeText(ChangePassword.this, PelretiaAppDelegate.userModel.getString("password_chang"), Toast.LENGTH_LONG).show();
												finish();
											}
										}
									}catch(JSONException e){
										e.printStackTrace();
										Toast.makeText(ChangePassword.this, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
									}
								}
							}
						});
					}
					
					@Override
					public void onError(String error) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mDialog != null){
									mDialog.cancel();
								}
								// The error text is ignored; the user always gets the same generic
								// connection toast.
								Toast.makeText(ChangePassword.this, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
							}
						});
					}
				});
			
		}catch(Exception e){}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so detection runs only while this screen is
		// in the foreground; the two calls must stay paired.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}

}
