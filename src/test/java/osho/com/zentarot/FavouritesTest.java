/*
 * Checks saving favourites and listing them in Main's favourites tab under Robolectric. A card is
 * saved through CardView's favourite menu item, and a reading through item 4 of its share dialog,
 * each after a name dialog. The list shows them newest first, and opening an entry restores the
 * saved card or reading already turned. Removing from either screen shortens the list and shows
 * the empty message once none are left. One test saves a reading while Main.favoritesFragment is
 * cleared.
 */
package osho.com.zentarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import common.CardStateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** Types the name into the favourite dialog and presses OK; returns the dialog. */
    private static Dialog name(String name) {
        // The latest dialog is the name prompt opened by the action just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fav_dialog_text)).setText(name);
        // OK either saves and closes the dialog or, for a blank name, shows a toast and leaves it
        // open.
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        return dialog;
    }

    private static void turnAll(ReadingLayoutActivity reading) {
        // Flips every card of the reading by tapping its container.
        for (CardStateData c : reading.cardStateDataArray) {
            reading.findViewById(c.cardContainerId).performClick();
        }
    }

    private static ListView favourites(Main main) {
        // Tab 3 is favourites; GuideTest uses tab 4 for the guide.
        main.getActionBar().setSelectedNavigationItem(3);
        Screens.idle(10);
        return main.findViewById(R.id.listView);
    }

    private static String row(ListView list, int position, int id) {
        // getView with a null convertView builds a fresh row for the position, so rows that are
        // not on screen can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void savedCardAndReadingAreListedNewestFirstAndReopenAsSaved() {
        Main main = Screens.startMain();
        CardView card = Screens.start(new Intent(main, CardView.class).putExtra(CardView.BUNDEL_CARD_INDEX, 5));
        card.findViewById(R.id.cardbackview).performClick();
        shadowOf(card).clickMenuItem(R.id.action_favorite);
        // A name of only spaces counts as empty: the dialog stays open and a toast asks for text.
        assertTrue(name("   ").isShowing());
        assertEquals("Please enter favourite text", ShadowToast.getTextOfLatestToast());
        assertTrue(!name("my card").isShowing());

        ReadingLayoutActivity reading = Screens.start(new Intent(main, ReadingLayoutActivity.class)
                .putExtra("layoutType", 2).putExtra("title", "The Flying Bird"));
        turnAll(reading);
        shadowOf(reading).clickMenuItem(R.id.action_share);
        // Item 4 of the share list toggles the favourite: here it opens the name dialog, and for a
        // saved reading it removes the reading.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        name("my reading");

        ListView list = favourites(main);
        // The reading was saved second, so it is at position 0 and the card is at 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("my reading", row(list, 0, R.id.fav_card_name));
        assertEquals("The Flying Bird", row(list, 0, R.id.fav_card_type));
        assertEquals("my card", row(list, 1, R.id.fav_card_name));
        // A card row shows that card's English name from en_all_card_name, index 5; a reading row
        // shows the reading's title.
        assertEquals(main.getResources().getStringArray(R.array.en_all_card_name)[5], row(list, 1, R.id.fav_card_type));

        list.performItemClick(null, 1, 0);
        CardView savedCard = Screens.start(Screens.next(main));
        assertEquals(5, savedCard.cardIndex);
        // The saved card reopens on its picture, not its back.
        assertEquals(View.VISIBLE, savedCard.findViewById(R.id.view1).getVisibility());
        assertEquals("my card", savedCard.favorites.getName());

        list.performItemClick(null, 0, 0);
        ReadingLayoutActivity savedReading = Screens.start(Screens.next(main));
        assertEquals(2, savedReading.layoutType);
        for (int i = 0; i < reading.cardStateDataArray.length; i++) {
            CardStateData saved = savedReading.cardStateDataArray[i];
            assertEquals(reading.cardStateDataArray[i].cardIndex, saved.cardIndex);
            assertTrue(saved.isFlipped);
            assertEquals(View.VISIBLE, savedReading.findViewById(saved.cardContainerId)
                    .findViewById(R.id.layout_card_back).getVisibility());
        }
    }

    @Test
    public void aReadingOpenedWithoutMainIsSaved() {
        // Clearing the static fragment reference lets the save run with no favourites list to
        // update.
        Main.favoritesFragment = null;
        ReadingLayoutActivity reading = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                ReadingLayoutActivity.class).putExtra("layoutType", 0).putExtra("title", "Relating"));
        turnAll(reading);
        shadowOf(reading).clickMenuItem(R.id.action_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        name("kept");
        assertEquals("Reading saved to favorite", ShadowToast.getTextOfLatestToast());
        // The name given in the dialog is kept on the activity's favorite object.
        assertEquals("kept", reading.favorite.getName());
    }

    @Test
    public void removingFromEitherScreenTakesItOffTheList() {
        Main main = Screens.startMain();
        CardView card = Screens.start(new Intent(main, CardView.class).putExtra(CardView.BUNDEL_CARD_INDEX, 7)
                .putExtra(CardView.BUNDEL_HIDE_CARD_BACK, true));
        // saveFavorite is called directly, skipping the name dialog.
        card.saveFavorite("card");
        // No title extra is given for this reading.
        ReadingLayoutActivity reading = Screens.start(new Intent(main, ReadingLayoutActivity.class).putExtra("layoutType", 5));
        reading.saveFavorite("reading");
        ListView list = favourites(main);
        assertEquals(2, list.getAdapter().getCount());

        // On a card already saved, the favourite item removes it, and the open list updates
        // without switching tabs.
        shadowOf(card).clickMenuItem(R.id.action_favorite);
        assertEquals(1, list.getAdapter().getCount());
        // With one entry left, the empty-list container stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.nofavorite_container).getVisibility());

        turnAll(reading);
        shadowOf(reading).clickMenuItem(R.id.action_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // With no entries, the empty container shows the empty-favourites title.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nofavorite_container).getVisibility());
        assertEquals(main.getString(R.string.en_label_empty_favorite_title),
                ((TextView) main.findViewById(R.id.nofavorite)).getText().toString());
    }
}
