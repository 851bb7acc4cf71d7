/*
 * Checks Main's Guide tab, tab 4, under Robolectric. Every icon in its grid is clicked to collect
 * the intents it starts, and each intent is opened to check the guide's title, text, links and Up
 * item. Another test checks that a pinched text size carries to the next guide and that pinching
 * in stops at the starting size. With AppController.isBuddha set, the fourth entry opens
 * PdfViewActivity and a reused grid cell gets its usual label back; isBuddha is static, so
 * tearDown resets it for the other tests.
 */
package osho.com.zentarot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import common.AppController;
import common.Local;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Guide tab's grid opens each guide text. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @After
    public void tearDown() {
        AppController.isBuddha = false;
    }

    /** Main's Guide tab, shown; returns the intents its eight icons start. */
    private static List<Intent> clickEveryGuideIcon() {
        // Robolectric creates no content providers by itself, so Picasso's provider is set up
        // before Main is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity main = Robolectric.buildActivity(Main.class).setup().visible().get();
        main.getActionBar().setSelectedNavigationItem(4);
        // Runs pending main-thread tasks so the Guide tab's grid is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.guidegridview);
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A cell that is not laid out yet has no child view, so it is built from the adapter
            // instead.
            View cell = grid.getChildAt(i) != null ? grid.getChildAt(i) : grid.getAdapter().getView(i, null, grid);
            assertTrue(cell.findViewById(R.id.guide_grid_icon).performClick());
            // getNextStartedActivity takes one intent off the queue for each click, keeping
            // started in icon order.
            started.add(shadowOf(main).getNextStartedActivity());
        }
        return started;
    }

    private static ActivityController<GuideDetailView> open(Intent intent) {
        return Robolectric.buildActivity(GuideDetailView.class, intent).setup().visible();
    }

    private static String title(Activity a) {
        return ((TextView) a.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString();
    }

    /** Two fingers moving apart (or together) on the view, as move events. */
    private static void pinch(View v, float fromSpan, float toSpan) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        for (int i = 0; i <= 10; i++) {
            // For pinch(v, 100, 400), i = 0 gives half 50 and fingers at x 150 and 250; i = 10
            // gives half 200 and fingers at 0 and 400, always centred on 200.
            float half = (fromSpan + (toSpan - fromSpan) * i / 10f) / 2;
            MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            c[0].x = 200 - half; c[1].x = 200 + half; c[0].y = c[1].y = 200;
            c[0].pressure = c[1].pressure = c[0].size = c[1].size = 1;
            // Down time is 0, and event times are 20 ms apart.
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 20L, MotionEvent.ACTION_MOVE, 2, props, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void eachGuideIconOpensItsTitledTextWithLinksAndUpCloses() {
        List<Intent> started = clickEveryGuideIcon();
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.en_guide_text);
        // The grid has eight guide icons.
        assertEquals(8, started.size());
        boolean linked = false;
        for (int i = 0; i < 8; i++) {
            Intent intent = started.get(i);
            assertEquals(GuideDetailView.class.getName(), intent.getComponent().getClassName());
            GuideDetailView detail = open(intent).get();
            assertEquals(names[i], title(detail));
            TextView text = detail.findViewById(R.id.guide_detail_text);
            // The expected text is read from the English asset; i is zero-based while files start
            // at 1, so entry 0 reads Guide_ENG_1.txt.
            String file = Local.shared().getFileContent("OZT/ENGLISH/UserGuide/Guide_ENG_" + (i + 1) + ".txt");
            assertFalse(file.isEmpty());
            // The shown text matches the file exactly, so links are spans and add no characters.
            assertEquals(file, text.getText().toString());
            URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
            // Only texts that have links are checked, and each of them must hold all three
            // schemes: http, tel and mailto.
            if (links.length > 0) {
                linked = true;
                StringBuilder schemes = new StringBuilder();
                // The scheme is the part of each URL before its first colon.
                for (URLSpan link : links) schemes.append(link.getURL().split(":")[0]).append(' ');
                for (String scheme : new String[]{"http", "tel", "mailto"}) {
                    assertTrue(schemes.toString(), schemes.toString().contains(scheme));
                }
            }
            shadowOf(detail).clickMenuItem(android.R.id.home);
            assertTrue(detail.isFinishing());
        }
        // At least one of the eight texts must carry links.
        assertTrue("no guide text holds links", linked);
    }

    @Test
    public void pinchedTextSizeIsWhereTheNextGuideStartsAndPinchingInStopsAtTheDefault() {
        List<Intent> started = clickEveryGuideIcon();
        ActivityController<GuideDetailView> first = open(started.get(0));
        TextView text = first.get().findViewById(R.id.guide_detail_text);
        float start = text.getTextSize();
        pinch(text, 100, 400);
        float pinched = text.getTextSize();
        assertTrue(pinched > start);
        // The first guide is fully torn down before the second opens.
        first.pause().stop().destroy();

        ActivityController<GuideDetailView> second = open(started.get(1));
        TextView next = second.get().findViewById(R.id.guide_detail_text);
        // The second guide starts at the size left by the pinch on the first.
        assertEquals(pinched, next.getTextSize(), 0.01);
        // Pinching in from a span of 1200 to 200 shrinks far enough that the size stops at the
        // starting size rather than going below it.
        pinch(next, 1200, 200);
        assertEquals(start, next.getTextSize(), 0.01);
    }

    @Test
    public void buddhaVariantOpensEntryThreeAsPdfTitledWithItsName() {
        AppController.isBuddha = true;
        List<Intent> started = clickEveryGuideIcon();
        for (int i = 0; i < 8; i++) {
            // Only index 3, the fourth icon, goes to PdfViewActivity; the rest still open
            // GuideDetailView.
            String screen = i == 3 ? PdfViewActivity.class.getName() : GuideDetailView.class.getName();
            assertEquals(screen, started.get(i).getComponent().getClassName());
        }
        Activity pdf = Robolectric.buildActivity(PdfViewActivity.class, started.get(3)).setup().get();
        // The PDF screen shows the intent's title extra in its custom action-bar view.
        assertEquals(started.get(3).getStringExtra("title"), title(pdf));

        // A cell that showed entry 4's own label shows the usual one when the grid reuses it.
        Main main = Screens.startMain();
        main.getActionBar().setSelectedNavigationItem(4);
        Screens.idle(10);
        GridView grid = main.findViewById(R.id.guidegridview);
        // The cell built for entry 4, which shows its own label, is passed as convertView for
        // position 0, as the grid does when it recycles a cell.
        View reused = grid.getAdapter().getView(0, grid.getAdapter().getView(3, null, grid), grid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.guide_grid_text).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.guide_grid_text_buddha).getVisibility());
    }
}
