/*
 * Pays a pending order through the payment screen, which loads a gateway page in a WebView, with
 * failures along the way. offline points the JVM's SOCKS proxy port at the backend or at a closed
 * port, so the app's requests either arrive or are refused; the After method points it back.
 * browse fetches the WebView's last URL over HTTP and reports the final URL to its client, since
 * Robolectric's WebView loads nothing itself. The test expects Retry after a lost request, after a
 * page error and after a gateway that does not pay, then Next once the gateway pays.
 */
package com.dalsaren.pelretia;

import static com.dalsaren.pelretia.PelretiaAppDelegate.userModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;


import com.androidquery.callback.AbstractAjaxCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.LocalDate;

import backend.Backend;

public class PaymentTest extends AppTestCase {

    /** The WebView's part: loads the page it was given, following redirects, and reports where it ended. */
    static void browse(WebView web) throws Exception {
        // HttpURLConnection follows redirects by default, so after the body is read, page.getURL
        // is where the redirects ended.
        String url = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        // Reading the body makes the request and any redirects actually happen.
        page.getInputStream().readAllBytes();
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
    }

    /** The device loses (or gets back) its connection: new connections are refused and open ones are gone. */
    static void offline(boolean lost) throws Exception {
        int port = backend.socksPort();
        if (lost) {
            // A port that was bound and then closed refuses connections, so traffic through the
            // proxy fails.
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        }
        System.setProperty("socksProxyPort", String.valueOf(port));
        AbstractAjaxCallback.setReuseHttpClient(true);
    }

    @After
    public void online() throws Exception {
        // Runs after every test so the proxy port never stays pointed at the closed port.
        offline(false);
    }

    @Test
    public void payPendingOrderRetryThenConfirm() throws Exception {
        String user = "" + registered("pay@example.com", "secret1").getInt("userID");
        String order = service("setPlan/" + user + ",2,1,7,11,1,0,0", null).getJSONObject("setPlanResult").getString("orderID");
        // Days 3 to 9 from today are seven dates, each given the first main course of its menu, so
        // the order is complete but unpaid.
        for (int k = 3; k < 10; k++) {
            String date = LocalDate.now().plusDays(k).toString();
            String main = service("getMenuOfDay_New/2," + date, null).getJSONObject("getMenuOfDay_NewResult")
                    .getJSONArray("MainCourses").getJSONObject(0).getString("ID");
            service("setMealNew", new JSONObject().put("orderID", order).put("mealID", main).put("Date", date));
        }
        Backend.Order unpaid = backend.current(backend.user("pay@example.com"));

        english();
        loggedIn("pay@example.com", "secret1");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        // Going offline before confirming means the payment request gets no answer.
        offline(true);
        AccountTest.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        PaymentActivity payment = next(PaymentActivity.class);
        WebView web = payment.findViewById(R.id.webViewPayment);
        Button next = payment.findViewById(R.id.nextPayment);
        // no answer to the payment request: Retry asks again once the connection is back
        waitUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("Retry", next.getText().toString());
        offline(false);
        next.performClick();
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(backend.requests.contains("GET /services/service.svc/makePayment/" + user + "," + order));

        // the gateway page fails to load (started, error, finished as a WebView reports it): Retry loads it again
        String gateway = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, gateway, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", gateway);
        client.onPageFinished(web, gateway);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("Retry", next.getText().toString());
        // Blanking the page first lets the next assertion prove that Retry loaded the gateway URL
        // again.
        web.loadUrl("about:blank");
        next.performClick();
        assertEquals(gateway, shadowOf(web).getLastLoadedUrl());

        // The page really loads, but the gateway does not pay by default, so the button stays
        // Retry and the order stays unpaid.
        browse(web);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("Retry", next.getText().toString());
        assertFalse(unpaid.paid);

        // gatewayPays is static, so the finally block resets it even when an assertion fails and
        // keeps it from reaching other tests.
        try {
            Backend.gatewayPays = true;
            web.loadUrl("about:blank");
            next.performClick();
            // The greedy pattern strips everything up to the last "ref=", leaving the payment
            // reference that keys backend.payments.
            assertEquals(unpaid.id, backend.payments.get(shadowOf(web).getLastLoadedUrl().replaceAll(".*ref=", "")).orderId);
            browse(web);
        } finally {
            Backend.gatewayPays = false;
        }
        // Once the paying page finishes, the button reads Next. The order is then marked paid
        // asynchronously.
        assertEquals("Next", next.getText().toString());
        waitUntil(() -> unpaid.paid);
        next.performClick();
        next(SlideMenuActivityGroup.class);
    }
}
