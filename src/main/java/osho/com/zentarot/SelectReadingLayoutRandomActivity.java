/*
 * Shows a reading layout's empty card slots above a fanned row of face-down cards, and slides each
 * chosen card into the next numbered slot over one second. onCreate inflates the slot layout, then
 * prepareLayoutCardArray records one CardStateData per slot and prepareSelectCardView builds the
 * fan. This order matters because slots are looked up by id inside the inflated layout. A tap, or
 * the random action for all remaining slots, goes through selectCardForReadingView. It bumps
 * totalSelectedCard when a slide starts, and its end listener bumps totalAnimatedFinishedCard.
 * When every slot's slide has ended, showReadingLayout opens ReadingLayoutActivity with the same
 * layout type and title and closes this screen.
 */
package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.CardStateData;
import common.Local;
import common.Operations;
import common.ReadingLayoutViewInfo;

import java.util.ArrayList;

public class SelectReadingLayoutRandomActivity extends Activity {

    /**
     * Default used when the activity starts without extras; it picks the slot layout and the slot
     * numbering array, and is passed on to the next screen.
     */
    public int layoutType = 1;
    public String title;
    ReadingLayoutViewInfo layoutInfo;
    String[] layoutNumberArray;
    /**
     * Number of cards whose slide has started; it also decides which slot the next card takes, the
     * one numbered totalSelectedCard + 1.
     */
    int totalSelectedCard = 0;
    /**
     * Counted when a slide ends; once it reaches the slot count, the reading screen is opened.
     */
    int totalAnimatedFinishedCard = 0;
    boolean readingLayoutScreenShow = false;

    /**
     * One entry per slot, in the order of R.array.layout_container_id, holding the slot view id,
     * its order number and the index of the card placed in it.
     */
    CardStateData[] cardStateDataArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_reading_layout_random);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            // If extras exist but lack the "layoutType" key, getInt yields 0 instead of keeping
            // the default of 1; title likewise stays null when absent.
            layoutType = bundle.getInt("layoutType");
            title = bundle.getString("title");
        }

        // action bar title set
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.zerodp);
        View appTitleView = inflater.inflate(R.layout.actionbar_title, null);
        TextView txtTitle = (TextView) appTitleView.findViewById(R.id.actionbar_title);
        txtTitle.setText(title);
        actionBar.setCustomView(appTitleView);
        // end title

        layoutInfo = ReadingLayoutViewInfo.getLayoutViewId(this,layoutType);
        TextView layoutInstructionTextView = (TextView) findViewById(R.id.layout_instruction);
        layoutInstructionTextView.setText(Local.shared().getLayoutViewInstructionTitle());
        TextView layoutDescriptionTextView = (TextView) findViewById(R.id.layout_view_description);
        layoutDescriptionTextView.setText(Local.shared().getLayoutViewDescription());
        LinearLayout containerLayout = (LinearLayout)findViewById(R.id.layout_container);
        // The layout chosen by layoutInfo goes first in the container, so the slot containers it
        // holds exist before prepareLayoutCardArray looks them up.
        View layoutContentView = inflater.inflate(
                layoutInfo.layoutViewId,
                null,
                false
        );
        containerLayout.addView(layoutContentView,0);

        // Slots must be recorded before the fan is built and any card can be tapped, because
        // selection searches cardStateDataArray.
        prepareLayoutCardArray();
        prepareSelectCardView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_select_reading_layout_random, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // There is no return after the random selection, so control goes on to the superclass
            // handler.
            case R.id.action_random:
                selectRandomCards();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the first totalNoOfCardsInLayout entries of the container id array and of the layout's
     * number strings in step, so both arrays must hold at least that many items. Each slot's front
     * image is reset to the empty back and its number and description labels are hidden. The
     * TypedArray is recycled once all ids are read.
     */
    public void prepareLayoutCardArray(){
        TypedArray containerId = getResources().obtainTypedArray(R.array.layout_container_id);
        cardStateDataArray = new CardStateData[layoutInfo.totalNoOfCardsInLayout];
        layoutNumberArray =  getResources().getStringArray(Local.shared().getLayoutNumberArray(layoutType));
        for(int i=0;i<layoutInfo.totalNoOfCardsInLayout;i++) {
            RelativeLayout cardContainer = (RelativeLayout) findViewById(containerId.getResourceId(i, 0));
            CardStateData cardStateData = new CardStateData();
            cardStateData.cardContainerId = containerId.getResourceId(i,0);
            cardStateData.orderNumber = layoutNumberArray[i];
            cardStateDataArray[i] = cardStateData;
            ImageView cardFrontImageView = (ImageView) cardContainer.findViewById(R.id.layout_card_front_image);
            cardFrontImageView.setImageResource(R.drawable.card_empty_back);
            TextView numberTextView = (TextView) cardContainer.findViewById(R.id.layout_number);
            numberTextView.setVisibility(View.GONE);
            TextView descriptionTextView = (TextView) cardContainer.findViewById(R.id.layout_description);
            descriptionTextView.setVisibility(View.GONE);
        }
        containerId.recycle();
    }

    /**
     * Builds one face-down card per R.integer.totalCards, each in its own wrapper shifted 50 px
     * further right than the last, so the cards overlap into a fan (card 3 starts at 150 px). Each
     * card's view id and tag are both its index. This lets selectRandomCards find it with
     * findViewById and lets selectCardForReadingView read the index back from the tag.
     */
    public void prepareSelectCardView(){
        RelativeLayout cardSelectionContainer = (RelativeLayout) findViewById(R.id.layout_card_selection_container);
        for(int i=0;i<getResources().getInteger(R.integer.totalCards);i++){
            RelativeLayout.LayoutParams relativeParamsContainer =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParamsContainer.leftMargin = i * 50;
            RelativeLayout imageContainer = new RelativeLayout(this);
            imageContainer.setLayoutParams(relativeParamsContainer);
            LinearLayout.LayoutParams linearParamsCard =
                    new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.layout_cardview_width),
                            getResources().getDimensionPixelSize(R.dimen.layout_cardview_height));

            ImageView cardImage = new ImageView(this);
            cardImage.setLayoutParams(linearParamsCard);
            cardImage.setId(i);
            cardImage.setTag(i);
            cardImage.setImageDrawable(getResources().getDrawable(R.drawable.card_back));
            cardImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectCardForReadingView((ImageView) v);
                        }
                    }
            );

            imageContainer.addView(cardImage);
            cardSelectionContainer.addView(imageContainer);
        }
    }

    /**
     * Fills the still-empty slots with cards from Operations.getRandomCards, asking for as many
     * cards as the layout has slots. When some cards are already placed, it keeps only ids not
     * stored as any slot's cardIndex and stops once it has enough for the empty slots. For
     * example, with 5 slots and 2 placed, leftCardNumber is 3 and the first 3 unused ids are kept.
     * Each kept id then goes through the same path as a tap.
     */
    void selectRandomCards() {
        int leftCardNumber = layoutInfo.totalNoOfCardsInLayout-totalSelectedCard;
        ArrayList<Integer> randomCards = Operations.getRandomCards(this,layoutInfo.totalNoOfCardsInLayout);
        ArrayList<Integer> selectedCardsIndex = randomCards;
        if(totalSelectedCard>0){
            // skip cards that were already placed in the layout
            selectedCardsIndex = new ArrayList<Integer>();
            for(int cardId:randomCards){
                boolean allowToAddToVisibleList = true;
                for(CardStateData cardStateData:cardStateDataArray){
                    if(cardId==cardStateData.cardIndex){
                        allowToAddToVisibleList = false;
                        break;
                    }
                }
                if(allowToAddToVisibleList){
                    selectedCardsIndex.add(cardId);
                    if(selectedCardsIndex.size()==leftCardNumber){
                        break;
                    }
                }
            }
        }
        RelativeLayout cardSelectionContainer = (RelativeLayout) findViewById(R.id.layout_card_selection_container);
        for (int i = 0; i < selectedCardsIndex.size(); i++) {
            // This lookup works because prepareSelectCardView gave each card its index as its view
            // id.
            ImageView imageView = (ImageView)cardSelectionContainer.findViewById(selectedCardsIndex.get(i));
            this.selectCardForReadingView(imageView);
        }
    }

    /**
     * Picks the slot whose order number text equals the next count, so cards fill slots by their
     * numbering rather than by array order. After two cards, for instance, the slot marked "3" is
     * taken wherever it sits in cardStateDataArray. If no slot matches, as when all are filled,
     * nothing happens. Otherwise the card is lifted out of the fan into a wrapper on the root
     * frame at its current spot and slid to the slot.
     */
    void selectCardForReadingView(final ImageView imageView){
        CardStateData cardStateData = null;
        for(CardStateData cardState:cardStateDataArray){
            if(cardState.orderNumber.equals(""+(totalSelectedCard+1))){
                cardState.cardIndex =Integer.parseInt(imageView.getTag().toString());
                cardStateData = cardState;
                break;
            }
        }
        if(cardStateData!=null){
            // Window coordinates count from the top of the window, so the action bar height plus a
            // fixed 40 px is subtracted from both start and target to place the wrapper in the
            // root frame. If the theme has no actionBarSize attribute, nothing is subtracted.
            TypedValue tv = new TypedValue();
            float actionBarHeight = 0;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
                actionBarHeight+=40;
            }

            final View containerView = findViewById(cardStateData.cardContainerId);

            int[] xyCoordinate = new int[2];
            imageView.getLocationInWindow(xyCoordinate);
            int fromX = xyCoordinate[0];
            int fromY = xyCoordinate[1]-(int)actionBarHeight;

            int[] targetXyCoordinate = new int[2];
            containerView.getLocationInWindow(targetXyCoordinate);
            int toX = targetXyCoordinate[0];
            int toY =  targetXyCoordinate[1]-(int)actionBarHeight;

            // The card must leave the fan before it can join the wrapper, since a view can have
            // only one parent.
            ViewGroup selectViewParent = (ViewGroup) imageView.getParent();
            selectViewParent.removeView(imageView);
            final FrameLayout parentMain  = (FrameLayout) findViewById(R.id.select_card_activity_root);
            final RelativeLayout cloneView = new RelativeLayout(this);
            ViewGroup.LayoutParams param = imageView.getLayoutParams();
            RelativeLayout.LayoutParams cloneViewLayoutParam = new RelativeLayout.LayoutParams(param.width,param.height);
            cloneView.addView(imageView);
            cloneViewLayoutParam.leftMargin = fromX;
            cloneViewLayoutParam.topMargin = fromY;
            cloneView.setLayoutParams(cloneViewLayoutParam);
            parentMain.addView(cloneView);
            // The wrapper already sits at fromX, fromY, so the animation moves it by the difference.
            TranslateAnimation translateAnimation = new TranslateAnimation(0,toX-fromX,0,toY-fromY);
            int duration = 1000;
            translateAnimation.setDuration(duration);
            cloneView.startAnimation(translateAnimation);
            // Counted at once rather than when the slide ends, so a quick second tap targets the
            // following slot instead of the same one.
            totalSelectedCard++;

            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Stops the moving card from being chosen a second time.
                    imageView.setClickable(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    totalAnimatedFinishedCard++;
                    // Removing the wrapper takes the moving card off screen; the slot then shows a
                    // card back in its place.
                    parentMain.removeView(cloneView);

                    ImageView layoutCardImageView = (ImageView) containerView.findViewById(R.id.layout_card_front_image);
                    layoutCardImageView.setImageResource(R.drawable.card_back);
                    // Only the last slide to end triggers the switch, so the reading screen opens
                    // after every card has landed.
                    if(totalAnimatedFinishedCard==layoutInfo.totalNoOfCardsInLayout){
                        showReadingLayout();
                    }
                }
            };
            translateAnimation.setAnimationListener(listener);

        }
    }

    /**
     * Passes on the same layout type and title, and finishes so that Back does not return to this
     * selection screen.
     */
    void showReadingLayout(){
        final Intent intent = new Intent(this, ReadingLayoutActivity.class);
        intent.putExtra("layoutType", layoutType);
        intent.putExtra("title", title);
        startActivity(intent);
        finish();
    }

}
