/*
 * Builds a fixed menu of seven rows in a RecyclerView, grouped under sticky section headers.
 * onCreateView inflates the layout and calls baseInit, which sets up the list, adds the rows,
 * wires clicks and attaches the header decoration. onResume later swaps the first row to match the
 * current login state, so it relies on baseInit having run first. Row clicks start other
 * activities, open a web page in an in-app browser, or hand a share or support email to the system
 * chooser. Icons are picked by each row's id, while clicks and header labels are picked by
 * position.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.thefinestartist.finestwebview.FinestWebView;
import com.draralia.kralspor.model.Category;
import com.draralia.kralspor.model.OtherItem;

public class Others extends BaseFragment {

    private MainApplication app;
    private View fragmentView;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    private EasyRecyclerView recyclerView;
    private RecyclerArrayAdapter<OtherItem> adapter;

    private void baseInit() {

        app = MainApplication.getInstance();

        recyclerView = (EasyRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        recyclerView.setVerticalScrollBarEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The anonymous adapter only decides which holder type to create; RecyclerArrayAdapter
        // keeps the row list and binds each row through setData.
        adapter = new RecyclerArrayAdapter<OtherItem>(getActivity()) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new OthersItemViewHolder(parent);
            }
        };
        recyclerView.setAdapter(adapter);

        preferences = getActivity().getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        editor = preferences.edit();


        OtherItem item1 = new OtherItem();
        item1.id = 0;
        item1.icon = "";
        // Shows the signed-in user's name, or a sign-in prompt when not logged in; onResume
        // rebuilds this row with the same rule.
        item1.title = app.loginOK ? app.currentUser.userUserName : "Giriş Yapın / Üye Olun";
        adapter.add(item1);

        OtherItem item2 = new OtherItem();
        item2.id = 1;
        item2.icon = "";
        item2.title = "Kategoriler";
        adapter.add(item2);

        OtherItem item3 = new OtherItem();
        item3.id = 2;
        item3.icon = "";
        item3.title = "Günün Tüm Haberleri";
        adapter.add(item3);

        OtherItem item4 = new OtherItem();
        // Ids skip 3, so from this row on the id is one more than the position. The icon switch in
        // OthersItemViewHolder uses ids, while the click switch below uses positions, so
        // reordering rows means updating both.
        item4.id = 4;
        item4.icon = "";
        item4.title = "Spor Kanalları";
        adapter.add(item4);

        OtherItem item6 = new OtherItem();
        item6.id = 5;
        item6.icon = "";
        item6.title = "Sürüm 2.0.6";
        adapter.add(item6);

        OtherItem item7 = new OtherItem();
        item7.id = 6;
        item7.icon = "";
        item7.title = "Paylaş";
        adapter.add(item7);

        OtherItem item8 = new OtherItem();
        item8.id = 7;
        item8.icon = "";
        item8.title = "Yardım";
        adapter.add(item8);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Dispatches on list position. Position 3 opens the channel list; positions 4 to 6
                // open the web page, share and email actions.
                switch (position) {
                    case 0: {
                        Intent intent;
                        // The login flag is read at click time, so a sign-in made elsewhere is
                        // picked up without rebuilding the list.
                        if (app.loginOK) {
                            intent = new Intent(getActivity(), MyProfile.class);
                        } else {
                            intent = new Intent(getActivity(), Login.class);
                        }
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(getActivity(), Categories.class);
                        intent.putExtra("type", "home");
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        // A category with id 0 is built on the spot and passed to NewsList to
                        // stand for all news.
                        Category category = new Category();
                        category.id = 0;
                        category.title = "Tüm Haberler";

                        Intent intent = new Intent(getActivity(), NewsList.class);
                        intent.putExtra("category", category);
                        startActivity(intent);
                        break;
                    }
                    case 3: {
                        Intent intent = new Intent(getActivity(), ChannelList.class);
                        startActivity(intent);
                        break;
                    }
                    case 4: {
                        openWeb("http://www.newsportal.example/kunye");
                        break;
                    }
                    case 5: {
                        shareMe();
                        break;
                    }
                    case 6: {
                        shareEmail();
                        break;
                    }
                }

            }
        });


        // The decoration starts a new sticky header wherever StickyHeaderAdapter.getHeaderId
        // changes between adjacent rows.
        StickyHeaderDecoration decor = new StickyHeaderDecoration(new StickyHeaderAdapter(getActivity()));
        decor.setIncludeHeader(false);
        recyclerView.addItemDecoration(decor);
    }

    public class OthersItemViewHolder extends BaseViewHolder<OtherItem> {

        private TextView title;
        private ImageView icon;

        public OthersItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.other_item);
            // $ looks the view up inside the row inflated from other_item.
            title = (TextView) $(R.id.title);
            icon = (ImageView) $(R.id.icon);
        }

        @Override
        public void setData(final OtherItem data) {


            title.setText(data.title);

            // Each case draws a red 20dp Ionicons glyph, except id 5, which shows the app logo. An
            // id with no case leaves the icon as it was.
            switch (data.id) {
                case 0:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_ios_person_outline).color(Color.RED).sizeDp(20));
                    break;
                case 1:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_grid).color(Color.RED).sizeDp(20));
                    break;
                case 2:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_pinpoint).color(Color.RED).sizeDp(20));
                    break;
                case 3:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_ios_bell_outline).color(Color.RED).sizeDp(20));
                    break;
                case 4:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_ios_monitor_outline).color(Color.RED).sizeDp(20));
                    break;
                case 5:
                    icon.setImageResource(R.drawable.logo);
                    break;
                case 6:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_android_share_alt).color(Color.RED).sizeDp(20));
                    break;
                case 7:
                    icon.setImageDrawable(new IconicsDrawable(getActivity()).icon(Ionicons.Icon.ion_ios_help_outline).color(Color.RED).sizeDp(20));
                    break;
            }

        }
    }
    /**
     * Supplies the three section headers: the account row, general links and help items.
     */
    public class StickyHeaderAdapter implements StickyHeaderDecoration.IStickyHeaderAdapter<StickyHeaderAdapter.HeaderHolder> {

        private LayoutInflater mInflater;

        public StickyHeaderAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public long getHeaderId(int position) {

            // Rows sharing an id share one header: position 0 gives 0, positions 1 to 3 give 1,
            // and 4 to 7 give 2. With seven rows, headers therefore change at positions 1 and 4;
            // any other position is returned as its own id.
            switch (position) {
                case 0:
                    return 0;
                case 1:
                case 2:
                case 3:
                    return 1;
                case 4:
                case 5:
                case 6:
                case 7:
                    return 2;
            }

            return position;
        }

        @Override
        public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.others_header_item, parent, false);
            return new HeaderHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(HeaderHolder holder, int position) {

            // Labels follow the same position ranges as getHeaderId, so each header's text matches
            // its group.
            switch (position) {
                case 0:
                    holder.header.setText("HESABIM");
                    break;
                case 1:
                case 2:
                case 3:
                    holder.header.setText("DİĞER");
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    holder.header.setText("YARDIM");
                    break;
            }

        }

        class HeaderHolder extends RecyclerView.ViewHolder {
            public TextView header;

            public HeaderHolder(View itemView) {
                super(itemView);
                // The header layout's root view must itself be a TextView, or this cast fails.
                header = (TextView) itemView;
            }
        }

    }


    private void openWeb(String URL){

        // Opens the page in an in-app browser with JavaScript on, and with wide viewport and
        // overview mode so the page fits the screen width.
        new FinestWebView.Builder(getActivity())
                .showIconMenu(false)
                .webViewJavaScriptEnabled(true)
                .webViewUseWideViewPort(true)
                .webViewLoadWithOverviewMode(true)
                .show(URL);
    }

    private void shareEmail() {
        String deviceID = FirebaseInstanceId.getInstance().getToken();
        // A missing push token is written as the text "null" so the device line is never blank.
        deviceID = deviceID == null ? "null" : deviceID;
        String where = "android@newsportal.example";

        String body = "";
        // The three leading breaks leave room for the user's message above the device, OS and app
        // details.
        body = body + "<br><br><br>";
        body = body + "<b>Device ID:</b> " + deviceID;
        body = body + "<br><b>Marka:</b> " + Build.BRAND + " - " + Build.MODEL;
        body = body + "<br><b>OS:</b> " + Build.VERSION.SDK_INT + " - " + Build.VERSION.CODENAME;
        body = body + "<br><b>App:</b> 15 - 2.0.6";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{where});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Yardım");
        // The HTML body is converted to styled text so the bold labels and line breaks carry into
        // the email.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
        startActivity(Intent.createChooser(emailIntent, ""));
    }
    private void shareMe() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Kral Spor");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Kral Spor android Uygulaması\n\nhttps://play.google.com/store/apps/details?id=com.draralia.kralspor");
        startActivity(Intent.createChooser(shareIntent, "Paylaş"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.others, container, false);

        baseInit();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();


        // The first row is removed and re-created so a login or logout made in the Login or
        // MyProfile screens shows when this fragment returns.
        adapter.remove(0);
        OtherItem item1 = new OtherItem();
        item1.id = 0;
        item1.icon = "";
        item1.title = app.loginOK ? app.currentUser.userUserName : "Giriş Yapın / Üye Olun";

        adapter.insert(item1, 0);


        adapter.notifyDataSetChanged();
    }
}
