/*
 * Robolectric tests of importing the old favourites database when the app starts. writeOldDb
 * creates ZenTarotDB.db with the old table, and start reruns AppController.onCreate, which does
 * the import. Afterwards the favourites repository holds the converted rows and the old file has
 * been moved to OldDbBackUp.db. The first test also shows the imported rows on the Favourite tab
 * and checks that a second start adds nothing. The second test shows that a database at a higher
 * version is read too, and that an unknown card becomes card 0.
 */
package osho.com.zentarot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.repositories.FavoritesRepository;

import com.squareup.picasso.PicassoProvider;

import common.AppController;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zendb.Favorites;

/** The old favourites database is imported at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OldDbImportTest {

    private final AppController app = (AppController) RuntimeEnvironment.getApplication();
    /**
     * The old database sits in the app's database directory under the name that the import looks
     * for.
     */
    private final File oldDb = app.getDatabasePath("ZenTarotDB.db");

    /** Writes ZenTarotDB.db as the old app left it: CardLayout_Table rows (name, layout type, cards). */
    private void writeOldDb(int version, Object... rows) {
        oldDb.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(oldDb, null);
        db.execSQL("CREATE TABLE CardLayout_Table (Name TEXT, layout_type INTEGER, cardString TEXT)");
        for (int i = 0; i < rows.length; i += 3) {
            db.execSQL("INSERT INTO CardLayout_Table VALUES (?, ?, ?)", new Object[]{rows[i], rows[i + 1], rows[i + 2]});
        }
        // The version is set after the rows are written so that each test controls the
        // user_version that the import finds.
        db.setVersion(version);
        db.close();
    }

    /** The app starting again (the import runs in AppController.onCreate). */
    private List<Favorites> start() {
        // Calling onCreate again reruns the start-up import on the same application object.
        app.onCreate();
        return FavoritesRepository.getAllFavorites(app);
    }

    private static Favorites named(List<Favorites> favorites, String name) {
        for (Favorites f : favorites) {
            if (f.getName().equals(name)) return f;
        }
        throw new AssertionError("no favourite " + name);
    }

    @Test
    public void startImportsTheOldFavouritesIntoTheFavouritesTabOnce() {
        // Old type 8 with card "11" becomes layout -1 with card "1". Old type 3 with cards
        // "0|1|22" becomes layout 2 with cards "0,9,2": the cards are mapped one by one and the
        // pipes become commas.
        writeOldDb(0, "Morning card", 8, "11", "Evening reading", 3, "0|1|22");
        List<Favorites> favorites = start();
        assertEquals(2, favorites.size());
        Favorites card = named(favorites, "Morning card");
        assertEquals(-1, (int) card.getLayoutIndex());
        assertEquals("1", card.getCardIndexs());
        Favorites reading = named(favorites, "Evening reading");
        assertEquals(2, (int) reading.getLayoutIndex());
        assertEquals("0,9,2", reading.getCardIndexs());
        // After the import the old file no longer exists under its name, and a backup copy exists
        // instead.
        assertFalse(oldDb.exists());
        assertTrue(app.getDatabasePath("OldDbBackUp.db").exists());

        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity main = Robolectric.buildActivity(Main.class).setup().visible().get();
        // Tab index 3 is the Favourite tab, following the tab order checked in MainTest.
        main.getActionBar().setSelectedNavigationItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        String[] cardNames = main.getResources().getStringArray(R.array.en_all_card_name);
        String[] readingNames = main.getResources().getStringArray(R.array.en_reading_text);
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.fav_card_name)).getText().toString();
            // A single-card favourite (layout -1) is labelled with the name of its card, here
            // index 1, and a reading is labelled with its layout's reading name, here index 2.
            String type = name.equals("Morning card") ? cardNames[1] : readingNames[2];
            assertEquals(type, ((TextView) row.findViewById(R.id.fav_card_type)).getText().toString());
        }

        // The second start finds no old database, so the two favourites are not imported again.
        assertEquals(2, start().size());
    }

    @Test
    public void anOldDatabaseAtAnyVersionIsReadAndAnUnknownCardBecomesTheFirst() {
        // Old type 2 becomes layout 1, card "5" becomes "13", and the unknown card "99" becomes
        // "0".
        writeOldDb(3, "Old reading", 2, "5|99");
        List<Favorites> favorites = start();
        assertEquals(1, favorites.size());
        assertEquals(1, (int) favorites.get(0).getLayoutIndex());
        assertEquals("13,0", favorites.get(0).getCardIndexs());
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(app.getDatabasePath("OldDbBackUp.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The backup keeps the old table unchanged, with its single row.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(backup, "CardLayout_Table"));
        backup.close();
    }
}
