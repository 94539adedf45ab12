/*
 * Collects a new user's personal details and delivery address on a sign-up form, checks them in a
 * fixed order, and posts them as JSON to a registration service. On success it stores the returned
 * profile, switches notifications on, sends the device token, and opens ChosePlanActivity in
 * CREATE mode. The zone and area pickers load their lists from the server once and cache the
 * parsed records beside their display titles in index-aligned lists. Picking a zone empties the
 * area cache, so the next area fetch uses the new zone's ID. The chosen zone and area records are
 * kept as view tags, which both gate validation and supply the IDs sent in the request. If a
 * userID is already stored, onCreate and the Next button skip the form and go straight to plan
 * selection.
 */
package com.dalsaren.pelretia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomButton;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener only for the birth-date, area and zone views; the navigation
 * and Next buttons get their own anonymous listeners.
 */
public class RegistrationActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Form inputs are bound in initialize(), so they stay null until onCreate has run it; onResume
     * and registration() assume they are set.
     */
    private CustomEditText editTextName, editTextLastName, editTextMobile, editTextHome, editTextEmail, editTextPassword,
            editTextConfirmPwd, editTextBlock, editTextStreet, editTextAppartment, editTextJadda, editTextBuilding,
            editTextFloor, editTextWorkNo, edtNotes;

    /**
     * Each of these views shows the chosen title as its text and holds the chosen server JSON
     * record as its tag; a null tag means nothing has been picked yet.
     */
    private CustomTextView txtArea, txtZone;
    /**
     * These hold the parsed server records and stay index-aligned with the title lists, so
     * position i in a picker maps to arrayZone.get(i) or arrayArea.get(i); an empty list means
     * "not loaded yet".
     */
    private ArrayList<JSONObject> arrayZone, arrayArea;
    /**
     * Display titles are taken from the English or the _Ar/_Ar-style field according to isEnglish
     * at the moment the list is loaded, not when it is shown.
     */
    private ArrayList<String> arrayZoneTitle, arrayAreaTitle;
    /**
     * The birth-date view holds either the localized placeholder or a yyyy-MM-dd date written by
     * myDateSetListener; registration() tells the two apart by comparing against the placeholder.
     */
    private CustomTextView txtViewBod;
    private Context mContext;
    /**
     * This request code is passed to showDialog and matched in onCreateDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * These fields hold the date the picker opens at and the last picked date; they start at 1
     * January 1970, where month 0 means January for the zero-based DatePickerDialog.
     */
    private int year, month, day;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen from the language flag; both layout variants must define every view
        // ID looked up below, or the casts and setters fail.
        if (PelretiaAppDelegate.userModel.isEnglish)
            setContentView(R.layout.registration_first_page);
        else
            setContentView(R.layout.registration_first_page_ar);
        mContext = RegistrationActivity.this;
        // The lists are created before any click can reach getZone or getArea, which read their
        // size to decide whether to fetch.
        arrayZone = new ArrayList<JSONObject>();
        arrayZoneTitle = new ArrayList<String>();
        arrayArea = new ArrayList<JSONObject>();
        arrayAreaTitle = new ArrayList<String>();
        year = 1970;
        month = 0;
        day = 1;

        ((ImageButton) findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
        ((ImageButton) findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((CustomButton) findViewById(R.id.btnReg1Next)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored userID means the account already exists, so the form is bypassed.
                // Registration-in-progress is marked both in memory and in preferences, then plan
                // selection opens; otherwise the form is validated and submitted.
                if (PelretiaAppDelegate.userModel.getValue("userID") != null) {
                    PelretiaAppDelegate.userModel.isInRegister = true;
                    Utils.setBooleanPrefernce(PelretiaAppDelegate.userModel.appDelegateContexts, "isInRegister", true);
                    Intent i = new Intent(RegistrationActivity.this, ChosePlanActivity.class);
                    // The CREATE meal type tells ChosePlanActivity to start a new plan rather than
                    // edit one.
                    i.putExtra("mealtype", Constant.MEALSTYPE.CREATE);
                    startActivity(i);
                    // The activity finishes so that Back from plan selection does not return to
                    // this form.
                    finish();
                } else {
                    registration();
                }
            }
        });
        // This is the same bypass as the Next button, taken at startup for a returning user, with
        // the cached model restored first. finish() only schedules teardown, so initialize() below
        // still runs in this call.
        if (PelretiaAppDelegate.userModel.getValue("userID") != null) {
            PelretiaAppDelegate.userModel.reStoreCache();
            PelretiaAppDelegate.userModel.isInRegister = true;
            Utils.setBooleanPrefernce(PelretiaAppDelegate.userModel.appDelegateContexts, "isInRegister", true);
            Intent i = new Intent(RegistrationActivity.this, ChosePlanActivity.class);
            i.putExtra("mealtype", Constant.MEALSTYPE.CREATE);
            startActivity(i);
            finish();
        }
        initialize();
    }

    /**
     * The method registers the device token for the given user. The id is sent as an integer, so a
     * non-numeric id makes parseInt throw NumberFormatException, which this catch does not handle;
     * it propagates to the caller, which in registration() is wrapped by a general catch.
     */
    private void callEditNotificationApi(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", Integer.parseInt(id));
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", Utils.getUserPrefernce(this, "DeviceToken"));

            // Both outcomes are only logged, so a failed token update is invisible to the user and
            // does not block the flow.
            ServiceHelper.OnServiceCompletion onServiceCompletion = new ServiceHelper.OnServiceCompletion() {
                @Override
                public void onSuccess(String response) {
                    Log.e("response ", "=== " + response);
                }

                @Override
                public void onError(String error) {
                    Log.e("Error========", "" + error);
                }
            };
            ServiceHelper serviceHelper = new ServiceHelper();
            serviceHelper.postJson(this, "http://203.0.113.10/services/service.svc/editDeviceToken", jsonObject, onServiceCompletion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Every label and hint is reapplied from the localized strings on each resume, so a
        // language change made elsewhere shows up when the user returns.
        super.onResume();
        ((CustomTextView) findViewById(R.id.reg2Title)).setText(PelretiaAppDelegate.userModel.getString("as_simple"));
        ((CustomTextView) findViewById(R.id.regpersonalinfo)).setText(PelretiaAppDelegate.userModel.getString("personal_information"));
        editTextName.setHint(PelretiaAppDelegate.userModel.getString("Name"));
        editTextLastName.setHint(PelretiaAppDelegate.userModel.getString("LastName"));
        // The placeholder is written only while the view is empty, so a date already picked
        // survives a resume.
        if (txtViewBod.length() == 0)
            txtViewBod.setText(PelretiaAppDelegate.userModel.getString("birth_date"));
        editTextMobile.setHint(PelretiaAppDelegate.userModel.getString("mobile_number"));
        editTextHome.setHint(PelretiaAppDelegate.userModel.getString("home_number"));
        editTextWorkNo.setHint(PelretiaAppDelegate.userModel.getString("work_number"));
        // The placeholder is restored only when no area record is tagged, so a chosen area title
        // is kept; the zone check below works the same way.
        if (txtArea.getTag() == null)
            txtArea.setText(PelretiaAppDelegate.userModel.getString("area"));
        if (txtZone.getTag() == null)
            txtZone.setText(PelretiaAppDelegate.userModel.getString("zone"));
        editTextEmail.setHint(PelretiaAppDelegate.userModel.getString("email"));
        editTextPassword.setHint(PelretiaAppDelegate.userModel.getString("password"));
        editTextConfirmPwd.setHint(PelretiaAppDelegate.userModel.getString("confirm_pass"));
        editTextBlock.setHint(PelretiaAppDelegate.userModel.getString("block"));
        editTextStreet.setHint(PelretiaAppDelegate.userModel.getString("street"));
        editTextJadda.setHint(PelretiaAppDelegate.userModel.getString("jadda"));
        editTextBuilding.setHint(PelretiaAppDelegate.userModel.getString("building_home"));
        editTextFloor.setHint(PelretiaAppDelegate.userModel.getString("floor"));
        editTextAppartment.setHint(PelretiaAppDelegate.userModel.getString("Appartment_Number"));
        edtNotes.setHint(PelretiaAppDelegate.userModel.getString("Notes"));
        ((CustomButton) findViewById(R.id.btnReg1Next)).setText(PelretiaAppDelegate.userModel.getString("next"));
        ((CustomTextView) findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("register"));


        // Network detection is registered here and unregistered in onPause, keeping the pair
        // balanced across every resume and pause.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();


    }

    /**
     * This method binds all views to fields, makes the date, area and zone views clickable through
     * onClick, and attaches length watchers to the phone and notes fields.
     */
    private void initialize() {
        edtNotes = (CustomEditText) findViewById(R.id.edtNotes);
        editTextAppartment = (CustomEditText) findViewById(R.id.edtAppartment);
        editTextBlock = (CustomEditText) findViewById(R.id.edtBlock);
        editTextBuilding = (CustomEditText) findViewById(R.id.edtBuilding);
        editTextEmail = (CustomEditText) findViewById(R.id.edtEmail);
        editTextFloor = (CustomEditText) findViewById(R.id.edtFloor);
        editTextHome = (CustomEditText) findViewById(R.id.edtHomeNumber);
        editTextJadda = (CustomEditText) findViewById(R.id.edtJadds);
        editTextMobile = (CustomEditText) findViewById(R.id.edtMobile);
        editTextName = (CustomEditText) findViewById(R.id.edtname);
        editTextLastName = (CustomEditText) findViewById(R.id.edtlastname);
        editTextPassword = (CustomEditText) findViewById(R.id.edtPassword);
        editTextStreet = (CustomEditText) findViewById(R.id.edtStreet);
        editTextConfirmPwd = (CustomEditText) findViewById(R.id.edtConfimPassword);
        editTextWorkNo = (CustomEditText) findViewById(R.id.edtWorkNumber);

        txtViewBod = (CustomTextView) findViewById(R.id.edtDob);
        txtZone = (CustomTextView) findViewById(R.id.edtZone);
        txtArea = (CustomTextView) findViewById(R.id.edtArea);
        txtViewBod.setOnClickListener(this);
        txtArea.setOnClickListener(this);
        txtZone.setOnClickListener(this);

        // The watcher runs on every change. Once the trimmed text is longer than 7 characters, for
        // example when the 8th digit is typed, it hides the keyboard and shows a length hint. Each
        // further keystroke repeats this; the input itself is neither cut nor blocked.
        editTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (editTextMobile.getText().toString().trim().length() > 7) {

                    try {
                        // Hiding the keyboard is wrapped so that a failure is only logged and the
                        // toast below is still shown.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(editTextMobile.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("mobile_8_digit"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The home number uses the same rule as the mobile field: 8 or more trimmed characters
        // hide the keyboard and show a hint.
        editTextHome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (editTextHome.getText().toString().trim().length() > 7) {


                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(editTextHome.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("home_8_number"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The notes watcher warns once the trimmed notes reach 500 characters (more than 499),
        // without cutting the text.
        edtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (edtNotes.getText().toString().trim().length() > 499) {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(edtNotes.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("meal_note_text_limit_reached"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The work number follows the same 8-character warning rule as the mobile and home fields.
        editTextWorkNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (editTextWorkNo.getText().toString().trim().length() > 7) {

                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(editTextWorkNo.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("work_8_digit"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initialize() reach here, and any other ID falls
        // through without effect.
        switch (v.getId()) {

            case R.id.edtArea:
                getArea();
                break;
            case R.id.edtDob:
                // The activity keeps the dialog that onCreateDialog builds, so onCreateDialog runs
                // only for the first showing and later showings reuse that dialog.
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.edtZone:
                getZone();
                break;
        }
    }

    DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // The picked date is stored so that the fields reflect the user's last choice.
            year = selectedYear;
            // The picker's zero-based month is stored one-based for display; for example, March
            // arrives as 2 and is stored as 3.
            month = (selectedMonth + 1);
            day = selectedDay;
            // A pick of year 1990, month index 2 and day 7 is written as "1990-03-07", which
            // replaces the placeholder and passes the birth-date check in registration().
            txtViewBod.setText("" + year + "-" + getValue(month) + "-" + getValue(day));
        }
    };

    // Zero-pads single-digit values to two digits
    private String getValue(int number) {

        // Values below 10 get a leading zero, so 7 becomes "07" while 12 stays "12"; this keeps
        // month and day two digits wide.
        if (number < 10)
            return "0" + number;
        else
            return "" + number;

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only the date dialog is built here; any other ID returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, myDateSetListener, year, month,
                        day);
        }
        return null;
    }

    private void getZone() {
        // The zone list is fetched only while the cache is empty; after one successful load, later
        // taps reuse the cached list with no network call.
        if (arrayZone.size() == 0) {
            // The progress dialog is cancelled at the start of the callback, so it closes whatever
            // the outcome.
            final ProgressDialog dialog = ProgressDialog.show(this, PelretiaAppDelegate.userModel.getString("please_wait"), PelretiaAppDelegate.userModel.getString("getting_zone"));

            new AQuery(this).ajax("http://203.0.113.10/services/service.svc/getGovernates", JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);

                    if (dialog != null) {
                        dialog.cancel();
                    }

                    // A null result, from a network or parse failure, leaves the cache empty and
                    // shows nothing, so the next tap on the zone view retries the fetch.
                    if (object != null) {

                        try {
                            // Titles and records are appended in the same iteration to keep their
                            // indices aligned. If a record lacks the title key, getString throws
                            // before either list is touched for that record, and the loop stops
                            // with only the earlier records cached and no picker shown.
                            JSONArray jsonArray = object.getJSONArray("getGovernatesResult");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (PelretiaAppDelegate.userModel.isEnglish) {
                                    arrayZoneTitle.add(jsonObject.getString("gov_En"));
                                } else {
                                    arrayZoneTitle.add(jsonObject.getString("gov_Ar"));
                                }

                                arrayZone.add(jsonObject);
                            }

                            // The picker opens only when at least one zone was parsed, so an empty
                            // result array shows nothing.
                            if (arrayZoneTitle.size() > 0) {
                                showZone();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            showZone();
        }
    }

    private void getArea() {
        // Areas are fetched only while the area cache is empty; showZone clears it whenever a new
        // zone is picked, which forces a fresh fetch for that zone.
        if (arrayArea.size() == 0) {
            // With no zone picked, the tag is null, so the cast yields null and getString throws
            // NullPointerException. The empty catch swallows it and the default ID "1" is used.
            String govId = "1";
            try {
                final JSONObject jsonObject = (JSONObject) txtZone.getTag();
                govId = jsonObject.getString("ID");
            } catch (Exception e) {
            }

            final ProgressDialog dialog = ProgressDialog.show(this, PelretiaAppDelegate.userModel.getString("please_wait"), "Getting Area");
            // The governorate ID is appended as a path segment, so the list returned depends on
            // the zone chosen at fetch time.
            new AQuery(this).ajax("http://203.0.113.10/services/service.svc/getAreas/" + govId, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);

                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // As with zones, a null result leaves the area cache empty so the next tap
                    // fetches again.
                    if (object != null) {
                        try {
                            JSONArray jsonArray = object.getJSONArray("getAreasResult");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (PelretiaAppDelegate.userModel.isEnglish)
                                    arrayAreaTitle.add(jsonObject.getString("area_en"));
                                else
                                    arrayAreaTitle.add(jsonObject.getString("area_Ar"));

                                arrayArea.add(jsonObject);
                            }

                            // The area picker opens only when at least one area title was parsed.
                            if (arrayAreaTitle.size() > 0) {
                                showArea();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } else {
            showArea();
        }
    }

    private void showArea() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Area");
        // The array is sized to the list so toArray fills it in place and returns it for the
        // dialog items.
        String[] list = new String[arrayAreaTitle.size()];

        builder.setItems(arrayAreaTitle.toArray(list), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The tag set here is what registration() later checks and reads for the area name
                // and ID; the title and record come from the same index.
                txtArea.setText(arrayAreaTitle.get(item));
                txtArea.setTag(arrayArea.get(item));
            }
        });
        builder.show();
    }

    private void showZone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog title is chosen by language here, while the area picker above always uses an
        // English title.
        if (PelretiaAppDelegate.userModel.isEnglish)
            builder.setTitle("Select Zone");
        else
            builder.setTitle("حدد المنطقة");
        String[] list = new String[arrayZoneTitle.size()];

        builder.setItems(arrayZoneTitle.toArray(list), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                txtZone.setText(arrayZoneTitle.get(item));
                // The chosen zone record is stored as the tag; getArea reads its "ID" and
                // registration() sends it as gov_id.
                txtZone.setTag(arrayZone.get(item));

                // Areas belong to a zone, so picking a zone resets any chosen area to the
                // placeholder and clears the area cache. This forces getArea to refetch with the
                // new zone's ID and makes registration() demand a new area choice.
                txtArea.setTag(null);
                txtArea.setText(PelretiaAppDelegate.userModel.getString("area"));
                arrayArea.clear();
                arrayAreaTitle.clear();
            }
        });
        builder.show();
    }


    /**
     * The checks run in a fixed order and stop at the first failure, showing one alert; the
     * request is sent only when every check passes.
     */
    private void registration() {
        String dob = txtViewBod.getText().toString().trim();
        if (editTextName.getText().toString().trim().length() == 0) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_user"));
        } else if (editTextLastName.getText().toString().trim().length() == 0) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_user_last"));
        } else if (dob.equalsIgnoreCase("Birth Date") || dob.equals(PelretiaAppDelegate.userModel.getString("birth_date"))) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("select_date_birth"));
        } else if (editTextMobile.getText().toString().trim().length() == 0) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_mob_number"));
        } else if (editTextMobile.getText().toString().trim().length() != 8) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("mobile_8_digit"));
        } else if (editTextWorkNo.getText().toString().trim().length() > 0 && editTextWorkNo.getText().toString().trim().length() != 8) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("work_8_digit"));
        } else if (editTextHome.getText().toString().trim().length() > 0 && editTextHome.getText().toString().trim().length() != 8) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("home_8_number"));
        } else if (editTextEmail.getText().toString().trim().length() == 0) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_email_add"));
        } else if (!Utils.isValidEmail(editTextEmail.getText().toString())) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("valid_email_add"));
        } else if (editTextPassword.getText().toString().trim().length() == 0) {

            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_password"));
        } else if (!editTextConfirmPwd.getText().toString().trim().equals(editTextPassword.getText().toString().trim())) {
            if (PelretiaAppDelegate.userModel.isEnglish)
                Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "Password not matched,try again.");
            else
                Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), "كلمة السر غير متطابق ، حاول مرة أخرى\n");

        } else if (txtArea.getTag() == null) {
            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("select_area"));
        } else if (editTextBlock.getText().toString().trim().length() == 0) {
            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_block"));
        } else if (editTextStreet.getText().toString().trim().length() == 0) {
            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_street"));
        } else if (editTextBuilding.getText().toString().trim().length() == 0) {
            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("building"));
        } else {

            try {
                JSONObject jsonObjectParams = new JSONObject();
                // The values are sent as typed, untrimmed, even though the checks above trimmed
                // them.
                jsonObjectParams.put("email_id", editTextEmail.getText().toString());
                jsonObjectParams.put("password", editTextPassword.getText().toString());
                jsonObjectParams.put("full_name", editTextName.getText().toString());
                jsonObjectParams.put("last_name", editTextLastName.getText().toString());
                jsonObjectParams.put("device_type", "android");
                jsonObjectParams.put("device_token", Utils.getUserPrefernce(mContext, "DeviceToken"));
                jsonObjectParams.put("dob", txtViewBod.getText().toString());
                jsonObjectParams.put("block_no", editTextBlock.getText().toString());
                jsonObjectParams.put("home_no", editTextHome.getText().toString());
                jsonObjectParams.put("mobile_no", editTextMobile.getText().toString());
                jsonObjectParams.put("street", editTextStreet.getText().toString());
                jsonObjectParams.put("house_no", editTextAppartment.getText().toString());
                jsonObjectParams.put("avenue", editTextJadda.getText().toString());
                // The area tag is non-null here because of the check above. The area name is
                // always taken from the English field, whatever the current language.
                JSONObject jsonObject = (JSONObject) txtArea.getTag();

                jsonObjectParams.put("area", jsonObject.getString("area_en"));
                jsonObjectParams.put("area_id", jsonObject.getString("ID"));
                jsonObjectParams.put("governate", "");

                jsonObject = (JSONObject) txtZone.getTag();
                // With no zone tagged, gov_id falls back to "1", the same default getArea uses for
                // its fetch.
                jsonObjectParams.put("gov_id", jsonObject != null ? jsonObject.getString("ID") : "1");
                jsonObjectParams.put("work_phone", editTextWorkNo.getText().toString());
                jsonObjectParams.put("building_no", editTextBuilding.getText().toString());
                jsonObjectParams.put("floor_no", editTextFloor.getText().toString());
                // Blank notes are sent as an empty string, so the "notes" key is always present.
                if (edtNotes.getText().toString() != null && edtNotes.getText().toString().length() > 0)
                    jsonObjectParams.put("notes", edtNotes.getText().toString());
                else
                    jsonObjectParams.put("notes", "");

                String msg = PelretiaAppDelegate.userModel.isEnglish ? "Registering" : "تسجيل";
                // The progress dialog can be cancelled by the user, but cancelling runs no code;
                // the request keeps going and its callback still acts when it arrives.
                final ProgressDialog progress = ProgressDialog.show(mContext, msg, PelretiaAppDelegate.userModel.getString("please_wait"), true, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                ServiceHelper.OnServiceCompletion onServiceCompletion = new ServiceHelper.OnServiceCompletion() {
                    @Override
                    public void onSuccess(final String response) {
                        // All UI work is posted with runOnUiThread so it runs on the main thread
                        // whichever thread ServiceHelper calls back on.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if (progress != null) {
                                    progress.cancel();
                                }
                                // A null response only closes the progress dialog, leaving the
                                // user on the form with no message.
                                if (response != null) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Any stored orderId and planId are cleared as soon as any
                                        // non-null response parses as JSON, whether the server
                                        // accepted or rejected the registration.
                                        Utils.setUserPrefernce(mContext, "orderId", null);
                                        Utils.setUserPrefernce(mContext, "planId", null);
                                        // A "Message" key is treated as a rejection; its text is
                                        // shown and the user stays on the form to correct it.
                                        if (jsonObject.has("Message"))
                                            Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), jsonObject.getString("Message"));
                                        else {
                                            // The new profile is under addUserProfileNewResult. It
                                            // is saved and then reloaded so that
                                            // getValue("userID") returns the new ID for the
                                            // notification calls below.
                                            jsonObject = jsonObject.getJSONObject("addUserProfileNewResult");

                                            PelretiaAppDelegate.userModel.saveUserInfo(jsonObject.toString());
                                            PelretiaAppDelegate.userModel.loadUserInfo();
                                            notificationON();

                                            // The device token is sent only when the reloaded
                                            // profile yields a userID.
                                            if (PelretiaAppDelegate.userModel != null && PelretiaAppDelegate.userModel.getValue("userID") != null) {
                                                callEditNotificationApi(PelretiaAppDelegate.userModel.getValue("userID"));
                                            }

                                            // These steps repeat the bypass done for a returning
                                            // user, so plan selection opens in the same state
                                            // either way.
                                            PelretiaAppDelegate.userModel.isInRegister = true;
                                            Utils.setBooleanPrefernce(PelretiaAppDelegate.userModel.appDelegateContexts, "isInRegister", true);
                                            Intent i = new Intent(RegistrationActivity.this, ChosePlanActivity.class);
                                            i.putExtra("mealtype", Constant.MEALSTYPE.CREATE);
                                            startActivity(i);
                                            finish();
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
                                    }

                                }

                            }
                        });
                    }

                    @Override
                    public void onError(final String error) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                // On a transport error the user sees the connection toast, the
                                // dialog closes and the form stays filled for another try.
                                Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
                                if (progress != null) {
                                    progress.cancel();
                                }

                            }
                        });
                    }
                };
                ServiceHelper serviceHelper = new ServiceHelper();
                serviceHelper.postJson(mContext, "http://203.0.113.10/services/service.svc/addUserProfileNew", jsonObjectParams, onServiceCompletion);
            } catch (Exception e) {
            }

        }
    }

    /**
     * The method switches notifications on for the current user with a GET whose last path segment
     * is the userID followed by ",True"; for userID 42 the path ends in "42,True". The callback
     * parses the reply but changes no state, so neither success nor failure has a visible effect.
     */
    private void notificationON() {

        String url = "http://203.0.113.10/services/service.svc/setNotification/" + PelretiaAppDelegate.userModel.getValue("userID");
        url += ",True";
        new AQuery(mContext).ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                try {
                    if (status.getError() != null) {
                        JSONObject jsonObject = new JSONObject(status.getError());
                        jsonObject.has("Message");
                    } else if (object != null) {
                        JSONObject jsonObject = new JSONObject(object);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whenever any started activity returns, this form closes if a userID now exists.
        if (PelretiaAppDelegate.userModel.getValue("userID") != null) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to LoginActivity. CLEAR_TOP brings an existing LoginActivity instance
        // in the task to the front and removes the activities above it, and this activity then
        // finishes.
        Intent loginIntent = new Intent(RegistrationActivity.this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Network detection is unregistered here to balance the registration done in onResume.
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
    }
}
