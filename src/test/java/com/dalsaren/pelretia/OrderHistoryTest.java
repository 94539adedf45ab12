/*
 * Drives order history for a user with a past plan and a current seven-meal plan. It switches
 * tabs, takes a break from a chosen date, then resumes by picking new days and their meals. row
 * reads the first row's order number and is polled until the list loads. The break leaves meals
 * owed on the order, and resuming goes through the calendar and meal screens until the owed count
 * is back to zero. A second test checks that without a current plan the button opens no dialog.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.HomeTest.FIRST;
import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Backend;

/** Order history (J19): tabs, a break from a date, resume and re-pick the skipped days and their meals. */
public class OrderHistoryTest extends AppTestCase {

    /**
     * Builds the first row straight from the adapter, so it works before the list is laid out; an
     * empty list gives "".
     */
    static String row(OrderHistoryActivity history) {
        ListView list = history.findViewById(R.id.listViewOrder);
        return list.getAdapter().getCount() == 0 ? ""
                : ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewOrderNum)).getText().toString();
    }

    @Test
    public void breakFromADateThenResumeRepicksTheSkippedDays() throws Exception {
        String uid = HomeTest.user("break@example.com");
        // plan returns each created order's number; the second order, with seven meals, becomes
        // the current plan.
        String old = HomeTest.plan(uid, 0, false), order = HomeTest.plan(uid, 7, true);
        Backend.Order plan = backend.current(backend.user("break@example.com"));
        SlideMenuActivityGroup group = loggedIn("break@example.com", "secret1");
        HomeTest.shows((HomeFragment) group.getLocalActivityManager().getActivity("ContentActivity"), FIRST);
        click(AccountTest.account(group), R.id.layoutOrderHostiry);
        OrderHistoryActivity history = next(OrderHistoryActivity.class);
        waitUntil(() -> row(history).equals(order));
        click(history, R.id.btnHistory);
        assertEquals(old, row(history));
        click(history, R.id.btnCurrent);

        // The break button lists the plan's seven dates.
        AlertDialog dates = AccountTest.alertAfter(() -> click(history, R.id.imgBtnMealSetting));
        assertEquals(7, dates.getListView().getAdapter().getCount());
        // Picking index 4, the fifth date, starts the break there: dates 5, 6 and 7 are skipped,
        // so 7 − 4 = 3 meals are owed.
        AlertDialog sure = AccountTest.alertAfter(() -> shadowOf(dates).clickOnItem(4));
        // Confirming brings a third dialog, whose message is checked.
        assertEquals(userModel.getString("not_receive_meal"), String.valueOf(shadowOf(
                AccountTest.alertAfter(() -> sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick())).getMessage()));
        assertTrue(plan.onBreak);
        assertEquals(3, plan.owed);
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_resumemessage).getVisibility());
        // The same button now reads Resume and starts the resume flow.
        assertEquals("Resume", HomeTest.text(history, R.id.imgBtnMealSetting));

        click(group.getLocalActivityManager().getActivity("PrimaryActivity"), R.id.layoutHomeDrawer);
        // After Home is opened from the drawer, the home content is registered under
        // "ShajrahTayibah".
        HomeFragment home = (HomeFragment) group.getLocalActivityManager().getActivity("ShajrahTayibah");
        assertEquals(View.VISIBLE, home.findViewById(R.id.breakInfo).getVisibility());
        HomeTest.shows(home, FIRST);

        click(history, R.id.imgBtnMealSetting);
        CalendarView cal = next(CalendarView.class);
        // Only the first of these days is preselected; the other two must be tapped, one for each
        // remaining owed meal.
        LocalDate[] days = {LocalDate.now().plusDays(7), LocalDate.now().plusDays(9), LocalDate.now().plusDays(12)};
        assertEquals(days[0].toString(), String.join(",", cal.adapter.getmArrayDates()));
        HomeTest.tap(cal, FIRST);
        // The first date already holds a meal, so it is refused with a toast.
        assertEquals(userModel.getString("Already have meal on date."), ShadowToast.getTextOfLatestToast());
        HomeTest.tap(cal, days[1]);
        click(cal, R.id.chooseMealNext);
        // With only two of the three days chosen, Next is refused with the remaining_date alert.
        assertEquals(userModel.getString("remaining_date"), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        HomeTest.tap(cal, days[2]);
        click(cal, R.id.chooseMealNext);

        ChooseMealActivity meal = next(ChooseMealActivity.class);
        // Each of the three days takes main course k. Both the backend and userModel.selectedDate
        // must have the day before the next Save, so the press never comes too early.
        for (int k = 0; k < 3; k++) {
            MealSettingsTest.shown(meal, days[k]);
            String main = MealsTest.choose(meal, k, R.id.radio2);
            click(meal, R.id.nextPayment);
            LocalDate day = days[k];
            // the stand-in has stored the day and the app has taken its answer, as a person waits to press again
            waitUntil(() -> plan.meals.containsKey(day.toString()) && userModel.selectedDate.contains(day.toString()));
            assertEquals(main, plan.meals.get(day.toString()).mealId);
        }
        // With all owed days filled, one more Save closes the meal screen, leaving seven meals and
        // none owed.
        click(meal, R.id.nextPayment);
        assertTrue(meal.isFinishing());
        assertEquals(0, plan.owed);
        assertEquals(7, plan.meals.size());
        assertTrue(backend.requests.contains("POST /services/service.svc/resetMealNew"));
    }

    @Test
    public void withoutACurrentPlanTheBreakButtonOffersNoDates() throws Exception {
        HomeTest.user("nobreak@example.com");
        click(AccountTest.account(loggedIn("nobreak@example.com", "secret1")), R.id.layoutOrderHostiry);
        OrderHistoryActivity history = next(OrderHistoryActivity.class);
        ListView list = history.findViewById(R.id.listViewOrder);
        // the app has taken its answer: the one row offers a new plan
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Remembers the latest dialog so far, which may be null. It must still be the latest after
        // the tap and settle, meaning no new dialog opened.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        click(history, R.id.imgBtnMealSetting);
        settle();
        assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
    }
}
