/*
 * Holds app-wide values in the single Application instance so activities can share them: the user
 * fields ui and ut, paired Chinese names and ids for from, to, trans and carrier, a search flag,
 * and a list of activities. Values live only in memory and start null until an activity sets them.
 */
package saas.activity;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * 用于保存全局变量
 */
public class MyApplication extends Application {
	private String ui, ut, fromChinaName, fromId, toChinaName, toId, transChinaName, transId, carrierChinaName, carrierId, searchFlag;
	/**
	 * The getter returns this list itself, so changes made by any caller are seen by every other
	 * caller.
	 */
	private ArrayList<Activity> runClass = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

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

	public String getFromChinaName() {
		return fromChinaName;
	}

	public void setFromChinaName(String fromChinaName) {
		this.fromChinaName = fromChinaName;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToChinaName() {
		return toChinaName;
	}

	public void setToChinaName(String toChinaName) {
		this.toChinaName = toChinaName;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getTransChinaName() {
		return transChinaName;
	}

	public void setTransChinaName(String transChinaName) {
		this.transChinaName = transChinaName;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getCarrierChinaName() {
		return carrierChinaName;
	}

	public void setCarrierChinaName(String carrierChinaName) {
		this.carrierChinaName = carrierChinaName;
	}

	public String getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(String carrierId) {
		this.carrierId = carrierId;
	}

	public ArrayList<Activity> getRunClass() {
		return runClass;
	}

	/**
	 * Replaces the shared list as a whole; callers holding the old list keep working on that old
	 * one.
	 */
	public void setRunClass(ArrayList<Activity> runClass) {
		this.runClass = runClass;
	}

	public String getSearchFlag() {
		return searchFlag;
	}

	public void setSearchFlag(String searchFlag) {
		this.searchFlag = searchFlag;
	}
}
