/*
 * Feeds a ListView from a list of News, with one row style chosen at construction for every row.
 * Type 1 shows just a picture, type 2 adds date and title, and type 4 shows picture and title
 * while hiding its comment and category views. New rows are inflated and tagged with a ViewHolder;
 * recycled rows reuse that holder, which works because every row of one adapter has the same
 * layout. Pictures are loaded with Glide using a shared placeholder and a crossfade.
 */
package com.draralia.kralspor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.draralia.kralspor.model.News;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    /**
     * The same empty drawable serves as both placeholder and error image. Skipping the memory
     * cache makes each bind decode the image again.
     */
    RequestOptions glideRequestOptions = new RequestOptions()
            .placeholder(R.drawable.empty)
            .error(R.drawable.empty)
            .skipMemoryCache(true);

        /**
         * The constructor casts the Activity it receives, so callers must pass a BaseActivity or a
         * ClassCastException is thrown.
         */
        private  BaseActivity activity;
        ArrayList<News> data;
        /**
         * Static, so each new adapter replaces the inflater seen by all instances.
         */
        private static LayoutInflater inflater=null;
        private boolean manset;
        /**
         * Reassigned on every getView call; it is only meaningful within that call.
         */
        private ViewHolder holder;
        private int rowType;


        public NewsAdapter(Activity context, ArrayList<News> items,int type) {
            activity = (BaseActivity) context;
            data=items;
            rowType=type;


            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids change if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a fresh row, which is inflated and has its children looked
            // up once. A recycled row gets its holder back from the tag.
            if (convertView == null) {


                holder = new ViewHolder();

                switch(rowType)
                {
                    case 1:
                        // The headline layout needs only the picture, which is looked up after the
                        // switch.
                        convertView = inflater.inflate(R.layout.manset_row, null);
                        break;


                    case 2:

                        convertView = inflater.inflate(R.layout.news_row, null);
                        holder.date = (TextView) convertView.findViewById(R.id.item_date);
                        holder.title = (TextView) convertView.findViewById(R.id.item_title);
                        break;

                    case 3:
                        break;

                    case 4:
                        convertView = inflater.inflate(R.layout.related_news_row, null);
                        holder.title = (TextView) convertView.findViewById(R.id.item_title);
                        holder.commentIcon = (ImageView)convertView.findViewById(R.id.comment_icon);
                        holder.commentCount= (TextView) convertView.findViewById(R.id.comment_count);
                        holder.category= (TextView) convertView.findViewById(R.id.category_title);
                        // The related row's comment and category views are hidden once, at
                        // creation. Recycled rows keep that state because rowType never changes.
                        holder.commentCount.setVisibility(View.GONE);
                        holder.commentIcon.setVisibility(View.GONE);
                        holder.category.setVisibility(View.GONE);
                        break;
                }


                // Each layout used here is expected to contain item_picture.
                holder.picture = (ImageView)convertView.findViewById(R.id.item_picture);

                convertView.setTag(holder);
            }
            else
                holder=(ViewHolder)convertView.getTag();


            News aRow=data.get(position);

            switch (rowType)
            {
                case 1:
                    // The crossfade runs from the placeholder to the loaded image in the holder's
                    // picture view.
                    Glide.with(activity).load(aRow.image).load(aRow.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);
                   break;
                case 2:
                    Glide.with(activity).load(aRow.image).load(aRow.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);

                    holder.date.setText(aRow.date);
                    holder.title.setText(aRow.title);
                    break;
                case 3:
                    holder.date.setText(aRow.date);
                    holder.title.setText(aRow.title);
                    holder.comment.setText(aRow.body);
                    break;
                case 4:
                    Glide.with(activity).load(aRow.image).load(aRow.image).apply(glideRequestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(holder.picture);
                    holder.title.setText(aRow.title);
                    break;
            }

            return convertView;
        }

        /**
         * Caches child views so scrolling avoids repeated findViewById; fields a row type does not
         * use stay null.
         */
        private class ViewHolder {

            public ImageView picture;
            public TextView date;
            public TextView title;
            public TextView comment;
            public TextView category;
            public TextView like;
            public TextView dislike;
            public TextView commentCount;
            public ImageView commentIcon;




        }
    }
