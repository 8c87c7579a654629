/*
 * Binds the home feed's HomeItem list to list rows. Types 1, 2 and 3 (news, photo gallery, video)
 * share one row layout whose views sit in a ViewHolderNews tag, while type 4 rows show a
 * PublisherAdView made once for each item and kept in adViews. refreshAds reloads the cached ad
 * views and prunes those whose items have left the data list, so calling it after the data changes
 * keeps the map in step with the list.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draralia.kralspor.model.HomeItem;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAdapter extends BaseAdapter {
	BaseActivity activity;
	/**
	 * The caller's list is read directly, so changes to it show after notifyDataSetChanged.
	 */
	ArrayList<HomeItem> data;

	private ViewHolderNews viewHolderNews;

	private static LayoutInflater inflater = null;
	RequestOptions glideRequestOptions = new RequestOptions()
			.placeholder(R.drawable.empty)
			.error(R.drawable.empty)
			.skipMemoryCache(true);

	/**
	 * Each type 4 row keeps its own ad view, made on its first bind.
	 */
	private HashMap<HomeItem, PublisherAdView> adViews = new HashMap<HomeItem, PublisherAdView>();

	public HomeAdapter(Activity act, ArrayList<HomeItem> d, int screenWidth){
		// act must be a BaseActivity or this cast throws.
		activity = (BaseActivity) act;
		data = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
		HomeItem homeItem = data.get(position);

        // type 4 is an ad slot
        if( homeItem.type != 4 )
        {
            // A null tag means convertView is an ad view, which must not be rebound as a
            // news row.
            if( (convertView==null) || (convertView.getTag()==null) )
            {
                viewHolderNews=new ViewHolderNews();

                // Rows are inflated with no parent, and every later bind fills in the fields held
                // by the tag.
                rowView = inflater.inflate(R.layout.related_news_row, null);
                viewHolderNews.picture = (ImageView)rowView.findViewById(R.id.item_picture);
                viewHolderNews.commentIcon = (ImageView)rowView.findViewById(R.id.comment_icon);
                viewHolderNews.title = (TextView)rowView.findViewById(R.id.item_title);
                viewHolderNews.commentCount = (TextView)rowView.findViewById(R.id.comment_count);
                viewHolderNews.category = (TextView)rowView.findViewById(R.id.category_title);

                rowView.setTag(viewHolderNews);
            }else{
                rowView = convertView;
                viewHolderNews = (ViewHolderNews) convertView.getTag();
            }

            switch( homeItem.type ) {
                case 1: {
                    // Set visible again because a recycled row last bound as type 2 or 3 has them
                    // hidden.
                    viewHolderNews.commentCount.setVisibility(View.VISIBLE);
                    viewHolderNews.commentIcon.setVisibility(View.VISIBLE);

                    Glide.with(activity)
                            .load(homeItem.news.image)
                            .apply(glideRequestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolderNews.picture);

                    viewHolderNews.title.setText(homeItem.news.title);

                    viewHolderNews.category.setText(homeItem.news.category_title);

                    viewHolderNews.commentCount.setText("" + homeItem.news.comment_count);
                }
                break;
                // Video and photo gallery rows show the media thumbnail and a fixed category label
                // and hide the comment views.
                case 3: {
                    viewHolderNews.commentCount.setVisibility(View.GONE);
                    viewHolderNews.commentIcon.setVisibility(View.GONE);

                    Glide.with(activity)
                            .load(homeItem.media.thumb_image)
                            .apply(glideRequestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolderNews.picture);

                    viewHolderNews.title.setText(homeItem.media.title);

                    viewHolderNews.category.setText("VİDEO");
                }
                break;
                case 2: {
                    viewHolderNews.commentCount.setVisibility(View.GONE);
                    viewHolderNews.commentIcon.setVisibility(View.GONE);

                    Glide.with(activity)
                            .load(homeItem.media.thumb_image)
                            .apply(glideRequestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(viewHolderNews.picture);

                    viewHolderNews.title.setText(homeItem.media.title);

                    viewHolderNews.category.setText("FOTO GALERİ");
                }
                break;
            }

            return rowView;
        }else{
            // Looked up by the HomeItem itself, so the match follows HomeItem's equals and
            // hashCode.
            PublisherAdView adView = adViews.get(homeItem);
            if (adView == null) {
                adView = new PublisherAdView(activity);
                adView.setAdUnitId(DfpSizes.ANASAYFA_KARE1.adunitId);
                adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                // Loaded once on creation; later reloads come only from refreshAds.
                adView.loadAd(new PublisherAdRequest.Builder().build());
                adViews.put(homeItem, adView);
            }
            return adView;
        }
	}

    /**
     * Reloads the ad view of each type 4 row, dropping those of rows no longer in the data.
     */
    public void refreshAds(){
        // retainAll on the key set removes map entries whose item is no longer equal to any
        // element of data.
        adViews.keySet().retainAll(data);
        for (PublisherAdView adView : adViews.values()) {
            // Each kept ad view is loaded again with a fresh default request.
            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
            adView.loadAd(adRequestBuilder.build());
        }
    }

    private class ViewHolderNews{
		public ImageView picture;
		public ImageView commentIcon;
		public TextView title;
		public TextView commentCount;
		public TextView category;
	}
	private class ViewHolderAds{
		public RelativeLayout adsLayout;
	}
}
