/*
 * Binds a list of file paths to square, centre-cropped thumbnails, loading each image through the
 * shared ImageLoader and wiring a click that carries the path onward. The adapter holds the
 * caller's list itself, so that list's contents decide what the grid shows.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.uiActivity.ShareActivity;

/**
 * CreationActivity's grid: one thumbnail per saved file. A tap opens ShareActivity for that file.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;
    private final ImageLoader imageLoader;

    public ImageGridAdapter(Activity activity, ArrayList<String> paths, ImageLoader imageLoader) {
        this.activity = activity;
        this.paths = paths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // 100 dp in pixels, set as AbsListView params because the view sits in a grid.
        int size = (int) (100 * activity.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final String path = paths.get(position);
        imageLoader.displayImage("file://" + path, imageView);
        // The listener is set again on every bind, so a recycled view opens the path of its
        // current position rather than an earlier one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("path", path);
                // Passed as the string "1", not as a boolean.
                intent.putExtra("isfrommain", "1");
                activity.startActivity(intent);
            }
        });
        return imageView;
    }
}
