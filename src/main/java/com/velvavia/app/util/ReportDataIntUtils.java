/*
 * Converts a list of ReportData records, whose test items hold strings such as "-", "+-", "+2" or
 * a printed number, into ReportDataInt records holding numeric values. ReportDataCover walks the
 * input in order and passes each item's string through that item's private converter, then stores
 * the result through the matching setter. Each converter is an exact string-equality chain that
 * starts from a local value of 0, so any unlisted string yields 0. A null item string throws
 * NullPointerException, because equals is called on it.
 */
package com.velvavia.app.util;

import com.velvavia.app.bean.ReportDataInt;
import com.velvavia.app.detection.bean.ReportData;

import java.util.ArrayList;
import java.util.List;

public class ReportDataIntUtils {
	/** 将显示值转换成浮点型，其它和显示值一致 **/
	public static List<ReportDataInt> ReportDataCover(
			List<ReportData> data) {
		List<ReportDataInt> LeuList = new ArrayList<ReportDataInt>();
		// An empty input returns null rather than an empty list, so callers must null-check the
		// result; a null input throws at size().
		if (data.size() == 0) {
			LeuList = null;
		} else {
			// Builds one output record per input record, keeping the input order.
			for (int i = 0; i < data.size(); i++) {
				ReportData mReportData = data.get(i);
				ReportDataInt mReportDataInt = new ReportDataInt();
				mReportDataInt
						.setLeu(ReportDataIntUtils.LeuConvert(mReportData
								.getLEU()));
				mReportDataInt
						.setNit(ReportDataIntUtils.NitConvert(mReportData
								.getNIT()));
				mReportDataInt
						.setUbg(ReportDataIntUtils.UbgConvert(mReportData
								.getUBG()));
				mReportDataInt
						.setPro(ReportDataIntUtils.ProConvert(mReportData
								.getPRO()));
				mReportDataInt
						.setPh(ReportDataIntUtils.PhConvert(mReportData
								.getPH()));
				mReportDataInt
						.setBld(ReportDataIntUtils.BldConvert(mReportData
								.getBLD()));
				mReportDataInt.setSg(ReportDataIntUtils
						.SGConvert(mReportData.getSG()));
				mReportDataInt.setKet(ReportDataIntUtils
						.KetConvert(mReportData.getKET()));
				mReportDataInt.setBil(ReportDataIntUtils
						.BilConvert(mReportData.getBIL()));
				mReportDataInt.setGlu(ReportDataIntUtils
						.GluConvert(mReportData.getGLU()));
				mReportDataInt.setVc(ReportDataIntUtils
						.VcConvert(mReportData.getVC()));
				// The MA value is read from the record's alb field.
				mReportDataInt.setMa(ReportDataIntUtils
						.MaConvert(mReportData.getAlb()));
				mReportDataInt.setCre(ReportDataIntUtils
						.CreConvert(mReportData.getCre()));
				mReportDataInt.setCa(ReportDataIntUtils
						.CaConvert(mReportData.getCa()));

				LeuList.add(mReportDataInt);
			}
		}
		return LeuList;
	}

	/** 白细胞 Leuk－(leu-) Leuk±(leu+-) Leuk＋1(leu+1) Leuk＋2(leu+2)
	 * Leuk＋3(leu+3) 对应数值 0 15 70 125 500 **/
	private static int LeuConvert(String leuStr) {
		// Example: "+1" gives 70, while "+4" or any unlisted text falls through every branch and
		// keeps 0, the same as "-".
		int leu_value = 0;
		if (leuStr.equals("-")) {
			leu_value = 0;
		} else if (leuStr.equals("+-")) {
			leu_value = 15;
		} else if (leuStr.equals("+1")) {
			leu_value = 70;
		} else if (leuStr.equals("+2")) {
			leu_value = 125;
		} else if (leuStr.equals("+3")) {
			leu_value = 500;
		}
		return leu_value;

	}

	/** NIT(亚硝酸盐): - 对应 0，+ 对应 1 **/
	private static int NitConvert(String nitStr) {
		// Only the exact string "+" gives 1; "+1" or "+-" is not matched and gives 0.
		int nit_value = 0;
		if (nitStr.equals("-")) {
			nit_value = 0;
		} else if (nitStr.equals("+")) {
			nit_value = 1;
		}
		return nit_value;

	}

	/** UBG(尿胆原): 尿胆原UBG为：normal,3.2,32，64，128 对应浮点型 **/
	private static float UbgConvert(String ubgStr) {
		// "-" gives 3.2 rather than 0, so only an unrecognized string yields 0 here; "+-" is not
		// listed.
		float ubg_value = 0;
		if (ubgStr.equals("-")) {
			ubg_value = 3.2f;
		} else if (ubgStr.equals("+1")) {
			ubg_value = 32;
		} else if (ubgStr.equals("+2")) {
			ubg_value = 64;
		} else if (ubgStr.equals("+3")) {
			ubg_value = 128;
		}
		return ubg_value;
	}

	/** PRO ：蛋白质.对应显示数值：Pro－（ProNM），Pro±（Pro0）Pro＋1（Pro30）
	 * Pro＋2（Pro100）Pro＋3（Pro300Pro＋4（Pro2000 对应数值 0 0 0.3 1 3 20 **/
	private static float ProConvert(String proStr) {
		// "-" and "+-" both give 0, so the two grades cannot be told apart in the result.
		float pro_value = 0;
		if (proStr.equals("-")) {
			pro_value = 0;
		} else if (proStr.equals("+-")) {
			pro_value = 0;
		} else if (proStr.equals("+1")) {
			pro_value = 0.3f;
		} else if (proStr.equals("+2")) {
			pro_value = 1;
		} else if (proStr.equals("+3")) {
			pro_value = 3;
		} else if (proStr.equals("+4")) {
			pro_value = 20;
		}
		return pro_value;

	}

	/** PH ：对应数值 PH:5.0,6.0,6.5,7.0,7.5,8.0,8.5 **/
	private static Float PhConvert(String phStr) {
		// Matching is on the exact text, so "5" or "7" without a decimal, or an unlisted value
		// such as "5.5", gives 0; the float is boxed into the Float return type.
		float ph_value = 0;
		if (phStr.equals("5.0")) {
			ph_value = 5;
		} else if (phStr.equals("6.0")) {
			ph_value = 6;
		} else if (phStr.equals("6.5")) {
			ph_value = 6.5f;
		} else if (phStr.equals("7.0")) {
			ph_value = 7;
		} else if (phStr.equals("7.5")) {
			ph_value = 7.5f;
		} else if (phStr.equals("8.0")) {
			ph_value = 8;
		} else if (phStr.equals("8.5")) {
			ph_value = 8.5f;
		}
		return ph_value;

	}

	/** 尿隐血 Bld－(BldNM)Bld±(Bld.5)Bld＋1(Bld25)Bld＋2(Bld80) Bld＋3(Bld200)**/
	private static int BldConvert(String bldStr) {
		// Example: "+2" gives 80, and as in the other converters an unlisted grade gives 0.
		int bld_value = 0;
		if (bldStr.equals("-")) {
			bld_value = 0;
		} else if (bldStr.equals("+-")) {
			bld_value = 10;
		} else if (bldStr.equals("+1")) {
			bld_value = 25;
		} else if (bldStr.equals("+2")) {
			bld_value = 80;
		} else if (bldStr.equals("+3")) {
			bld_value = 200;
		}
		return bld_value;
	}

	/** SG(比重) :比重对应1，1.005，1.010，1. 015，1.020，1.025，1.030 **/
	private static Float SGConvert(String SGStr) {
		// The text must have three decimals: "1.010" gives 1.01f, but "1.01" matches nothing and
		// gives 0.
		float SG_value = 0;
		if (SGStr.equals("1.000")) {
			SG_value = 1;
		} else if (SGStr.equals("1.005")) {
			SG_value = 1.005f;
		} else if (SGStr.equals("1.010")) {
			SG_value = 1.01f;
		} else if (SGStr.equals("1.015")) {
			SG_value = 1.015f;
		} else if (SGStr.equals("1.020")) {
			SG_value = 1.02f;
		} else if (SGStr.equals("1.025")) {
			SG_value = 1.025f;
		} else if (SGStr.equals("1.030")) {
			SG_value = 1.03f;
		}
		return SG_value;

	}

	/** 酮体 Ket－(Ket-) Ket± (ket+-) Ket＋1(ket+1) Ket＋2(ket+2)Ket＋3(ket+3)
	 * Ket＋4(ket+4) 对应数值 0 0.5 1.5 4 8 16 **/
	private static float KetConvert(String ketStr) {
		// The float result for "+-" is 0.5f, so this item, unlike leu or glu, keeps fractional
		// values.
		float ket_value = 0;
		if (ketStr.equals("-")) {
			ket_value = 0;
		} else if (ketStr.equals("+-")) {
			ket_value = 0.5f;
		} else if (ketStr.equals("+1")) {
			ket_value = 1.5f;
		} else if (ketStr.equals("+2")) {
			ket_value = 4;
		} else if (ketStr.equals("+3")) {
			ket_value = 8;
		} else if (ketStr.equals("+4")) {
			ket_value = 16;
		}
		return ket_value;
	}

	/** 尿胆红 Bil-BilNM),Bil+1(Bil17),Bil+2(Bil50),Bil+3(Bil100)
	 *  **/
	private static int BilConvert(String bilStr) {
		// There is no "+-" branch, so that grade gives 0, the same as "-".
		int bil_value = 0;
		if (bilStr.equals("-")) {
			bil_value = 0;
		} else if (bilStr.equals("+1")) {
			bil_value = 17;
		} else if (bilStr.equals("+2")) {
			bil_value = 50;
		} else if (bilStr.equals("+3")) {
			bil_value = 100;
		}
		return bil_value;
	}

	/** 尿糖 Glu－(GluNM)Glu±(Glu5) Glu＋1(Glu15)Glu＋2(Glu30) Glu＋3(Glu60)
	 * Glu＋4(Glu110) 对应数值 0 5 15 30 60 110 **/
	private static int GluConvert(String GluStr) {
		// Example: "+3" gives 60.
		int glu_value = 0;
		if (GluStr.equals("-")) {
			glu_value = 0;
		} else if (GluStr.equals("+-")) {
			glu_value = 5;
		} else if (GluStr.equals("+1")) {
			glu_value = 15;
		} else if (GluStr.equals("+2")) {
			glu_value = 30;
		} else if (GluStr.equals("+3")) {
			glu_value = 60;
		} else if (GluStr.equals("+4")) {
			glu_value = 110;
		}
		return glu_value;
	}

	/** VC(尿维生素): 尿维生素VC为：nomal，0.6，1.4，2.8，5.6 **/
	private static float VcConvert(String VcStr) {
		// Example: "+2" gives 2.8f, while "+4" is not listed and gives 0.
		float vc_value = 0;
		if (VcStr.equals("-")) {
			vc_value = 0;
		} else if (VcStr.equals("+-")) {
			vc_value = 0.6f;
		} else if (VcStr.equals("+1")) {
			vc_value = 1.4f;
		} else if (VcStr.equals("+2")) {
			vc_value = 2.8f;
		} else if (VcStr.equals("+3")) {
			vc_value = 5.6f;
		}
		return vc_value;
	}

	/** MA **/
	private static int MaConvert(String MaStr) {
		// The input here is a number printed as text, not a +/- grade: "30" gives 30, while "30.0"
		// or any other value gives 0.
		int ma_value = 0;

		if (MaStr.equals("0")) {
			ma_value = 0;
		} else if (MaStr.equals("30")) {
			ma_value = 30;
		} else if (MaStr.equals("80")) {
			ma_value = 80;
		}

		else if (MaStr.equals("150")) {
			ma_value = 150;
		}
		return ma_value;

	}

	/** CA(钙离子): 钙离子CA为：normal,2.5,5,10 **/
	private static float CaConvert(String CaStr) {
		// Whole values must carry ".0": "5.0" gives 5, but "5" gives 0; "2.5" matches as written.
		float ca_value = 0;
		if (CaStr.equals("0")) {
			ca_value = 0;
		} else if (CaStr.equals("2.5")) {
			ca_value = 2.5f;
		} else if (CaStr.equals("5.0")) {
			ca_value = 5.0f;
		} else if (CaStr.equals("10.0")) {
			ca_value = 10.0f;
		}
		return ca_value;
	}

	/** CRE血肌酐(μmol/L): 血肌酐CRE为：normal,4.4,17.7,26.5 **/
	private static float CreConvert(String CreStr) {
		// No branch maps "0", yet an unlisted string still gives 0; "0.9" is the lowest listed
		// value.
		float cre_value = 0;
		if (CreStr.equals("0.9")) {
			cre_value = 0.9f;
		} else if (CreStr.equals("4.4")) {
			cre_value = 4.4f;
		}

		else if (CreStr.equals("17.7")) {
			cre_value = 17.7f;
		} else if (CreStr.equals("26.5")) {
			cre_value = 26.5f;
		}

		return cre_value;
	}

}
