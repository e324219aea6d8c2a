// Stand-in for the view pager effects library's alpha transformer: side pages fade, then the wrapped transformer runs.
package com.zhy.magicviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0.5f;
    private final ViewPager.PageTransformer next;

    public AlphaPageTransformer(ViewPager.PageTransformer next) {
        this.next = next;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setAlpha(MIN_ALPHA + (1f - MIN_ALPHA) * (1f - offset));
        if (next != null) next.transformPage(page, position);
    }
}
