/*
 * Plain holder for the ui and id strings, stored and returned exactly as set.
 */
package saas.dto;

public class PalletDistributeDetailParameter {
	private String ui;
	private String id;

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
}
