/*
 * Runs the app settings screen: a notification switch that is kept in step with a web service, a
 * delete-account flow and a link to the terms screen. Labels and fonts come from the shared
 * userModel, and the user's "userID" value is appended to each service URL. On start the switch
 * shows the stored "notificationPrefrence" value, then getNotificationStatus asks the server and
 * overwrites it. Flipping the switch sends the new state and, on failure, flips it back with the
 * listener detached. Each request is sent with AQuery, which delivers its result to a callback,
 * and a progress dialog stays up until that callback ends.
 */
package com.dalsaren.pelretia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Utils;

import org.json.JSONObject;

public class AppSettiingActivity extends FragmentActivity
{
        /**
         * Read and changed from inside the AQuery callbacks, so it must be assigned before any
         * request is sent.
         */
        ToggleButton togglteNotificaiton;
        Context mContext;

        //--------------------------------------------------------------
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
              // The Arabic layout must use the same view ids as the English one, because every
              // lookup below is shared.
              if (PelretiaAppDelegate.userModel.isEnglish) {
                  setContentView(R.layout.activity_appsetting);
              }
              else
              {
                  setContentView(R.layout.activity_appsetting_a);
              }

            // The anonymous listeners and callbacks use mContext in place of this, because inside
            // them this is the anonymous object.
            mContext = this;

            ((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("App_Settings"));
            ( (CustomTextView) findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
            ( (ImageButton ) findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);

            ( (ImageButton ) findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            ((TextView) findViewById(R.id.textViewPrivacy)).setText(PelretiaAppDelegate.userModel.getString("Terms_Conditions"));
            ( (TextView) findViewById(R.id.textViewNotification)).setText(PelretiaAppDelegate.userModel.getString("Notification"));
            ( (TextView) findViewById(R.id.textViewDelete)).setText(PelretiaAppDelegate.userModel.getString("Delete_Account"));

            // Only the text label opens the terms screen; the layoutPrivacy row gets its own
            // listener further down.
            findViewById(R.id.textViewPrivacy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, TermsAndConditionActivity.class);

                    startActivity(intent);
                }
            });



            this.togglteNotificaiton = (ToggleButton) findViewById(R.id.toggleButtonNotificaiton);
            // The stored preference is only a first guess; getNotificationStatus replaces it once
            // the server answers.
            togglteNotificaiton.setChecked(Utils.getBooleanPrefernce(this,"notificationPrefrence"));

            // The listener is attached before getNotificationStatus runs, so when the server value
            // differs from the current state, the setChecked call there also reaches this
            // listener.
            this.togglteNotificaiton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // Kept so the callback can put this same listener back after it detaches it.
                    final CompoundButton.OnCheckedChangeListener listener = this;

                    // The dialog stays open until the callback cancels it, whether the request
                    // succeeded, failed or threw.
                    final ProgressDialog dialog = ProgressDialog.show(mContext,"",PelretiaAppDelegate.userModel.getString("please_wait"));

                    // The new state is sent as a suffix on the path, so a userID of 42 with the
                    // switch turned on gives ".../setNotification/42,True".
                    String url = "http://203.0.113.10/services/service.svc/setNotification/" + PelretiaAppDelegate.userModel.getValue("userID");

                   if (isChecked){
                       url += ",True";
                   }
                   else{
                       url += ",False";
                   }


                    AQuery query = new AQuery(mContext);
                    query.ajax(url, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String json, AjaxStatus status) {
                            super.callback(url, json, status);
                            // a reverted switch must not send its old state again (that would loop)
                            togglteNotificaiton.setOnCheckedChangeListener(null);

                            try {
                                if (status.getError() != null) {
                                    // On a transport or server error the switch goes back to its
                                    // state before the tap.
                                    togglteNotificaiton.setChecked(!isChecked);

                                    // The error text is parsed as JSON; if it is not JSON the
                                    // parse throws and control jumps to the toast, skipping the
                                    // preference save below.
                                    JSONObject resultError = new JSONObject(status.getError());
                                    if(resultError.has("Message")){
                                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), resultError.getString("Message"));
                                    }

                                } else if (json != null) {
                                    // The reply body is only parsed, so a body that is not JSON
                                    // ends in the toast, while a valid body leaves the new switch
                                    // state in place.
                                    JSONObject result = new JSONObject(json);

                                }else
                                {
                                    // A null body with no error is treated as failure and also
                                    // reverts the switch.
                                    togglteNotificaiton.setChecked(!isChecked);
                                }

                                // The stored preference always follows what the switch shows after
                                // the revert logic, not what the user tapped.
                                Utils.setBooleanPrefernce(mContext,"notificationPrefrence",togglteNotificaiton.isChecked());

                            } catch (Exception e) {
                                Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
                            }
                            // The listener is put back even after an exception, so later taps are
                            // still sent.
                            togglteNotificaiton.setOnCheckedChangeListener(listener);
                            if (dialog != null) {
                                dialog.cancel();
                            }


                        }
                    });
                }
            });


            (( LinearLayout ) findViewById(R.id.layoutDelete)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The account is deleted only after the user confirms this dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(PelretiaAppDelegate.userModel.getString("Ghadan"));
                    builder.setMessage(PelretiaAppDelegate.userModel.getString("want_delete_accont"));

                    builder.setPositiveButton(PelretiaAppDelegate.userModel.getString("ok_txt"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The dialog is cancelled at the end of the callback in every path,
                            // including after the activity has finished.
                            final ProgressDialog mDialog = ProgressDialog.show(mContext, PelretiaAppDelegate.userModel.getString("please_wait"), "Deleting...");

                            // The delete call is a plain request with the user id appended to the
                            // path.
                            String deleteUserUrl = "http://203.0.113.10/services/service.svc/deleteUser/" + PelretiaAppDelegate.userModel.getValue("userID");

                            AQuery aQuery = new AQuery(mContext);
                            aQuery.ajax(deleteUserUrl, String.class, new AjaxCallback<String>() {

                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    super.callback(url, object, status);

                                    try {
                                        // A server error shows its "Message" field when the error
                                        // text is JSON; it logs nothing out.
                                        if (status.getError() != null) {

                                            JSONObject result = new JSONObject(status.getError());
                                            if (result.has("Message")) {
                                                Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), result.getString("Message"));
                                            }
                                        } else if (object != null) {
                                            JSONObject result = new JSONObject(object);
                                            // Only a true "deleteUserResult" logs the user out;
                                            // false leaves the screen as it is, and a missing key
                                            // throws into the toast.
                                            if (result.getBoolean("deleteUserResult")) {
                                                PelretiaAppDelegate.userModel.logout();
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                // CLEAR_TOP removes activities above an existing
                                                // LoginActivity in the task, and finish closes this
                                                // screen as well.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (Exception exception) {
                                        // Any parse or key failure in this callback falls through
                                        // to the same connection-problem toast.
                                        Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
                                    }
                                    if (mDialog != null) {
                                        mDialog.cancel();
                                    }

                                }
                            });
                        }
                    });
                    // Cancel only closes the dialog; no request is sent.
                    builder.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });


            (( LinearLayout ) findViewById(R.id.layoutPrivacy)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            // Called last, after the switch listener is attached and every view has been set up.
            getNotificationStatus();
        }


        /**
         * Fetches the notification flag for the current user and shows it on the switch, and also
         * applies the regular font across the settings layout.
         */
        private void getNotificationStatus(){

            String notificationStatusUrl = "http://203.0.113.10/services/service.svc/getNotificationStatus/" + PelretiaAppDelegate.userModel.getValue("userID");

            // Shown with this rather than mContext, which the activity has already assigned by the
            // time this method is called from onCreate.
            final ProgressDialog dialog = ProgressDialog.show(this,"",PelretiaAppDelegate.userModel.getString("please_wait"));
            AQuery query = new AQuery(this);
            query.ajax(notificationStatusUrl, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    super.callback(url, json, status);

                    try {
                        // An error with a JSON "Message" is shown in an alert, and the switch
                        // keeps its stored value.
                        if (status.getError() != null) {

                            JSONObject resultError = new JSONObject(status.getError());
                            if(resultError.has("Message")){

                                Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), resultError.getString("Message"));
                            }


                        } else if (json != null) {
                            JSONObject result = new JSONObject(json);

                            // A missing or non-boolean "getNotificationStatusResult" throws, and
                            // the catch below drops it without any message.
                            togglteNotificaiton.setChecked(result.getBoolean("getNotificationStatusResult"));
                            // The server value is written back so the next launch starts from it.
                            Utils.setBooleanPrefernce(mContext,"notificationPrefrence",togglteNotificaiton.isChecked());
                        }
                    } catch (Exception e) {

                    }
                    // The dialog is cancelled whether the reply parsed or not.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                }
            });

            // apply the regular font to all text children, one level deep
            LinearLayout mainContainerLayout = ((LinearLayout) findViewById(R.id.layoutappsetting));
            // This loop runs straight after the request is queued, without waiting for the
            // callback.
            for (int i = 0; i < mainContainerLayout.getChildCount(); i++) {
                View childView = mainContainerLayout.getChildAt(i);

                if (childView instanceof LinearLayout) {
                    LinearLayout childContainer = (LinearLayout) childView;
                    for (int j = 0; j < childContainer.getChildCount(); j++) {
                        View nextChild = childContainer.getChildAt(j);
                        if (nextChild instanceof CustomTextView) {
                            ((CustomTextView) nextChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                        }
                        if (nextChild instanceof TextView) {
                            ((TextView) nextChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                        }
                        if (nextChild instanceof CustomEditText) {
                            ((CustomEditText) nextChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                        }
                        if (nextChild instanceof EditText) {
                            ((EditText) nextChild).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                        }
                    }
                }

                if (childView instanceof CustomTextView) {
                    ((CustomTextView) childView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                }
                if (childView instanceof TextView) {
                    ((TextView) childView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                }
                if (childView instanceof CustomEditText) {
                    ((CustomEditText) childView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                }
                if (childView instanceof EditText) {
                    ((EditText) childView).setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
                }
            }

        }

        /**
         * Detection is registered on each resume and undone in onPause, so the two calls must stay
         * paired.
         */
        protected void onResume() {
            super.onResume();
            PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
        }

        /**
         * Unregistering here balances the registration done in onResume.
         */
        protected void onPause() {
            super.onPause();
            PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
        }



}
