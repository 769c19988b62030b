/*
 * Plain holder for four strings, ui, ut, id and tl. Each is stored as given and stays null until
 * its setter is called.
 */
package saas.dto;

public class CallCountParameter {
	private String ui;
	private String ut;
	private String id;
	private String tl;

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getUt() {
		return ut;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTl() {
		return tl;
	}

	public void setTl(String tl) {
		this.tl = tl;
	}
}
