/*
 * Robolectric tests for the share menu on a single turned card and on a turned reading. Each test
 * opens the share list and picks an item by position: 0 is the Facebook post dialog, 1 Twitter, 2
 * the mail chooser and 3 the gallery. It then checks the intent that is started or the media
 * insert that is made. freshStorage gives every test external storage and an empty FileProvider
 * root cache. assertPicture checks that the shared image travels as a png content URI of the app's
 * provider.
 */
package osho.com.zentarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import common.CardStateData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * Runs before each test, so paths cached by an earlier test never point at folders that no
     * longer exist.
     */
    @Before
    public void freshStorage() throws Exception {
        // On a device the public folders lie inside external storage, as FileProvider expects.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps its roots in a static cache; each test has new storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, reached by reflection and emptied so the roots are
        // worked out again from this test's folders.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Card index 2 with the hide-card-back extra opens the third card face up, so there is a
     * picture to share.
     */
    private static CardView turnedCard() {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), CardView.class)
                .putExtra(CardView.BUNDEL_CARD_INDEX, 2).putExtra(CardView.BUNDEL_HIDE_CARD_BACK, true));
    }

    /**
     * Layout type 6 with each card container clicked turns every card; Screens.idle then waits
     * before sharing so the turned faces are in place.
     */
    private static ReadingLayoutActivity turnedReading() {
        ReadingLayoutActivity reading = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                ReadingLayoutActivity.class).putExtra("layoutType", 6).putExtra("title", "The Paradox"));
        for (CardStateData card : reading.cardStateDataArray) {
            reading.findViewById(card.cardContainerId).performClick();
        }
        Screens.idle(600);
        return reading;
    }

    /**
     * The share menu item opens a list dialog; clickOnItem picks the entry at that position.
     */
    private static void choose(Activity screen, int choice) {
        shadowOf(screen).clickMenuItem(R.id.action_share);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(choice);
    }

    /** The picture travels as a content URI of the app's FileProvider. */
    private static void assertPicture(Intent send) {
        // The authority must match the app's FileProvider, and the type must be image/png.
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.osho.mobile.droid.ozt.provider", picture.getAuthority());
        assertEquals("image/png", send.getType());
    }

    @Test
    public void facebookOpensThePostDialogAndPostHandsTheEditedMessageToTheApp() {
        // Both screens run the same steps, so the card and the reading share in the same way.
        for (Activity screen : new Activity[]{turnedCard(), turnedReading()}) {
            choose(screen, 0);
            Dialog post = ShadowDialog.getLatestDialog();
            EditText message = post.findViewById(R.id.message_txvw);
            assertTrue(message.getText().toString().contains(screen.getString(R.string.app_name)));
            assertTrue(((ImageView) post.findViewById(R.id.image_view)).getDrawable() instanceof BitmapDrawable);

            // Cancel closes the post dialog without starting any intent.
            post.findViewById(R.id.cancel_btn).performClick();
            assertNull(Screens.next(screen));

            // Posting sends the text as edited, not the default message, to the Facebook app's
            // package, with the picture attached.
            choose(screen, 0);
            post = ShadowDialog.getLatestDialog();
            ((EditText) post.findViewById(R.id.message_txvw)).setText("my words");
            post.findViewById(R.id.post_btn).performClick();
            Intent send = Screens.next(screen);
            assertEquals("com.facebook.katana", send.getPackage());
            assertEquals("my words", send.getStringExtra(Intent.EXTRA_TEXT));
            assertPicture(send);
        }
    }

    @Test
    public void twitterAndEmailCarryThePictureAndTheMessage() {
        for (Activity screen : new Activity[]{turnedCard(), turnedReading()}) {
            // Twitter gets a direct intent to its package whose text names the app.
            choose(screen, 1);
            Intent tweet = Screens.next(screen);
            assertEquals("com.twitter.android", tweet.getPackage());
            assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains(screen.getString(R.string.app_name)));
            assertPicture(tweet);

            // Mail goes through a chooser wrapping ACTION_SEND, with text and picture.
            choose(screen, 2);
            Intent chooser = Screens.next(screen);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertNotNull(mail.getStringExtra(Intent.EXTRA_TEXT));
            assertPicture(mail);
        }
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNotMailed() {
        CardView card = turnedCard();
        // A folder named Sample.png keeps a file of that name from being written, so no mail
        // starts and a toast reports it.
        new File(card.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Sample.png").mkdirs();
        choose(card, 2);
        assertNull(Screens.next(card));
        assertEquals("Can not create image of Layout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryStoresThePicture() {
        for (Activity screen : new Activity[]{turnedCard(), turnedReading()}) {
            // The insert count is taken before sharing; choosing the gallery must add exactly one
            // insert, into the external images table of MediaStore.
            int before = shadowOf(screen.getContentResolver()).getInsertStatements().size();
            choose(screen, 3);
            assertEquals(before + 1, shadowOf(screen.getContentResolver()).getInsertStatements().size());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    shadowOf(screen.getContentResolver()).getInsertStatements().get(before).getUri());
        }
    }
}
