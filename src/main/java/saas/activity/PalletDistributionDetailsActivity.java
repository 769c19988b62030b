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

import saas.dto.PalletDistributeDetailParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.PalletDistributeDetailTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 寻盘单详细页面
 */
public class PalletDistributionDetailsActivity extends TitleBarAndOptionsMenuSupport implements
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
		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);
		PalletDistributeDetailParameter para = new PalletDistributeDetailParameter();
		para.setUi(myApp.getUi());
		para.setId(getIntent().getStringExtra("id"));
		new PalletDistributeDetailTask(this, this).execute(para);
		loadFootMenu();
	}

	private void loadFootMenu() {
		LinearLayout contain = (LinearLayout) findViewById(R.id.footLayout_pde);
		View body = LayoutInflater.from(this).inflate(R.layout.menu_foot, null);
		contain.addView((RelativeLayout) body.findViewById(R.id.menu_bottom));
		if ("1".equals(myApp.getUt())) {
			((LinearLayout) findViewById(R.id.foot_xunpandan)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
		}
		int[] pics = { R.id.zhuangjia_tonghang_pic, R.id.yunjia_pic, R.id.xunpandan_pic, R.id.daili_pic, R.id.gongju_pic };
		int[] normal = { R.drawable.zhuangjia_tonghang, R.drawable.yunjia, R.drawable.xunpandan, R.drawable.daili, R.drawable.gongju };
		int[] clicked = { R.drawable.zhuangjia_tonghang_clicked, R.drawable.yunjia_clicked, R.drawable.xunpandan_clicked, R.drawable.daili_clicked, R.drawable.gongju_clicked };
		for (int i = 0; i < pics.length; i++) {
			ImageView pic = (ImageView) findViewById(pics[i]);
			pic.setBackgroundResource(normal[i]);
			if (SaasCommon.footMenuFlg == i + 1) {
				pic.setImageDrawable(getResources().getDrawable(clicked[i]));
			}
		}
	}

	public void onClickFootMenu(View view) {
		Class<?>[] targets = { MainActivity.class, TariffsActivity.class, PalletDistributionListActivity.class,
				AbroadTaxListActivity.class, ToolSearchActivity.class };
		int[] ids = { R.id.foot_zhuangjia, R.id.foot_yunjia, R.id.foot_xunpandan, R.id.foot_haiwai, R.id.foot_gongju };
		for (int i = 0; i < ids.length; i++) {
			if (view.getId() == ids[i]) {
				SaasCommon.footMenuFlg = i + 1;
				Intent intent = new Intent();
				intent.setClass(this, targets[i]);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_left_button) {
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
		AlertErrorMessage.showErrorMessage(this, errorId == null ? 1 : errorId);
	}

	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		Map<String, Object> data = result.getMapResult();
		// Keys: n inquirer, tn phone, co company, f/t port names, p goods, b box name.
		String[] keys = { "n", "tn", "co", "f", "t", "p", "b" };
		int[] views = { R.id.inquiryperson_text_pd, R.id.inquirypersonphone_text_pd, R.id.company_text_pd,
				R.id.StartingHarbour_text_pd, R.id.DestinationHarbour_text_pd, R.id.productname_text_pd, R.id.Box_text_pd };
		for (int i = 0; i < keys.length; i++) {
			((TextView) findViewById(views[i])).setText(SaasUtil.getPrice(data.get(keys[i])));
		}
		progressDialog.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		removeOwnActivity();
		return super.onKeyDown(keyCode, event);
	}

	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) instanceof PalletDistributionDetailsActivity) {
				runClass.remove(i - 1);
				break;
			}
		}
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
