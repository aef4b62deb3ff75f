/*
 * Shows one detection report: reads a Data object passed as the serializable extra "reportdata"
 * and copies its eleven values, one getter each, into matching text views. If the extra is
 * missing, the views keep whatever text the layout gives them.
 */
package com.velvavia.app.detection;

import android.view.View;
import android.widget.TextView;

import com.velvavia.app.R;
import com.velvavia.app.detection.bean.Data;
import com.xilada.xldutils.activitys.TitleBarActivity;

import org.json.JSONException;

public class ReportActivity extends TitleBarActivity {
    private Data data;
    @Override
    protected int setContentLayout() {
        return R.layout.report_data_item;
    }

    @Override
    protected void initView() throws JSONException, IllegalAccessException {
        setTitle("检测报告");
        // Read before initV, which depends on this field; a missing or differently typed extra
        // leaves it null or throws on the cast.
        data= (Data) getIntent().getSerializableExtra("reportdata");
        initV();
        setLeftButton("", getResources().getDrawable(R.mipmap.new_back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initV(){
        TextView leu=(TextView)findViewById(R.id.report_leu_data);
        TextView nit=(TextView)findViewById(R.id.report_nit_data);
        TextView ubg=(TextView)findViewById(R.id.report_ubg_data);
        TextView pro=(TextView)findViewById(R.id.report_pro_data);
        TextView ph=(TextView)findViewById(R.id.report_ph_data);
        TextView bld=(TextView)findViewById(R.id.report_bld_data);
        TextView sg=(TextView)findViewById(R.id.report_sg_data);
        TextView ket=(TextView)findViewById(R.id.report_ket_data);
        TextView bil=(TextView)findViewById(R.id.report_bil_data);
        TextView glu=(TextView)findViewById(R.id.report_glu_data);
        TextView vc=(TextView)findViewById(R.id.report_vc_data);
        // With no data the fields are left untouched instead of being cleared.
        if(data!=null){
            leu.setText(data.getLEU());
            nit.setText(data.getNIT());
            ubg.setText(data.getUBG());
            pro.setText(data.getPRO());
            ph.setText(data.getPH());
            bld.setText(data.getBLD());
            sg.setText(data.getSG());
            ket.setText(data.getKET());
            bil.setText(data.getBIL());
            glu.setText(data.getGLU());
            vc.setText(data.getVC());
        }
    }
}
