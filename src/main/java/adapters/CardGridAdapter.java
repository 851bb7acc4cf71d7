/*
 * Fills a grid where each cell shows the name at its position and an image loaded with Picasso
 * from the resource id at the same index of the typed array. The cell count comes from the name
 * array alone, so the typed array needs at least as many entries. Items have no object or id
 * through this adapter (null and 0), so position is the only handle callers get.
 */
package adapters;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import osho.com.zentarot.R;

public class CardGridAdapter extends BaseAdapter {
    private Activity context;
    private final String[] itemname;
    private final TypedArray imgid;

    public CardGridAdapter(Activity context, String[] itemname, TypedArray imgid) {
        this.context=context;
        this.itemname=itemname;
        this.imgid=imgid;

    }

    @Override
    public int getCount() {
        return itemname.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position,View view,ViewGroup parent) {
        TextView t3;
        ImageView i1;
        // Only a null view is inflated; a recycled cell is reused, and both branches look up the
        // same two child views again.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.allcard_grid_item, null, true);
            t3 = (TextView) view.findViewById(R.id.reading_list_name);
            i1 = (ImageView) view.findViewById(R.id.reading_list_icon);
        } else  {
            t3 = (TextView) view.findViewById(R.id.reading_list_name);
            i1 = (ImageView) view.findViewById(R.id.reading_list_icon);
        }

        t3.setText(itemname[position]);
        // If the entry at this index holds no resource id, getResourceId falls back to 1 and
        // Picasso is asked to load that value.
        Picasso.get().load(imgid.getResourceId(position,1)).into(i1);
        return view;
    }

}
