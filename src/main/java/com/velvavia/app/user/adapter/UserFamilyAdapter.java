/*
 * Lists family members and lets the user delete them. setData copies a new list into the adapter's
 * own list and redraws. getView fills each recycled row through a ViewHolder. A tap on a row's
 * delete area passes the item and its position to the DeleteFamilyMember callback set through
 * setDeleteFamilyMemberBack. The delete area is hidden for the entry flagged by getIsself, so that
 * row cannot be deleted.
 */
package com.velvavia.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvavia.app.R;
import com.velvavia.app.request.Api;
import com.velvavia.app.user.utils.UserFamilyUtils;

import java.util.ArrayList;
import java.util.List;

public class UserFamilyAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;

    /**
     * The adapter owns this list and it starts empty, so the list shows no rows until setData is
     * called.
     */
    private List<UserFamilyUtils> familyUtilsList = new ArrayList<>();

    private DeleteFamilyMember deleteFamilyMemberBack;
    /**
     * The adapter only reports the tap; removing the member and calling setData again is up to the
     * implementer.
     */
    public interface DeleteFamilyMember{
        void deleteFamilyMember(UserFamilyUtils userFamilyUtils, int position);
    }
    public UserFamilyAdapter(Context context) {

        inflater = LayoutInflater.from(context);

        this.context = context;

    }

    @Override
    public int getCount() {

        return familyUtilsList.size();

    }

    @Override
    public UserFamilyUtils getItem(int position) {

        return familyUtilsList.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_item_family_member, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.appellation = (TextView) convertView.findViewById(R.id.appellation);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.headImage = (ImageView) convertView.findViewById(R.id.image);
            holder.delete = (RelativeLayout) convertView.findViewById(R.id.family_member_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserFamilyUtils userFamilyUtils = getItem(position);
        if(userFamilyUtils.getIsself()){
            holder.delete.setVisibility(View.GONE);
        }else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        holder.name.setText(userFamilyUtils.getName());
        holder.appellation.setText(userFamilyUtils.getTerms());
        holder.time.setText(userFamilyUtils.getAddtime());
        // A new listener is set on every bind so it captures this row's item and position. The
        // callback is read at click time, so one set after binding still gets the tap, and with
        // none set the tap does nothing.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteFamilyMemberBack!=null){
                    deleteFamilyMemberBack.deleteFamilyMember(userFamilyUtils, position);
                }
            }
        });

        // An empty image path skips the Glide load; any other value is appended to Api.GETIMAGE.
        if (!"".equals(userFamilyUtils.getImage())) {
            Glide.with(context).load(Api.GETIMAGE + userFamilyUtils.getImage())
                    .into(holder.headImage);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView appellation;
        TextView time;
        ImageView headImage;
        RelativeLayout delete;
    }

    public void setData(List<UserFamilyUtils> mData)
    {
        // Clearing before copying makes the passed list replace the rows rather than add to them,
        // and later edits to the passed list do not reach the rows. An empty list clears the view.
        familyUtilsList.clear();
        familyUtilsList.addAll(mData);
        notifyDataSetChanged();
    }

    public void setDeleteFamilyMemberBack(DeleteFamilyMember deleteFamilyMemberBack) {
        this.deleteFamilyMemberBack = deleteFamilyMemberBack;
    }
}
