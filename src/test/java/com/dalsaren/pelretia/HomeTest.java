/*
 * Tests the home screen against plans set up directly on the backend. Setup creates a registered
 * user, an order made with setPlan, and meals chosen per day with setMealNew. When asked, it also
 * visits the payment URL with the gateway flag raised and then confirms the payment. One test
 * edits a stored meal and steps through the days with the arrows, checking the name, the date and
 * which side slots show. The other logs in users whose plan is unpaid, partly chosen or absent,
 * and follows each dialog's OK to the screen it opens.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;

/** Home (J12): the plan's meals day by day and the answers that send the user elsewhere. */
public class HomeTest extends AppTestCase {
    /**
     * Plan dates start three days after the run date.
     */
    static final LocalDate FIRST = LocalDate.now().plusDays(3);

    /** A registered user (English chosen on the device, as SplashActivity leaves it); answers the id. */
    static String user(String email) throws Exception {
        english();
        // Concatenating with "" turns the integer id into the String the service paths take.
        return "" + registered(email, "secret1").getInt("userID");
    }

    static JSONObject main(LocalDate d) throws Exception {
        // LocalDate.toString gives yyyy-MM-dd, which the path and meal Date fields use here. The
        // first main course of the day is the one plans choose.
        return service("getMenuOfDay_New/2," + d, null).getJSONObject("getMenuOfDay_NewResult")
                .getJSONArray("MainCourses").getJSONObject(0);
    }

    /** A Full plan of 7 days whose first meals from FIRST are chosen (sides 401, 301, 201, 501), paid if asked. */
    static String plan(String uid, int meals, boolean paid) throws Exception {
        // Only orderID is read from the answer. Every later call for this plan refers to it.
        String order = service("setPlan/" + uid + ",2,1,7,11,1,0,0", null).getJSONObject("setPlanResult").getString("orderID");
        // Fewer than seven meals leaves the later days unchosen; that is how the incomplete plan
        // is built.
        for (int k = 0; k < meals; k++) {
            service("setMealNew", new JSONObject().put("orderID", order).put("mealID", main(FIRST.plusDays(k)).getString("ID"))
                    .put("saladID", "301").put("soupID", "401").put("appitizerID", "201").put("sweetID", "501")
                    .put("Date", FIRST.plusDays(k).toString()).put("UserNotes", "."));
        }
        if (paid) {
            JSONObject pay = service("makePayment/" + uid + "," + order, null).getJSONObject("makePaymentResult");
            // A static flag on the backend. It is raised only for the single request to the
            // payment URL and is lowered in finally even if that request throws.
            Backend.gatewayPays = true;
            try {
                ((HttpURLConnection) new URL(pay.getString("paymentURL")).openConnection(Proxy.NO_PROXY)).getResponseCode();
            } finally {
                Backend.gatewayPays = false;
            }
            // Confirmation uses the reference from the makePayment answer, after the gateway URL
            // has been visited.
            service("confirmPayment/" + pay.getString("refrenceID"), null);
        }
        return order;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the date on the calendar, paging months as the user would. */
    static void tap(CalendarView cal, LocalDate d) {
        // dayString holds the dates of the month shown, and the loop pages until the target
        // appears. later compares the first of the target month with the first of the shown month.
        // Calendar months count from 0, hence the +1, so a target two months ahead clicks next
        // twice.
        while (!CalendarAdapter.dayString.contains(d.toString())) {
            boolean later = d.withDayOfMonth(1).isAfter(LocalDate.of(cal.month.get(Calendar.YEAR), cal.month.get(Calendar.MONTH) + 1, 1));
            click(cal, later ? R.id.next : R.id.previous);
        }
        GridView grid = cal.findViewById(R.id.gridview);
        int at = CalendarAdapter.dayString.indexOf(d.toString());
        // Builds the cell view at that position and fires the grid's item click the way a tap
        // would.
        grid.performItemClick(cal.adapter.getView(at, null, grid), at, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void shows(HomeFragment home, LocalDate d) throws Exception {
        String name = main(d).getString("Name");
        // Waits on the name because the meal loads asynchronously. The date label is checked only
        // after the name matches.
        waitUntil(() -> text(home, R.id.txtFoodName).equals(name));
        // The pattern gives the full weekday name, a bar, then day, month and year with spaces,
        // all in US English.
        assertEquals(d.format(DateTimeFormatter.ofPattern("EEEE|dd MM yyyy", Locale.US)), text(home, R.id.txtCalenderDate));
    }

    @Test
    public void homeShowsTheFirstMealWithItsSidesAndArrowsStepThroughDates() throws Exception {
        plan(user("home@example.com"), 7, true);
        // The test can reach into the backend's stored order because its classes live outside the
        // sandbox.
        Backend.Meal fewer = backend.current(backend.user("home@example.com")).meals.get(FIRST.plusDays(1).toString());
        fewer.appetizerId = fewer.sweetId = "0";
        // HomeFragment runs as an activity inside the group's LocalActivityManager, under the id
        // ContentActivity.
        HomeFragment home = (HomeFragment) loggedIn("home@example.com", "secret1").getLocalActivityManager().getActivity("ContentActivity");
        shows(home, FIRST);
        // The slots read soup, salad, appetizer and sweet, matching the side ids 401, 301, 201 and
        // 501 set by plan.
        assertEquals("Lentil Soup|Fattoush|Hummus|Umm Ali", text(home, R.id.txtFoodname) + "|" + text(home, R.id.txtFoodname2)
                + "|" + text(home, R.id.txtFoodname3) + "|" + text(home, R.id.txtFoodname4));
        // Left on the first day stays on that day.
        click(home, R.id.imgvwArrowLeft);
        shows(home, FIRST);
        for (int k = 1; k < 7; k++) {
            click(home, R.id.imgvwArrowRight);
            shows(home, FIRST.plusDays(k));
            // the second day has only a soup and a salad: the two slots after them are emptied
            int slot = k == 1 ? View.INVISIBLE : View.VISIBLE;
            assertEquals(slot, home.findViewById(R.id.layFood3).getVisibility());
            assertEquals(slot, home.findViewById(R.id.layFood4).getVisibility());
        }
        // Right on the seventh day stays there, and the following left goes back one day.
        click(home, R.id.imgvwArrowRight);
        shows(home, FIRST.plusDays(6));
        click(home, R.id.imgvwArrowLeft);
        shows(home, FIRST.plusDays(5));
    }

    /** Logs in; the home's dialog must say the text of key, and its OK must open the screen. */
    static void answer(String email, String key, Class<? extends android.app.Activity> then) {
        loggedIn(email, "secret1");
        // The dialog must be an androidx AlertDialog, still showing, whose message equals the
        // key's text in the loaded language.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .equals(userModel.getString(key)));
        // OK is pressed through AccountTest's helper, and next then requires that exact screen to
        // start.
        AccountTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        next(then);
    }

    @Test
    public void unpaidIncompleteAndMissingPlansShowTheirDialogs() throws Exception {
        // Seven meals chosen but unpaid.
        plan(user("unpaid@example.com"), 7, false);
        answer("unpaid@example.com", "payment_pending", PaymentActivity.class);
        // Three of seven meals chosen.
        plan(user("incomplete@example.com"), 3, false);
        answer("incomplete@example.com", "incomplete_expired", ChosePlanActivity.class);
        // Registered with no plan at all.
        user("none@example.com");
        answer("none@example.com", "expired_meal", ChosePlanActivity.class);
    }
}
