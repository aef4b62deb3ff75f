/*
 * Feeds a RecyclerView with user-home entries, each shown as a rounded image and a name. The
 * entries come from a list the caller passes in, which the adapter keeps by reference.
 * onCreateViewHolder inflates a row and finds its two views once. onBindViewHolder fills them and,
 * if a listener has been set, sends a tap to OnItemClickLitener with the bound position.
 */
package com.velvavia.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.user.utils.UserHomeUtils;
import com.xilada.xldutils.view.RoundAngleImageView;

import java.util.List;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.ViewHolder> {
    private List<UserHomeUtils> mDatas;
    private LayoutInflater mInflater;

    private Context context;
    public UserRecyclerAdapter(Context context, List<UserHomeUtils> mData) {
        mInflater = LayoutInflater.from(context);
        mDatas = mData;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only an exact "" gets the fail_image drawable; any other value is appended to
        // Api.GETIMAGE.
        if("".equals(mDatas.get(position).getImage())){
            Glide.with(context).load(R.drawable.fail_image).into(holder.mImg);
        }else {
            Glide.with(context).load(Api.GETIMAGE + mDatas.get(position).getImage()).into(holder.mImg);
        }
        holder.mText.setText(mDatas.get(position).getName());
        // The listener is read at bind time, so rows bound before setOnItemClickLitener get no
        // click handler until they are bound again.
        if(mOnItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when the row was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with false gives the row its layout params from the RecyclerView
        // without attaching it, because RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.item_recycler_list, viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (RoundAngleImageView) view.findViewById(R.id.recycler_list_imgv);
        viewHolder.mText = (TextView) view.findViewById(R.id.recycle_list_text);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView mImg;
        TextView mText;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public interface OnItemClickLitener{
        void onItemClick(View view, int position);
    }
}
