package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.pelretia.custome_views.CustomEditText;
import com.pelretia.utilis.Utils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Tests login. A registered user reaches the menu group with the login preference and email
 * stored. Each bad input shows its alert, and only the wrong-password try reaches the backend.
 */
public class LoginTest extends AppTestCase {
    @Test
    public void registeredUserLogsInAndOpensHome() {
        registered("sara@example.com", "secret1");
        loggedIn("sara@example.com", "secret1");
        // The login preference is stored as a boolean.
        assertTrue(Utils.getBooleanPrefernce(app(), "login"));
        assertEquals("sara@example.com", PelretiaAppDelegate.userModel.getValue("email_id"));
    }

    /** The way a user reaches Login: the language screen's Next. */
    static LoginActivity login() {
        // Reached the way a user reaches it: through the language screen's Next.
        LanguageActivity language = launch(LanguageActivity.class);
        click(language, R.id.btnNext);
        return next(LoginActivity.class);
    }

    /** The alert shown last, once it is up (progress dialogs aside); checks its text and closes it. */
    static void alert(String message) {
        // ProgressDialog extends AlertDialog, so a loading dialog would otherwise count as the
        // alert.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();
    }

    @Test
    public void fieldChecksSendNothingAndWrongPasswordShowsInvalidCredentials() {
        registered("omar@example.com", "secret1");
        LoginActivity login = login();
        // Each row holds an email, a password and the expected alert. The last row passes the
        // local checks and fails at the server.
        String[][] tries = {{"", "secret1", login.getString(R.string.empty_email)},
                {"omar@example", "secret1", login.getString(R.string.invalid_email)},
                {"omar@example.com", "", login.getString(R.string.empty_pwd)},
                {"omar@example.com", "wrong", "Invalid email or password."}};
        // The request log is shared across tests, so it is counted from here.
        int sent = backend.requests.size();
        for (String[] attempt : tries) {
            ((CustomEditText) login.findViewById(R.id.edtEmailLogin)).setText(attempt[0]);
            ((CustomEditText) login.findViewById(R.id.edtPasswordLogin)).setText(attempt[1]);
            click(login, R.id.btnLogin);
            alert(attempt[2]);
        }
        // Exactly one Login POST across the four tries shows that the three field checks sent
        // nothing.
        assertEquals(1, Collections.frequency(backend.requests.subList(sent, backend.requests.size()),
                "POST /services/service.svc/Login"));
    }
}
