/*
 * Mutable holder for one detection record returned by a user query. It carries identity fields
 * such as name, sex, birthday and ID card, record IDs and an add time, plus one string per test
 * item such as leu, glu or sg. Every value is a String with a plain getter and setter. Only the
 * alb, ca and cre getters normalize missing values; every other getter returns the stored value as
 * it is, possibly null.
 */
package com.velvavia.app.user.utils;

import android.text.TextUtils;

public class UserQueryByDataBean {
	/**
	 * All fields start null, and nothing is parsed or validated, so values keep whatever format
	 * the setter received.
	 */
	private String detectioninfoid,birthday,sex,leu,bld,userid,idcard,glu,sg,userdetectionid,addtime,ubg;
	private String name,nit,pro,bil,vc,ket,ph,alb,ca,cre;   //备注：alb是MA，ca是CA，cre是CREA  血肌酐   肌酐
	public void setDetectioninfoid(String detectioninfoid) {
		this.detectioninfoid = detectioninfoid;
	}

	/**
	 * TextUtils.isEmpty covers both null and "", so a missing value reads as "" and this getter
	 * never returns null.
	 */
	public String getAlb() {
		return TextUtils.isEmpty(alb)?"":alb;
	}

	public void setAlb(String alb) {
		this.alb = alb;
	}

	public String getCa() {
		return TextUtils.isEmpty(ca)?"":ca;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public String getCre() {
		return TextUtils.isEmpty(cre)?"":cre;
	}

	public void setCre(String cre) {
		this.cre = cre;
	}

	public String getDetectioninfoid(){
		return detectioninfoid;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Unlike getAlb, getCa and getCre, this getter and the other item getters return null when the
	 * value was never set.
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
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

	public String getUserdetectionid() {
		return userdetectionid;
	}

	public void setUserdetectionid(String userdetectionid) {
		this.userdetectionid = userdetectionid;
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
