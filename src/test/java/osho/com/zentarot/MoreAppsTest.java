/*
 * Robolectric test of the more-apps screen, reached by tapping a button on the settings screen. It
 * builds the expected title-to-link map by reflection over the R.string fields and compares it
 * with the titles of the list rows. It then runs the main looper until Picasso has set every row
 * picture. Last, it taps the third row and checks the view intent. The screen is made visible,
 * because the final tap reads a laid-out child of the list.
 */
package osho.com.zentarot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** More apps, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsEveryAppWithTitleAndPictureAndTheThirdOpensItsLink() throws Exception {
        // The Picasso content provider must exist before the screen loads its pictures; without it
        // the image requests have no Picasso instance behind them.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity settings = Robolectric.buildActivity(SettingsActivityV2.class).setup().get();
        settings.findViewById(R.id.more_app_btn).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MoreApps.class.getName(), intent.getComponent().getClassName());
        // visible() lays the list out, so getChildAt(2) returns a real row later on; without it
        // the list has no children.
        Activity moreApps = Robolectric.buildActivity(MoreApps.class, intent).setup().visible().get();
        assertEquals(moreApps.getString(R.string.title_activity_more_app),
                ((TextView) moreApps.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());

        // Each app_X_link names an app, with its title in app_X_name.
        Map<String, String> linkOfTitle = new TreeMap<>();
        // For a field such as app_x_link, the name field becomes app_x_name, and that name's
        // string is the key while the link's string is the value.
        for (Field f : R.string.class.getFields()) {
            if (f.getName().startsWith("app_") && f.getName().endsWith("_link")) {
                String name = f.getName().replaceAll("_link$", "_name");
                linkOfTitle.put(moreApps.getString(R.string.class.getField(name).getInt(null)), moreApps.getString(f.getInt(null)));
            }
        }
        ListView list = moreApps.findViewById(R.id.listView);
        Set<String> titles = new TreeSet<>();
        List<ImageView> pictures = new ArrayList<>();
        // Rows built with a null convertView are new views separate from the list's own children,
        // so every adapter position is read, even those off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.title_txvw)).getText().toString());
            pictures.add(row.findViewById(R.id.img_view));
        }
        // Comparing the counts as well as the title sets catches two rows with the same title,
        // which the TreeSet would merge.
        assertEquals(linkOfTitle.size(), list.getAdapter().getCount());
        assertEquals(linkOfTitle.keySet(), titles);
        // The loop runs at most 100 rounds of 50 ms real sleep plus 250 ms of looper time, which
        // is about 5 s real and 25 s simulated, and stops early once every picture has a drawable.
        for (int i = 0; i < 100 && pictures.stream().anyMatch(p -> p.getDrawable() == null); i++) {
            // Picasso's dispatcher batches its results on the (paused) clock: let it move.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        for (ImageView picture : pictures) {
            assertNotNull("a picture did not load", picture.getDrawable());
        }

        View third = list.getChildAt(2);
        // The click passes the third child's view, position 2 and the adapter's id for that
        // position, as a real tap would.
        list.performItemClick(third, 2, list.getAdapter().getItemId(2));
        Intent view = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        String title = ((TextView) third.findViewById(R.id.title_txvw)).getText().toString();
        // The title shown in the tapped row must map to the exact link string that the intent
        // carries as its data.
        assertEquals(linkOfTitle.get(title), view.getDataString());
    }
}
