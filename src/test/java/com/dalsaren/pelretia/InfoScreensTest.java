/*
 * Tests the drawer's information screens: notifications, the locations map, the about text, the
 * follow link and the FAQ document. Each test first picks a language, registers and logs in
 * through start.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** J20-J24: the menu's information screens. */
public class InfoScreensTest extends AppTestCase {

    static SlideMenuActivityGroup start(int languageButton, String email) {
        // The language is chosen before registering, so the account's texts and the screens use
        // it.
        MenuTest.chosen(languageButton);
        registered(email, "secret1");
        return loggedIn(email, "secret1");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so fields declared in superclasses are
        // not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void notificationsShowInTheChosenLanguage() {
        SlideMenuActivityGroup group = start(R.id.btnArabic, "note@example.com");
        ListView list = MenuTest.open(group, R.id.layoutMyNotificationDrawer).findViewById(R.id.listViewNotificaiton);
        // The list fills asynchronously, and one row is expected for a freshly registered user.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        String row = texts(list.getAdapter().getView(0, null, list));
        // Only the first two lines are compared; any lines after them are not checked.
        assertTrue(row, row.startsWith("أهلاً بك\nتم إنشاء حسابك.\n"));
    }

    @Test
    public void locationsAreTitledMarkersAndTheCameraFitsThem() throws Exception {
        Activity screen = MenuTest.open(start(R.id.btnEnglish, "map@example.com"), R.id.layoutLocationDrawer);
        ViewGroup map = (ViewGroup) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map view gains one child per marker, so three children means every location was
        // added.
        waitUntil(() -> map.getChildCount() == 3);
        // The marker titles are read in the order the markers were added.
        assertEquals("Kuwait City Kitchen\nSalmiya Branch\nFahaheel Branch\n", texts(map));
        // Reads the bounds of the last camera update through three private fields, so it checks
        // what was asked of the map rather than what it drew.
        LatLngBounds bounds = (LatLngBounds) field(field(field(screen, "googleMap"), "lastCameraUpdate"), "bounds");
        assertEquals("lat/lng: (29.0769,47.9774) lat/lng: (29.3759,48.1302)", bounds.southwest + " " + bounds.northeast);
    }

    @Test
    public void aboutUsShowsTheSettingsText() {
        SlideMenuActivityGroup group = start(R.id.btnEnglish, "about@example.com");
        // The about screen is opened only once settings have arrived, so its text comes from them.
        waitUntil(() -> !PelretiaAppDelegate.userModel.userSettings.isEmpty());
        TextView text = MenuTest.open(group, R.id.layoutAboutUsDrawer).findViewById(R.id.abtText);
        assertEquals("We cook fresh, balanced meals every day and deliver them to your door on the days you choose.",
                text.getText().toString());
    }

    @Test
    public void followUsOpensTheInstagramPage() {
        click(MenuTest.open(start(R.id.btnEnglish, "follow@example.com"), R.id.layoutFollowUsDrawer), R.id.imgInstagram);
        // The link opens a new screen of the FAQFragment class, which loads the page into its web
        // view.
        FAQFragment page = next(FAQFragment.class);
        assertEquals("https://www.instagram.com/examplekitchen/", shadowOf((WebView) page.findViewById(R.id.webViewPDF)).getLastLoadedUrl());
        assertEquals("instagram\n", texts(page.findViewById(R.id.nav_title)));
    }

    @Test
    public void faqLoadsTheDocumentOfTheChosenLanguage() throws Exception {
        Activity faq = MenuTest.open(start(R.id.btnArabic, "faq@example.com"), R.id.layoutFAQDrawer);
        WebView web = faq.findViewById(R.id.webViewPDF);
        String document = "http://203.0.113.10/services/FAQ_ar.pdf";
        String url = shadowOf(web).getLastLoadedUrl();
        // The document's address is passed to the online document viewer rather than loaded
        // directly.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + document, url);
        // As the document viewer: it fetches the document, then the page finishes.
        HttpURLConnection connection = (HttpURLConnection) new URL(document).openConnection();
        // The document itself must be served as a PDF.
        assertEquals("application/pdf", connection.getContentType());
        // The loading dialog is a private field. It must be up while the page loads and must close
        // when the page finishes.
        android.app.Dialog loading = (android.app.Dialog) field(faq, "mDialog");
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(loading.isShowing());
    }
}
