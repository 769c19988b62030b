/*
 * Plain holder for the ui, name and type strings, which the setters store and the getters return
 * unchanged.
 */
package saas.dto;

public class ContectInfoParameter {
	private String ui;
	private String name;
	private String type;

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
