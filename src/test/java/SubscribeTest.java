// In the default package because the stand-in service stubs/server/SubscriptionServer.java is.

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import osho.com.zentarot.R;
import osho.com.zentarot.SettingsActivityV2;

/** Subscribe by e-mail from the settings screen, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    /**
     * Application context, used only to resolve the expected message strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SubscriptionServer server;
    private Activity settings;

    @Before
    public void setUp() throws Exception {
        // Started before the settings activity is built, so the service is listening by the time a
        // dialog sends.
        server = new SubscriptionServer(8085);
        server.start();
        // setup runs create, start and resume; visible attaches the window so the settings row can
        // be clicked.
        settings = Robolectric.buildActivity(SettingsActivityV2.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        // Stopping after every test frees port 8085 for the next test's server.
        server.stop();
    }

    /** Opens the dialog from the settings row, types the address and presses subscribe. */
    private AlertDialog subscribe(String address) {
        settings.findViewById(R.id.sub_email_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.email_edtx)).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Waits (bounded) for the message dialog the background send shows on the main thread. */
    private String awaitMessage(AlertDialog after) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 second limit named in the failure message.
        for (int i = 0; i < 100; i++) {
            // Runs the tasks posted to the main thread, where the background send shows its
            // result.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The result arrives as a new dialog, so any latest dialog other than the one passed
            // in is taken as the message.
            if (latest != after) {
                return shadowOf(latest).getMessage().toString();
            }
            Thread.sleep(50);
        }
        fail("no message within 5 s");
        // Never reached after fail; it is there only so the method compiles.
        return null;
    }

    @Test
    public void anInvalidAddressStaysAndANewAddressIsSubscribedOnce() throws Exception {
        AlertDialog dialog = subscribe("not-an-address");
        // An invalid address is rejected at once, so its error dialog is read without waiting.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.err_invalid_email), shadowOf(error).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertEquals("not-an-address", ((EditText) dialog.findViewById(R.id.email_edtx)).getText().toString());
        error.dismiss();
        dialog.dismiss();

        dialog = subscribe("reader@example.org");
        // A valid address closes the input dialog right away, before any reply arrives.
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.msg_email_sub_success), awaitMessage(dialog));
        assertTrue(server.addresses.contains("reader@example.org"));

        dialog = subscribe("reader@example.org");
        assertEquals(app.getString(R.string.msg_email_already_subscribe), awaitMessage(dialog));
        // The repeat subscription is refused and adds no second entry.
        assertEquals(1, server.addresses.size());
    }

    @Test
    public void anUnreachableServiceShowsTheFailure() throws Exception {
        // Stopped before subscribing, so the send cannot connect.
        server.stop();
        AlertDialog dialog = subscribe("reader@example.org");
        String message = awaitMessage(dialog);
        assertTrue(message, message.startsWith("Subscription failed"));
    }
}
