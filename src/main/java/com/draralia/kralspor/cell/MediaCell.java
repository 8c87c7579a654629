/*
 * Renders one media item as a list row with a title, a count line, a type icon and a thumbnail
 * loaded with Glide. The mediaType fixed at construction decides which count label and icon every
 * bind uses. The request options built in the constructor give the thumbnail the empty drawable
 * while it loads and when loading fails.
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
import com.draralia.kralspor.model.Media;

public class MediaCell extends SimpleCell<Media, MediaCell.ViewHolder> {

  RequestOptions glideRequestOptions;
  BaseActivity activity;
  int mediaType;

  public MediaCell(Media media, int mediaType, Activity activity) {
    super(media);
    this.glideRequestOptions = new RequestOptions()
        .placeholder(R.drawable.empty)
        .error(R.drawable.empty);
    this.mediaType= mediaType;
    // The constructor requires a BaseActivity; any other Activity makes this cast throw
    // ClassCastException.
    this.activity= (BaseActivity) activity;
  }

  @Override
  protected long getItemId() {
    // The item's hid, passed through Integer.valueOf and widened to long, is the row id, so items
    // sharing a hid share an id.
    return Integer.valueOf(getItem().hid);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.cell_media;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
    return new ViewHolder(cellView);
  }

  @Override
  protected void onBindViewHolder(final ViewHolder holder, int position, Context context, Object payload) {
    holder.title.setText(getItem().title);
    // Only mediaType 1 gets the n_photo icon and the fotoğraf label; every other value gets n_play
    // and izlenme. For total_item 12 and total_comment 3 with type 1 the text is "12 fotoğraf | 3
    // yorum".
    if(mediaType==1){
      holder.item_count.setText(getItem().total_item+" fotoğraf | "+getItem().total_comment +" yorum");
      holder.icon.setImageResource(R.drawable.n_photo);
    }
    else{
      holder.item_count.setText(getItem().total_item+" izlenme | "+getItem().total_comment +" yorum");
      holder.icon.setImageResource(R.drawable.n_play);
    }

    Glide.with(context)
        .load(getItem().thumb_image)
        .apply(glideRequestOptions)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(holder.image);
  }

  @Override
  protected void onUnbindViewHolder(ViewHolder holder) {

  }

  public static class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.item_count) TextView item_count;

    ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
