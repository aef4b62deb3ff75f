/*
 * Backs a RecyclerView list where each row shows a circular image and a name. The caller passes a
 * list to upData, which replaces the adapter's own copy and redraws every row. onCreateViewHolder
 * inflates a row once and keeps its two views in a ViewHolder, and onBindViewHolder fills them
 * from the item at that position. A click listener can be set; each row bound after that point
 * passes its row view and position to it.
 */
package com.velvavia.app.people.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.people.utils.PeopleMainUtils;
import com.velvavia.app.request.Api;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainPeopleRecyclerAdapter extends RecyclerView.Adapter<MainPeopleRecyclerAdapter.ViewHolder> {

    /**
     * The adapter's own list, filled only through upData, so changes to the caller's list appear
     * only after the next upData call.
     */
    private List<PeopleMainUtils.ProlistBean> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;


    public MainPeopleRecyclerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // TextUtils.isEmpty is true for both null and "", so either case loads the bundled
        // fallback drawable instead of building a URL.
        if(TextUtils.isEmpty(mDatas.get(position).getProimage())) {
            Glide.with(context).load(R.drawable.fail_image).into(holder.mImg);
        } else {
            // image paths from the server are relative to the app's image root
            Glide.with(context).load(Api.GETIMAGE + mDatas.get(position).getProimage()).into((holder.mImg));
        }
        holder.mText.setText(mDatas.get(position).getProname());
        // A row bound before the listener was set gets no click handler until it is bound again,
        // and the handler reports the position captured at bind time.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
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
        View view = mInflater.inflate(R.layout.item_recycler_list, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The views are found once here and cached in the holder, so binding does no view lookups.
        viewHolder.mImg = (CircleImageView) view
                .findViewById(R.id.recycler_list_imgv);
        viewHolder.mText = (TextView) view.findViewById(R.id.recycle_list_text);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mImg;
        TextView mText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Clears first and then copies, so an empty list empties the view; a null list makes addAll
     * throw after the old items have already been cleared.
     */
    public void upData(List<PeopleMainUtils.ProlistBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
