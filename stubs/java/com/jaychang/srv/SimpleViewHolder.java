// Stand-in for jaychang's SimpleRecyclerView SimpleViewHolder: the ViewHolder of a SimpleCell.
package com.jaychang.srv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleViewHolder extends RecyclerView.ViewHolder {
    /** The cell this holder is bound to. */
    SimpleCell cell;

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
