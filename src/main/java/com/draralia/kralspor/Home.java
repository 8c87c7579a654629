/*
 * Shows the home news feed as a fragment. On creation and on each reload it fetches the home JSON
 * with Volley, parses it into grouped sections and turns them into header, ad, news and media
 * cells of a SimpleRecyclerView. Sections with the CID_MANSET and CID_BOTTOMMANSET ids go into the
 * header view, while the other items are collected in mixData and become news cells, with a box ad
 * after every sixth; once the photo and video gallery lists have both been handled, their cells
 * are spliced in at fixed strides. A separate breaking-news call adds a tappable row to the
 * header. The iamBusy and emptyData flags coordinate reloads started by swipe, button, resume and
 * unhide, and an interstitial is requested and shown as news detail screens return.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleRecyclerView;
import com.draralia.kralspor.cell.AdCell;
import com.draralia.kralspor.cell.AdCellBox;
import com.draralia.kralspor.cell.HeaderCell;
import com.draralia.kralspor.cell.MediaCell;
import com.draralia.kralspor.cell.NewsCell;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.Ads;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.GroupedNews;
import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.model.News;
import com.draralia.kralspor.videoplayerapp.MyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tag on every Volley request queued here, so that cancelPendingRequests(HOME_TAG) in
     * onDestroy and refreshMe drops the home, photo and video requests together.
     */
    private static final String HOME_TAG = "home_news";
    /**
     * Category ids for special sections. makeSections switches only on CID_MANSET,
     * CID_BOTTOMMANSET, CID_RIGHTMANSET and 0, so sections with any other id get no cells there.
     */
    static final int CID_MANSET = -1;
    static final int CID_RIGHTMANSET = -2;
    static final int CID_BOTTOMMANSET = -3;
    static final int CID_LASTMANSET = -4;
    static final int CID_MANSET2 = -5;
    static final int CID_RIGHTMANSET2 = -6;

    static final int CID_BARBANNER = -10;
    static final int CID_CURRENCY = -20;
    static final int CID_IAP = -30;

    static final int CID_MASTHEAD = -1000;
    MainApplication app;
    private ProgressBar spinner;
    private RelativeLayout adViewRLMastHead;
    private PublisherAdView adViewMastHead;
    private PublisherAdView adViewSticky;
    private PublisherAdView adViewBox;


    /**
     * News items that become NewsCells, in display order. Each item's index field is set to its
     * position in this list, and a tap looks the item up again by that index.
     */
    private ArrayList<News> mixData = new ArrayList<News>();
    private ArrayList<Media> photoGallery = new ArrayList<Media>();
    private ArrayList<Media> videoGallery = new ArrayList<Media>();

    /**
     * Each flag is set once the photo or the video gallery response has been handled, whether it
     * succeeded or failed. parseGallery splices media cells only when both are true, and
     * connectToWeb resets them.
     */
    private boolean photosRun, videosRun;
    private View fragmentView;
    /**
     * Re-entry guard for loading. It is true from the moment connectToWeb queues the home request
     * until that request's parse or error callback ends.
     */
    private boolean iamBusy;
    /**
     * Stays true until a non-empty feed has been parsed, and while it is true, onResume and
     * onHiddenChanged retry the load.
     */
    private boolean emptyData;
    private LinearLayout headerView, llBody, llBreakingNews;
    private SimpleRecyclerView recyclerView;
    private Button refreshButton;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private InterstitialAd interstitialDetailView;
    private int pageCountForAds = 0;
    /**
     * interstitialReady is set by the ad listener once an interstitial has loaded.
     * interstitialRequested blocks a second load while one is pending. A show or a failed load
     * clears both.
     */
    private boolean interstitialReady;
    private boolean interstitialRequested;
    private static final int REQUEST_FOR_NEWS_DETAIL = 100;
    private static final int REQUEST_FOR_WEATHERS = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FOR_NEWS_DETAIL) {
                canOpenInterstitial();
            }
        }
    }

    /**
     * Inflates one breaking-news row into the header. The null check stops inflation when the
     * async result arrives while the fragment has no activity.
     */
    private void addBreakingNews(final News item) {
        if (getActivity() == null)
            return;

        View child = View.inflate(getActivity(), R.layout.breaking_news_item, null);
        TextView title = (TextView) child.findViewById(R.id.item_title);

        title.setText("SON DAKİKA : " + item.title);

        llBreakingNews.addView(child);
        // Tapping opens the detail screen with a one-item list at index 0 and an empty category.
        // It uses REQUEST_FOR_NEWS_DETAIL, so the return goes through the interstitial check.
        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ArrayList<News> _news = new ArrayList<News>();
                _news.add(item);

                Intent i = new Intent(getActivity(), NewsDetail.class);

                i.putExtra("categoryId", 0);
                i.putExtra("categoryName", "");
                i.putExtra("indexNo", 0);
                i.putExtra("items", _news);
                i.putExtra("site", 1);
                i.putExtra("can_redirect", true);
                Home.this.startActivityForResult(i, REQUEST_FOR_NEWS_DETAIL);

            }
        });

    }

    /**
     * Looks up views in fragmentView and the inflated header, wires both refresh controls, creates
     * the interstitial and the three banner views, and starts the masthead and box ad loads.
     * fragmentView must already be inflated, and this must run before connectToWeb, which uses
     * these views.
     */
    private void baseInit() {
        app = MainApplication.getInstance();

        // The header holds llBody, llBreakingNews and the masthead container. It is not placed in
        // the layout here; each load wraps it in the first HeaderCell.
        headerView = (LinearLayout) View.inflate(getActivity(), R.layout.home_header, null);
        llBody = (LinearLayout) headerView.findViewById(R.id.llBody);
        llBreakingNews = (LinearLayout) headerView.findViewById(R.id.llBreakingNews);
        recyclerView = (SimpleRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        spinner = (ProgressBar) fragmentView.findViewById(R.id.spinner);
        refreshButton = (Button) fragmentView.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMe();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeColors(Color.RED,
                Color.GREEN, Color.BLUE,
                Color.CYAN);
        pageCountForAds = getResources().getInteger(R.integer.news_count_for_interstitial_ad);

        // The interstitial is created and its first load is requested up front, before any detail
        // screen has returned.
        createInterstitialSlot();
        requestInterstitialDetail();

        // Create an ad.
        adViewMastHead = new PublisherAdView(getActivity());
        //noinspection deprecation
        adViewMastHead.setAdUnitId(DfpSizes.MASTHEAD_BANNER.adunitId);
        // Screen width in pixels divided by density gives dp. For example, 1080 px at density 3.0
        // is 360 dp, which picks the 320x100 masthead here and the 336x280 box below.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = width / density;
        AdSize adSize = null;

        if (dpWidth >= 414) {
            adSize = new AdSize(414, 100);
        } else if (dpWidth >= 375) {
            adSize = new AdSize(375, 100);
        } else if (dpWidth >= 320) {
            adSize = new AdSize(320, 100);
        } else {
            adSize = new AdSize(320, 100);
        }
        adViewMastHead.setAdSizes(adSize);

        adViewRLMastHead = (RelativeLayout) headerView.findViewById(R.id.banner_masthead);
        // Kept hidden until an ad arrives; the listener shows or hides both the container and the
        // ad view according to the load result.
        adViewRLMastHead.setVisibility(View.GONE);
        adViewRLMastHead.addView(adViewMastHead, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        adViewMastHead.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adViewRLMastHead.setVisibility(View.GONE);
                adViewMastHead.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewRLMastHead.setVisibility(View.VISIBLE);
                adViewMastHead.setVisibility(View.VISIBLE);
            }
        });
         // Initiate a generic request to load it with an ad.
        PublisherAdRequest.Builder mastHeadRequestBuilder = new PublisherAdRequest.Builder();

        adViewMastHead.loadAd(mastHeadRequestBuilder.build());

        adViewBox = new PublisherAdView(getActivity());
        //noinspection deprecation
        adViewBox.setAdUnitId(DfpSizes.ANASAYFA_KARE1.adunitId);

        // Size for the box ads placed between news rows: 336x280 only when the screen is wider
        // than 336 dp, otherwise 300x250.
        if (dpWidth > 336) {
            adSize = new AdSize(336, 280);
            adViewBox.setAdSizes(adSize);
        } else {
            adSize = new AdSize(300, 250);
            adViewBox.setAdSizes(adSize);
        }

        // Initiate a generic request to load it with an ad.
        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        adRequestBuilder.addTestDevice("7E4C647E754C6C358CC5B9E881B70B8D");

        adViewBox.loadAd(adRequestBuilder.build());

        adViewSticky = new PublisherAdView(getActivity());

        //noinspection deprecation
        adViewSticky.setAdUnitId(DfpSizes.HOME_STICKY.adunitId);
        // The sticky banner is not loaded here; connectToWeb loads it after a home response when
        // app.adsHomeSticky is set.
        adViewSticky.setAdSizes(AdSize.SMART_BANNER);

        final RelativeLayout rl = (RelativeLayout) fragmentView.findViewById(R.id.banner);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rl.addView(adViewSticky, rllp);

        // The list's bottom padding follows the sticky banner: 60 dp while the banner shows and 10
        // dp once it fails.
        adViewSticky.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                rl.setVisibility(View.GONE);
                int padding = app.convertDPtoDeviceDP(10);
                recyclerView.setPadding(0, 0, 0, padding);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rl.setVisibility(View.VISIBLE);
                int padding = app.convertDPtoDeviceDP(60);
                recyclerView.setPadding(0, 0, 0, padding);
            }
        });
    }

    /**
     * Decides on an interstitial when a detail screen returns. With pageCountForAds at 5, a loaded
     * ad shows if none has been shown yet or readNewsDetailCount is at least 5. With no ad loaded
     * and none pending, a load starts once the count reaches 4.
     */
    private void canOpenInterstitial() {
        if (interstitialReady) {
            if (!app.firstAdsShown || app.readNewsDetailCount >= pageCountForAds) {
                showInterstitialDetail();
            }
        } else {
            if (!interstitialRequested && app.readNewsDetailCount > pageCountForAds - 2) {
                requestInterstitialDetail();
            }
        }
    }

    @Override
    public void onPause() {
        // Tells the host activity that this page is off screen. The cast assumes the host is
        // MainDeck, and the null check covers a fragment with no activity.
        MainDeck activity = ((MainDeck) getActivity());
        if (activity != null)
            activity.setOnSight(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        MainDeck activity = ((MainDeck) getActivity());
        if (activity != null)
            activity.setOnSight(true);

        // Every resume logs a page hit, but the feed reloads only when checkLastAction reports it
        // due or the last load left no data.
        app.sendHitsToGoogleAnalytics(getActivity(), "/android/Home");
        if (app.checkLastAction()
                || emptyData
                )
            connectToWeb();
    }

    /**
     * Resets the page and starts a full reload: header sections, breaking news, both gallery
     * lists, mixData and the recycler cells are cleared, then the home JSON is fetched. It returns
     * at once while a load is running, and iamBusy is cleared only in the error callback or at the
     * end of parseData.
     */
    private void connectToWeb() {
        if (iamBusy) return;

        swipeRefreshLayout.setRefreshing(true);

        refreshButton.setVisibility(View.GONE);

        llBody.removeAllViews();
        llBreakingNews.removeAllViews();
        // Breaking news uses its own client and runs alongside the main request.
        connectToWeb4BreakingNews();
        photosRun = false;
        videosRun = false;
        photoGallery.clear();
        videoGallery.clear();

        mixData.clear();
        recyclerView.removeAllCells();

        // Marked empty until parseData sees items, so a load that fails is retried on the next
        // resume or unhide.
        emptyData = true;
        spinner.setVisibility(View.VISIBLE);

        iamBusy = true;
        StringRequest strRequest = new StringRequest(Request.Method.GET, "http://sports.example/kral/android/v2/home3.1.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                        // The sticky banner is loaded only after a home response arrives, and only
                        // when the app flag allows it.
                        if (app.adsHomeSticky) {
                            PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
                            adViewSticky.loadAd(adRequest.build());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((BaseActivity) getActivity()).showToastMessage(error.getLocalizedMessage());
                        // On error, emptyData stays true and the refresh button is not shown; only
                        // the spinner, busy flag and swipe indicator are reset.
                        spinner.setVisibility(View.GONE);
                        iamBusy = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() {
                        // The same two headers go with the gallery requests.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("device", "android");
                        headers.put("s", "YOUR_API_SECRET");
                        return headers;
                    }

                };

        // Queued under HOME_TAG so that refreshMe and onDestroy can cancel it.
        MainApplication.getInstance().addToRequestQueue(strRequest, HOME_TAG);
    }

    /**
     * Hands the raw response to GeneralJSONParser as home news. A non-empty result builds the
     * sections and clears emptyData; an empty result or an error leaves the list blank and shows
     * the refresh button only when offline. Whatever the result, the spinner and swipe indicator
     * stop, iamBusy is released and the last refresh time is stored.
     */
    private void parseData(String data) {
        new GeneralJSONParser(data, RequestTypes.HOME_NEWS, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String error, double status) {
                if (error == null) {
                    if (items.size() != 0) {
                        emptyData = false;
                        makeSections((ArrayList<GroupedNews>) items);
                    } else {
                        emptyData = true;
                        if (!app.isOnline())
                            refreshButton.setVisibility(View.VISIBLE);
                    }
                } else if (!app.isOnline()) {
                    refreshButton.setVisibility(View.VISIBLE);
                }
                spinner.setVisibility(View.GONE);
                iamBusy = false;
                app.updateLastAction("home_last_refresh_time");
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the cell list: a full-width header cell, a large banner, then news cells from
     * mixData. CID_MANSET and CID_BOTTOMMANSET sections become HomeChildView rows inside the
     * header's llBody instead of cells. It ends by requesting both galleries, whose cells are
     * inserted among these rows.
     */
    private void makeSections(final ArrayList<GroupedNews> groupedNews) {

        // The response can arrive after the fragment has lost its activity; building views then is
        // skipped.
        if (getActivity() == null) return;
        List<SimpleCell> cells = new ArrayList<SimpleCell>();

        News sectionHeader = new News();
        sectionHeader.hid = "0";

        HeaderCell headerCell = new HeaderCell(sectionHeader, headerView);
        // The header, the banner and the box ads each span the full grid width, while news cells
        // keep the default span.
        headerCell.setSpanSize(recyclerView.getGridSpanCount());
        cells.add(headerCell);

        Ads adsObject = new Ads();
        adsObject.type = 1;

        adsObject.adSize = AdSize.LARGE_BANNER;
        adsObject.adunitId = DfpSizes.STANDARD_BANNER.adunitId;
        AdCell adCell = new AdCell(adsObject);
        adCell.setSpanSize(recyclerView.getGridSpanCount());
        cells.add(adCell);

        int m, sectionCount = groupedNews.size();

        for (m = 0; m < sectionCount; m++) {
            GroupedNews guruppedItem = groupedNews.get(m);
            Category category = guruppedItem.category;
            // When the server sends a zero width or height, the stored size string is split on "x"
            // as width then height. For example, "640x360" yields width 640 and height 360.
            if (category.width == 0 || category.height == 0) {
                app.saveNewsImageSize(category.id, null);
                String out = app.readNewsImageSize(category.id);
                String[] sizes = out.split("x");
                category.width = Integer.valueOf(sizes[0]);
                category.height = Integer.valueOf(sizes[1]);
            }

            switch (category.id) {
                case CID_MANSET:
                case CID_BOTTOMMANSET:
                    // Items in these sections get their section id, display date and original
                    // image size before HomeChildView renders them.
                    guruppedItem.categoryId = guruppedItem.category.id;
                    guruppedItem.categoryName = guruppedItem.category.title;

                    for (int i = 0; i < guruppedItem.items.size(); i++) {
                        News newNews = guruppedItem.items.get(i);
                        newNews.section_category = category.id;
                        newNews.date = app.converDateToDefaultDisplay(newNews.date);
                        newNews.width_original = category.width;
                        newNews.height_original = category.height;
                    }

                    HomeChildView child = new HomeChildView(getActivity(), swipeRefreshLayout, guruppedItem, this);
                    llBody.addView(child);
                    break;
                case CID_RIGHTMANSET:
                    // Right-side items only join mixData here. They are sized and dated only if a
                    // category 0 section comes later in the list.
                    mixData.addAll(guruppedItem.items);
                    break;
                // Category 0 adds its items and then updates every item now in mixData with a 150
                // dp height, section 0, a converted date and category 0's image size.
                case 0:

                    mixData.addAll(guruppedItem.items);
                    int height = convertDPtoDeviceDP(150);

                    for (int i = 0; i < mixData.size(); i++) {
                        News newNews = mixData.get(i);
                        newNews.height = height;
                        newNews.section_category = 0;
                        newNews.date = app.converDateToDefaultDisplay(newNews.date);
                        newNews.width_original = category.width;
                        newNews.height_original = category.height;
                    }

                    break;
            }
        }
        // Example: with 13 items, box ads follow the items at positions 5 and 11, giving header,
        // banner, 6 news, box, 6 news, box, 1 news, which is 17 cells. Every AdCellBox receives
        // the same adViewBox instance.
        for (int i = 0; i < mixData.size(); i++) {

            News news = mixData.get(i);
            // The stored index lets the click handler pass this item's position in mixData to
            // itemTapped.
            news.index = i;

            NewsCell newsCell = new NewsCell(news, getActivity());
            newsCell.setOnCellClickListener2(new SimpleCell.OnCellClickListener2<NewsCell, NewsCell.ViewHolder, News>() {
                @Override
                public void onCellClicked(NewsCell item, NewsCell.ViewHolder vh, News news) {
                    itemTapped(news.index, mixData);
                }
            });
            cells.add(newsCell);
            if ((i + 1) % 6 == 0 && i > 0) {
                Ads ads = new Ads();
                ads.type = 2;
                ads.adSize = AdSize.MEDIUM_RECTANGLE;
                ads.adunitId = DfpSizes.ANASAYFA_KARE1.adunitId;
                AdCellBox adCellBox = new AdCellBox(ads, adViewBox);
                adCellBox.setSpanSize(recyclerView.getGridSpanCount());
                cells.add(adCellBox);
            }
        }

        recyclerView.addCells(cells);
        // The galleries are requested only after the news cells have been added, because
        // parseGallery inserts at positions counted among these cells.
        connectToWebForGallery(1);
        connectToWebForGallery(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the queued requests tagged HOME_TAG, so Volley does not deliver their responses
        // to the destroyed fragment.
        MainApplication.getInstance().cancelPendingRequests(HOME_TAG);
    }

    /**
     * Passes the whole list plus the tapped index. REQUEST_FOR_NEWS_DETAIL routes the return
     * through onActivityResult.
     */
    public void openNewsDetail(int indexNo, ArrayList<News> newsItems) {
        Intent i = new Intent(getActivity(), NewsDetail.class);
        i.putExtra("indexNo", indexNo);
        i.putExtra("items", newsItems);
        i.putExtra("can_redirect", true);
        startActivityForResult(i, REQUEST_FOR_NEWS_DETAIL);
    }

    /**
     * Opens the pager with a one-item gallery list.
     */
    public void openGalleryVerticalPager(Media media) {

        ArrayList<Media> galleries = new ArrayList<Media>();
        galleries.add(media);
        Intent intent = new Intent(getActivity(), GalleryVerticalPager.class);
        intent.putExtra("galleries", galleries);
        startActivity(intent);

    }

    public void openNewsByCategory(Category category) {
        Intent i = new Intent(getActivity(), NewsList.class);
        i.putExtra("category", category);
        startActivity(i);
    }

    /**
     * Only a result of exactly one item with onay equal to 1 is shown; an error, an empty result
     * or a result with several items adds nothing.
     */
    private void connectToWeb4BreakingNews() {
        new WebServiceClient(getActivity(), RequestTypes.BREAKING_NEWS, Constants.BREAKING_NEWS_URL, 10000, "GET", null,
                new WebServiceClientListener() {
                    @Override
                    public void dataReady(final List<?> items, String error, double statusCode) {
                        if (error == null && items.size() == 1) {
                            News news = ((News) items.get(0));
                            if (news.onay == 1)
                                addBreakingNews(news);
                        }
                    }
                });
    }

    /**
     * A tip of 1 fetches the photo gallery list and any other value fetches the video list. Both
     * responses reach parseGallery with the same tip.
     */
    private void connectToWebForGallery(final int tip) {

        String url = null;
        if (tip == 1)
            url = "http://sports.example/kral/android/v2/galerilist.php?categoryID=" + "0&l=10&s=1";
        else
            url = "http://video.example/android/v2/videolist.php?categoryID=" + "7&l=10&s=1";

        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseGallery(response, tip);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // a failed list counts as an empty one, so the other list still goes in
                        parseGallery("", tip);
                    }
                }) {

                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("device", "android");
                        headers.put("s", "YOUR_API_SECRET");
                        return headers;
                    }

                };

        MainApplication.getInstance().addToRequestQueue(strRequest, HOME_TAG);
    }

    /**
     * Items are appended to the matching list only when there is no error, but the done flag is
     * set in either case. Splicing waits for both flags and at least one news item.
     */
    private void parseGallery(String data, final int tip) {
        new GeneralJSONParser(data, RequestTypes.GALLERY_LIST, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String error, double status) {
                if (error == null) {
                    if (tip == 1)
                        photoGallery.addAll((List<Media>) items);
                    else
                        videoGallery.addAll((List<Media>) items);
                }
                if (tip == 1)
                    photosRun = true;
                else
                    videosRun = true;

                // Once both lists are in, insert video cells every 8 rows and photo cells every 9 rows
                if (photosRun && videosRun && mixData.size() > 0) {
                    // Videos go in at positions 8, 16, 24 and so on, as long as the position is
                    // inside the current item count.
                    int index = 8;
                    for (int i = 0; i < videoGallery.size() && (index < recyclerView.getItemCount()); i++) {

                        Media media = videoGallery.get(i);
                        media.index = i;

                        MediaCell cell = new MediaCell(media, 2, getActivity());
                        cell.setOnCellClickListener2(new SimpleCell.OnCellClickListener2<MediaCell, MediaCell.ViewHolder, Media>() {
                            @Override
                            public void onCellClicked(MediaCell item, MediaCell.ViewHolder vh, Media media) {
                                openVideo(media);
                            }
                        });
                        cell.setSpanSize(recyclerView.getGridSpanCount());

                        // Each insert shifts later cells down by one, so with a stride of 8 there
                        // are seven earlier cells between two videos.
                        recyclerView.addCell(index, cell);

                        index += 8;
                    }

                    // Photos restart at position 8 with a stride of 9 after all the videos are
                    // placed, so the first photo at 8 pushes the first video to 9.
                    index = 8;
                    for (int i = 0; i < photoGallery.size() && (index < recyclerView.getItemCount()); i++) {

                        Media media = photoGallery.get(i);
                        media.index = i;

                        MediaCell cell = new MediaCell(media, 1, getActivity());
                        cell.setOnCellClickListener2(new SimpleCell.OnCellClickListener2<MediaCell, MediaCell.ViewHolder, Media>() {
                            @Override
                            public void onCellClicked(MediaCell item, MediaCell.ViewHolder vh, Media media) {
                                openGalleryVerticalPager(media);
                            }
                        });
                        cell.setSpanSize(recyclerView.getGridSpanCount());

                        recyclerView.addCell(index, cell);

                        index += 9;
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        app.sendHitsToGoogleAnalytics(getActivity(), "/android/Home");
        if (!hidden &&
                (app.checkLastAction()
                        || emptyData
                ))
            connectToWeb();
    }

    /**
     * Cancels queued requests and clears iamBusy first, so connectToWeb does not return early on a
     * load still in flight. It then calls the two app hooks, reloads the feed and requests new
     * masthead and box ads.
     */
    public void refreshMe() {
        MainApplication.getInstance().cancelPendingRequests(HOME_TAG);
        iamBusy = false;
        app.runAlexaScript();
        app.runGemius(1, "home");
        connectToWeb();

        // Initiate a generic request to load it with an ad.
        PublisherAdRequest.Builder mastHeadRequestBuilder = new PublisherAdRequest.Builder();

        adViewMastHead.loadAd(mastHeadRequestBuilder.build());

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        adRequestBuilder.addTestDevice("7E4C647E754C6C358CC5B9E881B70B8D");

        adViewBox.loadAd(adRequestBuilder.build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragmentView must be assigned before baseInit, which looks up views in it, and baseInit
        // must run before connectToWeb.
        fragmentView = inflater.inflate(R.layout.home, container, false);
        baseInit();
        connectToWeb();
        return fragmentView;
    }

    /**
     * Opens the app's store page with the market scheme and falls back to the web page when no app
     * handles it. The host activity is finished afterwards.
     */
    private void openPlaystore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draralia.kralspor")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draralia.kralspor")));
        }
        getActivity().finish();
    }

    /**
     * Calls the two app hooks, then opens the player activity with the tapped media.
     */
    private void openVideo(Media media) {

        app.runAlexaScript();
        app.runGemius(2, "video");
        Intent i = new Intent(getActivity(), MyActivity.class);
        i.putExtra("media", media);
        startActivity(i);

    }

    /**
     * Sets interstitialRequested so that canOpenInterstitial starts no other load until a show or
     * a failure clears it. createInterstitialSlot must have run first.
     */
    private void requestInterstitialDetail() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialDetailView.loadAd(adRequest);
        interstitialRequested = true;
    }

    /**
     * Resets the app-wide read count to 0 and marks the first ad as shown, so later shows need
     * pageCountForAds reads. Clearing both flags lets the next load start.
     */
    private void showInterstitialDetail() {
        interstitialDetailView.show();
        app.readNewsDetailCount = 0;
        app.firstAdsShown = true;
        interstitialReady = false;
        interstitialRequested = false;
    }

    private void showNoGaleri() {
        Toast.makeText(getActivity(), "Galeri bulunamadı.", Toast.LENGTH_SHORT).show();
    }

    private void createInterstitialSlot() {
        // Create the interstitial.
        interstitialDetailView = new InterstitialAd(getActivity());
        interstitialDetailView.setAdUnitId(DfpSizes.FULL_SCREEN_BANNER_SUB.adunitId);

        // A failure clears both flags so the next canOpenInterstitial call can request again. On a
        // load, ready is set only if isLoaded confirms it.
        interstitialDetailView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                interstitialReady = false;
                interstitialRequested = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialDetailView.isLoaded()) {
                    interstitialReady = true;
                }
            }
        });
    }

    /**
     * News whose redirect_url contains the fixed gallery address opens the gallery pager instead
     * of the detail screen. The URL is cut from where that address starts, dropping anything
     * before it, and becomes the gallery hid along with the news title. All other news opens the
     * detail screen at the given position.
     */
    public void itemTapped(int position, ArrayList<News> newsItems) {

        News _news = newsItems.get(position);

        if (_news.redirect_url != null &&
                (_news.redirect_url.contains("http://sports.example/galeri"))) {
            String url = _news.redirect_url.
                    substring(_news.redirect_url.indexOf("http://sports.example/galeri"));
            Media media = new Media();
            media.hid = url;
            media.title = _news.title;
            openGalleryVerticalPager(media);
        } else {
            openNewsDetail(position, newsItems);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe during a running load is ignored. Otherwise refreshMe cancels the queued
        // requests and restarts the load.
        if (iamBusy)
            return;

        swipeRefreshLayout.setRefreshing(true);
        refreshMe();
    }
}
