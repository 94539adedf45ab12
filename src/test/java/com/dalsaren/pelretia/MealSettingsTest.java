/*
 * Drives the account's meal settings screen for a user whose current plan already holds seven
 * meals, and checks the backend order after each save. The test first changes the main course,
 * soup and appetizer of the first date, after which the screen moves on to the next date. It then
 * moves that next date's meal to a day ten days after the first, using the calendar screen. The
 * static shown helper is the wait used between these steps, and OrderHistoryTest reuses it for its
 * resumed days.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.HomeTest.FIRST;
import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import backend.Backend;

/** My account → Meal settings (J17): change an upcoming meal, then move one to another date. */
public class MealSettingsTest extends AppTestCase {

    /** Waits until the menu of the date is on the screen: its date, the main course pager, the side sliders. */
    static void shown(ChooseMealActivity meal, LocalDate d) {
        // Formatted with the US locale so the expected text does not depend on the machine's
        // default locale.
        String day = d.format(DateTimeFormatter.ofPattern("EEE dd MMMM yyyy", Locale.US));
        // The menu of the date counts as loaded once arrayMeals has four entries and there are two
        // sliders (soups, then appetizers). choose reads arrayMeals by page index, so it must not
        // run before this wait is over.
        waitUntil(() -> HomeTest.text(meal, R.id.Selecteddates).equals(day) && userModel.arrayMeals.size() == 4
                && ((ViewGroup) meal.findViewById(R.id.layout_slides)).getChildCount() == 2);
    }

    @Test
    public void changeAnUpcomingMealThenMoveOneToAnotherDate() throws Exception {
        HomeTest.plan(HomeTest.user("edit@example.com"), 7, true);
        Backend.Order plan = backend.current(backend.user("edit@example.com"));
        SlideMenuActivityGroup group = loggedIn("edit@example.com", "secret1");
        HomeTest.shows((HomeFragment) group.getLocalActivityManager().getActivity("ContentActivity"), FIRST);
        click(AccountTest.account(group), R.id.layoutMealSetting);
        ChooseMealActivity meal = next(ChooseMealActivity.class);
        shown(meal, FIRST);
        // Before any change, the screen shows the planned main course of the first date.
        assertEquals(HomeTest.main(FIRST).getString("Name"), HomeTest.text(meal, R.id.txtViewMealName));
        String changed = MealsTest.choose(meal, 2, R.id.radio1);
        // Child 0 of the sliders holds the soups and child 1 the appetizers; the first appetizer
        // radio starts out checked.
        View appetizers = ((ViewGroup) meal.findViewById(R.id.layout_slides)).getChildAt(1);
        assertTrue(((RadioButton) appetizers.findViewById(R.id.radio0)).isChecked());
        appetizers.findViewById(R.id.radio4).performClick();
        click(meal, R.id.nextPayment);
        // Saving is asynchronous, so the test polls the order until the new main course ID appears
        // instead of asserting at once.
        waitUntil(() -> changed.equals(plan.meals.get(FIRST.toString()).mealId));
        assertEquals("402", plan.meals.get(FIRST.toString()).soupId);
        assertEquals("205", plan.meals.get(FIRST.toString()).appetizerId);
        assertTrue(backend.requests.contains("POST /services/service.svc/changeMealNew"));

        // second is the date the screen lands on after the first save; moved is ten days after the
        // first date and is the new day for that meal.
        LocalDate second = FIRST.plusDays(1), moved = FIRST.plusDays(10);
        shown(meal, second);
        click(meal, R.id.Selecteddates);
        CalendarView change = next(CalendarView.class);
        HomeTest.tap(change, FIRST.plusDays(2));
        // A date that already has a meal is refused with this toast.
        assertEquals(userModel.getString("Already have meal on date."), ShadowToast.getTextOfLatestToast());
        HomeTest.tap(change, moved);
        click(change, R.id.chooseMealNext);
        assertTrue(change.isFinishing());
        // The calendar has only finished. This call delivers RESULT_OK to the meal screen's
        // onActivityResult for the request that started the calendar, so the meal screen loads the
        // new date.
        shadowOf(meal).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
        shown(meal, moved);
        String third = MealsTest.choose(meal, 1, R.id.radio0);
        click(meal, R.id.nextPayment);
        waitUntil(() -> plan.meals.containsKey(moved.toString()));
        assertNull(plan.meals.get(second.toString()));
        assertEquals(third, plan.meals.get(moved.toString()).mealId);
        // Moving replaces the day instead of adding one: the old date is gone and the count stays
        // at seven.
        assertEquals(7, plan.meals.size());
    }
}
