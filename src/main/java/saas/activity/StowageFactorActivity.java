package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import saas.dto.HSListParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.StowageFactorListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 工具－＞积载因素检索
 */
public class StowageFactorActivity extends TitleBarAndOptionsMenuSupport
		implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> realData;
	private LinearLayout linLayout;
	private MyApplication myApp;
	private ProgressDialog progressDialog;
	private EditText search_text;

	/** 画面一次提示的最大条数 */
	private final int limit = 20;
	/** 请求页数 */
	private int pageNum = 1;
	/** 下一页按钮状态标志 */
	private boolean button20Show = false;

	public void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "StowageFactorActivity.OnCreate()");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.stowagefactor);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

		linLayout = (LinearLayout) findViewById(R.id.listLayout_sf);
		linLayout.removeAllViews();
		search_text = (EditText) findViewById(R.id.search_text_sf);

		myApp = (MyApplication) getApplication();
		myApp.getRunClass().add(this);

		// 进入画面时搜索内容为空，第1页
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();
		load("");

		initTitleBar(R.string.contact_stowage_factor_button_label);
		loadFootMenu();
	}

	/** 向server发送第pageNum页的查询请求 */
	private void load(String a) {
		HSListParameter plPara = new HSListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setA(a);
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		new StowageFactorListTask(this, this).execute(plPara);
	}

	/** 搜索按钮 */
	public void SearchOnClick(View v) {
		SaasCommon.toolList = new ArrayList<Map<String, Object>>();
		pageNum = 1;
		load(SaasUtil.nullToStr(search_text.getText()));
	}

	/** 下20个按钮 */
	public void next20Click(View view) {
		pageNum++;
		load(SaasUtil.nullToStr(search_text.getText()));
	}

	private void initTitleBar(int titlId) {
		setTitleBarLabel(Integer.valueOf(titlId));
		Button leftButton = (Button) getButton(R.id.title_bar_left_button);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		leftButton.setText(R.string.tools);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.normal);
		rightButton.setText(R.string.resume);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}

	private void loadFootMenu() {
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout_sf);
		RelativeLayout body3 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.menu_foot, null).findViewById(R.id.menu_bottom);
		contain3.addView(body3);
		if ("1".equals(myApp.getUt())) {
			findViewById(R.id.foot_xunpandan).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia)).setText(R.string.zhuangjia);
		}
		setFootMenuBackGroundPic();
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

	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void onSuccess(AsyncTask<?, ?, ?> asyncTask, UtilResult result) {
		ArrayList<?> arrayResult = result.getArrayResult();
		if (arrayResult == null) {
			arrayResult = new ArrayList<Map<String, Object>>();
		}
		// 本次的通讯有20件时追加下一页按钮
		button20Show = arrayResult.size() == limit;

		if (arrayResult.size() > 0) {
			realData = SaasCommon.getToolList(arrayResult);
			mData = new ArrayList<Map<String, Object>>(realData);
			if (button20Show) {
				mData.add(new HashMap<String, Object>());
			}
			ListView mList = new ListView(this);
			mList.setAdapter(new MyAdapter(this));
			mList.setSelection((pageNum - 1) * limit);
			linLayout.removeAllViews();
			linLayout.addView(mList);
		} else if (pageNum == 1) {
			// 第一页检索结果是0件时提示
			AlertErrorMessage.showWarningMessage(this, R.string.E119);
		}
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, Integer errorId) {
		progressDialog.cancel();
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1 : errorId);
	}

	public class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.stowagefactor_item, null);
			}
			// 最后一行在有下一页时显示为按钮
			boolean buttonRow = button20Show && position == mData.size() - 1;
			convertView.findViewById(R.id.adLinear_sf).setVisibility(buttonRow ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.list_body_sf).setVisibility(buttonRow ? View.GONE : View.VISIBLE);
			Map<String, Object> row = mData.get(position);
			((TextView) convertView.findViewById(R.id.name_sflist)).setText((String) row.get("n"));
			((TextView) convertView.findViewById(R.id.englishname_sf)).setText((String) row.get("e"));
			((TextView) convertView.findViewById(R.id.num_sflist)).setText((String) row.get("s"));
			((TextView) convertView.findViewById(R.id.bag_sflist)).setText((String) row.get("b"));
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left_button:
			removeOwnActivity();
			finish();
			break;
		case R.id.title_bar_right_button:
			search_text.setText("");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		removeOwnActivity();
		return super.onKeyDown(keyCode, event);
	}

	private void removeOwnActivity() {
		ArrayList<Activity> runClass = myApp.getRunClass();
		for (int i = runClass.size(); i > 0; i--) {
			if (runClass.get(i - 1) instanceof StowageFactorActivity) {
				runClass.remove(i - 1);
				break;
			}
		}
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "StowageFactorActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		Log.w("Baidu Mobstat", "StowageFactorActivity.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
