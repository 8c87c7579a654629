// Stand-in for jude's EasyRecyclerView SpaceDecoration: equal gaps of the given size around the items
// of a list or grid (n columns leave n + 1 equal gaps); full-width rows of a grid (footers) get none.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int columns = 1, column = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            columns = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            if (columns > 1 && lp.getSpanSize() == columns) return;
            column = lp.getSpanIndex();
        }
        out.left = space - column * space / columns;
        out.right = (column + 1) * space / columns;
        out.top = parent.getChildAdapterPosition(view) < columns ? space : 0;
        out.bottom = space;
    }
}
