/*
 * Plain holder for three strings, ui, id and fl, each stored and returned exactly as set, with no
 * checks or defaults.
 */
package saas.dto;

public class AbroadTaxDetailParameter {
	private String ui;
	private String id;
	private String fl;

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

	public String getFl() {
		return fl;
	}

	public void setFl(String fl) {
		this.fl = fl;
	}
}
