/*
 * Shows a spread of cards for the layout type passed in the intent. The user flips each card and
 * can open its detail screen, and once every card is face up the user can share, save or favorite
 * the reading. onCreate reads the extras and may load a saved favorite. It then inflates the view
 * that ReadingLayoutViewInfo picks and calls prepareScreenForLayout, which builds one
 * CardStateData per slot from random card indices or from the favorite's stored indices.
 * cardStateDataArray is the shared state that flipCardView, reset, isReadingFinished and
 * saveFavorite read or update by slot position. The share dialog sends each choice to helpers that
 * render layoutCardContainer into a bitmap for the share, email, gallery or file paths.
 */
package osho.com.zentarot;

import Twitter_code.Twitt_Sharing;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import backend.repositories.FavoritesRepository;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import common.AppController;
import common.CardStateData;
import common.FlipAnimation;
import common.Local;
import common.Operations;
import common.ReadingLayoutViewInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import zendb.Favorites;

public class ReadingLayoutActivity extends ShareSupportActivity {

    /**
     * Log tag used when a face-up card is tapped.
     */
    public static String TAG = "ReadingLayoutActivity";

    /**
     * Layout number from the "layoutType" extra, which stays 1 when the intent has no extras; it
     * selects both the inflated view and the per-layout resource arrays.
     */
    public int layoutType = 1;
    /**
     * nameArray and imageArray are indexed by card index, while layoutNumberArray and
     * layoutDescriptionArray are indexed by slot position once prepareScreenForLayout has
     * reordered the descriptions.
     */
    String[] nameArray, layoutNumberArray, layoutDescriptionArray;
    TypedArray imageArray;
    ReadingLayoutViewInfo layoutInfo;
    LinearLayout layoutCardContainer;
    ProgressDialog pDialog;

    TextView layoutDescriptionTextView;
    /**
     * One entry per card slot, in the same order as the layout_container_id resource array; each
     * entry holds the drawn card index, the container view id and whether the card is face up.
     */
    CardStateData[] cardStateDataArray;

    public String title;
    private TextView titleTextView;
    public final String consumer_key = "YOUR_TWITTER_CONSUMER_KEY" ;
    public final String secret_key = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Saved favorite being shown, or null for a fresh reading; a non-null value changes how cards
     * start, which share items appear and what favouriteClick does.
     */
    Favorites favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_layout);
        Bundle b = getIntent().getExtras();

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without extras the action bar is left unchanged and title stays null, and that title
        // also names shared images and favorites.
        if(b!=null) {
            layoutType = b.getInt("layoutType");
            title = b.getString("title");

            // The "fav" extra is a numeric string, and only a positive id loads a favorite; this
            // must happen before prepareScreenForLayout so that the stored cards replace a random
            // draw.
            if(b.getString("fav") != null && b.getString("fav").length() > 0){
                int favId = Integer.parseInt(b.getString("fav"));
                if (favId > 0) {

                    favorite = FavoritesRepository.getFavoritesForId(this, favId);
                }
            }
            //get reference to action bar and edit as required
            ActionBar actionBar = getActionBar();
            // Turns off the default title and icon so that the inflated custom view shows the
            // reading title.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setIcon(R.drawable.zerodp);
            View view = mInflater.inflate(R.layout.actionbar_title, null);
            titleTextView = (TextView) view.findViewById(R.id.actionbar_title);
            titleTextView.setText(title);
            actionBar.setCustomView(view);


        }
        // The layout-specific view is inserted as the first child of layout_container.
        layoutInfo = ReadingLayoutViewInfo.getLayoutViewId(this, layoutType);
        LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.layout_container);
        layoutContainer.addView(mInflater.inflate(layoutInfo.layoutViewId, null), 0);
        // Must run after the view is added, because it finds each card container by id inside that
        // view.
        prepareScreenForLayout(layoutType);

        layoutCardContainer = (LinearLayout) findViewById(R.id.layout_card_container);

        // Cleared only after prepareScreenForLayout has read it, so the flag has already decided
        // whether these cards start face up.
        if(Main.fromNotification) {
            Main.fromNotification = false;
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Sharing.Please wait...");
        pDialog.setCancelable(false);
     }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on a separate thread so that the repository lookup does not block the UI thread;
        // the thread only updates the favorite field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkStatus();
            }
        }).start();
    }

    /**
     * Re-reads the favorite by id so that changes made elsewhere are picked up; if the record is
     * gone, the field becomes null and the share dialog offers the add-favorite item again.
     */
    private void checkStatus(){
        if (favorite != null) {
           Favorites temp = FavoritesRepository.getFavoritesForId(this, favorite.getId());
            if (temp != null){
                favorite = temp;
            }
            else {
                this.favorite = null;
            }
        }

    }

    /**
     * Captures the card area and passes it with a fixed message to the inherited
     * shareOnFacebook(Bitmap, String); a null bitmap only shows a toast.
     */
    private void shareOnFacebook(){
        Bitmap bitmap = captureLayoutImage();
        String message =  title + " I have done! "
                + "using " + getResources().getString(R.string.app_name) + "Mobile App!";
        if (bitmap != null){
            shareOnFacebook(bitmap, message);
        }
        else{
            Toast.makeText(this, "Can not create image of Layout",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Needs the image on disk, so it saves the image through saveImageLocally and then hands the
     * file and message to Twitt_Sharing along with the key fields.
     */
    private void shareOnTwitter(){
        Bitmap bitmap = captureLayoutImage();
        if (bitmap != null){
            File tempFile = saveImageLocally(bitmap);
            if(tempFile != null){
                Twitt_Sharing twitt_sharing = new Twitt_Sharing(this, consumer_key, secret_key);

                String message =  title + " I have done! "
                        + "using " + getResources().getString(R.string.app_name) + "Mobile App!";
                twitt_sharing.shareToTwitter(message, tempFile);
            }
            else{
                Toast.makeText(this, "Can not create image of Layout",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Writes the bitmap as a PNG named after the title into the shared Pictures directory. It
     * returns null when that directory is not writable or an IOException occurs. The same title
     * gives the same file name, so an earlier image is replaced.
     */
    private File saveImageLocally(Bitmap bitmap){
        try {

            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (root.canWrite()){
                File tempFile = new File(root, title + ".png");
                //Write bitmap to the file as PNG
                FileOutputStream out = new FileOutputStream(tempFile);

                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();
                return tempFile;
            }
        }
        catch (IOException e){
            Toast.makeText(this, "Can not save image to email",
                    Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * Adds the captured image to the device media store, using the title as its name and the
     * layout description text as its description.
     */
    private void saveToCameraroll(){
        Bitmap bitmap = captureLayoutImage();
        if (bitmap != null){
          MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title , layoutDescriptionTextView.getText().toString());
        }
        else{
            Toast.makeText(this, "Can not create image of Layout",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deals a new reading in place: it draws fresh random indices, marks each card face down,
     * updates the name and position text and starts the flip animation on each container. Slots
     * are walked in the same order as in prepareScreenForLayout, so slot n reuses
     * layoutDescriptionArray[n], and the number labels are left as they were.
     */
    private void reset(){
        ArrayList<Integer> randomIndexList = Operations.getRandomCards(this, layoutInfo.totalNoOfCardsInLayout);
        int index = 0;
        for (CardStateData data:cardStateDataArray) {
            data.isFlipped = false;
            data.cardIndex = randomIndexList.get(index);

            RelativeLayout containerLayout = (RelativeLayout) findViewById(data.cardContainerId);
            View frontView = containerLayout.findViewById(R.id.layout_card_front);
            View backView = containerLayout.findViewById(R.id.layout_card_back);

            TextView cardNameTextView = (TextView) containerLayout.findViewById(R.id.layout_card_name);
            cardNameTextView.setText(nameArray[data.cardIndex]);

            TextView descriptionView = (TextView) containerLayout.findViewById(R.id.layout_description);
            descriptionView.setText(layoutDescriptionArray[index].toUpperCase());

            FlipAnimation flipAnimation = new FlipAnimation(backView, frontView);
            containerLayout.startAnimation(flipAnimation);

            index++;
        }

    }

    /**
     * Renders layoutCardContainer into an ARGB_8888 bitmap of its current size. The container must
     * already be laid out, since createBitmap rejects a zero width or height.
     */
    private Bitmap captureLayoutImage(){
        Bitmap bitmap = Bitmap.createBitmap(layoutCardContainer.getWidth(),
                layoutCardContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The background, or white when there is none, is drawn first so that the image has an
        // opaque backdrop behind the cards.
        Drawable bgDrawable = layoutCardContainer.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);

        layoutCardContainer.draw(canvas);
        return bitmap;
    }

    /**
     * Returns true only when every slot is face up, stopping at the first face-down card; an empty
     * array counts as finished.
     */
    public boolean isReadingFinished(){
        boolean isFinished = true;
        for (CardStateData data:cardStateDataArray) {
            if(!data.isFlipped){
                isFinished = false;
                break;
            }
        }
        return isFinished;
    }

    /**
     * Acts as a toggle. An existing favorite is deleted and cleared, and the list in Main is
     * refreshed if that fragment exists; otherwise the naming dialog opens.
     */
    public void favouriteClick(){
        if (favorite != null){
            FavoritesRepository.deleteFavoritesWithId(this, favorite.getId());
            this.favorite = null;
            if(Main.favoritesFragment != null){
                Main.favoritesFragment.refreshFavouriteList();
            }
        }
        else{
            presentToFavoriteDialog();
        }
    }

    /**
     * Shows a dialog with an editable name; for a new favorite the text defaults to the current
     * date and time followed by the reading title.
     */
    public void  presentToFavoriteDialog(){
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.favorite_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        TextView dialogTitle = (TextView) dialog.findViewById(R.id.fav_dialog_title);
        dialogTitle.setText("Favorite");

        final EditText favTitle = (EditText) dialog.findViewById(R.id.fav_dialog_text);

        if (favorite != null){
            favTitle.setText(favTitle.getText());
        }
        else{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            String titleText = simpleDateFormat.format(new Date()) + " " + title;
            favTitle.setText(titleText);
        }


        Button okButton = (Button) dialog.findViewById(R.id.button_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(favTitle.getWindowToken(), 0);
                // A name that is empty or only whitespace is refused with a toast and the dialog
                // stays open; otherwise the untrimmed text is saved.
                if(favTitle.getText().toString().trim().length() != 0){
                    dialog.dismiss();
                    saveFavorite(favTitle.getText().toString());
                }
                else{
                    Toast.makeText(ReadingLayoutActivity.this, "Please enter favourite text", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Opens the soft keyboard together with the dialog so that the name can be edited right
        // away.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Stores the current reading as a new favorite and keeps it in the field, so the share dialog
     * afterwards offers removal instead of adding.
     */
    public void saveFavorite(String name){
        // Card indices are joined with commas and the trailing comma is cut, so indices 5, 12 and
        // 40 give "5,12,40". prepareScreenForLayout splits this same format when the favorite is
        // reopened, and the cut assumes at least one card.
        String cardIndexs = "";
        for(CardStateData cardData : cardStateDataArray){
            cardIndexs += cardData.cardIndex + ",";
        }
        cardIndexs = cardIndexs.substring(0, cardIndexs.length() - 1);

        favorite = new Favorites();
        favorite.setLayoutIndex(layoutType);
        favorite.setScreenType("2");
        favorite.setName(name);
        favorite.setCardStatus("1");
        favorite.setCardIndexs(cardIndexs);
        FavoritesRepository.insertOrUpdate(this, favorite);

        if(Main.favoritesFragment != null){
            Main.favoritesFragment.refreshFavouriteList();
        }

        Toast.makeText(ReadingLayoutActivity.this, "Reading saved to favorite", Toast.LENGTH_LONG).show();

    }

    /**
     * Fills every card slot for the given layout: it loads the description text, card names,
     * images and per-layout arrays, then creates a CardStateData for each slot and wires that
     * slot's click handler.
     */
    private void prepareScreenForLayout(int layoutIndex){
        layoutDescriptionTextView = (TextView) findViewById(R.id.layout_detail);

        // When AppController.isBuddha is set, the description text stays empty and every card
        // starts face up.
        if (!AppController.isBuddha) {
            String filePath = Local.shared().getFileAssetPathForLayoutText(layoutIndex);
            String txt = Local.shared().getFileContent(filePath);
            layoutDescriptionTextView.setText(txt);
        }
        else{
            layoutDescriptionTextView.setText("");
        }

        nameArray = getResources().getStringArray(Local.shared().getAllCardNameResource());
        imageArray = getResources().obtainTypedArray(Local.shared().getAllCardThumbImageResource());

        layoutNumberArray = getResources().getStringArray(Local.shared().getLayoutNumberArray(layoutIndex));
        layoutDescriptionArray = getResources().getStringArray(Local.shared().getLayoutDescriptionResource(layoutIndex));
        // Reorders the descriptions into slot order using the 1-based entries of
        // layoutNumberArray; for example {"3","1","2"} gives slot 0 layoutDescriptionArray[2],
        // slot 1 layoutDescriptionArray[0] and slot 2 layoutDescriptionArray[1]. The number array
        // must be no longer than the description array, and each of its values must lie between 1
        // and that length.
        int numberIndex = 0;
        String[] tempDescriptionArray = new String[layoutDescriptionArray.length];
        while(numberIndex < layoutNumberArray.length){
            int index = Integer.parseInt(layoutNumberArray[numberIndex]) - 1;
            tempDescriptionArray[numberIndex] = layoutDescriptionArray[index];
            numberIndex++;
        }
        layoutDescriptionArray = tempDescriptionArray;

        // Container ids are taken by slot position, so the inflated view must contain a container
        // for each of the first totalNoOfCardsInLayout ids.
        TypedArray  containerIds = getResources().obtainTypedArray(R.array.layout_container_id);
        ArrayList<Integer> randomIndexList;

        cardStateDataArray = new CardStateData[layoutInfo.totalNoOfCardsInLayout];

        // A saved favorite supplies its comma-separated indices instead of a random draw, and that
        // list must hold at least totalNoOfCardsInLayout values.
        if (favorite == null) {
            randomIndexList = Operations.getRandomCards(this, layoutInfo.totalNoOfCardsInLayout);
        }
        else{
            randomIndexList = new ArrayList<>();
            String[] indexStringArray = favorite.getCardIndexs().split(",");
            for (String index:indexStringArray) {
                int value =Integer.parseInt(index);
                randomIndexList.add(value);
            }
        }
        for(int i = 0; i < layoutInfo.totalNoOfCardsInLayout; i++){
            int cardIndex = randomIndexList.get(i);

            RelativeLayout containerLayout = (RelativeLayout) findViewById(containerIds.getResourceId(i, 0));

            CardStateData data = new CardStateData();
            data.cardIndex = cardIndex;
            data.cardContainerId = containerIds.getResourceId(i, 0);

            // Readings that are saved, opened from a notification or in isBuddha mode start face
            // up: each card is marked flipped and shows its image in layout_card_back, so a tap
            // opens the detail screen instead of flipping.
            if (favorite != null || Main.fromNotification || AppController.isBuddha) {
                data.isFlipped = true;
            }
            cardStateDataArray[i] = data;

            if (favorite != null || Main.fromNotification || AppController.isBuddha) {
                View backView = containerLayout.findViewById(R.id.layout_card_front);
                View frontView = containerLayout.findViewById(R.id.layout_card_back);

                backView.setVisibility(View.GONE);
                frontView.setVisibility(View.VISIBLE);

                final ImageView cardImageImageView = (ImageView) containerLayout.findViewById(R.id.layout_card_back_image);
                cardImageImageView.setImageDrawable(imageArray.getDrawable(data.cardIndex));
            }


            TextView cardNameTextView = (TextView) containerLayout.findViewById(R.id.layout_card_name);
            cardNameTextView.setText(nameArray[cardIndex]);

            TextView descriptionView = (TextView) containerLayout.findViewById(R.id.layout_description);
            descriptionView.setText(layoutDescriptionArray[i].toUpperCase());

            TextView numberView = (TextView) containerLayout.findViewById(R.id.layout_number);
            numberView.setText(layoutNumberArray[i]);
            // The slot position is stored as the tag so that flipCardView can find this slot's
            // CardStateData.
            containerLayout.setTag(i);
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipCardView(v);
                }
            });
        }
        // Releases only the container-id TypedArray; imageArray stays open because flipCardView
        // reads drawables from it later.
        containerIds.recycle();
    }

    /**
     * The first tap on a face-down card shows its image, starts the flip animation and marks the
     * card flipped. Later taps open CardView with the card index and the flag that hides the card
     * back.
     */
    public void flipCardView(View containerLayout){
        // The tag was set as an Integer in prepareScreenForLayout, and parsing its string form
        // gets the slot position back.
        int tag = Integer.parseInt(containerLayout.getTag().toString());

        CardStateData data = cardStateDataArray[tag];

        if(!data.isFlipped) {

            View backView = containerLayout.findViewById(R.id.layout_card_front);
            View frontView = containerLayout.findViewById(R.id.layout_card_back);

            final ImageView cardImageImageView = (ImageView) containerLayout.findViewById(R.id.layout_card_back_image);

            backView.setVisibility(View.VISIBLE);
            frontView.setVisibility(View.GONE);

            cardImageImageView.setImageDrawable(imageArray.getDrawable(data.cardIndex));

            FlipAnimation flipAnimation = new FlipAnimation(backView, frontView);
            containerLayout.startAnimation(flipAnimation);

            data.isFlipped = true;
        }
        else{
            Log.d(TAG, "Card Clicked " + data.cardIndex);
            Intent intent = new Intent(ReadingLayoutActivity.this, CardView.class);
            intent.putExtra(CardView.BUNDEL_CARD_INDEX, data.cardIndex);
            intent.putExtra(CardView.BUNDEL_HIDE_CARD_BACK, true);
            startActivity(intent);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reading_layout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. The share item opens the share dialog and then returns the
        // superclass handler's result.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                onShareClick();


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Share actions need every card face up; otherwise a toast is shown and no dialog opens.
     */
    public void onShareClick(){
        if (!isReadingFinished()){
            Toast.makeText(this, "Please finish reading to save",
                    Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ReadingLayoutActivity.this);
        builderSingle.setIcon(R.drawable.ic_launcher);
        builderSingle.setTitle(Local.shared().getShareDialogTitle());

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                ReadingLayoutActivity.this,
                android.R.layout.select_dialog_item);

        // The first four items always appear. A new reading adds message entries 4 and 6, while a
        // saved favorite adds only entry 5. Positions are mapped by index, so with a favorite,
        // position 4 (entry 5) also calls favouriteClick, which deletes the favorite; position 5,
        // which calls reset, exists only without a favorite.
        String message[] = Local.shared().getShareDialogItems();
        arrayAdapter.add(message [0]);
        arrayAdapter.add(message [1]);
        arrayAdapter.add(message [2]);
        arrayAdapter.add(message [3]);
        if (favorite == null) {
            arrayAdapter.add(message [4]);
            arrayAdapter.add(message [6]);
        }
        else{
            arrayAdapter.add(message [5] );
        }

        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        shareIntentSocila(1);
                        break;
                    case 1:
                        shareIntentSocila(2);
                        break;
                    case 2:
                        shareIntentSocila(3);
                        break;
                    case 3:
                        saveToCameraroll();
                        break;
                    case 4:
                        favouriteClick();
                        break;
                    case 5:
                        reset();
                        break;

                }
            }
        });
        builderSingle.show();
    }

    /**
     * Flags 1, 2 and 3 select the shareOnFacebook, shareOnTwitter and email paths. From API 33
     * (TIRAMISU) they run at once. On earlier versions the external storage read and write
     * permissions are requested first through the Permissions library, and the action runs only in
     * onGranted.
     */
    private void shareIntentSocila(final int flag){

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU){
                 if (flag == 1){
                     shareOnFacebook();

                } else if (flag == 2) {
                     shareOnTwitter();
                 }
                 else if(flag == 3){
                        // Email sharing passes the captured image and the application context to
                        // the inherited shareOnEmail.
                        Bitmap bitmap = captureLayoutImage();
                        shareOnEmail(bitmap, getApplicationContext());
                 }
            }else {
                Permissions.check(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, "Please provide storage permission for perform this action.",
                        new Permissions.Options().setRationaleDialogTitle("Permission Require").setSettingsDialogTitle("Warning"), new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                if (flag == 1){
                                    shareOnFacebook();

                                } else if (flag == 2) {
                                    shareOnTwitter();
                                }
                                else if(flag == 3){
                                    Bitmap bitmap = captureLayoutImage();
                                    shareOnEmail(bitmap, getApplicationContext());
                                }
                            }

                            @Override
                            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                // permission denied, block the feature.

                            }
                        });
            }


    }
}
