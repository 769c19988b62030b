/*
 * Plain holder for four strings, ui, id, un and nr. The setters store values as given and the
 * getters return them unchanged, with no validation.
 */
package saas.dto;

public class LeaveMessageParameter {
	private String ui;
	private String id;
	private String un;
	private String nr;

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

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}
}
