/*
 * A ViewPager that also passes every touch event to a gesture detector. As soon as the detector
 * sees a scroll, the pager asks its parents to stop intercepting, so an outer scrolling view
 * cannot take over a swipe already in progress.
 */
package com.draralia.kralspor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mGestureDetector = new GestureDetector(context, new Detector());
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored; paging itself still comes from the normal
        // ViewPager handling below.
        this.mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    class Detector extends GestureDetector.SimpleOnGestureListener {
        Detector() {
        }

        // Once the pager is scrolled, parent views may no longer intercept the touch stream.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            CustomViewPager.this.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }
}
