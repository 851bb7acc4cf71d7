/*
 * Renders saved favorites as list rows, each with the favorite's name, a type label and an icon.
 * The constructor loads two name arrays and one image array from resource ids picked by
 * Local.shared(), and getView indexes into them. A favorite that is a single card is labelled from
 * the card names, and one that is a reading layout is labelled and pictured from the layout
 * arrays.
 */
package adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import common.AppController;
import common.Local;

import java.util.List;

import osho.com.zentarot.R;

import zendb.Favorites;

public class FavoriteListAdapters extends ArrayAdapter<Favorites>{
    /**
     * Card names are indexed by a favorite's parsed card index, and reading names by its layout
     * index.
     */
    String[] cardNameArray,readingNameArray;
    TypedArray imageArray;
    private final Activity context;
    private final List<Favorites> favItems;

    public FavoriteListAdapters(Activity context, List<Favorites> items) {
        super(context, R.layout.reading_list_item, items);
        this.context=context;
        this.favItems=items;
        Resources resource = context.getResources();
        cardNameArray = resource.getStringArray(Local.shared().getAllCardNameResource());
        readingNameArray = resource.getStringArray(Local.shared().getReadingListNameResource());
        // The typed array is held for the adapter's whole life so getView can pull drawables from
        // it on each bind.
        imageArray = resource.obtainTypedArray(Local.shared().getReadingListImageResource());
    }

    @Override
    public View getView(int position,View view,ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view passed in is not used.
        View rowView=inflater.inflate(R.layout.favourite_list_item, null, true);
        Favorites favorites = favItems.get(position);
        TextView t1 = (TextView) rowView.findViewById(R.id.fav_card_name);
        TextView t2 = (TextView) rowView.findViewById(R.id.fav_card_type);
        ImageView i1 = (ImageView) rowView.findViewById(R.id.fav_card_icon);

        t1.setText(favorites.getName());
        // A layout index of -1 marks a single saved card rather than a reading layout
        if (favorites.getLayoutIndex() == -1){
            // For a single card the card index is kept as a string and parsed here, so a
            // non-numeric value throws NumberFormatException. For example, "5" picks
            // cardNameArray[5].
            t2.setText(cardNameArray[Integer.parseInt(favorites.getCardIndexs())]);
            i1.setImageResource(R.drawable.reading_layout1);
        }else {
            // The same layout index selects both the name and the drawable, so the two resource
            // arrays must line up entry for entry.
            t2.setText(readingNameArray[favorites.getLayoutIndex()]);
            i1.setImageDrawable(imageArray.getDrawable(favorites.getLayoutIndex()));
        }
        // INVISIBLE hides the icon but keeps its space, so the text stays in the same place in
        // every row.
        if (AppController.isBuddha){
            i1.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

}
