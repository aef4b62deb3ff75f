/*
 * Carries one detection report as strings: an id, a time, a name and a set of per-item result
 * fields, with a getter and setter for each field except sn. Values are stored exactly as set.
 * Only the alb, ca and cre getters turn a null or empty value into "", so callers of the other
 * getters must handle null.
 */
package com.velvavia.app.people.utils;

import android.text.TextUtils;

public class ReportGetDetectionBean {
    private String detectioninfoid;
    private String addtime;
    private String pro;
    private String glu;
    private String bld;
    private String ket;
    private String ubg;
    private String leu;
    private String nit;
    private String ph;
    private String cre;
    private String ca;
    private String sg;
    private String bil;
    private String vc;
    /**
     * sn has no getter or setter in this class, so nothing shown here can read or write it.
     */
    private String sn;
    private String alb;
    private String name;

    /**
     * TextUtils.isEmpty counts both null and a zero-length string as empty, so an alb that was
     * never set reads back as "" and not null; getCa and getCre follow the same rule.
     */
    public String getAlb() {
        return TextUtils.isEmpty(alb) ? "" : alb;
    }

    public void setAlb(String alb) {
        this.alb = alb;
    }

    public String getCa() {
        return TextUtils.isEmpty(ca) ? "" : ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCre() {
        return TextUtils.isEmpty(cre) ? "" : cre;
    }

    public void setCre(String cre) {
        this.cre = cre;
    }

    /**
     * Unlike getAlb, getCa and getCre, this getter and every one after it returns the raw field,
     * so an unset value comes back as null.
     */
    public String getLeu() {
        return leu;
    }

    public void setLeu(String leu) {
        this.leu = leu;
    }

    public String getBld() {
        return bld;
    }

    public void setBld(String bld) {
        this.bld = bld;
    }

    public String getGlu() {
        return glu;
    }

    public void setGlu(String glu) {
        this.glu = glu;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String sg) {
        this.sg = sg;
    }

    public String getDetectioninfoid() {
        return detectioninfoid;
    }

    public void setDetectioninfoid(String detectioninfoid) {
        this.detectioninfoid = detectioninfoid;
    }


    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }


    public String getUbg() {
        return ubg;
    }

    public void setUbg(String ubg) {
        this.ubg = ubg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getBil() {
        return bil;
    }

    public void setBil(String bil) {
        this.bil = bil;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }
}
