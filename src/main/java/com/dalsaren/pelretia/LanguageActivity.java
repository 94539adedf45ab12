/*
 * Lets the user pick English or Arabic, saves the choice under the "lang" preference, and moves on
 * to LoginActivity. onCreate wires the buttons and seeds "lang" with EN when nothing is stored.
 * onResume runs after it, reads the preference back, restyles the two buttons, reloads userModel's
 * strings and sets its isEnglish flag. Each language button repeats that sequence on click, then
 * relabels Next from the reloaded strings.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.mSaeQConnectionDetector;
import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Utils;

public class LanguageActivity extends Activity implements OnClickListener {

	/**
	 * Holds this activity for the Utils preference and typeface calls.
	 */
	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		setContentView(R.layout.activity_language);		
		// Two transitions are requested in a row; the slide-in-from-right pair is the last one set
		// for this opening.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		((CustomTextView)findViewById(R.id.txtChooseLanguage)).setTypeface(userModel.getBoldFont());
		// Must be set before initComponent, which passes appContext to the preference calls.
		appContext = this;
		initComponent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		((CustomButton)findViewById(R.id.btnArabic)).setTypeface(Utils.getTypeFaceGE_Bold(appContext));
		((CustomTextView)findViewById(R.id.txtChooseLanguagear)).setTypeface(Utils.getTypeFaceGE_Bold(appContext));
		((CustomButton)findViewById(R.id.btnEnglish)).setTypeface(Utils.getTypeFace_MyriadPro_Cond_1(appContext));
		
		// Any stored value other than EN, ignoring case, is treated as Arabic, and the preference
		// is written back as exactly EN or Ar. equalsIgnoreCase is called on the result, so this
		// relies on initComponent having stored EN when the lookup returned null.
		String lan = Utils.getUserPrefernce(this, "lang");
		if(lan.equalsIgnoreCase("EN")){
			((CustomButton)findViewById(R.id.btnEnglish)).setSelected(true);
			((CustomButton)findViewById(R.id.btnArabic)).setSelected(false);		
			((CustomButton)findViewById(R.id.btnEnglish)).setTextColor(getResources().getColor(R.color.color_white));
			((CustomButton)findViewById(R.id.btnArabic)).setTextColor(getResources().getColor(R.color.color_orange));
			Utils.setUserPrefernce(appContext, "lang", "EN");	
			// Runs after the preference write and before getString("next") below, so the Next
			// label comes from the reloaded strings.
			userModel.loadLanguage(this);
			userModel.isEnglish = true;
			
		}else{
			userModel.isEnglish = false;
			((CustomButton)findViewById(R.id.btnEnglish)).setSelected(false);
			((CustomButton)findViewById(R.id.btnArabic)).setSelected(true);		
			((CustomButton)findViewById(R.id.btnEnglish)).setTextColor(getResources().getColor(R.color.color_orange));
			((CustomButton)findViewById(R.id.btnArabic)).setTextColor(getResources().getColor(R.color.color_white));
			Utils.setUserPrefernce(appContext, "lang", "Ar");		
			userModel.loadLanguage(this);			
		}		
		((CustomButton)findViewById(R.id.btnNext)).setText(userModel.getString("next"));
		mSaeQConnectionDetector.registerSaeQNetworkDetection();
	}
	
	/**
	 * Sets listeners and a default English selection. onResume, which follows onCreate, then
	 * overwrites the selection from the saved preference.
	 */
	private void initComponent(){
		
		((CustomTextView)findViewById(R.id.txtHeadingHeader)).setText("");
		((CustomButton)findViewById(R.id.btnEnglish)).setOnClickListener(this);
		((CustomButton)findViewById(R.id.btnEnglish)).setTypeface(userModel.getRegularFont());
		((CustomButton)findViewById(R.id.btnArabic)).setOnClickListener(this);
		((CustomButton)findViewById(R.id.btnArabic)).setTypeface(userModel.getRegularFont());
		((CustomButton)findViewById(R.id.btnNext)).setOnClickListener(this);
		((CustomButton)findViewById(R.id.btnNext)).setTypeface(userModel.getRegularFont());		
		((CustomButton)findViewById(R.id.btnEnglish)).setSelected(true);
		((CustomButton)findViewById(R.id.btnEnglish)).setTypeface(userModel.getRegularFont());
		((CustomButton)findViewById(R.id.btnArabic)).setSelected(false);		
		((CustomButton)findViewById(R.id.btnEnglish)).setTextColor(getResources().getColor(R.color.color_white));
		((CustomButton)findViewById(R.id.btnArabic)).setTextColor(getResources().getColor(R.color.color_orange));
		String lang = Utils.getUserPrefernce(appContext, "lang");
		// Seeds EN only when the lookup returns null, so an earlier choice is kept.
		if(lang == null){
			Utils.setUserPrefernce(appContext, "lang", "EN");
		}		
	}

	@Override
	public void onClick(View v) {
		// Each language button redoes the selection styling, saves its code, reloads strings and
		// switches Next's typeface to suit the language.
		if (v.getId() == R.id.btnEnglish) {
			userModel.isEnglish = true;
			((CustomButton)findViewById(R.id.btnNext)).setTypeface(Utils.getTypeFace_GE_Light(appContext));
			((CustomButton)findViewById(R.id.btnEnglish)).setSelected(true);
			((CustomButton)findViewById(R.id.btnArabic)).setSelected(false);		
			((CustomButton)findViewById(R.id.btnEnglish)).setTextColor(getResources().getColor(R.color.color_white));
			((CustomButton)findViewById(R.id.btnArabic)).setTextColor(getResources().getColor(R.color.color_orange));
			Utils.setUserPrefernce(appContext, "lang", "EN");	
			userModel.loadLanguage(this);
			((CustomButton)findViewById(R.id.btnNext)).setText(userModel.getString("next"));
		} else if (v.getId() == R.id.btnArabic) {					
			((CustomButton)findViewById(R.id.btnEnglish)).setSelected(false);
			((CustomButton)findViewById(R.id.btnArabic)).setSelected(true);		
			((CustomButton)findViewById(R.id.btnNext)).setTypeface(Utils.getTypeFaceGE_Bold(appContext));
			((CustomButton)findViewById(R.id.btnEnglish)).setTextColor(getResources().getColor(R.color.color_orange));
			((CustomButton)findViewById(R.id.btnArabic)).setTextColor(getResources().getColor(R.color.color_white));					
			Utils.setUserPrefernce(appContext, "lang", "Ar");	
			userModel.loadLanguage(this);
			userModel.isEnglish = false;
			((CustomButton)findViewById(R.id.btnNext)).setText(userModel.getString("next"));
		} else if (v.getId() == R.id.btnNext) {
			Intent newIntent = new Intent(appContext,LoginActivity.class);
			startActivity(newIntent);
			// Removes this screen from the back stack, so back from login does not return here.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Every finish, whether from Next or from back, plays the slide-out-to-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		// add custom animation for finish activity
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
	}
}
