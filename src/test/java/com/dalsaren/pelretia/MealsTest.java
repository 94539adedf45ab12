/*
 * Walks a new plan from the calendar, through meal choice for each of its seven days, to the
 * confirmation screen. The static helpers are shared with the other screen tests: shown waits for
 * a date's menu, choose checks a main course and a soup and returns the course's ID, and saved
 * polls the backend order until it holds a given number of meals. The test relies on the meal
 * screen moving on to another date after each save. Along the way it checks the validation alerts,
 * a saved note, a date move and the confirmation summary.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;
import static com.dalsaren.pelretia.PlanTest.START;
import static com.dalsaren.pelretia.PlanTest.alert;
import static com.dalsaren.pelretia.PlanTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import backend.Backend;

public class MealsTest extends AppTestCase {
    /**
     * Same pattern and locale as the meal screen's date text: short weekday, then day, month name
     * and year.
     */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("EEE dd MMMM yyyy", Locale.US);

    /** Waits for the menu of the date: its name on screen, the soups and appetizers radios. */
    static void shown(ChooseMealActivity meal, LocalDate d) {
        // The date's menu counts as loaded once the meal cache holds the date followed by "_days"
        // and both sliders exist.
        waitUntil(() -> ((TextView) meal.findViewById(R.id.Selecteddates)).getText().toString().equals(d.format(SHOWN))
                && userModel.cacheMealsData.containsKey(d + "_days")
                && ((ViewGroup) meal.findViewById(R.id.layout_slides)).getChildCount() == 2);
    }

    /** Checks the main course on the pager's page, then a soup. */
    static String choose(ChooseMealActivity meal, int page, int soup) throws Exception {
        ((ViewPager) meal.findViewById(R.id.viewPagerMeal)).setCurrentItem(page);
        // The check button acts on the pager's current page, so that page has to be selected
        // first.
        click(meal, R.id.imageButtonCheck);
        ((ViewGroup) meal.findViewById(R.id.layout_slides)).getChildAt(0).findViewById(soup).performClick();
        // The ID is read from arrayMeals at the page's index, so the pager order and the array
        // order must match.
        return userModel.arrayMeals.get(page).getString("ID");
    }

    /**
     * Saves reach the backend asynchronously; polling the meal count is how the test knows one has
     * been stored.
     */
    static void saved(Backend.Order order, int meals) {
        waitUntil(() -> order.meals.size() == meals);
    }

    @Test
    public void chooseMealOfEachDateMoveOneDateThenConfirm() throws Exception {
        CalendarView cal = PlanTest.calendar("meals@example.com");
        // next is the first day of the month after START, so tapping it makes the calendar page
        // forward. START is already selected, so six taps fill the seven days.
        LocalDate next = START.plusMonths(1).withDayOfMonth(1), moved = next.plusDays(6);
        for (int k = 0; k < 6; k++) tap(cal, next.plusDays(k));
        click(cal, R.id.chooseMealNext);
        ChooseMealActivity meal = next(ChooseMealActivity.class);
        Backend.Order order = backend.current(backend.user("meals@example.com"));

        shown(meal, START);
        // There is one day button per plan day and four main courses on the pager.
        assertEquals(7, ((ViewGroup) meal.findViewById(R.id.layoutDasy)).getChildCount());
        assertEquals(4, ((ViewPager) meal.findViewById(R.id.viewPagerMeal)).getAdapter().getCount());
        String image = userModel.arrayMeals.get(0).getString("Image");
        // The first course's picture is fetched from the backend once the menu shows.
        waitUntil(() -> backend.requests.contains("GET /services/" + image));
        click(meal, R.id.nextPayment);
        // Saving with nothing chosen brings the one_dishes alert. With only a soup chosen it
        // brings select_slide, so a main course and a soup are both needed before a save goes
        // through.
        assertEquals(userModel.getString("one_dishes"), alert());
        ((ViewGroup) meal.findViewById(R.id.layout_slides)).getChildAt(0).findViewById(R.id.radio1).performClick();
        click(meal, R.id.nextPayment);
        assertEquals(userModel.getString("select_slide"), alert());
        choose(meal, 2, R.id.radio1);
        click(meal, R.id.nextPayment);
        saved(order, 1);

        shown(meal, next);
        String second = choose(meal, 1, R.id.radio4);
        ((EditText) meal.findViewById(R.id.mealNote)).setText("No onions");
        ((ViewGroup) meal.findViewById(R.id.layoutDasy)).getChildAt(0).performClick();
        // Tapping the first day button (START) saves the shown date's choice and note. That is why
        // the count reaches two without pressing Save.
        saved(order, 2);
        shown(meal, START);

        click(meal, R.id.Selecteddates);
        CalendarView change = next(CalendarView.class);
        tap(change, next);
        assertEquals(userModel.getString("Already have meal on date."), ShadowToast.getTextOfLatestToast());
        tap(change, moved);
        click(change, R.id.chooseMealNext);
        assertTrue(change.isFinishing());
        // The finished calendar's RESULT_OK is delivered to the meal screen for the request that
        // started it, which switches the screen to the chosen date.
        shadowOf(meal).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
        shown(meal, moved);
        String third = choose(meal, 3, R.id.radio0);
        click(meal, R.id.nextPayment);
        waitUntil(() -> order.meals.containsKey(moved.toString()));
        assertTrue(backend.requests.contains("POST /services/service.svc/changeMealNew"));
        // START's meal is gone after the move, and moved now holds the newly chosen course.
        assertNull(order.meals.get(START.toString()));
        assertEquals(third, order.meals.get(moved.toString()).mealId);

        shown(meal, next);
        // next was saved earlier, so pressing Save while it is shown only moves the screen on.
        click(meal, R.id.nextPayment);
        // Each of the remaining five dates gets the first course and a soup. next and moved were
        // already stored, so the count is k + 2: 3 after k = 1 and 7 after k = 5.
        for (int k = 1; k < 6; k++) {
            shown(meal, next.plusDays(k));
            choose(meal, 0, R.id.radio2);
            click(meal, R.id.nextPayment);
            saved(order, k + 2);
        }
        Backend.Meal day2 = order.meals.get(next.toString());
        assertEquals(second, day2.mealId);
        assertEquals("405", day2.soupId);
        assertEquals("No onions", day2.notes);

        // After the seventh save the app opens the confirmation screen by itself.
        ConfirmationActivity confirm = next(ConfirmationActivity.class);
        String summary = texts(confirm);
        // Each expected value must end a text line of the summary. The date shown is next, the
        // earliest day left once START was moved. 38.500 is 5.5 × 1 person × 7 days, the price the
        // plan screen shows as 38.50.
        for (String shown : new String[]{"" + order.id, "Full", next.format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.US)),
                "7 Days", "1 Persons", PlanTest.time(0, "TimeRange"), "0%", "38.500"}) {
            assertTrue(shown + " in " + summary, summary.contains(shown + "\n"));
        }
        click(confirm, R.id.buttonNext);
        next(PaymentActivity.class);
    }
}
