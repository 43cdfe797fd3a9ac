/*
 * Feeds a list or grid one square ImageView per drawable id in the given array, taking its count
 * and positions straight from that array.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The filter strip's adapter: one thumbnail per filter.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private final int[] filterImages;

    public FilterAdapter(Context context, int[] filterImages) {
        this.context = context;
        this.filterImages = filterImages;
    }

    @Override
    public int getCount() {
        return filterImages.length;
    }

    @Override
    public Object getItem(int position) {
        return filterImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is an ImageView, and otherwise creates a new one.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // 64 dp in pixels, for example 128 at a density of 2, while the padding below is 4 raw
        // pixels.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(4, 4, 4, 4);
        imageView.setImageResource(filterImages[position]);
        return imageView;
    }
}
