/*
 * Backs a ListView of members that shows each member's name, recent test date, age and sex, with
 * an optional selection mode. isVisible switches that mode. While it is on, tapping a row flips
 * that member's select flag, runs the optional setIsSelectAllOnClick callback and redraws the
 * list. The selection lives in the select flag of each SqlMemberUtils item, so setSelectData,
 * setRemoveData and isSelect all read or write those same flags. getData returns the live list,
 * not a copy.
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
import com.velvavia.app.people.utils.SqlMemberUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

    /**
     * These items are the only store of selection state; no separate set of selected positions is
     * kept.
     */
    private List<SqlMemberUtils> mDatas = new ArrayList<>();
    private LayoutInflater mLayout;
    private Context context;
    private boolean visibleCheckbox;

    public MemberAdapter(Context context) {
        mLayout = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public SqlMemberUtils getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views are looked up only once; a recycled row gets its
        // holder back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayout.inflate(R.layout.people_item_pm, null);
            holder.name = (TextView) convertView.findViewById(R.id.member_name);
            holder.data = (TextView) convertView.findViewById(R.id.member_data);
            holder.num = (TextView) convertView.findViewById(R.id.member_num);
            holder.sex = (TextView) convertView.findViewById(R.id.member_sex);
            holder.isSelect = (CheckBox) convertView.findViewById(R.id.member_checkbox);
            holder.isSelectV = convertView.findViewById(R.id.member_click_view);
            holder.click_layout = convertView.findViewById(R.id.click_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SqlMemberUtils pmvUtils = getItem(position);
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
                    // Flips this member's flag, then runs the callback so it sees the new state,
                    // then redraws every row so each checkbox image matches its flag.
                    if (mDatas.get(position).getSelect()) {
                        mDatas.get(position).setSelect(false);
                    } else {
                        mDatas.get(position).setSelect(true);
                    }
                    if (setIsSelectAllOnClick != null) {
                        setIsSelectAllOnClick.isSelectAll();
                    }
                    notifyDataSetChanged();
                }
            });
        }
        // The checkbox appearance comes from a background image chosen by the item's flag, not
        // from the CheckBox's checked state.
        if (pmvUtils.getSelect()) {
            holder.isSelect.setBackgroundResource(R.mipmap.img_checkbox_no);
        } else {
            holder.isSelect.setBackgroundResource(R.mipmap.img_checkbox_off);
        }
        // A null or empty add time leaves the label in place with no date after it.
        if (pmvUtils.getAddTime() != null && !"".equals(pmvUtils.getAddTime())) {
            holder.data.setText("近期检测的日期：" + pmvUtils.getAddTime());
        } else {
            holder.data.setText("近期检测的日期：");
        }
        holder.name.setText(pmvUtils.getName());
        holder.num.setText("年龄 " + pmvUtils.getAge());
        holder.sex.setText("性别 " + pmvUtils.getSex());

        return convertView;
    }

    public void isVisible(boolean visibleCheckbox) {
        this.visibleCheckbox = visibleCheckbox;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView name;
        TextView data;
        TextView num;
        TextView sex;
        CheckBox isSelect;
        View isSelectV;
        View click_layout;
    }

    /**
     * Gives every item the same flag value: true selects all and false clears all, followed by one
     * redraw.
     */
    public void setSelectData(boolean isRadio) {
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setSelect(isRadio);
        }
        notifyDataSetChanged();
    }

    public void setRemoveData() {
        // Removes selected items in place. Stepping i back after each removal rechecks the item
        // that shifted into slot i. For example, flags [true, true, false] go to [true, false] at
        // i=0, then to [false], and i=0 then stays.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getSelect()) {
                mDatas.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    public void upData(List<SqlMemberUtils> mData) {
        mDatas.clear();
        mDatas.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * The caller gets the adapter's own list, so edits through it change the rows without a redraw
     * call.
     */
    public List<SqlMemberUtils> getData() {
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
     * Returns true only when every item is selected. The loop stops at the first unselected item,
     * so [true, false, true] gives false at i=1, and an empty list gives false.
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
