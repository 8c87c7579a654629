/*
 * Runs a keyword news search and shows the results in a paged list. Pressing Enter in the search
 * field stores the trimmed word and calls onRefresh, which cancels pending requests, resets to
 * page 1, clears the adapter and calls connectToWeb. Scrolling to the adapter's load-more footer
 * calls onLoadMore, which raises pageNo and fetches the next page. Each reply goes through
 * parseData, where GeneralJSONParser hands back News items to append, or an empty list that ends
 * paging. pageNo is shared by all of these paths and is lowered by one when a request fails.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Search extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    /**
     * Tag put on every page request, so that onRefresh and onDestroy can cancel all of this
     * screen's pending requests at once.
     */
    private static final String HTTP_TAG = "search_list";

    private EasyRecyclerView recyclerView;

    private RecyclerArrayAdapter<News> newsAdapter;

    /**
     * Page number sent to the server. It starts at 1, onRefresh resets it to 1, onLoadMore raises
     * it, and a failed request lowers it again.
     */
    private int pageNo = 1;
    private boolean queueIsBusy;
    private boolean noRecordAnyMore;

    /**
     * Word sent as the query. Only a non-blank entry from the search field replaces it.
     */
    private String searchString = "recep";

    private MainApplication app;

    private void baseInit() {
        app = (MainApplication) getApplication();

        getSupportActionBar().hide();

        final ImageView closeButton = (ImageView) findViewById(R.id.close);
        Drawable closeDrawable = new IconicsDrawable(this).icon(Ionicons.Icon.ion_close_round).color(getResources().getColor(R.color.gray_default)).sizeDp(20);
        closeButton.setImageDrawable(closeDrawable);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText searchText = (EditText) findViewById(R.id.search);

        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter acts, so one press starts one search rather than one
                // search for the down event and another for the up event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String searchWord = searchText.getText().toString().trim();

                    // A blank entry returns false, so the key is not consumed and both the current
                    // results and searchString stay as they are.
                    if(searchWord.length() == 0) return false;

                    hideKeyboard();
                    searchString = searchWord;
                    // onRefresh restarts from page 1 with the new word, so the old results are
                    // cleared instead of being mixed in.
                    onRefresh();
                    return true;
                }

                return false;
            }
        });

        searchText.requestFocus();

        recyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshListener(this);

        newsAdapter = new RecyclerArrayAdapter<News>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new SearchNewsViewHolder(parent);
            }
        };

        // Registers this activity as the load-more listener. When the footer comes into view, the
        // adapter calls onLoadMore.
        newsAdapter.setMore(R.layout.search_more_view, this);
        newsAdapter.setNoMore(R.layout.search_nomore_view, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // The results have ended; only a tap on the footer tries again.
            }

            @Override
            public void onNoMoreClick() {
                newsAdapter.resumeMore();
            }
        });
        newsAdapter.setError(R.layout.search_error_view, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // The page failed; only a tap on the footer tries again.
            }

            @Override
            public void onErrorClick() {
                // The failed request has already lowered pageNo, so resumeMore leads through
                // onLoadMore to a new request for the same page that failed.
                newsAdapter.resumeMore();
            }
        });

        recyclerView.setAdapterWithProgress(newsAdapter);

        newsAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The whole result list and the tapped index both go to NewsDetail, so the
                // position picks an item within that list.
                ArrayList<News> newsList = (ArrayList<News>) newsAdapter.getAllData();

                Intent intent = new Intent(Search.this, NewsDetail.class);

                intent.putExtra("categoryId", "0");
                intent.putExtra("categoryName", "");
                intent.putExtra("indexNo", position);
                intent.putExtra("items", newsList);
                intent.putExtra("fromManset", false);

                startActivity(intent);
            }
        });

        // Hides the progress view set up by setAdapterWithProgress, because nothing is fetched
        // until the user submits a word.
        recyclerView.getProgressView().setVisibility(View.GONE);
    }

    private void connectToWeb() {
        // A blank query returns at once, so neither the request nor the analytics calls run.
        if(searchString.trim().length() == 0) return;

        app.runGemius(2, "search_list");
        app.runAlexaScript();
        app.sendHitsToGoogleAnalytics(this, "/android/SearchList");

        queueIsBusy = true;

        // The page number and the URL-encoded word go in as query parameters. For example, page 2
        // and the word "a b" give "&s=2&q=a%20b".
        String requestAdress = "http://sports.example/kral/android/v2/newslist.php?categoryID=0&s=" + pageNo;
        requestAdress += "&q=" + Uri.encode(searchString);

        StringRequest sr = new StringRequest(Request.Method.GET, requestAdress, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
                queueIsBusy = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToastMessage(error.getLocalizedMessage());
                queueIsBusy = false;
                // Undoes the increment from onLoadMore. If page 3 fails, pageNo drops to 2, and
                // the retry from the error footer raises it back to 3.
                pageNo--;
                // pauseMore switches the footer to the error view, and a tap on that view calls
                // resumeMore.
                newsAdapter.pauseMore();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("device", "android");
                params.put("s", "YOUR_API_SECRET");
                return params;
            }
        };

        // The tag lets onRefresh cancel this request, so a late reply for an old word is not added
        // after the list has been cleared.
        MainApplication.getInstance().addToRequestQueue(sr, HTTP_TAG);
    }

    private void parseData(String response) {
        GeneralJSONParserListener listener = new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String errorMessage, double status) {
                // When the parser reports an error, nothing is added, and paging is neither
                // stopped nor paused.
                if (errorMessage == null) {
                    if (items.size() == 0) {
                        // An empty page means the results have run out, so stopMore shows the
                        // no-more footer.
                        noRecordAnyMore = true;
                        newsAdapter.stopMore();
                    } else {
                        for(int i = 0; i < items.size(); i++){
                            News news = (News)items.get(i);
                            // Each date is rewritten in place to the display format before the
                            // items reach the adapter, so the view holder can show it as it is.
                            news.date = app.converDateToDefaultDisplay(news.date);
                        }

                        newsAdapter.addAll((List<News>) items);
                    }
                }

                // This check runs after every reply, so a first page that is empty or fails to
                // parse shows the empty view.
                if (newsAdapter.getAllData().size() == 0) {
                    recyclerView.showEmpty();
                }
            }
        };

        new GeneralJSONParser(response, RequestTypes.NEWS_LIST, this, listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden right after the activity finishes, so that this slide
        // replaces the default exit animation.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

        app.runGemius(1, "home");
        app.runAlexaScript();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        baseInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before the fetch because connectToWeb reads it when it builds the URL;
        // the error path lowers it again.
        pageNo++;
        connectToWeb();
    }

    @Override
    public void onPause() {
        setOnSight(false);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Cancelling first keeps a reply for the previous word or page from landing in the list
        // after it has been cleared.
        MainApplication.getInstance().cancelPendingRequests(HTTP_TAG);
        pageNo = 1;
        newsAdapter.clear();
        connectToWeb();
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
    }
}
