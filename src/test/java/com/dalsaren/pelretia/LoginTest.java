package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.pelretia.custome_views.CustomEditText;
import com.pelretia.utilis.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestCase {
    @Test
    public void registeredUserLogsInAndOpensHome() {
        registered("sara@example.com", "secret1");
        loggedIn("sara@example.com", "secret1");
        assertTrue(Utils.getBooleanPrefernce(app(), "login"));
        assertEquals("sara@example.com", PelretiaAppDelegate.userModel.getValue("email_id"));
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() {
        registered("omar@example.com", "secret1");
        LoginActivity login = launch(LoginActivity.class);
        ((CustomEditText) login.findViewById(R.id.edtEmailLogin)).setText("omar@example.com");
        ((CustomEditText) login.findViewById(R.id.edtPasswordLogin)).setText("wrong");
        click(login, R.id.btnLogin);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PelretiaAppDelegate.userModel.getString("invalid_credentials"),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
