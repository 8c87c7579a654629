/*
 * Activity listing categories of news, photo galleries or videos, chosen by the "type" extra.
 * Category data comes from a config JSON: it is read from config.json in the app's files directory
 * when that file exists, otherwise fetched over HTTP with Volley, and either way passed to
 * GeneralJSONParser, whose result feeds makeCategories and then the adapter. For photos and videos
 * a tap returns the chosen category as the activity result; for other types it opens NewsList.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.AppConfig;
import com.draralia.kralspor.model.Category;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Categories extends BaseActivity {

    /**
     * Tag attached to this screen's Volley requests so onDestroy can cancel only them.
     */
    private static final String HTTP_TAG = "config_in_categories";
    private CategoriesAdapter adapter;
    /**
     * Backing list for the adapter; rows are indexed by list position, which the click handler
     * uses to look up the tapped category.
     */
    private ArrayList<Category> tableData = new ArrayList<Category>();
    private ListView listView;
    private ProgressBar spinner;
    private String listType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.categories);
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.trans_left_out);

        baseInit();

        MainApplication mApplication = (MainApplication) getApplication();
        mApplication.runGemius(2, "categories");
        mApplication.runAlexaScript();

    }

    private void baseInit() {

        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayUseLogoEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayShowHomeEnabled(true);

        // listType : news, photos, videos
        listType = getIntent().getStringExtra("type");

        spinner = (ProgressBar) findViewById(R.id.spinner);

        listView = (ListView) findViewById(R.id.list_view);

        adapter = new CategoriesAdapter(this);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = tableData.get(position);

                // Photo and video lists act as pickers: the Category goes back in the "category"
                // extra with RESULT_OK and the screen closes. Any other type, including news,
                // opens NewsList for that category instead.
                if (listType.equalsIgnoreCase("photos") || listType.equalsIgnoreCase("videos")){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("category", category);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }else{
                    Intent intent = new Intent(Categories.this, NewsList.class);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }

            }
        });

        bar.setTitle("Kategoriler");

        String fileContent = "";

        File mydir = getFilesDir();

        File f = new File(mydir, "config.json");

        // A saved config.json takes priority; the network is used only when the file is absent.
        if (f.exists()){
            byte[] buffer = new byte[(int) f.length()];

            try {
                FileInputStream inputStream = new FileInputStream(f);
                inputStream.read(buffer);
                inputStream.close();

                fileContent = new String(buffer);

            }
            catch (Exception e) {

            }

            parseCategories(fileContent);

        }else{
            connectToWeb();
        }


    }

    private void connectToWeb(){

        // The response body is handed to parseCategories; on failure only the spinner is hidden,
        // leaving the list empty.
        StringRequest strRequest = new StringRequest(Request.Method.GET,
                "http://www.sportsnews.example/_apps/mobil/kralspor/config.php",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        parseCategories(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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

        // Queued under HTTP_TAG so onDestroy can cancel it if the screen closes before the reply
        // arrives.
        MainApplication.getInstance().addToRequestQueue(strRequest, HTTP_TAG);

    }

    private void connectToWebX(){

        WebServiceClientListener listener = new WebServiceClientListener(){

            public void dataReady(final List<?> aDataArray, final String errorMessage, final double statusCode){

                if (errorMessage == null){

                    final AppConfig config = (AppConfig)aDataArray.get(0);
                    makeCategories(config);

                }
            }
        };

        WebServiceClient client = new WebServiceClient(this, RequestTypes.CONFIG, "http://www.sportsnews.example/_apps/mobil/kralspor/config.php", 10000, "get", null, listener);

    }

    /**
     * Builds the rows from the parsed config: an "all" entry with id 0 is placed at the top,
     * followed by the category list matching listType. For example, with three gallery categories
     * and type photos, tableData becomes the "Tüm Galeriler" row followed by the three galleries,
     * four rows in all. Any type other than videos or photos uses the news categories.
     */
    private void makeCategories(AppConfig config){
        if (listType.equalsIgnoreCase("videos")){

            Category category = new Category();
            category.id = 0;
            category.title = "Tüm Videolar";
            tableData.add(category);
            tableData.addAll(config.video_categories);

        }else{
            Category category = new Category();
            category.id = 0;

            if (listType.equalsIgnoreCase("photos")){
                category.title = "Tüm Galeriler";
                tableData.addAll(config.gallery_categories);
            }else{
                category.title = "Tüm Haberler";
                tableData.addAll(config.news_categories);

            }

            // Inserted at index 0 after addAll, so it ends up above the categories just added, the
            // same order the videos branch gets by adding it first.
            tableData.add(0, category);
        }

        // The adapter reads tableData directly, so it must be told the list changed before it
        // redraws.
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter backed by the activity's tableData rather than its own copy, so every change to that
     * list shows after notifyDataSetChanged.
     */
    public class CategoriesAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater = null;
        private ViewHolder holder;

        public CategoriesAdapter(Activity activity) {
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

        /**
         * Position doubles as the id, as the rows carry no separate stable id here.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            // Row views are recycled: a new row is inflated and its TextView cached in a
            // ViewHolder tag only when convertView is null; recycled rows reuse the cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.category_row, null);
                holder.title = vi.findViewById(R.id.title);
                vi.setTag(holder);

            } else
                holder = (ViewHolder) vi.getTag();

            final Category category = tableData.get(position);
            holder.title.setText(category.title);

            return vi;
        }

        private class ViewHolder {
            public TextView title;
        }
    }

    private void parseCategories(String response){
        new GeneralJSONParser(response, RequestTypes.CONFIG, this, new GeneralJSONParserListener(){
            public void dataReady(final List<?> aDataArray, final String errorMessage, final double status){

                if (errorMessage == null){
                    AppConfig config = (AppConfig)aDataArray.get(0);
                    makeCategories(config);
                }
            }
        });

        // Runs outside the parser callback, so the spinner is hidden whatever the parse outcome.
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
    }

    @Override
    protected void onPause() {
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
        // Cancels this screen's outstanding Volley requests so a late response is not delivered to
        // a destroyed activity.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int itemID = item.getItemId();

        if (itemID == android.R.id.home) {

            this.onBackPressed();

        }else if (itemID == R.id.settings){
            Intent intent = new Intent(Categories.this, Settings.class);
            startActivity(intent);
        }

        // Returns true for every item, so any menu item is reported as handled even when it is
        // neither home nor settings.
        return true;
    }


}
