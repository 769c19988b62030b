/*
 * Shows a paged list of import or export entries in a custom title-bar screen, with import/export
 * tabs, a search button, a bottom menu, a next-20 row and pull-down refresh. onCreate reads the
 * flag extras and calls windowLoad. windowLoad builds an AbroadTaxListParameter and runs
 * AbroadTaxListTask with this activity as delegate, so the result reaches willStart, then
 * onSuccess or onFailed. onSuccess picks rows from the SaasCommon cache for the current flag,
 * builds mData through addLastLineForButton, and setResult replaces the ListView inside linLayout.
 * Paging state (pageNum, fn, button20Show) and the static SaasCommon lists are shared by all of
 * these paths. onResume redraws after a row deletion.
 */
package saas.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import saas.dto.AbroadTaxListParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AbroadTaxListTask;
import saas.task.AsyncTaskDelegate;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

public class AbroadTaxListActivity extends TitleBarAndOptionsMenuSupport implements OnClickListener,
		AsyncTaskDelegate<UtilResult> {

	/**
	 * Static handle to this screen. onCreate overwrites the initial value with the running
	 * instance.
	 */
	public static Activity instance = new Activity();
	Button radioLeftButton;
	Button radioRightButton;
	private Intent intent;
	private ProgressDialog progressDialog;
	private MyApplication myApp;
	private boolean button20Show = false;// 20条按钮是否显示
	/**
	 * Rows per page. It is sent as rn, and onSuccess compares the returned row count with it to
	 * decide whether the next-20 row is shown.
	 */
	private final int limit = 20;
	/**
	 * One-based page number sent as nn. next20Click raises it. onFailed and an empty later page
	 * lower it again. The tabs and pull-down refresh reset it to 1.
	 */
	private int pageNum = 1;
	/**
	 * "1" selects import and "2" selects export. windowLoad turns an empty value into "1". Any
	 * other value leaves realData and the tab backgrounds unchanged.
	 */
	private String flg = "1";
	/**
	 * Token taken from the "fn" field of the last response and sent back with the next request.
	 * The tabs and refresh clear it.
	 */
	private String fn = "";
	private String country;// 国家
	private String company;// 公司
	private String category;// 口岸
	private String contact;// 姓名
	private String fromPortId;// 始发港
	private String toPortId;// 目的港
	private String email;// Email
	/**
	 * Stays "0" and is compared with searchFlag. When they are equal, windowLoad and refresh clear
	 * every filter. When the search screen passes "1", the filters are read from the launch
	 * extras.
	 */
	private String buttonFlag = "0";
	private String searchFlag = "0";
	private LinearLayout linLayout;
	/**
	 * realData holds the cached rows for the current flag. mData is the list the adapter shows: a
	 * copy of realData, plus a trailing blank map when the next-20 row is visible.
	 */
	private List<Map<String, Object>> realData;
	private List<Map<String, Object>> mData;
	/**
	 * Position of the last tapped row. onResume passes it to SaasCommon.delZXPriceList after a
	 * deletion.
	 */
	private int editLine = 0;
	/**
	 * itemPostion, deltaY, mMotionY and direction are written by the list listeners and drive the
	 * pull-down refresh.
	 */
	private int itemPostion;
	private int deltaY;
	private int mMotionY;
	private String direction;
	private ListView mList;
	private TextView shuaxin;
	LinearLayout list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "AbroadTaxListActivity.OnCreate()");
		super.onCreate(savedInstanceState);

		// 设置标题及标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设定为带有标题栏的样式
		// requestWindowFeature has to run before setContentView, and setFeatureInt has to run
		// after it, or the custom title bar is not applied.
		setContentView(R.layout.abroid_list);
		linLayout = (LinearLayout) findViewById(R.id.listLayOut);
		linLayout.removeAllViews();
		instance = this;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		intent = getIntent();

		// flg is read before windowLoad and initTitleBar because both branch on it.
		flg = SaasUtil.nullToStr(intent.getStringExtra("flg"));// 判断进出口
		searchFlag = SaasUtil.nullToStr(intent.getStringExtra("buttonFlag"));// 判断是否是搜索按钮

		windowLoad();
		initTitleBar();// 设置标题栏
		loadFootMenu();
	}

	public void onResume() {
		Log.w("Baidu Mobstat", "AbroadTaxListActivity.onResume()");
		super.onResume();
		StatService.onResume(this);

		// After a deletion elsewhere, the cached row at editLine is removed and realData is
		// re-read from the cache for the current flag. The list is then rebuilt and scrolled to
		// the start of the current page.
		if ("deleteOver".equals(SaasCommon.priceDelete)) {// 删除完成后刷新数据

			// 删除缓存数据
			SaasCommon.delZXPriceList(editLine);
			if (flg.equals("1")) {// 进口
				realData = SaasCommon.abroadImportList;
			} else if (flg.equals("2")) {// 出口
				realData = SaasCommon.exportImportList;
			}
			mData = addLastLineForButton();
			setResult(true);
		}
	}

	/**
	 * windowLoad 页面加载时调用方法
	 */
	private void windowLoad() {

		myApp = (MyApplication) getApplication();
		// The contains check stops a second entry when the tab handlers call windowLoad again on
		// the same instance.
		if (!myApp.getRunClass().contains(this)) {// 切换标签时不重复添加
			myApp.getRunClass().add(this);
		}

		// 重置缓存列表
		SaasCommon.abroadImportList = new ArrayList<Map<String, Object>>();
		SaasCommon.exportImportList = new ArrayList<Map<String, Object>>();

		// 设定传递参数
		AbroadTaxListParameter plPara = new AbroadTaxListParameter();
		// This local variable shadows the field, so the filters always come from the launch
		// intent, not from an Intent built later in onClick.
		Intent intent = getIntent();

		plPara.setUi(myApp.getUi());
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		plPara.setFn(fn);

		if (buttonFlag.equals(searchFlag)) {
			this.country = "";
			this.company = "";
			this.category = "";
			this.contact = "";
			this.fromPortId = "";
			this.toPortId = "";
			this.email = "";

		} else {
			this.country = SaasUtil.nullToStr(intent.getStringExtra("f"));// 国家
			this.company = SaasUtil.nullToStr(intent.getStringExtra("t"));// 公司
			this.category = SaasUtil.nullToStr(intent.getStringExtra("c"));// 口岸
			this.contact = SaasUtil.nullToStr(intent.getStringExtra("w"));// 姓名
			this.fromPortId = SaasUtil.nullToStr(intent.getStringExtra("cn"));// 始发港
			this.toPortId = SaasUtil.nullToStr(intent.getStringExtra("df"));// 目的港
			this.email = SaasUtil.nullToStr(intent.getStringExtra("dt"));// Email
		}

		if ("".equals(flg)) {
			flg = "1";
		}
		plPara.setFl(flg);
		plPara.setF(country);
		plPara.setT(company);
		plPara.setC(category);
		plPara.setW(contact);
		plPara.setCn(fromPortId);
		plPara.setDf(toPortId);
		plPara.setDt(email);

		// 指定任务
		AbroadTaxListTask task = new AbroadTaxListTask(this, this);
		// Passing this as the delegate sends the response to willStart, onSuccess or onFailed
		// below.
		task.execute(plPara);

	}

	/** 设置标题栏 */
	private void initTitleBar() {

		// 设置标题栏中间Title
		TextView titletxt = (TextView) findViewById(R.id.title_bar_label);
		titletxt.setVisibility(View.VISIBLE);
		titletxt.setText(R.string.overseasmakers);

		LinearLayout radiogroup = (LinearLayout) findViewById(R.id.linearlayout_tab);
		radiogroup.setVisibility(View.VISIBLE);
		radioRightButton = (Button) findViewById(R.id.import_tab);
		radioRightButton.setText(R.string.importsmakers);
		radioRightButton.setVisibility(View.VISIBLE);
		radioRightButton.setOnClickListener(this);

		radioLeftButton = (Button) findViewById(R.id.export_tab);
		radioLeftButton.setText(R.string.outportsmakers);
		radioLeftButton.setVisibility(View.VISIBLE);
		radioLeftButton.setOnClickListener(this);

		// The import tab (radioRightButton) takes the clicked background when flg is "1", and the
		// export tab takes it when flg is "2". The label under the tabs follows the same choice.
		TextView name = (TextView) findViewById(R.id.name_list);
		if (flg.equals("1")) {// 进口
			radioRightButton.setBackgroundResource(R.drawable.abroad_left_clicked);
			radioLeftButton.setBackgroundResource(R.drawable.abroad_right);
			name.setText(R.string.importsmakers);
		} else if (flg.equals("2")) {// 出口
			radioRightButton.setBackgroundResource(R.drawable.abroad_left);
			radioLeftButton.setBackgroundResource(R.drawable.abroad_right_clicked);
			name.setText(R.string.outportsmakers);
		}

		// 设置标题栏 右侧button
		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setBackgroundResource(R.drawable.select_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}

	/** 设定画面底端共通菜单栏 */
	private void loadFootMenu() {
		LayoutInflater inflater3 = LayoutInflater.from(this);
		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout);
		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(
				R.layout.menu_foot, null)
				.findViewById(R.id.menu_bottom);
		// The footer is only added from onCreate. Calling this again would add a second copy to
		// footLayout.
		contain3.addView(body3);

		// 用户类型为"1"时显示询盘单菜单
		if ("1".equals(myApp.getUt())) {
			((LinearLayout) findViewById(R.id.foot_xunpandan))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_foot_zhuangjia))
					.setText(R.string.zhuangjia);
		}

		// 设定底端菜单背景图片
		setFootMenuBackGroundPic();

	}

	/** 加载下20条数据 */
	public void next20Click(View view) {
		// The page number is raised before the request. If that page fails or comes back empty,
		// onFailed or onSuccess steps it back. This request reuses the stored filters and fn
		// instead of re-reading the extras, and it does not reset the caches.
		pageNum += 1;
		AbroadTaxListParameter plPara = new AbroadTaxListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		plPara.setFn(fn);
		plPara.setFl(flg);
		plPara.setF(country);
		plPara.setT(company);
		plPara.setC(category);
		plPara.setW(contact);
		plPara.setCn(fromPortId);
		plPara.setDf(toPortId);
		plPara.setDt(email);
		// 指定任务
		AbroadTaxListTask task = new AbroadTaxListTask(this, this);
		task.execute(plPara);
	}

	/**
	 * onClickFootMenu 底端共通菜单栏按钮监听
	 */
	public void onClickFootMenu(View v) {

		int id = v.getId();

		switch (id) {
		case R.id.foot_zhuangjia:
			// footMenuFlg is global. setFootMenuBackGroundPic reads it on the next screen to
			// highlight the chosen item.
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
			// This item starts a fresh instance of this same screen.
			intentHw.setClass(this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;
		case R.id.foot_gongju:
			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			intentGj.setClass(this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		}

	}

	/** 设定底端菜单背景图片 */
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

		// Values 1 to 5 match the items set in onClickFootMenu. Any other value highlights no
		// item.
		switch (SaasCommon.footMenuFlg) {
		case 1:
			zhuang_tong
					.setImageDrawable(getResources().getDrawable(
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
		}

	}

	/**
	 * onClick 按钮监听 跳转至不同页面的按钮基本方法
	 */
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.title_bar_left_button:
			AlertErrorMessage.showWarningMessage(this, "跳转至运价菜单页面");
			break;
		case R.id.import_tab:
			// A tab switch resets paging and the token, and sets both flags to "0" so that
			// windowLoad clears the filters. initTitleBar runs first so the tab highlight changes
			// before the data loads.
			pageNum = 1;
			fn = "";
			buttonFlag = "0";
			searchFlag = "0";
			flg = "1";
			initTitleBar();// 设置标题栏
			windowLoad();
			break;
		case R.id.export_tab:
			pageNum = 1;
			fn = "";
			buttonFlag = "0";
			searchFlag = "0";
			flg = "2";
			initTitleBar();// 设置标题栏
			windowLoad();
			break;
		case R.id.title_bar_right_button:
			// The new Intent replaces the field. onItemClick later reuses whatever Intent the
			// field holds, keeping any extras already put on it.
			intent = new Intent();
			intent.setClass(AbroadTaxListActivity.this,
					AbroadTaxRateSearch.class);
			intent.putExtra("flg", flg);
			// A value of "1" tells the search screen it was opened from here.
			intent.putExtra("buttonFlag", "1");
			startActivity(intent);
			break;
		}

	}

	/** AsyncTask –start */
	@Override
	public void willStart(AsyncTask<?, ?, ?> asyncTask) {
		// A new dialog is made for each request and cannot be cancelled. onFailed, onSuccess or
		// setResult dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(
				R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/** AsyncTask –error */
	@Override
	public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t,
			Integer errorId) {
		progressDialog.cancel();
		// A failed later page is asked for again by the next tap on next-20.
		if (pageNum > 1) {
			pageNum--;
		}
		// A null errorId falls back to message 1.
		AlertErrorMessage.showErrorMessage(this, (errorId == null) ? 1
				: errorId);
	}

	/** AsyncTask –5 成功处理内容 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> asyncTask,
			UtilResult result) {
		// This is the same view as linLayout, both found by the listLayOut id.
		list = (LinearLayout) findViewById(R.id.listLayOut);

		// 取得返回数据List
		Map<String, Object> mapResult = result.getMapResult();

		// 设置fn
		fn = SaasUtil.nullToStr(mapResult.get("fn"));

		// 创建数据List
		ArrayList<?> arrayResult = (ArrayList<?>) mapResult.get("data");

		// Example: 20 rows equal limit, so the next-20 row shows. 13 rows hide it.
		if (arrayResult.size() != 0) {// 数据不为空
			// A full page is exactly 20 rows, which equals limit, and means more may follow. A
			// shorter page is treated as the last one.
			if (arrayResult.size() == limit) {// 数据为20条显示按钮
				button20Show = true;
			} else {
				button20Show = false;
			}
		} else {// 数据为空，并且button20Show为false情况下，arrayResult重置
			// Replacing the result with an empty typed list lets the size check below take the
			// empty branch.
			arrayResult = new ArrayList<Map<String, Object>>();
			button20Show = false;
		}

		if (arrayResult.size() <= 0) {

			// An empty page 1 hides the list and warns. An empty later page keeps the rows
			// already shown, drops the next-20 row and steps pageNum back to the last page shown.
			if (pageNum == 1) {// 第一页
				list.setVisibility(View.GONE);
				AlertErrorMessage.showWarningMessage(this, R.string.E119);
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			} else {
				// button20Show is already false here, so the rebuilt list keeps the shown rows
				// without the next-20 row.
				pageNum--;
				mData = addLastLineForButton();
				setResult(true);
			}

		} else {
			// 缓存数据
			if (flg.equals("1")) {// 进口
				// realData is whatever list SaasCommon returns for this flag. Any flag other than
				// "1" or "2" keeps the previous realData.
				realData = SaasCommon.getImportList(arrayResult);
			} else if (flg.equals("2")) {// 出口
				realData = SaasCommon.getExportList(arrayResult);
			}

			// This undoes the GONE set by an earlier empty first page.
			list.setVisibility(View.VISIBLE);
			mData = addLastLineForButton();

			setResult(true);

		}

	}

	/**
	 * 于最下面空一行用于显示下一页20条数据
	 */
	private List<Map<String, Object>> addLastLineForButton() {
		// The blank map has no keys. It only marks the next-20 row, which getView detects by
		// position.
		Map<String, Object> blankMap = new HashMap<String, Object>();
		List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();

		// Copying into a new list means appending the blank row never alters the realData cache.
		// Example: 20 cached rows plus the button give 21 entries, and the button is index 20.
		for (int j = 0; j < realData.size(); j++) {
			showList.add(realData.get(j));
		}
		if (button20Show) {// 显示
			showList.add(blankMap);
		}
		return showList;
	}

	/**
	 * 生成列表并设置下拉刷新及点击处理
	 */
	private void setResult(boolean successAgain) {
		// 指定任务
		final AbroadTaxListTask task = new AbroadTaxListTask(this, this);
		final MyAdapter adapter = new MyAdapter(this);
		// The header starts at height 0 and only becomes visible during a pull at the top.
		shuaxin = new TextView(this);

		// A new ListView is built on every call, and replaces the old one at the end of this
		// method.
		mList = new ListView(this);
		// 设置刷新
		shuaxin.setHeight(0);
		shuaxin.setHorizontalFadingEdgeEnabled(true);
		shuaxin.setGravity(Gravity.CENTER);
		shuaxin.setTextSize(20);
		shuaxin.setTextColor(Color.BLACK);
		shuaxin.setText(R.string.refresh_hwlist);

		mList.setAdapter(adapter);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setDivider(null);
		mList.setDividerHeight(0);
		// Returning false lets the list keep scrolling. Example: a press at y 100 moving to y 140
		// gives deltaY 40, which sets direction to "down".
		mList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				final int y = (int) ev.getY();
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mMotionY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					deltaY = y - mMotionY;
					if (deltaY < 0) {
						direction = "up";
					} else {
						direction = "down";
					}

					break;
				}
				return false;
			}
		});

		mList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Leaving the top hides the header again.
				itemPostion = firstVisibleItem;
				// 隐藏刷新高度
				if (itemPostion != 0) {
					shuaxin.setHeight(0);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// A finger drag downward while row 0 is at the top reveals the header.
				if (itemPostion == 0 && scrollState == SCROLL_STATE_TOUCH_SCROLL
						&& "down".equals(direction)) {
					// 显示刷新高度
					shuaxin.setHeight(50);
				}
				// Stopping at the top after a downward drag reloads page 1 from scratch, with
				// empty caches and an empty fn.
				if (itemPostion == 0 && scrollState == SCROLL_STATE_IDLE
						&& "down".equals(direction)) {
					// 设定传递数据
					pageNum = 1;
					// Clearing the caches makes the reloaded first page replace the old rows.
					SaasCommon.abroadImportList = new ArrayList<Map<String, Object>>();
					SaasCommon.exportImportList = new ArrayList<Map<String, Object>>();
					AbroadTaxListParameter plPara = new AbroadTaxListParameter();
					Intent intent = getIntent();

					plPara.setUi(myApp.getUi());
					plPara.setRn(String.valueOf(limit));
					plPara.setNn(String.valueOf(1));
					plPara.setFn("");

					if (buttonFlag.equals(searchFlag)) {
						country = "";
						company = "";
						category = "";
						contact = "";
						fromPortId = "";
						toPortId = "";
						email = "";

					} else {
						country = SaasUtil.nullToStr(intent
								.getStringExtra("f"));// 国家
						company = SaasUtil.nullToStr(intent
								.getStringExtra("t"));// 公司
						category = SaasUtil.nullToStr(intent
								.getStringExtra("c"));// 口岸
						contact = SaasUtil.nullToStr(intent
								.getStringExtra("w"));// 姓名
						fromPortId = SaasUtil.nullToStr(intent
								.getStringExtra("cn"));// 始发港
						toPortId = SaasUtil.nullToStr(intent
								.getStringExtra("df"));// 目的港
						email = SaasUtil.nullToStr(intent
								.getStringExtra("dt"));// Email
					}

					if ("".equals(flg)) {
						flg = "1";
					}
					plPara.setFl(flg);
					plPara.setF(country);
					plPara.setT(company);
					plPara.setC(category);
					plPara.setW(contact);
					plPara.setCn(fromPortId);
					plPara.setDf(toPortId);
					plPara.setDt(email);

					task.execute(plPara);
					// The list is removed while the refresh loads. onSuccess adds a new one
					// through setResult.
					linLayout.removeAllViews();
				}

			}

		});

		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The next-20 row is no agent.
				if (button20Show && arg2 == mData.size() - 1) {
					return;
				}
				intent.setClass(AbroadTaxListActivity.this,
						AbroadTaxRateDetail.class);
				intent.putExtra("ui", myApp.getUi());
				// Every data row needs an "id" value, because it is read through toString.
				intent.putExtra("id", mData.get(arg2).get("id").toString());
				intent.putExtra("fl", flg);
				editLine = arg2;
				startActivity(intent);

			}
		});

		// On success, page 1 goes to the top and later pages go to position (pageNum - 1) * limit.
		// Example: page 3 selects position 40.
		if (successAgain) {
			if (pageNum == 1) {
				mList.setSelection(0);
			} else {
				mList.setSelection((pageNum - 1) * limit);
			}
		} else {
			mList.setSelection(editLine);
		}

		// 移除老数据，添加新的数据
		linLayout.removeAllViews();
		linLayout.addView(shuaxin);
		linLayout.addView(mList);

		if (progressDialog != null) {
			progressDialog.cancel();
		}

	}

	public void onPause() {
		Log.w("Baidu Mobstat", "AbroadTaxListActivity.onPause()");
		super.onPause();

		StatService.onPause(this);
	}

	/**
	 * onKeyDown方法：当返回上一页时，清除自己的activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back unregisters this screen before the default key handling finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeOwnActivity();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * removeOwnActivity方法：清除自己的activity
	 */
	private void removeOwnActivity() {

		ArrayList<Activity> rc = myApp.getRunClass();
		// 从最后取，寻找本画面的activity
		for (int i = rc.size(); i > 0; i--) {
			if (rc.get(i - 1) == this) {
				rc.remove(i - 1);
				return;
			}
		}
	}

	/** AdapterView 适配器 */
	public class MyAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The count includes the blank next-20 row when it is present.
		 */
		public int getCount() {
			// 返回总的数据条数
			return mData.size();
		}

		/**
		 * getItem and getItemId are placeholders. onItemClick reads mData directly instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 把每条数据转换成view
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, which avoids repeating
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.abroad_tax_list_item,
						null);
				holder.placeFromTo = (TextView) convertView
						.findViewById(R.id.port_ft);
				holder.country = (TextView) convertView
						.findViewById(R.id.country_info);
				holder.company = (TextView) convertView
						.findViewById(R.id.gongsi_info);

				holder.Search20_button = (Button) convertView
						.findViewById(R.id.Search20_button); // 查看更多的按钮
				holder.adLinear = (LinearLayout) convertView
						.findViewById(R.id.adLinear);

				holder.line1 = (LinearLayout) convertView
						.findViewById(R.id.line1);
				holder.line2 = (RelativeLayout) convertView
						.findViewById(R.id.line2);
				holder.line3 = (LinearLayout) convertView
						.findViewById(R.id.line3);

				holder.list_body = (RelativeLayout) convertView
						.findViewById(R.id.list_body);
				holder.line_own = (LinearLayout) convertView
						.findViewById(R.id.line_own);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// When the button is shown, the last row is the blank map and shows the button.
			// Otherwise, the last row is real data and shows the normal line.
			if (position == mData.size() - 1) {// 显示Search20按钮
				if (button20Show) {// 显示
					holder.adLinear.setVisibility(View.VISIBLE);
					holder.Search20_button.setVisibility(View.VISIBLE);
					holder.line_own.setVisibility(View.GONE);
				} else {// 不显示
					holder.adLinear.setVisibility(View.GONE);
					holder.Search20_button.setVisibility(View.GONE);
					holder.line_own.setVisibility(View.VISIBLE);
				}
			} else {
				holder.line_own.setVisibility(View.VISIBLE);
				holder.adLinear.setVisibility(View.GONE);
				holder.Search20_button.setVisibility(View.GONE);
			}
			// Each row shows "s" and "e" as a route, "g" formatted by SaasUtil.getPrice, and "co"
			// as the company.
			holder.placeFromTo.setText((String) mData.get(position).get("s") + " - "
					+ (String) mData.get(position).get("e"));
			holder.country.setText(SaasUtil
					.getPrice(mData.get(position).get("g")));
			holder.company.setText((String) mData.get(position).get("co"));
			return convertView;
		}

		/**
		 * Holds the child views of one inflated row so that getView can refill recycled rows.
		 */
		public final class ViewHolder {

			public TextView placeFromTo;
			public TextView country;
			public TextView company;
			// 20按钮
			public Button Search20_button;
			public LinearLayout adLinear;

			public LinearLayout line1;
			public RelativeLayout line2;
			public LinearLayout line3;

			public RelativeLayout list_body;
			public LinearLayout line_own;

		}

	}

}
