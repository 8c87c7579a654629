package com.draralia.kralspor;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.draralia.kralspor.model.News;

/**
 * Binds one News item to the news_box layout for the news list: the constructor finds the title,
 * date and image views and stores the image height computed by NewsList. setData applies that
 * height, sets the title and date, then loads the image with Glide.
 */
public class NewsViewHolder extends BaseViewHolder<News> {

    RequestOptions glideRequestOptions;
    private TextView title ;
    private TextView date ;
    private ImageView image ;

    private int imageHeight;
    public NewsViewHolder(ViewGroup parent, int h) {
        super(parent, R.layout.news_box);
        // The empty drawable stands in while the image loads or fails, and the memory cache is
        // skipped.
        glideRequestOptions = new RequestOptions()
                .placeholder(R.drawable.empty)   // optional
                .error(R.drawable.empty)         // optional
                .skipMemoryCache(true);                      // optional

        title = (TextView)$(R.id.title);
        date = (TextView)$(R.id.date);
        image = (ImageView)$(R.id.image);
        imageHeight = h;
    }

    @Override
    public void setData(News data) {
        // The height is reapplied on every bind so recycled holders keep the column-derived size.
        image.getLayoutParams().height = imageHeight;
        title.setText(data.title);
        date.setText(data.date);
        Glide.with(getContext()).load(data.image)
                .apply(glideRequestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image);
    }
}
