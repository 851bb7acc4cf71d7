/*
 * Robolectric tests that start Main through the launcher intent and check the app-wide state set
 * up at launch, the five action-bar tabs with the card grid, the fragment each tab puts into the
 * pager, and the settings menu item. Each test builds its own Main with Screens.startMain. A tab
 * change only shows its fragment after the main looper has run for a moment.
 */
package osho.com.zentarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.widget.GridView;

import common.AppController;
import common.Languages;
import common.Local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherStartsMainWithFiveTabsAndTheCardGrid() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertNotNull(app.getDaoSession());
        assertEquals(Languages.ENGLISH, Local.currentLanguage);

        Main main = Screens.startMain();
        ActionBar bar = main.getActionBar();
        assertEquals(5, bar.getTabCount());
        assertEquals(0, bar.getSelectedNavigationIndex());
        // The grid adapter has 79 entries, the same count as the deck that
        // Operations.getRandomCards draws from as indices 0 to 78.
        assertEquals(79, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void eachTabShowsItsFragment() {
        Main main = Screens.startMain();
        Class<?>[] fragments = {AllCard.class, Reading.class, QuickReading.class, Favourite.class, Guide.class};
        // Going from the last tab down to the first makes every selection a change, including tab
        // 0, which is already selected when Main starts.
        for (int i = fragments.length - 1; i >= 0; i--) {
            main.getActionBar().setSelectedNavigationItem(i);
            // The fragment transaction is posted, so findFragmentById would still see the previous
            // tab's fragment without this idle.
            Screens.idle(10);
            assertEquals(fragments[i], main.getFragmentManager().findFragmentById(R.id.pager).getClass());
        }
    }

    @Test
    public void settingsItemOpensSettings() {
        Main main = Screens.startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivityV2.class.getName(), Screens.next(main).getComponent().getClassName());
    }
}
