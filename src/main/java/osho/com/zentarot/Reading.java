/*
 * Lists the available reading layouts from resources chosen by Local.shared(). Selecting one
 * starts an activity that receives the row index and name as the extras "layoutType" and "title".
 * On tablets that activity is a selection screen, and on other devices it is the layout screen
 * itself. The static flag Main.fromNotification, set through notificationReceived, makes view
 * creation open layout 0 at once. As in the quick-reading list, onAttach registers a
 * language-change receiver that reruns refreshView, and onDetach unregisters it.
 */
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import common.Local;
import common.Operations;

public class Reading extends Fragment implements AdapterView.OnItemClickListener
{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public int currentTab = Main.ACTIONBAR_MAIN;
    public String currentTabData;
    public int layoutType;
    private TextView copyrightTextView;
    TypedArray imageArray;
    String[] nameArray;
    private String mParam1;
    private String mParam2;
    private OnLayoutCardClickListener mListener;
    private AbsListView mListView;

    public Reading()
    {
    }

    /**
     * The strings are stored as arguments so they survive re-creation of the fragment; onCreate
     * restores them.
     */
    public static Reading newInstance(String param1, String param2)
    {
        Reading fragment = new Reading();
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
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_reading, container, false);
        copyrightTextView = (TextView) rootView.findViewById(R.id.copyrighttext);
        mListView = (AbsListView) rootView.findViewById(R.id.reading_list);
        // Must run before the notification check, since showLayoutScreen reads nameArray, which
        // refreshView fills.
        refreshView();

        // The shared flag is read only here, so a notification takes effect when the view is next
        // created; it then opens the first layout, index 0.
        if ((Main.fromNotification) == true)
        {
            showLayoutScreen(0);
        }

        return rootView;
    }

    public void refreshView()
    {
        nameArray = getResources().getStringArray(
                Local.shared().getReadingListNameResource());
        // The array of the adapter that this call replaces is released first.
        if (imageArray != null) imageArray.recycle();
        imageArray = getResources().obtainTypedArray(
                Local.shared().getReadingListImageResource());
        copyrightTextView.setText(Local.shared().getCopyRightText());
        ReadingListAdapters adapter = new ReadingListAdapters(getActivity(), nameArray, imageArray);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Only sets the shared static flag; the screen opens on the next onCreateView.
     */
    public void notificationReceived()
    {
        Main.fromNotification = true;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host activity must implement the interface or attaching fails with the
            // ClassCastException below.
            mListener = (OnLayoutCardClickListener) activity;
            if (activityReceiver != null)
            {
                IntentFilter filter = new IntentFilter(
                        SettingsActivity.ACTION_STRING_LANGUAGE_CHANGE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // From API 33 the receiver is registered as not exported, so only broadcasts
                    // from this app reach it.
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
            throw new ClassCastException(
                    activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Unregisters on the same activity that registered the receiver in onAttach.
        getActivity().unregisterReceiver(activityReceiver);
        mListener = null;
    }

    //Callback method for Setup Layout type selection
    //If device is tablet then show Selection screen
    //Else show Reading screen directly
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Tapping the third row sends layoutType 2 and title nameArray[2] on either path.
        if (Operations.isTablet(getActivity()))
        {
            Intent intent = new Intent(getActivity(), SelectReadingLayoutRandomActivity.class);
            intent.putExtra("layoutType", position);
            intent.putExtra("title", nameArray[position]);
            startActivity(intent);
        } else
        {
            showLayoutScreen(position);
        }

    }

    /**
     * position must be a valid index into nameArray, or the title lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private void showLayoutScreen(int position)
    {
        Intent intent = new Intent(getActivity(), ReadingLayoutActivity.class);
        intent.putExtra("layoutType", position);
        intent.putExtra("title", nameArray[position]);
        startActivity(intent);
    }

    /*
     * Must be implemented by the host activity
     */
    public interface OnLayoutCardClickListener
    {
    }

    /**
     * Runs on the main thread when the language-change broadcast arrives and reloads the list in
     * the new language.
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
