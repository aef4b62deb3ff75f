/*
 * Backs a ListView of records with an add time, a project name and a user count, plus an optional
 * selection mode. isVisible turns that mode on or off. While it is on, tapping a row flips that
 * record's select flag, runs the optional setIsSelectAllOnClick callback and redraws the list. The
 * selection is kept in the select flag of each PMVUtils.ProlistBean, so setSelectData,
 * setRemoveData and isSelect all work on those same flags. getData returns the live list, not a
 * copy.
 */
package com.velvavia.app.people.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.people.utils.PMVUtils;

import java.util.ArrayList;
import java.util.List;

public class PMVAdapter extends BaseAdapter {

    /**
     * These items are the only place selection is stored; upData replaces them and so replaces the
     * selection too.
     */
    private List<PMVUtils.ProlistBean> mDatas = new ArrayList<>();
    private LayoutInflater mLayout;
    private boolean visibleCheckbox;

    public PMVAdapter(Context context) {
        mLayout = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PMVUtils.ProlistBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per new row and cached in a holder stored as the view's tag for
        // later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayout.inflate(R.layout.people_item_mc, null);
            holder.data = (TextView) convertView.findViewById(R.id.pmv_data);
            holder.title = (TextView) convertView.findViewById(R.id.pmv_title);
            holder.num = (TextView) convertView.findViewById(R.id.pmv_num);
            holder.isSelect = (CheckBox) convertView.findViewById(R.id.member_checkbox);
            holder.isSelectV = convertView.findViewById(R.id.member_click_view);
            holder.click_layout = convertView.findViewById(R.id.click_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PMVUtils.ProlistBean pmvUtils = getItem(position);
        // With selection mode off, the row is marked non-clickable and the checkbox area is
        // hidden.
        if (!visibleCheckbox) {
            holder.click_layout.setClickable(false);
            holder.isSelectV.setVisibility(View.GONE);
        } else {
            holder.click_layout.setClickable(true);
            holder.isSelectV.setVisibility(View.VISIBLE);
            holder.click_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the tapped record's flag, using the position captured when this row
                    // was last drawn.
                    if (mDatas.get(position).getSelect()) {
                        mDatas.get(position).setSelect(false);
                    } else {
                        mDatas.get(position).setSelect(true);
                    }
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).getSelect()) {
                            continue;
                        } else {
                            break;
                        }
                    }
                    // The callback runs after the flag change, so a check such as isSelect sees
                    // the new state before the redraw.
                    if (setIsSelectAllOnClick != null) {
                        setIsSelectAllOnClick.isSelectAll();
                    }
                    notifyDataSetChanged();
                }
            });
        }
        // The checkbox look is set by a background image chosen from the record's flag, not by the
        // CheckBox's checked state.
        if (pmvUtils.getSelect()) {
            holder.isSelect.setBackgroundResource(R.mipmap.img_checkbox_no);
        } else {
            holder.isSelect.setBackgroundResource(R.mipmap.img_checkbox_off);
        }
        // All three texts are written on every bind, so a recycled row never keeps values from its
        // earlier record.
        holder.data.setText(pmvUtils.getAddtime());
        holder.title.setText(pmvUtils.getProname());
        holder.num.setText(pmvUtils.getUsernum());
        return convertView;
    }

    public void isVisible(boolean visibleCheckbox) {
        this.visibleCheckbox = visibleCheckbox;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title;
        TextView data;
        TextView num;
        CheckBox isSelect;
        View isSelectV;
        View click_layout;
    }

    /**
     * Sets every record's flag to the given value, so true selects all and false clears all, with
     * one redraw.
     */
    public void setSelectData(boolean isRadio) {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setSelect(isRadio);
        }
        notifyDataSetChanged();
    }

    public void setRemoveData() {
        // Removes selected records in place. Decrementing i after a removal rechecks the record
        // that shifted down into slot i, so a run of adjacent selected records is removed in full.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getSelect()) {
                mDatas.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    public void upData(List<PMVUtils.ProlistBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself; any edit made through it skips notifyDataSetChanged.
     */
    public List<PMVUtils.ProlistBean> getData() {
        return mDatas;
    }

    private setIsSelectAllOnClick setIsSelectAllOnClick;

    public void setIsSelectAllOnClickListener(setIsSelectAllOnClick setIsSelectAllOnClick) {
        this.setIsSelectAllOnClick = setIsSelectAllOnClick;
    }

    public interface setIsSelectAllOnClick {
        void isSelectAll();
    }

    /**
     * Returns true only if every record is selected. It stops at the first unselected one, and an
     * empty list returns false.
     */
    public boolean isSelect() {
        boolean returnSelect = false;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getSelect()) {
                returnSelect = true;
            } else {
                returnSelect = false;
                break;
            }
        }
        return returnSelect;
    }
}
