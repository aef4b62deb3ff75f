/*
 * Serializable value holder for fourteen report measurements, each a private field with a plain
 * getter and setter. Five are ints and nine are floats. Setters accept any value without range
 * checks, and unset fields read as 0 or 0.0.
 */
package com.velvavia.app.bean;

import java.io.Serializable;

//实现Serializable接口
public class ReportDataInt implements Serializable{
    /**
     * Fixed at 1, so the serialization identity does not change on recompiling. If fields change
     * while this stays the same, older serialized data reads with added fields at default values.
     */
    private static final long serialVersionUID = 1L;
    //元素

    private int leu ;
    /**
     * The int fields (leu, nit, bld, bil, glu) cannot store a fraction such as 1.5; only the float
     * fields take fractional values.
     */
    private int nit ;
    private float ubg ;
    private float pro ;
    private float ph ;
    private int bld ;
    private float sg ;
    private float ket ;
    private int bil ;
    private int glu ;
    private float vc ;
    private float ma ;
    private float ca ;
    private float cre ;

    /**
     * Static, so it returns the class constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getLeu() {
        return leu;
    }

    public void setLeu(int leu) {
        this.leu = leu;
    }

    public int getNit() {
        return nit;
    }

    public void setNit(int nit) {
        this.nit = nit;
    }

    public float getUbg() {
        return ubg;
    }

    public void setUbg(float ubg) {
        this.ubg = ubg;
    }

    public float getPro() {
        return pro;
    }

    public void setPro(float pro) {
        this.pro = pro;
    }

    public float getPh() {
        return ph;
    }

    public void setPh(float ph) {
        this.ph = ph;
    }

    public int getBld() {
        return bld;
    }

    public void setBld(int bld) {
        this.bld = bld;
    }

    public float getSg() {
        return sg;
    }

    public void setSg(float sg) {
        this.sg = sg;
    }

    public float getKet() {
        return ket;
    }

    public void setKet(float ket) {
        this.ket = ket;
    }

    public int getBil() {
        return bil;
    }

    public void setBil(int bil) {
        this.bil = bil;
    }

    public int getGlu() {
        return glu;
    }

    public void setGlu(int glu) {
        this.glu = glu;
    }

    public float getVc() {
        return vc;
    }

    public void setVc(float vc) {
        this.vc = vc;
    }

    public float getMa() {
        return ma;
    }

    public void setMa(float ma) {
        this.ma = ma;
    }

    public float getCa() {
        return ca;
    }

    public void setCa(float ca) {
        this.ca = ca;
    }

    public float getCre() {
        return cre;
    }

    public void setCre(float cre) {
        this.cre = cre;
    }
}
