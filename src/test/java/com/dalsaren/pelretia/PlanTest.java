/*
 * Covers the plan screen and the calendar after it: live price, person and day options, start date
 * checks, the delivery time, the calendar's day count, and a plan changed after days were chosen.
 * planScreen logs in a new English user with no plan and takes the home dialog's positive button
 * to the plan screen. calendar goes one step further, to the calendar for the default plan
 * starting at START. tap, startDate, alert and time are shared with the other screen tests.
 * persons changes the backend's static delivery time rows, so the test that uses it sets them back
 * in finally.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelretia.utilis.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import backend.Backend;

public class PlanTest extends AppTestCase {
    /**
     * Three days ahead is the start date the tests use; two days ahead is refused by the plan
     * screen and the calendar.
     */
    static final LocalDate START = LocalDate.now().plusDays(3);

    /** A registered user without a plan logs in (English chosen on the device); home offers a plan. */
    static ChosePlanActivity planScreen(String email) {
        english();
        registered(email, "secret1");
        loggedIn(email, "secret1");
        // Login shows an AppCompat dialog for a user without a plan; its positive button opens the
        // plan screen.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        AccountTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        ChosePlanActivity plan = next(ChosePlanActivity.class);
        waitUntil(() -> price(plan).startsWith(" KD"));
        settle(); // the screen asks for the price several times at start
        return plan;
    }


    static String price(ChosePlanActivity plan) {
        return ((TextView) plan.findViewById(R.id.txtViewPrice)).getText().toString();
    }

    static void startDate(ChosePlanActivity plan, LocalDate d) {
        click(plan, R.id.edtStartDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 and LocalDate months from 1, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the date listener before the caller checks the field or the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The plan screen's defaults (1 person, 7 days) from START on, then its calendar. */
    static CalendarView calendar(String email) {
        ChosePlanActivity plan = planScreen(email);
        startDate(plan, START);
        click(plan, R.id.chooseMealNext);
        return next(CalendarView.class);
    }

    /** Taps a day of the calendar, paging to its month first. */
    static void tap(CalendarView cal, LocalDate d) {
        String day = d.toString();
        // dayString holds the day strings of the month shown, and the loop pages until the date is
        // among them. It compares first days of months: a later target month pages next, otherwise
        // previous. Calendar.MONTH counts from 0, hence the + 1.
        while (!CalendarAdapter.dayString.contains(day)) {
            boolean later = d.withDayOfMonth(1).isAfter(LocalDate.of(cal.month.get(Calendar.YEAR), cal.month.get(Calendar.MONTH) + 1, 1));
            click(cal, later ? R.id.next : R.id.previous);
        }
        GridView grid = (GridView) cal.findViewById(R.id.gridview);
        int at = CalendarAdapter.dayString.indexOf(day);
        // Clicks the grid item at the date's index with a view built by the adapter, so the item
        // click listener runs as on a real tap.
        grid.performItemClick(cal.adapter.getView(at, null, grid), at, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of a delivery time as the service lists them today. */
    static String time(int at, String field) {
        try {
            // Wraps JSONException in AssertionError so callers need not declare it.
            return service("getDeliveryTimes/11", null).getJSONArray("getDeliveryTimesResult").getJSONObject(at).getString(field);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the most persons a plan may have in each of the stand-in's delivery times (its configured catalogue). */
    static void persons(String most) {
        // Index 3 of each row is the person limit; the change is seen by every test until it is
        // set back.
        for (String[] time : Backend.TIMES) time[3] = most;
    }

    static String alert() {
        // Reads the message, then dismisses the dialog so it does not stay over the screen.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.dismiss();
        return text;
    }

    @Test
    public void choosePlanWithLivePriceThenCalendar() {
        ChosePlanActivity plan;
        try {
            // The limit of 4 persons is set before the plan screen builds its person options, and
            // is set back to 6 in finally even if login fails.
            persons("4");
            plan = planScreen("plan@example.com");
        } finally {
            persons("6");
        }
        assertEquals(1, ((ViewGroup) plan.findViewById(R.id.layoutPlan)).getChildCount());
        assertTrue(backend.requests.contains("GET /services/service.svc/getPrice/2,1,7"));
        // 1 person for 7 days at 5.5 each: 5.5 × 1 × 7 = 38.50.
        assertEquals(" KD 38.50", price(plan));

        ViewGroup persons = plan.findViewById(R.id.layoutPerson);
        // Four person options, one for each person allowed by the limit of 4.
        assertEquals(4, persons.getChildCount());
        ((ViewGroup) persons.getChildAt(2)).getChildAt(0).performClick();
        // The third option is 3 persons: 5.5 × 3 × 7 = 115.50.
        waitUntil(() -> price(plan).equals(" KD 115.50"));
        click(plan, R.id.txtVDay2);
        int days = Integer.parseInt(((TextView) plan.findViewById(R.id.MealSelectionDay2)).getText().toString());
        // Plans of 14 days or more get 5% off. For example, 14 days give 5.5 × 3 × 14 × 0.95 =
        // 219.45, shown as " KD 219.45".
        String expected = String.format(Locale.US, " KD %.2f", 5.5 * 3 * days * (days >= 14 ? 0.95 : 1));
        waitUntil(() -> price(plan).equals(expected));

        click(plan, R.id.buttonLoadMoreFirst);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertTrue(texts(info.getWindow().getDecorView()).contains("Main course + 2 appetizers + soup or salad"));
        info.findViewById(R.id.txtClose).performClick();
        assertFalse(info.isShowing());

        click(plan, R.id.chooseMealNext);
        // Next without a start date is refused with an alert.
        assertEquals(userModel.getString("start_date"), alert());
        startDate(plan, LocalDate.now().plusDays(2));
        // Two days ahead is refused with a toast, and the field keeps its placeholder text.
        assertEquals(userModel.getString("date_after_hrs"), ShadowToast.getTextOfLatestToast());
        assertEquals(userModel.getString("starting_date"), ((TextView) plan.findViewById(R.id.edtStartDate)).getText().toString());
        startDate(plan, START);
        ((ViewGroup) plan.findViewById(R.id.layoutTiming)).getChildAt(1).findViewById(R.id.textViewTiming).performClick();
        // The second delivery time is picked; Next opens the calendar, and the stored order is
        // then read from the backend.
        click(plan, R.id.chooseMealNext);
        CalendarView calendar = next(CalendarView.class);
        Backend.Order order = backend.current(backend.user("plan@example.com"));
        assertEquals(3, order.persons);
        assertEquals(days, order.days);
        assertEquals(time(1, "ID"), order.timeId);
        assertEquals(START.toString(), calendar.getIntent().getStringExtra("sdate"));
        // The calendar receives the start date and the CREATE mode through its intent.
        assertEquals(Constant.CALREQUEST.CREATE, calendar.getIntent().getSerializableExtra("cal"));
    }

    @Test
    public void calendarTakesExactlyThePlanDaysFrom48HoursOn() {
        CalendarView cal = calendar("days@example.com");
        TextView remaining = cal.findViewById(R.id.textViewSelectedDay);
        // START counts as already chosen, so 6 of the 7 days remain.
        assertEquals("You have selected 7 days 6 Remaining", remaining.getText().toString());
        tap(cal, LocalDate.now().plusDays(2));
        // A day two days ahead is not taken, so there is still one date.
        assertEquals(1, cal.adapter.getmArrayDates().size());
        click(cal, R.id.chooseMealNext);
        assertEquals(userModel.getString("remaining_date"), alert());

        LocalDate next = START.plusMonths(1).withDayOfMonth(1);
        for (int k = 0; k < 6; k++) tap(cal, next.plusDays(k));
        assertEquals(next.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)),
                ((TextView) cal.findViewById(R.id.title)).getText().toString());
        assertEquals("You have selected 7 days 0 Remaining", remaining.getText().toString());
        tap(cal, next.plusDays(6));
        // An eighth day is refused with a toast and the count stays at seven.
        assertEquals(userModel.getString("all_date"), ShadowToast.getTextOfLatestToast());
        assertEquals(7, cal.adapter.getmArrayDates().size());

        click(cal, R.id.chooseMealNext);
        next(ChooseMealActivity.class);
        // The chosen dates reach the meal screen in date order: START first, next + 5 last.
        assertEquals(START.toString(), userModel.calenderdates.get(0));
        assertEquals(next.plusDays(5).toString(), userModel.calenderdates.get(6));
    }

    @Test
    public void changingTheDaysOfAChosenPlanAsksThenStartsItAfresh() throws Exception {
        CalendarView cal = calendar("again@example.com");
        // START plus the next six consecutive days fill the seven-day plan.
        for (int k = 1; k < 7; k++) tap(cal, START.plusDays(k));
        click(cal, R.id.chooseMealNext);
        ChooseMealActivity meal = next(ChooseMealActivity.class);
        Backend.Order order = backend.current(backend.user("again@example.com"));
        String main = service("getMenuOfDay_New/2," + START, null).getJSONObject("getMenuOfDay_NewResult")
                .getJSONArray("MainCourses").getJSONObject(0).getString("ID");
        // Stores a meal for START straight through the service, so the plan has a chosen day
        // before it is changed.
        service("setMealNew", new org.json.JSONObject().put("orderID", order.id).put("mealID", main).put("Date", START));
        // Going back from the meal screen reopens the plan screen with the stored start date.
        meal.onBackPressed();

        ChosePlanActivity plan = next(ChosePlanActivity.class);
        waitUntil(() -> price(plan).equals(" KD 38.50"));
        settle();
        assertEquals(START.toString(), ((TextView) plan.findViewById(R.id.edtStartDate)).getText().toString());
        click(plan, R.id.txtVDay2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Changing the days of a plan that already has chosen dates asks first.
        assertEquals(userModel.getString("plan_date_selection_cancel"), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int days = Integer.parseInt(((TextView) plan.findViewById(R.id.MealSelectionDay2)).getText().toString());
        waitUntil(() -> backend.requests.contains("GET /services/service.svc/getPrice/2,1," + days));
        click(plan, R.id.chooseMealNext);
        CalendarView again = next(CalendarView.class);
        assertEquals(START.getMonthValue(), again.getIntent().getIntExtra("month", 0));
        // Still the same order object, not a new one: its days are updated and its meals cleared.
        assertTrue(backend.current(backend.user("again@example.com")) == order);
        assertEquals(days, order.days);
        assertTrue(order.meals.isEmpty());
        // START is preselected again, so days − 1 remain.
        assertEquals("You have selected " + days + " days " + (days - 1) + " Remaining",
                ((TextView) again.findViewById(R.id.textViewSelectedDay)).getText().toString());
    }
}
