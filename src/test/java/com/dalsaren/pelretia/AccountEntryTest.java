/*
 * Drives the forgot-password, guest and registration screens through their views, as a user would,
 * and checks the alerts, toasts, started screens and what the test backend recorded. Helpers build
 * each step: set types text into a field, pick opens a field's list dialog and chooses an entry,
 * birthDate fills the date picker, and check presses Next and expects the alert for one validation
 * rule. guest changes the backend's Ramadan periods only while the guest screen opens, and the
 * registration tests walk the form rule by rule before anything is sent.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.LoginTest.alert;
import static com.dalsaren.pelretia.LoginTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pelretia.utilis.Utils;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** J4 forgot password, J5 guest menu, J6 registration. */
public class AccountEntryTest extends AppTestCase {
    private static void set(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Opens the list behind the view, picks the entry at index; answers the entries. */
    private static CharSequence[] pick(Activity screen, int id, int index) {
        click(screen, id);
        // Only a showing list dialog counts; a ProgressDialog can be the latest dialog while the
        // entries still load, so it is skipped.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(list).getItems();
        shadowOf(list).clickOnItem(index);
        // Choosing an entry must write its text into the field that opened the list.
        assertEquals(items[index].toString(), ((TextView) screen.findViewById(id)).getText().toString());
        return items;
    }

    private static CharSequence[] pickFirst(Activity screen, int id) {
        return pick(screen, id, 0);
    }

    private static void birthDate(Activity screen) {
        click(screen, R.id.edtDob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months start at 0, so month 4 is May and the field must read 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals("1990-05-17", ((TextView) screen.findViewById(R.id.edtDob)).getText().toString());
    }

    private static RegistrationActivity registration() {
        click(login(), R.id.btnRegister);
        return next(RegistrationActivity.class);
    }

    private static void check(Activity screen, String key) {
        click(screen, R.id.btnReg1Next);
        String text = PelretiaAppDelegate.userModel.getString(key);
        // When the key has no loaded text, the alert is expected to show the key itself, as with
        // "Password not matched,try again." below.
        alert(text.isEmpty() ? key : text);
    }

    @Test
    public void forgotPasswordForUnknownThenKnownAddress() {
        registered("rana@example.com", "secret1");
        click(login(), R.id.txtForgotPassword);
        ForgotPassword forgot = next(ForgotPassword.class);
        set(forgot, R.id.edtEmailForgot, "nobody@example.com");
        click(forgot, R.id.btnReg1Next);
        // An unknown address keeps the screen open with an alert; the known one must then close it
        // and show the toast.
        alert("No account is registered with this e-mail address");
        assertFalse(forgot.isFinishing());
        set(forgot, R.id.edtEmailForgot, "rana@example.com");
        click(forgot, R.id.btnReg1Next);
        waitUntil(forgot::isFinishing);
        assertEquals("A new password has been sent to your email.", ShadowToast.getTextOfLatestToast());
    }

    /** Login → Guest with the stand-in in or out of a Ramadan period (restored after). */
    private static GuestActvity guest(boolean ramadan) {
        // The periods are copied first so that finally can put them back even when the launch
        // fails, leaving later tests with the backend's own periods.
        List<LocalDate[]> periods = new ArrayList<>(backend.ramadan);
        backend.ramadan.clear();
        // A period from yesterday to tomorrow always contains today.
        if (ramadan) backend.ramadan.add(new LocalDate[]{LocalDate.now().minusDays(1), LocalDate.now().plusDays(1)});
        try {
            click(login(), R.id.btnGuest);
            return next(GuestActvity.class);
        } finally {
            backend.ramadan.clear();
            backend.ramadan.addAll(periods);
        }
    }

    private static void opens(GuestActvity guest, int button, String pdf) {
        click(guest, button);
        FAQFragment page = next(FAQFragment.class);
        assertEquals(((TextView) guest.findViewById(button)).getText().toString(),
                ((TextView) page.findViewById(R.id.nav_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webViewPDF)).getLastLoadedUrl();
        // The URL is compared by its ending; the meal price file's space is expected encoded as
        // %20.
        assertTrue(url, url.endsWith("/" + pdf));
    }

    @Test
    public void guestOutsideRamadanHidesSweetsAndEachCategoryOpensItsPdf() {
        GuestActvity guest = guest(false);
        // Outside Ramadan the sweets button is gone, and each of the other categories opens its
        // own PDF under the button's title.
        assertEquals(View.GONE, guest.findViewById(R.id.buttonSweets).getVisibility());
        opens(guest, R.id.buttonMainCourse, "english/MainCourses.pdf");
        opens(guest, R.id.buttonAppetizers, "english/Appetizers.pdf");
        opens(guest, R.id.buttonSoup, "english/Soups.pdf");
        opens(guest, R.id.buttonsalad, "english/Salads.pdf");
        opens(guest, R.id.buttonOurMealPlans, "meal%20price.pdf");
    }

    @Test
    public void guestInRamadanShowsSweets() {
        GuestActvity guest = guest(true);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.buttonSweets).getVisibility());
        opens(guest, R.id.buttonSweets, "english/Sweets.pdf");
    }

    @Test
    public void registrationChecksEachFieldThenShowsTheServersAnswer() {
        // The address is registered first, so the final send meets the server's "already
        // registered" answer.
        registered("huda@example.com", "secret1");
        RegistrationActivity reg = registration();
        // Each check runs with the field of that rule still empty or wrong; filling it moves the
        // form on to the next rule.
        check(reg, "enter_user");
        set(reg, R.id.edtname, "Huda");
        check(reg, "enter_user_last");
        set(reg, R.id.edtlastname, "Saleh");
        check(reg, "select_date_birth");
        birthDate(reg);
        check(reg, "enter_mob_number");
        set(reg, R.id.edtMobile, "5551234");
        // Seven digits are refused as a mobile number; eight digits pass.
        check(reg, "mobile_8_digit");
        set(reg, R.id.edtMobile, "55512345");
        set(reg, R.id.edtWorkNumber, "123");
        // Work and home numbers may stay empty, but three digits are refused; each is emptied
        // again before the next rule.
        check(reg, "work_8_digit");
        set(reg, R.id.edtWorkNumber, "");
        set(reg, R.id.edtHomeNumber, "123");
        check(reg, "home_8_number");
        set(reg, R.id.edtHomeNumber, "");
        check(reg, "enter_email_add");
        set(reg, R.id.edtEmail, "huda@example");
        // "huda@example" has no dot after the at sign, so it is refused as an address.
        check(reg, "valid_email_add");
        set(reg, R.id.edtEmail, "huda@example.com");
        check(reg, "enter_password");
        set(reg, R.id.edtPassword, "secret1");
        set(reg, R.id.edtConfimPassword, "secret2");
        check(reg, "Password not matched,try again.");
        set(reg, R.id.edtConfimPassword, "secret1");
        check(reg, "select_area");
        pickFirst(reg, R.id.edtArea);
        check(reg, "enter_block");
        set(reg, R.id.edtBlock, "2");
        check(reg, "enter_street");
        set(reg, R.id.edtStreet, "10");
        check(reg, "building");
        set(reg, R.id.edtBuilding, "7");
        // Requests are counted from here, so only the final press is checked: it must send exactly
        // one addUserProfileNew POST.
        int sent = backend.requests.size();
        check(reg, "This e-mail address is already registered");
        assertEquals(1, Collections.frequency(backend.requests.subList(sent, backend.requests.size()),
                "POST /services/service.svc/addUserProfileNew"));
    }

    @Test
    public void registrationLeadsToPlanChoiceAndSurvivesRestart() throws Exception {
        RegistrationActivity reg = registration();
        set(reg, R.id.edtname, "Noor");
        set(reg, R.id.edtlastname, "Adel");
        birthDate(reg);
        set(reg, R.id.edtMobile, "55511122");
        set(reg, R.id.edtEmail, "noor@example.com");
        set(reg, R.id.edtPassword, "secret1");
        set(reg, R.id.edtConfimPassword, "secret1");
        // The zone list must offer more than one zone, so a second zone can be chosen below.
        assertTrue(pickFirst(reg, R.id.edtZone).length > 1);
        pickFirst(reg, R.id.edtArea);
        pick(reg, R.id.edtZone, 1);
        // Changing the zone after an area was chosen resets the area field to its "area" label.
        assertEquals(PelretiaAppDelegate.userModel.getString("area"), ((TextView) reg.findViewById(R.id.edtArea)).getText().toString());
        CharSequence[] areas = pickFirst(reg, R.id.edtArea);
        // The second zone's area list decides which area is stored.
        assertEquals("[Salmiya, Jabriya]", Arrays.toString(areas)); // the stand-in's areas of its second zone
        CharSequence area = areas[0];
        set(reg, R.id.edtBlock, "2");
        set(reg, R.id.edtStreet, "10");
        set(reg, R.id.edtBuilding, "7");
        // The user switches to another app and back before sending.
        Instrumentation host = ShadowInstrumentation.getInstrumentation();
        // A full pause, stop, restart, start and resume cycle; the birth date and the area must
        // still be filled after it.
        host.callActivityOnPause(reg);
        host.callActivityOnStop(reg);
        host.callActivityOnRestart(reg);
        host.callActivityOnStart(reg);
        host.callActivityOnResume(reg);
        assertEquals("1990-05-17", ((TextView) reg.findViewById(R.id.edtDob)).getText().toString());
        assertEquals(area.toString(), ((TextView) reg.findViewById(R.id.edtArea)).getText().toString());
        int sent = backend.requests.size();
        reg.findViewById(R.id.btnReg1Next).performClick();
        // The main looper stays still: the app can't yet follow up with editDeviceToken.
        for (int i = 0; i < 500 && !backend.users.containsKey("noor@example.com"); i++) Thread.sleep(20);
        Backend.User user = backend.users.get("noor@example.com");
        // The account must carry the device token stored in the app's settings, and the chosen
        // birth date and area.
        assertEquals(Utils.getUserPrefernce(app(), "DeviceToken"), user.deviceToken);
        assertEquals("1990-05-17", user.dob);
        assertEquals(area.toString(), user.profile.get("area"));
        next(ChosePlanActivity.class);
        // Once the plan screen is open, the app must turn notifications on and send
        // editDeviceToken.
        waitUntil(() -> user.notify && backend.requests.subList(sent, backend.requests.size())
                .contains("POST /services/service.svc/editDeviceToken"));

        // After StartTest.restart, launching the splash screen must pass through
        // RegistrationActivity to ChosePlanActivity again.
        StartTest.restart(this);
        launch(SplashActivity.class);
        next(RegistrationActivity.class);
        next(ChosePlanActivity.class);
    }
}
