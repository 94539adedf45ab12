/*
 * An activity that shows the user's account menu: profile, change password, meal settings, app
 * settings, order history and logout. It picks an English or Arabic layout from the shared user
 * model's isEnglish flag and takes every label from that model's localized strings. One click
 * listener sends each row to its screen by view id. The meal-settings row first fetches the user's
 * meal dates from a web service, refills the shared model's date lists and selection maps, and
 * then opens ChooseMealActivity in edit mode. Network detection is registered in onResume and
 * unregistered in onPause, so it runs only while this screen is in the foreground.
 */
package com.dalsaren.pelretia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccountFragment extends FragmentActivity {

    private View rootView;

    /**
     * Set to this activity in onCreate, and used as the context for dialogs, AQuery requests and
     * toasts in the click listener and its callbacks.
     */
    private Context appContext;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define the same ids, because every findViewById below is cast and used
        // without a check, and a missing id would throw a NullPointerException.
        if(PelretiaAppDelegate.userModel.isEnglish)
            setContentView(R.layout.activity_myaccount);
        else
            setContentView(R.layout.activity_myaccount_ar);

        appContext = this;
        ((CustomTextView)findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("My_Account"));
        ((LinearLayout)findViewById(R.id.layoutProfile)).setOnClickListener(onClickListener);
        ((LinearLayout)findViewById(R.id.layoutChangePwd)).setOnClickListener(onClickListener);
        ((LinearLayout)findViewById(R.id.layoutMealSetting)).setOnClickListener(onClickListener);
        ((LinearLayout)findViewById(R.id.layoutAppSetting)).setOnClickListener(onClickListener);
        ((LinearLayout)findViewById(R.id.layoutOrderHostiry)).setOnClickListener(onClickListener);
        ((LinearLayout)findViewById(R.id.layoutlogout)).setOnClickListener(onClickListener);

        ((TextView)findViewById(R.id.textViewProfile)).setText(PelretiaAppDelegate.userModel.getString("Profile"));
        ((TextView)findViewById(R.id.textViewChangePwd)).setText(PelretiaAppDelegate.userModel.getString("chang_pass"));
        ((TextView)findViewById(R.id.textViewMealSetting)).setText(PelretiaAppDelegate.userModel.getString("Meal_Settings"));
        ((TextView)findViewById(R.id.textViewAppSettings)).setText(PelretiaAppDelegate.userModel.getString("App_Settings"));
        ((TextView)findViewById(R.id.textViewOrderHistory)).setText(PelretiaAppDelegate.userModel.getString("Order_History"));
        ((TextView)findViewById(R.id.textViewLogout)).setText(PelretiaAppDelegate.userModel.getString("logout"));


        // The navigation button slides the shared slide menu to the left through the static
        // SlideMenuActivityGroup.getMenu().
        findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenuActivityGroup.getMenu().slide("left");
            }
        });

        // The null check must come first so that contains is never called on null. The "page"
        // preference is cleared before order history starts, so a later onCreate of this screen
        // does not redirect again.
        if(Utils.getUserPrefernce(this,"page")!=null &&Utils.getUserPrefernce(this,"page").contains("Expiration")){
            Utils.setUserPrefernce(this, "page", null);
            startActivity(new Intent(this,OrderHistoryActivity.class));
        }

        // Apply the regular font to every text/edit view in the account rows
        LinearLayout contentView = findViewById(R.id.layoutmyaccount);
        // Only two levels are visited: the direct LinearLayout children of layoutmyaccount and
        // their direct children. Views nested deeper, or rows that are not LinearLayouts, keep
        // their layout font.
        for(int i =0;i<contentView.getChildCount();i++){
            View row=contentView.getChildAt(i);
            if(row instanceof LinearLayout){
                LinearLayout linearLayout=(LinearLayout) row;
                for(int j=0;j<linearLayout.getChildCount();j++){
                    View view=linearLayout.getChildAt(j);
                    // These checks are separate ifs, not else-if, so a view that matches more than
                    // one type gets the same regular font once per match, with the same result.
                    if(view instanceof CustomTextView)
                    {
                        ((CustomTextView)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                    }
                    if(view instanceof TextView)
                    {
                        ((TextView)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                    }

                    if(view instanceof CustomEditText)
                    {
                        ((CustomEditText)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                    }
                    if(view instanceof EditText)
                    {
                        ((EditText)view).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                    }
                }
            }
        }
    }


    /**
     * Built as a field initializer when the instance is created, so it exists before onCreate
     * attaches it to the rows. Ids not listed in the switch do nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.layoutProfile:
                    startActivity(new Intent(MyAccountFragment.this,ProfileActivity.class));
                    break;
                case R.id.layoutChangePwd:
                    startActivity(new Intent(MyAccountFragment.this,ChangePassword.class));
                    break;
                case R.id.layoutMealSetting:
                    // The meal cache is cleared as soon as the row is tapped, before the request
                    // runs, so it stays empty even if the request fails.
                    PelretiaAppDelegate.userModel.cacheMealsData.clear();
                    // The progress dialog is cancelled at the end of the callback on every path:
                    // success, server message, null response or exception.
                    final ProgressDialog dialog=ProgressDialog.show(appContext,"",PelretiaAppDelegate.userModel.getString("please_wait"));
                    // The user id is followed by ",0"; for example, userID "42" gives a path
                    // ending in getMealDates/42,0.
                    String url = "http://203.0.113.10/services/service.svc/getMealDates/" + PelretiaAppDelegate.userModel.getValue(
                            "userID") + ",0";
                    AQuery aquery = new AQuery(appContext);
                    aquery.ajax(url, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String json, AjaxStatus status) {
                            super.callback(url, json, status);
                            // A null json, as on a failed request, shows nothing to the user; only
                            // the dialog is closed.
                            if (json != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // A top-level "Message" key is shown as an alert, and no data
                                    // is loaded and no screen is opened.
                                    if (jsonObject.has("Message")) {
                                        Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jsonObject.getString("Message"));
                                    } else {
                                        // The four lists are emptied so they end up holding
                                        // exactly the returned dates. The two selection maps are
                                        // only added to here, so keys from earlier loads stay in
                                        // them.
                                        PelretiaAppDelegate.userModel.selectedDate.clear();
                                        PelretiaAppDelegate.userModel.selectedOldDate.clear();
                                        PelretiaAppDelegate.userModel.calenderdates.clear();
                                        PelretiaAppDelegate.userModel.calenderOlddates.clear();
                                        JSONObject data = jsonObject.getJSONObject("getMealDatesResult");

                                        PelretiaAppDelegate.userModel.orderId = data.getString("PlanID");

                                        JSONArray mealDates = data.getJSONArray("mealDates");

                                        // The same JSONObject reference is added to all four
                                        // lists, so a change to one entry is seen through every
                                        // list. If an entry lacks "Date", a JSONException stops
                                        // the loop, leaves the lists partly filled and shows the
                                        // toast.
                                        for (int j = 0; j < mealDates.length(); j++) {
                                            JSONObject minfo = mealDates.getJSONObject(j);
                                            PelretiaAppDelegate.userModel.selectedDate.add(minfo);
                                            PelretiaAppDelegate.userModel.selectedOldDate.add(minfo);
                                            PelretiaAppDelegate.userModel.calenderdates.add(minfo);
                                            PelretiaAppDelegate.userModel.calenderOlddates.add(minfo);
                                            // Dates are map keys, so a repeated date keeps a
                                            // single true entry, while the lists still get one
                                            // entry per occurrence.
                                            PelretiaAppDelegate.userModel.mealselectioninfo.put(minfo.getString("Date"),true);
                                            PelretiaAppDelegate.userModel.mealselectioninfoold.put(minfo.getString("Date"),true);

                                        }
                                        Intent intent = new Intent(MyAccountFragment.this,ChooseMealActivity.class);
                                        // The number of days equals the number of returned dates;
                                        // for example, three mealDates entries send numOfDays 3.
                                        intent.putExtra("numOfDays",PelretiaAppDelegate.userModel.calenderdates.size());
                                        intent.putExtra("mealtype", Constant.MEALSTYPE.EDIT);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    // Reached when the JSON cannot be parsed or lacks
                                    // getMealDatesResult, PlanID, mealDates or a date's "Date".
                                    Toast.makeText(appContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
                                }
                            }
                            if (dialog != null) {
                                dialog.cancel();
                            }
                        }
                    });
                    break;
                case R.id.layoutAppSetting:
                    startActivity(new Intent(MyAccountFragment.this,AppSettiingActivity.class));
                    break;
                case R.id.layoutOrderHostiry:
                    startActivity(new Intent(MyAccountFragment.this,OrderHistoryActivity.class));
                    break;
                case R.id.layoutlogout:
                    // The logout row shows a confirmation; cancel only closes the dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(MyAccountFragment.this);
                    alert.setTitle(PelretiaAppDelegate.userModel.getString("Logout"));
                    alert.setMessage(PelretiaAppDelegate.userModel.getString("want_logout"));

                    alert.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();

                        }
                    });

                    alert.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The model's logout runs first, then LoginActivity starts with
                            // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an
                            // existing LoginActivity in the task. finish() closes this screen so
                            // Back does not return to it.
                            PelretiaAppDelegate.userModel.logout();
                            Intent homeIntent = new Intent(appContext, LoginActivity.class);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);
                            finish();
                        }
                    });
                    alert.show();
                    break;

            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so detection is active only between resume
        // and pause.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
    }
}
