/*
 * Shows every card in a grid. onCreateView builds the grid, and refreshView fills it with a new
 * adapter from Local's current name and thumbnail resources. A language-change broadcast,
 * registered in onAttach and removed in onDetach, calls refreshView. A tap sends the position to
 * the host, which must implement QuickReading.OnAllCardFragmentListener.
 */
package osho.com.zentarot;

import adapters.CardGridAdapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import common.Local;

/**
 * Grid of all cards; a tap hands the card's position to the host activity.
 */
public class AllCard extends Fragment implements AdapterView.OnItemClickListener {

    public static String TAG = "AllCard";
    public int currentTab = Main.ACTIONBAR_MAIN;
    private GridView gridview;
    private QuickReading.OnAllCardFragmentListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_allcard, container, false);
        gridview = (GridView) rootView.findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);
        refreshView();
        return rootView;
    }

    /**
     * Reloads names and thumbnails for the current language.
     */
    public void refreshView() {
        // A new adapter is built each time because the resource ids from Local change with the
        // language.
        gridview.setAdapter(new CardGridAdapter(getActivity(),
                getResources().getStringArray(Local.shared().getAllCardNameResource()),
                getResources().obtainTypedArray(Local.shared().getAllCardThumbImageResource())));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // False and null tell the host this is not a daily reading and has no favourite attached.
        mListener.onCardClick(position, false, null);
    }

    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener makes this cast throw ClassCastException.
        mListener = (QuickReading.OnAllCardFragmentListener) activity;
        IntentFilter filter = new IntentFilter(SettingsActivity.ACTION_STRING_LANGUAGE_CHANGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so only
            // broadcasts from inside the app reach it.
            activity.registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(activityReceiver, filter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters on the same activity that onAttach registered with, so each attachment holds
        // exactly one registration.
        getActivity().unregisterReceiver(activityReceiver);
        mListener = null;
    }
}
