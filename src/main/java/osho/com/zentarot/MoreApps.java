/*
 * Shows a fixed list of ten other apps in a ListView through MoreAppAdapter. Each entry is built
 * from three string resources (name, text, link) and a picture file name. The action bar shows a
 * custom title view and an Up arrow that closes this screen. A row tap opens that entry's link
 * with ACTION_VIEW.
 */
package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import adapters.MoreAppAdapter;

import common.MoreAppEntity;

import java.util.ArrayList;

/**
 * Lists the other apps (name, picture) and opens an app's link when its row is tapped.
 */
public class MoreApps extends Activity {

    /**
     * Kept as a field so the click listener can read an entry's link by position; its order must
     * match the adapter's.
     */
    private ArrayList<MoreAppEntity> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_app);

        ActionBar mActionBar = getActionBar();
        // The Up arrow is handled in onOptionsItemSelected by finish, not by navigating to a
        // parent activity.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowCustomEnabled(true);
        // The default title is hidden so that only the custom title view shows.
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setIcon(R.drawable.zerodp);

        /* custom title on the action bar */
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root; setCustomView then gives the view its layout parameters.
        View mCustomView = mInflater.inflate(R.layout.actionbar_title, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        mTitleTextView.setText(R.string.title_activity_more_app);
        // The custom view appears only because setDisplayShowCustomEnabled(true) was set above.
        mActionBar.setCustomView(mCustomView);

        // Each picture is assets/more_app_img/<key>.png.
        list = new ArrayList<MoreAppEntity>();
        // The order of the adds is the row order. Each link is a resource id resolved with
        // getString only on tap, so the current locale's string is used.
        list.add(new MoreAppEntity(R.string.app_bard_name, R.string.app_bard_text, R.string.app_bard_link, "bard.png"));
        list.add(new MoreAppEntity(R.string.app_body_mind_name, R.string.app_body_mind_text, R.string.app_body_mind_link, "body_mind.png"));
        list.add(new MoreAppEntity(R.string.app_buddha_name, R.string.app_buddha_text, R.string.app_buddha_link, "buddha.png"));
        list.add(new MoreAppEntity(R.string.app_busy_people_name, R.string.app_busy_people_text, R.string.app_busy_people_link, "busy_people.png"));
        list.add(new MoreAppEntity(R.string.app_experience_name, R.string.app_experience_text, R.string.app_experience_link, "experience.png"));
        list.add(new MoreAppEntity(R.string.app_iosho_name, R.string.app_iosho_text, R.string.app_iosho_link, "iosho.png"));
        list.add(new MoreAppEntity(R.string.app_nothought_name, R.string.app_nothought_text, R.string.app_nothought_link, "nothought.png"));
        list.add(new MoreAppEntity(R.string.app_ott_name, R.string.app_ott_text, R.string.app_ott_link, "ott.png"));
        list.add(new MoreAppEntity(R.string.app_ozt_name, R.string.app_ozt_text, R.string.app_ozt_link, "ozt.png"));
        list.add(new MoreAppEntity(R.string.app_radio_name, R.string.app_radio_text, R.string.app_radio_link, "radio.png"));

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new MoreAppAdapter(this, list));
        // MoreAppAdapter keeps the items in its own list, so the row is looked up here by position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If no app on the device handles the link, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(list.get(position).urlResource))));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, and returning true consumes it; every other item
        // goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
