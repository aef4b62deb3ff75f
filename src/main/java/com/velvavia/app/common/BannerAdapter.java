/*
 * Feeds a ViewPager with image views for a looping banner. Each page is built on demand from a
 * list of drawable resource ids and is removed when the pager releases it.
 */
package com.velvavia.app.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Endless banner: page n shows image n % imgs.size(), so the pager can keep moving forward.
 */
public class BannerAdapter extends PagerAdapter {
    private List<Integer> imgs;
    private Context context;

    public BannerAdapter(List<Integer> imgs, Context context) {
        this.imgs = imgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The huge count lets the pager keep scrolling forward; instantiateItem folds each
        // position back into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the pager's key and the view are the
        // same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The list must not be empty, since size 0 makes the modulo throw; with 3 images, position
        // 7 shows image 7 % 3 = 1.
        imageView.setImageResource(imgs.get(position % imgs.size()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
