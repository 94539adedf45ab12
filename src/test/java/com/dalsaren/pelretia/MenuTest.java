/*
 * Checks that each side menu item puts the matching screen into the content slot and closes the
 * menu, and that the drawer shows the user's uploaded picture. open is the shared helper: it opens
 * the menu from the current content screen, taps an item on the menu activity and returns the new
 * content activity. chosen picks a language on the language screen before login. The test uploads
 * an image through the service and stores its path on the profile, so the drawer can load it after
 * login.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.aretha.slidemenu.SlideMenu;

import org.json.JSONObject;
import org.junit.Test;

/** J13: the side menu of SlideMenuActivityGroup (MenuActivity) swaps the content screen. */
public class MenuTest extends AppTestCase {

    /** Opens the menu with the shown screen's nav button, taps the item; answers the new content screen. */
    static Activity open(SlideMenuActivityGroup group, int item) {
        // The slide menu is static on SlideMenuActivityGroup. Its child 0 is the menu and child 1
        // holds the content window.
        SlideMenu menu = SlideMenuActivityGroup.getSlideMenu();
        click(group.getLocalActivityManager().getCurrentActivity(), R.id.nav_btn);
        assertEquals("menu shown", View.VISIBLE, menu.getChildAt(0).getVisibility());
        // The menu items live on the activity registered as "PrimaryActivity", not on the content
        // screen.
        click(group.getLocalActivityManager().getActivity("PrimaryActivity"), item);
        assertEquals("menu closed", View.GONE, menu.getChildAt(0).getVisibility());
        // Child 1 must be the current activity's decor view, which proves the content slot really
        // swapped to the new screen.
        assertSame(menu.getChildAt(1), group.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** The user's language choice on LanguageActivity (its button, then Next). */
    static void chosen(int languageButton) {
        LanguageActivity language = launch(LanguageActivity.class);
        click(language, languageButton);
        click(language, R.id.btnNext);
        // Clears what the Next button started, so later checks of started activities do not pick
        // up the language screen's follow-up.
        shadowOf(app()).clearNextStartedActivities();
    }

    @Test
    public void eachItemSwapsTheContentAndClosesTheMenu() throws Exception {
        JSONObject user = registered("menu@example.com", "secret1");
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAcAAAAFCAIAAAAG+GGPAAAAEUlEQVR4nGM4ESCCiRhoJAoA6V4pBRYfI1QAAAAASUVORK5CYII=";
        // The service answers with the stored path, and the profile's image URL then ends with it.
        String path = service("UploadImage", new JSONObject().put("data", png)).getString("UploadImageResult");
        service("editUserProfileNew", new JSONObject().put("userID", user.get("userID"))
                .put("userImagePath", "http://203.0.113.1/services/" + path));
        chosen(R.id.btnEnglish);
        SlideMenuActivityGroup group = loggedIn("menu@example.com", "secret1");
        Activity menu = group.getLocalActivityManager().getActivity("PrimaryActivity");
        assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof HomeFragment);
        click(group.getLocalActivityManager().getCurrentActivity(), R.id.nav_btn);
        // The drawer lists its eight items in this order, each on its own text line.
        assertEquals("My Account\nHome\nMy Notifications\nLocations\nAbout Us\nFollow Us\nFAQ\nContact Us\n", texts(menu));

        // Pairs of menu item and expected screen class. Home comes last, so the loop ends back on
        // the home screen.
        Object[][] items = {{R.id.layoutMyNotificationDrawer, MyNotificationFragment.class},
                {R.id.layoutLocationDrawer, LocationFragment.class}, {R.id.layoutAboutUsDrawer, AboutUsFragment.class},
                {R.id.layoutFollowUsDrawer, FollowUsFragment.class}, {R.id.layoutFAQDrawer, FAQFragment.class},
                {R.id.layoutContactUsDrawer, ContactUsFragment.class}, {R.id.btnMyAccount, MyAccountFragment.class},
                {R.id.layoutHomeDrawer, HomeFragment.class}};
        for (Object[] item : items) {
            assertEquals(item[1], open(group, (Integer) item[0]).getClass());
        }

        ImageView picture = menu.findViewById(R.id.imgvwProfileDrawer);
        // The picture loads asynchronously; a bitmap 7 pixels wide shows the uploaded data was
        // fetched and decoded into the view.
        waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 7);
        assertTrue(backend.requests.contains("GET /services/" + path));
    }
}
