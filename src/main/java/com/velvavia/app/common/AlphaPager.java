/*
 * A ViewPager page transformer that fades pages toward a minimum alpha as they move off centre,
 * and sets scaleX to 0.999 on every call. Inside [-1, 1] the alpha is mMinAlpha + (1 - mMinAlpha)
 * * (1 - |position|); outside that range it is mMinAlpha.
 */
package com.velvavia.app.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zhy.magicviewpager.transformer.BasePageTransformer;
import com.zhy.magicviewpager.transformer.NonPageTransformer;

public class AlphaPager extends BasePageTransformer {

    /**
     * With the default 0.9, a page at position -0.5 gets 0.9 + 0.1 * 0.5 = 0.95, and the centred
     * page gets 1.
     */
    private static final float DEFAULT_MIN_ALPHA = 0.9f;
    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    public AlphaPager() {
    }

    public AlphaPager(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_ALPHA, pageTransformer);
    }

    public AlphaPager(float minAlpha) {
        this(minAlpha, NonPageTransformer.INSTANCE);
    }

    /**
     * The single-argument constructors feed this one: a minAlpha alone pairs with
     * NonPageTransformer.INSTANCE, and a transformer alone pairs with the default alpha.
     */
    public AlphaPager(float minAlpha, ViewPager.PageTransformer pageTransformer) {
        mMinAlpha = minAlpha;
        this.mPageTransformer = pageTransformer;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View view, float position) {
        view.setScaleX(0.999f);
        if (position < -1) {
            view.setAlpha(mMinAlpha);
        } else if (position <= 1) // [-1,1]
        {
            if (position < 0) {
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                view.setAlpha(factor);
            } else {
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                view.setAlpha(factor);
            }
        } else {
            view.setAlpha(mMinAlpha);
        }
    }
}
