/*
 * An activity that lists the current user's notifications. onCreate sets the title, binds a list
 * adapter to the arrayList field and calls getNotificaion once. That method fetches a JSON array
 * from the web service, turns each element into a string map with Utils.toMap, appends the maps to
 * arrayList and tells the adapter to redraw. The adapter reads the same arrayList directly and
 * picks its text fields by the user model's language flag. Network detection is paired across
 * onResume and onPause.
 */
package com.dalsaren.pelretia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pelretia.custome_views.CustomTextView;
import com.pelretia.utilis.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNotificationFragment extends FragmentActivity {

    private View rootView;

    private Context appContext;

    /**
     * Shared by the activity and its inner adapter, and passed to the adapter's super constructor
     * as well. The fetch only appends to it, so every call adds rows and never replaces them.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    NotificaitonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_notification_view);
        appContext = this;



        ((CustomTextView)findViewById(R.id.nav_title)).setText(PelretiaAppDelegate.userModel.getString("Notification"));
        ((CustomTextView)findViewById(R.id.nav_title)).setTypeface(PelretiaAppDelegate.userModel.getBoldFont());

        findViewById(R.id.nav_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideMenuActivityGroup.getMenu().slide("left");
            }
        });

        ListView listViewNotificaiton = (ListView)findViewById(R.id.listViewNotificaiton);
        // The layout id is passed as textViewResourceId, but getView below inflates its own cell
        // layout, so these constructor arguments do not decide what is drawn.
        if(PelretiaAppDelegate.userModel.isEnglish)
            adapter = new NotificaitonAdapter(this, 0, R.layout.cell_notification, arrayList);
        else
            adapter = new NotificaitonAdapter(this, 0, R.layout.cell_notification_ar, arrayList);
        listViewNotificaiton.setAdapter(adapter);

        getNotificaion();
    }

    private void getNotificaion(){
        // The "please_wait" string is the dialog's title, and its message is empty.
        final ProgressDialog mDialog =ProgressDialog.show(appContext,PelretiaAppDelegate.userModel.getString("please_wait") ,"");
        String url = "http://203.0.113.10/services/service.svc/getNotifications/" + PelretiaAppDelegate.userModel.getValue("userID");
        AQuery aQuery = new AQuery(appContext);
        aQuery.ajax(url,String.class,new AjaxCallback<String>(){
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                try{
                    // A request error is parsed as JSON and its "Message" is shown. Any exception
                    // here or in the success branch is caught and ignored, which leaves the list
                    // unchanged, and the dialog is still cancelled below.
                    if(status.getError()!=null) {
                        JSONObject errObj = new JSONObject(status.getError());
                        if (errObj.has("Message")) {
                            Utils.ShowAlertWithMessage(appContext, PelretiaAppDelegate.userModel.getString("Ghadan"), errObj.getString("Message"));
                        }
                    }else {

                        if (json != null) {
                            JSONObject jsonObject = new JSONObject(json);
                            // The response must hold the array under "getNotificationsResult";
                            // each element becomes one row in order.
                            JSONArray notifiicationArray = jsonObject.getJSONArray("getNotificationsResult");
                            for (int i = 0; i < notifiicationArray.length(); i++) {
                                JSONObject notificationObj = notifiicationArray.getJSONObject(i);
                                HashMap<String, String> map = Utils.toMap(notificationObj);
                                arrayList.add(map);
                            }
                            // The adapter is notified once after all rows are appended, so the
                            // list redraws a single time.
                            adapter.notifyDataSetChanged();

                        }
                    }
                }catch (Exception ex){

                }

                if(mDialog!=null){
                    mDialog.cancel();
                }
            }
        });

    }

    /**
     * A non-static inner class, so it reads the activity's arrayList and isEnglish flag directly.
     */
    private class NotificaitonAdapter extends ArrayAdapter<HashMap<String,String>> {

        public NotificaitonAdapter(Context context, int resource, int textViewResourceId, ArrayList<HashMap<String, String>> arrayList) {
            super(context, resource,textViewResourceId, arrayList);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view keeps its NotificationHolder in its tag, which avoids repeated
            // findViewById calls. A recycled view also keeps the layout chosen when it was first
            // inflated.
            NotificationHolder holder = null;
            if (view == null) {
                if(PelretiaAppDelegate.userModel.isEnglish)
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_notification, null, false);
                else
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cell_notification_ar, null, false);
                holder = new NotificationHolder();
                holder.txtTitle = (CustomTextView) view.findViewById(R.id.textiewTitle);
                holder.txtDescription = (CustomTextView) view.findViewById(R.id.textViewDes);
                holder.txtTime = (CustomTextView) view.findViewById(R.id.textView1);
                view.setTag(holder);
            } else {
                holder = (NotificationHolder) view.getTag();
            }
            HashMap<String, String> map = arrayList.get(position);
            // English rows read "Heading" and "Message"; other rows read "Heading_Ar" and
            // "Message_En". "Time" is used in both cases.
            if(PelretiaAppDelegate.userModel.isEnglish) {
                holder.txtTitle.setText(map.get("Heading"));
                holder.txtDescription.setText(map.get("Message"));
            }else{
                holder.txtTitle.setText(map.get("Heading_Ar"));
                holder.txtDescription.setText(map.get("Message_En"));
            }
            holder.txtTime.setText(map.get("Time"));
            // Fonts are set on every bind, including recycled views.
            holder.txtTitle.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
            holder.txtTime.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());
            holder.txtDescription.setTypeface(PelretiaAppDelegate.userModel.getRegularFont());

            return view;
        }

        class NotificationHolder {
            CustomTextView txtTitle,txtDescription,txtTime;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so network detection runs only while the
        // list is in the foreground.
        PelretiaAppDelegate.mSaeQConnectionDetector.registerSaeQNetworkDetection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PelretiaAppDelegate.mSaeQConnectionDetector.unregisterSaeQNetworkDetection();
    }
}
