/*
 * Renders one news item as a list row with a title, a date and an image that Glide loads into a
 * view whose height comes from the item. Request options built once per cell show the empty
 * drawable while the image loads and if loading fails.
 */
package com.draralia.kralspor.cell;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;
import com.draralia.kralspor.BaseActivity;
import com.draralia.kralspor.R;
import com.draralia.kralspor.model.News;

public class NewsCell extends SimpleCell<News, NewsCell.ViewHolder> {

  RequestOptions glideRequestOptions;
  BaseActivity activity;

  public NewsCell(News news, Activity activity) {
    super(news);
    this.glideRequestOptions = new RequestOptions()
        .placeholder(R.drawable.empty)
        .error(R.drawable.empty);
    // Requires a BaseActivity; passing any other Activity makes this cast throw
    // ClassCastException.
    this.activity= (BaseActivity) activity;
  }

  @Override
  protected long getItemId() {
    // The row id is the item's hid passed through Integer.valueOf and widened to long.
    return Integer.valueOf(getItem().hid);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.cell_news;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
    return new ViewHolder(cellView);
  }

  @Override
  protected void onBindViewHolder(final ViewHolder holder, int position, Context context, Object payload) {
    // The height is set from the item before the load starts, so the placeholder already takes the
    // item's height; LayoutParams heights are in pixels.
    holder.image.getLayoutParams().height= getItem().height;
    holder.title.setText(getItem().title);
    holder.date.setText(getItem().date);

    Glide.with(context)
        .load(getItem().image)
        .apply(glideRequestOptions)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(holder.image);
  }

  @Override
  protected void onUnbindViewHolder(ViewHolder holder) {

  }

  public static class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.date) TextView date;

    ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
