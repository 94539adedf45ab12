/*
 * A menu screen that picks its layout from the user model's isEnglish flag and fills in the
 * localized title and body text. Tapping the Instagram image opens that page inside FAQFragment.
 * Like the other screens, it registers the shared connection detector on resume and unregisters it
 * on pause.
 */
package com.dalsaren.pelretia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomTextView;

public class FollowUsFragment extends FragmentActivity {

	

	private Context appContext;
	private View rootView;
	
	
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must define the same view ids, because the lookups below do not branch on
		// language.
		if(PelretiaAppDelegate.userModel.isEnglish){
			setContentView(R.layout.fragment_follow_us_view);
		}
		else{
			setContentView(R.layout.fragment_follow_us_view_ar);
		}
		((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("fallow"));
		((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());

		findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SlideMenuActivityGroup.getMenu().slide("left");	
			}
		});
		((CustomTextView) findViewById(R.id.txtFollowUsContent)).setText(PelretiaAppDelegate.userModel.getString("pelretia_social_media"));
		findViewById(R.id.imgInstagram).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FAQFragment is reused as the viewer; the link travels under the "pdf" extra key
				// along with the title.
				Intent intent = new Intent(FollowUsFragment.this,FAQFragment.class);
				intent.putExtra("title",PelretiaAppDelegate.userModel.getString("fallow"));
				intent.putExtra("pdf","https://www.instagram.com/examplekitchen/");
				startActivity(intent);
			}
		});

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
