/*
 * Lists other apps as rows, each with a title and an image that Picasso loads from the entity's
 * image value. Rows use the holder pattern: the first inflation caches its child views in the
 * row's tag, and later binds reuse them.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import common.MoreAppEntity;

import java.util.ArrayList;

import osho.com.zentarot.R;

public class MoreAppAdapter extends ArrayAdapter<MoreAppEntity> {

    ArrayList<MoreAppEntity> list;
    private Context context;
    private int lastPosition = -1;

    public MoreAppAdapter(Context context, ArrayList<MoreAppEntity> list) {
        // The superclass gets no list, so its own storage stays empty. The row count and the data
        // come from the list field instead, which is why getCount is overridden.
        super(context, R.layout.more_app_list_item);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row does the findViewById lookups. A recycled row gets its cached holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.more_app_list_item, null);
            viewHolder.img_view = (ImageView) convertView.findViewById(R.id.img_view);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_txvw);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MoreAppEntity app = list.get(position);
        Picasso.get().load(app.getAppImage()).into(viewHolder.img_view);
        viewHolder.title.setText(app.appTitle);
        return convertView;
    }

    /**
     * Keeps a row's child views so a rebind skips the view lookups.
     */
    static class ViewHolder {
        TextView title;
        ImageView img_view;
    }

}
