/*
 * Covers the single-card screen under Robolectric, through the Screens helpers. A card opened from
 * Main's grid starts face down; taps and action-bar tabs move it through its back, picture and two
 * texts. Share and favourite menu items stay disabled until the first flip unless the back is
 * hidden. A text size changed by pinching is where the next card's text starts.
 */
package osho.com.zentarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardViewTest {

    private static boolean shown(CardView card, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
        return card.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(CardView card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static CardView openFromGrid(int position) {
        Main main = Screens.startMain();
        GridView grid = main.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Intent intent = Screens.next(main);
        // Grid position and card index are the same number: position 11 opens index 11.
        assertEquals(position, intent.getIntExtra(CardView.BUNDEL_CARD_INDEX, -1));
        return Screens.start(intent);
    }

    @Test
    public void cardOpensFaceDownAndTapsTurnThroughItsFacesAndTexts() {
        CardView card = openFromGrid(11);
        // Index 11 is shown as "Card 12", since card names count from one.
        assertEquals("Card 12: Willow", text(card, R.id.cardview_cardname));
        // view0 is the face-down back; view1 holds the card picture.
        assertTrue(shown(card, R.id.view0));
        assertFalse(shown(card, R.id.view1));

        card.findViewById(R.id.cardbackview).performClick();
        // The next face is checked only after Screens.idle(600), not right after the click.
        Screens.idle(600);
        assertTrue(shown(card, R.id.view1));

        card.findViewById(R.id.cardimage).performClick();
        Screens.idle(600);
        assertTrue(shown(card, R.id.view2));
        assertTrue(text(card, R.id.commentarytextview).startsWith("Card 12 reading text"));

        // Choosing the OSHO tab replaces the reading text in view2 with the commentary in view3.
        card.getActionBar().setSelectedNavigationItem(CardView.TAB.OSHO.value);
        Screens.idle(600);
        assertTrue(shown(card, R.id.view3));
        assertFalse(shown(card, R.id.view2));
        assertTrue(text(card, R.id.cardtextview).startsWith("Card 12 commentary"));

        // A tap on the last text wraps round to the picture.
        card.onCardClick(CardView.TAB.OSHO.value);
        Screens.idle(600);
        assertTrue(shown(card, R.id.view1));
        assertFalse(shown(card, R.id.view3));

        card.getActionBar().setSelectedNavigationItem(CardView.TAB.READING.value);
        // Selecting the READING tab closes the card screen instead of switching text.
        assertTrue(card.isFinishing());
    }

    @Test
    public void shareAndFavouriteWaitForTheFirstFlipUnlessTheBackIsHidden() {
        CardView card = openFromGrid(3);
        // Before the first flip both items are disabled.
        assertFalse(card.menu.findItem(R.id.action_share).isEnabled());
        assertFalse(card.menu.findItem(R.id.action_favorite).isEnabled());
        card.findViewById(R.id.cardbackview).performClick();
        assertTrue(card.menu.findItem(R.id.action_share).isEnabled());
        assertTrue(card.menu.findItem(R.id.action_favorite).isEnabled());

        // With BUNDEL_HIDE_CARD_BACK the card opens on its picture, and share is enabled without
        // any tap.
        Intent faceUp = new Intent(card, CardView.class).putExtra(CardView.BUNDEL_CARD_INDEX, 3)
                .putExtra(CardView.BUNDEL_HIDE_CARD_BACK, true);
        CardView shown = Screens.start(faceUp);
        assertTrue(shown(shown, R.id.view1));
        assertTrue(shown.menu.findItem(R.id.action_share).isEnabled());
    }

    @Test
    public void pinchedTextSizeIsWhereTheNextCardStarts() {
        CardView card = openFromGrid(0);
        TextView text = card.findViewById(R.id.cardtextview);
        float before = text.getTextSize();
        pinchOut(text);
        float pinched = text.getTextSize();
        assertTrue(pinched > before);
        // The first screen is finished and stopped before the next one starts, so the next screen
        // sees the size left by the stopped one.
        card.finish();
        card.onStop();

        CardView next = Screens.start(new Intent(card, CardView.class).putExtra(CardView.BUNDEL_CARD_INDEX, 1));
        // Float sizes are compared with a 0.01 tolerance.
        assertEquals(pinched, ((TextView) next.findViewById(R.id.cardtextview)).getTextSize(), 0.01f);
    }

    /** Two fingers moving apart over the view. */
    private static void pinchOut(View view) {
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step < 5; step++) {
            MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            // The second pointer needs its own id, 1; the first keeps the default 0.
            props[1].id = 1;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Step 0 puts the fingers at x 100 and 200, a span of 100; each step widens it by 80,
            // so step 4 reaches -60 and 360, a span of 420.
            coords[0].x = 100 - step * 40;
            coords[1].x = 200 + step * 40;
            coords[0].y = coords[1].y = 100;
            // All moves share one down time, with event times 10 ms apart.
            MotionEvent move = MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 2, props, coords,
                    0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(move);
            // Each event goes back to the MotionEvent pool once dispatched.
            move.recycle();
        }
    }
}
