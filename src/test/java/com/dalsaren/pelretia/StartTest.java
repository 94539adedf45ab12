/*
 * Tests app start and language choice, mostly by launching the splash screen and following the
 * activity it starts next. restart() ends the process and starts the device again while stored
 * preferences are kept, then creates the application by hand, so a later launch behaves like a
 * fresh start on the same device.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.widget.TextView;

import com.pelretia.utilis.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** J1 app start and its routes, J2 language choice. */
public class StartTest extends AppTestCase {
    /** The app started again on the same device: a new process, stored preferences kept. */
    static void restart(AppTestCase test) throws Exception {
        waitUntil(() -> true);
        // The application's onCreate is run after the device start, as a new process would do,
        // before any activity is launched.
        test.processEnd();
        test.deviceStart();
        ((PelretiaAppDelegate) app()).onCreate();
    }

    @Test
    public void firstStartOffersLanguagesAndArabicSwitchesAtOnce() throws Exception {
        // Back during the splash wait leaves the app: nothing opens once the wait is over.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back pressed during the splash wait and a destroyed activity must leave nothing started,
        // even once six seconds have passed.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        long over = System.currentTimeMillis() + 6000;
        waitUntil(() -> System.currentTimeMillis() > over);
        assertNull(shadowOf(app()).getNextStartedActivity());

        launch(SplashActivity.class);
        // English is stored as the default before any choice is made.
        assertEquals("EN", Utils.getUserPrefernce(app(), "lang"));
        LanguageActivity language = next(LanguageActivity.class);
        // The device token and the settings are loaded in the background, so the test waits for
        // them.
        waitUntil(() -> PelretiaAppDelegate.userModel.userSettings.get("AboutUs") != null);
        assertNotNull(Utils.getUserPrefernce(app(), "DeviceToken"));
        TextView next = language.findViewById(R.id.btnNext);
        assertEquals("Next", next.getText().toString());

        // Choosing Arabic changes the stored language, the model and the visible button text at
        // once, without reopening the screen.
        click(language, R.id.btnArabic);
        assertEquals("Ar", Utils.getUserPrefernce(app(), "lang"));
        assertFalse(PelretiaAppDelegate.userModel.isEnglish);
        assertEquals("التالي", next.getText().toString());
        click(language, R.id.btnNext);
        LoginActivity login = next(LoginActivity.class);
        assertEquals("تسجيل الدخول", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());

        // After a restart the language screen is still shown, and the stored Arabic choice is
        // kept.
        restart(this);
        launch(SplashActivity.class);
        next(LanguageActivity.class);
        assertEquals("Ar", Utils.getUserPrefernce(app(), "lang"));
    }

    @Test
    public void storedLoginOpensHomeAndForegroundSendsKeptToken() throws Exception {
        registered("lina@example.com", "secret1");
        // Only requests made after this count, so the token sent at registration cannot satisfy
        // the wait.
        int sent = backend.requests.size();
        loggedIn("lina@example.com", "secret1");
        Backend.User user = backend.users.get("lina@example.com");
        waitUntil(() -> backend.requests.subList(sent, backend.requests.size())
                .contains("POST /services/service.svc/editDeviceToken"));
        // Clearing the backend's token shows that the next start sends the kept token again.
        user.deviceToken = "";
        restart(this);

        launch(SplashActivity.class);
        String token = Utils.getUserPrefernce(app(), "DeviceToken");
        waitUntil(() -> token.equals(user.deviceToken));
        // The home screen and the menu are activities hosted in the group's local activity manager
        // under these ids.
        LocalActivityManager group = next(SlideMenuActivityGroup.class).getLocalActivityManager();
        Activity home = group.getActivity("ContentActivity");
        assertTrue(home instanceof HomeFragment);
        assertTrue(texts(home).contains("My Meal"));
        click(home, R.id.nav_btn);
        String menu = texts(group.getActivity("PrimaryActivity"));
        assertTrue(menu, menu.contains("Home") && menu.contains("My Account"));
    }
}
