/*
 * Builds one horizontally paged strip of news for the home screen, sized from the screen width and
 * the group's category ratio, and passes taps back to the Home fragment. The constructor inflates
 * the layout and sets the title, then baseInit sizes the pager, attaches MansetAdapter and, when a
 * refresh layout is given, a touch guard. MansetAdapter reads categoryId and tableData to decide
 * how many items each page holds, builds each page's views on demand and loads images with Glide.
 * Every tap goes through openNewsDetail with the item's index in the whole list, so the
 * page-to-item index arithmetic must match getCount.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.GroupedNews;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Horizontally paged strip for one news group. categoryId picks the page shape: CID_MANSET shows
 * one full-width item per page with a dot indicator, CID_RIGHTMANSET and CID_BOTTOMMANSET show two
 * items per page, and any other id shows three.
 */
public class HomeChildView extends LinearLayout{

	/**
	 * Created once in baseInit and never replaced; on every call it reads tableData and categoryId
	 * from this view.
	 */
	MansetAdapter adapter;
	/**
	 * The empty list made here is overwritten in the constructor with the group's items before any
	 * page is built.
	 */
	ArrayList<News> tableData = new ArrayList<News>();
	private Context context;
	MainApplication app ;
	private Category category;
	/**
	 * Pixel width from the application; it is also the pager's width.
	 */
	private int screenWidth=0;
	/**
	 * Computed per categoryId in baseInit and fixed into the pager's layout params.
	 */
	private int pagerHeight=0;
	private int newsImageWidth=0;
	private int newsImageHeight=0;
	private String categoryName;
	private int categoryId;
	private View fragmentView;
	private Home homeFragment;
	/**
	 * The default of 5 is replaced in baseInit by 5dp converted to device pixels, and is used as
	 * the gap between the overlay titles and the picture's edges.
	 */
	private int marginForOverTitle=5;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Shared by every Glide load here: the empty drawable shows while loading and on error, and
	 * decoded images skip Glide's memory cache.
	 */
	RequestOptions glideRequestOptions = new RequestOptions()
    .placeholder(R.drawable.empty)
			.error(R.drawable.empty)
			.skipMemoryCache(true);

	/**
	 * context must be an Activity, since it is cast to one to get the application and the
	 * inflater, and groupedNews.categoryName must be non-null because its length is read.
	 */
	public HomeChildView(Context context, SwipeRefreshLayout srl, GroupedNews groupedNews, Home homeFragment) {
        super(context);
        this.homeFragment = homeFragment;
        this.context = context;
        this.swipeRefreshLayout =srl;
        this.tableData = groupedNews.items;
        this.category =  groupedNews.category;
        Activity activity = (Activity) context;
		app = (MainApplication) activity.getApplication();
        LayoutInflater inflater = activity.getLayoutInflater();
        categoryName = groupedNews.categoryName;
    	categoryId = groupedNews.categoryId;
        // Only CID_MANSET inflates phone_manset; every other id gets the grouped layout.
        fragmentView = inflater.inflate(categoryId != Home.CID_MANSET ? R.layout.phone_grouped_manset:R.layout.phone_manset, this, true);
        TextView title = (TextView)fragmentView.findViewById(R.id.category_title);
        // An empty category name hides the title row instead of showing an empty label.
        if(categoryName.length()==0){
        	title.setVisibility(View.GONE);
        }else{
        	title.setText(categoryName);
        }
        
        // Runs last because it needs fragmentView, categoryId and category, which are all set
        // above.
        baseInit();
	}

	private void baseInit(){
		 screenWidth = app.getscreenWidth((Activity)context);
		 marginForOverTitle =  app.convertDPtoDeviceDP(5);
		switch (categoryId) {
		// For these three ids, category must be non-null with a non-zero width. Multiplying
		// before dividing keeps the ratio: height/width alone would truncate to 0 whenever height
		// < width.
		case Home.CID_BOTTOMMANSET:
			pagerHeight = screenWidth/2;
			// Example: with screenWidth 1080 and a category 400 wide by 300 high, half the width
			// is 540 and the height is 540*300/400 = 405, so each of the two side-by-side items
			// keeps the category ratio.
			pagerHeight = pagerHeight*category.height/category.width;
			// Only this variant adds 20dp; otherwise its height matches CID_RIGHTMANSET's.
			pagerHeight = pagerHeight+app.convertDPtoDeviceDP(20);
			break;
		case Home.CID_RIGHTMANSET:
			pagerHeight = screenWidth/2;
			pagerHeight = pagerHeight*category.height/category.width;
			break;
		case Home.CID_MANSET:
			// Example: screenWidth 1080 with a 400 by 300 category gives 1080*300/400 = 810 pixels
			// for a single full-width image.
			pagerHeight = screenWidth*category.height/category.width;
			newsImageWidth = screenWidth;
			newsImageHeight = pagerHeight;
			break;
		default:
			// Three-per-page strips ignore the category ratio and use a fixed 90dp height.
			pagerHeight = app.convertDPtoDeviceDP(90);
			break;
		}	
		CustomViewPager mainPager = (CustomViewPager) fragmentView.findViewById(R.id.view_pager);
		// The pager spans exactly the screen width, so each page is as wide as the screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, pagerHeight);
		mainPager.setLayoutParams(params);
		
		adapter = new MansetAdapter();
		mainPager.setAdapter(adapter);

		// Only the single-item layout is bound to an indicator, so the dot row appears only for
		// CID_MANSET.
		if(categoryId==Home.CID_MANSET){
			final CircleIndicator circleIndicator = (CircleIndicator) fragmentView.findViewById(R.id.indicator);
			circleIndicator.setViewPager(mainPager);
		}	
		if(swipeRefreshLayout!=null){
			// keep the pull-to-refresh gesture from stealing horizontal swipes while the pager is touched
			mainPager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Refresh is disabled on every touch event and re-enabled when the gesture ends,
					// with ACTION_UP or ACTION_CANCEL.
					swipeRefreshLayout.setEnabled(false);
						 if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
							 swipeRefreshLayout.setEnabled(true);
						
						// Returning false leaves the event unconsumed, so the pager still receives
						// it and scrolls.
						return false;
				}
			});
		}
	}
	
	/**
	 * Builds pages on demand. One page holds one, two or three News items depending on categoryId,
	 * and item k on page p is tableData index p*n+k, where n is the number of items per page.
	 */
	class MansetAdapter  extends PagerAdapter{
		public MansetAdapter() {
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation, and pages
			// are rebuilt from tableData.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}

		@Override
		public int getCount() {			
			switch (categoryId) {
			case Home.CID_BOTTOMMANSET:
			case Home.CID_RIGHTMANSET:
				// Integer division drops a trailing odd item: 5 items give 2 pages covering
				// indexes 0 to 3, and a single item gives no pages at all.
				return (tableData.size()/2);
			case Home.CID_MANSET:
				return tableData.size();
			default:
				// The same flooring applies with three per page: 8 items give 2 pages covering
				// indexes 0 to 5.
				return (tableData.size()/3);
			}	
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			// Each branch inflates a fresh view with no parent, adds it to the container itself
			// and returns that same view, which isViewFromObject later matches by identity.
			if(categoryId==Home.CID_MANSET){
				final News news = tableData.get(position);
				LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View manset_item = inflater.inflate(R.layout.phone_manset_item, null);
				ImageView item_picture = (ImageView) manset_item.findViewById(R.id.item_picture);		
			    Glide.with(context)
			            .load(news.image)
			            .apply(glideRequestOptions)
						.transition(DrawableTransitionOptions.withCrossFade())
			            .into(item_picture);
				item_picture.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openNewsDetail(position);
					}
				});
				TextView overlayTitleTop = (TextView) manset_item.findViewById(R.id.title);
				TextView overlayTitleBottom = (TextView) manset_item.findViewById(R.id.subtitle);
				
			    updateOverlayTextLocation(news,overlayTitleTop,overlayTitleBottom);
					    
			   container.addView(manset_item);
			   return manset_item;
			}else{
					if(categoryId==Home.CID_RIGHTMANSET || categoryId==Home.CID_BOTTOMMANSET){
						// Page p uses items 2p and 2p+1, and getCount's flooring keeps 2p+1 inside
						// the list; for example, page 1 uses indexes 2 and 3.
						final News news = tableData.get(position*2);
						LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View grouped_manset_item = inflater.inflate(R.layout.home_two_grouped_item, null);
						ImageView item_picture = (ImageView) grouped_manset_item.findViewById(R.id.item_picture);
						Glide.with(context)
								.load(news.image)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(item_picture);
						item_picture.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openNewsDetail(position*2);
							}
						});
						TextView item_title = (TextView) grouped_manset_item.findViewById(R.id.subtitle);
							item_title.setText(news.title);
							item_title.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									openNewsDetail(position*2);
								}
							});

						TextView overlay_title =  (TextView) grouped_manset_item.findViewById(R.id.title);

						// A missing overlay or an empty overlay title hides the label; when
						// overlay_text is set, its title must be non-null.
						if(news.overlay_text==null || news.overlay_text.title.length()==0){
							overlay_title.setVisibility(View.GONE);
						}else{
							overlay_title.setText(news.overlay_text.title);
						}

						final News news2 = tableData.get(position*2+1);
						ImageView item_picture2 = (ImageView) grouped_manset_item.findViewById(R.id.item_picture2);
						Glide.with(context)
								.load(news2.image)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(item_picture2);
						item_picture2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openNewsDetail(position*2+1);
							}
						});

						TextView item_title2 = (TextView) grouped_manset_item.findViewById(R.id.subtitle2);
							item_title2.setText(news2.title);
							item_title2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									openNewsDetail(position*2+1);
								}
							});

						TextView overlay_title2 =  (TextView) grouped_manset_item.findViewById(R.id.title2);

						if(news2.overlay_text==null || news2.overlay_text.title.length()==0){
							overlay_title2.setVisibility(View.GONE);
						}else{
							overlay_title2.setText(news2.overlay_text.title);
						}
						container.addView(grouped_manset_item);
						return grouped_manset_item;
					}else{
						// Page p uses indexes 3p, 3p+1 and 3p+2 (page 2 uses 6, 7 and 8), and each
						// click passes that same index to openNewsDetail. Three-item pages set no
						// overlay titles.
						final News news = tableData.get(position*3);
						LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View grouped_manset_item = inflater.inflate(R.layout.home_three_grouped_item, null);
						TextView item_title = (TextView) grouped_manset_item.findViewById(R.id.item_title);
							item_title.setText(news.title);
										
						ImageView item_picture = (ImageView) grouped_manset_item.findViewById(R.id.item_picture);
						Glide.with(context)
								.load(news.image)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(item_picture);
						item_picture.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openNewsDetail(position*3);
							}
						});
						
						final News news2 = tableData.get(position*3+1);
						TextView item_title2 = (TextView) grouped_manset_item.findViewById(R.id.item_title2);
							item_title2.setText(news2.title);
										
						ImageView item_picture2 = (ImageView) grouped_manset_item.findViewById(R.id.item_picture2);
						Glide.with(context)
								.load(news2.image)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(item_picture2);
						item_picture2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openNewsDetail(position*3+1);
							}
						});
					
						final News news3 = tableData.get(position*3+2);
						TextView item_title3 = (TextView) grouped_manset_item.findViewById(R.id.item_title3);						
							item_title3.setText(news3.title);
										
						ImageView item_picture3 = (ImageView) grouped_manset_item.findViewById(R.id.item_picture3);
						Glide.with(context)
								.load(news3.image)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(item_picture3);
						item_picture3.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								openNewsDetail(position*3+2);
							}
						});
					container.addView(grouped_manset_item);
					return grouped_manset_item;
					}				
			}			
		}

		/**
		 * Places the single-item overlay's title and subtitle in one corner of the picture. Both
		 * labels start hidden and only non-empty texts are shown; when overlay_text is set, its
		 * title, subtitle and location must be non-null.
		 */
		private void updateOverlayTextLocation(News news,TextView overlayTitleTop,TextView overlayTitleBottom){
			overlayTitleTop.setVisibility(View.GONE);
			overlayTitleBottom.setVisibility(View.GONE);
			if(news.overlay_text==null){

			}else{

				if(news.overlay_text.title.length()>0){
					overlayTitleTop.setVisibility(View.VISIBLE);
					overlayTitleTop.setText(news.overlay_text.title);
				}
				if(news.overlay_text.subtitle.length()>0){
					overlayTitleBottom.setVisibility(View.VISIBLE);
					overlayTitleBottom.setText(news.overlay_text.subtitle);
				}

				// Fresh params are made on each call, so no rule from the layout file or an
				// earlier page carries over, and both labels wrap their text.
				RelativeLayout.LayoutParams overlayTitleTopParams = new RelativeLayout.LayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				RelativeLayout.LayoutParams overlayTitleBottomParams = new RelativeLayout.LayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Matching ignores case. For top corners the title is anchored to the parent's top
				// and the subtitle hangs below it; for bottom corners the subtitle is anchored to
				// the parent's bottom and the title stacks above it. This first case is the
				// top-right corner.
				if(news.overlay_text.location.equalsIgnoreCase("sagust")){
					overlayTitleTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					overlayTitleTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					overlayTitleTopParams.setMargins(marginForOverTitle, marginForOverTitle,marginForOverTitle,0);


					overlayTitleBottomParams.addRule(RelativeLayout.BELOW, overlayTitleTop.getId());
					overlayTitleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					overlayTitleBottomParams.setMargins(marginForOverTitle, 0,marginForOverTitle,0);
				}else if(news.overlay_text.location.equalsIgnoreCase("sagalt")){
					overlayTitleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					overlayTitleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					overlayTitleBottomParams.setMargins(marginForOverTitle, 0,marginForOverTitle,marginForOverTitle);

					overlayTitleTopParams.addRule(RelativeLayout.ABOVE, overlayTitleBottom.getId());
					overlayTitleTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					overlayTitleTopParams.setMargins(marginForOverTitle, 0,marginForOverTitle,0);
				}else if(news.overlay_text.location.equalsIgnoreCase("solust")){
					overlayTitleTopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					overlayTitleTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					overlayTitleTopParams.setMargins(marginForOverTitle, marginForOverTitle,marginForOverTitle,0);

					overlayTitleBottomParams.addRule(RelativeLayout.BELOW, overlayTitleTop.getId());
					overlayTitleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					overlayTitleBottomParams.setMargins(marginForOverTitle, 0,marginForOverTitle,0);
				}else{
					overlayTitleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					overlayTitleBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					overlayTitleBottomParams.setMargins(marginForOverTitle, 0,marginForOverTitle,marginForOverTitle);

					overlayTitleTopParams.addRule(RelativeLayout.ABOVE, overlayTitleBottom.getId());
					overlayTitleTopParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					overlayTitleTopParams.setMargins(marginForOverTitle, 0,marginForOverTitle,0);
				}
				overlayTitleTop.setLayoutParams(overlayTitleTopParams);
				overlayTitleBottom.setLayoutParams(overlayTitleBottomParams);
			}
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
				// Removes the view that instantiateItem added; nothing is kept for reuse, so a
				// page that comes back is rebuilt and its images are loaded again.
				collection.removeView((View) view);			
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			return view == object;
		}
	
		
	}
	/**
	 * Passes the flat index into the full list, together with the list itself, so Home gets the
	 * item's position however many items share a page; for example, the third item on page 2 of a
	 * three-per-page strip arrives as 8.
	 */
	public void openNewsDetail(int position){
		homeFragment.itemTapped(position,tableData);
	}
}
