// Stand-in for jude's EasyRecyclerView: a FrameLayout holding a RecyclerView inside a
// SwipeRefreshLayout, a progress view and an optional empty view (the layout attributes
// layout_progress and layout_empty, read by name). A change of the adapter's data stops the refresh
// and shows the list (or the empty view when the first load brought nothing).
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refresh;
    private final RecyclerView recycler;
    private final View progress;
    private final View empty;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        refresh = new SwipeRefreshLayout(context);
        refresh.setEnabled(false);
        refresh.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both layouts are read from the raw attributes by name, unlike the library, which reads
        // them through its styleable attributes; here a layout_progress or layout_empty set only
        // through a style is not found.
        int progressRes = layoutAttr(attrs, "layout_progress");
        progress = progressRes != 0 ? LayoutInflater.from(context).inflate(progressRes, this, false) : new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int emptyRes = layoutAttr(attrs, "layout_empty");
        empty = emptyRes != 0 ? LayoutInflater.from(context).inflate(emptyRes, this, false) : null;
        if (empty != null) addView(empty);
        show(refresh);
    }

    private static int layoutAttr(AttributeSet attrs, String name) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeResourceValue(i, 0);
        }
        return 0;
    }

    private void show(View view) {
        for (View v : new View[]{refresh, progress, empty}) {
            if (v != null) v.setVisibility(v == view ? VISIBLE : GONE);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recycler.addItemDecoration(decoration);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refresh.setEnabled(true);
        refresh.setOnRefreshListener(listener);
    }

    public void setAdapter(final RecyclerArrayAdapter<?> adapter) {
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refresh.setRefreshing(false);
                if (adapter.getCount() > 0) show(refresh);
                else if (progress.getVisibility() == VISIBLE) showEmpty();
            }
        });
        show(refresh);
    }

    public void setAdapterWithProgress(RecyclerArrayAdapter<?> adapter) {
        setAdapter(adapter);
        show(progress);
    }

    public void showEmpty() {
        show(empty != null ? empty : refresh);
    }

    public View getProgressView() {
        return progress;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (recycler != null) recycler.setVerticalScrollBarEnabled(enabled);
    }
}
