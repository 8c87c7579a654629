/*
 * Builds and refreshes a sports home screen. A ListView carries a header with a breaking-news
 * strip, two banner ads and a body area, and its rows are HomeItem values in tableData: type 1 is
 * a news item, type 2 a photo gallery, type 3 a video and type 4 an empty ad slot. connectToWeb
 * clears the screen and sends Volley requests, all tagged HOME_TAG, for currencies and weather,
 * breaking news and the home feed. parseData passes the parsed sections to makeSections, which
 * fills tableData and requests the photo and video lists; parseGallery merges those in only after
 * both lists have answered. The iamBusy and emptyData flags decide whether lifecycle callbacks
 * reload, and returning from a news detail may show an interstitial ad depending on a shared read
 * counter.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.Currency;
import com.draralia.kralspor.model.GroupedNews;
import com.draralia.kralspor.model.HomeItem;
import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.model.News;
import com.draralia.kralspor.model.Weather;
import com.draralia.kralspor.model.WeatherAndCurrency;
import com.draralia.kralspor.videoplayerapp.MyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Refreshes on a pull gesture through onRefresh, on the refresh button, and from onResume or
 * onHiddenChanged when the data is stale or empty.
 */
public class Home2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Every Volley request from this fragment is queued under this tag, so refreshMe and onDestroy
     * can cancel them all with one cancelPendingRequests call.
     */
    private static final String HOME_TAG = "home_news";
    /**
     * Request codes that onActivityResult uses to tell a return from news detail apart from a
     * return from the weather list.
     */
    private static final int REQUEST_FOR_NEWS_DETAIL = 100;
    private static final int REQUEST_FOR_WEATHERS = 101;

    private View fragmentView;
    private ListView listView;
    private HomeAdapter adapter;
    private ProgressBar spinner;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list instance is handed to HomeAdapter, so changes here take effect only after
     * adapter.notifyDataSetChanged(). The ListView header sits at position 0, so list position n
     * shows tableData element n - 1.
     */
    private ArrayList<HomeItem> tableData = new ArrayList<HomeItem>();
    private Button refreshButton;

    private PublisherAdView adView;
    private InterstitialAd interstitialDetailView;
    /**
     * Set only once the interstitial has actually loaded. It is cleared on a load failure and
     * after showing, so the slot must be loaded again before the next show.
     */
    private boolean interstitialReady;
    /**
     * True from the moment a load is started until it fails or the ad is shown;
     * canOpenInterstitial checks it so it never starts a second load while one is pending.
     */
    private boolean interstitialRequested;

    private LinearLayout headerView;
    private LinearLayout llBreakingNews;
    private LinearLayout llBody;

    private View currencyWeatherView;
    private TextView usdValue, euroValue, goldValue, bistValue, cityName, temperature;

    private RelativeLayout adViewRL;

    private PublisherAdView adViewMastHead;
    private RelativeLayout adViewRLMastHead;

    private ProgressDialog progressDialog;
    /**
     * True while the home feed load is in flight, and also while a gallery detail loads.
     * connectToWeb, connectToWebX and onRefresh return early while it is set.
     */
    private boolean iamBusy;

    /**
     * Set to true at the start of every home load and cleared only when the feed returns at least
     * one section; onResume and onHiddenChanged reload while it is true.
     */
    private boolean emptyData;

    /**
     * Each flag is set when its gallery list request finishes, whether it succeeded or not; the
     * merge into tableData runs only once both are true.
     */
    private boolean photosRun, videosRun;
    private ArrayList<Media> photoGallery = new ArrayList<Media>(); //fetch data blocks
    private ArrayList<Media> videoGallery = new ArrayList<Media>(); //fetch data blocks

    /**
     * The weather list from the last currency response; the city box passes it to WeatherList.
     */
    private ArrayList<Weather> weathers = new ArrayList<Weather>();

    MainApplication app;
    /**
     * Read from an integer resource in baseInit. It is the number of news details that must be
     * read before the next interstitial is allowed.
     */
    private int pageCountForAds = 0;

    /**
     * Routes a row tap by HomeItem type. Type 4 ad slots, and any other type, fall through without
     * doing anything.
     */
    private class MyOnListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
            // position 0 is the list header, which opens nothing
            if (position == 0) {
                return;
            }
            // Subtracts one because the header view takes list position 0.
            HomeItem item = tableData.get(position - 1);
            switch (item.type) {
                case 1:
                    // Builds the pager list from type 1 rows only and records the tapped row's
                    // index within that filtered list. Example: tableData [news A, ad, news B],
                    // and a tap on list position 3 picks B; items becomes [A, B] and theIndex
                    // becomes 1. Rows are matched by hid ignoring case, so with duplicate hids the
                    // last match wins.
                    ArrayList<News> items = new ArrayList<News>();
                    int theIndex = 0;
                    int i = 0;
                    for (int pos = 0; pos < tableData.size(); pos++) {
                        HomeItem homeItem = tableData.get(pos);
                        if (homeItem.type == 1) {
                            items.add(homeItem.news);
                            if (homeItem.news.hid.equalsIgnoreCase(item.news.hid)) {
                                theIndex = i;
                            }
                            i++;
                        }
                    }
                    openNewsDetail(theIndex, items, 0, "");
                    break;
                case 2:
                    openGalleryVerticalPager(item.media);
                    break;
                // A video row runs the app's two tracking calls and then opens the video player
                // activity with the row's media.
                case 3:
                    app.runAlexaScript();
                    app.runGemius(2, "video");
                    Intent videosINT = new Intent(getActivity(), MyActivity.class);
                    videosINT.putExtra("media", item.media);
                    startActivity(videosINT);
                    break;
            }
        }
    }

    /**
     * Opens the category news list; the Category object travels as an intent extra.
     */
    public void openNewsByCategory(Category category) {
        Intent intent = new Intent(getActivity(), NewsList.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    /**
     * Starts the detail for a result so that a RESULT_OK return reaches canOpenInterstitial.
     * can_redirect is always true from here.
     */
    public void openNewsDetail(int indexNo, ArrayList<News> items, int categoryId, String categoryName) {
        Intent intent = new Intent(getActivity(), NewsDetail.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("indexNo", indexNo);
        intent.putExtra("items", items);
        intent.putExtra("can_redirect", true);
        startActivityForResult(intent, REQUEST_FOR_NEWS_DETAIL);
    }

    /**
     * Needs fragmentView already inflated, so onCreateView calls it first. It wires the list,
     * refresh controls and the currency/weather view, then starts loading the interstitial and
     * both banner ads.
     */
    private void baseInit() {

        app = (MainApplication) getActivity().getApplication();

        // Screen width handed to HomeAdapter for sizing rows.
        int width = getscreenWidth(getActivity());

        headerView = (LinearLayout) View.inflate(getActivity(), R.layout.home_header, null);
        llBody = (LinearLayout) headerView.findViewById(R.id.llBody);

        llBreakingNews = (LinearLayout) headerView.findViewById(R.id.llBreakingNews);

        adapter = new HomeAdapter(getActivity(), tableData, width);

        listView = (ListView) fragmentView.findViewById(R.id.list_view);
        // The header is added before setAdapter, which older platform versions require of
        // ListView.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyOnListItemClickListener());

        spinner = (ProgressBar) fragmentView.findViewById(R.id.spinner);

        refreshButton = (Button) fragmentView.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refreshMe();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        pageCountForAds = getResources().getInteger(R.integer.news_count_for_interstitial_ad);

        // Inflated once and kept; makeSections attaches it to llBody only when the feed has a
        // fourth section.
        currencyWeatherView = View.inflate(getActivity(), R.layout.currency_weather, null);
        usdValue = (TextView) currencyWeatherView.findViewById(R.id.usd);
        euroValue = (TextView) currencyWeatherView.findViewById(R.id.euro);
        goldValue = (TextView) currencyWeatherView.findViewById(R.id.gold);
        bistValue = (TextView) currencyWeatherView.findViewById(R.id.stock);
        cityName = (TextView) currencyWeatherView.findViewById(R.id.city);
        temperature = (TextView) currencyWeatherView.findViewById(R.id.temperature);
        cityName.setSelected(true);

        RelativeLayout cityBox = (RelativeLayout) currencyWeatherView.findViewById(R.id.city_box);
        // Opens the weather list with the cached weathers; the chosen city comes back through
        // onActivityResult under REQUEST_FOR_WEATHERS.
        cityBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WeatherList.class);
                intent.putExtra("weathers", weathers);
                startActivityForResult(intent, REQUEST_FOR_WEATHERS);
            }
        });

        // The slot must exist before requestInterstitialDetail, which loads an ad into it.
        createInterstitialSlot();
        requestInterstitialDetail();

        adViewMastHead = new PublisherAdView(getActivity());
        adViewMastHead.setAdUnitId(DfpSizes.MASTHEAD_BANNER.adunitId);

        // Turns the pixel width into dp to pick the masthead size. Example: 1080 px at density 3.0
        // gives 360 dp, which falls into the 320 x 100 branch.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int widthPixels = size.x;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDpi = widthPixels / metrics.density;

        AdSize addSize;
        if (widthDpi >= 414) {
            addSize = new AdSize(414, 100);
        } else if (widthDpi >= 375) {
            addSize = new AdSize(375, 100);
        } else if (widthDpi >= 320) {
            addSize = new AdSize(320, 100);
        } else {
            // Screens narrower than 320 dp get a zero size.
            addSize = new AdSize(0, 0);
        }
        adViewMastHead.setAdSizes(addSize);
        adViewRLMastHead = (RelativeLayout) headerView.findViewById(R.id.banner_masthead); //init ref
        // Hidden until onAdLoaded makes it visible, so a failed or slow load leaves no empty space
        // in the header.
        adViewRLMastHead.setVisibility(View.GONE);
        adViewRLMastHead.addView(adViewMastHead, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)); //add first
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
        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        adViewMastHead.loadAd(adRequestBuilder.build());

        // The standard banner follows the same pattern as the masthead: hidden until loaded and
        // hidden again on failure.
        adView = new PublisherAdView(getActivity());
        adView.setAdUnitId(DfpSizes.STANDARD_BANNER.adunitId);
        adView.setAdSizes(AdSize.LARGE_BANNER);
        adViewRL = (RelativeLayout) headerView.findViewById(R.id.banner); //init ref
        adViewRL.setVisibility(View.GONE);
        adViewRL.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)); //add first
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adViewRL.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adViewRL.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        });
        PublisherAdRequest.Builder adRequestBuilder2 = new PublisherAdRequest.Builder();
        adView.loadAd(adRequestBuilder2.build());
    }

    private void checkLatestVersion() {
    }

    /**
     * Creates the detail interstitial and keeps interstitialReady and interstitialRequested in
     * step with its load result.
     */
    private void createInterstitialSlot() {
        interstitialDetailView = new InterstitialAd(getActivity());
        interstitialDetailView.setAdUnitId(DfpSizes.FULL_SCREEN_BANNER_SUB.adunitId);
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
                // Marks ready only if the ad reports itself loaded.
                if (interstitialDetailView.isLoaded()) {
                    interstitialReady = true;
                }
            }
        });
    }

    /**
     * Marks the slot as requested as soon as the load starts, so canOpenInterstitial will not
     * request again until the load fails or the ad is shown.
     */
    private void requestInterstitialDetail() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialDetailView.loadAd(adRequest);
        interstitialRequested = true;
    }

    /**
     * Resets the shared read counter and sets firstAdsShown, so later shows wait for
     * pageCountForAds more reads. Clearing both flags lets the next qualifying return request a
     * fresh ad.
     */
    private void showInterstitialDetail() {
        interstitialDetailView.show();
        app.readNewsDetailCount = 0;
        app.firstAdsShown = true;

        interstitialReady = false;
        interstitialRequested = false;
    }

    /**
     * Runs after returning from news detail. Example with pageCountForAds 5: a ready ad is shown
     * at once if no ad has been shown yet; after that it waits until readNewsDetailCount reaches
     * 5. When no ad is ready, a load starts only if none is pending and the count is above 4.
     */
    private void canOpenInterstitial() {
        if (interstitialReady) {
            boolean tooSoonAfterLastAd = app.firstAdsShown && app.readNewsDetailCount < pageCountForAds;
            if (!tooSoonAfterLastAd) {
                showInterstitialDetail();
            }
        } else {
            boolean enoughNewsRead = app.readNewsDetailCount > pageCountForAds - 1;

            if (!interstitialRequested && enoughNewsRead) {
                requestInterstitialDetail();
            }
        }
    }

    /**
     * Only a result with exactly one item whose onay equals 1 adds a banner; errors and any other
     * result count add nothing.
     */
    private void connectToWeb4BreakingNews() {
        WebServiceClient client = new WebServiceClient(getActivity(),
                RequestTypes.BREAKING_NEWS, Constants.BREAKING_NEWS_URL, 10000, "GET", null,
                new WebServiceClientListener() {
                    @Override
                    public void dataReady(List<?> results, String errorMessage, double statusCode) {
                        if (errorMessage == null) {
                            if (results.size() == 1) {
                                News item = (News) results.get(0);
                                if (item.onay == 1) {
                                    addBreakingNews(item);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns early when the fragment is no longer attached, since the callback can arrive after
     * that. Tapping the banner opens news detail for this single item with site set to 1, and is
     * handled on return like any other detail.
     */
    private void addBreakingNews(final News item) {
        if (getActivity() == null) {
            return;
        }
        View view = View.inflate(getActivity(), R.layout.breaking_news_item, null);
        TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
        // Puts a fixed label in front of the title.
        String text = "SON DAK\u0130KA : " + item.title;
        itemTitle.setText(text);
        llBreakingNews.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<News> items = new ArrayList<News>();
                items.add(item);
                Intent intent = new Intent(getActivity(), NewsDetail.class);
                intent.putExtra("categoryId", 0);
                intent.putExtra("categoryName", "");
                intent.putExtra("indexNo", 0);
                intent.putExtra("items", items);
                intent.putExtra("site", 1);
                intent.putExtra("can_redirect", true);
                startActivityForResult(intent, REQUEST_FOR_NEWS_DETAIL);
            }
        });
    }

    /**
     * The order matters. The busy check stops overlapping loads. The gallery flags and lists are
     * reset so parseGallery waits for a fresh pair. llBody and llBreakingNews are emptied before
     * the new breaking-news request, so its banner is not wiped. emptyData stays true until
     * parseData sees content.
     */
    private void connectToWeb() {

        if (iamBusy) {
            return;
        }

        // Currency and weather are requested on every call that passes the busy check, separately
        // from the feed, and are not counted in iamBusy.
        getCurrenciesAndWeathers();

        swipeRefreshLayout.setRefreshing(true);

        refreshButton.setVisibility(View.GONE);
        tableData.clear();
        photosRun = false;
        videosRun = false;
        photoGallery.clear();
        videoGallery.clear();
        llBody.removeAllViews();
        llBreakingNews.removeAllViews();
        connectToWeb4BreakingNews();
        adapter.notifyDataSetChanged();
        emptyData = true;
        spinner.setVisibility(View.VISIBLE);
        iamBusy = true;

        // On success parseData fills the list and clears the busy state; the error branch shows
        // the error text and clears the spinner, busy flag and refresh indicator, and leaves
        // emptyData true so the next resume tries again.
        StringRequest strRequest = new StringRequest(Request.Method.GET, "http://sports.news.example/app/android/v2/home3.1.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                parseData(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseActivity) getActivity()).showToastMessage(error.getLocalizedMessage());
                spinner.setVisibility(View.GONE);
                iamBusy = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device", "android");
                params.put("s", "YOUR_APP_KEY");

                return params;
            }
        };

        MainApplication.getInstance().addToRequestQueue(strRequest, HOME_TAG);
    }

    /**
     * tip 1 asks for the photo gallery list and any other value asks for the video list. Both get
     * the same query tail, so with tip 1 the URL ends with galerilist.php?categoryID=0&l=20&s=1.
     */
    private void connectToWebForGallery(final int tip) {

        String url = "";
        if (tip == 1) {//photos
            url = "http://sports.news.example/app/android/v2/galerilist.php?categoryID=";
        } else { //videos
            url = "http://video.news.example/android/v2/videolist.php?categoryID=";
        }
        url += "0&l=20&s=1";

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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device", "android");
                params.put("s", "YOUR_APP_KEY");

                return params;
            }

        };

        MainApplication.getInstance().addToRequestQueue(strRequest, HOME_TAG);
    }

    /**
     * A variant of connectToWebForGallery that loads through WebServiceClient. Its callback does
     * the same merge as parseGallery.
     */
    private void connectToWebForGalleryX(final int tip) {

        String url = "";
        if (tip == 1) {//photos
            url = "http://sports.news.example/app/android/v2/galerilist.php?categoryID=";
        } else { //videos
            url = "http://video.news.example/android/v2/videolist.php?categoryID=";
        }
        url += "0&l=20&s=1";

        WebServiceClient client = new WebServiceClient(getActivity(), RequestTypes.GALLERY_LIST,
                url, 10000, "GET", null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double statusCode) {
                if (errorMessage == null) {
                    ArrayList<Media> objects = tip == 1 ? photoGallery : videoGallery;
                    objects.addAll((List<Media>) results);
                }
                if (tip == 1) {
                    photosRun = true;
                } else {
                    videosRun = true;
                }
                // Merges galleries in front of ad slots. Example: an ad slot at index 4. The photo
                // loop inserts a photo at 4, which pushes the ad to 5. The video loop then finds
                // the ad at 5 and inserts a video there, so the rows become photo, video, ad at
                // indexes 4 to 6. Each loop stops when its own list runs out, so later ad slots
                // get nothing.
                if (photosRun && videosRun && tableData.size() > 0) {
                    // a gallery item goes in front of each ad slot
                    int j = 0;
                    for (int i = 0; i < tableData.size(); i++) {
                        if (j >= photoGallery.size()) {
                            break;
                        }
                        HomeItem tmpItem = tableData.get(i);
                        if (tmpItem.type == 4) {
                            HomeItem homeItemGallery = new HomeItem();
                            homeItemGallery.type = 2;
                            homeItemGallery.media = photoGallery.get(j++);

                            tableData.add(i, homeItemGallery);
                            // Together with the loop's own increment, this moves past the new row,
                            // the ad slot and one row after it.
                            i += 2;
                        }
                    }
                    j = 0;
                    for (int i = 0; i < tableData.size(); i++) {
                        if (j >= videoGallery.size()) {
                            break;
                        }
                        HomeItem tmpItem = tableData.get(i);
                        if (tmpItem.type == 4) {
                            HomeItem homeItemGallery = new HomeItem();
                            homeItemGallery.type = 3;
                            homeItemGallery.media = videoGallery.get(j++);

                            tableData.add(i, homeItemGallery);
                            i += 2;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A variant of connectToWeb that loads the feed through WebServiceClient and handles the
     * result the same way as parseData. It does not request breaking news and does not reset the
     * gallery lists or flags.
     */
    private void connectToWebX() {

        if (iamBusy) {
            return;
        }

        checkLatestVersion();

        getCurrenciesAndWeathers();

        swipeRefreshLayout.setRefreshing(true);

        refreshButton.setVisibility(View.GONE);
        tableData.clear();
        llBody.removeAllViews();
        llBreakingNews.removeAllViews();

        adapter.notifyDataSetChanged();
        emptyData = true;
        spinner.setVisibility(View.VISIBLE);
        iamBusy = true;

        WebServiceClient client = new WebServiceClient(getActivity(), RequestTypes.HOME_NEWS, "http://sports.news.example/app/android/v2/home3.1.php",
                10000, "GET", null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double statusCode) {
                if (errorMessage == null) {
                    if (results.size() != 0) {
                        emptyData = false;
                        makeSections((ArrayList) results);
                    } else {
                        emptyData = true;
                        if (!app.isOnline()) {
                            refreshButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!app.isOnline()) {
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                }
                spinner.setVisibility(View.GONE);
                iamBusy = false;

                app.updateLastAction("home_last_refresh_time");

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Errors are ignored, so on failure the currency and weather views keep their previous text.
     */
    private void getCurrenciesAndWeathers() {

        StringRequest strRequest = new StringRequest(Request.Method.GET, "http://www.news.example/app/android/v2/miniservis.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                parseCurrencies(response);

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device", "android");
                params.put("s", "YOUR_APP_KEY");
                return params;
            }
        };

        MainApplication.getInstance().addToRequestQueue(strRequest, HOME_TAG);
    }

    /**
     * A variant of getCurrenciesAndWeathers that loads through WebServiceClient; its callback
     * updates the views exactly as parseCurrencies does.
     */
    private void getCurrenciesAndWeathersX() {

        WebServiceClient client = new WebServiceClient(getActivity(), RequestTypes.CURRENCY, "http://www.news.example/app/android/v2/miniservis.php",
                10000, "GET", null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double statusCode) {
                if (errorMessage == null) {
                    if (results.size() == 1) {
                        WeatherAndCurrency items = (WeatherAndCurrency) results.get(0);
                        weathers = items.havadurumlari;
                        Currency tmpCurrencyItem;
                        for (int i = 0; i < items.kurlar.size(); i++) {
                            tmpCurrencyItem = items.kurlar.get(i);
                            TextView tempView;
                            if (tmpCurrencyItem.kod.equalsIgnoreCase("USD")) {
                                tempView = usdValue;
                            } else if (tmpCurrencyItem.kod.equalsIgnoreCase("EURO")) {
                                tempView = euroValue;
                            } else if (tmpCurrencyItem.kod.equalsIgnoreCase("ALTIN")) {
                                tempView = goldValue;
                            } else if (tmpCurrencyItem.kod.contains("BIST")) {
                                tempView = bistValue;
                            } else {
                                continue;
                            }
                            tempView.setText(tmpCurrencyItem.alis);
                        }
                        SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
                        String savedCityId = settings.getString("city_id", "2344116");
                        for (int j = 0; j < items.havadurumlari.size(); j++) {
                            Weather tmpWeather = items.havadurumlari.get(j);
                            if (tmpWeather.id.equalsIgnoreCase(savedCityId)) {
                                updateWeather(tmpWeather);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns early if the fragment is detached. Only the fourth section, index 3, feeds
     * tableData, and the gallery requests go out only when that section exists. Both loops here
     * rely on llBody having been emptied earlier in connectToWeb.
     */
    private void makeSections(ArrayList<GroupedNews> items) {
        if (getActivity() == null) {
            return;
        }

        // news of the fourth section past the 21st go to the list, with an ad slot every fifth item
        if(items.size() > 3){
            // Example with 30 items: indexes 21 to 24 become news rows, then an ad slot goes in
            // before index 25, then indexes 25 to 29 follow. With 40 items, ad slots come before
            // 25, 30 and 35. The i > 21 test only keeps a slot off the first row.
            GroupedNews lastSection = items.get(3);
            if(lastSection.items.size() > 21){
                int i = 0;
                for(i=21; i < lastSection.items.size(); i++){
                    if(i%5 == 0 && i>21){
                        HomeItem homeItemAd = new HomeItem();
                        homeItemAd.type = 4;
                        tableData.add(homeItemAd);
                    }

                    HomeItem homeItem = new HomeItem();
                    homeItem.type = 1;
                    homeItem.news = lastSection.items.get(i);

                    // Rows missing a category title take the section's name.
                    if(homeItem.news.category_title == null){
                        homeItem.news.category_title = lastSection.categoryName;
                    }

                    tableData.add(homeItem);
                }
            }

            connectToWebForGallery(1);
            connectToWebForGallery(2);
        }

        for (int i = 0; i < items.size(); i++) {

            GroupedNews tmpGroupedNews = items.get(i);

            // Removes from the end down to index 21, so the section keeps items 0 to 20. These are
            // exactly the items the list did not take, so no news item ends up in both places.
            if(i==3 && tmpGroupedNews.items.size() > 0){
                for(int j = tmpGroupedNews.items.size()-1; j >= 21; j--){
                    tmpGroupedNews.items.remove(j);
                }
            }

            if(i == 3){
                // connectToWeb has already emptied llBody, which detaches this reused view; adding
                // a view that still has a parent would throw.
                llBody.addView(currencyWeatherView);
            }
        }
        adapter.notifyDataSetChanged();
        adapter.refreshAds();

        // The home full-screen ad is shown until the application-wide flag is set. The flag is set
        // only when an ad is actually shown, so every feed load before that creates and loads a
        // new ad.
        boolean mustShowFullScreenAd = !((MainApplication) getActivity().getApplication()).fullScreenAdsHomeOK;
        if(mustShowFullScreenAd){
            final InterstitialAd interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(DfpSizes.FULL_SCREEN_BANNER.adunitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if(interstitialAd.isLoaded()){
                        interstitialAd.show();
                        ((MainApplication) getActivity().getApplication()).fullScreenAdsHomeOK = true;
                        // Shares the detail read counter with canOpenInterstitial, so the detail
                        // interstitial also counts its reads from this point.
                        app.readNewsDetailCount = 0;
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Tries the store's market URI first and falls back to the web page if no app handles it.
     * Either way the hosting activity is then finished.
     */
    private void openPlaystore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draralia.kralspor")));
        } catch (ActivityNotFoundException e) {
            // no store app, fall back to the browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.draralia.kralspor")));
        }
        getActivity().finish();
    }

    private void showNoGaleri() {
        Toast.makeText(getActivity(), "Galeri bulunamad\u0131.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The progress dialog is created once and reused. iamBusy is set here too, so home reloads and
     * pull-to-refresh are blocked until this callback runs. An error or an empty result shows the
     * no-gallery toast instead of opening the pager.
     */
    protected void getPhotosByGalleryId(String galleryId, final String galeriTitle) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), R.style.JustSpinnerTheme);
        }

        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        iamBusy = true;

        String url = "http://sports.news.example/app/android/v2/galeridetail_ver1.php?id=" + galleryId;

        WebServiceClient client = new WebServiceClient(getActivity(),
                RequestTypes.GALLERY_DETAIL, url, 10000, "GET",
                null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double statusCode) {
                if (errorMessage == null && results.size() != 0) {
                    // Copies the results into an ArrayList to pass them as the images extra.
                    ArrayList images = new ArrayList();
                    images.addAll(results);

                    Intent intent = new Intent(getActivity(),
                            ImagePagerActivity.class);
                    intent.putExtra("title", galeriTitle);
                    intent.putExtra("images", images);
                    startActivity(intent);

                } else {
                    showNoGaleri();
                }

                iamBusy = false;
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Wraps the single gallery in a list, because the pager takes a list of galleries.
     */
    private void openGalleryVerticalPager(Media item) {
        ArrayList<Media> items = new ArrayList<Media>();
        items.add(item);
        Intent intent = new Intent(getActivity(), GalleryVerticalPager.class);
        intent.putExtra("galleries", items);
        startActivity(intent);
    }

    /**
     * The view must be inflated before baseInit looks up its children. connectToWeb starts the
     * first load, which sets iamBusy, so the onResume call that follows returns early while that
     * load is still running.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.home, container, false);
        baseInit();
        connectToWeb();
        return fragmentView;
    }

    /**
     * The page hit is sent on every change, hidden or not. A reload happens only when the fragment
     * becomes visible and the data is either stale by the app's last-action check or empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        app.sendHitsToGoogleAnalytics(getActivity(), "/android/Home");
        if (!hidden && (app.checkLastAction() || emptyData)) {
            connectToWeb();
        }
    }

    /**
     * Marks the home screen as in view on the hosting deck, then reloads under the same
     * stale-or-empty rule as onHiddenChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        MainDeck mainDeck = (MainDeck) getActivity();
        if (mainDeck != null) {
            mainDeck.setOnSight(true);
        }
        app.sendHitsToGoogleAnalytics(getActivity(), "/android/Home");
        if (app.checkLastAction() || emptyData) {
            connectToWeb();
        }
    }

    @Override
    public void onPause() {
        // Clears the in-view mark before the superclass pause.
        MainDeck mainDeck = (MainDeck) getActivity();
        if (mainDeck != null) {
            mainDeck.setOnSight(false);
        }
        super.onPause();
    }

    /**
     * Cancels every request tagged HOME_TAG before reloading, so late responses from the earlier
     * round are not delivered. It then reloads both banners.
     */
    public void refreshMe() {
        MainApplication.getInstance().cancelPendingRequests(HOME_TAG);
        app.runAlexaScript();
        app.runGemius(1, "home");
        connectToWeb();
        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        adViewMastHead.loadAd(adRequestBuilder.build());
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        adView.loadAd(builder.build());
    }

    /**
     * A RESULT_OK from news detail may show or request the interstitial. A RESULT_OK from the
     * weather list must carry a Weather extra under weather, which is shown and saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_NEWS_DETAIL) {
            canOpenInterstitial();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_WEATHERS) {
            Weather weather = (Weather) data.getSerializableExtra("weather");
            updateWeather(weather);
        }
    }

    /**
     * Shows the temperature with a degree sign and the city name, then saves the city id, which
     * parseCurrencies uses to pick the city on later loads; commit writes synchronously.
     */
    private void updateWeather(Weather weather){
        temperature.setText(" " + weather.derece + "\u00B0");
        cityName.setText(weather.il);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE).edit();
        editor.putString("city_id", weather.id);
        editor.commit();
    }

    /**
     * Cancels outstanding tagged requests so their callbacks do not run against a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().cancelPendingRequests(HOME_TAG);
    }

    /**
     * Ignored while a load is running, so a pull during a load does not cancel and restart it.
     */
    @Override
    public void onRefresh() {
        if (iamBusy) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        refreshMe();
    }

    /**
     * Fills the currency views from the single parsed result. USD, EURO and ALTIN codes are
     * matched exactly ignoring case, while any code containing BIST goes to the stock view; other
     * codes are skipped. Each view shows the alis value. The first weather whose id matches the
     * saved city id, or the default when none is saved, is displayed; if none matches, the weather
     * text stays as it was.
     */
    private void parseCurrencies(String response) {
        GeneralJSONParser jsonParser = new GeneralJSONParser(response, RequestTypes.CURRENCY, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double status) {
                if (errorMessage == null) {
                    if (results.size() == 1) {
                        WeatherAndCurrency items = (WeatherAndCurrency) results.get(0);
                        weathers = items.havadurumlari;
                        Currency tmpCurrencyItem;
                        for (int i = 0; i < items.kurlar.size(); i++) {
                            tmpCurrencyItem = items.kurlar.get(i);
                            TextView tempView;
                            if (tmpCurrencyItem.kod.equalsIgnoreCase("USD")) {
                                tempView = usdValue;
                            } else if (tmpCurrencyItem.kod.equalsIgnoreCase("EURO")) {
                                tempView = euroValue;
                            } else if (tmpCurrencyItem.kod.equalsIgnoreCase("ALTIN")) {
                                tempView = goldValue;
                            } else if (tmpCurrencyItem.kod.contains("BIST")) {
                                tempView = bistValue;
                            } else {
                                continue;
                            }
                            tempView.setText(tmpCurrencyItem.alis);
                        }
                        SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
                        String savedCityId = settings.getString("city_id", "2344116");
                        for (int j = 0; j < items.havadurumlari.size(); j++) {
                            Weather tmpWeather = items.havadurumlari.get(j);
                            if (tmpWeather.id.equalsIgnoreCase(savedCityId)) {
                                updateWeather(tmpWeather);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called with an empty response when the request fails, so the list counts as finished and the
     * other list can still be merged; errorMessage decides whether any items are added.
     */
    private void parseGallery(String response, final int tip) {

        GeneralJSONParser jsonParser = new GeneralJSONParser(response, RequestTypes.GALLERY_LIST, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double status) {
                if (errorMessage == null) {
                    ArrayList<Media> objects = tip == 1 ? photoGallery : videoGallery;
                    objects.addAll((List<Media>) results);
                }
                if (tip == 1) {
                    photosRun = true;
                } else {
                    videosRun = true;
                }
                if (photosRun && videosRun && tableData.size() > 0) {
                    // a gallery item goes in front of each ad slot
                    int j = 0;
                    for (int i = 0; i < tableData.size(); i++) {
                        if (j >= photoGallery.size()) {
                            break;
                        }
                        HomeItem tmpItem = tableData.get(i);
                        if (tmpItem.type == 4) {
                            HomeItem homeItemGallery = new HomeItem();
                            homeItemGallery.type = 2;
                            homeItemGallery.media = photoGallery.get(j++);

                            tableData.add(i, homeItemGallery);
                            i += 2;
                        }
                    }
                    j = 0;
                    for (int i = 0; i < tableData.size(); i++) {
                        if (j >= videoGallery.size()) {
                            break;
                        }
                        HomeItem tmpItem = tableData.get(i);
                        if (tmpItem.type == 4) {
                            HomeItem homeItemGallery = new HomeItem();
                            homeItemGallery.type = 3;
                            homeItemGallery.media = videoGallery.get(j++);

                            tableData.add(i, homeItemGallery);
                            i += 2;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A non-empty result clears emptyData and builds the list. An empty result or an error shows
     * the refresh button only when the app reports being offline. Either way the spinner, busy
     * flag and refresh indicator are reset and the refresh time is recorded.
     */
    private void parseData(String response) {

        GeneralJSONParser jsonParser = new GeneralJSONParser(response, RequestTypes.HOME_NEWS, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> results, String errorMessage, double status) {

                if (errorMessage == null) {
                    if (results.size() != 0) {
                        emptyData = false;
                        makeSections((ArrayList) results);
                    } else {
                        emptyData = true;
                        if (!app.isOnline()) {
                            refreshButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!app.isOnline()) {
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                }
                spinner.setVisibility(View.GONE);
                iamBusy = false;

                app.updateLastAction("home_last_refresh_time");

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

}
