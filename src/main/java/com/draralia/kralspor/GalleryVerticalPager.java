/*
 * Shows the photos of a list of galleries, passed in the launching intent, as one endless vertical
 * list with a sticky header for each gallery. onCreate loads the first gallery. Each later one is
 * fetched over Volley when scrolling nears the end of the list, then parsed and appended to
 * anyData as photo rows and ad rows tagged with the gallery's index, which the inner adapter uses
 * as the header id. iamBusy keeps a second fetch from starting while one is pending, and
 * noRecordAnyMore stops onScroll from fetching after a failed or empty response. Tapping a photo
 * opens it full screen and counts toward a full-screen interstitial ad, which is also requested
 * before the galleries at index 3, 6, 9 and so on.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.GalleryHeader;
import com.draralia.kralspor.model.ItemWrapper;
import com.draralia.kralspor.model.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GalleryVerticalPager extends BaseActivity implements AbsListView.OnScrollListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String HTTP_TAG = "photos";
    /**
     * Every row the list shows, in order: "data" rows wrap a Media photo, while "ads" rows get a
     * PublisherAdView as their item on first bind. Each row's section is the index in galleries of
     * the gallery it came from.
     */
    private ArrayList<ItemWrapper> anyData=new ArrayList<>();
    /**
     * Read from the intent extras in onCreate; each entry supplies the hid for its detail request
     * and the title and comment count for its header.
     */
    private ArrayList<Media> galleries;
    private ProgressBar spinner;
    /**
     * Index into galleries of the gallery requested last; it is advanced before each later fetch,
     * and parseData stamps it on the new rows as their section.
     */
    private int pageNo=0;
    /**
     * Photos opened since the last interstitial was shown; only a shown ad resets it.
     */
    private int seenPictureCount = 0;
	/**
	 * Replaced in onCreate by an integer resource; it sets both how many photo rows separate
	 * inline ads and how many photo taps trigger an interstitial.
	 */
	private int pageCountForAds = 1;
    /**
     * Set by a request error or an empty or failed parse; from then on onScroll requests no more
     * pages.
     */
    private boolean noRecordAnyMore;
    /**
     * True from the start of a request until its response or error is handled; meanwhile
     * getPhotosByGalleryId returns at once.
     */
    private boolean iamBusy;
    private MainApplication app;
	private AdSize customSize = null;
    private GalleryAdapter adapter;
    /**
     * How close to the last row, in rows, the visible part must come before the next gallery is
     * requested.
     */
    private int mVisibleThreshold = 4;
	
    /**
     * Opens the comments of the photo at pos in anyData; the cast to Media needs pos to be a
     * "data" row, and unlike openComments no "type" extra is sent.
     */
    private void commentsTapped(int pos) {
        ItemWrapper itemWrapper = anyData.get(pos);

        Media item = (Media) itemWrapper.item;
        Intent i = new Intent(GalleryVerticalPager.this, PhotoComments.class);
        i.putExtra("hid", item.hid);
        startActivity(i);					
    }

    /**
     * Requests the detail of galleries[pageNo] and hands the body to parseData or, on error, to a
     * toast; galleries and spinner must already be set by onCreate.
     */
    private void getPhotosByGalleryId() {
        if (iamBusy) {
            return;
        }

        // Past the last gallery it returns without setting iamBusy, so nothing more is requested.
        if (pageNo >= galleries.size()) {
            return;
        }

        // reklam göster
        if (pageNo > 0) {
            // With pageNo 3 or 6 an interstitial is requested; the first gallery, pageNo 0, never
            // gets one.
            if (pageNo % 3 == 0) {
                // yeni sayfaya geçecek. Galeri sonrası reklam göster.
                showInterstitialAd();
            }
        }

        Media gallery = galleries.get(pageNo);
        iamBusy = true;
        spinner.setVisibility(View.VISIBLE);
        String url="http://gallery.example/app/android/v2/galeridetail_ver1.php?id="+gallery.hid;

        StringRequest stringRequest= new StringRequest(Request.Method.GET,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error){
                showToastMessage(error.getLocalizedMessage());
                // Any failed request ends scroll loading for this screen, even one that might
                // succeed on retry.
                noRecordAnyMore = true;
                iamBusy = false;

                spinner.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                // Every request sends these two headers: the device kind and a value under "s".
                Map<String, String> params = new HashMap<String, String>();
                params.put("device", "android");
                params.put("s", "YOUR_API_SECRET");
                return params;
            }
        };

        // The HTTP_TAG tag is what lets onDestroy cancel this request.
        MainApplication.getInstance().addToRequestQueue(stringRequest, HTTP_TAG);
    }
    /**
     * On success appends one row per photo of the first parsed GalleryHeader, with ad rows between
     * them and one after the last, all under section pageNo; on error or an empty result it stops
     * further loading.
     */
    private void parseData(String result){
        new GeneralJSONParser(result, RequestTypes.GALLERY_DETAIL, this, new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> dataItem, String error, double status) {
                if( (error == null) && (dataItem.size() != 0) ){
                    GalleryHeader gallery = (GalleryHeader) dataItem.get(0);
                    // i is advanced when the item's 1-based index is assigned
                    for(int i=0; i<gallery.resimler.size(); ){
                        // Example with 7 photos and pageCountForAds 3: at i 3, 7-3=4 > 3 so an ad
                        // goes before the fourth photo; at i 6, 7-6=1, so none, giving d d d A d d
                        // d d A once the closing ad is added.
                        if( (i > 0) && (i % pageCountForAds == 0) && (pageCountForAds > 0) ) {
                            // This check skips an inline ad near the end, since an ad row always
                            // follows the last photo.
                            if( (gallery.resimler.size() - i) > pageCountForAds ) {
                                ItemWrapper ads = new ItemWrapper();
                                ads.type = "ads";
                                ads.section = pageNo;
                                anyData.add(ads);
                            }
                        }

                        ItemWrapper itemWrapper = new ItemWrapper();
                        Media item = gallery.resimler.get(i);
                        // indexNo is 1-based, so the first photo of 7 shows "1/7".
                        item.indexNo = ++i;
                        item.total_item = gallery.resimler.size();
                        itemWrapper.item = item;
                        itemWrapper.type = "data";
                        itemWrapper.section = pageNo;
                        anyData.add(itemWrapper);
                    }

                    // Every gallery's rows end with one ad row, even when it has a single photo.
                    ItemWrapper ads = new ItemWrapper();
                    ads.type = "ads";
                    ads.section = pageNo;
                    anyData.add(ads);

                    adapter.notifyDataSetChanged();
                    // The ad view for the next ad row is reloaded after every page.
                    adapter.refreshAds();
                }else{
                    noRecordAnyMore = true;
                }
                // Both outcomes clear iamBusy so the next scroll can fetch again.
                iamBusy = false;
                spinner.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Builds a new interstitial on each call and shows it as soon as it loads; a failed load
     * changes nothing, so seenPictureCount keeps growing and the next tap tries again.
     */
    private void showInterstitialAd(){
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(DfpSizes.FULL_SCREEN_BANNER_SUB.adunitId);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The photo counter and the application's news-detail counter restart only when an
                // ad is actually shown.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    // sayacı sıfırla
                    seenPictureCount = 0;

                    app.readNewsDetailCount = 0;
                }
            }
        });

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galleries);

        app = (MainApplication) getApplication();

		int screenWidth = app.getscreenWidth(GalleryVerticalPager.this);
		// Example: 1080 px at density 3.0 is 360 dp, which is at least 336, so the 336x280 size is
		// used.
		double deviceWidthInDp = screenWidth / this.getResources().getDisplayMetrics().density;

        if( deviceWidthInDp >= 336 ){
            customSize = new AdSize(336, 280);
        }else {
            customSize = new AdSize(300, 250);
        }

        Bundle extras = getIntent().getExtras();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("Galeri");

		pageCountForAds = getResources().getInteger(R.integer.page_count_for_ads_in_gallery);

        // Photo width in pixels, the screen width less 20 dp; the adapter scales each photo's
        // height from it.
        int imageWidth = screenWidth - app.convertDPtoDeviceDP(20);

        spinner = (ProgressBar)findViewById(R.id.spinner);

        StickyListHeadersListView stickyList = (StickyListHeadersListView)findViewById(R.id.list_view);
        // The adapter is built after customSize is set, so its first ad view gets the size chosen
        // above.
        stickyList.setAdapter(adapter = new GalleryAdapter(this, imageWidth));
        stickyList.setOnScrollListener(this);

        // One builder is shared by every viewer opened from a tap, showing the progress drawable
        // while the photo loads.
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setProgressBarImage(R.drawable.progressbar);

        stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes anyData directly, the same list the adapter serves.
                ItemWrapper itemWrapper = anyData.get(position);
                if(itemWrapper.type.equalsIgnoreCase("data") == false){
                    return;
                }
                Media item = (Media) itemWrapper.item;

                // sayacı arttır
                seenPictureCount++;
                // With pageCountForAds 3 the third tap and each one after it request an
                // interstitial until one is shown and resets the counter.
                if( seenPictureCount >= pageCountForAds ) {
                    // reklam göster
                    showInterstitialAd();
                }

                // The viewer gets only the tapped photo, so it cannot swipe to others.
                String[] urls = {item.image};
                app.runAlexaScript();
                /**
                 * Gemius script
                 */
                app.runGemius(2, "photo_gallery");
                new ImageViewer.Builder(GalleryVerticalPager.this, urls)
                        .setStartPosition(0)
                        .setCustomDraweeHierarchyBuilder(builder)
                        .show();
            }
        });

        // Must come before getPhotosByGalleryId, which reads galleries; the extra must hold an
        // ArrayList of Media.
        galleries = (ArrayList<Media>) extras.getSerializable("galleries");

        getPhotosByGalleryId();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag keeps a late response from being parsed into a destroyed screen.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
        // The ad views, of the rows and the one the next row takes, are released with the screen.
        for (ItemWrapper row : anyData)
            if (row.item instanceof PublisherAdView)
                ((PublisherAdView) row.item).destroy();
        adapter.adView.destroy();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next gallery whenever pageNo is still below the count of galleries.
        if (pageNo >= galleries.size()) {
        }else {
            // sonrakini cek
            pageNo++;
            getPhotosByGalleryId();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        // True is returned for every item, so no menu item is passed on.
        return true;
    }
    @Override
    protected void onPause() {
        setOnSight(false);
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        setOnSight(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!iamBusy && (!noRecordAnyMore))
        {
            if(anyData.size() != 0){
                // Example: 20 rows, 5 visible, first visible 11: 20-5=15 <= 11+4=15, so the next
                // gallery is requested.
                if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
                    // sonrakini cek
                    pageNo++;
                    getPhotosByGalleryId();
                }
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Serves anyData to the sticky list; the header id is the row's section, so each gallery's
     * photos and ads sit under one header showing that gallery's title.
     */
    private class GalleryAdapter extends BaseAdapter implements StickyListHeadersAdapter{
        private LayoutInflater inflater=null;
        private Activity activity;
        private int imageWidth;
        /**
         * Overwritten on each bind of a photo row and read only within that call.
         */
        private ViewHolder holder;
        /**
         * The ad view the next "ads" row takes; it is never inflated per row.
         */
        private PublisherAdView adView;

        /**
         * Placeholder and error both show the empty drawable, and Glide's memory cache is bypassed
         * for these photos.
         */
        RequestOptions glideRequestOptions = new RequestOptions()
                .placeholder(R.drawable.empty)
                .error(R.drawable.empty)
                .skipMemoryCache(true);

        public GalleryAdapter(Activity act, int imageWidth){
            inflater = (LayoutInflater)GalleryVerticalPager.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            activity = act;
            this.imageWidth = imageWidth;

            // The first ad view is built and sized here; refreshAds is what loads it.
            adView = new PublisherAdView(getApplicationContext());
            adView.setAdUnitId(DfpSizes.GALERI_DETAY_KARE1.adunitId);
    		if( customSize==null ) {
                adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
			} else {
                adView.setAdSizes(customSize);
			}
        }

        /**
         * Opens the comments of a whole gallery, sending type 2 with its hid.
         */
        private void openComments(String hid){
            Intent i = new Intent(GalleryVerticalPager.this, PhotoComments.class);
            i.putExtra("type", 2);
            i.putExtra("hid", hid);
            startActivity(i);
        }

        @Override
        public int getCount(){
            return anyData.size();
        }
        @Override
        public long getHeaderId(int idx){
            // Rows that share a section number share one sticky header.
            return anyData.get(idx).section;
        }
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.galleries_header, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.title);
                holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
                convertView.setTag(holder);
            }else{
                holder = (HeaderViewHolder) convertView.getTag();
            }

            ItemWrapper itemWrapper = anyData.get(position);
            // section indexes galleries, so the header shows that gallery's title and total
            // comment count.
            final Media media = galleries.get(itemWrapper.section);
            holder.text.setText(media.title);
            holder.comment_count.setText(media.total_comment+"");
            // Listeners are set on every bind, so a recycled header opens the gallery it now
            // shows.
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openComments(media.hid);
                }
            });
            holder.comment_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openComments(media.hid);
                }
            });

            return convertView;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemWrapper itemWrapper = anyData.get(position);

            if( itemWrapper.type.equalsIgnoreCase("ads") ){
                // Each ad row keeps its own ad view: it takes the loaded adView, and a new one is
                // built and loaded the same way for the next ad row.
                if (itemWrapper.item == null) {
                    itemWrapper.item = adView;
                    adView = new PublisherAdView(getApplicationContext());
                    adView.setAdUnitId(DfpSizes.GALERI_DETAY_KARE1.adunitId);
                    adView.setAdSizes(customSize == null ? AdSize.MEDIUM_RECTANGLE : customSize);
                    refreshAds();
                }
                // The row's own ad view is returned on every bind, and convertView is ignored for
                // ad rows.
                return (View) itemWrapper.item;
            } else {
                // Ad views have no tag, so when one comes back as convertView a new row is
                // inflated instead of reusing it.
                if(convertView==null || convertView.getTag() == null){ // yeni view olustur
                    holder = new ViewHolder();

                    convertView = inflater.inflate(R.layout.galleries_row, null);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.currentItem = (TextView) convertView.findViewById(R.id.current_item);
                    holder.picture = (ImageView) convertView.findViewById(R.id.image);

                    convertView.setTag(holder);
                }else{ // daha once olusturulan view kullan
                    holder = (ViewHolder) convertView.getTag();
                }

                if (itemWrapper.type.equalsIgnoreCase("ads") == false) {
                    Media item = (Media) itemWrapper.item;

                    holder.title.setText(item.title);
                    holder.currentItem.setText(item.indexNo + "/" + item.total_item);

                    Glide.with(activity)
                            .load(item.image)
                            .apply(glideRequestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.picture);

                    // Keeps the photo's aspect ratio: imageWidth 1020 and an 800x600 photo give
                    // 1020*600/800 = 765 px.
                    if ((item.width != 0) && (item.height != 0))
                        holder.picture.getLayoutParams().height = ((imageWidth * item.height) / item.width);
                    else // the layout's height, not the one left from the row's previous photo
                        holder.picture.getLayoutParams().height = app.convertDPtoDeviceDP(200);
                }

                return convertView;
            }
        }

        /**
         * Reloads the ad view the next ad row takes.
         */
        public void refreshAds(){
            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
            // Requests from the one registered device id are served test ads.
            adRequestBuilder.addTestDevice("7E4C647E754C6C358CC5B9E881B70B8D");
            adView.loadAd(adRequestBuilder.build());
        }

        private class ViewHolder{
            public TextView title;
            public TextView currentItem;
            public ImageView picture;
        }
        class HeaderViewHolder {
            TextView text;
            TextView comment_count;
        }
    }
}
