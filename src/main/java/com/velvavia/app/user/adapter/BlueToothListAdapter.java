/*
 * Supplies rows for a list of Bluetooth entries that the caller passes in. The adapter keeps that
 * same list object, and getData hands it back, so the caller can change the list and then call
 * notifyDataSetChanged. getView reuses recycled rows through a ViewHolder kept in the row tag. It
 * shows one of two state labels depending on getState and prints the name and address on two
 * lines.
 */
package com.velvavia.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.user.utils.BlueToothUtils;

import java.util.List;

public class BlueToothListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, not a copy, so items added to it or removed from it show up in
     * getCount after the next redraw.
     */
    private List<BlueToothUtils> mDatas;

    public BlueToothListAdapter(Context context, List<BlueToothUtils> mData) {
        mDatas = mData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public BlueToothUtils getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.blue_tooth_list_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bluetooth_nickname);
            holder.statetext =  (TextView) convertView.findViewById(R.id.bluetooth_state_text);
            holder.state = (TextView) convertView.findViewById(R.id.bluetooth_connecting);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        BlueToothUtils blueToothUtils = getItem(position);
        // Both branches set both labels because a recycled row keeps the visibility left by the
        // item it showed before.
        if(blueToothUtils.getState()){
            //让他显示
            holder.state.setVisibility(View.VISIBLE);
            holder.statetext.setVisibility(View.GONE);
        }else {
            holder.state.setVisibility(View.GONE);
            holder.statetext.setVisibility(View.VISIBLE);
        }
        // The name and address are joined by a newline, so a name "Band" and an address "AA:BB"
        // give a two-line label.
        holder.name.setText(blueToothUtils.getBlueToothName()+"\n"+blueToothUtils.getAddress());
        return convertView;
    }
    class ViewHolder{
        protected TextView name;
        protected TextView state;
        protected TextView statetext;
    }

    public List<BlueToothUtils> getData() {
        return mDatas;
    }

}
