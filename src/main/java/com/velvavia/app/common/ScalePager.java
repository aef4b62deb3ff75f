/*
 * ViewPager page transformer that shrinks pages as they move away from the centre. The page at
 * position 0 is full size, the scale falls linearly to mMinScale at positions -1 and 1, and pages
 * further out stay at mMinScale. Pivot X slides with the position, so a shrinking page stays
 * anchored on the edge that faces the centre page.
 */
package com.velvavia.app.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zhy.magicviewpager.transformer.BasePageTransformer;
import com.zhy.magicviewpager.transformer.NonPageTransformer;

public class ScalePager extends BasePageTransformer {

    public ScalePager() {
        super();
    }

    public ScalePager(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_SCALE, pageTransformer);
    }

    public ScalePager(float minScale) {
        this(minScale, NonPageTransformer.INSTANCE);
    }

    /**
     * The field initializer for mMinScale runs before this body, so the value given here wins.
     * mPageTransformer is inherited from BasePageTransformer.
     */
    public ScalePager(float minScale, ViewPager.PageTransformer pageTransformer) {
        this.mMinScale = minScale;
        this.mPageTransformer = pageTransformer;

    }

    private float mMinScale = DEFAULT_MIN_SCALE;

    private static final float DEFAULT_MIN_SCALE = 0.7f;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Both pivots are reset on every call, because the branches below move pivot X.
        view.setPivotY(pageHeight / 2);
        view.setPivotX(pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {
                // With mMinScale 0.7 and position -0.5, scale = 0.5 * 0.3 + 0.7 = 0.85 and pivot X
                // = width * 0.75. At -1 the pivot reaches the right edge.
                float scaleFactor = (1 + position) * (1 - mMinScale) + mMinScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f * -position + 0.5f));

            } else {
                // At position 0 this gives scale 1 with the pivot at half width. At 0.5 it gives
                // 0.85 with the pivot at a quarter of the width, and at 1 the pivot reaches the
                // left edge.
                float scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setPivotX(pageWidth * (0.5f * (1 - position)));
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);

        }
    }


}
