package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.Local;

import zendb.Favorites;

/**
 * Launcher screen: one action bar tab per entry of Local's tab bar texts and images, each showing
 * its fragment. A tap on the daily notification opens it with EXTRA_FROM_NOTIFICATION, which
 * shows the Reading tab and opens the first layout face up.
 */
public class Main extends Activity implements ActionBar.TabListener,
        QuickReading.OnAllCardFragmentListener, Reading.OnLayoutCardClickListener {

    public static final int ACTIONBAR_MAIN = 0;
    public static final int TAB_READING = 1;
    public static final String EXTRA_FROM_NOTIFICATION = "from_notification";
    public static String TAG = "Main";
    /**
     * Set while a notification's reading is to open; ReadingLayoutActivity clears it.
     */
    public static boolean fromNotification = false;
    /**
     * Created with Main, so screens that save favourites can refresh it before its tab is shown.
     */
    public static Favourite favoritesFragment;

    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        favoritesFragment = new Favourite();
        // In the order of the tab bar texts and images.
        fragments = new Fragment[]{new AllCard(), Reading.newInstance(null, null),
                QuickReading.newInstance(null, null), favoritesFragment, new Guide()};

        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        String[] tabs = getResources().getStringArray(Local.shared().getTabBarResource());
        TypedArray tabIcons = getResources().obtainTypedArray(Local.shared().getTabBarImages());
        for (int i = 0; i < tabs.length; ++i) {
            LinearLayout custom_tab = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab, null);
            ((ImageView) custom_tab.findViewById(R.id.icon)).setImageDrawable(tabIcons.getDrawable(i));
            ((TextView) custom_tab.findViewById(R.id.title)).setText(tabs[i]);
            actionBar.addTab(actionBar.newTab().setCustomView(custom_tab).setTabListener(this));
        }
        tabIcons.recycle();

        if (savedInstanceState == null) {
            openFromNotification(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromNotification(intent);
    }

    private void openFromNotification(Intent intent) {
        if (!intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
            return;
        }
        ((Reading) fragments[TAB_READING]).notificationReceived();
        if (getActionBar().getSelectedNavigationIndex() == TAB_READING) {
            // The shown Reading tab opens the layout when its view is created again.
            getFragmentManager().beginTransaction().detach(fragments[TAB_READING]).commit();
            getFragmentManager().executePendingTransactions();
            getFragmentManager().beginTransaction().attach(fragments[TAB_READING]).commit();
        } else {
            getActionBar().setSelectedNavigationItem(TAB_READING);
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        ft.replace(R.id.pager, fragments[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Opens CardView for the card; a favourite's card opens face up with its favourite loaded.
     */
    @Override
    public void onCardClick(int screen_number, boolean isDailyBroadcast, Favorites fav) {
        Intent intent = new Intent(this, CardView.class);
        intent.putExtra(CardView.BUNDEL_CARD_INDEX, screen_number);
        if (fav != null) {
            intent.putExtra(CardView.BUNDEL_FAVORITE_INDEX, fav.getId().intValue());
            intent.putExtra(CardView.BUNDEL_HIDE_CARD_BACK, true);
        }
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivityV2.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
