/*
 * Shows the details of one cargo inquiry. onCreate builds the title bar, then sends
 * PalletDistributeDetailTask with the user id from the application and the inquiry "id" extra;
 * willStart shows a non-cancelable spinner while it runs. onSuccess writes seven fields of the
 * returned map into their views through two parallel arrays. onFailed shows the mapped error
 * message instead.
 */
package saas.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.Map;

import saas.dto.PalletDistributeDetailParameter;
import saas.menu.FootMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.PalletDistributeDetailTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasUtil;

/**
 * 寻盘单详细页面
 */
public class PalletDistributionDetailsActivity extends FootMenuSupport implements
		OnClickListener, AsyncTaskDelegate<UtilResult> {
	private MyApplication myApp;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "PalletDistributionDetailsActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_palletdetial);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		setTitleBarLabel(R.string.palletview);
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.xunpandan);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		leftButton.setOnClickListener(this);
		// myApp is assigned only here, after the title bar is built, and it must be set before
		// para.setUi below reads it.
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);
		PalletDistributeDetailParameter para = new PalletDistributeDetailParameter();
		para.setUi(myApp.getUi());
		para.setId(getIntent().getStringExtra("id"));
		new PalletDistributeDetailTask(this, this).execute(para);
		loadFootMenu(R.id.footLayout_pde);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left_button) {
			// The title button is the explicit exit; the base class's removeOwnActivity is called
			// before finish.
			removeOwnActivity();
			finish();
		}
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		// A null error id falls back to message 1.
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		Map<String, Object> data = result.getMapResult();
		// Keys: n inquirer, tn phone, co company, f/t port names, p goods, b box name.
		String[] keys = { "n", "tn", "co", "f", "t", "p", "b" };
		// views[i] receives the value of keys[i], so both arrays must keep the same length and
		// order. A new key appended at index 7 needs its view appended at index 7.
		int[] views = { R.id.inquiryperson_text_pd, R.id.inquirypersonphone_text_pd, R.id.company_text_pd,
				R.id.StartingHarbour_text_pd, R.id.DestinationHarbour_text_pd, R.id.productname_text_pd, R.id.Box_text_pd };
		// Every value goes through SaasUtil.getPrice, whether or not the field is a price.
		for (int i = 0; i < keys.length; i++) {
			((TextView) findViewById(views[i])).setText(SaasUtil.getPrice(data.get(keys[i])));
		}
		// The spinner closes only after all seven views have been filled.
		progressDialog.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
