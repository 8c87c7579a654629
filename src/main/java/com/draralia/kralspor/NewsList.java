/*
 * Shows a paged two-column grid of news items for one category, optionally filtered by a search
 * string, and opens the detail screen when an item is tapped. onCreate runs baseInit, which reads
 * the category from the launching intent and wires up the recycler, the adapter footers and the
 * sticky banner. It then calls connectToWeb to fetch page 1, and each response goes through
 * parseData into the adapter. The adapter's load-more footer calls onLoadMore, which increments
 * pageNo and fetches again. Pull-to-refresh cancels this screen's pending requests, resets pageNo
 * and clears the list first, because every fetch reads pageNo at the moment its URL is built.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Tag placed on every request this screen queues, so onDestroy and onRefresh cancel only these
     * fetches.
     */
    private static final String HTTP_TAG = "news_list";
    /**
     * Sent as categoryID in every page URL and passed on to the detail screen; stays 0 when the
     * intent carries neither a Category nor a categoryId extra.
     */
    private int categoryId = 0 ;
    private String categoryName = "" ;
    /**
     * When non-null, each page URL gets it URL-encoded as the q parameter, so the category listing
     * is narrowed by the search.
     */
    private String searchString;
    /**
     * Set only when the launching intent carries a serialized Category; its id and title then take
     * precedence over the separate id and name extras.
     */
    private Category currentCategory;
    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<News> newsAdapter;
    /**
     * Page numbers start at 1. onLoadMore increments this before fetching, a failed fetch takes it
     * back, and onRefresh sets it back to 1 together with clearing the adapter.
     */
    private int pageNo = 1 ;
    private MainApplication app;

    private PublisherAdView adViewSticky;
    /**
     * True once the banner has loaded; checked after each successful page so a failed banner is
     * requested again but a shown one is not reloaded.
     */
    private boolean stickyAdsOK;

    /**
     * Must run after setContentView because it looks up recyclerView and banner; it sets app, the
     * category fields and newsAdapter, which connectToWeb and every callback use.
     */
    private void baseInit(){

        app =  (MainApplication)getApplication();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        currentCategory = (Category) intent.getSerializableExtra("category");
        // Without a Category extra, the id defaults to 0 and categoryName may be null, which then
        // reaches the action bar title and the detail intent.
        if(currentCategory==null){
            categoryId = intent.getIntExtra("categoryId", 0);
            categoryName = intent.getStringExtra("categoryName");
        } else {
            categoryId =  currentCategory.id;
            categoryName = currentCategory.title;
        }
        searchString = intent.getStringExtra("searchString");
        actionBar.setTitle(categoryName);
        pageNo = 1 ;

        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        // The margin in device pixels serves both as the item spacing and as the inset in the
        // image height calculation below.
        int margin = app.convertDPtoDeviceDP(10.0f);
        SpaceDecoration itemDecoration = new SpaceDecoration(margin);
        recyclerView.addItemDecoration(itemDecoration);
        GridLayoutManager lm = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(lm);
        recyclerView.setRefreshListener(this);
        // Column width is the screen width minus three margins, halved, then scaled by 241/320
        // with integer division; e.g. a 1080 px screen with a 30 px margin gives (1080 − 90) / 2 =
        // 495, and 495 × 241 / 320 = 372.
        final int imageHeight = ((app.getscreenWidth(this) - margin * 3) / 2) * 241 / 320;
        //Adapter init
        newsAdapter = new RecyclerArrayAdapter<News>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new NewsViewHolder(parent, imageHeight);
            }
        };
        // The progress view shows until the adapter receives its first data.
        recyclerView.setAdapterWithProgress(newsAdapter);

        //Footer
        newsAdapter.setMore(R.layout.news_list_more_view, this);
        // The no-more footer appears after parseData calls stopMore on an empty page; tapping it
        // resumes and asks for the next page.
        newsAdapter.setNoMore(R.layout.news_list_nomore_view, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // The list has ended; only a tap on the footer tries again.
            }

            @Override
            public void onNoMoreClick() {
                //Tell adapter to continue loading more
                newsAdapter.resumeMore();
            }
        });
        //Error
        newsAdapter.setError(R.layout.news_list_error_view,  new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // The page failed; only a tap on the footer tries again.
            }

            @Override
            public void onErrorClick() {
                //Tell adapter to continue loading more
                newsAdapter.resumeMore();
            }
        });
        newsAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The whole loaded list and the tapped position go to the detail screen so it can
                // page through every item loaded so far; the ArrayList cast lets it travel as a
                // Serializable extra.
                ArrayList<News> intentData = (ArrayList<News>)newsAdapter.getAllData();

                Intent intent = new Intent(NewsList.this,NewsDetail.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("indexNo", position);
                intent.putExtra("items", intentData);
                intent.putExtra("fromManset", false);
                startActivity(intent);
            }
        });

        //-----------------------Adview------------------------------
        adViewSticky = new PublisherAdView(this);
        adViewSticky.setAdUnitId(DfpSizes.DETAIL_STICKY.adunitId);
        adViewSticky.setAdSizes(AdSize.SMART_BANNER);

        final RelativeLayout stickyRL = (RelativeLayout)findViewById(R.id.banner);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickyRL.addView(adViewSticky, layoutParams);

        // The container's visibility follows the banner's state, and stickyAdsOK records it for
        // the retry in connectToWeb.
        adViewSticky.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                stickyRL.setVisibility(View.VISIBLE);
                stickyAdsOK = true;
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                stickyRL.setVisibility(View.GONE);
                stickyAdsOK = false;
            }
        });
        //-----------------------------------------------------------
    }

    /**
     * Builds the URL from categoryId and pageNo at call time, so callers set pageNo first; e.g.
     * category 5, page 3 sends categoryID=5&s=3. Tracking and analytics hits run on every fetch,
     * load-more included.
     */
    private void connectToWeb(){
        app.runGemius(2, "news_list");
        app.runAlexaScript();
        //-----------------------------------------------------------
        app.sendHitsToGoogleAnalytics(NewsList.this, "/android/NewsList");
        //-----------------------------------------------------------
        String url = "https://api.sportsnews.example/app/android/v2/newslist.php?categoryID=" + categoryId + "&s="+pageNo ;
        if (searchString != null) {
            // Uri.encode escapes spaces and reserved characters so the search text cannot break
            // the query string.
            url = url + "&q=" + Uri.encode(searchString);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                        // The banner is retried after a page arrives only when ads are enabled and
                        // no banner has loaded yet.
                        if(app.adsDetailSticky && !stickyAdsOK){
                            loadAdBanner();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        showToastMessage(error.getLocalizedMessage());
                        // The page is asked again when the error footer is tapped.
                        pageNo--;
                        // pauseMore shows the error footer and halts load-more until it is tapped;
                        // with the decrement, a tap re-requests the same page, e.g. page 3 fails,
                        // pageNo drops to 2, and the tap's onLoadMore asks for 3 again.
                        newsAdapter.pauseMore();
                    }
                }
        ){
            // Every request carries a device=android header and an s header.
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("device","android");
                headers.put("s", "YOUR_API_SECRET");
                return headers;
            }
        };
        // Access the RequestQueue through your singleton class.
        MainApplication.getInstance().addToRequestQueue(stringRequest, HTTP_TAG);
    }

    private void loadAdBanner(){
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        adViewSticky.loadAd(builder.build());
    }

    /**
     * The parser calls dataReady with the decoded items. When it reports an error message, nothing
     * is added and the footer state is left unchanged. An empty page ends paging through stopMore.
     * Otherwise each item's date is reformatted and its image size is filled in before the page is
     * appended after the earlier ones.
     */
    private void parseData(String json){
        new GeneralJSONParser(json, RequestTypes.NEWS_LIST, this, new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items,String errorMessage, double status) {
                if(errorMessage==null){
                    if(items.size()==0){
                        newsAdapter.stopMore();
                    } else {
                        for(int n = 0 ; n < items.size() ; n ++){
                            News data = (News)items.get(n);
                            data.date = app.converDateToDefaultDisplay(data.date);
                            String listImageSize;
                            // Items at position 2 take the size from readNewsImageSize(-1) and all
                            // others from readNewsImageSize(0); the result is split on x, so
                            // "640x480" gives width 640 and height 480.
                            if(data.position==2){
                                listImageSize = app.readNewsImageSize(-1);
                            } else {
                                listImageSize = app.readNewsImageSize(0);
                            }
                            String[] sizes = listImageSize.split("x");
                            data.width_original = Integer.valueOf(sizes[0]);
                            data.height_original = Integer.valueOf(sizes[1]);
                        }
                        newsAdapter.addAll((List<News>) items);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the same exit animation and tracking run;
        // every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        baseInit();
        // The first page is fetched right after setup, while pageNo is 1.
        connectToWeb();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after super so it applies to this finish.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        app.runGemius(1, "home");
        app.runAlexaScript();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests keeps late responses from reaching the adapter after
        // destruction; the banner is destroyed as well.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
        adViewSticky.destroy();
    }
    @Override
    public void onPause() {
        // The screen is marked as not on sight before the base pause, and on resume only after the
        // base resume.
        setOnSight(false);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
    }
    //from Load more
    @Override
    public void onLoadMore() {
        // The page number is advanced before fetching; a failed fetch steps it back in the error
        // listener.
        pageNo ++ ;
        connectToWeb();
    }

    @Override
    public void onRefresh() {
        // Pending page requests are cancelled first so a late response for an old page number does
        // not land in the cleared list.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
        pageNo = 1 ;
        newsAdapter.clear();
        connectToWeb();

    }
}
