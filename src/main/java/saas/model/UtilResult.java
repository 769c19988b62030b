/*
 * Holds a result in one of three shapes: a map, a list of unknown element type, or a string. The
 * three slots are independent, so setting one does not clear the others, and an unset slot is
 * null.
 */
package saas.model;

import java.util.ArrayList;
import java.util.Map;

public class UtilResult {
	private Map<String, Object> mapResult;
	private ArrayList<?> arrayResult;
	private String strResult;

	public Map<String, Object> getMapResult() {
		return mapResult;
	}

	public void setMapResult(Map<String, Object> mapResult) {
		this.mapResult = mapResult;
	}

	public ArrayList<?> getArrayResult() {
		return arrayResult;
	}

	public void setArrayResult(ArrayList<?> arrayResult) {
		this.arrayResult = arrayResult;
	}

	public String getStrResult() {
		return strResult;
	}

	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}
}
