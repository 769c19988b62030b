package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Map;

import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.ShipCompanyDetialTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 工具－＞船公司滞箱费详细（20' / 40' / 40'HQ 的天数和价格）
 */
public class ShipCompanyDetialActivity extends TitleBarAndOptionsMenuSupport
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
		setTitleBarLabel(intent.getStringExtra("cn"));
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.shipcompanyprice);
		leftButton.setBackgroundResource(R.drawable.title_bat_left_long);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		getButton(R.id.title_bar_right_button).setVisibility(View.INVISIBLE);
		loadFootMenu();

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

	private void loadFootMenu() {
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout_sd);
		RelativeLayout body3 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain3.addView(body3);
		if ("1".equals(myApp.getUt())) {
			findViewById(R.id.foot_xunpandan).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
		}
		ImageView zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		ImageView yunjia = (ImageView) findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		ImageView xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		ImageView daili = (ImageView) findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		ImageView gongju = (ImageView) findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);
		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong.setImageDrawable(getResources().getDrawable(R.drawable.zhuangjia_tonghang_clicked));
			break;
		case 2:
			yunjia.setImageDrawable(getResources().getDrawable(R.drawable.yunjia_clicked));
			break;
		case 3:
			xunpandan.setImageDrawable(getResources().getDrawable(R.drawable.xunpandan_clicked));
			break;
		case 4:
			daili.setImageDrawable(getResources().getDrawable(R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(getResources().getDrawable(R.drawable.gongju_clicked));
		}
	}

	public void onClickFootMenu(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.foot_zhuangjia:
			SaasCommon.footMenuFlg = 1;
			intent.setClass(this, MainActivity.class);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			intent.setClass(this, TariffsActivity.class);
			break;
		case R.id.foot_xunpandan:
			SaasCommon.footMenuFlg = 3;
			intent.setClass(this, PalletDistributionListActivity.class);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			intent.setClass(this, AbroadTaxListActivity.class);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			intent.setClass(this, ToolSearchActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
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
		for (int i = 0; rows != null && i < rows.size(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.get(i);
			String box = SaasUtil.nullToStr(row.get("x"));
			int listId = "20".equals(box) ? R.id.listLayout_20
					: "40".equals(box) ? R.id.listLayout_40 : R.id.listLayout_40hq;
			View item = inflater.inflate(R.layout.shipchargesdetial_item, null);
			((TextView) item.findViewById(R.id.shipcompany_days)).setText(SaasUtil.nullToStr(row.get("d")));
			((TextView) item.findViewById(R.id.shipcompany_prices)).setText(SaasUtil.nullToStr(row.get("p")));
			((LinearLayout) findViewById(listId)).addView(item);
		}
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left_button) {
			removeOwnActivity();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		removeOwnActivity();
		return super.onKeyDown(keyCode, event);
	}

	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) instanceof ShipCompanyDetialActivity) {
				runClass.remove(i - 1);
				break;
			}
		}
	}
}
