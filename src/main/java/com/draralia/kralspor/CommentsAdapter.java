/*
 * Binds the rows of the activity's list into the comments ListView: "ads" rows return the ad view
 * stored in the row, and "data" rows inflate or reuse a comment layout through a ViewHolder tag
 * and fill text, avatar, picture, video and vote controls. Every image load goes through Glide
 * with one shared option set. Taps go back to the activity: answer taps through the
 * AnswerButtonClicked callback, vote taps to likeDislikeTapped, and picture or video taps start
 * viewer activities.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.draralia.kralspor.model.Comment;
import com.draralia.kralspor.model.ItemWrapper;
import com.draralia.kralspor.model.Media;

import java.util.ArrayList;

/**
 * Binds ItemWrapper rows of type "ads" or "data" from the list owned by the Comments activity.
 * Every ad row keeps its own PublisherAdView in its item, since one view cannot sit in two rows.
 */
public class CommentsAdapter extends BaseAdapter {
	    
	    private Comments activity;
	    private LayoutInflater inflater=null;
	    /**
	     * One holder reused across calls; getView reassigns it on every data row before use.
	     */
	    private ViewHolder holder;
	    /**
	     * Same list object the activity appends to, so notifyDataSetChanged is enough to show new
	     * rows.
	     */
	    ArrayList<ItemWrapper> data;
	    RequestOptions glideRequestOptions;
	    private AnswerButtonClicked answerButtonListener;

	    public CommentsAdapter(Activity a, ArrayList<ItemWrapper> mData, AnswerButtonClicked answerListener) {
	        // Cast to Comments because binding reads its myComment and app fields and calls
	        // likeDislikeTapped; any other Activity fails at this cast.
	        activity = (Comments)a;
	        data = mData;
	        answerButtonListener = answerListener;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // One option set for every image: an empty drawable while loading and on error, no
	        // memory cache, and a center crop with 25dp rounded corners converted to device
	        // pixels.
	        glideRequestOptions = new RequestOptions()
				.placeholder(R.drawable.empty)
				.error(R.drawable.empty)
					.skipMemoryCache(true)
				.transforms(
						new CenterCrop(),
						new RoundedCorners(activity.convertDPtoDeviceDP(25))
						);
	    }

		private int getDrawableIdentifier(String file)
		{
			// Looks up a drawable by resource name in this app's package; getIdentifier returns 0
			// when no such drawable exists.
			return activity.getResources().getIdentifier(file, "drawable", activity.getPackageName());
		}
	    public int getCount() {
	        return data.size();
	    }

	    public Object getItem(int position) {
	        return data.get(position);
	    }

	    public long getItemId(int position) {
	        // Positions double as ids, so a row's id changes if rows are inserted before it.
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
			ItemWrapper itemWrapper = (ItemWrapper) getItem(position);
	        View vi=convertView;

			// Ad rows show the stored ad view itself and ignore convertView.
			if(itemWrapper.type.equalsIgnoreCase("ads"))
			{
				vi = (View) itemWrapper.item;
			}
			else
			{
				// A recycled view without a tag came from an ad row, so a fresh comment layout is
				// inflated rather than reusing it.
				if (convertView == null || convertView.getTag() == null) {
					vi = inflater.inflate(R.layout.comment_row2, null);
					holder = new ViewHolder();
					holder.date = (TextView) vi.findViewById(R.id.item_date);
					holder.title = (TextView) vi.findViewById(R.id.item_title);
					holder.comment = (TextView) vi.findViewById(R.id.item_body);
					holder.answer = (Button) vi.findViewById(R.id.answer);
					holder.cevapOk = (ImageView) vi.findViewById(R.id.subcomment_icon);
					holder.like = (TextView) vi.findViewById(R.id.item_like);
					holder.dislike = (TextView) vi.findViewById(R.id.item_dislike);
					holder.userIcon = (RoundedImageView) vi.findViewById(R.id.user_photo);
					holder.picture = (ImageView) vi.findViewById(R.id.item_picture);
					holder.videoRL = (RelativeLayout) vi.findViewById(R.id.videoRL);
					holder.videoThumb = (ImageView) vi.findViewById(R.id.video_thumb);
					holder.videoPlay = (ImageView) vi.findViewById(R.id.video_play);
					holder.likeImage = (ImageView) vi.findViewById(R.id.like);
					holder.dislikeImage = (ImageView) vi.findViewById(R.id.dislike);

					vi.setTag(holder);
				}
				else {
					holder = (ViewHolder) vi.getTag();
				}
				final Comment item = (Comment)itemWrapper.item;

				holder.date.setText("  " + item.date + "  ");
				holder.title.setText(item.title);
				holder.comment.setText(item.body);
				holder.like.setText("" + item.like_count);
				holder.dislike.setText("" + item.dislike_count);
				String url;
				// In replies mode the user's own comment, subcomment 0, shows the signed-in user's
				// image instead of the comment's icon.
				if(activity.myComment != null && item.subcomment == 0)
				    url = activity.app.currentUser.userImageUrl;
				else
				    url = item.userIcon;

				// An empty icon falls back to avatar id "0"; for example "" and "7" both become
				// avatar paths, while a value of four or more characters is loaded as given.
				if(url.length() == 0)
					url = "0";
				// short values are avatar ids, longer ones are full image URLs
				if(url.length() < 4)
					url = "https://cdn.newsportal.example/resimler/avatar/" + url + ".png";

				Glide.with(activity)
						.load(url)
						.apply(glideRequestOptions)
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(holder.userIcon);

				// Every visibility is set on each bind because rows are recycled; replies show the
				// reply marker, top-level comments the answer button.
				if (item.subcomment == 1) {
					holder.answer.setVisibility(View.GONE);
					holder.cevapOk.setVisibility(View.VISIBLE);
				}
				else {
					holder.answer.setVisibility(View.VISIBLE);
					holder.cevapOk.setVisibility(View.GONE);
					holder.answer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    // position counts ad rows too, matching the activity's list index.
						    answerButtonListener.answerClicked(position);
						}
					});
					
				}
				
				// An empty image string hides the picture; tapping a shown picture opens the pager
				// with that one image as both full image and thumb.
				if (item.image.length() == 0)
					holder.picture.setVisibility(View.GONE);
				else
				{
					holder.picture.setVisibility(View.VISIBLE);
					Glide.with(activity)
							.load(item.image)
							.apply(glideRequestOptions)
							.transition(DrawableTransitionOptions.withCrossFade())
							.into(holder.picture);

					holder.picture.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Media media = new Media();
							media.image = item.image;
							media.thumb_image = item.image;
							media.title = "";
							ArrayList<Media> medias = new ArrayList<Media>();
							medias.add(media);
							
							Intent intent = new Intent(activity, ImagePagerActivity.class);
							intent.putExtra("title", "");
							intent.putExtra("images", medias);
							activity.startActivity(intent);
						}
					});
				}
				// All video parts are hidden first so a recycled row never keeps another comment's
				// video.
				holder.videoPlay.setVisibility(View.GONE);
				holder.videoThumb.setVisibility(View.GONE);
				holder.videoRL.setVisibility(View.GONE);
				
				if (item.video_url.length() > 0)
				{
					if(item.video_thumb.length() == 0)//external url
					{
						// A video without a thumbnail shows only the external-video block, which
						// opens the URL in whatever app handles ACTION_VIEW.
						holder.videoRL.setVisibility(View.VISIBLE);
						holder.videoRL.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.video_url)));
							}
						});
					}
					else
					{
						// With a thumbnail, the play button starts the full-screen player on
						// video_url.
						holder.videoPlay.setVisibility(View.VISIBLE);
						holder.videoThumb.setVisibility(View.VISIBLE);	
						Glide.with(activity)
								.load(item.video_thumb)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(holder.videoThumb);
						holder.videoPlay.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
								    Intent intent = new Intent(activity, VideoPlayerFullScreen.class);
								    intent.putExtra("url", item.video_url);
								    intent.putExtra("title", "");
								    activity.startActivity(intent);
								}
						});
					}
				}
				// Both icons are reset before the flags apply, since a recycled row may carry
				// another comment's selected state.
				holder.likeImage.setImageResource(R.drawable.like);
				holder.dislikeImage.setImageResource(R.drawable.dislike);
				
				if(item.liked)
					holder.likeImage.setImageResource(R.drawable.like_selected);
				if(item.disliked)
					holder.dislikeImage.setImageResource(R.drawable.dislike_selected);
				
				
				// 1 and 2 are the like and dislike codes likeDislikeTapped expects; it ignores
				// taps once either flag is set.
				holder.likeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.likeDislikeTapped(1, position);
					}
				});
				holder.dislikeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.likeDislikeTapped(2, position);
					}
				});
			}
	        return vi;

	    }
	    
	    /**
	     * Cached child views of one comment row, stored as that row's tag.
	     */
	    private class ViewHolder
	    {   
	    	public TextView like;
	    	public TextView dislike;
	    	public ImageView likeImage;
	    	public ImageView dislikeImage;
	        public TextView date;
	        public TextView title;
	        public TextView comment;
	        public Button answer;
	        public ImageView cevapOk;
	        public RoundedImageView userIcon;
	        public ImageView picture;
	        public RelativeLayout videoRL;//external video
	        public ImageView videoThumb;
	        public ImageView videoPlay;
	    }
	    /**
	     * Gives each new ad row its own ad view and requests its ad. It is called after every loaded
	     * page.
	     */
	    public void refreshAds()
		{
	    	// One builder serves every request; rows that already hold a view are skipped, so ads
	    	// on earlier pages are not replaced.
	    	PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
			for (ItemWrapper itemWrapper : data) {
				if (!itemWrapper.type.equalsIgnoreCase("ads") || itemWrapper.item != null)
					continue;
				PublisherAdView adView = new PublisherAdView(activity);
				adView.setAdUnitId(DfpSizes.COMMENTS_BANNER.adunitId);
				// Every comment ad uses the COMMENTS_BANNER unit at medium-rectangle size.
				adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
				adView.loadAd(builder.build());
				itemWrapper.item = adView;
			}
		}
	}
