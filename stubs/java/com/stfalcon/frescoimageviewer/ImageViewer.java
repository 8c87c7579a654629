// Stand-in for frescoimageviewer's ImageViewer: shows the images of the given URLs full screen in a
// Dialog, one page each in a ViewPager, from the start position. Images load with Glide (Fresco's
// hierarchy builder is only accepted).
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

public class ImageViewer {
    public static class Builder {
        private final Context context;
        private final String[] urls;
        private int startPosition;

        public Builder(Context context, String[] urls) {
            this.context = context;
            this.urls = urls;
        }

        public Builder setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {
            return this;
        }

        public void show() {
            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // A plain ImageView with no pinch zoom, unlike the real viewer, whose pages
                    // can be zoomed.
                    ImageView image = new ImageView(context);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(image);
                    Glide.with(context).load(urls[position]).into(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            pager.setCurrentItem(startPosition);
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}
