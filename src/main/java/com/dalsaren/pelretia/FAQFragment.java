/*
 * Shows a document inside a WebView, with a loading dialog that closes when the page finishes. If
 * the intent has a "pdf" extra, that URL is shown under the intent's "title" with a back button.
 * Otherwise the English or Arabic FAQ PDF is chosen from userModel.isEnglish and the nav button
 * slides the side menu. Documents are loaded through the Google Docs embedded viewer, while the
 * Instagram address is loaded as is.
 */
package com.dalsaren.pelretia;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.pelretia.custome_views.CustomTextView;

public class FAQFragment extends FragmentActivity {

	private View rootView;
	private Context appContext;
	private WebView webView;
	/**
	 * Keeps every link inside this WebView by returning false from shouldOverrideUrlLoading, and
	 * closes mDialog once a page finishes loading.
	 */
	private class Callback extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The null check covers a finish callback that arrives before mDialog is assigned at
			// the end of onCreate.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.cancel();
					}
				}
			});

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}

	}

	ProgressDialog mDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_faq_view);

		appContext = this;
		
		// Whether the "pdf" extra is present decides the mode: a caller-supplied document with a
		// back button, or the built-in FAQ with the menu button.
		String url = getIntent().getStringExtra("pdf");

		if (url != null) {
			String title = getIntent().getStringExtra("title");
			((CustomTextView) findViewById(R.id.nav_title)).setText(title);
			((ImageButton) findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
			((ImageButton) findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}else{
			((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("FAQ"));
			findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					SlideMenuActivityGroup.getMenu().slide("left");
				}
			});
			if (PelretiaAppDelegate.userModel.isEnglish) {
				url =  "http://203.0.113.10/services/FAQ_en.pdf";
			} else {
				url = "http://203.0.113.10/services/FAQ_ar.pdf";
			}
		}
		webView = (WebView) findViewById(R.id.webViewPDF);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebViewClient(new Callback());
		// Instagram pages load directly; documents go through the Google Docs viewer
		if(url.contains("https://www.instagram.com/examplekitchen/")){
			webView.loadUrl(url);
			((CustomTextView) findViewById(R.id.nav_title)).setText("instagram");
			((CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
		}else{
		// With embedded=true the viewer renders the document inside the page, so the PDF displays
		// in the WebView itself.
		webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
		}
		// Shown after loadUrl has started. Making it cancelable and closable by an outside touch
		// lets the user dismiss it before onPageFinished fires.
		mDialog = ProgressDialog.show(appContext, "Ghadhana", PelretiaAppDelegate.userModel.getString("loading"));
		
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setCancelable(true);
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
