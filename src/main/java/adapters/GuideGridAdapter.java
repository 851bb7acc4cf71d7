/*
 * Builds the guide grid: each cell shows the label and drawable at its position, and a tap on the
 * icon calls back into the owning Guide fragment with that position. In the Buddha variant on a
 * phone, the fourth cell shows its label in a separate text view. Every bind resets that label
 * state first, because cells are recycled.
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

import common.AppController;
import common.Operations;

import osho.com.zentarot.Guide;
import osho.com.zentarot.R;

public class GuideGridAdapter extends BaseAdapter {
    private Activity context;
    private final String[] itemname;
    private final TypedArray imgid;
    private Guide parentFragment;

    public GuideGridAdapter(Activity context, String[] itemname, TypedArray imgid, Guide parentFragment) {
        this.context=context;
        this.itemname=itemname;
        this.imgid=imgid;
        this.parentFragment = parentFragment;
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

    public View getView(final int position, View view, ViewGroup parent) {
        TextView t1;
        ImageView i1;
        // A view is inflated only when none is recycled; the lookups below run in both cases.
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.guide_grid_item, null, true);
        }
        t1 = (TextView) view.findViewById(R.id.guide_grid_text);
        i1 = (ImageView) view.findViewById(R.id.guide_grid_icon);

        // The position goes into the icon's tag so the click handler reads it from the tapped
        // view. Setting a new listener on each bind replaces the one left from the cell's earlier
        // use.
        i1.setTag(position);
        i1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer, so toString then parseInt gives the position back,
                // e.g. 2 becomes "2" and then 2.
                parentFragment.onGridItemClick(Integer.parseInt(v.getTag().toString()));
            }
        });
        // A recycled cell may have shown the fourth item's label, so the usual label comes back first.
        t1.setVisibility(View.VISIBLE);
        view.findViewById(R.id.guide_grid_text_buddha).setVisibility(View.GONE);
        // On phones the Buddha variant shows the fourth item's label in a separate text view
        if (AppController.isBuddha){
            // Position 3 is the fourth item. On tablets this cell keeps the regular label.
            if (position == 3)
                if (!Operations.isTablet(context)){
                    t1.setVisibility(View.GONE);
                    t1 = (TextView) view.findViewById(R.id.guide_grid_text_buddha);
                    t1.setVisibility(View.VISIBLE);
                }
        }
        // After the swap above, t1 may be the Buddha text view, so the label lands in whichever
        // view is visible.
        t1.setText(itemname[position]);
        i1.setImageDrawable(imgid.getDrawable(position));

        return view;
    }

}
