/*
 * Asks for a registered email and posts it to a password-reset service. onCreate localizes the
 * texts, turns the nav button into a back button, and on submit checks that the email is non-blank
 * and well formed before posting JSON behind a progress dialog. Results come back through
 * callbacks run on the UI thread. A "Message" key produces an alert, any other parsed response
 * shows a toast and closes the screen, and errors or unparseable responses show a
 * connection-problem toast. Fonts are then applied to the layout's children down to two levels.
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

import org.json.JSONObject;

public class ForgotPassword extends FragmentActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		((CustomTextView) findViewById(R.id.textView1)).setText(PelretiaAppDelegate.userModel.getString("registered_email"));
		((CustomEditText) findViewById(R.id.edtEmailForgot)).setHint(PelretiaAppDelegate.userModel.getString("email_add"));

		((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
		((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the system back handling to leave this screen, rather than sliding the
				// shared menu as the top-level screens do.
				onBackPressed();
				
			}
		});
		
		((CustomTextView)findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("forgot"));
		((CustomButton)findViewById(R.id.btnReg1Next)).setText(PelretiaAppDelegate.userModel.getString("Submit"));

		((CustomButton) findViewById(R.id.btnReg1Next)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = ((CustomEditText) findViewById(R.id.edtEmailForgot)).getText().toString();
				
				// Text of only spaces counts as empty, and the format check below runs only on
				// non-blank input.
				if(email.trim().length()==0){
					Utils.ShowAlertWithMessage(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("Ghadan"),PelretiaAppDelegate.userModel.getString("enter_email_add"));
					return;
				}
				
				if(!Utils.isValidEmail(email)){
					Utils.ShowAlertWithMessage(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("valid_email_add"));
					return;
				}
				
				try{
					
					// A new dialog is created on each submit tap; it is final so the callbacks
					// below can cancel it.
					final ProgressDialog mProgressDialog = ProgressDialog.show(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("request"));
					
					JSONObject jsonObject = new JSONObject();
					// The service receives the untrimmed text under the key "email".
					jsonObject.put("email", email);
					
					new ServiceHelper().postJson(ForgotPassword.this, "http://203.0.113.10/services/service.svc/forgotPassword", jsonObject, new com.pelretia.utilis.ServiceHelper.OnServiceCompletion() {
						
						@Override
						public void onSuccess(String response) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(mProgressDialog!=null){
										mProgressDialog.cancel();
									}
									// A null response only dismisses the dialog and leaves the
									// screen open.
									if(response!=null){
										try {
											JSONObject jObj = new JSONObject(response);
											// A "Message" key is treated as the server's
											// explanation and shown while the screen stays open.
											// When it is absent the request counts as done, so the
											// toast shows and finish() returns to the previous
											// screen.
											if(jObj.has("Message")){
												Utils.ShowAlertWithMessage(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("Ghadan"), jObj.getString("Message"));
											}
											else{
												Toast.makeText(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("newpwd"), Toast.LENGTH_LONG).show();
												finish();
											}
										} catch (Exception e) {
											// Reached when the response text is not valid JSON or
											// the message cannot be read.
											Toast.makeText(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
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
									if(mProgressDialog!=null){
										mProgressDialog.cancel();
									}
									// Network or service failures show the same connection-problem
									// toast as an unparseable reply.
									Toast.makeText(ForgotPassword.this, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();

								}
							});
						}
					});
				}catch(Exception e){
					
				}
				
			}
		});
		//Set custom font into view
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_main_forgot);
		// Walks the top-level children and, for each LinearLayout child, that child's direct
		// children too; deeper views and other container types are not reached. The checks are
		// separate ifs, so a view matching several types gets setTypeface once per match, always
		// with the regular font here.
		for(int i=0; i<layout.getChildCount(); i++){
			View view = layout.getChildAt(i);
			if(view instanceof LinearLayout){
				LinearLayout tempLayout = (LinearLayout) view;
				for(int j=0; j<tempLayout.getChildCount(); j++){
					View tempView = tempLayout.getChildAt(j);
					if(tempView instanceof CustomTextView){
						((CustomTextView) tempView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(tempView instanceof TextView){
						((TextView) tempView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(tempView instanceof CustomEditText){
						((CustomEditText) tempView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if(tempView instanceof EditText){
						((EditText) tempView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}if(tempView instanceof CustomButton){
						((CustomButton) tempView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
				}
			}
			if(view instanceof CustomTextView){
				((CustomTextView) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			
			if(view instanceof TextView){
				((TextView) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof CustomEditText){
				((CustomEditText) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof CustomButton){
				((CustomButton) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if(view instanceof EditText){
				((EditText) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
}
