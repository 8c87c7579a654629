/*
 * Binds one News item into a search result row, showing its title, its already-formatted date and
 * its image. Glide loads the image with a cross-fade, and the empty drawable fills in while
 * loading and on failure.
 */
package com.draralia.kralspor;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.draralia.kralspor.model.News;

public class SearchNewsViewHolder extends BaseViewHolder<News> {
    /**
     * The same empty drawable serves as both placeholder and error image. Skipping the memory
     * cache makes every bind load the image through Glide's other sources.
     */
    private RequestOptions glideRequestOptions = new RequestOptions().placeholder(R.drawable.empty).error(R.drawable.empty).skipMemoryCache(true);

    private TextView title;
    private TextView date;

    private ImageView image;

    public SearchNewsViewHolder(ViewGroup parent) {
        super(parent, R.layout.search_news_box);

        title = $(R.id.title);
        date = $(R.id.date);
        image = $(R.id.image);
    }

    @Override
    public void setData(News news) {
        title.setText(news.title);
        date.setText(news.date);

        // Loading into the same ImageView again replaces Glide's earlier request for that view, so
        // a recycled row does not show the previous item's image.
        Glide.with(getContext()).load(news.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(image);
    }
}
