/*
 * Shows the signed-in user's own comments as an endlessly scrolling list that is fetched page by
 * page over Volley and mixed with banner ad rows. onCreate runs baseInit to wire up the list, the
 * adapter and row clicks, then connectToWeb asks for the first page. parseData turns each response
 * into ItemWrapper rows in anyData and adds an ad placeholder at a fixed interval, and the
 * adapter's refreshAds gives each new placeholder its ad view. onScroll asks for the next page as
 * the user nears the end, with queueIsBusy and noRecordAnyMore controlling when it may. anyData is
 * the one list shared by the adapter, the click handler and onDestroy.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.model.News;
import com.draralia.kralspor.model.UserComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyComments extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	/**
	 * Rows in display order. Each row has type "ads", whose item is a PublisherAdView or null
	 * until refreshAds runs, or type "data", whose item is a UserComment. ListView positions map
	 * one to one onto this list.
	 */
	private ArrayList<ItemWrapper> anyData = new ArrayList<ItemWrapper>();
	private MyCommentsAdapter adapter;
	private MainApplication app;
	/**
	 * Tags the Volley requests so onDestroy can cancel them, and is also passed to the Gemius
	 * call.
	 */
	private static final String HTTP_TAG = "comments";
	
	// interval at which an ad row is inserted into the list
	private int pageCountForAdsInComments = 8;

	/**
	 * Sent as the limit query parameter. baseInit resets it to 0, so the first request sends 0 and
	 * each later page adds one.
	 */
	private int pageNo = 1;
	private ProgressBar spinner;

	/**
	 * True while a page request is in flight; onScroll starts no new request while it is set.
	 */
	private boolean queueIsBusy;
	/**
	 * Set when a page comes back empty, fails to parse or errors, and never cleared, so paging
	 * stops for the life of the screen.
	 */
	private boolean noRecordAnyMore;

	// pagination
	private int mVisibleThreshold = 4;
	/**
	 * Shared by every image load in the adapter. It skips the memory cache and shows the empty
	 * drawable while loading and on failure.
	 */
	private RequestOptions glideRequestOptions = new RequestOptions()
			.placeholder(R.drawable.empty)
			.error(R.drawable.empty)
			.skipMemoryCache(true);

	/**
	 * Must run before connectToWeb, which reads the app and spinner set here. queueIsBusy starts
	 * true so that a scroll callback during the first layout cannot start a second request before
	 * the first page arrives.
	 */
	private void baseInit() {
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setTitle("Yorumlar\u0131m");
		app = MainApplication.getInstance();
		// The resource value replaces the field's default interval.
		pageCountForAdsInComments = getResources().getInteger(R.integer.page_count_for_ads_in_comments);
		pageNo = 0;
		queueIsBusy = true;
		listView = (ListView) findViewById(R.id.list_view);
		adapter=new MyCommentsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		spinner = (ProgressBar) findViewById(R.id.spinner);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) {
		    	// The click position indexes anyData directly because the list has no headers.
		    	// Tapping an ad row does nothing.
		    	ItemWrapper itemWr = anyData.get(position);
		    	if (itemWr.type.equalsIgnoreCase("ads"))return;
		        final UserComment item = (UserComment)itemWr.item;
		        // Rebuilds a Comment from the row for the Comments screen. The title is the
		        // current user's name because every row is that user's own comment, and subcomment
		        // is fixed at 0.
		        Comment comment = new Comment();
		        comment.hid = item.id;
				comment.title = app.currentUser.userUserName;
				comment.body = item.aciklama;
				comment.date = item.zaman;
				comment.subcomment = 0;
				comment.like_count = item.begen;
				comment.dislike_count = item.begenme;
				comment.image = item.resim_url;
				comment.video_thumb = item.video_img;
				comment.video_url = item.video;
		        Intent intent = new Intent(MyComments.this,Comments.class);
		        intent.putExtra("my_comment", comment);
		        intent.putExtra("hid", item.haber_id);
		        startActivity(intent);
		     }
		});
	}

	/**
	 * Builds a GET for the current pageNo and user id, sends device headers and queues it under
	 * HTTP_TAG. Success goes to parseData; failure shows the error and ends paging.
	 */
	private void connectToWeb() {
		app.sendHitsToGoogleAnalytics(this, "/android/Comments");
		app.runAlexaScript();
		app.runGemius(2, HTTP_TAG);
		queueIsBusy = true;
		spinner.setVisibility(View.VISIBLE);

		String url = "https://www.news-service.example/esh/mobil_uyelik/service.php?method=yorumlarim&adet=20&site=esh&kullanici_id="+app.currentUser.userId+"&limit="+pageNo;
		StringRequest req = new StringRequest(Request.Method.GET,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseData(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any error ends paging: noRecordAnyMore stays set, so scrolling will not retry.
				showToastMessage(error.getLocalizedMessage());
				queueIsBusy = false;
				spinner.setVisibility(View.GONE);
				noRecordAnyMore = true;
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("device", "android");
				params.put("s", "YOUR_API_SECRET");
				return params;
			}
		};

		//Adding Request to Request Queue for singleton
		MainApplication.getInstance().addToRequestQueue(req, HTTP_TAG);
	}

	/**
	 * GeneralJSONParser reports back through dataReady. Both branches clear queueIsBusy and hide
	 * the spinner.
	 */
	private void parseData(String data) {
		new GeneralJSONParser(data, RequestTypes.MY_COMMENTS, this, new GeneralJSONParserListener() {

			@Override
			public void dataReady(List<?> theData, String errMsg, double status) {
				if (errMsg == null && theData.size() != 0){
					for(int i = 0;i < theData.size();i++) {
						// An ad row is added when the list size before the next comment is one
						// more than a multiple of the interval. With 8 and an empty list, comments
						// go at 0 and 2 to 8 and ads at 1, 9, 17 and so on. The check runs only
						// before a comment, so an ad due after a page's last comment lands at the
						// start of the next page. An interval of 1 gives no ads, since x % 1 is
						// always 0.
						if (anyData.size() % pageCountForAdsInComments == 1){
							ItemWrapper ads = new ItemWrapper();
							ads.type = "ads";
							anyData.add(ads);
						}
						ItemWrapper aw = new ItemWrapper();
						aw.item = (UserComment) theData.get(i);
						aw.type = "data";
						anyData.add(aw);
					}
					adapter.notifyDataSetChanged();
					// Creates ad views for the placeholders just added, because getView returns an
					// ad row's item as its view.
					adapter.refreshAds();
				}else
				{
					// An empty page and a parser error both end paging.
					noRecordAnyMore = true;
				}
				queueIsBusy = false;
				spinner.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Adapts anyData to list rows: an ad row returns its own ad view, and a comment row fills a
	 * recycled my_comments_row layout through ViewHolder.
	 */
	private class MyCommentsAdapter extends BaseAdapter {
		
		private class ViewHolder{
			  public TextView date;
			  public TextView title;
			  public TextView comment;
			  public TextView like;
			  public TextView dislike;
			  public RoundedImageView userIcon;
			  public ImageView picture;
			  public RelativeLayout videoRL;
			  public ImageView videoThumb;
			  public ImageView videoPlay;
			  public Button answer;
			  public ImageView cevapOk;
			  public ImageView likeImage;
			  public ImageView dislikeImage;
			  public TextView news_title;
			  public RelativeLayout rlNews;
		}
		
		 private LayoutInflater inflater = null;
		    private MyComments activity;
		    /**
		     * Holder for the row being bound, reassigned on every getView call.
		     */
		    private ViewHolder holder;

		    public MyCommentsAdapter (MyComments activity) {
		        this.activity = activity;
		        inflater = (LayoutInflater)MyComments.this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		    	final ItemWrapper raw = (ItemWrapper)getItem(position);
		    	// Ad rows skip recycling and return the stored PublisherAdView, which refreshAds
		    	// must already have set.
		    	if (raw.type.equalsIgnoreCase("ads")){
					return (View) raw.item;
				}
		    	final UserComment item = (UserComment)raw.item;
		    	View vi=convertView;
		    	// A convertView with no tag, such as an ad view (this code never sets a tag on
		    	// one), gets a freshly inflated row instead of being reused.
		    	if(vi == null || vi.getTag() == null){
		    		 vi = inflater.inflate(R.layout.my_comments_row, null);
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
		    		 holder.rlNews = (RelativeLayout) vi.findViewById(R.id.rl_title);
		    		 holder.news_title = (TextView) vi.findViewById(R.id.title);

		    		 vi.setTag(holder);
		    	 }else{
		    		 holder = (ViewHolder)vi.getTag();
		    	 }
					holder.news_title.setText(item.haberBaslik);
		    		 holder.date.setText(item.zaman);
		    		 // The author line and avatar come from the current user rather than the row,
		    		 // since every row is that user's comment.
		    		 holder.title.setText(activity.app.currentUser.userUserName);
		    		 holder.comment.setText(item.aciklama);
		    		 holder.like.setText(""+item.begen);
		    		 holder.dislike.setText(""+item.begenme);

					Glide.with(activity)
							.load(activity.app.currentUser.userImageUrl)
							.apply(glideRequestOptions)
							.transition(DrawableTransitionOptions.withCrossFade())
							.into(holder.userIcon);

					// Rows are recycled, so visibility is set in both branches. An empty resim_url
					// hides the picture.
					if (item.resim_url.length() == 0){
						holder.picture.setVisibility(View.GONE);
					}
					else
					{
						holder.picture.setVisibility(View.VISIBLE);

						Glide.with(activity)
								.load(item.resim_url)
								.apply(glideRequestOptions)
								.transition(DrawableTransitionOptions.withCrossFade())
								.into(holder.picture);
						
						holder.picture.setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 // Tapping the picture opens the image pager with a one-image
								 // list.
								 Media media = new Media();
								 media.image = item.resim_url;
								 media.thumb_image = item.resim_url;
								 media.title = "";
								 
								 ArrayList<Media> arr = new ArrayList<Media>();
								 arr.add(media);
								 
								 Intent intent = new Intent(activity,ImagePagerActivity.class);
								 intent.putExtra("title", "");
								 intent.putExtra("images", arr);
								 activity.startActivity(intent);
							 }
						 });
					}

					// Hides all video views first so a recycled row does not keep a previous row's
					// video.
					holder.videoPlay.setVisibility(View.GONE);
					holder.videoThumb.setVisibility(View.GONE);
					holder.videoRL.setVisibility(View.GONE);

					if (item.video.length() > 0){
						// With a video but no thumbnail, the plain videoRL block opens the URL in
						// another app through ACTION_VIEW. With a thumbnail, the play icon opens
						// the in-app full-screen player instead.
						if (item.video_img.length()==0){
							holder.videoRL.setVisibility(View.VISIBLE);
							holder.videoRL.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(item.video));
									activity.startActivity(i);
								}
							});
						}
						else
						{
							holder.videoPlay.setVisibility(View.VISIBLE);
							holder.videoThumb.setVisibility(View.VISIBLE);

							Glide.with(activity)
									.load(item.video_img)
									.apply(glideRequestOptions)
									.transition(DrawableTransitionOptions.withCrossFade())
									.into(holder.videoThumb);

							holder.videoPlay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,VideoPlayerFullScreen.class);
									intent.putExtra("url", item.video);
									intent.putExtra("title", "");
									activity.startActivity(intent);
								}
							});
						}
					}
					
					holder.likeImage.setImageResource(R.drawable.like);
					holder.dislikeImage.setImageResource(R.drawable.dislike);
					
					holder.rlNews.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Builds a one-item News list from the row so NewsDetail opens that
							// single story at index 0.
							ArrayList<News> arr = new ArrayList<News>();
							News ni = new News();
							ni.hid = item.haber_id;
							ni.title = item.haberBaslik;
							ni.subtitle = item.haber_aciklama;
							ni.date = item.zaman;
							ni.image = item.resim;
							arr.add(ni);
							
							Intent intent = new Intent(activity,NewsDetail.class);
					        intent.putExtra("categoryId", 0);
					        intent.putExtra("categoryName", "");
					        intent.putExtra("indexNo", 0);
					        intent.putExtra("items", arr);
					        intent.putExtra("fromManset", false);
					        activity.startActivity(intent);
						}
					});
		    	return vi;
		    }
		    
		    /**
		     * Walks all of anyData but fills only placeholders whose item is still null, so ad
		     * views made for earlier pages are kept. Each new view uses the comments banner unit
		     * at medium rectangle size and starts loading at once.
		     */
		    public void refreshAds(){
				PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
				// Each ad row keeps its own ad view, made when its page arrives: one view cannot sit in two rows.
				for (ItemWrapper ads : anyData) {
					if (!ads.type.equalsIgnoreCase("ads") || ads.item != null)
						continue;
					PublisherAdView adView = new PublisherAdView(activity);
					adView.setAdUnitId(DfpSizes.COMMENTS_BANNER.adunitId);
					adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
					adView.loadAd(adRequest.build());
					ads.item = adView;
				}
		    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_listview);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		baseInit();
		// This is the first page request; later pages come only from onScroll.
		connectToWeb();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling by tag stops a page still in flight from delivering its callback to this
		// finished screen.
		MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
		// The ad rows' views are released with the screen.
		for (ItemWrapper row : anyData)
			if (row.item instanceof PublisherAdView)
				((PublisherAdView) row.item).destroy();
	}

	@Override
	protected void onPause() {
		setOnSight(false);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setOnSight(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Nothing loads while a request is running, after paging has ended, or before the first
		// page has filled anyData.
		if (!queueIsBusy && !noRecordAnyMore && anyData.size() != 0) {
			// Loads when at most mVisibleThreshold rows lie below the visible ones. With 20 rows,
			// 6 visible and a threshold of 4, 14 <= first + 4 holds once the first visible row is
			// 10, which leaves rows 16 to 19 unseen. The counts include ad rows.
			if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
				// connectToWeb sets queueIsBusy right away, so the rest of the same scroll does
				// not bump pageNo again.
				pageNo++;
				connectToWeb();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, the up arrow enabled in baseInit, leaves through onBackPressed so it gets the same
		// exit animation as the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true; // we handled the item ourselves
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the slide-right pair replaces the default closing
		// transition.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}
