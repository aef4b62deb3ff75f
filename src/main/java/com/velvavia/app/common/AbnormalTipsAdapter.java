/*
 * Shows a RecyclerView list of abnormal-result tips, one row per integer code in the list given to
 * the constructor. onCreateViewHolder inflates the row layout, and TipsHolder caches its two
 * TextViews. onBindViewHolder passes each position to getSwitch, which maps the code to the
 * matching NAME and COMMON strings of AbnormalTips. The adapter keeps the caller's list object, so
 * that list sets both the row count and the order. For example, codes [1, 19] give two rows: the
 * 白细胞 tip, then the combined 白细胞+亚硝酸盐+潜血 tip.
 */
package com.velvavia.app.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavia.app.R;

import java.util.List;

public class AbnormalTipsAdapter extends RecyclerView.Adapter<AbnormalTipsAdapter.TipsHolder> {

    /**
     * The caller's list is stored by reference, so a later change to it shows once RecyclerView
     * rebinds. A null list makes getItemCount throw.
     */
    private List<Integer> mTips;
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;


    public AbnormalTipsAdapter(List<Integer> tips, Context context) {
        this.mTips = tips;
        this.context = context;
    }

    @Override
    public TipsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which then adds the view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.abnormal_tip1, parent, false);
        TipsHolder tipsHolder = new TipsHolder(inflate);
        return tipsHolder;
    }

    @Override
    public void onBindViewHolder(TipsHolder holder, int position) {
        // All binding work is in getSwitch, so a new code needs a case there and a matching pair
        // in AbnormalTips.
        getSwitch(holder, position);
    }


    @Override
    public int getItemCount() {
        // The row count is the number of codes, including codes getSwitch has no case for; such
        // rows still take a slot.
        return mTips.size();
    }

    /**
     * Fills both TextViews of a row from the code at this position. Codes with no case, which
     * includes 15 to 17 and any unknown value, leave the holder's views untouched. A
     * recycled holder then keeps the previous row's text. Because the Integer is unboxed for the
     * switch, a null element throws.
     */
    public void getSwitch(TipsHolder holder, int position) {
        // Codes map one-to-one to AbnormalTips field numbers: code 7 sets TIPS_7_NAME and
        // TIPS_7_COMMON.
        switch (mTips.get(position)) {
            case 1:
                holder.mTvName.setText(AbnormalTips.TIPS_1_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_1_COMMON);
                break;
            case 2:
                holder.mTvName.setText(AbnormalTips.TIPS_2_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_2_COMMON);
                break;
            case 3:
                holder.mTvName.setText(AbnormalTips.TIPS_3_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_3_COMMON);
                break;
            case 4:
                holder.mTvName.setText(AbnormalTips.TIPS_4_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_4_COMMON);
                break;
            case 5:
                holder.mTvName.setText(AbnormalTips.TIPS_5_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_5_COMMON);
                break;
            case 6:
                holder.mTvName.setText(AbnormalTips.TIPS_6_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_6_COMMON);
                break;
            case 7:
                holder.mTvName.setText(AbnormalTips.TIPS_7_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_7_COMMON);
                break;
            case 8:
                holder.mTvName.setText(AbnormalTips.TIPS_8_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_8_COMMON);
                break;
            case 9:
                holder.mTvName.setText(AbnormalTips.TIPS_9_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_9_COMMON);
                break;
            case 10:
                holder.mTvName.setText(AbnormalTips.TIPS_10_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_10_COMMON);
                break;
            case 11:
                holder.mTvName.setText(AbnormalTips.TIPS_11_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_11_COMMON);
                break;
            case 12:
                holder.mTvName.setText(AbnormalTips.TIPS_12_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_12_COMMON);
                break;
            case 13:
                holder.mTvName.setText(AbnormalTips.TIPS_13_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_13_COMMON);
                break;
            case 14:
                holder.mTvName.setText(AbnormalTips.TIPS_14_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_14_COMMON);
                break;
            // Codes 24 and 25 show the calcium tips in AbnormalTips in this list.
            case 18:
                holder.mTvName.setText(AbnormalTips.TIPS_18_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_18_COMMON);
                break;
            case 19:
                holder.mTvName.setText(AbnormalTips.TIPS_19_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_19_COMMON);
                break;
            case 20:
                holder.mTvName.setText(AbnormalTips.TIPS_20_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_20_COMMON);
                break;
            case 21:
                holder.mTvName.setText(AbnormalTips.TIPS_21_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_21_COMMON);
                break;
            case 22:
                holder.mTvName.setText(AbnormalTips.TIPS_22_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_22_COMMON);
                break;
            case 23:
                holder.mTvName.setText(AbnormalTips.TIPS_23_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_23_COMMON);
                break;
            case 24:
                holder.mTvName.setText(AbnormalTips.TIPS_24_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_24_COMMON);
                break;
            case 25:
                holder.mTvName.setText(AbnormalTips.TIPS_25_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_25_COMMON);
                break;
            case 26:
                holder.mTvName.setText(AbnormalTips.TIPS_26_NAME);
                holder.mTvCommon.setText(AbnormalTips.TIPS_26_COMMON);
                break;
        }
    }

    /**
     * Looks up tv_name and tv_common once when the row is inflated, so binding only calls setText.
     * If the layout lacks either id, findViewById returns null and the first setText on that field
     * throws.
     */
    public static class TipsHolder extends RecyclerView.ViewHolder {
        TextView mTvName, mTvCommon;

        public TipsHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvCommon = (TextView) itemView.findViewById(R.id.tv_common);
        }
    }
}
