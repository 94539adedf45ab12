/*
 * Tests the My account hub and the screens it opens: the meal settings, change password, app
 * settings with terms and account deletion, and logging out from the hub and from the plan screen.
 * Each test sets up its account and plan through service calls, then works the UI and checks the
 * started intents, the alert texts and the backend's recorded state. alertAfter waits for a new
 * alert that is not a progress dialog, and press handles both AlertDialog kinds. cached seeds
 * stored values just before a logout or delete, and assertLoggedOut checks that they were cleared
 * and LoginActivity was started.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelretia.custome_views.CustomEditText;
import com.pelretia.utilis.Constant;
import com.pelretia.utilis.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;

/** My account hub (J14), change password (J16), app settings and terms (J18), log out and delete (J27). */
public class AccountTest extends AppTestCase {

    /** The texts, as SplashActivity loads them when the app starts. */
    @Before
    public void loadTexts() {
        english();
    }

    /** Menu → My account, as the user opens it; answers the account screen in the group. */
    static MyAccountFragment account(SlideMenuActivityGroup group) {
        // The menu button sits on the group's "PrimaryActivity" child; the account screen is then
        // fetched from the same manager by its id.
        click(group.getLocalActivityManager().getActivity("PrimaryActivity"), R.id.btnMyAccount);
        return (MyAccountFragment) group.getLocalActivityManager().getActivity("MyAccountFragment");
    }

    static Intent started() {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the action and answers the message of the alert (not a progress dialog) it brings up. */
    static AlertDialog alertAfter(Runnable action) {
        // The alert showing before the action is remembered, so it is not taken for the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        waitUntil(() -> {
            AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
            return a != before && a != null && !(a instanceof ProgressDialog) && a.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(Runnable action) {
        return String.valueOf(shadowOf(alertAfter(action)).getMessage());
    }

    static String text(String key) {
        String s = PelretiaAppDelegate.userModel.getString(key);
        // A key without loaded text fails here instead of being compared as an empty string.
        assertFalse(key, s.isEmpty());
        return s;
    }

    static void press(Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)).performClick();
        // Idling the main looper lets the click's follow-up work run before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertLoggedOut() {
        // A logout must start LoginActivity and clear "info", "login", "_cache" and "cal_dates".
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertNull(Utils.getUserPrefernce(app(), "info"));
        assertFalse(Utils.getBooleanPrefernce(app(), "login"));
        assertNull(Utils.getUserPrefernce(app(), "_cache"));
        assertTrue(Utils.getArrayOfSet(app(), "cal_dates").isEmpty());
    }

    static void cached() {
        // Seeding these values lets assertLoggedOut see them cleared; without them its null and
        // empty checks would pass anyway.
        Utils.setUserPrefernce(app(), "_cache", "{}");
        Utils.setArrayPrefernce(app(), "cal_dates", Collections.singleton("2030-01-01"));
    }

    @Test
    public void myAccountOpensEachScreen() throws Exception {
        int id = registered("hub@example.com", "secret1").getInt("userID");
        String date = LocalDate.now().plusDays(3).toString();
        // The plan is created directly through the service, and its orderID is kept to compare
        // with the one the app loads.
        String planId = service("setPlan/" + id + ",2,1,7,11,1,0,0", null).getJSONObject("setPlanResult").getString("orderID");
        String main = service("getMenuOfDay_New/2," + date, null).getJSONObject("getMenuOfDay_NewResult")
                .getJSONArray("MainCourses").getJSONObject(0).getString("ID");
        // One meal is saved three days ahead, with only a main course and 0 for the other courses.
        service("setMealNew", new JSONObject().put("orderID", planId).put("mealID", main).put("saladID", "0")
                .put("soupID", "0").put("appitizerID", "0").put("sweetID", "0").put("Date", date).put("UserNotes", ""));
        MyAccountFragment account = account(loggedIn("hub@example.com", "secret1"));
        Object[][] entries = {{R.id.layoutProfile, ProfileActivity.class}, {R.id.layoutChangePwd, ChangePassword.class},
                {R.id.layoutAppSetting, AppSettiingActivity.class}, {R.id.layoutOrderHostiry, OrderHistoryActivity.class}};
        // Each of the four rows must start its own screen.
        for (Object[] entry : entries) {
            click(account, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started().getComponent().getClassName());
        }
        click(account, R.id.layoutMealSetting);
        Intent meals = started();
        assertEquals(ChooseMealActivity.class.getName(), meals.getComponent().getClassName());
        // With a current plan, meal settings opens ChooseMealActivity in EDIT mode for one day,
        // after loading getMealDates; the first calendar date is the saved meal's date.
        assertEquals(Constant.MEALSTYPE.EDIT, meals.getSerializableExtra("mealtype"));
        assertEquals(1, meals.getIntExtra("numOfDays", 0));
        assertEquals(planId, PelretiaAppDelegate.userModel.orderId);
        assertTrue(backend.requests.contains("GET /services/service.svc/getMealDates/" + id + ",0"));
        assertEquals(date, ((JSONObject) PelretiaAppDelegate.userModel.calenderdates.get(0)).getString("Date"));

        click(account, R.id.layoutlogout);
        // The values are seeded after the logout click but before it is confirmed, so the
        // confirmation must be what clears them.
        cached();
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("want_logout"), shadowOf(logout).getMessage());
        press(logout, DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut();
    }

    @Test
    public void mealSettingsWithoutPlanTellsTheMessage() {
        registered("noplan@example.com", "secret1");
        MyAccountFragment account = account(loggedIn("noplan@example.com", "secret1"));
        assertEquals("You have no current plan", message(() -> click(account, R.id.layoutMealSetting)));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void changePasswordChecksThenChanges() {
        registered("pw@example.com", "secret1");
        click(account(loggedIn("pw@example.com", "secret1")), R.id.layoutChangePwd);
        ChangePassword screen = launch(ChangePassword.class, started());
        // Each row gives the old, new and confirmed password and the key of the expected alert;
        // null stands for the server's refusal of a wrong old password.
        String[][] cases = {{"", "", "", "enter_old_pass"}, {"secret1", "", "", "enter_new_password"},
                {"secret1", "newpass", "", "enter_conf_pass"}, {"secret1", "newpass", "other", "pwd_notmatch"},
                {"wrong", "newpass", "newpass", null}};
        for (String[] c : cases) {
            ((CustomEditText) screen.findViewById(R.id.editOldPwd)).setText(c[0]);
            ((CustomEditText) screen.findViewById(R.id.edtNewPassword)).setText(c[1]);
            ((CustomEditText) screen.findViewById(R.id.edtConfirmPwd)).setText(c[2]);
            assertEquals(c[3] == null ? "The old password is not correct" : text(c[3]),
                    message(() -> click(screen, R.id.btnReg1Next)));
        }
        // No case may reach the backend as a change: the password is still the first one.
        assertEquals("secret1", backend.user("pw@example.com").password);
        ((CustomEditText) screen.findViewById(R.id.editOldPwd)).setText("secret1");
        // With the right old password and the matching new ones from the last row, the change goes
        // through and the screen closes with a toast.
        click(screen, R.id.btnReg1Next);
        waitUntil(screen::isFinishing);
        assertEquals(text("password_chang"), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", backend.user("pw@example.com").password);
    }

    @Test
    public void appSettingsSwitchTermsAndDelete() {
        int id = registered("set@example.com", "secret1").optInt("userID");
        // Notifications are turned on through the service first, so the screen must show the
        // toggle checked once it has loaded.
        service("setNotification/" + id + ",True", null);
        click(account(loggedIn("set@example.com", "secret1")), R.id.layoutAppSetting);
        AppSettiingActivity settings = launch(AppSettiingActivity.class, started());
        ToggleButton toggle = settings.findViewById(R.id.toggleButtonNotificaiton);
        waitUntil(() -> toggle.isChecked() && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        toggle.performClick();
        // Switching off must reach the backend, and the toggle must then be unchecked.
        waitUntil(() -> !backend.user("set@example.com").notify);
        assertFalse(toggle.isChecked());

        click(settings, R.id.textViewPrivacy);
        TermsAndConditionActivity terms = launch(TermsAndConditionActivity.class, started());
        waitUntil(() -> terms.findViewById(R.id.progressBarPrivacy).getVisibility() == View.GONE);
        assertNotNull(((ImageView) terms.findViewById(R.id.imageViewPrivacy)).getDrawable());
        // The privacy image is expected to be fetched by the part of the PrivacyPolicy URL after
        // "/services/".
        assertTrue(backend.requests.toString().contains("GET /services/"
                + PelretiaAppDelegate.userModel.userSettings.get("PrivacyPolicy").split("/services/")[1]));

        cached();
        AlertDialog delete = alertAfter(() -> click(settings, R.id.layoutDelete));
        assertEquals(text("want_delete_accont"), shadowOf(delete).getMessage());
        // Confirming the delete must remove the account from the backend and then log out.
        press(delete, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> backend.user("set@example.com") == null);
        assertLoggedOut();
    }

    @Test
    public void refusedSwitchGoesBack() {
        int id = registered("gone@example.com", "secret1").optInt("userID");
        click(account(loggedIn("gone@example.com", "secret1")), R.id.layoutAppSetting);
        AppSettiingActivity settings = launch(AppSettiingActivity.class, started());
        ToggleButton toggle = settings.findViewById(R.id.toggleButtonNotificaiton);
        waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The account is deleted behind the app's back, so the switch request is refused with
        // "Unknown user".
        service("deleteUser/" + id, null);
        assertEquals("Unknown user", message(toggle::performClick));
        assertFalse(toggle.isChecked());
        // After the refusal, the toggle and the stored preference both stay off.
        assertFalse(Utils.getBooleanPrefernce(app(), "notificationPrefrence"));
        settle();
        // After settling, exactly one setNotification request was sent, so the refusal caused no
        // second attempt.
        assertEquals(1, backend.requests.stream().filter(r -> r.contains("setNotification/" + id)).count());
    }

    @Test
    public void logOutFromPlanScreen() {
        registered("planout@example.com", "secret1");
        loggedIn("planout@example.com", "secret1");
        // A newly registered account without a plan first gets the AndroidX expiry dialog;
        // pressing OK leads to the plan screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertEquals(text("expired_meal"), ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
        press(expired, DialogInterface.BUTTON_POSITIVE);
        ChosePlanActivity plan = next(ChosePlanActivity.class);
        settle(); // the plan screen's start requests answer first
        cached();
        // Logging out from the plan screen's own button must clear the same stored state as the
        // hub.
        click(plan, R.id.nav_btnlogout);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut();
    }
}
