/*
 * Collects search criteria for overseas entries and reopens the list screen with them. The start
 * and destination text views open SearchActivity with the place arrays from SaasBaseData. The
 * choice comes back through fields on MyApplication, which onResume copies into the visible and
 * hidden text views and then clears. Done finishes the current AbroadTaxListActivity instance and
 * this screen, then starts a fresh list screen with the typed and picked values as extras. The
 * screen registers itself in the application's running-activity list on creation and removes
 * itself on cancel, done or back.
 */
package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.util.AlertErrorMessage;
import saas.util.SaasBaseData;

/**
 * 选择国家，公司后的海外税率查询页面
 */
public class AbroadTaxRateSearch extends TitleBarAndOptionsMenuSupport implements
		OnClickListener, AsyncTaskDelegate<UtilResult> {
	// 起点
	private TextView star = null;
	// 终点
	private TextView end = null;
	/**
	 * Hidden holders for the picked places' ids; the visible star and end views show names only.
	 */
	private TextView hid_to_id = null;
	private TextView hid_from_id = null;
	private MyApplication myApp;
	/**
	 * Place data taken from SaasBaseData and forwarded as-is in both picker intents.
	 */
	private String[] transid;
	private String[] trans_3_code;
	private String[] transEngName;
	private String[] transChinaName;
	private ProgressDialog progressDialog;
	/**
	 * Received from the launching intent and handed back unchanged to the new list screen on Done.
	 */
	private String flg;
	private String buttonFlag;
	// 国家
	private String f;
	// 公司
	private String t;
	// 姓名
	private String w;
	// 始发港
	private String cn;
	// 目的港
	private String df;
	// Email
	private String dt;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "AbroadTaxRateSearch.OnCreate()");
		super.onCreate(savedInstanceState);
		// 使用自定义title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.abroad_tax_rate_search);
		// title bar的处理
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		// 设置引用的activity
		myApp = (MyApplication) this.getApplication();
		// Registered here and taken out by removeOwnActivity on each exit path this screen
		// handles.
		myApp.getRunClass().add(this);
		Intent intent = getIntent();
		flg = intent.getStringExtra("flg");
		buttonFlag = intent.getStringExtra("buttonFlag");
		star = (TextView) findViewById(R.id.search_starting);
		end = (TextView) findViewById(R.id.search_destination);
		hid_from_id = (TextView) findViewById(R.id.search_f);
		hid_to_id = (TextView) findViewById(R.id.search_t);
		star.setOnClickListener(this);
		end.setOnClickListener(this);
		// 海外物流机构
		transid = SaasBaseData.id;
		trans_3_code = SaasBaseData.threeCode;
		transEngName = SaasBaseData.engName;
		transChinaName = SaasBaseData.chinaName;

		initTitleBar();
	}

	/**
	 * 使画面重新显示
	 */
	@Override
	protected void onResume() {
		Log.w("Baidu Mobstat", "AbroadTaxRateSearch.OnResume()");
		super.onResume();
		StatService.onResume(this);
		// 设置从哪返回
		if (!"".equals(myApp.getFromChinaName())) {
			star.setText(myApp.getFromChinaName());
			hid_from_id.setText(myApp.getFromId());
		}
		if (!"".equals(myApp.getToChinaName())) {
			end.setText(myApp.getToChinaName());
			hid_to_id.setText(myApp.getToId());
		}

		// The search flag overrides the checks above: with a flag of "search_from", the start
		// fields are set even when the name and id are empty, which clears an earlier choice.
		if ("search_from".equals(myApp.getSearchFlag())) {
			star.setText(myApp.getFromChinaName());
			hid_from_id.setText(myApp.getFromId());
		}

		if ("search_to".equals(myApp.getSearchFlag())) {
			end.setText(myApp.getToChinaName());
			hid_to_id.setText(myApp.getToId());
		}
		// 清空相关变量的值
		myApp.setFromChinaName("");
		myApp.setFromId("");
		myApp.setToChinaName("");
		myApp.setToId("");
		myApp.setCarrierChinaName("");
		myApp.setCarrierId("");
		// Because every shared value is reset here, a later resume with no new choice keeps the
		// current texts.
		myApp.setSearchFlag("");
	}

	/**
	 * title bar 初始化
	 */
	private void initTitleBar() {
		setTitleBarLabel(R.string.aborad_person_search);
		Button leftButton = getButton(R.id.title_bar_left_button);
		// 取消
		leftButton.setText(R.string.cancle);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(saas.activity.R.drawable.normal);
		leftButton.setOnClickListener(this);

		Button rightButton = getButton(R.id.title_bar_right_button);
		// 完成
		rightButton.setText(R.string.done);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(saas.activity.R.drawable.normal);
		rightButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int componentId = v.getId();
		switch (componentId) {
		case R.id.search_starting: // 出发地选择按钮
			// 实例化一个intent对象，使用intent启动一个activity，在同一任务栈中
			Intent fromIntent = new Intent();
			// 当前画面地点
			fromIntent.putExtra(
					"title",
					getResources().getString(R.string.tariffspublishstart));
			// Apart from the title, the flage extra ("from" here, "to" below) is the only value
			// that differs between the two picker intents.
			fromIntent.putExtra("flage", "from");

			fromIntent.putExtra("id", transid);
			fromIntent.putExtra("threeCode", trans_3_code);
			fromIntent.putExtra("engName", transEngName);
			fromIntent.putExtra("chinaName", transChinaName);
			fromIntent.setClass(this, SearchActivity.class);
			startActivity(fromIntent);
			break;
		case R.id.search_destination: // 到达地选择按钮
			// 实例化一个intent对象，使用intent启动一个activity，在同一任务栈中
			Intent toIntent = new Intent();
			// 当前画面地点
			toIntent.putExtra("title",
					getResources()
							.getString(R.string.tariffspublishdestination));
			toIntent.putExtra("flage", "to");
			toIntent.putExtra("id", transid);
			toIntent.putExtra("threeCode", trans_3_code);
			toIntent.putExtra("engName", transEngName);
			toIntent.putExtra("chinaName", transChinaName);
			toIntent.setClass(this, SearchActivity.class);
			startActivity(toIntent);
			break;
		case R.id.title_bar_left_button: // title的取消按钮
			this.removeOwnActivity();
			this.finish();
			break;
		case R.id.title_bar_right_button: // title的完成按钮
			// 将AbroadTaxListActivity页面结束掉后在结束自己
			AbroadTaxListActivity.instance.finish();
			// 移除在arraylist里面的自己
			this.removeOwnActivity();
			// 结束自己
			this.finish();
			// finish() only schedules the close, so the views can still be read and the new list
			// screen is started below.
			f = ((EditText) findViewById(R.id.search_country)).getText()
					.toString();
			t = ((EditText) findViewById(R.id.search_company)).getText()
					.toString();
			w = ((EditText) findViewById(R.id.search_name)).getText()
					.toString();
			// cn and df come from the hidden id views, not from the visible place names.
			cn = ((TextView) findViewById(R.id.search_f)).getText().toString();
			df = ((TextView) findViewById(R.id.search_t)).getText().toString();
			dt = ((EditText) findViewById(R.id.search_email)).getText()
					.toString();

			intent = new Intent();
			intent.putExtra("flg", flg);
			intent.putExtra("buttonFlag", buttonFlag);
			intent.putExtra("f", f);
			intent.putExtra("t", t);
			// The c extra is always sent as an empty string.
			intent.putExtra("c", "");
			intent.putExtra("w", w);
			intent.putExtra("cn", cn);
			intent.putExtra("df", df);
			intent.putExtra("dt", dt);
			intent.setClass(this, AbroadTaxListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 显示ProgressDialog
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// Each call creates a new spinner that cannot be cancelled, and onFailed cancels the most
		// recently created one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		// Requires willStart to have created the dialog first; a null errorId falls back to error
		// code 1.
		progressDialog.cancel();
		// 错误信息提示对话框
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

	// 加载数据
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
			UtilResult result) {
	}

	/**
	 * 返回按钮时处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Runs for Back, the key that finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.removeOwnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 移除在arraylist里保存的activity对象
	 */
	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		// Removes only this screen's own entry, then stops. An empty list does nothing.
		for (int i = runClass.size(); i > 0; i--) {
			// The reference comparison leaves any other instance of this class in the list
			// untouched.
			if (runClass.get(i - 1) == this) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "AbroadTaxRateSearch.onPause()");
		super.onPause();
		// StatService is called after super in both onResume and onPause so Baidu Mobstat records
		// the visible period.
		StatService.onPause(this);
	}
}
