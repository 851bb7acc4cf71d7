/*
 * Shows the reading layouts as list rows, pairing the name at each position with the drawable at
 * the same index of the typed array.
 */
package adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import osho.com.zentarot.R;

public class ReadingListAdapters extends ArrayAdapter<String>{
    private final Activity context;
    private final String[] itemname;
    private final TypedArray imgid;

    public ReadingListAdapters(Activity context, String[] itemname, TypedArray imgid) {
        super(context, R.layout.reading_list_item, itemname);
        this.context=context;
        this.itemname=itemname;
        this.imgid=imgid;
    }

    @Override
    public View getView(int position,View view,ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new row and does not reuse the recycled view.
        View rowView=inflater.inflate(R.layout.reading_list_item, null, true);
        TextView t1 = (TextView) rowView.findViewById(R.id.reading_list_name);
        ImageView i1 = (ImageView) rowView.findViewById(R.id.reading_list_icon);
        t1.setText(itemname[position]);
        // The typed array needs at least as many entries as the name array, since the row count
        // comes from the names.
        i1.setImageDrawable(imgid.getDrawable(position));
        return rowView;
    }

}
