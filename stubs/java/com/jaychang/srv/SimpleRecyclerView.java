// Stand-in for jaychang's SimpleRecyclerView: a RecyclerView showing a list of SimpleCells in a grid
// whose column count is the layout attribute srv_gridSpanCount (read by name; 1 when absent); each
// cell spans its span size. The cell's layout is its view type; a tap calls the cell's listener.
package com.jaychang.srv;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleRecyclerView extends RecyclerView {
    private final List<SimpleCell> cells = new ArrayList<>();
    private final Map<Integer, SimpleCell> cellOfType = new HashMap<>();
    private final int spanCount;
    private final Adapter<SimpleViewHolder> adapter = new Adapter<SimpleViewHolder>() {
        @Override
        public int getItemCount() {
            return cells.size();
        }

        @Override
        public int getItemViewType(int position) {
            SimpleCell cell = cells.get(position);
            cellOfType.put(cell.getLayoutRes(), cell);
            return cell.getLayoutRes();
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cellView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return cellOfType.get(viewType).onCreateViewHolder(parent, cellView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(final SimpleViewHolder holder, int position) {
            final SimpleCell cell = cells.get(position);
            holder.cell = cell;
            cell.onBindViewHolder(holder, position, holder.itemView.getContext(), null);
            holder.itemView.setOnClickListener(v -> cell.click(holder));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(SimpleViewHolder holder) {
            if (holder.cell != null) holder.cell.onUnbindViewHolder(holder);
            holder.cell = null;
        }
    };

    /**
     * The span count is read from the raw XML attributes by name, so a srv_gridSpanCount set
     * through a style or theme is not seen, as it would be by a styleable lookup as the library
     * makes.
     */
    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int span = 1;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("srv_gridSpanCount".equals(attrs.getAttributeName(i))) span = attrs.getAttributeIntValue(i, 1);
        }
        spanCount = span;
        GridLayoutManager grid = new GridLayoutManager(context, spanCount);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return Math.min(cells.get(position).getSpanSize(), spanCount);
            }
        });
        setLayoutManager(grid);
        setAdapter(adapter);
    }

    public int getGridSpanCount() {
        return spanCount;
    }

    public int getItemCount() {
        return cells.size();
    }

    public void addCells(List<? extends SimpleCell> newCells) {
        int start = cells.size();
        cells.addAll(newCells);
        adapter.notifyItemRangeInserted(start, newCells.size());
    }

    public void addCell(int index, SimpleCell cell) {
        cells.add(index, cell);
        adapter.notifyItemInserted(index);
    }

    public void removeAllCells() {
        cells.clear();
        adapter.notifyDataSetChanged();
    }
}
