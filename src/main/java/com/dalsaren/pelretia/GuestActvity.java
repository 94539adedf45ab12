/*
 * Builds the guest screen: a localized title and about text, six menu buttons labelled from
 * userModel, and a typeface pass over the layout. Every menu button shares one listener. That
 * listener picks a title and a PDF address for the pressed button and opens FAQFragment with them
 * as extras. The shared userModel supplies the strings, fonts, language flag and guest seasonal
 * flag read throughout onCreate. Network detection on the app-wide detector is switched on in
 * onResume and off in onPause.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;

public class GuestActvity extends FragmentActivity {

	private String pdf = "http://www.tutorialspoint.com/android/android_tutorial.pdf";
	private WebView webView ;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest);
		((CustomTextView)findViewById(R.id.nav_title)).setText(userModel.getString("guest"));
		((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
		((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header button behaves like the system back key.
				onBackPressed();
			}
		});
		// The about text comes from userSettings, keyed by language: AboutUs for English,
		// AboutUs_Ar otherwise.
		if(userModel.isEnglish){
			((CustomTextView)findViewById(R.id.aboutPelretia)).setText(userModel.userSettings.get("AboutUs"));
		}else{
			((CustomTextView)findViewById(R.id.aboutPelretia)).setText(userModel.userSettings.get("AboutUs_Ar"));
		}
		((TextView)findViewById(R.id.textView1)).setText(userModel.getString("Our_Menu")); 
		((Button)findViewById(R.id.buttonMainCourse)).setText(userModel.getString("Main_Course")); 
		((Button)findViewById(R.id.buttonAppetizers)).setText(userModel.getString("Appetizers"));
		((Button)findViewById(R.id.buttonSoup)).setText(userModel.getString("Soups"));
		((Button)findViewById(R.id.buttonsalad)).setText(userModel.getString("Salads"));
		((Button)findViewById(R.id.buttonSweets)).setText(userModel.getString("sweet"));
		((Button)findViewById(R.id.buttonOurMealPlans)).setText(userModel.getString("Our_Meal_Plans_Prices"));
		((Button)findViewById(R.id.buttonMainCourse)).setOnClickListener(onClickListener);
		((Button)findViewById(R.id.buttonAppetizers)).setOnClickListener(onClickListener);
		((Button)findViewById(R.id.buttonSoup)).setOnClickListener(onClickListener);
		((Button)findViewById(R.id.buttonsalad)).setOnClickListener(onClickListener);
		((Button)findViewById(R.id.buttonSweets)).setOnClickListener(onClickListener);
		((Button)findViewById(R.id.buttonOurMealPlans)).setOnClickListener(onClickListener);

		if(userModel.isGuestRamadan != null && userModel.isGuestRamadan.equalsIgnoreCase("true")){ // Check for RAMadan Show and Hide
			findViewById(R.id.buttonSweets).setVisibility(View.VISIBLE);
		}else{
			// A null flag, or any value other than "true" ignoring case, hides Sweets; GONE also
			// removes the space it would take.
			findViewById(R.id.buttonSweets).setVisibility(View.GONE);
		}
		// Walks the direct children of layout_guest and, for a child LinearLayout, one level of
		// its children; views nested deeper keep their own typeface. The checks are separate ifs
		// rather than else-if, so a view matching several types gets each setTypeface in turn and
		// the last match wins.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_guest);
		for(int index=0; index <linearLayout.getChildCount(); index++){
			View view = linearLayout.getChildAt(index);
			if(view instanceof CustomTextView){
				((CustomTextView)view).setTypeface(userModel.getRegularFont());
			}
			if(view instanceof TextView){
				((TextView)view).setTypeface(userModel.getRegularFont());
			}
			// Top-level CustomEditText views get getItFont, while those inside a nested
			// LinearLayout get getRegularFont.
			if(view instanceof CustomEditText){
				((CustomEditText)view).setTypeface(userModel.getItFont());
			}
			if(view instanceof CustomButton){
				((CustomButton)view).setTypeface(userModel.getRegularFont());
			}
			if(view instanceof LinearLayout){
				LinearLayout inLinearLayout = (LinearLayout)view;
				for(int inchild =0; inchild < inLinearLayout.getChildCount(); inchild ++){
					View inView = inLinearLayout.getChildAt(inchild);
					if(inView instanceof CustomTextView){
						((CustomTextView)inView).setTypeface(userModel.getRegularFont());
					}
					if(inView instanceof TextView){
						((TextView)inView).setTypeface(userModel.getRegularFont());
					}
					if(inView instanceof CustomEditText){
						((CustomEditText)inView).setTypeface(userModel.getRegularFont());
					}
					// EditText is a TextView subclass in Android, so a plain EditText already got
					// the regular font from the TextView check; both calls set the same face.
					if(inView instanceof EditText){
						((EditText)inView).setTypeface(userModel.getRegularFont());
					}
					if(inView instanceof CustomButton){
						((CustomButton)inView).setTypeface(userModel.getRegularFont());
					}
				}
			}
		}
	}
	/**
	 * Built as a field initializer, so it already exists when onCreate hands it to the buttons.
	 * Five of the six cases choose an english or arabic PDF by userModel.isEnglish.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GuestActvity.this, FAQFragment.class);
			switch (v.getId()) {
				// For example, Appetizers with isEnglish false sends the arabic Appetizers.pdf
				// address, with the localized "Appetizers" string as title.
				case R.id.buttonAppetizers:
					intent.putExtra("title",userModel.getString("Appetizers"));
					intent.putExtra("pdf", userModel.isEnglish ? "http://203.0.113.10/guest%20menu/english/Appetizers.pdf" : "http://203.0.113.10/guest%20menu/arabic/Appetizers.pdf");
					break;
				case R.id.buttonMainCourse:
					intent.putExtra("title",userModel.getString("Main_Course"));
					intent.putExtra("pdf", userModel.isEnglish ? "http://203.0.113.10/guest%20menu/english/MainCourses.pdf" : "http://203.0.113.10/guest%20menu/arabic/MainCourses.pdf");
					break;
				case R.id.buttonOurMealPlans:
					intent.putExtra("title",userModel.getString("Our_Meal_Plans_Prices"));
					// Meal plan prices use one address for both languages.
					intent.putExtra("pdf","http://203.0.113.10/Guest%20menu/meal%20price.pdf");
					break;
				case R.id.buttonSoup:
					intent.putExtra("title",userModel.getString("Soups"));
					intent.putExtra("pdf", userModel.isEnglish ? "http://203.0.113.10/guest%20menu/english/Soups.pdf" : "http://203.0.113.10/guest%20menu/arabic/Soups.pdf");
					break;
				case R.id.buttonSweets:
					intent.putExtra("title",userModel.getString("sweet"));
					intent.putExtra("pdf", userModel.isEnglish ? "http://203.0.113.10/guest%20menu/english/Sweets.pdf" : "http://203.0.113.10/guest%20menu/arabic/Sweets.pdf");
					break;
				case R.id.buttonsalad:
					intent.putExtra("title",userModel.getString("Salads"));
					intent.putExtra("pdf", userModel.isEnglish ? "http://203.0.113.10/guest%20menu/english/Salads.pdf" : "http://203.0.113.10/guest%20menu/arabic/Salads.pdf");
					break;
			}
			// A view id outside the switch still starts FAQFragment, just without title or pdf
			// extras.
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered while visible; onPause releases it so the detector is not held by a paused
		// screen.
		PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
}
