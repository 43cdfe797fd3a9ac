// Stand-in for the TwoWayGridView library's TwoWayGridView (no served package): one row holding a
// view for each of the adapter's items; a tap on one reaches the item click listener.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final ListAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            addView(view);
        }
    }
}
