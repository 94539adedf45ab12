/*
 * Tests the contact and feedback forms. Submit is pressed on an incomplete form, each validation
 * alert is checked in field order, and then the completed form must show the thanks toast and be
 * recorded once by the backend.
 */
package com.dalsaren.pelretia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J25, J26: the contact and feedback forms, their checks, and what the stand-in gets. */
public class FormsTest extends AppTestCase {
    /**
     * FIELDS, VALUES and CHECKS line up by index. The email field appears twice: first it is
     * filled with a malformed address to raise the valid-email check, then with a correct one.
     */
    static final int[] FIELDS = {R.id.edtNameFeedback, R.id.edtMobileFeedback, R.id.edtEmailFeedback,
            R.id.edtEmailFeedback, R.id.edtSubjectFeedback, R.id.edtCommentFeedback};
    static final String[] VALUES = {"Sara", "55512345", "sara-at-example.com", "sara@example.com", "Delivery", "Ring twice."};
    static final String[] CHECKS = {"Please enter name.", "Please enter mobile no.", "Please enter email address.",
            "Please enter valid email address.", "Please enter subject.", "Please enter comment."};

    /** Submits after filling each field in turn: each check tells its text; the full form is sent and kept. */
    static void checksThenSent(Activity form, List<Map<String, Object>> kept, String thanksKey) {
        // Each pass submits with fields 0 to i-1 filled, so the alert shown is check i. For
        // example, at i=3 the name, mobile and malformed email are filled, and the alert asks for
        // a valid email.
        for (int i = 0; i < FIELDS.length; i++) {
            click(form, R.id.btnSubmitFeedback);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(CHECKS[i], ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            alert.dismiss();
            ((EditText) form.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        // The backend list is shared across tests, so growth is measured from here.
        int before = kept.size();
        click(form, R.id.btnSubmitFeedback);
        // Sending is asynchronous, so the test waits until the latest toast shows the thanks text
        // for the given key.
        waitUntil(() -> PelretiaAppDelegate.userModel.getString(thanksKey).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, kept.size());
        Map<String, Object> got = kept.get(before);
        // The one new record's fields are joined with bars and compared against the final VALUES
        // in a single check.
        assertEquals("Sara|55512345|sara@example.com|Delivery|Ring twice.", got.get("Name") + "|" + got.get("MobileNo")
                + "|" + got.get("Email") + "|" + got.get("Subject") + "|" + got.get("Comments"));
    }

    @Test
    public void contactUsChecksThenSends() {
        // The contact form is reached through the drawer.
        SlideMenuActivityGroup group = InfoScreensTest.start(R.id.btnEnglish, "contact@example.com");
        checksThenSent(MenuTest.open(group, R.id.layoutContactUsDrawer), backend.contacts, "feedback");
    }

    @Test
    public void feedbackChecksThenSends() {
        InfoScreensTest.start(R.id.btnEnglish, "feedback@example.com");
        // The feedback screen is launched directly after login.
        checksThenSent(launch(FeedbackFragment.class), backend.feedback, "feedback_send_toast");
    }
}
