/*
 * Holds one report's readings, plus the subject's id, name and add time, as plain strings with no
 * code-to-label mapping, so each getter returns what its setter stored. The exceptions are getAlb,
 * getCa and getCre, which turn null into "", while every other getter can return null. The class
 * is Serializable, and toString lists every field, name and add time included.
 */
package com.velvavia.app.detection.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 报告数据
 */

public class ReportData implements Serializable{
    /**
     * Fixed at 1L; changing it breaks deserialization of streams written with the old value.
     */
    private static final long serialVersionUID = 1L;
    private String leu;// 白细胞
    private String bld;//红细胞
    private String glu;//血糖
    private String sg;//尿比重
    private String detectioninfoid; // 受检者id
    private String addtime;
    private String ubg;//尿胆原
    private String name;
    private String nit;//亚硝酸盐
    private String pro;//蛋白质
    private String bil;//胆红素
    private String vc;//维生素C
    private String ket;//酮体
    private String ph;//酸碱度
    private String alb;//白蛋白
    private String ca;//钙离子
    private String cre;//肌酸酐

    public String getAlb() {
        // TextUtils.isEmpty is true for both null and "", so an unset alb returns "" and never
        // null.
        return TextUtils.isEmpty(alb) ? "" : alb;
    }

    public void setAlb(String alb) {
        this.alb = alb;
    }

    public String getCa() {
        // Same null-to-empty rule as getAlb.
        return TextUtils.isEmpty(ca) ? "" : ca;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public String getCre() {
        // Same null-to-empty rule as getAlb.
        return TextUtils.isEmpty(cre) ? "" : cre;
    }

    public void setCre(String cre) {
        this.cre = cre;
    }

    /**
     * The getter name is upper-case while the field is lower-case; it returns the field as stored,
     * null included, unlike getAlb.
     */
    public String getLEU() {
        return leu;
    }

    public void setLEU(String leu) {
        this.leu = leu;
    }

    public String getBLD() {
        return bld;
    }

    public void setBLD(String bld) {
        this.bld = bld;
    }

    public String getGLU() {
        return glu;
    }

    public void setGLU(String glu) {
        this.glu = glu;
    }

    public String getSG() {
        return sg;
    }

    public void setSG(String sg) {
        this.sg = sg;
    }

    /**
     * Returned unchanged; null until setDetectioninfoid is called.
     */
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

    public String getUBG() {
        return ubg;
    }

    public void setUBG(String ubg) {
        this.ubg = ubg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNIT() {
        return nit;
    }

    public void setNIT(String nit) {
        this.nit = nit;
    }

    public String getPRO() {
        return pro;
    }

    public void setPRO(String pro) {
        this.pro = pro;
    }

    public String getBIL() {
        return bil;
    }

    public void setBIL(String bil) {
        this.bil = bil;
    }

    public String getVC() {
        return vc;
    }

    public void setVC(String vc) {
        this.vc = vc;
    }

    public String getKET() {
        return ket;
    }

    public void setKET(String ket) {
        this.ket = ket;
    }

    public String getPH() {
        return ph;
    }

    public void setPH(String ph) {
        this.ph = ph;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes; a null field prints as 'null', the same as the
        // four-letter string null.
        return "ReportData{" +
                "leu='" + leu + '\'' +
                ", bld='" + bld + '\'' +
                ", glu='" + glu + '\'' +
                ", sg='" + sg + '\'' +
                ", detectioninfoid='" + detectioninfoid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", ubg='" + ubg + '\'' +
                ", name='" + name + '\'' +
                ", nit='" + nit + '\'' +
                ", pro='" + pro + '\'' +
                ", bil='" + bil + '\'' +
                ", vc='" + vc + '\'' +
                ", ket='" + ket + '\'' +
                ", ph='" + ph + '\'' +
                ", alb='" + alb + '\'' +
                ", ca='" + ca + '\'' +
                ", cre='" + cre + '\'' +
                '}';
    }
}
