// Stand-in for jude's EasyRecyclerView RecyclerArrayAdapter: a list adapter with item clicks and one
// footer after the items (only when there are items): "more" while more can load (its showing calls
// onLoadMore), "no more" after stopMore, "error" after pauseMore, each footer layout given by the app. Footers span a grid's
// full width.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int NONE = 0, MORE = 1, NO_MORE = 2, ERROR = 3;

    private final List<T> data = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int[] footerLayouts = new int[4];
    private int state = NONE;
    private boolean footerShown;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener moreListener;
    private OnNoMoreListener noMoreListener;
    private OnErrorListener errorListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    /**
     * The context is ignored in this stub, while the real adapter keeps it and hands it out
     * through getContext.
     */
    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void add(T item) {
        data.add(item);
        changed(state);
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
        changed(state);
    }

    public void insert(T item, int index) {
        data.add(index, item);
        notifyItemInserted(index);
    }

    public void remove(int index) {
        data.remove(index);
        notifyItemRemoved(index);
    }

    /** Empties the list (told to observers as a removal, not as a finished load). */
    public void clear() {
        int rows = getItemCount();
        data.clear();
        state = moreListener != null ? MORE : NONE;
        footerShown = false;
        notifyItemRangeRemoved(0, rows);
    }

    public List<T> getAllData() {
        return new ArrayList<>(data);
    }

    public int getCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        footerLayouts[MORE] = layoutRes;
        moreListener = listener;
        state = MORE;
        if (!data.isEmpty()) changed(MORE);
    }

    public void setNoMore(int layoutRes, OnNoMoreListener listener) {
        footerLayouts[NO_MORE] = layoutRes;
        noMoreListener = listener;
    }

    public void setError(int layoutRes, OnErrorListener listener) {
        footerLayouts[ERROR] = layoutRes;
        errorListener = listener;
    }

    /** The "no more" footer that stopMore puts up doesn't call onNoMoreShow (the screens answer it by loading more). */
    public void stopMore() {
        changed(NO_MORE);
        footerShown = true;
    }

    public void pauseMore() {
        changed(ERROR);
    }

    public void resumeMore() {
        changed(MORE);
    }

    /** A load ended: sets the footer state, whose show callback runs again when next bound. */
    private void changed(int newState) {
        state = newState;
        footerShown = false;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return data.size() > 0 && footerLayouts[state] != 0;
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item gets view type 0 in this stub, while the real adapter asks its overridable
        // getViewType, so OnCreateViewHolder there can receive several item types.
        return position < data.size() ? 0 : -state;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= 0) return OnCreateViewHolder(parent, viewType);
        final int footer = -viewType;
        View view = LayoutInflater.from(parent.getContext()).inflate(footerLayouts[footer], parent, false);
        view.setOnClickListener(v -> {
            if (footer == NO_MORE && noMoreListener != null) noMoreListener.onNoMoreClick();
            if (footer == ERROR && errorListener != null) errorListener.onErrorClick();
        });
        return new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position < data.size()) {
            holder.setData(data.get(position));
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (itemClickListener != null && at != RecyclerView.NO_POSITION) itemClickListener.onItemClick(at);
            });
        } else if (!footerShown) {
            // Called after the layout pass, as the listeners may change the adapter.
            footerShown = true;
            final int shown = state;
            main.post(() -> {
                if (state != shown) return;
                if (shown == MORE && moreListener != null) moreListener.onLoadMore();
                if (shown == NO_MORE && noMoreListener != null) noMoreListener.onNoMoreShow();
                if (shown == ERROR && errorListener != null) errorListener.onErrorShow();
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < data.size() ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
