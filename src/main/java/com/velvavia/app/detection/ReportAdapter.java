/*
 * Binds a list of Data records to rows of an Android list view, showing eleven string fields of
 * each record in a row inflated from the report_data_item layout. The adapter keeps the list it is
 * given by reference, so later calls see changes made to that list. getView inflates a row only
 * when the list view offers no recycled one. It caches that row's text views in a ViewHolder
 * stored as the row's tag and reuses them on later calls. Any null field is shown as fixed
 * placeholder text.
 */
package com.velvavia.app.detection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.detection.bean.Data;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list held by reference. getCount and getItem index straight into it, so a null list
     * or an out-of-range position throws.
     */
    private List<Data> mdata;

    public ReportAdapter(Context context, List<Data> data) {
        mdata = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Data getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift if the list is reordered or items are
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its eleven
        // text views are looked up once.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.report_data_item,null);
            holder = new ViewHolder();
            holder.leu = (TextView) view.findViewById(R.id.report_leu_data);
            holder.nit = (TextView) view.findViewById(R.id.report_nit_data);
            holder.ubg = (TextView) view.findViewById(R.id.report_ubg_data);
            holder.pro = (TextView) view.findViewById(R.id.report_pro_data);
            holder.ph = (TextView) view.findViewById(R.id.report_ph_data);
            holder.bld = (TextView) view.findViewById(R.id.report_bld_data);
            holder.sg = (TextView) view.findViewById(R.id.report_sg_data);
            holder.ket = (TextView) view.findViewById(R.id.report_ket_data);
            holder.bil = (TextView) view.findViewById(R.id.report_bil_data);
            holder.glu = (TextView) view.findViewById(R.id.report_glu_data);
            holder.vc = (TextView) view.findViewById(R.id.report_vc_data);
            view.setTag(holder);
        } else {
            // Rows built above carry their holder in the tag, so a recycled row needs no new view
            // lookups.
            holder = (ViewHolder) view.getTag();
        }

        Data temp = getItem(position);
        // Each field is written, using the placeholder when it is null, because a recycled row
        // still shows the previous record's text until it is overwritten.
        if (temp.getLEU() != null) {
            holder.leu.setText(temp.getLEU());
        } else {
            holder.leu.setText("无");
        }
        if (temp.getNIT() != null) {
            holder.nit.setText(temp.getNIT());
        } else {
            holder.nit.setText("无");
        }
        if (temp.getUBG() != null) {
            holder.ubg.setText(temp.getUBG());
        } else {
            holder.ubg.setText("无");
        }
        if (temp.getPRO() != null) {
            holder.pro.setText(temp.getPRO());
        } else {
            holder.pro.setText("无");
        }
        if (temp.getPH() != null) {
            holder.ph.setText(temp.getPH());
        } else {
            holder.ph.setText("无");
        }
        if (temp.getBLD() != null) {
            holder.bld.setText(temp.getBLD());
        } else {
            holder.bld.setText("无");
        }
        if (temp.getSG() != null) {
            holder.sg.setText(temp.getSG());
        } else {
            holder.sg.setText("无");
        }
        if (temp.getKET() != null) {
            holder.ket.setText(temp.getKET());
        } else {
            holder.ket.setText("无");
        }
        if (temp.getBIL() != null) {
            holder.bil.setText(temp.getBIL());
        } else {
            holder.bil.setText("无");
        }
        if (temp.getGLU() != null) {
            holder.glu.setText(temp.getGLU());
        } else {
            holder.glu.setText("无");
        }
        if (temp.getVC() != null) {
            holder.vc.setText(temp.getVC());
        } else {
            holder.vc.setText("无");
        }

        return view;
    }

    /**
     * Holds one row's text views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        TextView leu;
        TextView nit;
        TextView ubg;
        TextView pro;
        TextView ph;
        TextView bld;
        TextView sg;
        TextView ket;
        TextView bil;
        TextView glu;
        TextView vc;

    }

}
