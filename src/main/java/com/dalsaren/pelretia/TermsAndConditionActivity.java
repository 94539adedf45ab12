/*
 * Shows one remote image as the terms page, with a progress bar until the load ends. The image URL
 * comes from userSettings under "PrivacyPolicy" or "PrivacyPolicy_Ar", chosen by the English flag,
 * and is fetched with AQuery. The back button calls onBackPressed. Network detection is registered
 * only while the screen is resumed.
 */
package com.dalsaren.pelretia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.pelretia.custome_views.CustomTextView;

public class TermsAndConditionActivity extends FragmentActivity {

    private ProgressBar mProgressBar;
    private ImageView mImagePrivacy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_terms_condition_view);

        ((CustomTextView) findViewById(R.id.nav_title)).setText("Terms And Conditions");

        mProgressBar = (ProgressBar) findViewById(R.id.progressBarPrivacy);
        mImagePrivacy = (ImageView) findViewById(R.id.imageViewPrivacy);

        ((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());

        ((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);

        String imagePrivacyUrl="";

        // English uses the "PrivacyPolicy" setting and every other language uses
        // "PrivacyPolicy_Ar".
        if (PelretiaAppDelegate.userModel.isEnglish){
            imagePrivacyUrl = PelretiaAppDelegate.userModel.userSettings.get("PrivacyPolicy");
        }else{
            imagePrivacyUrl = PelretiaAppDelegate.userModel.userSettings.get("PrivacyPolicy_Ar");
        }

        AQuery aQuery = new AQuery(this);
        // Fetched with the memory cache off and the file cache on, with zero for the width and
        // fallback arguments.
        aQuery.id(mImagePrivacy).image(imagePrivacyUrl, false, true, 0, 0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                super.callback(url, iv, bm, status);
                if (bm != null) {
                    mImagePrivacy.setImageBitmap(bm);
                }
                // Runs whether or not a bitmap arrived, so a failed load hides the bar and leaves
                // the ImageView as it was.
                mProgressBar.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
    }

}
