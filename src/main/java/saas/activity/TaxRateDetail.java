/*
 * Shows one tax rate record picked on the list screen. onCreate reads the "id" extra, adds this
 * screen to the application's activity pool and starts TaxRateDetailTask with this screen as its
 * delegate. The task calls willStart, then onSuccess or onFailed. onSuccess copies fields of the
 * returned map into text views and the title bar, and both result paths close the progress dialog
 * that willStart opened. The footer writes the shared SaasCommon.footMenuFlg before opening
 * another screen, and the back key or the left title button takes this screen out of the pool
 * again.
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

import saas.dto.AbroadTaxDetailParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.TaxRateDetailTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class TaxRateDetail extends TitleBarAndOptionsMenuSupport implements View.OnClickListener, AsyncTaskDelegate<UtilResult>  {

	private String id;

	private MyApplication myApp;

	private ProgressDialog progressDialog;

	/**
	 * Result map of the last successful load, keyed by short server field names; it stays null
	 * until onSuccess runs.
	 */
	Map<String, Object> mapResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "TaxRateDetail.OnCreate()");
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, so this call comes
		// first; setFeatureInt then installs the title bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tax_rate_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);

		// These calls need the views from the layouts set above, so they follow them. windowLoad
		// also sets myApp, which loadFootMenu reads, so their order matters.
		initTitleBar();
		windowLoad();
		loadFootMenu();
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "TaxRateDetail.OnResume()");
		super.onResume();
		// StatService.onResume and onPause are called as a pair so the analytics service can track
		// time spent on this page.
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "TaxRateDetail.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	// 标题栏
	private void initTitleBar() {
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton
				.setText(R.string.contact_customsa_triff_button_label);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(Button.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		// Clicks on the left button reach onClick, which leaves the pool and closes the screen.
		leftButton.setOnClickListener(this);

		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		// INVISIBLE hides the right button but still keeps its space in the title bar.
		rightButton.setVisibility(Button.INVISIBLE);
	}

	// 初始化处理
	private void windowLoad() {
		// The "id" key matches the extra that the list screen puts on its item click; a missing
		// extra gives null, which is passed to the task unchanged.
		id = this.getIntent().getStringExtra("id");

		myApp = (MyApplication) getApplication();

		// 把当前的页面放到Activity管理池里面
		myApp.getRunClass().add(this);

		AbroadTaxDetailParameter plPara = new AbroadTaxDetailParameter();
		plPara.setUi(myApp.getUi());
		plPara.setId(id);

		TaxRateDetailTask task = new TaxRateDetailTask(this, this);
		// The task runs asynchronously, so the text views are filled later in onSuccess, not here.
		task.execute(new AbroadTaxDetailParameter[] { plPara });
	}

	// 底部菜单
	private void loadFootMenu() {
		LayoutInflater inflater3 = LayoutInflater.from(this);

		LinearLayout contain3 = (LinearLayout) this
				.findViewById(R.id.footLayout_td);

		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(
				R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain3.addView(body3);

		// Writing "1".equals(...) keeps a null getUt() from throwing here.
		if ("1".equals(myApp.getUt())) {
			LinearLayout footZhuangjia = (LinearLayout) findViewById(R.id.foot_xunpandan);
			footZhuangjia.setVisibility(View.VISIBLE);
			TextView tvZhuangjia = (TextView) findViewById(R.id.menu_foot_zhuangjia);
			tvZhuangjia.setText(R.string.zhuangjia);
		}

		// Highlighting runs after the footer has been added, because it looks up the footer's
		// image views.
		setFootMenuBackGroundPic();
	}

	// 切换菜单时
	public void onClickFootMenu(View view) {
		switch (view.getId()) {
		case R.id.foot_zhuangjia: // 装家、询盘单
			// footMenuFlg is static, so the value written before startActivity is still set when
			// the next screen starts. Ids not listed in this switch do nothing.
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			intentZj.setClass(TaxRateDetail.this, MainActivity.class);
			startActivity(intentZj);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			intentYj.setClass(TaxRateDetail.this, TariffsActivity.class);
			startActivity(intentYj);
			break;
		case R.id.foot_xunpandan: // 装家、询盘单
			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			intentXp.setClass(TaxRateDetail.this,
					PalletDistributionListActivity.class);
			startActivity(intentXp);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			intentHw.setClass(TaxRateDetail.this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(TaxRateDetail.this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		}
	}

	// 控制网底菜单背景图片
	private void setFootMenuBackGroundPic() {
		// 装家、询盘单
		ImageView zhuang_tong = (ImageView) findViewById(R.id.zhuangjia_tonghang_pic);
		// All five icons get their normal background first; the switch below then sets the clicked
		// image on at most one of them. For example, flag 4 marks only the daili icon, and a flag
		// outside 1 to 5 marks none.
		zhuang_tong.setBackgroundResource(R.drawable.zhuangjia_tonghang);
		// 运价
		ImageView yunjia = (ImageView) findViewById(R.id.yunjia_pic);
		yunjia.setBackgroundResource(R.drawable.yunjia);
		// 询盘单
		ImageView xunpandan = (ImageView) findViewById(R.id.xunpandan_pic);
		xunpandan.setBackgroundResource(R.drawable.xunpandan);
		// 代理
		ImageView daili = (ImageView) findViewById(R.id.daili_pic);
		daili.setBackgroundResource(R.drawable.daili);
		// 工具
		ImageView gongju = (ImageView) findViewById(R.id.gongju_pic);
		gongju.setBackgroundResource(R.drawable.gongju);

		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong.setImageDrawable(this.getResources().getDrawable(
					R.drawable.zhuangjia_tonghang_clicked));
			break;
		case 2:
			yunjia.setImageDrawable(this.getResources().getDrawable(
					R.drawable.yunjia_clicked));
			break;
		case 3:
			xunpandan.setImageDrawable(this.getResources().getDrawable(
					R.drawable.xunpandan_clicked));
			break;
		case 4:
			daili.setImageDrawable(this.getResources().getDrawable(
					R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(this.getResources().getDrawable(
					R.drawable.gongju_clicked));
			break;
		}
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// The dialog cannot be cancelled by the user, so it stays up until onSuccess or onFailed
		// cancels it.
		progressDialog = new ProgressDialog(TaxRateDetail.this);

		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {

		// Each value passes through SaasUtil.nullToStr before setText. The "g" value fills both
		// the num view and the title bar label.
		mapResult = result.getMapResult();
		
		TextView num = (TextView) findViewById(R.id.num);
		TextView name = (TextView) findViewById(R.id.name_rate);
		TextView youhui = (TextView) findViewById(R.id.youhui_rate);
		TextView putong = (TextView) findViewById(R.id.putong_rate);
		TextView chukou = (TextView) findViewById(R.id.choukou);
		TextView zengzhi = (TextView) findViewById(R.id.zengzhi);
		TextView xiaofei = (TextView) findViewById(R.id.xiaofei);
		TextView tiaojian = (TextView) findViewById(R.id.tiaojian);

		num.setText(SaasUtil.nullToStr(mapResult.get("g")));
		name.setText(SaasUtil.nullToStr(mapResult.get("co")));
		youhui.setText(SaasUtil.nullToStr(mapResult.get("s")));
		putong.setText(SaasUtil.nullToStr(mapResult.get("e")));
		chukou.setText(SaasUtil.nullToStr(mapResult.get("ep")));
		zengzhi.setText(SaasUtil.nullToStr(mapResult.get("af")));
		xiaofei.setText(SaasUtil.nullToStr(mapResult.get("xf")));
		tiaojian.setText(SaasUtil.nullToStr(mapResult.get("tj")));

		setTitleBarLabel(SaasUtil.nullToStr(mapResult.get("g")));

		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		// This expects willStart to have created the dialog before any failure is reported.
		progressDialog.cancel();
		// A null errorId falls back to message 1.
		AlertErrorMessage.showErrorMessage(
				TaxRateDetail.this,
				errorId == null ? 1 : errorId.intValue());
	}

	// 手机事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Runs on back, before the default handling finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The pool entry is removed before finish closes the screen, in the same order as the
		// back-key path.
		case R.id.title_bar_left_button:
			removeOwnActivity();
			finish();
			break;
		default:
			break;
		}
	}

	// 将自己的activity从activity管理池中删除
	private void removeOwnActivity() {
		ArrayList<Activity> runActivityList = myApp.getRunClass();
		// Scans from the end and removes only this screen's own entry. An empty pool does
		// nothing.
		for (int i = runActivityList.size(); i > 0; i--) {
			// Entries are compared by identity, so another instance of this class stays in the
			// pool.
			if (runActivityList.get(i - 1) == this) {
				runActivityList.remove(i - 1);
				break;
			}
		}
	}
}
