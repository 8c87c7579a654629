/*
 * Puts a header view passed to the constructor into a list row keyed by the item's hid; binding
 * leaves that view exactly as its owner set it up.
 */
package com.draralia.kralspor.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;
import com.draralia.kralspor.R;
import com.draralia.kralspor.model.News;

public class HeaderCell extends SimpleCell<News, HeaderCell.ViewHolder> {
  private View headerView;

  public HeaderCell(News news, View headerView) {
    super(news);
    this.headerView= headerView;
  }

  @Override
  protected long getItemId() {
    return Integer.valueOf(getItem().hid);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.home_header;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
    // The cellView inflated from home_header is ignored; the holder wraps the view given to the
    // constructor, so every holder this cell creates wraps that one instance.
    return new ViewHolder(headerView);
  }

  @Override
  protected void onBindViewHolder(ViewHolder holder, int position, Context context, Object payload) {
  }

  @Override
  protected void onUnbindViewHolder(ViewHolder holder) {

  }

  public static class ViewHolder extends SimpleViewHolder {
    ViewHolder(View view) {
      super(view);
    }
  }
}
