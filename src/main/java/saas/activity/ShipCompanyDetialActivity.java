/*
 * Shows a shipping company's detention charges split by container size. onCreate titles the screen
 * with the "cn" extra and starts ShipCompanyDetialTask with the user id, "cn" and "fn"; the
 * spinner from willStart covers the wait. onSuccess walks the returned rows and inflates one
 * days-and-price item per row into the list for that row's box type. onFailed shows an error
 * message.
 */
package saas.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Map;

import saas.menu.FootMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.ShipCompanyDetialTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasUtil;

/**
 * 工具－＞船公司滞箱费详细（20' / 40' / 40'HQ 的天数和价格）
 */
public class ShipCompanyDetialActivity extends FootMenuSupport
		implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	private MyApplication myApp;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "ShipCompanyDetialActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shipchargesdetial);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);

		Intent intent = getIntent();
		// The company name extra is used twice: as the title here and as a query parameter below.
		setTitleBarLabel(intent.getStringExtra("cn"));
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.shipcompanyprice);
		leftButton.setBackgroundResource(R.drawable.title_bat_left_long);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		getButton(R.id.title_bar_right_button).setVisibility(View.INVISIBLE);
		loadFootMenu(R.id.footLayout_sd);

		// 船公司名和费用名查询详细
		new ShipCompanyDetialTask(this, this).execute(myApp.getUi(),
				intent.getStringExtra("cn"), intent.getStringExtra("fn"));
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "ShipCompanyDetialActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "ShipCompanyDetialActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 每行 x = 箱型（20 / 40 / 40HQ），d = 天数，p = 价格；按箱型放入各自的一览
	 */
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		ArrayList<?> rows = result.getArrayResult();
		LayoutInflater inflater = LayoutInflater.from(this);
		// A null result skips the loop and leaves all three lists empty. Rows are appended in the
		// order received, so the server's order sets the display order.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.get(i);
			String box = SaasUtil.nullToStr(row.get("x"));
			// Only an exact "20" or "40" has its own list; every other value, including "40HQ", an
			// empty string or a missing x, goes to the 40HQ list. For example, x = "40" lands in
			// listLayout_40 and x = "45" in listLayout_40hq.
			int listId = "20".equals(box) ? R.id.listLayout_20
					: "40".equals(box) ? R.id.listLayout_40 : R.id.listLayout_40hq;
			// The item is inflated without a parent, so its root layout attributes from the XML
			// are not applied and addView uses default layout params.
			View item = inflater.inflate(R.layout.shipchargesdetial_item, null);
			((TextView) item.findViewById(R.id.shipcompany_days)).setText(SaasUtil.nullToStr(row.get("d")));
			((TextView) item.findViewById(R.id.shipcompany_prices)).setText(SaasUtil.nullToStr(row.get("p")));
			((LinearLayout) findViewById(listId)).addView(item);
		}
		// The dialog is checked for null here, unlike in onFailed.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		// A null error id falls back to message 1.
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

	public void onClick(View v) {
		// Only the left title button is handled; removeOwnActivity is called before finish.
		if (v.getId() == R.id.title_bar_left_button) {
			removeOwnActivity();
			finish();
		}
	}

}
