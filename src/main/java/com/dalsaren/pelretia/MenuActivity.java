/*
 * Builds the left drawer menu. Each of the eight items, when clicked, is passed to the slide menu
 * group as an Intent that carries the clicked view's id under "request", and the group swaps the
 * shown content. On creation it applies the user model's regular font to text views up to two
 * levels deep and sets localized labels. The profile picture is loaded from the stored image path
 * on create and again on every resume. The last created instance is kept in a static field so
 * other code can reach it through instance().
 */
package com.dalsaren.pelretia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MenuActivity extends Activity {

	/**
	 * Overwritten by every onCreate, so it always points to the most recently created menu.
	 */
	static Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_left_drawer);
		mContext = this;
		findViewById(R.id.layoutHomeDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.layoutAboutUsDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.layoutMyNotificationDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.layoutLocationDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.layoutFAQDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.layoutContactUsDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.layoutFollowUsDrawer).setOnClickListener(onMenuItemClickListener);
		findViewById(R.id.btnMyAccount).setOnClickListener(onMenuItemClickListener);
		setProfileImage();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.leftMenuLayout);
		// Walks only the direct children of the menu layout and the children of any LinearLayout
		// among them; views nested deeper keep their own typeface.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view instanceof LinearLayout) {
				LinearLayout inner = (LinearLayout) view;
				for (int j = 0; j < inner.getChildCount(); j++) {
					View innerChild = inner.getChildAt(j);

					// The checks are independent, so a view matching several types has the same
					// font set more than once with the same result.
					if (innerChild instanceof CustomTextView) {
						((CustomTextView) innerChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if (innerChild instanceof TextView) {
						((TextView) innerChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}

					if (innerChild instanceof CustomEditText) {
						((CustomEditText) innerChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
					if (innerChild instanceof EditText) {
						((EditText) innerChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
					}
				}
			}
			if (view instanceof CustomTextView) {
				((CustomTextView) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if (view instanceof TextView) {
				((TextView) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}

			if (view instanceof CustomEditText) {
				((CustomEditText) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
			if (view instanceof EditText) {
				((EditText) view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
			}
		}
		((CustomTextView) findViewById(R.id.txtHomeDrawer)).setText(PelretiaAppDelegate.userModel.getString("Home"));
		((CustomTextView) findViewById(R.id.txtAboutUsDrawer)).setText(PelretiaAppDelegate.userModel.getString("About_us"));
		((CustomTextView) findViewById(R.id.txtMyNotificationDrawer)).setText(PelretiaAppDelegate.userModel.getString("My_Notification"));
		((CustomTextView) findViewById(R.id.txtLocationDrawer)).setText(PelretiaAppDelegate.userModel.getString("Location2"));
		((CustomTextView) findViewById(R.id.txtFAQDrawer)).setText(PelretiaAppDelegate.userModel.getString("FAQ"));
		((CustomTextView) findViewById(R.id.txtContactUsDrawer)).setText(PelretiaAppDelegate.userModel.getString("Contact_us"));
		((CustomTextView) findViewById(R.id.txtFollowUsDrawer)).setText(PelretiaAppDelegate.userModel.getString("fallow"));
		((CustomButton) findViewById(R.id.btnMyAccount)).setText(PelretiaAppDelegate.userModel.getString("My_Account"));
	}

	private View.OnClickListener onMenuItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Intent has no target; the receiver reads only the "request" extra, for example
			// the id of the home item, to choose the screen.
			Intent intent = new Intent();
			intent.putExtra("request", v.getId());
			SlideMenuActivityGroup.getMenu().replaceView(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the picture on each return to the menu so a changed profile image appears.
		setProfileImage();
	}

	public void setProfileImage() {
		CircleImageView imageView = (CircleImageView) findViewById(R.id.imgvwProfileDrawer);
		String imagePth = PelretiaAppDelegate.userModel.getValue("userImagePath");
		// A null or blank path leaves the image view unchanged; only a non-blank path starts a
		// load.
		if (imagePth != null && imagePth.trim().length() > 0) {
			try {
				// Uses the application context kept on the user model and shows the placeholder
				// icon until the image loads. A synchronous exception is logged and ignored.
				Picasso.with(PelretiaAppDelegate.userModel.appDelegateContexts).load(PelretiaAppDelegate.userModel.getValue("userImagePath")).placeholder(R.drawable.usericon_pelretia).into(imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the last created MenuActivity, or null if none has been created yet.
	 */
	public static MenuActivity instance() {
		return ((MenuActivity) mContext);
	}
}
