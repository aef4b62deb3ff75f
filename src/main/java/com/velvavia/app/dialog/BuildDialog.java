/*
 * Builds a title-less Dialog from a layout resource through a chained Builder. The builder
 * collects the layout id, size, placement, cancel behaviour and click listeners, and create()
 * inflates the layout, wires the listeners, then sizes and places the window. The dialog keeps the
 * inflated view so callers can look up its children later, and builder settings take effect only
 * when create() runs.
 */
package com.velvavia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog built from a layout: optional bottom placement and full width, click listeners by view id.
 */
public class BuildDialog extends Dialog {
    /**
     * Set by Builder.create, and getView relies on it, so call getView on dialogs made through the
     * builder.
     */
    private View mContentView;

    public BuildDialog(Context context) {
        super(context);
        // Android requires the title feature to be requested before any content is set, so it is
        // done here in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Finds a view of the content layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) mContentView.findViewById(viewId);
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutId;
        private boolean mFromBottom;
        /**
         * Width and height default to wrap content; fullWidth and setWidthAndHeight both overwrite
         * them, so the last of those calls wins.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * One flag drives both cancelling with the back button and cancelling with a touch outside
         * the dialog.
         */
        private boolean mCancelable = true;
        /**
         * Keyed by view id; a second listener for the same id replaces the first.
         */
        private SparseArray<View.OnClickListener> mClickListeners = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Places the dialog at the bottom of the screen.
         */
        public Builder formBottom(boolean fromBottom) {
            mFromBottom = fromBottom;
            return this;
        }

        /**
         * Makes the dialog as wide as the screen.
         */
        public Builder fullWidth() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            mClickListeners.put(viewId, listener);
            return this;
        }

        public BuildDialog create() {
            BuildDialog dialog = new BuildDialog(mContext);
            // Inflated without a parent, so the root view's layout attributes are not applied and
            // the window size comes from mWidth and mHeight. setContentView must be called before
            // create.
            dialog.mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            for (int i = 0; i < mClickListeners.size(); i++) {
                View view = dialog.mContentView.findViewById(mClickListeners.keyAt(i));
                // A listener whose view id is not found in the layout is skipped without an error.
                if (view != null) {
                    view.setOnClickListener(mClickListeners.valueAt(i));
                }
            }
            dialog.setContentView(dialog.mContentView);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            Window window = dialog.getWindow();
            // No window background, so the layout's own background reaches the screen edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mFromBottom) {
                window.setGravity(Gravity.BOTTOM);
            }
            // The new width and height take effect only when the attributes are written back
            // through setAttributes.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            window.setAttributes(params);
            return dialog;
        }
    }
}
