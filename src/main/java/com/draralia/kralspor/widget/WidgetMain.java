/*
 * Shows a list of news titles in home-screen widgets. When the widget host asks for an update, the
 * provider stores the context, manager and widget ids, then queues a GET request through the
 * application's request queue. A successful response goes to the shared JSON parser as a news
 * list, and the parsed items are rendered into every widget id from the last update; failed
 * requests or empty results leave the widgets untouched.
 */
package com.draralia.kralspor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draralia.kralspor.MainApplication;
import com.draralia.kralspor.NewsAdapter;
import com.draralia.kralspor.R;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetMain extends AppWidgetProvider {

    private boolean queueIsBusy;
    private NewsAdapter adapter;
    private ArrayList<News> tableData = new ArrayList<>();
    private static final String HTTP_TAG = "news_widget";
    private Context context;
    private AppWidgetManager appWidgetManager;
    private int[] appWidgetIds;

    /**
     * Builds a string GET request whose success callback parses the body and whose error callback
     * only clears the busy flag; nothing is retried.
     */
    private void connectToWeb() {

        StringRequest request = new StringRequest(Request.Method.GET, "https://news.example/kral/android/v2/newslist.php?categoryID=0&s=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseData(response);
                        queueIsBusy = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        queueIsBusy = false;
                    }
                }) {

            // Every request sends these two fixed headers, built fresh on each call.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("device", "android");
                headers.put("s", "YOUR_API_SECRET");

                return headers;
            }
        };
        // The tag groups this widget's requests in the shared queue, apart from other callers.
        MainApplication.getInstance().addToRequestQueue(request, HTTP_TAG);
    }

    // functions -----------------------------------------------------------------------------------

    private void parseData(String body) {

        // The parser reports back through dataReady with the items, an error message and a status.
        new GeneralJSONParser(body, RequestTypes.NEWS_LIST, context, new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> data, String errorMessage, double status) {
                // Only an error-free, non-empty result reaches the widgets. The items are
                // appended, so showTitles renders everything this instance has gathered.
                if (errorMessage == null && data.size() != 0) {
                    tableData.addAll((List<News>) data);
                    showTitles();
                }
            }
        });
    }

    // Every widget shows the loaded news titles, one a line.
    private void showTitles() {
        StringBuilder titles = new StringBuilder();
        // A newline goes before each title except the first, so titles A and B give "A\nB".
        for (News news : tableData)
            titles.append(titles.length() > 0 ? "\n" : "").append(news.title);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
        views.setTextViewText(R.id.titles, titles);
        // Pushes one shared view to all ids stored by onUpdate.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Kept in fields because the network and parser callbacks run later and need them to build
        // and push the views.
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;
        connectToWeb();
    }

}
