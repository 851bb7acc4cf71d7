package osho.com.zentarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickReadingTest {

    @Test
    public void eachRowDrawsARandomCardThroughMain() {
        Main main = Screens.startMain();
        // Tab index 2 is the quick-reading tab, in the order that MainTest checks.
        main.getActionBar().setSelectedNavigationItem(2);
        Screens.idle(10);
        ListView list = main.findViewById(R.id.quick_reading_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.en_copyright),
                ((TextView) main.findViewById(R.id.copyrighttext)).getText().toString());
        assertNotNull(((ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.reading_list_icon)).getDrawable());

        HashSet<Integer> drawn = new HashSet<>();
        for (int tap = 0; tap < 12; tap++) {
            // No row view is passed; position tap % 4 cycles through rows 0 to 3, so each row is
            // tapped three times.
            list.performItemClick(null, tap % 4, 0);
            Intent card = Screens.next(main);
            assertEquals(CardView.class.getName(), card.getComponent().getClassName());
            int index = card.getIntExtra(CardView.BUNDEL_CARD_INDEX, -1);
            assertTrue(index >= 0 && index < 79);
            drawn.add(index);
        }
        // This fails only if all twelve random draws give the same card, which is very unlikely
        // with 79 cards.
        assertTrue(drawn.size() > 1);
    }
}
