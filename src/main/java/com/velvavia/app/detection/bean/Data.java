/*
 * Holds one record of readings as raw strings and turns the coded readings into display text when
 * they are read. Each coded getter compares the stored string exactly, through TextUtils.equals,
 * against the digits it knows. It returns a fixed label, or "/" for anything else, null included.
 * The Tm date and time parts, SN, effective, PF, name and time are returned as stored. Setters
 * always store the raw argument, so a coded getter's result is not what its setter took.
 */
package com.velvavia.app.detection.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

/**
 * 蓝牙数据
 */

public class Data implements Serializable {
    /**
     * Fixed at 1L; changing it makes streams written with the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String SN;
    private String effective; //报告有效期
    private String TmDay; //日
    private String TmMon;//月
    private String TmYear;//年
    /**
     * Like the other coded fields below, holds the raw code given to the setter; only the getter
     * translates it.
     */
    private String LEU;//白细胞
    private String TmMinute;//分钟
    private String TmHour;//小时
    private String BLD;//隐血红细胞
    private String PH;//酸碱度
    private String PRO;//蛋白质
    private String UBG;//尿胆原
    private String NIT;//亚硝酸盐
    private String PF;//干化学测试密度详情
    private String VC;//维c
    private String GLU;//葡萄糖
    private String BIL;//胆红素
    private String KET;//酮体
    private String SG;//尿比重
    private String CRE;//肌酐
    private String CA;//钙离子
    private String ALB;//白蛋白
    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getTmDay() {
        return TmDay;
    }

    public void setTmDay(String tmDay) {
        TmDay = tmDay;
    }

    public String getTmMon() {
        return TmMon;
    }

    public void setTmMon(String tmMon) {
        TmMon = tmMon;
    }

    public String getTmYear() {
        return TmYear;
    }

    public void setTmYear(String tmYear) {
        TmYear = tmYear;
    }

    public String getLEU() {
        // Logs the raw code under the tag "tag" on every read, before translation.
        Log.d("tag", "------LEU---->" + LEU);
        // Codes "0" to "4" map to "-", "+-", "+1", "+2" and "+3", so "3" gives "+2". The match is
        // exact, so "03", " 3" or "3.0" fall through to "/". TextUtils.equals is false for a null
        // code against a literal, so null also gives "/".
        return TextUtils.equals(LEU, "0") ? "-" :
                TextUtils.equals(LEU, "1") ? "+-" :
                        TextUtils.equals(LEU, "2") ? "+1" :
                                TextUtils.equals(LEU, "3") ? "+2" :
                                        TextUtils.equals(LEU, "4") ? "+3" :
                                                "/";
    }

    /**
     * Stores the argument untranslated; passing back a label from getLEU such as "+1" makes the
     * next getLEU return "/".
     */
    public void setLEU(String LEU) {
        this.LEU = LEU;
    }

    public String getTmMinute() {
        return TmMinute;
    }

    public void setTmMinute(String tmMinute) {
        TmMinute = tmMinute;
    }

    public String getTmHour() {
        return TmHour;
    }

    public void setTmHour(String tmHour) {
        TmHour = tmHour;
    }

    public String getBLD() {
        // Same five-step scale and "/" fallback as getLEU, without the log call.
        return TextUtils.equals(BLD, "0") ? "-" :
                TextUtils.equals(BLD, "1") ? "+-" :
                        TextUtils.equals(BLD, "2") ? "+1" :
                                TextUtils.equals(BLD, "3") ? "+2" :
                                        TextUtils.equals(BLD, "4") ? "+3" :
                                                "/";
    }

    public void setBLD(String BLD) {
        this.BLD = BLD;
    }

    public String getPH() {
        // Codes "0" to "6" map to "5.0" through "8.5". The step is 1.0 between the first two
        // labels and 0.5 after that, so "2" gives "6.5" and "7" gives "/".
        return TextUtils.equals(PH, "0") ? "5.0" :
                TextUtils.equals(PH, "1") ? "6.0" :
                        TextUtils.equals(PH, "2") ? "6.5" :
                                TextUtils.equals(PH, "3") ? "7.0" :
                                        TextUtils.equals(PH, "4") ? "7.5" :
                                                TextUtils.equals(PH, "5") ? "8.0" :
                                                        TextUtils.equals(PH, "6") ? "8.5" :
                                                                "/";
    }

    public void setPH(String PH) {
        this.PH = PH;
    }

    public String getPRO() {
        // Scale of getLEU plus a sixth step: "5" gives "+4".
        return TextUtils.equals(PRO, "0") ? "-" :
                TextUtils.equals(PRO, "1") ? "+-" :
                        TextUtils.equals(PRO, "2") ? "+1" :
                                TextUtils.equals(PRO, "3") ? "+2" :
                                        TextUtils.equals(PRO, "4") ? "+3" :
                                                TextUtils.equals(PRO, "5") ? "+4" :
                                                        "/";
    }

    public void setPRO(String PRO) {
        this.PRO = PRO;
    }

    public String getUBG() {
        // Four codes with no "+-" step: "1" gives "+1" directly, and "4" already falls through to
        // "/".
        return TextUtils.equals(UBG, "0") ? "-" :
                TextUtils.equals(UBG, "1") ? "+1" :
                        TextUtils.equals(UBG, "2") ? "+2" :
                                TextUtils.equals(UBG, "3") ? "+3" :
                                        "/";
    }

    public void setUBG(String UBG) {
        this.UBG = UBG;
    }

    public String getNIT() {
        // Only two codes; "1" gives a bare "+" with no grade number.
        return TextUtils.equals(NIT, "0") ? "-" : TextUtils.equals(NIT, "1") ? "+" : "/";
    }

    public void setNIT(String NIT) {
        this.NIT = NIT;
    }

    public String getPF() {
        return PF;
    }

    public void setPF(String PF) {
        this.PF = PF;
    }

    public String getVC() {
        // Same five-step scale as getLEU.
        return TextUtils.equals(VC, "0") ? "-" :
                TextUtils.equals(VC, "1") ? "+-" :
                        TextUtils.equals(VC, "2") ? "+1" :
                                TextUtils.equals(VC, "3") ? "+2" :
                                        TextUtils.equals(VC, "4") ? "+3" :
                                                "/";
    }

    public void setVC(String VC) {
        this.VC = VC;
    }

    public String getGLU() {
        // Same six-step scale as getPRO.
        return TextUtils.equals(GLU, "0") ? "-" :
                TextUtils.equals(GLU, "1") ? "+-" :
                        TextUtils.equals(GLU, "2") ? "+1" :
                                TextUtils.equals(GLU, "3") ? "+2" :
                                        TextUtils.equals(GLU, "4") ? "+3" :
                                                TextUtils.equals(GLU, "5") ? "+4" :
                                                        "/";
    }

    public void setGLU(String GLU) {
        this.GLU = GLU;
    }

    public String getBIL() {
        // Same four-step scale as getUBG.
        return TextUtils.equals(BIL, "0") ? "-" :
                TextUtils.equals(BIL, "1") ? "+1" :
                        TextUtils.equals(BIL, "2") ? "+2" :
                                TextUtils.equals(BIL, "3") ? "+3" :
                                        "/";
    }

    public void setBIL(String BIL) {
        this.BIL = BIL;
    }

    public String getKET() {
        // Same six-step scale as getPRO.
        return TextUtils.equals(KET, "0") ? "-" :
                TextUtils.equals(KET, "1") ? "+-" :
                        TextUtils.equals(KET, "2") ? "+1" :
                                TextUtils.equals(KET, "3") ? "+2" :
                                        TextUtils.equals(KET, "4") ? "+3" :
                                                TextUtils.equals(KET, "5") ? "+4" :
                                                        "/";
    }

    public void setKET(String KET) {
        this.KET = KET;
    }

    public String getSG() {
        // Code n from "0" to "6" gives 1.000 + 0.005 × n to three decimals, so "4" gives "1.020".
        // The labels are fixed strings, not computed, so "7" or any other input gives "/".
        return TextUtils.equals(SG, "0") ? "1.000" :
                TextUtils.equals(SG, "1") ? "1.005" :
                        TextUtils.equals(SG, "2") ? "1.010" :
                                TextUtils.equals(SG, "3") ? "1.015" :
                                        TextUtils.equals(SG, "4") ? "1.020" :
                                                TextUtils.equals(SG, "5") ? "1.025" :
                                                        TextUtils.equals(SG, "6") ? "1.030" :
                                                                "/";
    }

    public void setSG(String SG) {
        this.SG = SG;
    }

    public void setCRE(String CRE) {
        this.CRE = CRE;
    }

    public String getCRE() {
        // Four codes map to numeric labels, from "0" giving "0.9" up to "3" giving "26.5", with no
        // "-" label.
        return TextUtils.equals(CRE, "0") ? "0.9" :
                TextUtils.equals(CRE, "1") ? "4.4" :
                        TextUtils.equals(CRE, "2") ? "17.7" :
                                TextUtils.equals(CRE, "3") ? "26.5" :
                                        "/";
    }

    public void setCA(String CA) {
        this.CA = CA;
    }

    public String getCA() {
        // Code "0" yields "0" rather than the "-" that code "0" gives for most other fields.
        return TextUtils.equals(CA, "0") ? "0" :
                TextUtils.equals(CA, "1") ? "2.5" :
                        TextUtils.equals(CA, "2") ? "5.5" :
                                TextUtils.equals(CA, "3") ? "10" :
                                        "/";
    }

    public void setALB(String ALB) {
        this.ALB = ALB;
    }

    public String getALB() {
        // "0" gives "-" while "1" to "3" give numbers, so this getter mixes the sign label with
        // numeric ones.
        return TextUtils.equals(ALB, "0") ? "-" :
                TextUtils.equals(ALB, "1") ? "30" :
                        TextUtils.equals(ALB, "2") ? "80" :
                                TextUtils.equals(ALB, "3") ? "150" :
                                        "/";
    }

    @Override
    public String toString() {
        // Prints the stored codes, not the getter labels, and leaves out name and time; a null
        // field prints as null.
        return "[class Data { sn:" + SN + ",effective:" + effective + ",tmDay:" + TmDay + ",tmMon:" + TmMon + ",TmYear:" + TmYear +
                ",LEU:" + LEU + ",TmMinute:" + TmMinute + ",TmHour:" + TmHour + ", BLD:" + BLD +
                ",PH:" + PH + ",PRO:" + PRO + ",UBG:" + UBG + ",NIT:" + NIT + ",PF:" + PF + ",VC:" + VC + ",GLU:" + GLU + "," +
                "BIL:" + BIL + ",KET:" + KET + ",SG:" + SG + ",CRE:" + CRE + ",CA:" + CA + ",ALB:" + ALB + " }]";
    }

}
