/*
 * Shows a paged list of comments for one item, chosen by the "hid" extra, with ad rows mixed in.
 * onCreate runs baseInit to read the extras and wire the list, then connectToWeb fetches page 1.
 * Each response goes through parseComments, which appends wrapped rows to anyData and asks the
 * adapter to redraw and create ad views. onScroll asks for the next page when the user nears the
 * end. queueIsBusy and noRecordAnyMore let only one page load at a time and stop paging after an
 * empty page, a parse error or a network error. The inner adapter reads anyData directly, and
 * onDestroy cancels this screen's requests and destroys its ad views.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Comment;
import com.draralia.kralspor.model.ItemWrapper;
import com.draralia.kralspor.model.VideoComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoComments extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Every request this screen queues carries this tag, which is what lets onDestroy cancel them
	 * all at once.
	 */
	private static final String HTTP_TAG = "photo_comments";
	
	private MainApplication app;
	
	private PhotoCommentsAdapter adapter;
	private ProgressBar spinner;
	/**
	 * Spacing of ad rows in anyData. The default of 8 is replaced in baseInit by a resource value,
	 * and parseComments inserts an ad whenever the list size modulo this value equals 1.
	 */
	private int pageCountForAdsInComments = 8;
	
	/**
	 * How close the end of the list may come to the visible rows before onScroll asks for the next
	 * page.
	 */
	private int mVisibleThreshold = 4;
	/**
	 * Page index sent with each request. It is reset to 1 in baseInit and increased by onScroll
	 * before each further load.
	 */
	private int pageNo = 1;
	private boolean noRecordAnyMore;
	/**
	 * True while a page request is in flight, so the many onScroll calls during one scroll don't
	 * queue the same page again. Both the parse callback and the error listener clear it.
	 */
	private boolean queueIsBusy;
	
	private ListView listView;
	private String newsId;
	private int commentType;

	/**
	 * Rows the adapter shows. A row of type "data" holds a Comment, and a row of type "ads" holds
	 * a PublisherAdView once refreshAds has filled it.
	 */
	private ArrayList<ItemWrapper> anyData = new ArrayList<ItemWrapper>();
	
	private void baseInit() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("Yorumlar");
		
		app = MainApplication.getInstance();
		pageCountForAdsInComments = getResources().getInteger(R.integer.page_count_for_ads_in_photo_comments);
		pageNo = 1;
		
		Intent intent = getIntent();
		newsId = intent.getStringExtra("hid");
		// Type 2 selects the article comment endpoint, parser and avatar loading, and any other
		// value selects the video comment ones. A missing extra counts as 2.
		commentType = intent.getIntExtra("type", 2);
		// Set before the first request is queued, so no scroll callback can start a load while
		// page 1 is still pending.
		queueIsBusy = true;
		
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new PhotoCommentsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		spinner = (ProgressBar) findViewById(R.id.spinner);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_AddComment);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddComment("0");
			}
		});
	}
	
	private void connectToWeb() {
		app.sendHitsToGoogleAnalytics(this, "/android/Photo_Comments");
		app.runAlexaScript();
		app.runGemius(2, HTTP_TAG);
		
		String url = "";
		// Marks the load as running. Only the parse callback or the error listener clears the flag
		// again.
		queueIsBusy = true;
		spinner.setVisibility(View.VISIBLE);
		
		// Both endpoints receive the item id and the current pageNo, so a later page only differs
		// in that last parameter.
		if (commentType == 2)
			url = "http://www.news-site.example/esh/_apps/mobil/yorumlar.php?id=" + newsId + "&l=100&tid=2&s=" + pageNo;
		else
			url = "http://video.news-site.example/android/v2/videocomment.php?id=" + newsId + "&l=100&s=" + pageNo;
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		            	parseComments(response);
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		                showToastMessage(error.getLocalizedMessage());
		                queueIsBusy = false;
		                spinner.setVisibility(View.GONE);
		                // A failed page ends paging for this screen, because onScroll checks
		                // noRecordAnyMore and never retries.
		                noRecordAnyMore = true;
		            }
		        }) {
		        @Override
		        public Map<String, String> getHeaders() {
		            Map<String, String> params = new HashMap<String, String>();
		            params.put("device", "android");
		            params.put("s", "YOUR_REQUEST_SECRET");
		            return params;
		        }
		};
		// Adding request to volley request queue
		MainApplication.getInstance().addToRequestQueue(stringRequest, HTTP_TAG);
	}
	
	private void openAddComment(String commentId) {
		Intent i = new Intent(this, AddComment.class);
		i.putExtra("commentId", commentId);
		i.putExtra("newsId", newsId);
		i.putExtra("commentType", commentType);
		startActivity(i);
	}
	
	/**
	 * Hands the raw response to GeneralJSONParser with the request type that matches commentType,
	 * and does all its work in the listener's dataReady. The parser local itself is never read.
	 */
	private void parseComments(String jsonString) {
		RequestTypes requestType;
		if (commentType == 2)
			requestType = RequestTypes.COMMENTS;
		else
			requestType = RequestTypes.VIDEO_COMMENTS;
		
		@SuppressWarnings("unused")
		GeneralJSONParser parser = new GeneralJSONParser(jsonString, requestType, this,
			      new GeneralJSONParserListener() {
			        @Override
			        public void dataReady(List<?> data, String error, double status) {
			        	// An error or an empty page means there are no more comments, so paging
			        	// stops and the list is left as it is.
			        	if (error != null || data.size() == 0)
			        		noRecordAnyMore = true;
			        	else {
			        		for (int i = 0; i < data.size(); i++) {
					        	// Worked example with a spacing of 8: the first comment goes in at
					        	// size 0, then at size 1 an ad takes index 1. The next ad comes at
					        	// size 9, then 17, so after the first comment every eighth row is
					        	// an ad. A spacing of 1 never gives a remainder of 1, so no ads
					        	// are added.
					        	if (anyData.size() % pageCountForAdsInComments == 1) {
					        		ItemWrapper itemWrapper = new ItemWrapper();
					        		itemWrapper.type = "ads";
					        		anyData.add(itemWrapper);
					        	}
					        	ItemWrapper itemWrapper = new ItemWrapper();
					        	// Video comments are copied into a new Comment, with name as the
					        	// title, comment as the body and date as the date, so the adapter
					        	// only ever binds Comment rows.
					        	if (commentType == 2)
					        		itemWrapper.item = (Comment) data.get(i);
					        	else {
					        		VideoComment vc = (VideoComment) data.get(i);
					        		Comment c = new Comment();
					        		c.title = vc.name;
					        		c.body = vc.comment;
					        		c.date = vc.date;
					        		
					        		itemWrapper.item = c;
					        	}
					        	itemWrapper.type = "data";
					        	anyData.add(itemWrapper);
			        		}
			        		
			        		adapter.notifyDataSetChanged();
			        		// Each new page gives its new ad rows their own ad views.
			        		adapter.refreshAds();
			        	}
			        	
			        	// Runs in both branches, so the spinner hides and paging can resume after
			        	// any parsed response.
			        	queueIsBusy = false;
		                spinner.setVisibility(View.GONE);
			        }
			      });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out animation pairs with the slide-in set in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		
		// Set right after setContentView, so the screen enters with the left-in animation.
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		baseInit();
		connectToWeb();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_comments, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any page still queued under HTTP_TAG, so no response reaches this destroyed
		// screen.
		MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
		// The ad rows' views are released with the screen.
		for (ItemWrapper row : anyData)
			if (row.item instanceof PublisherAdView)
				((PublisherAdView) row.item).destroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.add_comment) {
			openAddComment("0");
		}
		// Returns true for every item, including ones neither branch handles.
		return true;
	}
	
	@Override
	protected void onPause() {
		setOnSight(false);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setOnSight(true);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads only when no page is pending, paging hasn't ended and page 1 has arrived. Example:
		// with 100 rows, 10 visible and the first visible at 86, 90 <= 86 + 4 is true, so the next
		// page is requested.
		if (!queueIsBusy && !noRecordAnyMore && anyData.size() != 0) {
			if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
				pageNo++;
				connectToWeb();
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	/**
	 * Reads the outer anyData directly. Each ad row keeps its own PublisherAdView in its item, since
	 * one view cannot sit at two positions.
	 */
	public class PhotoCommentsAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
		private PhotoComments activity;
		private ViewHolder holder;
		
		/**
		 * Shared by every avatar load: the empty drawable shows while loading and on failure, and
		 * the memory cache is skipped.
		 */
		private RequestOptions glideRequestOptions = new RequestOptions()
	        .placeholder(R.drawable.empty)
	        .error(R.drawable.empty)
	        .skipMemoryCache(true);
		
		public PhotoCommentsAdapter(PhotoComments activity) {
			inflater = (LayoutInflater)PhotoComments.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return anyData.size();
		}

		@Override
		public Object getItem(int position) {
			return anyData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemWrapper itemWrapper = (ItemWrapper) getItem(position);
			
			// Ad rows return their stored ad view as is and ignore convertView, since each ad view
			// belongs to one row.
			if (itemWrapper.type.equalsIgnoreCase("ads"))
				return (View) itemWrapper.item;
			else {
				View rowView;
				// Ad views are never tagged here, so a recycled ad view fails this check and a
				// fresh comment row is inflated instead.
				if (convertView != null && convertView.getTag() != null) {
					rowView = convertView;
					holder = (ViewHolder) convertView.getTag();
				} else {
					rowView = inflater.inflate(R.layout.photo_comment_row, null);
					holder = new ViewHolder();
					holder.date = (TextView) rowView.findViewById(R.id.item_date);
					holder.title = (TextView) rowView.findViewById(R.id.item_title);
					holder.comment = (TextView) rowView.findViewById(R.id.item_body);
					holder.userIcon = (RoundedImageView) rowView.findViewById(R.id.user_photo);
					
					rowView.setTag(holder);
				}
				
				Comment thisComment = (Comment) itemWrapper.item;
				
				holder.date.setText("  " + thisComment.date + "  ");
				holder.title.setText(thisComment.title);
				holder.comment.setText(thisComment.body);
				
				// Avatars load only for article comments. Video comment rows get no image request.
				if (commentType == 2) {
					String icon = thisComment.userIcon;
					// An empty icon becomes "0", which is then short enough to go down the avatar
					// id path below.
					if (icon.length() == 0)
						icon = "0";
					
					// Short values are avatar ids, longer ones are full image URLs
					if (icon.length() < 4)
						icon = "https://cdn.news-site.example/resimler/avatar/" + icon + ".png";
					
					Glide.with(activity).load(icon).apply(glideRequestOptions)
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(holder.userIcon);
				}
				
				return rowView;
			}
		}
		
		/**
		 * Gives each "ads" row that has no view yet a new medium-rectangle PublisherAdView and
		 * starts loading it with one shared request. Rows filled on earlier pages are skipped, so
		 * their ads aren't reloaded.
		 */
		public void refreshAds() {
			PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
	    	PublisherAdRequest adRequest = adRequestBuilder.build();
			for (ItemWrapper itemWrapper : anyData) {
				if (!itemWrapper.type.equalsIgnoreCase("ads") || itemWrapper.item != null)
					continue;
				PublisherAdView adView = new PublisherAdView(this.activity);
				adView.setAdUnitId(DfpSizes.COMMENTS_BANNER.adunitId);
			    adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
			    adView.loadAd(adRequest);
			    itemWrapper.item = adView;
			}
		}
		
		/**
		 * Cached child views of one comment row, kept in the row's tag so a recycled row skips the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			public TextView date;
			public TextView title;
			public TextView comment;
			public RoundedImageView userIcon;
		}
	}
}
