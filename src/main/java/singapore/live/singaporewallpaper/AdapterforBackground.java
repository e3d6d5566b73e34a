/*
 * Feeds a GridView one ImageView per resource id in images. Recycled cells are reused through a
 * ViewHolder kept in the view's tag, so getView only swaps the image when a cell comes back.
 */
package singapore.live.singaporewallpaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Grid cells for the built-in backgrounds: one image a cell, in the order of the given ids.
 */
public class AdapterforBackground extends BaseAdapter {

    private final Context context;
    private final Integer[] images;

    public AdapterforBackground(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // The cell count is the array length; an empty array gives an empty grid, and a null array
        // throws here.
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are unique only within one array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is built only when the grid offers no recycled view; storing the holder as the
        // tag lets the else branch recover the ImageView without a lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView.setLayoutParams(new GridView.LayoutParams(
                    GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
            holder.imageView.setAdjustViewBounds(true);
            convertView = holder.imageView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setImageResource(images[position]);
        return convertView;
    }
}
