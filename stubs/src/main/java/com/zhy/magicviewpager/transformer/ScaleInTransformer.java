// Stand-in for the magicviewpager library's ScaleInTransformer: the centred page at full size, its
// neighbours shrunk towards 0.85 as they move one page away.
package com.zhy.magicviewpager.transformer;

import android.view.View;

public class ScaleInTransformer extends BasePageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    protected void pageTransform(View view, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        view.setPivotY(view.getHeight() / 2f);
        view.setPivotX(position < 0 ? view.getWidth() : position > 0 ? 0 : view.getWidth() / 2f);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
