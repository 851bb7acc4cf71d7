/*
 * Shows a single tarot card as a flip-through set of panels: the card back, a zoomable card image,
 * and text panels for commentary, Osho and, in Buddha mode, a Buddha text. The action bar tabs
 * choose the panel: selecting a tab animates a flip once the card has been revealed, and a tap on
 * any panel moves on to the next tab. A two-finger pinch on the text grows or shrinks the text of
 * every panel together, and that size is saved in SharedPreferences on scale end, on stop and when
 * leaving through the reading tab. The menu adds or removes the card as a favorite through
 * FavoritesRepository, or shares the card image after a storage permission check on older Android
 * versions. onCreate must call refreshView before building the tabs, and it keeps fromScreenInit
 * true so that tab selection during setup does nothing.
 */
package osho.com.zentarot;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import backend.repositories.FavoritesRepository;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import common.AppController;
import common.FlipAnimation;
import common.Local;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

import zendb.Favorites;

/**
 * currentSwipeView and isFliped hold the flip state that onTabSelected, onCardClick and flipCard
 * read and update.
 */
public class CardView extends ShareSupportActivity implements ActionBar.TabListener {
    /**
     * Keys of the launching intent's extras read in onCreate; a missing int key reads as 0.
     */
    public static String BUNDEL_CARD_INDEX = "card_index";
    public static String BUNDEL_FAVORITE_INDEX = "favorite_id";
    public static String BUNDEL_HIDE_CARD_BACK = "hide_card_back";
    public static String TAG = "CardView";
    /**
     * SharedPreferences file holding the saved text size as a string under "zoom_level".
     */
    static final String PREFS_Zoom = "PREFS_Card_Zoom";

    TextView cardTextview, commentryTextview, buddhaTextview;
    private SQLiteDatabase db;
    public Favorites favorites;
    PhotoViewAttacher mAttacher;
    public Menu menu;
    GestureDetector mGD;
    private ScaleGestureDetector scaleGestureDetector;
    private TypedArray tabIcons;
    /**
     * Each value is an action bar tab position and an index into the tabs and tabIcons arrays, so
     * the order is significant: onCardClick moves to the next panel by adding 1.
     */
    public enum TAB {
        READING(0),
        CARDVIEW(1),
        COMMENTARY(2),
        OSHO(3),
        BUDDHA(4);
        public int value;

        TAB(int value) {
            this.value = value;
        }
    }
    /**
     * Raw string last read by getStoredFontSize; empty when nothing has been saved.
     */
    private String zoomlevel;
    /**
     * Each scale callback moves the size by a fixed 3 px whatever the factor, so a faster pinch
     * only produces more callbacks. For example, at 100 px a factor of 1.02 gives 103, while 0.98
     * gives 97, which is below the default 100 and is ignored.
     */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float currentSize= cardTextview.getTextSize();
            float factor = detector.getScaleFactor();
            float product=currentSize;
            if (factor >=1) {
                product = currentSize+3;
            }
            else{
                product = currentSize-3;

            }
            // The layout's own size is the floor, and lastFontSize follows only accepted sizes, so
            // a rejected shrink is never saved.
            if (product >=defaultFont) {
                cardTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,product);
                commentryTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,product);
                if (AppController.isBuddha){
                    buddhaTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX,product);
                }
                lastFontSize = product;
            }
            Log.d("factor", String.valueOf(factor));
            Log.d("TextSizeEnd", String.valueOf(product));
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Saves once per pinch rather than on every step.
            saveTextViewFontSize();
        }
    }

    /**
     * Replaced in refreshView with the layout's text size in pixels; 100 only covers the time
     * before that.
     */
    private float defaultFont = 100;

    private String cardName = "";
    private String[] tabs = null;
    /**
     * Starts on the card back; flipCard updates it to the panel being shown.
     */
    int currentSwipeView = TAB.READING.value;
    /**
     * fromScreenInit suppresses onTabSelected while onCreate adds and selects tabs; isFliped
     * becomes true once the front has been revealed, and only then do tab changes flip panels.
     */
    boolean fromScreenInit = true, isFliped = false;
    /**
     * Used when there are no extras, so refreshView still has an index for its card resources.
     */
    int cardIndex = 1;
    boolean hideCardBack = false;
    /**
     * Size in pixels that saveTextViewFontSize writes.
     */
    float lastFontSize=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_view);


        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The index selects the localized card name here and, later, the image and text assets
            // in refreshView.
            cardIndex = bundle.getInt(BUNDEL_CARD_INDEX);
            String[] cardsName = getResources().getStringArray(Local.shared().getAllCardNameResource());
            cardName = cardsName[cardIndex];
            hideCardBack = bundle.getBoolean(BUNDEL_HIDE_CARD_BACK, false);
            int fav_id = bundle.getInt(BUNDEL_FAVORITE_INDEX);
            // With no favorite id, the first stored favorite whose card-index string equals this
            // card's index, ignoring case, is used; for card 7 that is a record holding "7".
            if (fav_id <= 0) {
                List<Favorites> allFav = FavoritesRepository.getAllFavorites(CardView.this);
                for (Favorites favorites : allFav) {
                    if (favorites.getCardIndexs().equalsIgnoreCase("" + cardIndex)) {
                        this.favorites = favorites;
                        break;
                    }
                }
            } else {
                this.favorites = FavoritesRepository.getFavoritesForId(CardView.this, fav_id);
            }
        }

        // Must come before the tab loop because it fills tabs and tabIcons, which the loop reads.
        refreshView();


        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.blank_actionbar_img);

        LayoutInflater customNav = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View customNavView = customNav.inflate(R.layout.actionbar, null);
        actionBar.setCustomView(customNavView);

        // setDisplayOptions replaces all display flags at once with just custom view and home.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);


        // Add a custom tab view for each sub tab
        for (int i = 0; i < tabs.length; ++i) {
            String tab_name = tabs[i];

            LinearLayout custom_tab;
            // In non-Buddha mode the Osho tab uses a layout without a title, so the title lookup
            // below can return null.
            if (i==TAB.OSHO.value){
                if (!AppController.isBuddha)
                    custom_tab = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab_without_text, null);
                else
                    custom_tab = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab, null);
            }else {
                custom_tab = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_tab, null);
            }

            ImageView imageView = (ImageView) custom_tab.findViewById(R.id.icon);

            // Icons and names share the index i, so both resource arrays need one entry per tab.
            imageView.setImageDrawable(tabIcons.getDrawable(i));

            TextView title = (TextView) custom_tab.findViewById(R.id.title);
            if (title != null)
            {
                title.setText(tab_name);
            }

            // Adding tabs can fire onTabSelected; fromScreenInit is still true, so those calls do
            // nothing.
            actionBar.addTab(actionBar.newTab().setCustomView(custom_tab).setTabListener(this));

        }

        // Starts on the card image tab while the guard is still set, so this selection neither
        // flips nor bounces back; clearing the flag afterwards enables the tab handling.
        selectTab(TAB.CARDVIEW.value);
        fromScreenInit = false;

        scaleGestureDetector = new ScaleGestureDetector(CardView.this, new simpleOnScaleGestureListener());



        // create simple gesture detector
        mGD = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (currentSwipeView == TAB.COMMENTARY.value) {
                    onCardClick(TAB.COMMENTARY.value);
                } else if (currentSwipeView == TAB.OSHO.value) {
                    onCardClick(TAB.OSHO.value);
                } else if (currentSwipeView == TAB.BUDDHA.value) {
                    onCardClick(TAB.BUDDHA.value);
                }
                return true;
            }
        });


        // Text views send their touches to TextViewTouchListener, which feeds both this tap
        // detector and the pinch detector.
        commentryTextview.setOnTouchListener(new TextViewTouchListener());
        cardTextview.setOnTouchListener(new TextViewTouchListener());

        if (AppController.isBuddha){
            buddhaTextview.setOnTouchListener(new TextViewTouchListener());
        }

        ImageView image = (ImageView) findViewById(R.id.cardbackview);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A tap on the card back goes through onCardClick to the card image tab and flips
                // to it.
                onCardClick(TAB.READING.value);
            }
        });


        ImageView image1 = (ImageView) findViewById(R.id.cardimage);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onCardClick(TAB.CARDVIEW.value);
            }
        });


        // When the card back is hidden, show the card front directly
        if (hideCardBack) {
            // Opens straight on the front: view0 is hidden, view1 is shown and the card counts as
            // flipped, so tab selections animate at once.
            currentSwipeView = TAB.CARDVIEW.value;
            findViewById(R.id.view0).setVisibility(View.INVISIBLE);
            findViewById(R.id.view1).setVisibility(View.VISIBLE);
            isFliped = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the pinch size even if the activity is left without a scale-end or reading-tab
        // save.
        saveTextViewFontSize();
        Log.d(TAG,"Saving card text size");
    }
    private void selectTab(int index) {
        if (getActionBar() != null) {
            // Changing the selection calls onTabSelected; selecting the already-selected tab does
            // not.
            getActionBar().setSelectedNavigationItem(index);
        }
    }

    /**
     * Loads the tab resources, the text views and their saved size, the card image with zoom, and
     * the card texts.
     */
    private void refreshView() {

        tabs = getResources().getStringArray(Local.shared().getSubTabBarResource());

        tabIcons = getResources().obtainTypedArray(Local.shared().getSubTabBarImages());

        cardTextview = (TextView) findViewById(R.id.cardtextview);
        commentryTextview = (TextView) findViewById(R.id.commentarytextview);
        if (AppController.isBuddha){
            buddhaTextview = (TextView) findViewById(R.id.buddhatextview);
        }

        // The layout's pixel size becomes both the pinch floor and the starting value to save.
        defaultFont = cardTextview.getTextSize();
        lastFontSize = defaultFont;
        // Already stored font size get
        float storedSize = getStoredFontSize();
        Log.e("StoredTextSize","Stored text size "+storedSize+" <---> Default is : "+defaultFont);
        // A saved size is restored only if it is larger than the layout size and under 300 px;
        // otherwise the current size is saved over it. With a default of 100, a saved 130 is
        // applied, while a saved 350 or 90 is replaced by 100.
        if (storedSize>cardTextview.getTextSize() && storedSize<300){
            cardTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, storedSize);
            commentryTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, storedSize);
            if (AppController.isBuddha){
                buddhaTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, storedSize);
            }
            lastFontSize = storedSize;
        }else {
            saveTextViewFontSize();
        }

        ImageView cardImage = (ImageView) findViewById(R.id.cardimage);

        Drawable drawable = null;

        TypedArray _icons = getResources().obtainTypedArray(Local.shared().getAllCardMainImageResource());

        // The card image array is indexed by cardIndex, like the card names, and is recycled once
        // the drawable is taken.
        drawable = _icons.getDrawable(cardIndex);
        _icons.recycle();

        cardImage.setImageDrawable(drawable);

// Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
        mAttacher = new PhotoViewAttacher(cardImage);
        // A tap on the zoomable image advances to the next panel, as a plain click on the image
        // does.
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                onCardClick(TAB.CARDVIEW.value);
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });


        ((TextView) findViewById(R.id.cardview_cardname)).setText(cardName);
        ((TextView) findViewById(R.id.cardview_cardname_2)).setText(cardName);
        ((TextView) findViewById(R.id.cardview_cardname_3)).setText(cardName);
        ((TextView) findViewById(R.id.cardview_cardname_4)).setText(cardName);


        if (!AppController.isBuddha){
            // Outside Buddha mode the commentary view gets the card-text asset and the card view
            // gets the commentary asset; in Buddha mode the card view shows the sutra and the
            // Buddha view shows the commentary.
            String commentry = Local.shared().getFileContent(Local.shared().getFileAssetPathForCardText(cardIndex));
            commentryTextview.setText(commentry);
            String cardtext = Local.shared().getFileContent(Local.shared().getFileAssetPathForCardCommentaryText(cardIndex));
            cardTextview.setText(cardtext);
        }else {
            String commentry = Local.shared().getFileContent(Local.shared().getFileAssetPathForCardText(cardIndex));
            commentryTextview.setText(commentry);
            String cardtext = Local.shared().getFileContent(Local.shared().getFileAssetPathForCardSutraText(cardIndex));
            cardTextview.setText(cardtext);
            String buddhaText = Local.shared().getFileContent(Local.shared().getFileAssetPathForCardCommentaryText(cardIndex));
            buddhaTextview.setText(buddhaText);
        }
        // A scrolling movement method lets the long texts scroll inside their views; the texts are
        // also made selectable.
        cardTextview.setMovementMethod(new ScrollingMovementMethod());
        commentryTextview.setMovementMethod(new ScrollingMovementMethod());
        cardTextview.setTextIsSelectable(true);
        commentryTextview.setTextIsSelectable(true);
        if (AppController.isBuddha){
            buddhaTextview.setMovementMethod(new ScrollingMovementMethod());
            buddhaTextview.setTextIsSelectable(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.card_view, menu);
        // The menu is kept for the hide and icon methods, which need this to have run first.
        this.menu = menu;

        // While the card back is showing, favorite and share are disabled until flipCard enables
        // them.
        if (!hideCardBack) {
            hideFavouriteIcon(true);
            hideShareButton(true);
        }

        // With the card back shown the item stays blank; the first flip gives it its icon.
        if (favorites != null && hideCardBack) {
            setMenuItemFavorite(true);
        }


        return true;
    }

    /**
     * Disables the item and gives it a blank icon instead of removing it, so the action bar layout
     * stays the same; it needs menu set by onCreateOptionsMenu.
     */
    public void hideShareButton(boolean isHide) {
        MenuItem item = menu.findItem(R.id.action_share);
        if (isHide) {
            item.setEnabled(false);
            item.setIcon(R.drawable.blank_actionbar_img);
        } else {
            item.setEnabled(true);
            item.setIcon(R.drawable.ic_action_share);
        }
    }

    /**
     * When enabled, the icon shows whether the card is already a favorite: the remove icon if
     * favorites is set, the add icon otherwise.
     */
    public void hideFavouriteIcon(boolean isHide) {
        MenuItem item = menu.findItem(R.id.action_favorite);
        if (isHide) {
            item.setEnabled(false);
            item.setIcon(R.drawable.blank_actionbar_img);
        } else {
            item.setEnabled(true);
            if (favorites != null) {
                item.setIcon(R.drawable.ic_action_favorite_rm);
            } else {
                item.setIcon(R.drawable.ic_action_favorite);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_favorite:
                // The favorite item works as a toggle: with no record it asks for a title,
                // otherwise it deletes the record.
                if (favorites == null) {
                    presentToFavoriteDialog();
                } else {
                    removeFromFavorite();
                }

                return true;

            case R.id.action_share:
                // Sharing continues to the superclass handler after the dialog is shown.
                onShareClick();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Returns the card's image from resources, not a render of the layout; the cast needs the
     * entry to be a BitmapDrawable.
     */
    private Bitmap captureLayoutImage() {

        BitmapDrawable drawable=null;
        TypedArray _icons = getResources().obtainTypedArray(Local.shared().getAllCardMainImageResource());
        drawable = (BitmapDrawable) _icons.getDrawable(cardIndex);
        _icons.recycle();
        Bitmap bitmap = drawable.getBitmap();

        return bitmap;
    }

    public void onShareClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CardView.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(Local.shared().getShareDialogTitle());

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CardView.this,
                android.R.layout.select_dialog_item);

        // Only the first four localized entries are shown, so the array needs at least four.
        String[] share_paths = Local.shared().getShareDialogItems();
        arrayAdapter.add(share_paths[0]);
        arrayAdapter.add(share_paths[1]);
        arrayAdapter.add(share_paths[2]);
        arrayAdapter.add(share_paths[3]);

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Rows 0 to 2 map to share flags 1 to 3; row 3 saves the card image to the camera
                // roll with empty extra strings.
                switch (which) {
                    case 0:
                        sharIntentSocila(1);
                        break;
                    case 1:
                        sharIntentSocila(2);
                        break;
                    case 2:
                        sharIntentSocila(3);
                        break;
                    case 3:
                        saveToCameraroll(captureLayoutImage(), "", "");
                        break;


                    default:
                        break;

                }
            }
        });
        builder.show();
    }

    private void sharIntentSocila(int flag){
        // From Android 13 (TIRAMISU) the share runs at once; below it, read and write storage
        // permissions are requested first and a denial does nothing. Flag 1 goes to Facebook, 2 to
        // Twitter, 3 to email.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (flag==1){
                shareOnFacebook(captureLayoutImage());
            }else if (flag==2){
                shareOnTwitter(captureLayoutImage());
            }else if (flag==3){
                shareOnEmail(captureLayoutImage(), getApplicationContext());
            }

        }else {
            Permissions.check(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    "Please provide storage permission for perform this action.", new Permissions.Options().setRationaleDialogTitle("Permission Require")
                            .setSettingsDialogTitle("Warning"), new PermissionHandler() {
                        @Override
                        public void onGranted() {

                            if (flag==1){
                                shareOnFacebook(captureLayoutImage());
                            }else if (flag==2){
                                shareOnTwitter(captureLayoutImage());
                            }else if (flag==3){
                                shareOnEmail(captureLayoutImage(), getApplicationContext());
                            }

                        }

                        @Override
                        public void onDenied(Context context, ArrayList<String> deniedPermissions) {

                        }
                    });
        }
    }

    public void presentToFavoriteDialog() {
        final Dialog dialog = new Dialog(CardView.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.favorite_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        TextView dialog_title = (TextView) dialog.findViewById(R.id.fav_dialog_title);
        dialog_title.setText("Favorite");

        final EditText favTitle = (EditText) dialog.findViewById(R.id.fav_dialog_text);
        if (favorites != null) {
            favTitle.setText(favTitle.getText());
        } else {
            // The suggested title is the current time as "yyyy-MM-dd hh:mm" (12-hour clock), a
            // space and the card name.
            String currentDatetime = new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date());
            favTitle.setText(currentDatetime + " " + cardName);
        }


        Button dialogOKButton = (Button) dialog.findViewById(R.id.button_dialog_ok);
        dialogOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide soft key
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(favTitle.getWindowToken(), 0);

                // A blank or whitespace-only title shows a toast and leaves the dialog open;
                // otherwise the typed text is saved as entered, without trimming.
                if (favTitle.getText().toString().trim().length() == 0) {
                    Toast.makeText(CardView.this, "Please enter favourite text", Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    saveFavorite(favTitle.getText().toString());
                }

            }
        });

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }


    public void removeFromFavorite() {


        Log.d(TAG, "Removing fav with id " + favorites.getId());
        // Deletes by the record id, then clears the field so the next favorite press opens the
        // dialog again.
        FavoritesRepository.deleteFavoritesWithId(CardView.this, favorites.getId());

        setMenuItemFavorite(false);
        favorites = null;

        // The favorites list is refreshed through a static reference only when that fragment
        // exists.
        if (Main.favoritesFragment != null) {
            Main.favoritesFragment.refreshFavouriteList();
        }
    }

    /**
     * Builds a new record for this one card; the card index stored as a string is what onCreate
     * matches when no favorite id is passed.
     */
    public void saveFavorite(String name) {
        favorites = new Favorites();

        favorites.setName(name);
        favorites.setCardIndexs("" + cardIndex);
        favorites.setCardStatus("");
        favorites.setLayoutIndex(-1);
        favorites.setScreenType("1");

        FavoritesRepository.insertOrUpdate(CardView.this, favorites);

        Toast.makeText(CardView.this, "Favorite saved!", Toast.LENGTH_LONG).show();
        setMenuItemFavorite(true);
        if (Main.favoritesFragment != null) {
            Main.favoritesFragment.refreshFavouriteList();
        }

    }

    /**
     * Changes only the icon; the item's enabled state stays as it was.
     */
    public void setMenuItemFavorite(boolean isFill) {
        MenuItem item = menu.findItem(R.id.action_favorite);
        if (isFill) {
            item.setIcon(R.drawable.ic_action_favorite_rm);
        } else {
            item.setIcon(R.drawable.ic_action_favorite);
        }
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // The reading tab saves the text size and closes the activity. Before the first flip any
        // other tab is sent back to the card image tab, and after it the chosen tab is flipped to.
        // While fromScreenInit is set, nothing happens.
        if (tab.getPosition() == TAB.READING.value && fromScreenInit == false) {
            saveTextViewFontSize();
            finish();
        } else if (isFliped == false && tab.getPosition() != TAB.CARDVIEW.value && fromScreenInit == false) {
            selectTab(TAB.CARDVIEW.value);
        } else if (isFliped == true && fromScreenInit == false) {
            flipCard(tab.getPosition());
        }

    }

    public void onCardClick(int pos) {
        int tabIndex;
        // The last icon position wraps to the card image tab, and any other position goes to the
        // next tab. With five icons, 2 goes to 3 and 4 goes to 1.
        if (pos == tabIcons.length()-1) {
            tabIndex = TAB.CARDVIEW.value;
        } else {
            tabIndex = pos + 1;
        }
        isFliped = true;

        // An already-selected tab triggers no onTabSelected, so it is flipped to directly;
        // otherwise the selection change flips to it, because isFliped is now true.
        if (getActionBar().getSelectedNavigationIndex() == tabIndex) {
            flipCard(tabIndex);
        } else {
            selectTab(tabIndex);
        }

    }


    private void flipCard(int pos) {

        // The first flip enables favorite and share, including a flip to the reading tab, which
        // returns just below.
        hideFavouriteIcon(false);
        hideShareButton(false);

        View layoutView = findViewById(R.id.card_activity_root);

        // For the card back, or any value not listed, the outgoing view stays view1.
        View previousView = findViewById(R.id.view1);
        if (currentSwipeView == TAB.CARDVIEW.value) {
            previousView = findViewById(R.id.view1);
        } else if (currentSwipeView == TAB.COMMENTARY.value) {
            previousView = findViewById(R.id.view2);
        } else if (currentSwipeView == TAB.OSHO.value) {
            previousView = findViewById(R.id.view3);
        } else if (currentSwipeView == TAB.BUDDHA.value) {
            previousView = findViewById(R.id.view4);
        }

        if (pos == TAB.READING.value) {
            return;


        }

        View nexView = null;
        if (pos == TAB.CARDVIEW.value) {
            nexView = findViewById(R.id.view1);
        } else if (pos == TAB.COMMENTARY.value) {
            nexView = findViewById(R.id.view2);
        } else if (pos == TAB.OSHO.value) {
            nexView = findViewById(R.id.view3);
        } else if (pos == TAB.BUDDHA.value) {
            nexView = findViewById(R.id.view4);
        }

        // Recorded before the animation starts, so a tap during the flip already counts from the
        // new panel.
        currentSwipeView = pos;


        layoutView.startAnimation(new FlipAnimation(previousView, nexView));


    }

    /**
     * Re-tapping a tab does nothing; onCardClick flips directly when its target tab is already
     * selected.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
    /**
     * Parses the stored string, for example "130.0" to 130; an empty value or a parse failure
     * falls back to defaultFont.
     */
    private float getStoredFontSize(){
        try{
            SharedPreferences settings = getSharedPreferences(PREFS_Zoom, Context.MODE_PRIVATE);
            zoomlevel =settings.getString("zoom_level", "");
            if(zoomlevel.length()>0) { //zoom level has some value
                return Float.parseFloat(zoomlevel);
            }
        }catch (Exception ex){
            Log.e("******ZOOM ! ", "Exception GetZoom()  ::"+ex.getMessage());
        }
        return defaultFont;

    }

    /**
     * Writes lastFontSize as a string, for example 103.0 as "103.0"; commit writes synchronously
     * before returning.
     */
    public void saveTextViewFontSize(){

        try{


            SharedPreferences settings = getSharedPreferences(PREFS_Zoom, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            Log.d(TAG, "Storing text size "+lastFontSize);
            Log.e("StoredTextSize", "Storing text size "+lastFontSize);
            editor.putString("zoom_level", ""+lastFontSize);
            editor.commit();
        }
        catch (Exception ex){
            Log.e("******ZOOM ! ", "Exception SaveZoom()  ::"+ex.getMessage());
        }
    }

    /**
     * Every event goes to the tap detector. Only two-finger move events reach the pinch detector
     * and are consumed, and all other events return false so the TextView still scrolls and
     * selects.
     */
    public class TextViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            mGD.onTouchEvent(event);
            if ((event.getPointerCount() == 2) && (event.getAction() == MotionEvent.ACTION_MOVE)) {
                scaleGestureDetector.onTouchEvent(event);
            } else {
                return false;
            }

            return true;

        }

    }

}
