/*
 * Shows the latest notification news items in a horizontal pager whose pages scale and fade.
 * onCreate inflates the layout, then baseInit sets up the action bar, spinner and pager, then
 * connectToWeb sends one tagged Volley GET. The response goes to parseData, which appends the
 * parsed News items to tableData, derives each item's display time and date, and tells the adapter
 * to rebuild. The inner adapter reads tableData directly for both the page count and the page
 * content, so list and pager stay in step only through notifyDataSetChanged. onDestroy cancels the
 * request by the same tag.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Notifications extends BaseActivity {

    /**
     * The analytics call, the request queue entry and the cancel in onDestroy all use this tag, so
     * they must share the same value.
     */
    private static final String HTTP_TAG = "latest_notifications";

    /**
     * parseData fills this list, the pager adapter reads it by position, and openNewsDetail passes
     * it whole to the detail screen.
     */
    private ArrayList<News> tableData = new ArrayList<News>();
    private MainApplication app;
    private int imageHeight;
    private ProgressBar spinner;
    private EnchantedPagerAdapter adapter;

    private void baseInit() {
        app = (MainApplication) getApplication();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle("24 Saatlik Bildirimler");

        int margin = app.convertDPtoDeviceDP(15.0f);
        int screenWidth = app.getscreenWidth(this);
        // Keeps a 320:241 width-to-height ratio over the screen width less a margin on each side.
        // For a 1080-pixel screen and a 45-pixel margin, 990 * 241 / 320 gives 745 after integer
        // division. Multiplying before dividing avoids losing precision.
        imageHeight = (screenWidth-2*margin)*241/320;

        spinner = findViewById(R.id.spinner);

        EnchantedViewPager pager = findViewById(R.id.view_pager);
        // Pages beside the current one are shrunk and faded.
        pager.useScale();
        pager.useAlpha();

        adapter = new EnchantedPagerAdapter(this);
        pager.setAdapter(adapter);
    }
    private void connectToWeb() {
        app.runGemius(2, HTTP_TAG);
        app.runAlexaScript();
        app.sendHitsToGoogleAnalytics(Notifications.this, "/android/NewsList");

        spinner.setVisibility(View.VISIBLE);
        String url = Constants.LATEST_NOTIFICATIONS_URL;
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure nothing is added, so the pager stays empty and no retry is made.
                showToastMessage(error.getLocalizedMessage());
                spinner.setVisibility(View.GONE);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("device", "android");
                // This override attaches both headers to this request.
                headers.put("s", "YOUR_API_SECRET");
                return headers;
            }
        };
        // The tag lets onDestroy cancel this request if the screen closes before the response
        // arrives.
        MainApplication.getInstance().addToRequestQueue(req, HTTP_TAG);
    }
    private void openNewsDetail(int position) {
        Intent intent = new Intent(Notifications.this, NewsDetail.class);
        intent.putExtra("categoryId", 0);
        intent.putExtra("indexNo", position);
        // The detail screen gets the whole list plus the tapped index, so it can move between
        // items without fetching again.
        intent.putExtra("items", tableData);
        startActivity(intent);
    }
    private void parseData(String data) {
        GeneralJSONParser parser = new GeneralJSONParser(data, RequestTypes.NEWS_LIST, Notifications.this, new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String errorMessage, double status) {

                // An error or an empty result leaves tableData untouched, and the spinner is
                // hidden in either case below.
                if (errorMessage == null && items.size() != 0) {
                    tableData.addAll((List<News>) items);
                    // Raw dates arrive as "yyyy-MM-dd HH:mm:ss", so a value ending in 14:05:30
                    // gives the time "14:05".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Walks every item in tableData, not only the ones just added.
                    for (int i = 0; i < tableData.size(); i++) {
                        News itm = tableData.get(i);
                        // A date that fails to parse leaves time unchanged, and the empty catch
                        // lets the loop go on to the remaining items.
                        try {
                            Date dt = sdf.parse(itm.date);
                            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
                            itm.time = fmt.format(dt);
                        } catch (Exception e) {
                        }
                        // Time must be extracted before this line, because it replaces the raw
                        // date with the app's display form, which the pattern above might no
                        // longer match.
                        itm.date = app.converDateToDefaultDisplay(itm.date);
                    }
                    adapter.notifyDataSetChanged();
                }
                spinner.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the slide-right animation replaces the default exit transition.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notifications);

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        baseInit();

        connectToWeb();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
    @Override
    public void onPause() {

        // The visibility flag is false from before onPause until after onResume, so it is only
        // true while the screen is in the foreground.
        setOnSight(false);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();

        setOnSight(true);
    }


    /**
     * Has no list of its own; count and page content come from the outer tableData.
     */
    public class EnchantedPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater inflater;
        private RequestOptions glideRequestOptions;

        public EnchantedPagerAdapter(Context context) {
            // Both placeholder and error show the empty drawable. Skipping the memory cache means
            // an image is fetched or decoded again whenever its page is re-created.
            glideRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.empty)
                    .error(R.drawable.empty)
                    .skipMemoryCache(true);

            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final News item = tableData.get(position);
            View itemView = inflater.inflate(R.layout.notifications_item, container, false);

            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(item.title);

            TextView description = (TextView) itemView.findViewById(R.id.subtitle);
            description.setText(item.subtitle);

            TextView time = (TextView) itemView.findViewById(R.id.time);
            time.setText(item.time);

            final ImageView img = (ImageView) itemView.findViewById(R.id.image);
            img.getLayoutParams().height = imageHeight;

            Glide.with(mContext).load(item.image)
                    .apply(glideRequestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img);

            // The position tag uses the prefix the pager looks for when applying its scale and
            // alpha effects to a page.
            itemView.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);

            container.addView(itemView);

            // The click uses the final captured position. The cast requires the adapter to have
            // been built with a Notifications context, as baseInit does.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Notifications)mContext).openNewsDetail(position);
                }
            });

            return itemView;
        }
        @Override
        public int getCount() {
            return tableData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-create every page on
            // notifyDataSetChanged, which is how pages appear once parseData fills the list.
            return POSITION_NONE;
        }

        public void removePosition(int position) {
        }
    }

}
