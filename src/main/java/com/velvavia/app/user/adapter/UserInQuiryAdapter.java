/*
 * Shows health inquiry entries, each with a title, an introduction, an image and an unread badge.
 * Data comes in through either setListId. The two-argument form first marks each item read or
 * unread against a list of read ids, then calls the one-argument form, which copies the items into
 * the adapter's list and redraws. getView reuses rows through a ViewHolder kept in the row tag.
 */
package com.velvavia.app.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.user.utils.UserInQuiryUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInQuiryAdapter extends BaseAdapter {
    /**
     * The adapter owns this copy, and it stays empty until setListId runs.
     */
    private List<UserInQuiryUtils> mDatas = new ArrayList<>();
    private Context context;
    public UserInQuiryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public UserInQuiryUtils getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.user_health_inquiry_item, null);
            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.health_inquiry);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.contents);
            holder.new_message = (TextView) convertView.findViewById(R.id.new_message);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInQuiryUtils inQuiryUtils = getItem(position);
        // Only the exact string "0" shows the badge; "1", any other value or null hides it.
        if("0".equals(inQuiryUtils.getIsread())){
            holder.new_message.setVisibility(View.VISIBLE);
        }else {
            holder.new_message.setVisibility(View.GONE);
        }
        holder.title.setText(inQuiryUtils.getTitle());
        holder.content.setText(inQuiryUtils.getIntroduce());

        // TextUtils.isEmpty treats null and "" alike, so both show the fail_image drawable instead
        // of loading Api.GETIMAGE plus a path.
        if(TextUtils.isEmpty(inQuiryUtils.getImage())){
            Glide.with(context).load(R.drawable.fail_image).into(holder.image);
        }else{
            Glide.with(context).load(Api.GETIMAGE+inQuiryUtils.getImage()).into(holder.image);
        }
        return convertView;
    }

    public void setListId (List<UserInQuiryUtils> ids){
        mDatas.clear();
        mDatas.addAll(ids);
        notifyDataSetChanged();
    }

    /**
     * Same as setListId(List), with read state taken from the locally stored ids: an item whose id is not in readIds is unread.
     */
    public void setListId(List<String> readIds, List<UserInQuiryUtils> ids) {
        for (UserInQuiryUtils item : ids) {
            // This writes into the caller's items before they are copied. For example, readIds
            // ["a"] with items a and b sets a to "1" and b to "0", so only b shows the new-message
            // badge. contains compares with equals.
            item.setIsread(readIds.contains(item.getId()) ? "1" : "0");
        }
        setListId(ids);
    }

    private class ViewHolder{
        ImageView image;
        TextView title;
        TextView content;
        TextView new_message;
    }
}
