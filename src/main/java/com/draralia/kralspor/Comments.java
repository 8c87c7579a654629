/*
 * Shows the comments of one news item, or the replies to one of the user's own comments when a
 * Comment arrives as the "my_comment" extra. baseInit reads the intent, builds the list over
 * anyData and loads the votes saved on this device. connectToWeb then fetches a page with Volley,
 * and parseData or parseCommentsAnswers turn the response into comment rows with ad rows between
 * them. In news mode onScroll asks for the next page as the list nears its end, guarded by
 * queueIsBusy and noRecordAnyMore. Vote taps come back from the adapter through likeDislikeTapped,
 * which updates the row, posts the vote and rewrites the saved vote file.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.RequestParams;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.owlike.genson.Genson;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.model.Comment;
import com.draralia.kralspor.model.CommentLikeDislike;
import com.draralia.kralspor.model.ItemWrapper;
import com.draralia.kralspor.model.UserComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comments extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Tag on every Volley request from this screen, so onDestroy cancels only this screen's
	 * pending requests.
	 */
	private static final String HTTP_TAG = "comments";
	private String newsId;
	private ListView listView;
	private ProgressBar spinner;
	private CommentsAdapter adapter;
	/**
	 * True while a page request is running; it is set in baseInit before the first request and
	 * cleared by either callback, so onScroll never starts a second load while one is pending.
	 */
	private boolean queueIsBusy;
	/**
	 * Set once a page comes back empty, carries a parser message or fails; nothing clears it, so
	 * paging stops for the life of the activity.
	 */
	private boolean noRecordAnyMore;
	/**
	 * Page number sent as the s parameter of the news-mode request; it starts at 1 and onScroll
	 * raises it before each further request.
	 */
	private int pageNo = 1;
	/**
	 * How many rows from the end of the list a scroll must reach to trigger the next page.
	 */
	private int mVisibleThreshold = 4;
	private boolean isMeydan = false;
	public MainApplication app;
	/**
	 * Votes cast on this device, read from the saved file in baseInit and extended by
	 * likeDislikeTapped; both parse methods search it to mark rows already voted on.
	 */
	private ArrayList<CommentLikeDislike> likeDislikes = new ArrayList<>();
	/**
	 * Spacing of ad rows; baseInit replaces this default with the page_count_for_ads_in_comments
	 * integer resource.
	 */
	private int pageCountForAdsInComments = 8;
	/**
	 * When non-null the screen is in replies mode: this comment is row 0, the replies endpoint is
	 * used and the list never pages.
	 */
	public Comment myComment;
    WebServiceClient wsc;
	/**
	 * Rows of the list, either "data" rows holding a Comment or "ads" rows whose item refreshAds
	 * fills with an ad view; the adapter holds this same list, so appends need
	 * notifyDataSetChanged.
	 */
	private ArrayList<ItemWrapper> anyData = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before baseInit looks up views, and baseInit must run before
		// connectToWeb, which uses app and spinner.
		setContentView(R.layout.comments);
		
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		
		baseInit();
		connectToWeb();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_comments, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.add_comment:
				// "0" asks for a new top-level comment rather than a reply.
				showBottomMenu("0");
				break;
		}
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
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		// Loads the next page when the last visible row is within mVisibleThreshold of the end,
		// e.g. 20 rows, 6 visible and the first at index 10 gives 14 <= 14; the size check keeps
		// this from firing before the first page arrives.
		if(!queueIsBusy && !noRecordAnyMore && anyData.size() != 0 &&
				myComment == null &&
				(totalItemCount-visibleItemCount)<=(firstVisibleItem+mVisibleThreshold))
		{
			pageNo++;
			connectToWeb();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}
   private void baseInit()
	{
		final ActionBar actionBar = getSupportActionBar();
 	    actionBar.setHomeButtonEnabled(true);
 	    actionBar.setDisplayHomeAsUpEnabled(true);
 	    actionBar.setDisplayUseLogoEnabled(true);
 	    actionBar.setDisplayShowTitleEnabled(true);
 	    actionBar.setDisplayShowHomeEnabled(true);
 	    actionBar.setTitle("Yorumlar");
    	
        app = MainApplication.getInstance();
        
		pageCountForAdsInComments = getResources().getInteger(R.integer.page_count_for_ads_in_comments);
		pageNo = 1;
		Intent intent = getIntent();
		newsId = intent.getStringExtra("hid");
		isMeydan = intent.getBooleanExtra("isMeydan", false);
		// A non-null comment here switches every later step to replies mode.
		myComment = (Comment)intent.getSerializableExtra("my_comment");
 	   
        // With the user's comment as row 0, the list already holds one row, so with any ad spacing
        // above 1 an ad row goes in at index 1 before the first reply.
        if(myComment != null)
        {
        	ItemWrapper itemWrapper = new ItemWrapper();
        	itemWrapper.item = myComment;
        	itemWrapper.type = "data";
    		anyData.add(itemWrapper);
        }
		// Counts as a running load from the start, so onScroll cannot ask for page 2 before page 1
		// is handled.
		queueIsBusy = true;
		
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new CommentsAdapter(this, anyData, new AnswerButtonClicked() {
            @Override
            public void answerClicked(int position) {
                // The adapter sets this listener only on top-level comment rows, so the cast holds
                // and the row's hid becomes the parent id of the reply.
                Comment comment = (Comment) anyData.get(position).item;

                showBottomMenu(comment.hid);
            }
        });
		listView.setAdapter(adapter);
		// Replies mode shows one fetched set, so it never registers for paging.
		if(myComment == null)
			listView.setOnScrollListener(this);
		spinner = (ProgressBar) findViewById(R.id.spinner);
		// Saved votes are parsed as LIKE_DISLIKE records; an empty file skips parsing, and a
		// parser message discards the result.
		String txt = app.readLikeDislikeFile();
		if(txt.length() > 0)
		{
			new GeneralJSONParser(txt, RequestTypes.LIKE_DISLIKE, this, new GeneralJSONParserListener() {
				@Override
				public void dataReady(List<?> items, String mesage, double status) {
					if (mesage == null)
					{
                        likeDislikes.addAll((List<CommentLikeDislike>) items);
                    }
				}
			});
		}
		
		RelativeLayout addC = (RelativeLayout) findViewById(R.id.rl_AddComment);
        addC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomMenu("0");
			}
		});
		
	}
	/**
	 * Each call also sends analytics hits, then requests one page; the response goes to parseData
	 * in news mode or parseCommentsAnswers in replies mode, and both clear queueIsBusy and hide
	 * the spinner.
	 */
	private void connectToWeb()
	{
		 app.sendHitsToGoogleAnalytics(this, "/android/Comments");
	     app.runAlexaScript();
	     app.runGemius(2,"comments");
	     
	      String url;
	      queueIsBusy = true;
		  spinner.setVisibility(View.VISIBLE);
	      // Replies mode asks for the answers to myComment for the signed-in user; news mode asks
	      // for page pageNo of this news item's comments.
	      if(myComment != null)
	      {
	    	  url = "https://www.newsportal.example/api/mobil_uyelik/service.php?method=yorumCevaplari&kullanici_id=" + app.currentUser.userId + "&yorum_id=" + myComment.hid;
	      }
	      else
	      {  
	         url = "http://www.newsportal.example/api/_apps/mobil/yorumlar.php?id=" + newsId + "&l=10&tid=1&s=" + pageNo;
	      }
		  
		  StringRequest strReq = new StringRequest(Request.Method.GET,
		            url, new Response.Listener<String>() {
		
		        @Override
		        public void onResponse(String response) {
		        	if(myComment == null)
		        		parseData(response);
		        	else
		        		parseCommentsAnswers(response);
		        		
		        	
		        }
		    }, new Response.ErrorListener() {
		
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	// A single failure also ends paging, since noRecordAnyMore is never reset.
		        	showToastMessage(error.getLocalizedMessage());
		        	queueIsBusy = false;
		    		spinner.setVisibility(View.GONE);
		    		noRecordAnyMore = true;
		        }
		    }) 
		 	{
	            @Override
	            public Map<String, String> getHeaders() {
	                // Every request carries a device header and the s header.
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("device", "android");
	                params.put("s", "YOUR_API_SIGNATURE");
	                return params;
	            }
	        };
	    	
		
		// Adding request to request queue
	    MainApplication.getInstance().addToRequestQueue(strReq, HTTP_TAG);
	  
	}
	/**
	 * cevap is "0" for a new comment or the hid of the comment being answered; the news id goes
	 * along in both cases.
	 */
	private void openAddComment(String cevap)
	{
		 Intent intent = new Intent(Comments.this, AddComment.class);
		 intent.putExtra("commentId", cevap);
		 intent.putExtra("newsId", newsId);
		 startActivity(intent);
	}
	private void openAddVideoComment(String cevap)
	{
		 // Same extras as openAddComment, but opens the video comment screen.
		 Intent intent = new Intent(Comments.this, AddVideoComment.class);
		 intent.putExtra("commentId", cevap);
		 intent.putExtra("newsId", newsId);
		 startActivity(intent);
	}
	/**
	 * Turns UserComment records from the replies endpoint into Comment rows; a parser message or
	 * an empty list ends paging instead.
	 */
	private void parseCommentsAnswers(String data)
	{
		new GeneralJSONParser(data, RequestTypes.MY_COMMENTS, this, new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String mesage, double status) {
            	if(mesage == null && items.size() != 0)
            	{
            		for(int i = 0; i < items.size();i++)
            		{
            			// insert an ad slot at regular intervals
            			if(anyData.size() % pageCountForAdsInComments == 1)
            			{
            				ItemWrapper itemWrapper = new ItemWrapper();
            				itemWrapper.type = "ads";
            				anyData.add(itemWrapper);
            			}
            			ItemWrapper item = new ItemWrapper();
            			UserComment uComment = (UserComment)items.get(i);
            			Comment comment = new Comment();
            			// Marks the row as a reply, so the adapter hides its answer button and a
            			// vote on it also sends cevap=1.
            			comment.subcomment = 1;
            			comment.hid = uComment.id;
            			comment.like_count = uComment.begen;
            			comment.dislike_count = uComment.begenme;
            			comment.body = uComment.aciklama;
            			comment.date = uComment.zaman;
            			comment.title = uComment.kullanici_adi;
            			// "0" means no picture; the adapter hides the picture view when image is
            			// empty.
            			comment.image = uComment.resim_url.equals("0") ? "" : uComment.resim_url;
            			comment.video_thumb = uComment.video_img;
            			comment.video_url = uComment.video;
            			comment.userIcon = uComment.avatar;

						// Linear search of saved votes by comment id; the first match wins, and a
						// record whose like is not 1 marks the row disliked.
						for(int j= 0; j < likeDislikes.size();j++)
						{
							CommentLikeDislike cLikeDislike = likeDislikes.get(j);
							if(comment.hid.equals(cLikeDislike.comment_id))
							{
								if(cLikeDislike.like == 1)
									comment.liked = true;
								else
									comment.disliked = true;
								break;
							}
						}
						item.item = comment;
						item.type = "data";
						anyData.add(item);
            		}
            		adapter.notifyDataSetChanged();
            		// Each page gives its new ad rows their own ad views.
            		adapter.refreshAds();
            	}
            	else
            		noRecordAnyMore = true;
            	// Reached on both branches, so the next scroll may request again unless
            	// noRecordAnyMore was just set.
            	queueIsBusy = false;
            	spinner.setVisibility(View.GONE);
            }
        });
	}
	private void parseData(String data)
	{
		// Same flow as parseCommentsAnswers, but the COMMENTS parser yields Comment objects that
		// are used as they are.
		new GeneralJSONParser(data, RequestTypes.COMMENTS, this, new GeneralJSONParserListener()
		{
            @Override
            public void dataReady(List<?> items, String mesage, double status) {
            	if(mesage == null && items.size() != 0)
            	{
            		for(int i = 0; i < items.size();i++)
            		{
            			// insert an ad slot at regular intervals
            			if(anyData.size() % pageCountForAdsInComments == 1)
            			{
            				ItemWrapper item = new ItemWrapper();
            				item.type = "ads";
            				anyData.add(item);
            			}
            			
            			ItemWrapper item = new ItemWrapper();
            			Comment comment = (Comment)items.get(i);
						for(int j= 0; j < likeDislikes.size();j++)
						{
							CommentLikeDislike cLikeDislike = likeDislikes.get(j);
							if(comment.hid.equals(cLikeDislike.comment_id))
							{
								if(cLikeDislike.like == 1)
									comment.liked = true;
								else
									comment.disliked = true;
								break;
							}
						}
            			
						item.item = comment;
						item.type = "data";
						anyData.add(item);
            		}
            		adapter.notifyDataSetChanged();
            		// refreshAds fills only ad rows whose item is still null, so rows from earlier
            		// pages keep their ad views.
            		adapter.refreshAds();
            	}
            	else
            		noRecordAnyMore = true;
            	queueIsBusy = false;
            	spinner.setVisibility(View.GONE);
            }
        });
	}
	/**
	 * Offers a text or a video comment; position 0 opens the text form and any other position the
	 * video form, both passing cevap through.
	 */
	private void showBottomMenu(final String cevap)
	{
		String[] cells = {"   Yorum Yaz","   Video Yorum"};
		DialogPlus dialog = DialogPlus.newDialog(this)
                .setHeader(R.layout.add_comment_type_header)
				.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        dialog.dismiss();
                        if(position == 0)
                        	openAddComment(cevap);
                        else
                        	openAddVideoComment(cevap);
                    }
                })
                .create();
                dialog.show();
	}

    @Override
	public void onBackPressed(){
	    super.onBackPressed();
	    // Applied after super so leaving uses the right-slide pair, mirroring the left-slide entry
	    // set in onCreate.
	    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	/**
	 * type is 1 for like and 2 for dislike, as the adapter sends; index is a list position of a
	 * data row. Only a comment with neither flag set changes, so each comment takes one vote from
	 * this device.
	 */
	public void likeDislikeTapped(int type, int index)
	{
		Comment cObj = (Comment) anyData.get(index).item;
		if(!cObj.liked && !cObj.disliked)
		{
			if(type == 1)
			{
				cObj.liked = true;
				// Counts rise locally before the request is sent, so the row shows the vote at
				// once.
				cObj.like_count++;
			}
			else
			{
				cObj.disliked = true;
				cObj.dislike_count++;
			}
			adapter.notifyDataSetChanged();

			RequestParams params  = new RequestParams();
			params.put("id", cObj.hid);
			params.put("begen", type);
			// Replies carry cevap=1 in addition to id and begen.
			if(cObj.subcomment == 1)
				params.put("cevap", 1);
			new WebServiceClient(this, RequestTypes.ADDCOMMENT, "http://sports.newsportal.example/app/sayfalar/yorumlar_v2.1.php", 10000, "POST", params, null);

            CommentLikeDislike currentUserLkeDislike = new CommentLikeDislike();
            currentUserLkeDislike.comment_id = cObj.hid;
            if(type == 1)
            {
                currentUserLkeDislike.like = 1;
                currentUserLkeDislike.dislike = 0;
            }
            else
            {
                currentUserLkeDislike.like = 0;
                currentUserLkeDislike.dislike = 1;

            }

			// The whole vote list is serialized with Genson and written back, so baseInit's next
			// read of the file marks this comment as voted.
			likeDislikes.add(currentUserLkeDislike);
			Genson gs = new Genson();
			String rootDatas = gs.serialize(likeDislikes);
			app.saveLikeDislikeFile(rootDatas);
		}
	}
}
