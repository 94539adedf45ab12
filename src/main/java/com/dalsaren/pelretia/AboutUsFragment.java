/*
 * Shows the About Us screen in English or Arabic, using the language flag on the shared
 * PelretiaAppDelegate.userModel to pick the layout, the title string and the about text.
 */
package com.dalsaren.pelretia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomTextView;

public class AboutUsFragment extends FragmentActivity {

    private Context appContext;
    private View rootView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same isEnglish flag picks the layout here and the settings key below, so both
        // layouts must define nav_title, txtAboutUs, abtText and nav_btn.
        if (PelretiaAppDelegate.userModel.isEnglish) {
            setContentView(R.layout.fragment_about_us_view);
        }
        else{
            setContentView(R.layout.fragment_about_us_view_ar);
        }


        ((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("About_us"));
        ((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
        ((CustomTextView) findViewById(R.id.txtAboutUs)).setText(PelretiaAppDelegate.userModel.getString("About_us"));
        ((CustomTextView) findViewById(R.id.abtText)).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
        // The about text comes from userSettings under "AboutUs" or "AboutUs_Ar", not from the
        // string table used for the title.
        if (PelretiaAppDelegate.userModel.isEnglish) {
            ((CustomTextView) findViewById(R.id.abtText)).setText(PelretiaAppDelegate.userModel.userSettings.get("AboutUs"));
        }
        else{
            ((CustomTextView) findViewById(R.id.abtText)).setText(PelretiaAppDelegate.userModel.userSettings.get("AboutUs_Ar"));
        }
        findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nav button opens the slide menu rather than closing this screen.
                SlideMenuActivityGroup.getMenu().slide("left");

            }
        });


    }

    protected void onResume() {
        super.onResume();
        // Network detection is registered on each resume and unregistered in onPause, so the two
        // calls stay paired.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();

    }

    protected void onPause() {
        super.onPause();
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
    }
}
