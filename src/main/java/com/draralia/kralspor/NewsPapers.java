/*
 * A fragment that shows newspaper images in a grid, all fetched in one request, and opens an image
 * pager at the tapped position. onCreateView inflates the layout, runs baseInit to wire up the
 * grid, adapter, swipe refresh and sticky banner, then calls connectToWeb. connectToWeb empties
 * tableData and requests the whole list, and parseData refills tableData. The inner adapter reads
 * tableData directly, so each change is followed by notifyDataSetChanged. The iamBusy flag lets
 * only one fetch run at a time; it is set before the request and cleared on both the success and
 * the error path.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPapers extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private MainApplication app;

    private static final String HTTP_TAG = "newspapers";
    /**
     * True from the moment a request is queued until its success or error callback finishes; while
     * it is set, connectToWeb and onRefresh return at once.
     */
    private boolean iamBusy;
    private View  fragmentView;
    private ProgressBar spinner;
    /**
     * Shared by the adapter and the click handler; it is emptied at the start of each fetch, so
     * the grid stays empty if that fetch fails.
     */
    private ArrayList<Media> tableData = new ArrayList<Media>();
    private NewsPaperAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;


    //Adview
    private PublisherAdView adViewSticky;
    /**
     * True once the banner has loaded; onRefresh requests a new banner only while this is false.
     */
    private boolean stickyAdsOK;


    private void baseInit(){
        spinner = (ProgressBar)fragmentView.findViewById(R.id.spinner);

        GridView gridView = (GridView)fragmentView.findViewById(R.id.grid_view);
        adapter = new NewsPaperAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                // The whole list goes to the pager with the tapped position, so it can swipe
                // through every newspaper.
                intent.putExtra("images", tableData);
                intent.putExtra("indexNo", position);
                startActivity(intent);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout)fragmentView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // app must be set here because onResume and onRefresh use it.
        app =  MainApplication.getInstance();

        //-----------------------Adview----------------------------------------------
        adViewSticky = new PublisherAdView(getActivity());
        adViewSticky.setAdUnitId(DfpSizes.DETAIL_STICKY.adunitId);
        adViewSticky.setAdSizes(AdSize.SMART_BANNER);
        final RelativeLayout stickyRL = (RelativeLayout)fragmentView.findViewById(R.id.banner);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stickyRL.addView(adViewSticky, layoutParams);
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
        //---------------------------------------------------------------------------
        loadAdBanner();
    }
    private void connectToWeb() {
        // Repeated swipes or calls are ignored while a fetch is pending.
        if(iamBusy) return;
        //-----------------------------------------------------------
        MainApplication app1 = (MainApplication) getActivity().getApplication();
        app1.runGemius(2, "newspapers");
        app1.runAlexaScript();
        //-----------------------------------------------------------
        tableData.clear();
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(true);
        iamBusy = true;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,"http://sports.newsportal.example/kral/android/v2/gazeteler.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((BaseActivity)getActivity()).showToastMessage(error.getLocalizedMessage());
                        // On failure the spinner and the refresh indicator stop, and the busy flag
                        // is cleared so the next swipe can try again.
                        spinner.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        iamBusy = false;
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
    /**
     * The parser is called in GALLERY_LIST mode. Items are appended only when it reports no error
     * and the list is non-empty. The spinner, the refresh indicator and iamBusy are reset in every
     * dataReady call, whatever the result.
     */
    private void parseData(String json){
        new GeneralJSONParser(json, RequestTypes.GALLERY_LIST, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items,String errorMessage, double status) {
                if(errorMessage==null){
                    if(items.size()!=0){
                        tableData.addAll((List<Media>)items);
                        adapter.notifyDataSetChanged();
                    }
                }
                spinner.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                iamBusy = false;
            }
        });
    }
    private void loadAdBanner(){
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        adViewSticky.loadAd(builder.build());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated before baseInit because every lookup there goes through
        // fragmentView.
        fragmentView = inflater.inflate(R.layout.newspapers, container, false);
        baseInit();
        connectToWeb();
        return fragmentView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged request keeps its callbacks from running after the fragment is
        // gone.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
    }
    @Override
    public void onPause() {
        // getActivity can return null once the fragment is detached, hence the check; the cast
        // expects a MainDeck host.
        MainDeck activity = (MainDeck)getActivity();
        if(activity!=null){
            activity.setOnSight(false);
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        MainDeck activity = (MainDeck)getActivity();
        if(activity!=null){
            activity.setOnSight(true);
        }

        //-----------------------------------------------------------
        app.sendHitsToGoogleAnalytics(getActivity(), "/android/Newspapers");
        //-----------------------------------------------------------

    }
    @Override
    public void onRefresh() {
        // While a fetch is pending the swipe is ignored, and the banner retry below is skipped
        // with it.
        if(iamBusy) return;
        swipeRefreshLayout.setRefreshing(true);
        connectToWeb();

        if(app.adsDetailSticky && !stickyAdsOK){
            loadAdBanner();
        }

    }
    //------custum adapter
    public class NewsPaperAdapter extends BaseAdapter {
        /**
         * A single holder field, reassigned on each getView call to the holder of the row being
         * bound.
         */
        private ViewHolder holder;
        private LayoutInflater inflater = null;
        RequestOptions glideRequestOptions;
        private int height ;


        private Activity activity;
        public NewsPaperAdapter(Activity a) {
            glideRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.empty)   // optional
                    .error(R.drawable.empty)         // optional
                    .skipMemoryCache(true);                      // optional

            activity = a;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // All cells share one image height: the screen width minus 40 dp, divided by 3, scaled
            // by 230/160 with integer division; e.g. 1080 px with 40 dp = 120 px gives 960 / 3 =
            // 320, and 320 × 230 / 160 = 460.
            height = ((getscreenWidth(getActivity()) - convertDPtoDeviceDP(40)) / 3) * 230 / 160;
        }

        @Override
        public int getCount() {
            return tableData.size();
        }
        @Override
        public Object getItem(int position) {
            return tableData.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }
        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; otherwise its holder is
            // taken from the view tag.
            if (vi == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.newspaper_item, null);
                holder.title = (TextView) vi.findViewById(R.id.item_title);
                holder.picture = (ImageView)vi.findViewById(R.id.item_picture);

                // The fixed height is set once when the row is created, since every cell uses the
                // same value.
                holder.picture.getLayoutParams().height = height;
                //Override the currently specified picture in XML

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            Media sData = tableData.get(position);

            holder.title.setText(sData.title);

            // Glide shows the empty drawable while loading or on error and cross-fades in the
            // thumbnail.
            Glide.with(activity).load(sData.thumb_image)
                    .apply(glideRequestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.picture);

            return vi;
        }
        private class ViewHolder {
            public  TextView  title;
            public ImageView picture;
        }
    }


}
