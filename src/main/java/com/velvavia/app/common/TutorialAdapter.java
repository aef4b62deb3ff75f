/*
 * Feeds a ViewPager with one ImageView per drawable resource id in the list, creating each page
 * when the pager asks for it and removing it when the pager releases it.
 */
package com.velvavia.app.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Tutorial pages: one image a page.
 */
public class TutorialAdapter extends PagerAdapter {
    private Context context;
    private List<Integer> imgs;

    public TutorialAdapter(Context context, List<Integer> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        // The page count follows the list, so an empty list gives no pages and each position
        // indexes the list directly.
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the image's proportions, where the banner pages use FIT_XY and stretch
        // to fill.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(imgs.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
