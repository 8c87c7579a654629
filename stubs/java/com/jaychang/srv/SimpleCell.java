// Stand-in for jaychang's SimpleRecyclerView SimpleCell: one row of a SimpleRecyclerView, holding its
// item, its layout, how many grid columns it spans and a click listener.
package com.jaychang.srv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class SimpleCell<T, VH extends SimpleViewHolder> {
    private final T item;
    private int spanSize = 1;
    private OnCellClickListener2 clickListener;

    public interface OnCellClickListener2<CELL, VH, T> {
        void onCellClicked(CELL cell, VH viewHolder, T item);
    }

    public SimpleCell(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    int getSpanSize() {
        return spanSize;
    }

    public void setOnCellClickListener2(OnCellClickListener2<?, VH, T> listener) {
        clickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void click(VH holder) {
        if (clickListener != null) clickListener.onCellClicked(this, holder, item);
    }

    protected abstract int getLayoutRes();

    protected abstract VH onCreateViewHolder(ViewGroup parent, View cellView);

    protected abstract void onBindViewHolder(VH holder, int position, Context context, Object payload);

    protected void onUnbindViewHolder(VH holder) {
    }

    protected abstract long getItemId();
}
