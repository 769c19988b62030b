/*
 * Mutable bean with four string fields and a getter and setter for each; nothing is validated, and
 * an unset field reads back as null.
 */
package saas.dto;

public class HSListParameter {
	private String a;
	private String nn;
	private String rn;
	private String ui;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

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
}
