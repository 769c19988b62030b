/*
 * Shows a paged list of price rows for the search conditions passed in the launching intent,
 * fetched through ZXPriceListTask. windowLoad, next20Click and a pull-down gesture each build a
 * PriceListParameter and run a task. willStart opens a blocking spinner. onSuccess or onFailed
 * then update pageNum, fn, realData and the button flag before setResult rebuilds the ListView.
 * realData holds the rows, and mData is a copy with one blank map appended when another page may
 * exist, which the adapter draws as the next-20 button. Rows are shared with the detail screen
 * through SaasCommon, and onResume applies a deletion or edit made there to the row at editLine.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import saas.dto.PriceListParameter;
import saas.dto.TariffsPublishParameter;
import saas.menu.TitleBarAndOptionsMenuSupport;
import saas.model.UtilResult;
import saas.task.AsyncTaskDelegate;
import saas.task.ZXPriceListTask;
import saas.util.AlertErrorMessage;
import saas.util.SaasCommon;
import saas.util.SaasUtil;

/**
 * 专线运价列表
 */
public class ZXPriceListActivity extends TitleBarAndOptionsMenuSupport  
implements View.OnClickListener, AsyncTaskDelegate<UtilResult> {

	/**
	 * pf comes from the launching intent; it picks the title in initTitleBar, is sent with each
	 * request and is passed on to the search and detail screens.
	 */
	private String pf;
	/**
	 * f through dt are read from the intent extras of the same names, through SaasUtil.nullToStr,
	 * in windowLoad and again on pull-down refresh; next20Click resends the stored values so later
	 * pages use the same conditions.
	 */
	private String f;
	private String t;
	private String c;
	private String w;
	private String cn;
	private String df; 
	private String dt;
	// 用来显示数据的集合
	private List<Map<String, Object>> mData;
	// 上面的集合中除20条按钮外的真正的数据存储List
	private List<Map<String, Object>> realData;
	/**
	 * Holds the refresh header and the list, which setResult replaces on each rebuild; putBackRows
	 * takes an empty child count as the sign that a pull-down refresh removed them.
	 */
	private LinearLayout linLayout;
	// listView属性
	private ListView mList;
	// 判断显示20条按钮否
	private boolean button20Show = false;
	// mList滑动属性
	private int mMotionY;
	/**
	 * Set by the touch listener in setResult as the move offset from the down point, negative for
	 * an upward drag; direction keeps only its sign, as up or down.
	 */
	private int deltaY;
	/**
	 * First visible position, updated by onScroll; a refresh only starts when it is 0.
	 */
	private int itemPostion;
	// 跳转至细目界面的选中行
	private int editLine;
	/**
	 * Header above the list, height 0 until a downward drag at the top sets it to 50 so its
	 * refresh text shows.
	 */
	private TextView shuaxin;
	private String direction;
	// ProgressDialog
	private ProgressDialog progressDialog;
	// 取得全局变量
	private MyApplication myApp;	
	// 留给20条按钮查询使用的分页数
	private final int limit = 20;
	/**
	 * Page number sent as nn. It starts at 1, goes up by one on each tap of the 20-row button (and
	 * back down when that page fails or comes back empty), and goes back to 1 on pull-down refresh.
	 */
	private int pageNum = 1;
	/**
	 * Taken from each response and sent with the next page request; pull-down refresh sends an
	 * empty value instead, though this field keeps the old one until the reply arrives.
	 */
	private String fn = "";

	// 当前画面实例
	public static Activity instance = new Activity();

	// 页面初始化
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d("Baidu Mobstat", "ZXPriceListActivity.OnCreate()");
        super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and setFeatureInt
		// called after it, as the Android window API requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.zjpricelist);
		
		// 线性布局设定
		linLayout = (LinearLayout) findViewById(R.id.listLayOut);
		// Left empty until the first result arrives, so an empty first page leaves putBackRows
		// with nothing to restore.
		linLayout.removeAllViews();

		// 自定义TitleBar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		
		// 初始化返回细项判定
		SaasCommon.detailFlg = ""; 
		
		instance = this;
		
		Intent intent = getIntent();
		pf = intent.getStringExtra("pf");
		
		myApp = (MyApplication) getApplication();
		// Registers this screen in the application's list; removeOwnActivity takes it out again on
		// back.
		myApp.getRunClass().add(this);

		// 主界面TitleBar布局
		initTitleBar();
		
		// 主界面底部布局
		loadFootMenu();
		
		// 结果载入
		windowLoad();
	}
	
	@Override
	public void onPause() {
		Log.w("Baidu Mobstat", "ZXPriceListActivity.onPause()");
		super.onPause();
		StatService.onPause(this);// 百度
	}

	@Override
	public void onResume() {
		Log.w("Baidu Mobstat", "ZXPriceListActivity.OnResume()");
		super.onResume();
		StatService.onResume(this);// 百度

		// 从细目返回-删除
		if ("deleteOver".equals(SaasCommon.priceDelete)) {

			// 重置删除标志
			SaasCommon.priceDelete = "";
			// Clearing detailFlg here also keeps the edit branch below from running on the same
			// resume.
			SaasCommon.detailFlg = "";
			
			// 把选中行从缓存删除
			SaasCommon.delZXPriceList(editLine);
			
			// realData is taken from the shared cache after the deletion, and setResult(true)
			// rebuilds the list scrolled to the start of the current page.
			realData = SaasCommon.zxPriceList;
			mData = addLastLineForButton();
			setResult(true);
		}

		// 从细目返回-属性变更
		if ("detailReturn".equals(SaasCommon.detailFlg)) {
			
			SaasCommon.detailFlg = "";
			TariffsPublishParameter tpp = SaasCommon.tpp;			
						
			// When tpp is null no row changes, but it is still reset below.
			if (tpp != null) {
					
				realData = SaasCommon.zxPriceList;
				
				// editLine is the mData position that was clicked; realData is mData without the
				// trailing blank row, so the same index names the same row here.
				Map<String, Object> tempMap = realData.get(editLine);
				tempMap.put("m1", tpp.getM1());
				tempMap.put("m2", tpp.getM2());
				tempMap.put("m3", tpp.getM3());
				tempMap.put("m4", tpp.getM4());
				// Keys w and h receive getS and getV; getView shows them in atWeek and, with the
				// day suffix, in days.
				tempMap.put("w", tpp.getS());
				tempMap.put("h", tpp.getV());
				tempMap.put("df", tpp.getDf());
				tempMap.put("dt", tpp.getDt());
	
				realData.set(editLine, tempMap);
				
				mData = addLastLineForButton();
				// false keeps the list scrolled to the edited row instead of the page start.
				setResult(false);
			}
			
			// Reset so a later resume does not reapply these values.
			SaasCommon.tpp = new TariffsPublishParameter();
			
		}
	}

	// 初次查询
	private void windowLoad() {
		
		Intent intent = getIntent();
		
		// 清空缓存
		SaasCommon.zxPriceList = new ArrayList<Map<String, Object>>();

		// The cache was just emptied, so this first request (pageNum = 1, fn "") starts a fresh list.
		PriceListParameter plPara = new PriceListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setPf(pf);
		
		//显示条数设定
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		plPara.setFn(fn);
		
		// 查询条件
		f = SaasUtil.nullToStr(intent.getStringExtra("f"));
		t = SaasUtil.nullToStr(intent.getStringExtra("t"));
		c = SaasUtil.nullToStr(intent.getStringExtra("c"));
		w = SaasUtil.nullToStr(intent.getStringExtra("w"));
		cn = SaasUtil.nullToStr(intent.getStringExtra("cn"));
		df = SaasUtil.nullToStr(intent.getStringExtra("df"));
		dt = SaasUtil.nullToStr(intent.getStringExtra("dt"));

		plPara.setF(f);
		plPara.setT(t);
		plPara.setC(c);
		plPara.setW(w);
		plPara.setCn(cn);
		plPara.setDf(df);
		plPara.setDt(dt);

		// Each query uses a new task object, since an AsyncTask instance can be executed only
		// once.
		ZXPriceListTask task = new ZXPriceListTask(this, this);
		task.execute(plPara);
	}

	// 顶部TitleBar
	private void initTitleBar() {

		// pf values 1 and 2 pick their own titles; any other value, null included, gets the third.
		if ("1".equals(pf)) {
			setTitleBarLabel(R.string.zxTitle);
		} else if ("2".equals(pf)) {
			setTitleBarLabel(R.string.zjTitle);
		}else {
			setTitleBarLabel(R.string.scTitle);
		}
		
		Button leftButton = getButton(R.id.title_bar_left_button);
		leftButton.setText(R.string.price);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.title_bar_left_pic);
		// Both title buttons go to onClick, which tells them apart by id: left returns, right
		// opens the search screen.
		leftButton.setOnClickListener(this);

		Button rightButton = getButton(R.id.title_bar_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.select_button);
		rightButton.setOnClickListener(this);
	}
	
	// 底部选项菜单
	private void loadFootMenu() {
		
		LayoutInflater inflater3 = LayoutInflater.from(this);

		LinearLayout contain3 = (LinearLayout) findViewById(R.id.footLayout);
		RelativeLayout body3 = (RelativeLayout) inflater3.inflate(
				R.layout.menu_foot, null).findViewById(R.id.menu_bottom);

		contain3.addView(body3);
		
		// Only when ut is 1 is the pallet-list foot item made visible and the first foot label
		// set.
		if ("1".equals(myApp.getUt())) {
			LinearLayout llXunPan = (LinearLayout) findViewById(R.id.foot_xunpandan);
			llXunPan.setVisibility(View.VISIBLE);
	        
	        TextView tvZhuangJia = (TextView) findViewById(R.id.menu_foot_zhuangjia);
	        tvZhuangJia.setText(R.string.zhuangjia);
		}
		
		// 底部按钮背景设定
		setFootMenuBackGroundPic();
	}
	
	// 查询20条信息
	public void next20Click(View v)
	{
		// Incremented before the request so nn names the next page; onFailed and an empty
		// onSuccess step it back, so a repeated tap asks for the same page again.
		pageNum++;
	
		PriceListParameter plPara = new PriceListParameter();
		plPara.setUi(myApp.getUi());
		plPara.setPf(pf);
		
		//显示条数设定
		plPara.setRn(String.valueOf(limit));
		plPara.setNn(String.valueOf(pageNum));
		
		// 查询条件
		plPara.setF(f);
		plPara.setT(t);
		plPara.setC(c);
		plPara.setW(w);
		plPara.setCn(cn);
		plPara.setDf(df);
		plPara.setDt(dt);
		// fn from the last response goes back with the request.
		plPara.setFn(fn);
		
		ZXPriceListTask task = new ZXPriceListTask(this, this);
		task.execute(plPara);
	}
	
	// 底部按钮点击
	public void onClickFootMenu(View v) {

		int viewId = v.getId();
		switch (viewId) {
		case R.id.foot_zhuangjia:
			// The flag is global; setFootMenuBackGroundPic reads it to pick the highlighted icon,
			// so each case stores its index before starting the screen.
			SaasCommon.footMenuFlg = 1;
			Intent intentZj = new Intent();
			// 设定跳转
			intentZj.setClass(this, MainActivity.class);
			startActivity(intentZj);
			break;

		case R.id.foot_yunjia:

			SaasCommon.footMenuFlg = 2;
			Intent intentYj = new Intent();
			// 设定跳转
			intentYj.setClass(this, TariffsActivity.class); // 运价
			startActivity(intentYj);
			break;

		case R.id.foot_xunpandan:

			SaasCommon.footMenuFlg = 3;
			Intent intentXp = new Intent();
			// 设定跳转
			intentXp.setClass(this, PalletDistributionListActivity.class); // 巡盘单
			startActivity(intentXp);
			break;
			
		case R.id.foot_haiwai:

			SaasCommon.footMenuFlg = 4;
			Intent intentHw = new Intent();
			// 设定跳转
			intentHw.setClass(this, AbroadTaxListActivity.class);
			startActivity(intentHw);
			break;

		case R.id.foot_gongju:

			SaasCommon.footMenuFlg = 5;
			Intent intentGj = new Intent();
			// 设定跳转
			intentGj.setClass(this, ToolSearchActivity.class);
			startActivity(intentGj);
			break;
		}
	}

	// 设定底部按钮背景图片
	private void setFootMenuBackGroundPic() {

		// All five backgrounds are set first, then only the icon matching SaasCommon.footMenuFlg
		// gets its clicked image; a flag outside 1 to 5 highlights none.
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
			daili.setImageDrawable(getResources()
					.getDrawable(R.drawable.daili_clicked));
			break;
		case 5:
			gongju.setImageDrawable(getResources().getDrawable(
					R.drawable.gongju_clicked));
			break;
		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();
		switch (viewId) {
		// 返回
		case R.id.title_bar_left_button:
			// Drops this screen from the application's list before finishing.
			this.removeOwnActivity();
			finish();
			break;
		case R.id.title_bar_right_button:

			// 查询界面
			Intent intent = new Intent();
			intent.putExtra("pf", pf);
			intent.putExtra("zpFlg", "z");
			intent.setClass(this, ZXTariffsSearchActivity.class);
			startActivity(intent);

			break;
		}
	}

	/**
	 * 开始运行,创建进度条
	 */
	@Override
	public void willStart(AsyncTask<?, ?, ?> task) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.json_loading_message));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays until setResult, onFailed or the empty branch of
		// onSuccess cancels it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 运行失败
	 */
	@Override
	public void onFailed(AsyncTask<?, ?, ?> task, Throwable t, Integer errorMsg) {
		progressDialog.cancel();
		// A failed next page is asked for again on the next tap; a failed pull-to-refresh puts
		// back the rows it took off.
		if (pageNum > 1) {
			pageNum--;
		} else {
			putBackRows();
		}
		// A null error code is shown as code 1.
		AlertErrorMessage.showErrorMessage(this, errorMsg == null ? 1 : errorMsg.intValue());
	}

	/**
	 * 运行成功
	 */
	@Override
	public void onSuccess(AsyncTask<?, ?, ?> task, UtilResult result) {

		Map<String, Object> mapResult = result.getMapResult();// 取得结果集
		// Stored for the next page request.
		fn = SaasUtil.nullToStr(mapResult.get("fn"));
		ArrayList<?> arrayResult = (ArrayList<?>) mapResult.get("data");

		if (arrayResult != null) {
			// The button row is offered only when a full page came back: 20 rows gives it, 13
			// gives none, since a short page is taken as the last.
			if (arrayResult.size() == limit) {
				button20Show = true;
			} else {
				button20Show = false;
			}
		} else {
			// A missing data list is handled like an empty one.
			arrayResult = new ArrayList<Map<String, Object>>();
			button20Show = false;
		}

		if (arrayResult.size() <= 0) {
			// 没有符合条件运价数据
			if (pageNum == 1) {
				// The warning appears only for the first page. An empty later page keeps the rows
				// already shown, drops the next-page row and steps back to the last page shown. An
				// empty pull-to-refresh puts back the rows it took off, so the list can be pulled
				// again.
				AlertErrorMessage.showWarningMessage(this, R.string.E119);
			} else {
				pageNum--;
				mData = addLastLineForButton();
				setResult(true);
			}
			// putBackRows acts only when a refresh removed the list, so after a first load or a
			// later page it changes nothing.
			putBackRows();
			// Needed for the first-page case, where setResult, which also cancels the dialog, may
			// not run.
			if (progressDialog != null) {
				progressDialog.cancel();
			}

		} else {
			// realData becomes what SaasCommon.getZXPriceList returns for this page's rows, and
			// setResult scrolls to the first row of the new page.
			realData = SaasCommon.getZXPriceList(arrayResult);
			mData = addLastLineForButton();
			setResult(true);
		}
	}

	/**
	 * 下拉刷新失败或无数据时，放回刷新前的行、下一页的行和页数
	 */
	private void putBackRows() {
		// No children means a refresh took the list off, and realData still holds the rows from
		// before it, since a refresh never clears realData; on a first load with no data realData
		// is still null, so nothing is restored.
		if (linLayout.getChildCount() == 0 && realData != null) {
			// The shared cache, emptied when the refresh began, gets those rows back.
			SaasCommon.zxPriceList = (ArrayList) realData;
			// mData still holds the old display list, so it is longer than realData exactly when
			// the button row had been appended.
			button20Show = mData.size() > realData.size();
			setResult(true);
			// Rounds up to whole pages: 45 rows gives (45 + 19) / 20 = 3, 40 rows gives 2. This
			// runs after setResult, so the restored list is scrolled using the refresh's pageNum
			// of 1, to row 0.
			pageNum = (realData.size() + limit - 1) / limit;
		}
	}

	/**
	 * Copies realData into a new list and appends one empty map when button20Show is set; that map
	 * holds no data and only gives getView a last position for the button. Example: 20 rows with
	 * the flag set give 21 entries.
	 */
	private List<Map<String, Object>> addLastLineForButton() {

		Map<String, Object> blankMap = new HashMap<String, Object>();
		List<Map<String, Object>> showList = new ArrayList<Map<String, Object>>();

		for (int j = 0; j < realData.size(); j++) {

			showList.add(realData.get(j));
		}

		if (button20Show) {
			showList.add(blankMap);
		}

		return showList;
	}

	/**
	 * Builds a fresh header and ListView over mData and swaps them into linLayout. successAgain
	 * true scrolls to the first row of the current page, false to editLine after a detail edit.
	 * The task made here is used only by this list's pull-down refresh; the next rebuild makes
	 * another.
	 */
	private void setResult(boolean successAgain) {

		final ZXPriceListTask task = new ZXPriceListTask(this, this);

		final MyAdapter adapter = new MyAdapter(this);

		shuaxin = new TextView(this);
		mList = new ListView(this);

		shuaxin.setHeight(0);
		shuaxin.setHorizontalFadingEdgeEnabled(true);
		shuaxin.setGravity(Gravity.CENTER);
		shuaxin.setTextSize(20);
		shuaxin.setTextColor(Color.BLACK);
		shuaxin.setText(R.string.refresh_zxlist);

		mList.setAdapter(adapter);
		mList.setFastScrollEnabled(true);
		mList.setCacheColorHint(Color.TRANSPARENT);
		mList.setDivider(null);
		mList.setDividerHeight(0);
		// Only records where the finger went down and whether it then moved down; returning false
		// leaves scrolling and clicks to the list.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int y = (int) event.getY();
				switch (event.getAction()) {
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

		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				itemPostion = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

				// A downward drag that starts while the first row is visible opens the header so
				// the refresh text shows.
				if (itemPostion == 0
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						&& "down".equals(direction)) {

					shuaxin.setHeight(50);

				}

				// 下拉刷新
				if (itemPostion == 0
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& "down".equals(direction)) {

					// Refresh restarts at page 1, rereads the conditions from the intent and
					// empties the shared cache before sending.
					pageNum = 1;
					Intent intent = getIntent();
					SaasCommon.zxPriceList = new ArrayList<Map<String, Object>>();

					PriceListParameter plPara = new PriceListParameter();
					plPara.setUi(myApp.getUi());
					plPara.setPf(pf);
					
					//显示条数设定
					plPara.setRn(String.valueOf(limit));
					plPara.setNn("1");
					
					// 查询条件
					f = SaasUtil.nullToStr(intent.getStringExtra("f"));
					t = SaasUtil.nullToStr(intent.getStringExtra("t"));
					c = SaasUtil.nullToStr(intent.getStringExtra("c"));
					w = SaasUtil.nullToStr(intent.getStringExtra("w"));
					cn = SaasUtil.nullToStr(intent.getStringExtra("cn"));
					df = SaasUtil.nullToStr(intent.getStringExtra("df"));
					dt = SaasUtil.nullToStr(intent.getStringExtra("dt"));

					plPara.setF(f);
					plPara.setT(t);
					plPara.setC(c);
					plPara.setW(w);
					plPara.setCn(cn);
					plPara.setDf(df);
					plPara.setDt(dt);
					plPara.setFn("");
					
					task.execute(plPara);

					// The list is removed until onSuccess rebuilds it; an empty result or a failure
					// puts the old rows back.
					linLayout.removeAllViews();
				}

			}

		});

		// 点击某一行事件
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        	
				Intent intent = new Intent();
				// 向目标Activity传递参数
				Map<String, Object> p = mData.get(arg2);
				// Positions map straight to mData because the header is a sibling in linLayout,
				// not a header view of the list.
				intent.putExtra("id", p.get("id").toString());

				// Remembered so onResume can update or delete this row on return.
				ZXPriceListActivity.this.editLine = arg2;
				intent.putExtra("pf", pf);
				intent.putExtra("f", mData.get(arg2).get("f").toString());
				intent.putExtra("t", mData.get(arg2).get("t").toString());
		           
				// 跳转画面设定
				intent.setClass(ZXPriceListActivity.this, ZXTariffsDetailActivity.class);// 专线
				startActivity(intent);
	        }
		});

		if (successAgain) {
			if (pageNum == 1) {
				mList.setSelection(0);
			} else {
				// Jumps to the first row of the page just loaded; for example, pageNum = 3 gives row 40.
				mList.setSelection((pageNum - 1) * limit);
			}
		} else {
			mList.setSelection(editLine);
		}

		// Removing first keeps only one header and one list in the layout across rebuilds.
		linLayout.removeAllViews();
		linLayout.addView(shuaxin);
		linLayout.addView(mList);

		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * Draws mData rows; getItem and getItemId return null and 0, so the click handler reads mData
	 * by position instead.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);
		}

		// 创建ViewHolder类
		public final class ViewHolder {

			public TextView placeFromTo;
			public TextView zxPrice;
			public TextView atWeek;
			public TextView days;
			public TextView dateFromTo;
			public TextView cyr_zx;
			public RelativeLayout line2;
			public RelativeLayout line3;
			public LinearLayout line1;
			public RelativeLayout list_body;
			public LinearLayout line_own;
			public LinearLayout adLinear;
			public Button Search20_button;
		}

		@Override
		public int getCount() {

			// Includes the trailing button row when one was appended.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Views are reused through the tag holder; a recycled view may come from either kind
			// of row, so every visibility below is set on each call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.zjpricelist_item,
						null);

				holder.placeFromTo = (TextView) convertView.findViewById(R.id.placeFromTo);
                holder.zxPrice = (TextView) convertView.findViewById(R.id.zxPrice);
                holder.atWeek = (TextView) convertView.findViewById(R.id.atWeek);
                holder.days = (TextView) convertView.findViewById(R.id.days);
                holder.dateFromTo = (TextView) convertView.findViewById(R.id.dateFromTo);
                holder.Search20_button = (Button) convertView.findViewById(R.id.Search20_button);
                holder.adLinear = (LinearLayout) convertView.findViewById(R.id.adLinear);
                holder.line1 = (LinearLayout) convertView.findViewById(R.id.line1);
                holder.line2 = (RelativeLayout) convertView.findViewById(R.id.line2);
                holder.line3 = (RelativeLayout) convertView.findViewById(R.id.line3);
                holder.list_body = (RelativeLayout) convertView.findViewById(R.id.list_body);
                holder.line_own = (LinearLayout) convertView.findViewById(R.id.line_own);
                holder.cyr_zx = (TextView) convertView.findViewById(R.id.cyr_zx);
                
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 最后一行显示20条按钮
			if (position == mData.size() - 1) {
				if (button20Show) {

					holder.adLinear.setVisibility(View.VISIBLE);
					holder.Search20_button.setVisibility(View.VISIBLE);
					holder.line_own.setVisibility(View.GONE);
				} else {
					holder.adLinear.setVisibility(View.GONE);
					holder.Search20_button.setVisibility(View.GONE);
					holder.line_own.setVisibility(View.VISIBLE);
				}
				
			} else {
				holder.line_own.setVisibility(View.VISIBLE);
				holder.adLinear.setVisibility(View.GONE);
				holder.Search20_button.setVisibility(View.GONE);
			}

			// Every row, the button row included, gets its text fields filled from its map.
			holder.placeFromTo.setText(SaasUtil.nullToStr(mData.get(position).get("f"))+" - "
					+ SaasUtil.nullToStr(mData.get(position).get("t")));
			holder.zxPrice.setText(SaasUtil.getPrice(mData.get(position).get("m1"))+"/"+
					SaasUtil.getPrice(mData.get(position).get("m2"))+"/"+
					SaasUtil.getPrice(mData.get(position).get("m3"))+"/"+
					SaasUtil.getPrice(mData.get(position).get("m4")));
			holder.atWeek.setText(SaasUtil.nullToStr(mData.get(position).get("w")));
			holder.days.setText(SaasUtil.nullToStr(mData.get(position).get("h")) + "天");
			holder.dateFromTo.setText(SaasUtil.getStringDate(mData.get(position).get("df"))+" - "
					+ SaasUtil.getStringDate(mData.get(position).get("dt")));
			holder.cyr_zx.setText(SaasUtil.nullToStr(mData.get(position).get("c")));
			
			return convertView;
		}

	}

	// 返回功能键跳转
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Runs for the back key, which finishes the screen, before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.removeOwnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 检测当前Activity是否已经加入Activity集合中，如果已经存在，则直接删除
	private void removeOwnActivity() {

		ArrayList<Activity> aList = myApp.getRunClass();
		
		// Scans from the end and removes this screen's entry.
		for (int i = aList.size(); i > 0; i--) {
			// Compares by identity and removes only the last matching entry.
			if (aList.get(i - 1) == this) {
				aList.remove(i - 1);
				break;
			}
		}
	}
}
