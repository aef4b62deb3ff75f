/*
 * Plain data holder for one test record: identifiers, one text value per test item, the test time
 * and a name. Each field has a getter and setter that store and return the value unchanged. No
 * field is checked, parsed or defaulted, so every field starts as null and stays null until set.
 * toString prints all of them for logging.
 */
package com.velvavia.app.common;

public class DetectionDataBean {
    /**
     * This field, userdetection_id and proid are kept as text, and the bean does not relate or
     * validate them.
     */
    private String _id;
    private String userdetection_id;// 测量人ID
    private String proid;        // 用户id
    /**
     * The fourteen *_data fields hold raw result values as strings, so any numeric comparison must
     * parse them outside this class. An empty or null value passes through as is.
     */
    private String leu_data;     // 白细胞检测值
    private String nit_data;     // 亚硝酸盐检测值
    private String ubg_data;     // 尿胆原检测值
    private String pro_data;     // 蛋白质检测值
    private String ph_data;      // PH检测值
    private String bld_data;     // 潜血检测值
    private String sg_data;      // 比重检测值
    private String ket_data;     // 酮体检测值
    private String bil_data;     // 胆红素检测值
    private String glu_data;     // 葡萄糖检测值
    private String vc_data;      // 维生素C检测值
    private String ma_data;      // 微量白蛋白检测值
    private String ca_data;      // 钙离子检测值
    private String cr_data;      // 肌酐检测值
    /**
     * Time is the only non-String field. As a boxed Long it can be null, and code that unboxes it
     * into a long then throws.
     */
    private Long time;         // 检测时间
    private String xingming;
    // 用户姓名

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserdetection_id() {
        return userdetection_id;
    }

    public void setUserdetection_id(String userdetection_id) {
        this.userdetection_id = userdetection_id;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getLeu_data() {
        return leu_data;
    }

    public void setLeu_data(String leu_data) {
        this.leu_data = leu_data;
    }

    public String getNit_data() {
        return nit_data;
    }

    public void setNit_data(String nit_data) {
        this.nit_data = nit_data;
    }

    public String getUbg_data() {
        return ubg_data;
    }

    public void setUbg_data(String ubg_data) {
        this.ubg_data = ubg_data;
    }

    public String getPro_data() {
        return pro_data;
    }

    public void setPro_data(String pro_data) {
        this.pro_data = pro_data;
    }

    public String getPh_data() {
        return ph_data;
    }

    public void setPh_data(String ph_data) {
        this.ph_data = ph_data;
    }

    public String getBld_data() {
        return bld_data;
    }

    public void setBld_data(String bld_data) {
        this.bld_data = bld_data;
    }

    public String getSg_data() {
        return sg_data;
    }

    public void setSg_data(String sg_data) {
        this.sg_data = sg_data;
    }

    public String getKet_data() {
        return ket_data;
    }

    public void setKet_data(String ket_data) {
        this.ket_data = ket_data;
    }

    public String getBil_data() {
        return bil_data;
    }

    public void setBil_data(String bil_data) {
        this.bil_data = bil_data;
    }

    public String getGlu_data() {
        return glu_data;
    }

    public void setGlu_data(String glu_data) {
        this.glu_data = glu_data;
    }

    public String getVc_data() {
        return vc_data;
    }

    public void setVc_data(String vc_data) {
        this.vc_data = vc_data;
    }

    public String getMa_data() {
        return ma_data;
    }

    public void setMa_data(String ma_data) {
        this.ma_data = ma_data;
    }

    public String getCa_data() {
        return ca_data;
    }

    public void setCa_data(String ca_data) {
        this.ca_data = ca_data;
    }

    public String getCr_data() {
        return cr_data;
    }

    public void setCr_data(String cr_data) {
        this.cr_data = cr_data;
    }

    /**
     * Returns the boxed value, possibly null; this class does not fix the unit of the stored time.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, time included, and null fields print as the
        // text null. An unset time shows as time='null', and an unset name as xingming='null'.
        return "DetectionDataBean{" +
                "_id='" + _id + '\'' +
                ", userdetection_id='" + userdetection_id + '\'' +
                ", proid='" + proid + '\'' +
                ", leu_data='" + leu_data + '\'' +
                ", nit_data='" + nit_data + '\'' +
                ", ubg_data='" + ubg_data + '\'' +
                ", pro_data='" + pro_data + '\'' +
                ", ph_data='" + ph_data + '\'' +
                ", bld_data='" + bld_data + '\'' +
                ", sg_data='" + sg_data + '\'' +
                ", ket_data='" + ket_data + '\'' +
                ", bil_data='" + bil_data + '\'' +
                ", glu_data='" + glu_data + '\'' +
                ", vc_data='" + vc_data + '\'' +
                ", ma_data='" + ma_data + '\'' +
                ", ca_data='" + ca_data + '\'' +
                ", cr_data='" + cr_data + '\'' +
                ", time='" + time + '\'' +
                ", xingming='" + xingming + '\'' +
                '}';
    }
}
