package com.draralia.kralspor.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;
import com.draralia.kralspor.R;
import com.draralia.kralspor.model.Ads;

/**
 * Shows a banner built outside this cell; binding only moves it into the bound row, and does no
 * loading or visibility handling here.
 */
public class AdCellBox extends SimpleCell<Ads, AdCellBox.ViewHolder> {
  private PublisherAdView adView;

  public AdCellBox(Ads ads, PublisherAdView adView) {
    super(ads);
    this.adView= adView;
  }

  @Override
  protected long getItemId() {
    // Ads of the same type yield the same item id.
    return getItem().type;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.cell_adsbox;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
    // The row is cellView; the passed-in ad view, which may be shared, goes into it on each bind.
    return new ViewHolder(cellView);
  }

  @Override
  protected void onBindViewHolder(ViewHolder holder, int position, Context context, Object payload) {
    if (adView.getParent() != null)
      ((ViewGroup) adView.getParent()).removeView(adView);
    ((ViewGroup) holder.itemView).addView(adView);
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
