// Stand-in for EnchantedViewPager: a ViewPager that, once useScale / useAlpha are on, shrinks and
// fades the pages beside the centred one while scrolling. Pages are found by their tag
// "ENCHANTED_VIEWPAGER_POSITION" + position, which the app's adapter sets.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class EnchantedViewPager extends ViewPager {
    private static final String TAG_PREFIX = "ENCHANTED_VIEWPAGER_POSITION";
    private static final float SIDE_SCALE = 0.9f;
    private static final float SIDE_ALPHA = 0.5f;
    private boolean scale;
    private boolean alpha;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (int i = 0; i < getChildCount(); i++) {
                    View page = getChildAt(i);
                    Object tag = page.getTag();
                    if (!(tag instanceof String) || !((String) tag).startsWith(TAG_PREFIX)) continue;
                    int at = Integer.parseInt(((String) tag).substring(TAG_PREFIX.length()));
                    // 1 for the centred page, 0 for a page beside it
                    float near = at == position ? 1 - offset : at == position + 1 ? offset : 0;
                    if (scale) {
                        page.setScaleX(SIDE_SCALE + (1 - SIDE_SCALE) * near);
                        page.setScaleY(SIDE_SCALE + (1 - SIDE_SCALE) * near);
                    }
                    if (alpha) page.setAlpha(SIDE_ALPHA + (1 - SIDE_ALPHA) * near);
                }
            }
        });
    }

    public void useScale() {
        scale = true;
    }

    public void useAlpha() {
        alpha = true;
    }
}
