/*
 * Robolectric tests of the reading layouts. tapReadingRow starts Main, opens the Reading tab, taps
 * a row and returns the intent that was started. On a normal screen that intent opens
 * ReadingLayoutActivity; on a large screen it first opens a card-selection screen. The tests check
 * the cards laid out face down with their labels, the two-tap flip and open, the share gate and
 * new reading, the selection flow with its flight animation, the layout resource tables and the
 * random draw. CARDS ties each layout type to its card count throughout.
 */
package osho.com.zentarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.CardStateData;
import common.Local;
import common.Operations;
import common.ReadingLayoutViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * Card counts for layout types 0 to 6, in the order of the reading rows; for example, row 1
     * (the diamond) has 5 cards.
     */
    private static final int[] CARDS = {4, 5, 6, 7, 10, 2, 3};

    private static Intent tapReadingRow(int row) {
        Main main = Screens.startMain();
        main.getActionBar().setSelectedNavigationItem(1);
        Screens.idle(10);
        ListView list = main.findViewById(R.id.reading_list);
        // The row's own view, built by the adapter, is passed with its position, so the click
        // handler sees the same arguments as from a real tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        return Screens.next(main);
    }

    private static String text(View container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void eachRowOpensItsLayoutFaceDownWithNamesPositionsAndText() {
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.en_reading_text);
        for (int row = 0; row < CARDS.length; row++) {
            ReadingLayoutActivity reading = Screens.start(tapReadingRow(row));
            assertEquals(names[row], reading.title);
            assertEquals(CARDS[row], reading.cardStateDataArray.length);
            for (CardStateData card : reading.cardStateDataArray) {
                View container = reading.findViewById(card.cardContainerId);
                assertFalse(card.isFlipped);
                assertEquals(View.VISIBLE, container.findViewById(R.id.layout_card_front).getVisibility());
                assertFalse(text(container, R.id.layout_card_name).isEmpty());
                assertFalse(text(container, R.id.layout_description).isEmpty());
                assertFalse(text(container, R.id.layout_number).isEmpty());
            }
            // Row indices are 0-based and the text files are numbered from 1, so row 0 reads
            // Layout_ENG_1.txt.
            assertEquals(Local.shared().getFileContent("OZT/ENGLISH/LayoutText/Layout_ENG_" + (row + 1) + ".txt"),
                    ((TextView) reading.findViewById(R.id.layout_detail)).getText().toString());
        }
    }

    @Test
    public void aCardTurnsOnTheFirstTapAndOpensOnTheSecond() {
        // Row 5 is the mirror layout, with 2 cards.
        ReadingLayoutActivity reading = Screens.start(tapReadingRow(5));
        CardStateData first = reading.cardStateDataArray[0];
        View container = reading.findViewById(first.cardContainerId);
        container.performClick();
        // The flip runs as an animation; after 600 ms the card is flipped and its back is visible.
        Screens.idle(600);
        assertTrue(first.isFlipped);
        assertEquals(View.VISIBLE, container.findViewById(R.id.layout_card_back).getVisibility());
        // The first tap only turns the card and starts no activity.
        assertNull(Screens.next(reading));

        container.performClick();
        Intent card = Screens.next(reading);
        assertEquals(CardView.class.getName(), card.getComponent().getClassName());
        assertEquals(first.cardIndex, card.getIntExtra(CardView.BUNDEL_CARD_INDEX, -1));
        // CardView is told to hide the card back, since the card is already face up in the layout.
        assertTrue(card.getBooleanExtra(CardView.BUNDEL_HIDE_CARD_BACK, false));
    }

    @Test
    public void shareWaitsForEveryCardAndNewReadingLaysOutAFreshSetFaceDown() {
        // Row 6 is the paradox layout, with 3 cards; only one is turned here, so sharing must be
        // refused.
        ReadingLayoutActivity reading = Screens.start(tapReadingRow(6));
        reading.findViewById(reading.cardStateDataArray[0].cardContainerId).performClick();
        shadowOf(reading).clickMenuItem(R.id.action_share);
        assertEquals("Please finish reading to save", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        for (CardStateData card : reading.cardStateDataArray) {
            if (!card.isFlipped) {
                reading.findViewById(card.cardContainerId).performClick();
            }
        }
        Screens.idle(600);
        shadowOf(reading).clickMenuItem(R.id.action_share);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Once every card is turned, the share dialog lists 6 choices, and the last one (index 5)
        // starts a new reading.
        assertEquals(6, share.getListView().getAdapter().getCount());
        shadowOf(share).clickOnItem(5);
        Screens.idle(600);
        // The new reading replaces the cards and shows them all face down, as on first opening.
        for (CardStateData card : reading.cardStateDataArray) {
            assertFalse(card.isFlipped);
            assertEquals(View.VISIBLE, reading.findViewById(card.cardContainerId)
                    .findViewById(R.id.layout_card_front).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenSelectsCardsIntoTheSlotsBeforeTheReadingOpens() {
        // With the large qualifier, row 1 (the diamond) opens the selection screen instead of the
        // reading itself.
        Intent select = tapReadingRow(1);
        assertEquals(SelectReadingLayoutRandomActivity.class.getName(), select.getComponent().getClassName());
        SelectReadingLayoutRandomActivity selection = Screens.start(select);

        // The view with id 40 is tapped, and the first slot (order number "1") then holds card
        // index 40.
        selection.findViewById(40).performClick();
        FrameLayout root = selection.findViewById(R.id.select_card_activity_root);
        // The animated copy of the tapped card is the last child added to the root, so its
        // animation is kept for the check at the end.
        Animation flight = root.getChildAt(root.getChildCount() - 1).getAnimation();
        CardStateData firstSlot = null;
        for (CardStateData slot : selection.cardStateDataArray) {
            if (slot.orderNumber.equals("1")) {
                firstSlot = slot;
            }
        }
        assertEquals(40, firstSlot.cardIndex);

        shadowOf(selection).clickMenuItem(R.id.action_random);
        HashSet<Integer> placed = new HashSet<>();
        for (CardStateData slot : selection.cardStateDataArray) {
            placed.add(slot.cardIndex);
        }
        assertEquals(CARDS[1], placed.size());
        // The random action fills every remaining slot with a distinct card, leaving no slot at
        // -1.
        assertFalse(placed.contains(-1));
        // The reading does not start at once; after 1500 ms it starts with layoutType 1 and the
        // selection screen finishes.
        assertNull(Screens.next(selection));

        Screens.idle(1500);
        Intent reading = Screens.next(selection);
        assertEquals(ReadingLayoutActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals(1, reading.getIntExtra("layoutType", -1));
        assertTrue(selection.isFinishing());

        // The card's wrapper already stood where the card lay, so its flight started from there.
        flight.reset();
        // The start time and the evaluation time are both 0, so the transformation is the one at
        // the very start of the flight.
        flight.setStartTime(0);
        Transformation start = new Transformation();
        flight.getTransformation(0, start);
        float[] matrix = new float[9];
        start.getMatrix().getValues(matrix);
        assertEquals(0, matrix[Matrix.MTRANS_X], 0);
        assertEquals(0, matrix[Matrix.MTRANS_Y], 0);
    }

    @Test
    public void layoutTypesMapToTheirViewsCountsAndOrderNumbers() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] views = {R.layout.layout_relating, R.layout.layout_the_diamond, R.layout.layout_the_flying_bird,
                R.layout.layout_the_key, R.layout.layout_the_celtic_cross, R.layout.layout_the_mirror,
                R.layout.layout_the_paradox};
        for (int type = 0; type < views.length; type++) {
            ReadingLayoutViewInfo info = ReadingLayoutViewInfo.getLayoutViewId(RuntimeEnvironment.getApplication(), type);
            assertEquals(views[type], info.layoutViewId);
            assertEquals(CARDS[type], info.totalNoOfCardsInLayout);
            // Each layout's number array and description array must hold one entry per card.
            assertEquals(CARDS[type], res.getStringArray(Local.shared().getLayoutNumberArray(type)).length);
            assertEquals(CARDS[type], res.getStringArray(Local.shared().getLayoutDescriptionResource(type)).length);
        }
    }

    @Test
    public void descriptionsFollowTheOrderNumbers() {
        ReadingLayoutActivity reading = Screens.start(tapReadingRow(0));
        String[] descriptions = reading.getResources().getStringArray(R.array.en_layout_description_relating);
        for (CardStateData card : reading.cardStateDataArray) {
            View container = reading.findViewById(card.cardContainerId);
            int number = Integer.parseInt(text(container, R.id.layout_number));
            // The 1-based order number shown on a card picks its description from the array, shown
            // in upper case; for example, number 1 gets descriptions[0].
            assertEquals(descriptions[number - 1].toUpperCase(), text(container, R.id.layout_description));
        }
    }

    @Test
    public void randomCardsAreDistinctAndInTheDeck() {
        // Asking for all 79 cards must return each index from 0 to 78 exactly once.
        ArrayList<Integer> cards = Operations.getRandomCards(RuntimeEnvironment.getApplication(), 79);
        assertEquals(79, new HashSet<>(cards).size());
        assertEquals(0, (int) Collections.min(cards));
        assertEquals(78, (int) Collections.max(cards));
    }
}
