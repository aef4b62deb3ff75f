/*
 * Adapter for a RecyclerView list of time strings that mixes two row layouts. getItemViewType
 * picks the layout from each string's length, and onCreateViewHolder inflates that layout with a
 * click handler. onBindViewHolder fills the text and stores the row position as the view's tag.
 * The click handler reads that tag back and forwards it to the listener given to setOnItemClick.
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

public class ReportDataRecycyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> times;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Must be set before any row is clicked, because both click handlers call it without a null
     * check.
     */
    private setOnItemClick onItemClick;

    /**
     * The list is kept by reference, and getItemCount and binding read it directly, so callers
     * that change it must notify the adapter.
     */
    public ReportDataRecycyleAdapter(List<String> times, Context context) {
        this.times = times;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View inflate = layoutInflater.inflate(R.layout.report_list_item1, parent, false);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag written in onBindViewHolder, so it matches
                    // the row's most recent bind.
                    onItemClick.OnItemClick(v, (Integer) v.getTag());
                }
            });
            holder = new Item1ViewHolder(inflate);

        } else {
            View inflate = layoutInflater.inflate(R.layout.report_list_item2, parent, false);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.OnItemClick(v, (Integer) v.getTag());
                }
            });
            holder = new Item2ViewHolder(inflate);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Item1ViewHolder) {
            ((Item1ViewHolder) holder).tv_year.setText(times.get(position));
            ((Item1ViewHolder) holder).itemView.setTag(position);
        } else if (holder instanceof Item2ViewHolder) {
            ((Item2ViewHolder) holder).tv_time.setText(times.get(position));
            ((Item2ViewHolder) holder).itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A string of exactly 7 characters uses the tv_year layout (ordinal 0). Any other length,
        // for example 10, uses the tv_time layout (ordinal 1).
        return times.get(position).length() == 7 ? ITEM_TYPE.ITEM1.ordinal() : ITEM_TYPE.ITEM2.ordinal();
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public static class Item1ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_year;

        public Item1ViewHolder(View itemView) {
            super(itemView);
            tv_year = (TextView) itemView.findViewById(R.id.tv_year);
        }
    }

    public static class Item2ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_time;

        public Item2ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public enum ITEM_TYPE {
        ITEM1,
        ITEM2
    }

    /**
     * Row-click callback. position is the adapter position stored in the view's tag at bind time.
     */
    public interface setOnItemClick {
        void OnItemClick(View view, int position);
    }

    public void setOnItemClick(setOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
