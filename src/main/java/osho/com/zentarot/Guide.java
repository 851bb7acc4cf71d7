/*
 * Shows a grid of guide entries whose labels and images come from resource arrays picked by Local,
 * and opens a detail screen when one is tapped. onCreateView inflates the layout and calls
 * refreshView. refreshView reloads both arrays and installs a new GuideGridAdapter, which is
 * handed this fragment so taps come back to onGridItemClick. A broadcast receiver registered in
 * onAttach and removed in onDetach reruns refreshView on the language-change action, so the grid
 * follows the current language.
 */
package osho.com.zentarot;

import adapters.GuideGridAdapter;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import common.AppController;
import common.Local;

public class Guide extends Fragment {

    public static String TAG="Guide";
    public int currentTab=Main.ACTIONBAR_MAIN;
    public String currentTabData;

    private GridView gridview;
    String[] nameArray;
    TypedArray imageArray;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        gridview = (GridView) rootView.findViewById(R.id.guidegridview);
        refreshView();

        return rootView;
    }

    /**
     * Opens a screen for the tapped entry, passing its index and its label from nameArray as
     * extras; position must be a valid index into nameArray.
     */
    public void onGridItemClick(int position){

            // Index 3 opens the PDF viewer only while AppController.isBuddha is set; every other
            // case, including index 3 with the flag off, opens GuideDetailView.
            if (AppController.isBuddha && position==3)
            {
                Intent intent = new Intent(getActivity(),PdfViewActivity.class);
                intent.putExtra("guideFileIndex",position);
                intent.putExtra("title",nameArray[position]);
                startActivity(intent);
            }else {
                Log.d(TAG,"Guide Show For " + position);
                Intent intent = new Intent(getActivity(), GuideDetailView.class);
                // GuideDetailView reads this index to choose which guide asset file to load.
                intent.putExtra("guideFileIndex",position);
                intent.putExtra("title",nameArray[position]);
                startActivity(intent);
            }
    }


    /**
     * Refresh guide imageview and strings
     */
    public void refreshView(){
        // Needs gridview, which is only assigned in onCreateView.
        nameArray = getResources().getStringArray(Local.shared().getGuideTextResource());
        // The array of the adapter that this call replaces is released first.
        if (imageArray != null) imageArray.recycle();
        imageArray = getResources().obtainTypedArray(Local.shared().getGuideImageResource());
        // A fresh adapter is built on each refresh so it holds the newly loaded strings and
        // images.
        gridview.setAdapter(new GuideGridAdapter(getActivity(),nameArray,imageArray,Guide.this));
    }

    /*** ******** register for broadcast change language *********/
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activityReceiver != null) {
            IntentFilter filter = new IntentFilter(SettingsActivity.ACTION_STRING_LANGUAGE_CHANGE);
            // Below API 33 the same two-argument registration is used on both sides of this check;
            // from API 33 the RECEIVER_NOT_EXPORTED flag keeps the receiver from getting
            // broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //If Android>=T
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    //Register as not exported
                    activity.registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    //Use the older registration.  Yes the syntax is deprecated.
                    activity.registerReceiver(activityReceiver, filter);
                }
            }else {
                activity.registerReceiver(activityReceiver, filter);
            }
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Pairs with the registration in onAttach; without it the activity would keep a receiver
        // that points at a detached fragment.
        getActivity().unregisterReceiver(activityReceiver);
    }
}
