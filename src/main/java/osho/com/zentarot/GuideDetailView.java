/*
 * Shows one guide text, chosen by the guideFileIndex extra, either in a TextView or, for one
 * package name together with index 3, as HTML in a WebView. onCreate reads the extras, sets a
 * custom action-bar title, restores a pinch-zoomed font size from SharedPreferences and then loads
 * the asset text through Local. In the TextView case, two-finger moves feed a ScaleGestureDetector
 * whose listener changes the size in 3 px steps and never goes below the layout's starting size.
 * The size is saved again in onStop. defaultFont has to be read before getStoredFontSize, because
 * that method falls back to it.
 */
package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import common.Local;

public class GuideDetailView extends Activity{
    public int guideFileIndex;
    public String title;
    TextView guideDetailText;

    public static String TAG="GuideDetailView";
    private float defaultFont = 10f;
    private ScaleGestureDetector scaleGestureDetector;
    static final String PREFS_Zoom = "PREFS_Zoom";
    private String zoomlevel;

    private String PACKAGE_NAME;
    private WebView guidedetailweb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail_view);

        // Without extras, guideFileIndex stays 0, title stays null and the action bar keeps its
        // default look.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            guideFileIndex = extras.getInt("guideFileIndex");
            title = extras.getString("title");

            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setIcon(R.drawable.zerodp);

            /* custom title on the action bar */
            LayoutInflater mInflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View mCustomView = mInflater.inflate(R.layout.actionbar_title, null);
            TextView mTitleTextView = (TextView) mCustomView
                    .findViewById(R.id.actionbar_title);
            mTitleTextView.setText(title);
            mActionBar.setCustomView(mCustomView);
        }

        PACKAGE_NAME = getApplicationContext().getPackageName();

        guideDetailText = (TextView) findViewById(R.id.guide_detail_text);
        guidedetailweb=(WebView) findViewById(R.id.guide_detail_web);

        //Get the Default Font size for the TextView
        defaultFont = guideDetailText.getTextSize();
        //*** Retrieve the Saved Font size
        float fontSizeSaved = getStoredFontSize();
        //Set to Default if saved is less
        if(fontSizeSaved > guideDetailText.getTextSize() && fontSizeSaved<300.0f)
        {
            // The saved size is used only when it is strictly larger than the layout size and
            // below 300 px. With a layout size of 30, a saved 42 is applied, while a saved 30 or
            // 300 goes to the else branch.
            guideDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeSaved);
        }
        else
        {
            // Overwrites the stored value with the current layout size, so an out-of-range value
            // is not kept.
            saveTextViewFontSize();
        }

        // Only this package name with index 3 takes the WebView path; that path loads the HTML
        // form of the asset (second argument true).
        if (PACKAGE_NAME.equalsIgnoreCase("com.osho.mobile.droid.ott") && guideFileIndex==3){

            guideDetailText.setVisibility(View.GONE);
            guidedetailweb.setVisibility(View.VISIBLE);

            String filePath = Local.shared().getFileAssetPathForGuideText(guideFileIndex, true);
            String filecontent = Local.shared().getFileContent(filePath);

            // JavaScript, DOM storage and pinch zoom without on-screen buttons are enabled, so
            // zooming here is left to the WebView rather than the gesture detector.
            guidedetailweb.getSettings().setJavaScriptEnabled(true);
            guidedetailweb.getSettings().setDomStorageEnabled(true);
            guidedetailweb.getSettings().setBuiltInZoomControls(true);
            guidedetailweb.getSettings().setDisplayZoomControls(false);
            guidedetailweb.getSettings().setLoadsImagesAutomatically(true);

            // Relative image paths in the HTML resolve against the more_app_img asset folder.
            guidedetailweb.loadDataWithBaseURL("file:///android_asset/more_app_img/",filecontent, "text/html", "UTF-8", null);
        } else {

            // Gives plain scrolling; the non-HTML branch below replaces it with
            // LinkMovementMethod, which also scrolls and makes links tappable.
            guideDetailText.setMovementMethod(new ScrollingMovementMethod());
            String filePath = Local.shared().getFileAssetPathForGuideText(guideFileIndex, false);
            String filecontent = Local.shared().getFileContent(filePath);
            if (PACKAGE_NAME.equalsIgnoreCase("com.osho.mobile.droid.ott")) {
                // For this package the asset text is treated as HTML markup instead of plain text.
                guideDetailText.setText(Html.fromHtml(filecontent));
            } else {
                // Turns web URLs, phone numbers, email addresses and map addresses in the plain
                // text into links.
                guideDetailText.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
                guideDetailText.setMovementMethod(LinkMovementMethod.getInstance());
                guideDetailText.setText(filecontent);
            }

            // The detector is only created in this branch, so the WebView path has no pinch
            // handling of its own here.
            scaleGestureDetector = new ScaleGestureDetector(this, new simpleOnScaleGestureListener());

            guideDetailText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int touchCount = event.getPointerCount();

                    // Only two-pointer move events reach the detector and are consumed. Returning
                    // false for everything else lets scrolling and link taps work as usual.
                    if (touchCount == 2 && event.getAction() == MotionEvent.ACTION_MOVE) {
                        scaleGestureDetector.onTouchEvent(event);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_guide_detail_view, menu);
        // The menu is inflated, but returning false keeps it from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar up button closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop()
    {
        // Runs on every stop, including the WebView path, where it stores the hidden TextView's
        // size.
        super.onStop();
        //Save Font size
        saveTextViewFontSize();
    }


    /*** ************************ New Methods for Resizing Text **********************/

    /**
     * When Font is Resized this class will be called and the size will be set accordingly.
     *
     * */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Only the direction of the scale factor matters; its size does not. With a text size
            // of 30 and defaultFont 30, a factor of 1.05 gives 33 and is applied, while 0.9 gives
            // 27 and is ignored.
            float textsize = guideDetailText.getTextSize();
            float modfactor = 3.0f;
            float factor = detector.getScaleFactor();
            float productFactor = 0.0f;
            if(factor >= 1.0f){
                productFactor = textsize + modfactor;
            }else {
                productFactor = textsize - modfactor;
            }
            if(productFactor >= defaultFont) {
                guideDetailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, productFactor);
            }
            Log.d("factor", String.valueOf(factor));
            Log.d("TextSizeEnd", String.valueOf(productFactor));
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Only delegates; the new size is stored later in onStop, not here.
            super.onScaleEnd(detector);
        }
    }

    /**
     * Method to get the Stored value of Font Size from the SharedPreference
     *
     * @return The float value of the stored font size
     *
     * */
    private float getStoredFontSize(){
        // The size is stored as a string. An empty entry, or one that Float.parseFloat cannot
        // read, leaves the default, and the exception is logged and swallowed.
        float retval = defaultFont;
        try
        {
            SharedPreferences settings = getSharedPreferences(PREFS_Zoom, Context.MODE_PRIVATE);
            zoomlevel = settings.getString("zoom_level", "");
            if(zoomlevel.length()> 0)
            {
                retval = Float.parseFloat(zoomlevel);
                return retval;
            }
        }
        catch(Exception e)
        {
            Log.e("******ZOOM ! ","Exception GetZoom()  ::"+e.getMessage());
        }
        return retval; // Return the default
    }

    /**
     * Saves the TextView font size into the SharedPreference
     *
     * */
    public void saveTextViewFontSize() {
        try
        {
            SharedPreferences settings = getSharedPreferences(PREFS_Zoom, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            Log.d(TAG, "Storing text size "+guideDetailText.getTextSize());
            // The pixel size is written as its float text, for example "42.0", which
            // getStoredFontSize parses back.
            editor.putString("zoom_level", guideDetailText.getTextSize() + "");
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
        catch(Exception e)
        {
            Log.e("******ZOOM ! ","Exception SaveZoom()  ::"+e.getMessage());
        }
    }

}
