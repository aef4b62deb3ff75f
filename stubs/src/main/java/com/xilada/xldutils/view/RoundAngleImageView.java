// Stand-in for com.xilada.xldutils.view.RoundAngleImageView (library not served): a rounded image view,
// drawn as a circle by the served de.hdodenhof CircleImageView (the app casts one layout's view to both).
package com.xilada.xldutils.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class RoundAngleImageView extends CircleImageView {
    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
