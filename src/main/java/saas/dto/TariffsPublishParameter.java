/*
 * Plain holder for fifteen string fields, from ui to s, plus one list of maps, dj, each with a
 * getter and a setter. Nothing is validated or converted here: strings keep whatever text the
 * caller sets, and unset fields read back as null.
 */
package saas.dto;

import java.util.List;
import java.util.Map;

public class TariffsPublishParameter {
	private String ui;
	private String id;
	private String f;
	private String df;
	private String dt;
	private String t;
	private String c;
	private String b;
	private String m1;
	private String m2;
	private String m3;
	private String m4;
	private String v;
	private String tp;
	private String s;
	/**
	 * Each map in dj holds Object values keyed by String. The holder places no rule on which keys
	 * appear or how many maps the list has.
	 */
	private List<Map<String, Object>> dj;

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getDf() {
		return df;
	}

	public void setDf(String df) {
		this.df = df;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getC() {
		return c;
	}

	public void setC(String c) {
		this.c = c;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getM1() {
		return m1;
	}

	public void setM1(String m1) {
		this.m1 = m1;
	}

	public String getM2() {
		return m2;
	}

	public void setM2(String m2) {
		this.m2 = m2;
	}

	public String getM3() {
		return m3;
	}

	public void setM3(String m3) {
		this.m3 = m3;
	}

	public String getM4() {
		return m4;
	}

	public void setM4(String m4) {
		this.m4 = m4;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	/**
	 * Returns the very list that was set, not a copy, so changes made through it show up here as
	 * well.
	 */
	public List<Map<String, Object>> getDj() {
		return dj;
	}

	/**
	 * Stores the reference as given. Later edits to the caller's list change what getDj returns,
	 * and null is accepted.
	 */
	public void setDj(List<Map<String, Object>> dj) {
		this.dj = dj;
	}
}
