/*
 * Acts as the launch screen. It stores "EN" as the language when none is set, sets the English
 * flag, loads language strings and, on API 23 and up, asks for location and storage permissions. A
 * background thread then waits five seconds and posts to a main-thread Handler. The Handler routes
 * to the menu, registration or language screen based on the "login" preference and the
 * registration flag. The timer starts from onCreate when nothing needs granting, or from the
 * permission callback whatever the user chose.
 */
package com.dalsaren.pelretia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.pelretia.utilis.Utils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    private Thread mThread;
    /**
     * Set by stop so a second message cannot route twice.
     */
    private boolean isFinish = false;
    public static Context context;
    private Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        appContext=this;

        PelretiaAppDelegate.userModel.isFromHome=false;

        // A missing value or "0" becomes "EN"; any other stored code is kept.
        if (Utils.getUserPrefernce(appContext,"lang")==null||
                Utils.getUserPrefernce(appContext,"lang").equalsIgnoreCase("0")){
            Utils.setUserPrefernce(appContext,"lang","EN");
        }
        // Only "EN", compared without case, counts as English; any other code sets isEnglish to
        // false.
        if (Utils.getUserPrefernce(this,"lang").equalsIgnoreCase("EN")){
            PelretiaAppDelegate.userModel.isEnglish=true;
        }else{
            PelretiaAppDelegate.userModel.isEnglish=false;
        }

        PelretiaAppDelegate.userModel.loadLanguage(this);

        if (setPermissionForMarshmallow()){
            runSplash();
        }

    }

    public boolean setPermissionForMarshmallow() {
        // Runtime permissions exist only above LOLLIPOP_MR1 (API 23 and up); older devices return
        // true and start the timer at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasLocationPermission!= PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                // Returns false so onCreate does not start the timer; onRequestPermissionsResult
                // starts it once the user answers request 786.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 786);
                return false;
            } else {
                return true;
            }
        }else{
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 786:
                try {
                    // The loop only logs each answer; runSplash runs afterwards whether the
                    // permissions were granted or denied.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            System.out.println("!!! Permission Granted: " + permissions[i] + " !!!");
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            System.out.println("!!! Permission Denied: " + permissions[i] + " !!!");
                        }
                    }
                    runSplash();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    void runSplash() {
        // Each call starts a fresh thread; mThread keeps only the latest one for onDestroy to
        // interrupt.
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // An interrupt from onDestroy ends the wait and skips the message, so a closed
                // splash does not route.
                return;
            }
            mHandler.sendEmptyMessage(0);

        }
    };

    /**
     * Created during construction on the main thread, so handleMessage and stop run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Skips routing when it has already happened or the activity is finishing.
                if (!isFinish && !isFinishing()) {
                    stop();
                }
            }

            super.handleMessage(msg);
        }
    };

    private void stop() {
        isFinish = true;
        // Checked in order: a stored login opens the menu after loading user info; otherwise an
        // unfinished registration opens RegistrationActivity; otherwise the language screen opens.
        if (Utils.getBooleanPrefernce(appContext,"login")) {
            PelretiaAppDelegate.userModel.loadUserInfo();
            Intent mIntent = new Intent(appContext, SlideMenuActivityGroup.class);
            startActivity(mIntent);
            finish();
        } else if (PelretiaAppDelegate.userModel!=null&&
                PelretiaAppDelegate.userModel.isInRegister){
            Intent mIntent = new Intent(appContext, RegistrationActivity.class);
            startActivity(mIntent);
            finish();
        }else{
            Intent mIntent = new Intent(appContext, LanguageActivity.class);
            startActivity(mIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Interrupting a sleeping thread throws InterruptedException in run, which returns
            // without posting.
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
