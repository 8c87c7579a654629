/*
 * Lists galleries or videos a page at a time in a SimpleRecyclerView. onCreateView calls baseInit,
 * which sets the tab type, the request tag and the end-of-list scroll listener, and then loads
 * page 1. connectToWeb queues a tagged Volley request, and its response goes to parseData, which
 * appends one MediaCell per item. iamBusy keeps the scroll listener from asking for a second page
 * while one is loading. noRecordAnyMore stops paging until refreshMe resets the page state.
 */
package com.draralia.kralspor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleRecyclerView;
import com.draralia.kralspor.cell.MediaCell;
import com.draralia.kralspor.data.GeneralJSONParser;
import com.draralia.kralspor.data.GeneralJSONParserListener;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.Media;
import com.draralia.kralspor.videoplayerapp.MyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Photos (argument "galeriType" 1) and Videos (2) tabs: the galleries or videos of
 * selectedCategory, all of them when it is null, page by page. The next page is fetched when the
 * list is scrolled to its end, and an empty page ends paging. A tap opens the gallery pager or
 * the video player.
 */
public class GalleryList extends BaseFragment {
    /**
     * The Photos and Videos tabs live side by side, so each cancels only its own requests.
     */
    private String httpTag = "gallery_list";
    /**
     * Sent as the "l" query parameter; pageNo goes as "s".
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Set by MainDeck from the categories screen, followed by refreshMe.
     */
    public Category selectedCategory;

    /**
     * Set in baseInit and used by openVideo.
     */
    private MainApplication app;
    private View fragmentView;
    private SimpleRecyclerView recyclerView;
    private ProgressBar spinner;
    /**
     * 1 means galleries; any other value takes the video branch for the URL, the parser type and
     * the tap action.
     */
    private int galeriType = 1;
    /**
     * Page numbers start at 1.
     */
    private int pageNo = 1;
    /**
     * True from connectToWeb until the response is parsed or fails, so repeated scroll events at
     * the bottom start only one page request.
     */
    private boolean iamBusy;
    /**
     * Set after an empty page, a parse error or a network error; only refreshMe clears it.
     */
    private boolean noRecordAnyMore;

    public GalleryList() {
    }

    private void baseInit() {
        app = MainApplication.getInstance();
        if (getArguments() != null)
            galeriType = getArguments().getInt("galeriType", 1);
        // The tag ends in the tab type, for example "gallery_list1" for Photos and "gallery_list2"
        // for Videos.
        httpTag = "gallery_list" + galeriType;

        spinner = (ProgressBar) fragmentView.findViewById(R.id.spinner);
        recyclerView = (SimpleRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The list can scroll no further down: the last row is on screen. An empty list
                // waits for its first page.
                if (!iamBusy && !noRecordAnyMore && recyclerView.getItemCount() != 0
                        && !recyclerView.canScrollVertically(1)) {
                    // The page number goes up before the request, so the first scroll to the end
                    // asks for page 2.
                    pageNo++;
                    connectToWeb();
                }
            }
        });
    }

    private void connectToWeb() {
        // Marked busy before the request is queued, so the scroll listener already sees it during
        // the request.
        iamBusy = true;
        spinner.setVisibility(View.VISIBLE);

        // A null category sends id 0, which the class comment describes as all galleries or
        // videos.
        int categoryId = selectedCategory == null ? 0 : selectedCategory.id;
        // For galleries, category 5 and page 2, the URL ends in 5&l=10&s=2.
        String url = (galeriType == 1 ? Constants.GALLERIES_BY_CATEGORY_URL : Constants.VIDEOS_BY_CATEGORY_URL)
                + categoryId + "&l=" + PAGE_SIZE + "&s=" + pageNo;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ((BaseActivity) getActivity()).showToastMessage(error.getLocalizedMessage());
                // Paging stops after an error; refreshMe starts it again.
                noRecordAnyMore = true;
                iamBusy = false;
                spinner.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // These headers go with every page request of both tabs.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("device", "android");
                headers.put("s", "YOUR_API_SECRET");
                return headers;
            }
        };

        // The tag is what refreshMe and onDestroy cancel by.
        MainApplication.getInstance().addToRequestQueue(request, httpTag);
    }

    private void parseData(String response) {
        // The parser type follows the tab, like the URL did.
        RequestTypes type = galeriType == 1 ? RequestTypes.GALLERY_LIST : RequestTypes.VIDEO_LIST;
        new GeneralJSONParser(response, type, getActivity(), new GeneralJSONParserListener() {
            @Override
            public void dataReady(List<?> items, String error, double status) {
                // Busy is cleared before the checks, so after a non-empty page the next scroll to
                // the end can load again.
                iamBusy = false;
                spinner.setVisibility(View.GONE);
                // An empty page means the listing is exhausted, and a parse error is handled the
                // same way.
                if (error != null || items.size() == 0) {
                    noRecordAnyMore = true;
                    return;
                }

                List<SimpleCell> cells = new ArrayList<SimpleCell>();
                for (int i = 0; i < items.size(); i++) {
                    MediaCell cell = new MediaCell((Media) items.get(i), galeriType, getActivity());
                    cell.setOnCellClickListener2(new SimpleCell.OnCellClickListener2<MediaCell, MediaCell.ViewHolder, Media>() {
                        @Override
                        public void onCellClicked(MediaCell item, MediaCell.ViewHolder vh, Media media) {
                            // galeriType is read at tap time; it is set once in baseInit, so every
                            // cell of a tab takes the same action.
                            if (galeriType == 1)
                                openGalleryVerticalPager(media);
                            else
                                openVideo(media);
                        }
                    });
                    cells.add(cell);
                }
                // addCells appends, so earlier pages stay above the new rows.
                recyclerView.addCells(cells);
            }
        });
    }

    private void openGalleryVerticalPager(Media media) {
        // The pager gets a one-element list holding only the tapped gallery.
        ArrayList<Media> galleries = new ArrayList<Media>();
        galleries.add(media);
        Intent intent = new Intent(getActivity(), GalleryVerticalPager.class);
        intent.putExtra("galleries", galleries);
        startActivity(intent);
    }

    private void openVideo(Media media) {
        app.runAlexaScript();
        app.runGemius(2, "video");
        Intent i = new Intent(getActivity(), MyActivity.class);
        i.putExtra("media", media);
        startActivity(i);
    }

    /**
     * Starts again from page 1, e.g. for a newly chosen category.
     */
    public void refreshMe() {
        // Pending requests for the old category are cancelled before the list is cleared, so their
        // results are not appended to the new listing.
        MainApplication.getInstance().cancelPendingRequests(httpTag);
        pageNo = 1;
        noRecordAnyMore = false;
        // Cells are removed here because addCells only ever appends.
        recyclerView.removeAllCells();
        connectToWeb();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.gallery_list, container, false);
        baseInit();
        // The first page loads as soon as the view exists; later pages come from scrolling.
        connectToWeb();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag affects only this tab's requests.
        MainApplication.getInstance().cancelPendingRequests(httpTag);
    }
}
