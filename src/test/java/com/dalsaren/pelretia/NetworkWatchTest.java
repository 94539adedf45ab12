/*
 * Checks that losing the connection while a content screen is shown raises a toast, while a change
 * to a connected state does not. network plays the system's part: it sets the active network on
 * the ConnectivityManager shadow and broadcasts the change.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** J28: while a screen is shown, losing the connection is told to the user. */
public class NetworkWatchTest extends AppTestCase {

    /** The system's part: the active network changes and CONNECTIVITY_ACTION goes out. */
    static void network(boolean connected) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        // Connected means a connected Wi-Fi network; disconnected means there is no active network
        // at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        // Runs the broadcast receivers now, so any toast exists before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losingTheConnectionOnAShownScreenIsTold() {
        SlideMenuActivityGroup group = InfoScreensTest.start(R.id.btnEnglish, "watch@example.com");
        MenuTest.open(group, R.id.layoutAboutUsDrawer);
        // Clears earlier toasts so the null check sees only what the connected broadcast does.
        ShadowToast.reset();
        network(true);
        assertNull(ShadowToast.getTextOfLatestToast());
        network(false);
        assertEquals("Connection problem, please try again.", ShadowToast.getTextOfLatestToast());
    }
}
