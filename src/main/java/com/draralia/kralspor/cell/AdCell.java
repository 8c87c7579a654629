package com.draralia.kralspor.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;
import com.draralia.kralspor.R;
import com.draralia.kralspor.model.Ads;

/**
 * Hosts one banner per cell instance; it is created and loaded on the first bind, kept in this
 * field afterwards and moved into whichever holder the cell is bound to.
 */
public class AdCell extends SimpleCell<Ads, AdCell.ViewHolder> {
  private PublisherAdView adView;
  private boolean adLoaded;

  public AdCell(Ads ads) {
    super(ads);
  }

  @Override
  protected long getItemId() {
    // Ads of the same type yield the same item id.
    return getItem().type;
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.cell_ads;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
    return new ViewHolder(cellView);
  }

  @Override
  protected void onBindViewHolder(final ViewHolder holder, int position, Context context, Object payload) {
    // Only the first bind builds and loads the banner; every bind puts it into this holder.
    if(adView== null) {
      adView = new PublisherAdView(context);
      adView.setAdUnitId(getItem().adunitId);
      adView.setAdSizes(getItem().adSize);

      PublisherAdRequest.Builder b = new PublisherAdRequest.Builder();
      b.addTestDevice("7E9B7AE48E556D0642C737D8264CA699");
      adView.loadAd(b.build());

      adView.setAdListener(new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          // On failure both the container and the banner are hidden, so the banner takes no space.
          adLoaded = false;
          if (adView.getParent() != null)
            ((View) adView.getParent()).setVisibility(View.GONE);
          adView.setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          adLoaded = true;
          if (adView.getParent() != null)
            ((View) adView.getParent()).setVisibility(View.VISIBLE);
          adView.setVisibility(View.VISIBLE);
        }
      });
    }
    if (adView.getParent() != null)
      ((ViewGroup) adView.getParent()).removeView(adView);
    holder.rlAdView.removeAllViews();
    holder.rlAdView.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

    // The banner container stays hidden until an ad has actually loaded
    holder.rlAdView.setVisibility(adLoaded ? View.VISIBLE : View.GONE);


  }

  @Override
  protected void onUnbindViewHolder(ViewHolder holder) {

  }

  public static class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.banner) RelativeLayout rlAdView;

    ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
