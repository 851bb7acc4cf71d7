package osho.com.zentarot;

import adapters.ReadingListAdapters;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import common.Local;

import java.util.Random;

import zendb.Favorites;

public class QuickReading extends Fragment implements AdapterView.OnItemClickListener
{

    public static String TAG = "QuickReading";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public int currentTab = Main.ACTIONBAR_MAIN;
    public String currentTabData;
    private TextView copyrightTextView;
    /**
     * Kept as a field so the next refreshView can recycle the array handed to the previous adapter
     * before obtaining a new one.
     */
    TypedArray imageArray;
    String[] nameArray;
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach; onItemClick calls it, so clicks are only handled
     * while the fragment is attached.
     */
    private OnAllCardFragmentListener mListener;
    private AbsListView mListView;

    public QuickReading()
    {
    }

    /**
     * Both strings go into the argument bundle rather than fields, so they survive when the system
     * re-creates the fragment through the empty constructor; onCreate reads them back.
     */
    public static QuickReading newInstance(String param1, String param2)
    {
        QuickReading fragment = new QuickReading();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the public constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_quick_reading, container, false);
        copyrightTextView = (TextView) rootView.findViewById(R.id.copyrighttext);
        mListView = (AbsListView) rootView.findViewById(R.id.quick_reading_list);
        refreshView();
        return rootView;
    }

    /**
     * Rebuilds the list from the current locale's resources, both at view creation and whenever
     * activityReceiver fires; names and images are passed together to a fresh adapter.
     */
    public void refreshView()
    {
        nameArray = getResources().getStringArray(
                Local.shared().getQuickReadingListNameResource());
        // The array of the adapter that this call replaces is released first.
        if (imageArray != null) imageArray.recycle();
        imageArray = getResources().obtainTypedArray(
                Local.shared().getQuickReadingListImageResource());
        copyrightTextView.setText(Local.shared().getCopyRightText());
        ReadingListAdapters adapter = new ReadingListAdapters(getActivity(), nameArray, imageArray);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mListener = (OnAllCardFragmentListener) activity;
            // The receiver field is assigned by its initializer at construction, so it is already
            // set when onAttach runs.
            if (activityReceiver != null)
            {
                IntentFilter filter = new IntentFilter(
                        SettingsActivity.ACTION_STRING_LANGUAGE_CHANGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // From API 33 the flag RECEIVER_NOT_EXPORTED limits delivery to broadcasts
                    // sent from within this app; older versions use the two-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        activity.registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else
                    {
                        activity.registerReceiver(activityReceiver, filter);
                    }
                } else
                {
                    activity.registerReceiver(activityReceiver, filter);
                }
            }
        } catch (ClassCastException e)
        {
            // Replaces the bare cast failure with a message naming the activity and the interface
            // it lacks.
            throw new ClassCastException(
                    activity.toString() + " must implement OnAllCardFragmentListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
        getActivity().unregisterReceiver(activityReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The tapped position is ignored; every row draws a card at random. nextInt(n) returns 0
        // to n-1, so with a totalCards of 10 the result lies in 0..9.
        Random random = new Random();
        int nextInt = random.nextInt(getResources().getInteger(R.integer.totalCards));
        Log.d(TAG, " Card Number : " + nextInt);
        // Any value outside 0..totalCards-1 is replaced by 1.
        if (nextInt < 0 || nextInt >= getResources().getInteger(R.integer.totalCards))
        {
            nextInt = 1;
        }
        // false and null mark this as a card that comes neither from the daily broadcast nor from
        // a favorite.
        mListener.onCardClick(nextInt, false, null);
    }

    /*
     * Implemented by the host activity to receive card clicks
     */
    public interface OnAllCardFragmentListener
    {
        public void onCardClick(int screen_number, boolean isDailyBroadcast, Favorites fav);
    }

    /**
     * Delivered on the main thread, so refreshView can touch the views directly.
     */
    private BroadcastReceiver activityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshView();
        }
    };
}
