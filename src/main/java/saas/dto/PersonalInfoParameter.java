/*
 * Plain holder for six strings, ui, p, t, pw, pn and pe. Each setter stores its value unchanged
 * and each getter returns it, with null until set and no checks on format or length.
 */
package saas.dto;

public class PersonalInfoParameter {
	private String ui;
	private String p;
	private String t;
	private String pw;
	private String pn;
	private String pe;

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}

	public String getT() {
		return t;
	}

	public void setT(String t) {
		this.t = t;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public String getPn() {
		return pn;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public String getPe() {
		return pe;
	}

	public void setPe(String pe) {
		this.pe = pe;
	}
}
