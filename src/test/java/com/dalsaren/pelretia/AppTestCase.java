/*
 * Base class for the app's Robolectric tests. Before each test it starts the process-lifecycle
 * hooks and grants location, storage and camera permissions. After each test it resets the
 * process-lifecycle statics, so the next test starts as a fresh process. Subclasses drive screens
 * with launch, click and next, which pump the main looper. waitUntil polls a condition while
 * idling the looper, so answers from the backend server on other threads can arrive. service and
 * registered set up data by calling that server directly, while loggedIn goes through
 * LoginActivity as a user would.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.pelretia.custome_views.CustomEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import backend.Backend;
import backend.BackendListener;

/** The host's part for the tests: a device at start, waiting, following started screens. */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {
    /**
     * A single static instance that every test reads. The runner keeps the backend package out of
     * Robolectric's class loader, so this state is shared across tests. Tests that count its
     * records first take the current size and compare against it.
     */
    protected static final Backend backend = BackendListener.BACKEND;

    @Before
    public void deviceStart() {
        // Runs the lifecycle-process initializer provider against this test's application, which
        // hooks ProcessLifecycleOwner into it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Makes the screens' permission checks report granted.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    /** Each test is a new process on a device: lifecycle-process's statics start afresh. */
    @After
    public void processEnd() throws Exception {
        // LifecycleDispatcher only registers its callbacks while this flag is false. If it is not
        // cleared, the next test's application would get no process lifecycle dispatch.
        java.lang.reflect.Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher")
                .getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        // The owner is a singleton that outlives each application. Its registry and counters are
        // replaced so that states and counts from this test's activities don't leak into the next
        // test.
        Object owner = ProcessLifecycleOwner.get();
        // Zero counters, with pause and stop marked as already sent, are the values a
        // never-started process holds.
        Object[][] fresh = {{"mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get())},
                {"mStartedCounter", 0}, {"mResumedCounter", 0}, {"mPauseSent", true}, {"mStopSent", true}};
        for (Object[] field : fresh) {
            java.lang.reflect.Field f = ProcessLifecycleOwner.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(owner, field[1]);
        }
    }

    /** English chosen on the device and its texts loaded, as SplashActivity leaves them. */
    protected static void english() {
        // Sets the saved preference, the in-memory flag and the loaded texts together, so code
        // reading any one of them sees English.
        com.pelretia.utilis.Utils.setUserPrefernce(app(), "lang", "EN");
        PelretiaAppDelegate.userModel.isEnglish = true;
        PelretiaAppDelegate.userModel.loadLanguage(app());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 20 seconds. Each pass idles the looper, checks the condition, then
        // sleeps 20 ms so work on other threads can post back. A condition that is already true
        // returns after one pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets a second pass, so answers to requests already sent arrive (in whatever order). */
    protected static void settle() {
        // Only elapsed time can satisfy this condition, so it idles for about one second, roughly
        // fifty 20 ms passes.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is laid out and clickable.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(app(), screen));
    }

    /** The next screen the app started, which must be of the given class, launched. */
    protected static <T extends Activity> T next(Class<T> screen) {
        // The one-slot array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent from the queue, so each call to next consumes one start.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // Launching from the app's own intent carries its extras into the new screen.
        return launch(screen, started[0]);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // The message carries the id so a failure names the missing view.
        assertNotNull("view " + id, view);
        view.performClick();
        // Idling runs the handlers the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews (buttons and fields too) under the view. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view returns nothing and its children are never visited. Called from the root,
        // this skips a whole hidden subtree.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Empty texts add no line, and each non-empty one ends in a newline. A group holding texts
        // A then B gives "A\nB\n", in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String texts(Activity screen) {
        // The decor view covers the whole window, so bars and dialogs-in-layout count too.
        return texts(screen.getWindow().getDecorView());
    }

    /** Asks the stand-in directly (loopback, as test set-up; the app goes through its setting). */
    protected static JSONObject service(String path, JSONObject body) {
        try {
            // Calls go to the backend's port on loopback, and NO_PROXY keeps any system proxy out
            // of the path.
            URL url = new URL("http://127.0.0.1:" + backend.httpPort() + "/services/service.svc/" + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            // With no body nothing is written, so the request stays a GET. Writing through
            // getOutputStream after setDoOutput makes HttpURLConnection send a POST.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Statuses of 400 and above are still parsed, from the error stream, so callers can
            // read a failure answer.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Network and JSON errors become test failures.
            throw new AssertionError(e);
        }
    }

    /** A user registered in the stand-in (as if on another device); answers the user object. */
    protected static JSONObject registered(String email, String password) {
        try {
            // Only email and password vary; the other profile fields are fixed so every registered
            // user looks alike.
            JSONObject user = new JSONObject().put("email_id", email).put("password", password)
                    .put("full_name", "Sara").put("last_name", "Ali").put("mobile_no", "55512345")
                    .put("area_id", "11").put("gov_id", "1").put("block_no", "2").put("street", "10")
                    .put("house_no", "7").put("device_type", "android").put("device_token", "");
            // The answer is wrapped under addUserProfileNewResult, and callers such as HomeTest
            // read userID from the inner object.
            return service("addUserProfileNew", user).getJSONObject("addUserProfileNewResult");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the app's own LoginActivity; answers the screen after it. */
    protected static SlideMenuActivityGroup loggedIn(String email, String password) {
        // Launched directly, skipping the language screen that LoginTest.login goes through.
        LoginActivity login = launch(LoginActivity.class);
        ((CustomEditText) login.findViewById(R.id.edtEmailLogin)).setText(email);
        ((CustomEditText) login.findViewById(R.id.edtPasswordLogin)).setText(password);
        click(login, R.id.btnLogin);
        // Waits for the screen started after a successful login, and fails if it is of another
        // class.
        return next(SlideMenuActivityGroup.class);
    }
}
