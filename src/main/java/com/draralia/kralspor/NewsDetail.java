package com.draralia.kralspor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.draralia.kralspor.data.RequestTypes;
import com.draralia.kralspor.data.WebServiceClient;
import com.draralia.kralspor.data.WebServiceClientListener;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipes through the news of the "items" extra, starting at "indexNo". A page shows the title,
 * image, date and body of its news and a button to its comments. A news without a body (a list
 * row, or a push that gives only the id) is first loaded whole by its id. Every news shown counts
 * in app.readNewsDetailCount, and the result is always RESULT_OK, so Home can show its
 * interstitial when the reader comes back.
 */
public class NewsDetail extends BaseActivity {

    private MainApplication app;
    private ArrayList<News> items;
    private int categoryId;
    /**
     * Body text size in sp, as chosen in Settings.
     */
    private int webFontSize;
    private int imageWidth;

    private RequestOptions glideRequestOptions = new RequestOptions()
            .placeholder(R.drawable.empty)
            .error(R.drawable.empty);

    private void baseInit() {
        app = (MainApplication) getApplication();

        Bundle extras = getIntent().getExtras();
        items = (ArrayList<News>) extras.getSerializable("items");
        int indexNo = extras.getInt("indexNo", 0);
        // Some screens put the id as an int, others as a String ("0", or "" from a push, which
        // reads as 0).
        try {
            categoryId = Integer.parseInt(String.valueOf(extras.get("categoryId")));
        } catch (NumberFormatException e) {
            categoryId = 0;
        }
        String categoryName = extras.getString("categoryName");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(categoryName == null || categoryName.length() == 0 ? "Haber" : categoryName);

        webFontSize = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE).getInt("web_font_size", 16);
        imageWidth = app.getscreenWidth(this);

        setResult(RESULT_OK);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new NewsPagerAdapter());
        pager.setCurrentItem(indexNo);
        app.readNewsDetailCount++;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                app.readNewsDetailCount++;
            }
        });
    }

    /**
     * Loads the whole news of the row at position by its id and shows it on page.
     */
    private void loadNews(final int position, final View page) {
        final ProgressBar spinner = (ProgressBar) page.findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);
        String url = Constants.NEWS_DETAIL_URL + items.get(position).hid;
        new WebServiceClient(this, RequestTypes.NEWS_DETAIL, url, 10000, "GET", null, new WebServiceClientListener() {
            @Override
            public void dataReady(List<?> result, String error, double statusCode) {
                spinner.setVisibility(View.GONE);
                if (error == null && result.size() != 0) {
                    News news = (News) result.get(0);
                    news.date = app.converDateToDefaultDisplay(news.date);
                    // The loaded news replaces the row, so a rebuilt page shows it with no new
                    // request.
                    items.set(position, news);
                    showNews(page, news);
                } else {
                    showToastMessage(error);
                }
            }
        });
    }

    private void showNews(View page, final News news) {
        ((TextView) page.findViewById(R.id.title)).setText(news.title);
        ((TextView) page.findViewById(R.id.date)).setText(news.date);

        TextView body = (TextView) page.findViewById(R.id.body);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, webFontSize);
        if (news.body != null) {
            body.setText(Html.fromHtml(news.body));
            body.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // List rows carry their image size; otherwise the size saved for the category is used.
        // Example: width 1080 and size 640x360 give a height of 607.
        int width = news.width_original, height = news.height_original;
        if (width == 0 || height == 0) {
            String[] size = app.readNewsImageSize(categoryId).split("x");
            width = Integer.valueOf(size[0]);
            height = Integer.valueOf(size[1]);
        }
        ImageView image = (ImageView) page.findViewById(R.id.image);
        image.getLayoutParams().height = imageWidth * height / width;
        Glide.with(this)
                .load(news.image)
                .apply(glideRequestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image);

        Button comments = (Button) page.findViewById(R.id.comments);
        comments.setText("YORUMLAR (" + news.comment_count + ")");
        comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(news.hid);
            }
        });
    }

    private void openComments(String hid) {
        Intent intent = new Intent(this, Comments.class);
        intent.putExtra("hid", hid);
        intent.putExtra("isMeydan", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        baseInit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        setOnSight(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setOnSight(true);
    }

    private class NewsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.news_detail_page, container, false);
            News news = items.get(position);
            showNews(page, news);
            if (news.body == null) {
                loadNews(position, page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
