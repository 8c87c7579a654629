/*
 * Activity showing live sports channels as a list of images. On create it passes this screen's
 * name to several MainApplication methods, then fetches the channel list over HTTP with Volley;
 * the body goes through GeneralJSONParser into tableData, channels without an image get a YouTube
 * thumbnail derived from their url, and the adapter is refreshed. A tap on a channel with tip 1
 * opens VideoPlayerFullScreen with its url and name; any other tip opens it as a YouTube video, in
 * the YouTube app when installed, otherwise in a browser.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelList extends BaseActivity {

    /**
     * Tag for this screen's Volley requests, used by onDestroy to cancel them.
     */
    private static final String HTTP_TAG = "channels";
    private ChannelAdapter adapter;
    private ArrayList<Channel> tableData = new ArrayList<>();
    private ListView listView;
    private ProgressBar spinner;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channel_list);

        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);

        baseInit();

        connectToWeb();

    }

    private void baseInit() {

        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayUseLogoEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        bar.setTitle("Spor Kanalları");

        spinner = (ProgressBar) findViewById(R.id.spinner);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new ChannelAdapter(this);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Channel channel = tableData.get(position);

                // tip 1 sends the raw url to the full-screen player; every other tip treats the
                // url as a YouTube watch link and uses only its video id.
                if (channel.tip == 1){
                    openVideoPlayer(channel.url, channel.name);
                }else{
                    String youtubeVideoID = extractYouTubeId(channel.url);
                    openYouTubeVideo(youtubeVideoID);
                }
            }
        });

    }

    private void connectToWeb(){

        MainApplication mApplication = (MainApplication) getApplication();
        mApplication.runGemius(2, "channels");
        mApplication.runAlexaScript();
        mApplication.sendHitsToGoogleAnalytics(this, "/android/channels");

        // Shown before the request and hidden again in both the error listener and after parsing.
        spinner.setVisibility(View.VISIBLE);

        StringRequest strRequest = new StringRequest(Request.Method.GET,
                "http://www.sportsnews.example/_apps/mobil/eklentiler.php?e=liveChannels&tip=1&category=spor",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path shows Volley's localized message as a toast and leaves
                        // the list as it was.
                        showToastMessage(error.getLocalizedMessage());
                        spinner.setVisibility(View.GONE);
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> params = new HashMap<>();
                params.put("device", "android");
                params.put("s", "YOUR_API_SECRET");
                return params;
            }
        };

        MainApplication.getInstance().addToRequestQueue(strRequest, HTTP_TAG);

    }

    public class ChannelAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater = null;
        private ViewHolder holder;

        /**
         * Shared by every row: the same empty drawable serves as placeholder and error image, and
         * skipping the memory cache makes each row reload from Glide's disk cache or the network.
         */
        RequestOptions glideRequestOptions = new RequestOptions()
                .placeholder(R.drawable.empty)
                .error(R.drawable.empty)
                .skipMemoryCache(true);

        public ChannelAdapter(Activity activity) {
            this.activity = activity;
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return tableData.size();
        }

        public Object getItem(int position) {
            return tableData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            // Only the image view is looked up and cached; each bind starts a Glide load into it,
            // and Glide cancels the previous load on a recycled ImageView.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.channel_row, null);
                holder.image = vi
                        .findViewById(R.id.image);
                vi.setTag(holder);

            } else
                holder = (ViewHolder) vi.getTag();

            final Channel channel = tableData.get(position);

            Glide.with(activity).load(channel.image)
                    .apply(glideRequestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.image);

            return vi;
        }

        private class ViewHolder {
            public ImageView image;
            public TextView title;
            public ImageView icon;
        }
    }

    private void parseData(String response){

        new GeneralJSONParser(response, RequestTypes.LIVE_CHANNELS, this, new GeneralJSONParserListener(){
            public void dataReady(final List<?> aDataArray, final String errorMessage, final double status){

                if (errorMessage == null){
                    // An empty list leaves the screen unchanged; a parser error is shown as a
                    // toast instead.
                    if (aDataArray.size()!=0) {

                        tableData.addAll((List<Channel>) aDataArray);

                        // Fills in missing images: a channel whose image string is empty gets the
                        // YouTube hqdefault thumbnail for its video id, so a url ending in
                        // watch?v=abc123 gives the path vi/abc123/hqdefault.jpg. The length check
                        // needs the parser to supply a non-null image string.
                        for (int i=0;i<tableData.size();i++){
                            Channel item = tableData.get(i);
                            if (item.image.length()==0){
                                String youtubeVideoID = extractYouTubeId(item.url);
                                item.image = "https://i.ytimg.com/vi/" + youtubeVideoID + "/hqdefault.jpg";
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(ChannelList.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                // Runs after the if/else, so the spinner is hidden on both success and parser
                // error.
                spinner.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
    }

    @Override
    public void onPause() {
        setOnSight(false);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending Volley requests so a late reply is not delivered after
        // destruction.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();

        if (itemID == android.R.id.home) {
            this.onBackPressed();
        }

        // Returns true for every item, marking all menu items as handled.
        return true;
    }

    /**
     * Takes everything after the 8-character "watch?v=" marker, so a url ending in watch?v=abc123
     * yields abc123; any query parameters after the id stay attached.
     */
    private String extractYouTubeId(String url){
        String id = url.substring(url.indexOf("watch?v=")+8);

        return id == null ? "" : id;
    }

    private void openYouTubePlayer(String videoID){
    }

    private void openVideoPlayer(String url, String title){

        Intent i = new Intent(ChannelList.this,
                VideoPlayerFullScreen.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        startActivity(i);

    }

    /**
     * Prefers the YouTube app through a vnd.youtube: URI when its package is installed; if
     * starting that intent throws, for example when no activity handles it, the web watch page is
     * opened instead, as it is when the app is absent.
     */
    public void openYouTubeVideo(String id){
        String webUrl = "http://www.youtube.com/watch?v=" + id;
        boolean installed = isPackageInstalled("com.google.android.youtube");
        if(installed){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                startActivity(intent);
            } catch (Exception ex) {
                // fall back to the web page
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                startActivity(i);
            }

        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            startActivity(i);
        }
    }

    /**
     * Scans all installed applications and stops at the first whose package name matches exactly;
     * returns false when none match.
     */
    private boolean isPackageInstalled(String packagename){
        boolean found = false;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for(int i = 0; i < packages.size(); i++){
            if(packages.get(i).packageName.equals(packagename)){
                found = true;
                break;
            }
        }
        return found;
    }
}
