/*
 * Plain holder for nine strings, ui, rn, nn, fn, r, f, t, b and x, each with one getter and one
 * setter. No field is checked, converted or given a default, so any value that was not set reads
 * back as null. The setters store exactly what they are given, empty strings included.
 */
package saas.dto;

public class PalletDistributeListParameter {
	private String ui;
	private String rn;
	private String nn;
	private String fn;
	private String r;
	private String f;
	private String t;
	private String b;
	private String x;

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getRn() {
		return rn;
	}

	public void setRn(String rn) {
		this.rn = rn;
	}

	public String getNn() {
		return nn;
	}

	public void setNn(String nn) {
		this.nn = nn;
	}

	public String getFn() {
		return fn;
	}

	public void setFn(String fn) {
		this.fn = fn;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getF() {
		return f;
	}

	public void setF(String f) {
		this.f = f;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}
}
