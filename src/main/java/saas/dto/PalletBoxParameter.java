/*
 * Bean holding the single string ui, which is null until setUi is called.
 */
package saas.dto;

public class PalletBoxParameter {

	private String ui;

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}
}
