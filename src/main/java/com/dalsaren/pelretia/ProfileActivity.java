/*
 * Shows the signed-in user's profile and lets them edit it. On creation it picks an English or
 * Arabic layout, binds the views and fetches the profile from the server. The result is saved into
 * the shared user model and shown in read-only fields. One button toggles between view and edit
 * mode. In edit mode the fields are enabled, the picture can be replaced from the camera or
 * gallery, and the area can be chosen from a list that is fetched once and then reused. Saving
 * validates the inputs, uploads a new picture first if one was chosen, then posts the whole
 * profile and closes the screen on success.
 */
package com.dalsaren.pelretia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomEditText;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.ScalingUtilities;
import com.pelretia.utilis.ServiceHelper;
import com.pelretia.utilis.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to tell a
     * camera capture from a gallery pick.
     */
    private final int TAKE_PICTURE = 1;
    private final int PICK_PICTURE = 2;
    /**
     * Set to this activity in onCreate, as is context below; the callbacks use either one to show
     * dialogs and toasts.
     */
    private Context mContext;
    private CircleImageView imageView;
    private CustomTextView textViewCustId;
    private CustomEditText editTextBuilding;
    private CustomEditText editTextAppartment;
    private CustomEditText editTextHome;
    private CustomEditText editTextWorkNumber;
    private CustomEditText editTextMobile;
    private CustomEditText editTextEmail;
    private CustomEditText editTextName;
    private CustomEditText editTextBlock;
    private CustomEditText editTextLastName;
    private CustomEditText editTextFloor;
    private CustomEditText editTextStreet;
    private CustomTextView txtArea;
    private CustomTextView txtZone;
    private CustomEditText editTextJadda;
    /**
     * Holds an absolute file path, not a URI string. It is set just before the camera or gallery
     * is launched and read back when the result arrives, and it is saved in the instance state so
     * a recreated activity can still find the file.
     */
    private String imageUri;
    Context context;
    /**
     * Area JSON objects from the areas service, kept in step with arrayAreaTitle so index i in one
     * matches index i in the other. Both lists are filled once and then reused by getArea.
     */
    private ArrayList<JSONObject> arrayArea;
    private ArrayList<String> arrayAreaTitle;
    /**
     * Stays null until the user picks or captures a photo; a non-null value makes the next save
     * upload the image before updating the profile.
     */
    private Bitmap bitmap;
    /**
     * Image path that updateProfile sends as userImagePath; it is set either from the upload
     * response or from the value already stored in the user model.
     */
    private String photoUrl;
    /**
     * One dialog shared by the upload and update requests; whichever callback ends the chain
     * cancels it.
     */
    ProgressDialog progress;
    /**
     * The button's selected state marks edit mode: selected means the next click saves, unselected
     * means the next click starts editing.
     */
    Button btnEdit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera result delivered to a recreated activity
        // still has the target file path.
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getString("imageUri");

        // Both layouts must define every view id looked up below, because the same lookups run
        // whichever layout is chosen.
        if (PelretiaAppDelegate.userModel.isEnglish)
            setContentView(R.layout.activity_profile);
        else
            setContentView(R.layout.activity_profile_ar);

        CustomTextView textView=(CustomTextView)findViewById(R.id.nav_title);
        textView.setTypeface(PelretiaAppDelegate.userModel.getBoldFont());
        mContext = ProfileActivity.this;
		
		arrayArea = new ArrayList<JSONObject>();
        arrayAreaTitle = new ArrayList<String >();
        // context and mContext both point at this activity and are used interchangeably by the
        // callbacks.
        this.context = this;

        ((TextView)findViewById(R.id.lblCustomer)).setText(PelretiaAppDelegate.userModel.getString("Customer_ID"));
        ((TextView)findViewById(R.id.lblemail)).setText(PelretiaAppDelegate.userModel.getString("email_id"));
        ((TextView)findViewById(R.id.lblMobile)).setText(PelretiaAppDelegate.userModel.getString("mobile_number"));
        ((TextView)findViewById(R.id.lblWork)).setText(PelretiaAppDelegate.userModel.getString("work_number"));
        ((TextView)findViewById(R.id.lblHome)).setText(PelretiaAppDelegate.userModel.getString("home_number"));


        // The profile picture view; it only opens the photo picker while the screen is in edit
        // mode (see enableAll and disableAll).
        imageView = (CircleImageView) findViewById(R.id.profilePic);
        ((CustomTextView)findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("Profile"));


        ((ImageButton)findViewById(R.id.nav_btn)).setImageResource(R.drawable.back);
        ((ImageButton)findViewById(R.id.nav_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The edit button starts unselected, so the first click enters edit mode rather than
        // saving.
        btnEdit= (Button) findViewById(R.id.buttonEditDone);
        btnEdit.setText(PelretiaAppDelegate.userModel.getString("Edit"));
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In edit mode a click validates and saves; the else branch further down switches
                // the screen into edit mode.
                if (btnEdit.isSelected())
                {

                    // The checks run in a fixed order, and the first one that fails shows a single
                    // alert and returns, so no request is sent until every check passes.
                    if (editTextName.getText().toString().trim().length()==0)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_user"));
                        return;

                    }
                    if (editTextLastName.getText().toString().trim().length()==0)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_user_last"));
                        return;

                    }

                    if (editTextMobile.getText().toString().trim().length()==0)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_mob_number"));
                        return;

                    }
                    // The mobile number must be exactly 8 characters after trimming; for example
                    // "1234567" (7) is rejected here, while an empty value was already caught by
                    // the check above.
                    if (editTextMobile.getText().toString().trim().length()!=8)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("mobile_8_digit"));
                        return;

                    }

                    // The home number is optional: an empty field passes, but any non-empty value
                    // must be exactly 8 characters long, so a 10-character value is rejected.
                    if(editTextHome.getText().toString().trim().length() > 0 && editTextHome.getText().toString().trim().length() != 8)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("home_8_number"));
                        return;
                    }

                    if(editTextWorkNumber.getText().toString().trim().length() > 0 && editTextWorkNumber.getText().toString().trim().length() != 8)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("work_8_digit"));
                        return;
                    }
                    // Block, street and building are required; apartment, floor, avenue and email
                    // are not checked before sending.
                    if (editTextBlock.getText().toString().trim().length()==0)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_block"));
                        return;

                    }
                    if (editTextStreet.getText().toString().trim().length()==0)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("enter_street"));
                        return;

                    }
                    if (editTextBuilding.getText().toString().trim().length()==0)
                    {
                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), PelretiaAppDelegate.userModel.getString("building"));
                        return;

                    }



                    // A new photo has to be uploaded first, because the profile update needs the
                    // URL the server returns for it; with no new photo the stored image path is
                    // reused.
                    if (bitmap!=null)
                    {

                        try {
                            // The dialog can be cancelled with back, but its cancel listener does
                            // nothing, so cancelling only hides the dialog while the request
                            // carries on.
                            progress = ProgressDialog.show(mContext, "Updating Profile",
                                    PelretiaAppDelegate.userModel.getString("please_wait"), true, true, new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                        }
                                    });

                            progress.setCanceledOnTouchOutside(false);

                            // The picked bitmap is turned into a string by Utility.encodeTobase64
                            // and sent under the "data" key.
                            String imageStr=Utility.encodeTobase64(bitmap);

                            JSONObject requestJson = new JSONObject();
                            requestJson.put("data",imageStr);

                            // The completion callbacks wrap their work in runOnUiThread because
                            // they change views and dialogs.
                            new ServiceHelper().postJson(mContext, "http://203.0.113.1/services/service.svc/UploadImage", requestJson, new ServiceHelper.OnServiceCompletion() {
                                @Override
                                public void onSuccess(final String strResult) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                if (strResult!=null)
                                                {
                                                    JSONObject mJsonObj=new JSONObject(strResult);

                                                    // A "Message" key in the response means the server
                                                    // rejected the request, and its text is shown to the
                                                    // user as is.
                                                    if (mJsonObj.has("Message"))
                                                    {

                                                        if (progress!=null)
                                                            progress.cancel();
                                                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), mJsonObj.getString("Message"));
                                                    }else
                                                    {
                                                        // The service returns a relative path, which is
                                                        // prefixed with the service base to form the full
                                                        // image URL. The URL is stored in the user model
                                                        // before updateProfile runs, and updateProfile then
                                                        // cancels the same progress dialog.
                                                        photoUrl="http://203.0.113.1/services/"+mJsonObj.getString("UploadImageResult");
                                                        PelretiaAppDelegate.userModel.replaceValue("userImagePath",photoUrl);
                                                        updateProfile();
                                                    }
                                                }else
                                                {
                                                    // A null response just closes the dialog, with no
                                                    // message to the user.
                                                    if (progress!=null)
                                                        progress.cancel();
                                                }
                                            }catch (Exception ex)
                                            {
                                                if (progress!=null)
                                                    progress.cancel();
                                            }


                                        }
                                    });
                                }

                                @Override
                                public void onError(final String error) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Network failures show the generic connection toast;
                                            // the edit state is left as it was, so the user can
                                            // press save again.
                                            Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();

                                            if (progress != null)
                                                progress.cancel();

                                        }
                                    });
                                }
                            });


                        }catch (Exception ex)
                        {

                        }





                    }else
                    {

                        // No new photo was chosen, so this path skips the upload and goes straight
                        // to the profile update with the same dialog showing.
                        progress = ProgressDialog.show(mContext, "Update profile",
                                PelretiaAppDelegate.userModel.getString("please_wait"), true, true, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                });

                        // If the user model has no stored image path, photoUrl keeps its current
                        // value, which is null unless an upload already succeeded on this screen.
                        String url=PelretiaAppDelegate.userModel.getValue("userImagePath");

                        if (url!=null)
                            photoUrl=url;

                        updateProfile();


                    }


                }else{



                    // Entering edit mode: the button text changes to the "done" string and
                    // enableAll unlocks the fields and the picture picker.
                    btnEdit.setSelected(true);
                    btnEdit.setText(PelretiaAppDelegate.userModel.getString("done"));
                    enableAll();

                }



            }
        });

        // initialize must run before getUserProfile, because the response handler fills the views
        // it binds.
        initialize();
        getUserProfile();
    }



    /**
     * This listener is attached only by enableAll and removed by disableAll, so the picture can be
     * changed only in edit mode.
     */
    private View.OnClickListener onPhotPic = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog offers camera, gallery or cancel; each photo choice starts an activity
            // whose result comes back through onActivityResult.
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("Pic Photo");
            builder.setPositiveButton(PelretiaAppDelegate.userModel.getString("Camera_txt"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                    takeCameraPhoto();

                }
            });
            builder.setNeutralButton(PelretiaAppDelegate.userModel.getString("Gallery_txt"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    takeGalleryPhoto();

                }
            });
            builder.setNegativeButton(PelretiaAppDelegate.userModel.getString("cancel_txt"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

    };



    /**
     * Expects the progress dialog to be showing already, because both success and error paths
     * cancel it. The payload mixes values from the edit fields with values copied from the user
     * model that this screen cannot edit.
     */
    private void updateProfile() {

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("email_id",editTextEmail.getText().toString());
            jsonObject.put("full_name",editTextName.getText().toString());
            jsonObject.put("last_name",editTextLastName.getText().toString());
            // device_type and device_token are put again further down, and JSONObject.put replaces
            // an existing key, so the later values ("Android" and the DeviceToken preference) are
            // the ones sent.
            jsonObject.put("device_type","android");
            jsonObject.put("device_token",Utils.getUserPrefernce(mContext,"token"));
            // photoUrl may be null when no image was ever uploaded or stored.
            jsonObject.put("userImagePath",photoUrl);
            jsonObject.put("block_no",editTextBlock.getText().toString());
            jsonObject.put("house_no",editTextAppartment.getText().toString());
            jsonObject.put("home_no",editTextHome.getText().toString());
            jsonObject.put("mobile_no",editTextMobile.getText().toString());
            jsonObject.put("street",editTextStreet.getText().toString());
            jsonObject.put("building_no",editTextBuilding.getText().toString());
            jsonObject.put("avenue",editTextJadda.getText().toString());
            // The stored area is the default. An area chosen in this session is kept as the tag of
            // txtArea by showArea, and it overrides area and also supplies area_ar and area_id.
            jsonObject.put("area",PelretiaAppDelegate.userModel.getValue("area"));
            if (txtArea.getTag()!=null)
            {
                JSONObject areaObject=(JSONObject)txtArea.getTag();

                jsonObject.put("area",areaObject.getString("area_en"));
                jsonObject.put("area_ar",areaObject.getString("area_Ar"));
                jsonObject.put("area_id",areaObject.getString("ID"));

            }else
            {
                // Without a new choice, area_id comes from the user model and no area_ar key is
                // added.
                jsonObject.put("area_id",PelretiaAppDelegate.userModel.getValue("area_id"));
            }

            jsonObject.put("work_phone",editTextWorkNumber.getText().toString());
            // The gov_id fields are copied unchanged from the user model; this screen offers no
            // way to change them.
            jsonObject.put("governate",PelretiaAppDelegate.userModel.getValue("governate"));
            jsonObject.put("governate_ar",PelretiaAppDelegate.userModel.getValue("governate_ar"));
            jsonObject.put("gov_id",PelretiaAppDelegate.userModel.getValue("gov_id"));
            jsonObject.put("userID",PelretiaAppDelegate.userModel.getValue("userID"));
            jsonObject.put("floor_no",editTextFloor.getText().toString());
            jsonObject.put("device_token",Utils.getUserPrefernce(getApplicationContext(),"DeviceToken"));
            jsonObject.put("device_type","Android");


            // Runs either straight from the save click or from the upload success callback, always
            // with the shared progress dialog showing.
            new ServiceHelper().postJson(mContext, "http://203.0.113.1/services/service.svc/editUserProfileNew", jsonObject, new ServiceHelper.OnServiceCompletion() {
                @Override
                public void onSuccess(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog is closed before the response is parsed, so a parse
                            // failure below leaves nothing on screen.
                            if (progress!=null)
                                progress.cancel();


                            if (result!=null)
                            {
                                try {
                                    JSONObject responseJson=new JSONObject(result);

                                    // A "Message" key means the update was refused; the screen
                                    // stays in edit mode so the user can correct the data and save
                                    // again.
                                    if (responseJson.has("Message"))
                                    {
                                        Utils.ShowAlertWithMessage(mContext, PelretiaAppDelegate.userModel.getString("Ghadan"), responseJson.getString("Message"));

                                    }else
                                    {

                                        // This runs already on the UI thread, where runOnUiThread
                                        // executes the runnable at once.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Refreshes the picture shown by the menu screen so
                                                // it reflects a newly uploaded image.
                                                MenuActivity.instance().setProfileImage();
                                                btnEdit.setSelected(true);
                                                // The button ends up unselected, so if the screen
                                                // were shown again it would be in view mode.
                                                btnEdit.setSelected(false);
                                                btnEdit.setText(PelretiaAppDelegate.userModel.getString("Edit"));
                                                // disableAll restores the read-only look, including
                                                // the merged name, before the screen closes.
                                                disableAll();
                                                Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("profile_updated_success_toast"), Toast.LENGTH_LONG).show();
                                                // On success the screen closes and returns to the
                                                // previous one.
                                                onBackPressed();

                                            }
                                        });



                                    }


                                }catch (Exception ex)
                                {
                                    // Unreadable responses are only logged; the user sees no
                                    // message.
                                    ex.printStackTrace();
                                }

                            }


                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();

                            if (progress != null)
                                progress.cancel();

                        }
                    });
                }
            });






        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Sends a GET request for the userID stored in the user model and replaces the stored profile
     * with the result.
     */
    private void getUserProfile() {

        final ProgressDialog progressDialog=ProgressDialog.show(ProfileActivity.this, "", "Please wait...");

        String url= "http://203.0.113.1/services/service.svc/getUserProfile/"+PelretiaAppDelegate.userModel.getValue("userID");
        AQuery aQuery = new AQuery(this);
        aQuery.ajax(url, String.class, new AjaxCallback<String>(){
            @Override
            public void callback(String url, String object, AjaxStatus status) {

                super.callback(url, object, status);

                // The dialog is closed first, whatever the outcome.
                if (progressDialog!=null)
                    progressDialog.cancel();

                // A null body, for example after a network failure, leaves the fields empty and
                // shows nothing.
                if (object != null)
                {
                    try {

                        JSONObject reponseJson=new JSONObject(object);
                        if (reponseJson.has("Message"))
                        {
                            // A "Message" key means the server refused, and its text is shown in
                            // an alert.
                            Utils.ShowAlertWithMessage(context, PelretiaAppDelegate.userModel.getString("Ghadan"), reponseJson.getString("Message"));
                        }else
                        {
                            // The order matters here: setUserProfile reads every value back from
                            // the user model, so the result has to be saved first.
                            JSONObject jsonResult=reponseJson.getJSONObject("getUserProfileResult");

                            PelretiaAppDelegate.userModel.saveUserInfo(jsonResult.toString());
                            setUserProfile();
                        }

                    }catch (Exception ex)
                    {
                        // A response that cannot be parsed shows the same toast as a connection
                        // failure.
                        Toast.makeText(mContext, PelretiaAppDelegate.userModel.getString("connection_problem_toast"), Toast.LENGTH_LONG).show();
                    }
                }


            }
        });
    }
    /**
     * Fills the views from the user model and finishes in read-only mode. The keys read here, such
     * as fullname and mobile_No, are the ones in the stored profile result, and they differ from
     * the keys updateProfile sends.
     */
    private void setUserProfile() {

        String url=PelretiaAppDelegate.userModel.getValue("userImagePath");

        // Picasso is called only when the path is non-blank; the placeholder icon shows while the
        // image loads.
        if (url!=null && url.trim().length()>0)
        {
            try {
                Picasso.with(PelretiaAppDelegate.userModel.appDelegateContexts).load(url).placeholder(R.drawable.usericon_pelretia).into(imageView);

            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        textViewCustId.setText(PelretiaAppDelegate.userModel.getValue("userID"));
        editTextAppartment.setText(PelretiaAppDelegate.userModel.getValue("house_no"));
        editTextBlock.setText(PelretiaAppDelegate.userModel.getValue("block_no"));
        editTextBuilding.setText(PelretiaAppDelegate.userModel.getValue("building_no"));
        editTextEmail.setText(PelretiaAppDelegate.userModel.getValue("email_id"));
        editTextName.setText(PelretiaAppDelegate.userModel.getValue("fullname"));
        editTextLastName.setText(PelretiaAppDelegate.userModel.getValue("last_name"));
        editTextWorkNumber.setText(PelretiaAppDelegate.userModel.getValue("work_phone"));
        editTextHome.setText(PelretiaAppDelegate.userModel.getValue("home_no"));
        editTextJadda.setText(PelretiaAppDelegate.userModel.getValue("avenue"));
        editTextMobile.setText(PelretiaAppDelegate.userModel.getValue("mobile_No"));
        editTextFloor.setText(PelretiaAppDelegate.userModel.getValue("floor_no"));
        editTextStreet.setText(PelretiaAppDelegate.userModel.getValue("street"));


        // The area name is shown in the current language, read from area or area_Ar.
        if (PelretiaAppDelegate.userModel.isEnglish)
            txtArea.setText(PelretiaAppDelegate.userModel.getValue("area"));
        else
            txtArea.setText(PelretiaAppDelegate.userModel.getValue("area_Ar"));


        // disableAll also merges first and last name into one field, so it has to run after both
        // names have been set.
        disableAll();
    }

    /**
     * The areas are fetched only on the first call, for the gov_id in the user model; later calls
     * show the cached list.
     */
    private void getArea() {

        // An empty list triggers a fetch. Since a failed or empty response leaves the list empty,
        // the next tap tries again.
        if (arrayArea.size()==0)
        {
            String govId=PelretiaAppDelegate.userModel.getValue("gov_id");
            final ProgressDialog dialog=ProgressDialog.show(ProfileActivity.this, "Please wait...", "Getting Area");
            String url= "http://203.0.113.1/services/service.svc/getAreas/"+govId;
            AQuery aQuery = new AQuery(this);

            aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {

                    super.callback(url, object, status);

                    if (dialog!=null)
                        dialog.cancel();

                    if (object != null)
                    {
                        try {

                            // Each entry adds a title in the current language and the full object,
                            // both at the same index, so a list position can be mapped back to its
                            // object.
                            JSONArray jsonArray=object.getJSONArray("getAreasResult");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);

                                if (PelretiaAppDelegate.userModel.isEnglish)
                                {
                                    arrayAreaTitle.add(jsonObject.getString("area_en"));

                                }else
                                {
                                    arrayAreaTitle.add(jsonObject.getString("area_Ar"));
                                }
                                arrayArea.add(jsonObject);

                            }

                            // The picker opens only if at least one area was loaded.
                            if (arrayAreaTitle.size()>0)
                                showArea();

                        } catch (JSONException e) {
                            // Malformed data is only logged; entries added before the failure stay
                            // in the lists.
                            e.printStackTrace();
                        }
                    }

                }
            });
        }else
        {
            showArea();
        }



    }

    /**
     * Shows the cached titles as a list; the chosen index selects both the displayed name and the
     * JSON object that updateProfile reads from the tag.
     */
    private void showArea() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle("Select Zone");
        // The array is sized to the list, so toArray fills it in place.
        String []str=new String[arrayAreaTitle.size()];

        builder.setItems(arrayAreaTitle.toArray(str), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                txtArea.setText(arrayAreaTitle.get(item));
                // The tag carries area_en, area_Ar and ID into updateProfile.
                txtArea.setTag(arrayArea.get(item));



            }

        });

        builder.show();


    }

    /**
     * Puts the screen into view mode: fields are disabled and greyed, edit backgrounds and click
     * listeners are removed, and the name is shown merged.
     */
    @SuppressLint("NewApi")
    private void disableAll() {



       // Removing the click listener stops the picture from opening the photo picker outside edit
       // mode.
       imageView.setOnClickListener(null);
        imageView.setEnabled(false);

        txtArea.setEnabled(false);
        txtArea.setTextColor(getResources().getColor(R.color.Gray));
        txtArea.setBackground(null);
        txtArea.setTextColor(getResources().getColor(R.color.Gray));
        // Without a listener, a tap on the area no longer opens the list.
        txtArea.setOnClickListener(null);


        editTextAppartment.setEnabled(false);
        editTextAppartment.setTextColor(getResources().getColor(R.color.Gray));
        editTextAppartment.setBackground(null);
        
        editTextWorkNumber.setEnabled(false);
        editTextWorkNumber.setTextColor(getResources().getColor(R.color.Gray));
        editTextWorkNumber.setBackground(null);
        
        editTextBlock.setEnabled(false);
        editTextBlock.setTextColor(getResources().getColor(R.color.Gray));
        editTextBlock.setBackground(null);

        editTextBuilding.setEnabled(false);
        editTextBuilding.setTextColor(getResources().getColor(R.color.Gray));
        editTextBuilding.setBackground(null);
        
        editTextEmail.setEnabled(false);
        editTextEmail.setBackground(null);
        editTextEmail.setTextColor(getResources().getColor(R.color.Gray));

        editTextName.setEnabled(false);
        editTextName.setTextColor(getResources().getColor(R.color.Gray));
        editTextName.setBackground(null);

        editTextLastName.setEnabled(false);
        editTextLastName.setTextColor(getResources().getColor(R.color.Gray));
        editTextLastName.setBackground(null);

        // Show the full name in one field; the first name is kept in the tag for editing
        String nameText=editTextName.getText().toString()+"  "+editTextLastName.getText().toString();

        // The first name is saved before the field is overwritten, so that enableAll can bring
        // back the editable value.
        editTextName.setTag(editTextName.getText().toString());

        // For example, a first name "X" and a last name "Y" are shown as "X  Y", with two spaces
        // between them.
        editTextName.setText(nameText);

        // The last-name field is hidden while the merged name is shown, and enableAll shows it
        // again.
        editTextLastName.setVisibility(View.GONE);

        editTextHome.setEnabled(false);
        editTextHome.setBackground(null);
        editTextHome.setTextColor(getResources().getColor(R.color.Gray));

        
        editTextJadda.setEnabled(false);
        editTextJadda.setBackground(null);
        editTextJadda.setTextColor(getResources().getColor(R.color.Gray));

        editTextMobile.setEnabled(false);
        editTextMobile.setBackground(null);
        editTextMobile.setTextColor(getResources().getColor(R.color.Gray));

        editTextName.setEnabled(false);
        editTextName.setBackground(null);
        editTextName.setTextColor(getResources().getColor(R.color.Gray));

        editTextFloor.setEnabled(false);
        editTextFloor.setBackground(null);
        editTextFloor.setTextColor(getResources().getColor(R.color.Gray));

        editTextStreet.setEnabled(false);
        editTextStreet.setBackground(null);
        editTextStreet.setTextColor(getResources().getColor(R.color.Gray));

        editTextMobile.setEnabled(false);
        editTextMobile.setTextColor(getResources().getColor(R.color.Gray));
        editTextMobile.setBackground(null);

    }

    /**
     * Puts the screen into edit mode: fields get black text and edit-box backgrounds, and the
     * picture and area regain their click handlers. The email field is not enabled here, so it
     * stays read-only, yet its text is still sent by updateProfile.
     */
    private void enableAll() {


        imageView.setEnabled(true);
        // Taps on the picture now open the camera or gallery dialog.
        imageView.setOnClickListener(onPhotPic);

        txtArea.setBackgroundResource(android.R.drawable.editbox_background_normal);
        txtArea.setTextColor(getResources().getColor(R.color.Black));
        // Tapping the area fetches the list, or shows it from the cache.
        txtArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getArea();

            }
        });

        editTextWorkNumber.setEnabled(true);
        editTextWorkNumber.setTextColor(getResources().getColor(R.color.Black));
        editTextWorkNumber.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextAppartment.setEnabled(true);
        editTextAppartment.setTextColor(getResources().getColor(R.color.Black));
        editTextAppartment.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextBlock.setEnabled(true);
        editTextBlock.setTextColor(getResources().getColor(R.color.Black));
        editTextBlock.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextBuilding.setEnabled(true);
        editTextBuilding.setTextColor(getResources().getColor(R.color.Black));
        editTextBuilding.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextMobile.setEnabled(true);
        editTextMobile.setTextColor(getResources().getColor(R.color.Black));
        editTextMobile.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextName.setEnabled(true);
        editTextName.setTextColor(getResources().getColor(R.color.Black));
        editTextName.setBackgroundResource(android.R.drawable.editbox_background_normal);

        // The tag is null if the profile never loaded and disableAll never ran; the field's text
        // is then left as it is.
        if (editTextName.getTag()!=null)
            editTextName.setText(editTextName.getTag().toString());

        // The separate last-name field comes back, so the two names are edited and validated on
        // their own.
        editTextLastName.setVisibility(View.VISIBLE);
        editTextLastName.setEnabled(true);
        editTextLastName.setTextColor(getResources().getColor(R.color.Black));
        editTextLastName.setBackgroundResource(android.R.drawable.editbox_background_normal);

         editTextHome.setEnabled(true);
        editTextHome.setTextColor(getResources().getColor(R.color.Black));
        editTextHome.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextJadda.setEnabled(true);
        editTextJadda.setTextColor(getResources().getColor(R.color.Black));
        editTextJadda.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextMobile.setEnabled(true);
        editTextMobile.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextName.setEnabled(true);
        editTextName.setTextColor(getResources().getColor(R.color.Black));
        editTextName.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextFloor.setEnabled(true);
        editTextFloor.setTextColor(getResources().getColor(R.color.Black));
        editTextFloor.setBackgroundResource(android.R.drawable.editbox_background_normal);

        editTextStreet.setEnabled(true);
        editTextStreet.setTextColor(getResources().getColor(R.color.Black));
        editTextStreet.setBackgroundResource(android.R.drawable.editbox_background_normal);

        txtArea.setEnabled(true);


    }

    /**
     * Binds the editable views to fields; it must run before setUserProfile, disableAll or
     * enableAll touch them.
     */
    private void initialize() {


        textViewCustId = (CustomTextView) findViewById(R.id.textCustId);
        editTextWorkNumber = (CustomEditText) findViewById(R.id.editTextWorkNumber);
        editTextAppartment=(CustomEditText)findViewById(R.id.edtAppartment);
        editTextBlock=(CustomEditText)findViewById(R.id.edtBlock);
        editTextBuilding=(CustomEditText)findViewById(R.id.edtBuilding);
        editTextEmail=(CustomEditText)findViewById(R.id.editTextEmail);
        editTextFloor=(CustomEditText)findViewById(R.id.edtFloor);
        editTextHome=(CustomEditText)findViewById(R.id.editTextHomeNumber);
        editTextJadda=(CustomEditText)findViewById(R.id.edtJadds);
        editTextMobile=(CustomEditText)findViewById(R.id.editTextMobile);
        editTextName=(CustomEditText)findViewById(R.id.editTextUserName);
        editTextLastName=(CustomEditText)findViewById(R.id.editTextUserLastName);
        // The last-name field starts hidden, matching the merged-name view mode.
        editTextLastName.setVisibility(View.GONE);



        editTextStreet=(CustomEditText)findViewById(R.id.edtStreet);
        txtArea=(CustomTextView)findViewById(R.id.edtArea);



    }

    /**
     * Prepares a timestamped JPEG file, on external storage when it is mounted and in the app's
     * files directory otherwise, and asks a camera app to write into it. The file's path goes into
     * imageUri, where onActivityResult reads it back.
     */
    private void takeCameraPhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File capturedFile;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            capturedFile = new File(Environment.getExternalStorageDirectory(),
                    imageFileName);
        } else {
            capturedFile = new File(mContext.getFilesDir(), imageFileName);
        }

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imageUri = capturedFile.getAbsolutePath();
        // The camera gets a content URI from FileProvider, so the authority string must match a
        // provider declared for this app.
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(ProfileActivity.this,
                        "com.dalsaren.pelretia.provider", capturedFile));
        // The chooser lets the user pick the camera app; the result returns with TAKE_PICTURE.
        startActivityForResult(Intent.createChooser(intent, "Open Camera Using"),
                TAKE_PICTURE);

    }

    /**
     * Prepares the same kind of timestamped file, here as the destination of a copy:
     * onActivityResult copies the picked image's content into it and decodes it from there.
     */
    private void takeGalleryPhoto() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File capturedFile;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            capturedFile = new File(Environment.getExternalStorageDirectory(),
                    imageFileName);
        } else {
            capturedFile = new File(mContext.getFilesDir(), imageFileName);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
        imageUri = capturedFile.getAbsolutePath();
        intent.setType("image/*");
        // setAction replaces ACTION_PICK, so the intent actually sent is ACTION_GET_CONTENT for
        // any image type.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                PICK_PICTURE);

    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1, writing exactly the number of
     * bytes each read returned. It closes neither stream, so the caller must close both.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a camera capture the file at imageUri is already written, so it only needs decoding;
        // results other than RESULT_OK leave the current picture and bitmap as they are.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            try {
                setOptimizedPhoto(imageUri, imageView);
            } catch (Exception e) {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // For a gallery pick the image is first copied from its content URI into the file at
        // imageUri, so both paths decode from a local file.
        if (requestCode == PICK_PICTURE && resultCode == Activity.RESULT_OK) {

            try {
                File outputFile = new File(imageUri);

                InputStream is = mContext.getContentResolver()
                        .openInputStream(data.getData());
                FileOutputStream fos = new FileOutputStream(outputFile);
                copyStream(is, fos);
                fos.close();
                is.close();

                setOptimizedPhoto(imageUri, imageView);

            } catch (OutOfMemoryError e) {
                e.toString();
            } catch (Exception e) {
                e.toString();
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Decodes the file scaled to fit within 300 by 300 through ScalingUtilities and shows it.
     * Storing the result in bitmap is what makes the next save upload the image.
     */
    private void setOptimizedPhoto(String path, ImageView imageView) {

        ScalingUtilities.decodeFile(path, 300, 300,
                ScalingUtilities.ScalingLogic.FIT);
        bitmap = ScalingUtilities.decodeFile(path, 300, 300,
                ScalingUtilities.ScalingLogic.FIT);

        imageView.setImageBitmap(bitmap);

    }
    /**
     * Keeps the pending photo path, so a result delivered after recreation still finds its file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageUri", imageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network detection is registered here and unregistered in onPause, so it runs only while
        // this screen is in the foreground.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();

    }

    @Override
    protected void onPause() {
        super.onPause();
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();

    }


}
