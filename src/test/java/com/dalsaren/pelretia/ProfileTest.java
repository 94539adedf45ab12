/*
 * Drives the profile screen against the test backend. profile() registers and logs in a user,
 * opens the screen from the account page and switches it to editing. saved() fills the last
 * required field, submits, and reads back the profile the backend stored. The tests walk the field
 * checks in a fixed order before saving, open the screen for a user the backend no longer knows,
 * and feed camera and gallery photos through activity results up to the upload.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.AccountTest.account;
import static com.dalsaren.pelretia.AccountTest.alertAfter;
import static com.dalsaren.pelretia.AccountTest.message;
import static com.dalsaren.pelretia.AccountTest.started;
import static com.dalsaren.pelretia.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelretia.custome_views.CustomEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Profile (J15): shown from getUserProfile, edited with its checks, area choice, camera or gallery photo, saved. */
public class ProfileTest extends AppTestCase {

    /**
     * Messages are compared with English texts, so each test starts in English.
     */
    @Before
    public void loadTexts() {
        english();
    }

    static ProfileActivity profile(String email) {
        registered(email, "secret1");
        click(account(loggedIn(email, "secret1")), R.id.layoutProfile);
        ProfileActivity screen = launch(ProfileActivity.class, started());
        // Waiting for the email field shows the profile has loaded; the click that follows turns
        // the screen into edit mode rather than saving.
        waitUntil(() -> email.equals(field(screen, R.id.editTextEmail).getText().toString()));
        click(screen, R.id.buttonEditDone);
        return screen;
    }

    static CustomEditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static Map<String, Object> saved(ProfileActivity screen, String email) {
        // Only the building is filled here because the check table leaves it empty; the submit
        // must finish the activity before the backend's copy is read.
        field(screen, R.id.edtBuilding).setText("4");
        click(screen, R.id.buttonEditDone);
        waitUntil(screen::isFinishing);
        return backend.user(email).profile;
    }

    @Test
    public void editChecksAreaAndSave() {
        ProfileActivity screen = profile("prof@example.com");
        assertEquals("Sara", field(screen, R.id.editTextUserName).getText().toString());
        assertEquals("Ali", field(screen, R.id.editTextUserLastName).getText().toString());
        assertEquals("55512345", field(screen, R.id.editTextMobile).getText().toString());
        // Each row holds a field id, a value that must be rejected, the value to put back (null
        // keeps the bad one for the next row or for saved()) and the text key of the expected
        // message. Each row only fails on its own field if the earlier fields are valid, so the
        // order matters; the work number is put back empty, so an empty one passes.
        Object[][] checks = {{R.id.editTextUserName, " ", "Sara", "enter_user"},
                {R.id.editTextUserLastName, "", "Ali", "enter_user_last"},
                {R.id.editTextMobile, "", null, "enter_mob_number"}, {R.id.editTextMobile, "5551234", "66677788", "mobile_8_digit"},
                {R.id.editTextHomeNumber, "123", "22233344", "home_8_number"},
                {R.id.editTextWorkNumber, "123", "", "work_8_digit"},
                {R.id.edtBlock, "", "3", "enter_block"}, {R.id.edtStreet, "", "12", "enter_street"},
                {R.id.edtBuilding, "", null, "building"}};
        for (Object[] c : checks) {
            field(screen, (Integer) c[0]).setText((String) c[1]);
            assertEquals(text((String) c[3]), message(() -> click(screen, R.id.buttonEditDone)));
            if (c[2] != null) field(screen, (Integer) c[0]).setText((String) c[2]);
        }
        // Opening the area picker fetches the area list; item 1 is the second area, which the
        // backend stores with id 12.
        AlertDialog areas = alertAfter(() -> click(screen, R.id.edtArea));
        assertTrue(backend.requests.contains("GET /services/service.svc/getAreas/1"));
        shadowOf(areas).clickOnItem(1);
        String area = ((TextView) screen.findViewById(R.id.edtArea)).getText().toString();
        Map<String, Object> user = saved(screen, "prof@example.com");
        assertEquals("66677788", user.get("mobile_No"));
        assertEquals("22233344", user.get("home_no"));
        assertEquals("3", user.get("block_no"));
        assertEquals("4", user.get("building_no"));
        assertEquals(area, user.get("area"));
        assertEquals("12", user.get("area_id"));
        assertEquals(text("profile_updated_success_toast"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editAfterFailedLoad() {
        int id = registered("lost@example.com", "secret1").optInt("userID");
        MyAccountFragment account = account(loggedIn("lost@example.com", "secret1"));
        // The user is deleted on the backend after login, so the profile load fails with the
        // backend's message while the screen is launching.
        service("deleteUser/" + id, null);
        click(account, R.id.layoutProfile);
        // A one-slot array lets the lambda hand out the launched screen.
        ProfileActivity[] screen = new ProfileActivity[1];
        assertEquals("Unknown user", message(() -> screen[0] = launch(ProfileActivity.class, started())));
        // Even after the failed load, the first click still enters edit mode.
        click(screen[0], R.id.buttonEditDone);
        assertEquals(text("done"), ((TextView) screen[0].findViewById(R.id.buttonEditDone)).getText().toString());
    }

    /**
     * Writes a solid-colour PNG of the given size, standing in for a photo.
     */
    private static void photo(File file, int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap shown(ProfileActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.profilePic)).getDrawable()).getBitmap();
    }

    @Test
    public void cameraOrGalleryPhotoBecomesProfilePicture() throws Exception {
        ProfileActivity screen = profile("photo@example.com");
        // The positive button takes the camera route; the neutral one, used below, takes the
        // gallery route.
        AccountTest.press(alertAfter(() -> click(screen, R.id.profilePic)), DialogInterface.BUTTON_POSITIVE);
        Intent camera = started();
        // The camera intent is wrapped as EXTRA_INTENT of what was started; the photo is written
        // where its EXTRA_OUTPUT points, inside the files directory.
        Uri output = ((Intent) camera.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(screen.getFilesDir(), output.getLastPathSegment()), 30, 40);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The 30×40 photo is shown 225 wide, a factor of 7.5; the 40×30 gallery photo below
        // becomes 300×225 by the same factor.
        assertEquals(225, shown(screen).getWidth());

        AlertDialog pick = alertAfter(() -> click(screen, R.id.profilePic));
        AccountTest.press(pick, DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(screen.getCacheDir(), "gallery.png");
        photo(photo, 40, 30);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(300, shown(screen).getWidth());
        assertEquals(225, shown(screen).getHeight());
        Map<String, Object> user = saved(screen, "photo@example.com");
        assertTrue(backend.requests.contains("POST /services/service.svc/UploadImage"));
        // The saved path must name the uploaded file, match the app's user model, and finally be
        // fetched by the app to show it.
        String path = String.valueOf(user.get("userImagePath"));
        assertTrue(path, path.startsWith("http://203.0.113.1/services/UserImages/"));
        assertNotNull(backend.uploads.get(path.substring(path.indexOf("UserImages/"))));
        assertEquals(path, PelretiaAppDelegate.userModel.getValue("userImagePath"));
        waitUntil(() -> backend.requests.contains("GET /services/" + path.substring(path.indexOf("UserImages/"))));
    }
}
