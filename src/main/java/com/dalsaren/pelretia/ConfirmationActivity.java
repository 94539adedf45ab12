/*
 * Shows a read-only summary of a meal order before payment. It picks the English or Arabic layout
 * from userModel.isEnglish and fills the labels with localized strings. The values come from
 * userModel.cacheMealsData and userModel.orderId, which must already hold the order when the
 * screen opens. The next button opens PaymentActivity and the back button returns to the previous
 * screen.
 */
package com.dalsaren.pelretia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfirmationActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rest of onCreate looks up the same view IDs whichever layout is chosen, so both
		// layouts must define every one of them.
		if(PelretiaAppDelegate.userModel.isEnglish){
			setContentView(R.layout.activity_confimation);
		}else{
			setContentView(R.layout.activity_confimation_ar);
		}
		
		((TextView) findViewById(R.id.textView1)).setText(PelretiaAppDelegate.userModel.getString("Order_Number"));
		((TextView) findViewById(R.id.lblplan)).setText(PelretiaAppDelegate.userModel.getString("plan"));
		((TextView) findViewById(R.id.startdate)).setText(PelretiaAppDelegate.userModel.getString("confirmation_starting_date"));
		((TextView) findViewById(R.id.lblnumofdays)).setText(PelretiaAppDelegate.userModel.getString("numb_day"));
		((TextView) findViewById(R.id.lblDeliverytime)).setText(PelretiaAppDelegate.userModel.getString("delivery_tim"));
		((TextView) findViewById(R.id.lbldiscount)).setText(PelretiaAppDelegate.userModel.getString("discount"));
		((TextView) findViewById(R.id.lblprice)).setText(PelretiaAppDelegate.userModel.getString("price"));
		((TextView) findViewById(R.id.lblnumofperson)).setText(PelretiaAppDelegate.userModel.getString("num_persons"));
		
		((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("Confirmation"));
		((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
		
		((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
		((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		((Button)findViewById(R.id.buttonNext)).setText(PelretiaAppDelegate.userModel.getString("confirm"));
		findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent carries no extras; the order details stay in userModel.
				Intent intent =  new Intent(ConfirmationActivity.this, PaymentActivity.class);
				startActivity(intent);
			}
		});
		
		((CustomTextView) findViewById(R.id.textViewNumOfperson)).setText(
				PelretiaAppDelegate.userModel.cacheMealsData.get("numberOfPerson") 
				+ " " 
				+ PelretiaAppDelegate.userModel.getString("personlbl"));
		((CustomTextView) findViewById(R.id.textViewOrderPrice)).setText(
				PelretiaAppDelegate.userModel.cacheMealsData.get("_price"));
		
		((CustomTextView) findViewById(R.id.textViewOrderNum)).setText(PelretiaAppDelegate.userModel.orderId);
		((CustomTextView) findViewById(R.id.textViewPlan)).setText(
				PelretiaAppDelegate.userModel.cacheMealsData.get("plan_name"));
		try{
			// Re-formats the cached start date from the yyyy-MM-dd form into "dd MMMM yyyy" with a
			// spelled-out month name in the default locale. The same formatter parses first and is
			// then re-patterned for output. A null or unparsable value throws, the exception is
			// swallowed, and the start-date view keeps its layout text.
			String sDate = PelretiaAppDelegate.userModel.cacheMealsData.get("sdate");
			SimpleDateFormat serverFdf = new SimpleDateFormat("yyyy-MM-dd");
			
			Date sdateDate = serverFdf.parse(sDate);
			serverFdf.applyPattern("dd MMMM yyyy");
			((CustomTextView) findViewById(R.id.textViewStartDate)).setText(serverFdf.format(sdateDate));
		}catch(Exception e){}
		((CustomTextView) findViewById(R.id.textViewNumOfDay)).setText(
				PelretiaAppDelegate.userModel.cacheMealsData.get("numOfDays") 
				+ " " 
				+ PelretiaAppDelegate.userModel.getString("Days"));
		((CustomTextView) findViewById(R.id.textViewTiming)).setText(
				PelretiaAppDelegate.userModel.cacheMealsData.get("_time"));
		((CustomTextView) findViewById(R.id.textViewDiscount)).setText(
				PelretiaAppDelegate.userModel.cacheMealsData.get("discount") + "%");
		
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
