/*
 * Shows the detail of one overseas logistics entry. onCreate reads the ui, id and fl extras,
 * registers the screen in the application's running-activity list and starts an
 * AbroadTaxDetailTask with this screen as its delegate. willStart shows a spinner that cannot be
 * cancelled. onSuccess fills six text views and the title from the result map, then dismisses the
 * spinner. onFailed dismisses it and shows an error dialog. A shared bottom menu is built after
 * the task starts, and the back key or the title's left button removes this screen from the list.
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
import android.view.View.OnClickListener;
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
import saas.task.AbroadTaxDetailTask;
import saas.task.AsyncTaskDelegate;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 海外物流价格详细页面
 */

public class AbroadTaxRateDetail extends TitleBarAndOptionsMenuSupport implements
		OnClickListener, AsyncTaskDelegate<UtilResult> {
	private LinearLayout linLayout;
	private MyApplication myApp;
	private ProgressDialog progressDialog;
	/**
	 * Filled only in onSuccess and read there with the keys g, co, s, e, l and m.
	 */
	Map<String, Object> mapResult;
	/**
	 * Request values copied from the launching intent's extras and passed unchanged into
	 * AbroadTaxDetailParameter.
	 */
	private String ui;
	private String id;
	private String fl;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "AbroadTaxRateDetail.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.abroad_tax_rate_detail);
		Bundle bunde=getIntent().getExtras();
		ui = bunde.getString("ui");
		id = bunde.getString("id");
		fl = bunde.getString("fl");
		// The list container is emptied on each creation, so it starts with no child views.
		linLayout = (LinearLayout) findViewById(R.id.listLayOut);
		linLayout.removeAllViews();

		// title bar的处理
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		// windowLoad must run before loadFootMenu, because windowLoad is what assigns myApp and
		// loadFootMenu reads getUt() from it.
		initTitleBar();
		windowLoad();
		// 初始化底部菜单
		loadFootMenu();
	}

	/**
	 * title bar 初始化
	 */
	private void initTitleBar() {
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.overseasmakers);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton
				.setBackgroundResource(saas.activity.R.drawable.title_bar_left_pic);
		leftButton.setOnClickListener(this);
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundColor(getTitleColor());
	}

	private void windowLoad() {
		myApp = (MyApplication) this.getApplication();
		// The entry added here is the one removeOwnActivity later takes out when the screen is
		// left.
		myApp.getRunClass().add(this);
		AbroadTaxDetailParameter plPara = new AbroadTaxDetailParameter();
		// 设置参数
		plPara.setUi(ui);
		plPara.setId(id);
		plPara.setFl(fl);
		// This screen is passed both as the context and as the AsyncTaskDelegate whose willStart,
		// onSuccess and onFailed methods are implemented below.
		AbroadTaxDetailTask task = new AbroadTaxDetailTask(this, this);
		task.execute(plPara);
	}

	/**
	 * 加载页面底部的menu
	 */
	private void loadFootMenu() {
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout);

		// Only the menu_bottom layout is taken from the inflated view and attached to footLayout;
		// the inflated root itself is not added.
		View body3 = inflater3.inflate(R.layout.menu_foot, null);
		RelativeLayout right_rela = (RelativeLayout) body3
				.findViewById(R.id.menu_bottom);
		contain3.addView(right_rela);
		// A ut value of "1" shows the inquiry-sheet item and relabels the first item; any other
		// value, including null, keeps the layout defaults.
		if ("1".equals(myApp.getUt())) {
			// 显示寻盘单
			((LinearLayout) findViewById(R.id.foot_xunpandan))
					.setVisibility(View.VISIBLE);
			// 设置庄家通航为庄家
			((TextView) findViewById(R.id.menu_foot_zhuangjia))
					.setText(R.string.zhuangjia);
		}
		// 底部menu添加背景图片
		setFootMenuBackGroundPic();
	}

	/**
	 * 添加底部menu单击处理
	 */
	public void onClickFootMenu(View view) {
		int componentId = view.getId();
		// Each branch stores a number from 1 to 5 in the static SaasCommon.footMenuFlg before
		// starting its screen, so a later setFootMenuBackGroundPic call highlights the chosen
		// item; for example, tapping foot_haiwai stores 4, and that call then puts daili_clicked
		// on the daili image.
		switch (componentId) {
		case R.id.foot_zhuangjia:
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			intentZj.setClass(this, MainActivity.class);
			startActivity(intentZj);
			break;
		case R.id.foot_yunjia:
			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			intentYj.setClass(this, TariffsActivity.class);
			startActivity(intentYj);
			break;
		case R.id.foot_xunpandan:
			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			intentXp.setClass(this, PalletDistributionListActivity.class);
			startActivity(intentXp);
			break;
		case R.id.foot_haiwai:
			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			intentHw.setClass(this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载底部menu图片
	 */
	private void setFootMenuBackGroundPic() {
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

		// All five items got their normal backgrounds above; the flag then puts a clicked image in
		// front of exactly one of them, and a value outside 1 to 5, such as 0, highlights none.
		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong.setImageDrawable(getResources().getDrawable(
					R.drawable.zhuangjia_tonghang_clicked));
			break;
		case 2:
			yunjia.setImageDrawable(getResources().getDrawable(
					R.drawable.yunjia_clicked));
			break;
		case 3:
			xunpandan.setImageDrawable(getResources().getDrawable(
					R.drawable.xunpandan_clicked));
			break;
		case 4:
			daili.setImageDrawable(getResources().getDrawable(
					R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(getResources().getDrawable(
					R.drawable.gongju_clicked));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int componentId = v.getId();
		switch (componentId) {
		case R.id.title_bar_left_button: // title的返回按钮
			// The list entry is removed before finish so the application's list no longer holds
			// this screen.
			this.removeOwnActivity();
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// 画面表示画面显示Loading
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner cannot be cancelled, so back cannot dismiss it while the detail loads; it
		// closes only in onSuccess or onFailed.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		// Assumes willStart already created the dialog; a null errorId is shown as error code 1.
		progressDialog.cancel();
		// 错误信息提示对话框
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

	/**
	 * 任务执行成功之后通知的消息
	 * 
	 * @param asyncTask
	 *            执行的任务
	 * @param result
	 *            执行的结果
	 */
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
			UtilResult result) {
		// 任务返回的结果
		mapResult = result.getMapResult();
		// 描画页面
		TextView country = (TextView) findViewById(R.id.country);
		TextView company = (TextView) findViewById(R.id.company);
		TextView startport = (TextView) findViewById(R.id.startport);
		TextView endport = (TextView) findViewById(R.id.endport);
		TextView contact = (TextView) findViewById(R.id.contact);
		TextView email = (TextView) findViewById(R.id.email);
		// Each value goes through SaasUtil.getPrice as the raw map object, which is null for a
		// missing key.
		country.setText(SaasUtil.getPrice(mapResult.get("g")));
		company.setText(SaasUtil.getPrice(mapResult.get("co")));
		startport.setText(SaasUtil.getPrice(mapResult.get("s")));
		endport.setText(SaasUtil.getPrice(mapResult.get("e")));
		contact.setText(SaasUtil.getPrice(mapResult.get("l")));
		email.setText(SaasUtil.getPrice(mapResult.get("m")));
		// The title joins the raw start and end port values with " -- ", for example "Shanghai --
		// Hamburg", without passing them through getPrice.
		String cc=mapResult.get("s")+" -- " +mapResult.get("e");
		setTitleBarLabel(cc);
		// The spinner is dismissed only after all views and the title are set.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 返回按钮时处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back drops the entry before the default handling finishes the screen.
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
		// Walks from the end and removes only this screen's own entry, then stops.
		// An empty list does nothing.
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
	public void onResume() {
		Log.w("Baidu Mobstat", "AbroadTaxRateDetail.OnResume()");
		super.onResume();
		// StatService.onResume here and StatService.onPause below bracket the visible period so
		// Baidu Mobstat can record the page visit.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "AbroadTaxRateDetail.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
