/*
 * Hosts two embedded activities inside a SlideMenu view through LocalActivityManager: MenuActivity
 * as the primary menu at child index 0 and a content activity at index 1. setContentView in
 * onCreate triggers onContentChanged, which builds both, registers a local receiver for "slided"
 * broadcasts and may open a page chosen by the stored "page" preference. replaceView swaps the
 * content child for the screen named by an id in the Intent's "request" extra. Static fields hand
 * the instance and the SlideMenu to other screens. They hold whatever the most recently created
 * instance stored.
 */
package com.dalsaren.pelretia;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aretha.slidemenu.SlideMenu;
import com.pelretia.utilis.Utils;

public class SlideMenuActivityGroup extends ActivityGroup {

    /**
     * Static, so they outlive the instance. Both are assigned in onCreate only after
     * setContentView has already run onContentChanged.
     */
    static Context mContext, instance;
    public static SlideMenu mSlideMenu;
    LocalActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slide_menu);

        mContext = getApplicationContext();
        instance = this;
    }

    /**
     * Returns null before any instance has run onCreate. The cast is unchecked because instance is
     * typed as Context.
     */
    public static SlideMenuActivityGroup getMenu() {
        return (SlideMenuActivityGroup) instance;
    }

    public static SlideMenu getSlideMenu() {
        return mSlideMenu;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Runs from inside setContentView, so on first creation mContext and instance are not yet
        // assigned here.
        mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);

        activityManager = getLocalActivityManager();

        Intent intent = new Intent(SlideMenuActivityGroup.this, MenuActivity.class);

        // The menu activity runs under the id "PrimaryActivity", and its window's decor view
        // becomes the SlideMenu's primary-menu child.
        View mView = activityManager.startActivity("PrimaryActivity",
                intent).getDecorView();

        mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_PRIMARY_MENU));

        intent = new Intent(SlideMenuActivityGroup.this, HomeFragment.class);

        // The initial content runs under the id "ContentActivity", the id onBackPressed finishes.
        mView = activityManager.startActivity("ContentActivity", intent)
                .getDecorView();

        mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));

        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(slideReceiver, new IntentFilter("slided"));

        // The "page" preference picks a starting screen. "customMessage" and "MealToday" clear it
        // before switching so they apply once. The "Expiration" branch leaves it stored, so the
        // account screen is chosen again whenever onContentChanged runs.
        if (Utils.getUserPrefernce(this,"page")!=null) {
            if (Utils.getUserPrefernce(this, "page").contains("Expiration")) {

                Intent mIntent = new Intent();
                mIntent.putExtra("request", R.id.btnMyAccount);
                replaceView(mIntent);


            } else if (Utils.getUserPrefernce(this, "page").contains("customMessage")) {
                Utils.setUserPrefernce(this, "page",null);

                Intent mIntent = new Intent();
                mIntent.putExtra("request", R.id.layoutMyNotificationDrawer);
                replaceView(mIntent);
            } else if (Utils.getUserPrefernce(this, "page").contains("MealToday")) {
                Utils.setUserPrefernce(this, "page",null);

                Intent mIntent = new Intent();
                mIntent.putExtra("request", R.id.layoutHomeDrawer);
                replaceView(mIntent);
            }
        }
    }

    /**
     * Forwards the flag unchanged to SlideMenu.open with true as the second argument; slide and
     * slideReceiver map "left" to false and anything else to true.
     */
    public void slideMenu(boolean isOpened) {
        mSlideMenu.open(isOpened,true);
    }

    private BroadcastReceiver slideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "slide" extra and compares it without case: "left" calls open(false, true)
            // and any other value calls open(true, true).
            if(intent.getStringExtra("slide").equalsIgnoreCase("left")){
                mSlideMenu.open(false,true);
            } else {
                mSlideMenu.open(true,true);
            }
        }
    };

    public void slide(String side) {
        if(side.equalsIgnoreCase("left")){
            mSlideMenu.open(false,true);
        } else {
            mSlideMenu.open(true,true);
        }
    }

    public static void SwitchToRight() {

    }

    @Override
    public void onBackPressed() {
        // Besides the default back handling, it finishes the activity under "ContentActivity";
        // pages opened by replaceView run under other ids and are not finished here.
        super.onBackPressed();

        activityManager.getActivity("ContentActivity").finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the receiver is released while this instance is still
        // valid.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(slideReceiver);
        super.onDestroy();
    }

    /**
     * Each case removes child 1 (the current content, with the menu at 0), starts the target
     * activity under its own fixed id, adds its decor view as content and closes the menu. An id
     * of 0 or any unknown id changes nothing.
     */
    public void replaceView(Intent intent) {
        Intent mIntent;
        View mView;
        int id = intent.getIntExtra("request", 0);
        // Covers a call made during the first onContentChanged, before onCreate has assigned
        // mContext.
        if (mContext == null) {
            mContext = this;
        }
        switch (id) {
            case R.id.layoutHomeDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(this, HomeFragment.class);
                mView = activityManager.startActivity("ShajrahTayibah", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;

            case R.id.btnMyAccount:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, MyAccountFragment.class);
                mIntent.putExtra("requestFor", "tasawwuf");
                mView = activityManager.startActivity("MyAccountFragment", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            case R.id.layoutMyNotificationDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, MyNotificationFragment.class);
                // Passes the caller's "result" extra through to the notification screen; it is
                // null when the caller set none, as the startup path does.
                mIntent.putExtra("result",intent.getStringExtra("result"));
                mView = activityManager.startActivity("Search", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            case R.id.layoutLocationDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, LocationFragment.class);
                mView = activityManager.startActivity("NewsAndEvent", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            case R.id.layoutAboutUsDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, AboutUsFragment.class);
                mView = activityManager.startActivity("MAMOLATS", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            case R.id.layoutFollowUsDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, FollowUsFragment.class);
                mIntent.putExtra("requestFor", "hazaratJee");
                mView = activityManager.startActivity("AboutHazratJeeActivity", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            case R.id.layoutFAQDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, FAQFragment.class);
                mView = activityManager.startActivity("QuesAndAnsActivity", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            case R.id.layoutContactUsDrawer:
                mSlideMenu.removeViewAt(1);
                mIntent = new Intent(mContext, ContactUsFragment.class);
                mIntent.putExtra("requestFor", "tasawwuf");
                mView = activityManager.startActivity("AboutTasawwufActivity", mIntent)
                        .getDecorView();
                mSlideMenu.addView(mView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SlideMenu.LayoutParams.ROLE_CONTENT));
                mSlideMenu.close(true);
                break;
            default:
                break;
        }

    }

}
